package com.midato.darenshe.listener;

public interface SelectableView {

    public void onSelected();
}
