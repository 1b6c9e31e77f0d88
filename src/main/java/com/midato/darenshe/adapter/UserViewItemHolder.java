/*
 * Binds one visitor record into a list row: the visitor's nickname, the visit time after a fixed
 * label, and the visitor's avatar, with a tap on the row opening PersonalActivity for that
 * visitor. The constructor looks up the views once, and setData is called again each time the
 * holder is reused for another record.
 */
package com.midato.darenshe.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midato.darenshe.R;
import com.midato.darenshe.activity.PersonalActivity;
import com.midato.darenshe.bean.UserDetail;
import com.midato.darenshe.bean.UserView;
import com.midato.darenshe.util.ImageHelper;

import java.text.SimpleDateFormat;

public class UserViewItemHolder extends RecyclerView.ViewHolder {

    View layout;
    ImageView icon;
    TextView nameTv;
    TextView timeTv;
    private Context context;

    public UserViewItemHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        layout = itemView.findViewById(R.id.layout1);
        icon = (ImageView) itemView.findViewById(R.id.icon);
        nameTv = (TextView) itemView.findViewById(R.id.nameTv);
        timeTv = (TextView) itemView.findViewById(R.id.timeTv);
    }

    public void setData(UserView userView) {
        final UserDetail userDetail = userView.getViewer();
        nameTv.setText(userDetail.getNickname());
        // HH is the 24-hour clock, so a visit on March 5 at 2:07 pm shows as "03-05 14:07".
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
        timeTv.setText("访问时间：" + dateFormat.format(userView.getCreateDate()));
        // Clearing the bitmap first keeps a reused row from showing the previous visitor's avatar
        // while the new one loads.
        icon.setImageBitmap(null);
        ImageHelper.getInstance(context).disPlayUserHeader(userDetail, icon);
        // The listener is replaced on every bind, and it uses the final userDetail captured here,
        // so a click always opens the visitor currently shown.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonalActivity.class);
                intent.putExtra("userId", userDetail.getUserId());
                context.startActivity(intent);
            }
        });
    }
}
