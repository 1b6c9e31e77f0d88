/*
 * Shows one singer per RecyclerView row, inflating singer_list_item for each holder and binding
 * the singer at the same position. The list reference from the constructor is kept as is, so its
 * size is the item count and it must not be null.
 */
package com.midato.darenshe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midato.darenshe.R;
import com.midato.darenshe.bean.Singer;

import java.util.List;

public class SingerAdapter extends RecyclerView.Adapter<SingerItemHolder> {

    private Context context;
    private List<Singer> singerList ;

    public SingerAdapter(Context context, List<Singer> singerList) {
        this.context = context;
        this.singerList = singerList;
    }

    @Override
    public SingerItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.singer_list_item, null);
        return new SingerItemHolder(view, context);
    }

    @Override
    public void onBindViewHolder(SingerItemHolder holder, int position) {
        // Position maps directly to list index.
        holder.setData(singerList.get(position));
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return singerList.size();
    }
}
