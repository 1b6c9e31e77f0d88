/*
 * Binds a Message to a row that shows its content and its time as two-digit month and day followed
 * by 24-hour time. The click listener is replaced on every setData, so a reused holder acts on the
 * message it currently shows.
 */
package com.midato.darenshe.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midato.darenshe.R;
import com.midato.darenshe.activity.AlbumActivity;
import com.midato.darenshe.activity.BlogDetailActivity;
import com.midato.darenshe.activity.PersonalActivity;
import com.midato.darenshe.bean.Message;
import com.midato.darenshe.core.MessageLinkType;

import java.text.SimpleDateFormat;

/**
 * A message row. Tapping it opens a blog, an album or a user, based on the link type.
 */
public class MessageItemHolder extends RecyclerView.ViewHolder{
    private Context context;
    ImageView icon;
    TextView nameTv;
    TextView timeTv;
    View layout;
    public MessageItemHolder(View itemView,Context context) {
        super(itemView);
        this.context=context;
        layout=itemView.findViewById(R.id.layout1);
        icon=(ImageView)itemView.findViewById(R.id.icon);
        nameTv=(TextView)itemView.findViewById(R.id.nameTv);
        timeTv=(TextView)itemView.findViewById(R.id.timeTv);
    }

    public void setData(final Message message) {
        nameTv.setText(message.getContent());
        // The icon is only cleared, with nothing loaded into it, so a reused row drops the
        // previous picture.
        icon.setImageBitmap(null);
        // A new SimpleDateFormat per bind avoids sharing one instance, since that class is not
        // thread-safe; the create date must be non-null for format to succeed.
        SimpleDateFormat format=new SimpleDateFormat("MM-dd HH:mm");
        timeTv.setText(format.format(message.getCreateDate()));
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Link types other than BLOG, ALBUM and USER leave the tap with no effect.
                if(message.getLinkType()== MessageLinkType.BLOG){
                    Intent intent=new Intent(context, BlogDetailActivity.class);
                    // Each branch uses its own extra key (blogId, albumId, userId), and the same
                    // link id value fills whichever one is chosen.
                    intent.putExtra("blogId",message.getLinkId());
                    context.startActivity(intent);
                }else if(message.getLinkType()== MessageLinkType.ALBUM){
                    Intent intent=new Intent(context, AlbumActivity.class);
                    intent.putExtra("albumId",message.getLinkId());
                    context.startActivity(intent);
                }else if(message.getLinkType()== MessageLinkType.USER){
                    Intent intent=new Intent(context, PersonalActivity.class);
                    intent.putExtra("userId",message.getLinkId());
                    context.startActivity(intent);
                }

            }
        });
    }
}
