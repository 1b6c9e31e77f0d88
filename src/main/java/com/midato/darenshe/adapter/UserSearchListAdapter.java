/*
 * Shows user search results, one UserDetail per user_list_item row. Each row shows the nickname,
 * the user's description in the second text line, and the avatar. A tap opens PersonalActivity
 * with the user's id. The holder is an inner class that gets its own Context from
 * onCreateViewHolder.
 */
package com.midato.darenshe.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midato.darenshe.R;
import com.midato.darenshe.activity.PersonalActivity;
import com.midato.darenshe.bean.UserDetail;
import com.midato.darenshe.util.ImageHelper;

import java.util.List;

public class UserSearchListAdapter extends RecyclerView.Adapter<UserSearchListAdapter.UserSearchItemHolder> {


    private Context context;
    /**
     * The caller's list reference; rows follow its contents and size.
     */
    private List<UserDetail> userList;

    public UserSearchListAdapter(Context context, List<UserDetail> userList) {
        this.context = context;
        this.userList = userList;
    }

    @Override
    public UserSearchItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated without a parent, and RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.user_list_item, null);

        return new UserSearchItemHolder(view, context);
    }

    @Override
    public void onBindViewHolder(UserSearchItemHolder holder, final int position) {
        holder.setData(userList.get(position));
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public int getItemCount() {
        // An empty result list shows no rows.
        return userList.size();
    }

    /**
     * Not static, so each holder keeps a reference to its adapter; its own context field hides the
     * adapter's field of the same name.
     */
    public class UserSearchItemHolder extends RecyclerView.ViewHolder {


        private Context context ;

        View layout ;
        ImageView icon;
        TextView nameTv;
        TextView timeTv;

        public UserSearchItemHolder(View itemView, Context context) {
            super(itemView);
            this.context = context ;
            layout = itemView.findViewById(R.id.layout1);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            nameTv = (TextView) itemView.findViewById(R.id.nameTv);
            timeTv = (TextView) itemView.findViewById(R.id.timeTv);
        }

        /**
         * Called on each bind, so text, image and click listener are all reset for the user now
         * shown.
         */
        public void setData(final UserDetail userDetail) {

            nameTv.setText(userDetail.getNickname()) ;
            // timeTv is reused here to show the user's description instead of a time.
            timeTv.setText(userDetail.getDescription());
            // Cleared so a recycled row does not show the earlier avatar until the new one loads.
            icon.setImageBitmap(null);
            ImageHelper.getInstance(context).disPlayUserHeader(userDetail,icon);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PersonalActivity.class);
                    // getUserId is the key PersonalActivity reads under "userId".
                    intent.putExtra("userId", userDetail.getUserId());
                    context.startActivity(intent);
                }
            });
        }
    }
}
