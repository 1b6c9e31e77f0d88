/*
 * Grid adapter for the draggable images on the post editor, where each QiniuFile supplies its own
 * prepared view.
 */
package com.midato.darenshe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.midato.darenshe.bean.QiniuFile;

import java.util.List;

/**
 * 发帖页可拖动排序的图片格子；每个 QiniuFile 自带已填好的视图，直接返回它
 */
public class BlogEditDragViewAdapter extends BaseAdapter {

    /**
     * The caller's list is stored by reference, so reordering or adding files in that list is what
     * this adapter shows.
     */
    private List<QiniuFile> qiniuFileList;

    public BlogEditDragViewAdapter(Context context, List<QiniuFile> qiniuFileList) {
        this.qiniuFileList = qiniuFileList;
    }

    @Override
    public int getCount() {
        return qiniuFileList.size();
    }

    @Override
    public Object getItem(int position) {
        return qiniuFileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes whenever items are reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and each file's own layout is returned, so no view is recycled
        // between positions.
        return qiniuFileList.get(position).getLayout();
    }
}
