/*
 * Binds UserView items to user_view_list_item rows. Each row gets a UserViewItemHolder holding the
 * adapter's Context, and its setData receives the item at its position. The row count follows the
 * list's size.
 */
package com.midato.darenshe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midato.darenshe.R;
import com.midato.darenshe.bean.UserView;

import java.util.List;

public class UserViewAdapter extends RecyclerView.Adapter<UserViewItemHolder> {

    private Context context;
    /**
     * The caller's list reference; the adapter reads its current contents on each bind.
     */
    private List<UserView> userViewList ;

    public UserViewAdapter(Context context,List<UserView> userViewList) {
        this.context = context;
        this.userViewList = userViewList;
    }

    @Override
    public UserViewItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent; RecyclerView attaches the row.
        View view = LayoutInflater.from(context).inflate(R.layout.user_view_list_item, null);
        return new UserViewItemHolder(view, context);
    }

    @Override
    public void onBindViewHolder(UserViewItemHolder holder, int position) {
        holder.setData(userViewList.get(position));
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return userViewList.size();
    }
}
