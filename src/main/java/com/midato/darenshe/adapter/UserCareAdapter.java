/*
 * Lists UserSociality relations in user_list_item rows. Each row gets a UserCareItemHolder, which
 * setData fills from the relation at the row's position, passing along the type fixed at
 * construction.
 */
package com.midato.darenshe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midato.darenshe.R;
import com.midato.darenshe.bean.UserSociality;

import java.util.List;

public class UserCareAdapter extends RecyclerView.Adapter<UserCareItemHolder> {


    private Context context;
    private List<UserSociality> userList;
    /**
     * Set by the constructor and handed unchanged to every row's setData.
     */
    private int type = 0;

    public UserCareAdapter(Context context, List<UserSociality> userList,int type) {
        this.context = context;
        this.userList = userList;
        this.type = type ;
    }

    @Override
    public UserCareItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated without a parent; RecyclerView attaches the row.
        View view = LayoutInflater.from(context).inflate(R.layout.user_list_item, null);

        return new UserCareItemHolder(view, context);
    }

    @Override
    public void onBindViewHolder(UserCareItemHolder holder, final int position) {
        holder.setData(userList.get(position),type);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public int getItemCount() {
        // Rows follow the list's size, so an empty list shows no rows.
        return userList.size();
    }

}
