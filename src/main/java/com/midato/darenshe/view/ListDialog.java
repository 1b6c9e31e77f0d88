/*
 * Shows a title and a single-choice list in a dialog pinned to the bottom of the screen at full
 * width. setData copies each item's getValue() into the adapter's backing strings, and a row click
 * passes the listener the row position, the matching item from dataList and the int tag fixed at
 * construction. The row position indexes both lists, so values and dataList must keep the same
 * length and order, and setData is what keeps them aligned. A click never closes the dialog by
 * itself.
 */
package com.midato.darenshe.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.midato.darenshe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的单选列表。点击只回调监听（带上构造时的 tag），由调用方自己关闭
 */
public class ListDialog extends Dialog implements AdapterView.OnItemClickListener {

    private int tag;
    /**
     * Holds the list given to setData, not a copy; values is rebuilt from it only inside setData.
     */
    private List<ListDialogData> dataList = new ArrayList<>();
    private List<String> values = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private OnListDialogItemClickListener listener;

    public interface ListDialogData {
        String getKey();

        String getValue();
    }

    public interface OnListDialogItemClickListener {
        void onClick(int position, ListDialogData data, Object tag);
    }

    public ListDialog(Context context, String title, int tag) {
        super(context, R.style.Theme_Dialog_From_Bottom);
        this.tag = tag;
        setContentView(R.layout.dialog_list);
        ((TextView) findViewById(R.id.titleTv)).setText(title);
        ListView listView = (ListView) findViewById(R.id.listView);
        // The adapter is backed by the values list itself, so setData refills that list in place
        // and only has to call notifyDataSetChanged.
        adapter = new ArrayAdapter<>(context, R.layout.dialog_list_item, values);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setCanceledOnTouchOutside(true);
        fullWidth();
    }

    /**
     * 每行显示 getValue()
     */
    public void setData(List<ListDialogData> dataList) {
        this.dataList = dataList;
        values.clear();
        for (ListDialogData data : dataList) {
            values.add(data.getValue());
        }
        adapter.notifyDataSetChanged();
    }

    public void setOnListDialogItemClickListener(OnListDialogItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 监听在点击时才读取，show() 之后再设置也有效
        if (listener != null) {
            listener.onClick(position, dataList.get(position), tag);
        }
    }

    /**
     * 贴底、占满屏宽
     */
    private void fullWidth() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With MATCH_PARENT width alone the content would still be inset by the decor view's
        // padding; clearing it lets the rows reach both screen edges.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
    }
}
