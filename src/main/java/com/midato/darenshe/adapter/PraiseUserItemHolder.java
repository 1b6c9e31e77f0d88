/*
 * Binds one BlogPraise to a user row showing the praising user's nickname, the praise time and the
 * avatar; a tap opens that user's personal page.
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
import com.midato.darenshe.bean.BlogPraise;
import com.midato.darenshe.bean.UserDetail;
import com.midato.darenshe.util.ImageHelper;

import java.text.SimpleDateFormat;

public class PraiseUserItemHolder extends RecyclerView.ViewHolder{
    private Context context;
    ImageView icon;
    TextView nameTv;
    TextView timeTv;
    View layout;

    public PraiseUserItemHolder(View itemView, Context context) {
        super(itemView);
        this.context=context;
        layout=itemView.findViewById(R.id.layout1);
        icon=(ImageView)itemView.findViewById(R.id.icon);
        nameTv=(TextView)itemView.findViewById(R.id.nameTv);
        timeTv=(TextView)itemView.findViewById(R.id.timeTv);
    }

    /**
     * Expects a non-null UserDetail and create date; userDetail is final so the click listener can
     * capture it, and the listener is set on every bind so a reused row opens the user it
     * currently shows.
     */
    public void setData(BlogPraise blogPraise) {
        final UserDetail userDetail=blogPraise.getUserDetail();
        nameTv.setText(userDetail.getNickname());
        SimpleDateFormat format=new SimpleDateFormat("MM-dd HH:mm");
        // The time shows as a fixed label followed by month-day and 24-hour time.
        timeTv.setText("点赞时间："+format.format(blogPraise.getCreateDate()));
        // Cleared before the avatar load so a reused row does not show the previous user's picture
        // while the new one loads.
        icon.setImageBitmap(null);
        ImageHelper.getInstance(context).disPlayUserHeader(userDetail,icon);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, PersonalActivity.class);
                intent.putExtra("userId",userDetail.getUserId());
                context.startActivity(intent);
            }
        });
    }
}
