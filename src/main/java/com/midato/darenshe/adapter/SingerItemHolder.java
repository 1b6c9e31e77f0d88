/*
 * Fills a singer row with the singer's name, song count and avatar. The avatar is loaded from the
 * header path when a header exists; otherwise the bundled default icon is used.
 */
package com.midato.darenshe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midato.darenshe.R;
import com.midato.darenshe.bean.Singer;
import com.midato.darenshe.util.ImageHelper;

public class SingerItemHolder extends RecyclerView.ViewHolder {
    private Context context;
    View layout;
    ImageView icon;
    TextView nameTv;
    TextView songCountTv;
    public SingerItemHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        layout = itemView.findViewById(R.id.layout1);
        icon = (ImageView) itemView.findViewById(R.id.icon);
        nameTv = (TextView)itemView.findViewById(R.id.nameTv);
        songCountTv = (TextView)itemView.findViewById(R.id.songCountTv);
    }

    public void setData(Singer singer){
        nameTv.setText(singer.getName());
        songCountTv.setText(singer.getSongCount()+"首歌");
        // Cleared before loading so a recycled row never briefly shows the previous singer's
        // avatar.
        icon.setImageBitmap(null);
        // Only a missing header object selects the default drawable. A header whose path is null
        // is still passed to ImageHelper unchanged.
        if (singer.getHeader()!=null) {
            ImageHelper.getInstance(context).disPlayQiniuImageFitView(singer.getHeader().getPath(), icon);
        }else {
            icon.setImageResource(R.drawable.default_icon);
        }

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
