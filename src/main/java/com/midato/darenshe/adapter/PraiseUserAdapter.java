/*
 * Shows a list of BlogPraise entries in user_list_item rows, each bound by a PraiseUserItemHolder
 * that receives the context for loading avatars and opening profiles. The list passed in is read
 * directly for the count and for binding.
 */
package com.midato.darenshe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midato.darenshe.R;
import com.midato.darenshe.bean.BlogPraise;

import java.util.List;

public class PraiseUserAdapter extends RecyclerView.Adapter<PraiseUserItemHolder> {
    private Context context;
    private List<BlogPraise> praiseList;

    public PraiseUserAdapter(Context context, List<BlogPraise> praiseList) {
        this.context = context;
        this.praiseList = praiseList;
    }

    @Override
    public PraiseUserItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.user_list_item,null);
        PraiseUserItemHolder holder=new PraiseUserItemHolder(view,context);
        return holder;
    }

    @Override
    public void onBindViewHolder(PraiseUserItemHolder holder, int position) {
        holder.setData(praiseList.get(position));
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return praiseList.size();
    }
}
