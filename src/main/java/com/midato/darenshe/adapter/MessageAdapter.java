/*
 * RecyclerView adapter for notification messages; it inflates one row layout per holder and lets
 * MessageItemHolder fill it from a Message.
 */
package com.midato.darenshe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midato.darenshe.R;
import com.midato.darenshe.bean.Message;

import java.util.List;

/**
 * 通知消息列表，每行由 MessageItemHolder 显示
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageItemHolder> {

    private Context context;
    /**
     * The caller's list is held by reference, so the caller changes it and then notifies this
     * adapter to update the rows.
     */
    private List<Message> messageList;

    public MessageAdapter(Context context, List<Message> messageList) {
        this.context = context;
        this.messageList = messageList;
    }

    @Override
    public MessageItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false uses the parent's layout params without attaching the view,
        // because RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.message_list_item, parent, false);
        return new MessageItemHolder(view, context);
    }

    @Override
    public void onBindViewHolder(MessageItemHolder holder, int position) {
        // Binding reads the list at call time, so an item changed in the list shows up on the next
        // bind.
        holder.setData(messageList.get(position));
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }
}
