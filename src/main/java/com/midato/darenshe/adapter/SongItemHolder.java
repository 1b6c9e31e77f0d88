/*
 * Binds a song row with title, singer, icon, a detail button and a download button. On every bind
 * the download button is unregistered from DownloadHelper, given the key "SONG_" plus the song id
 * and registered again. This makes a recycled button follow only the song it now shows. The
 * context is cast to Activity for DownloadHelper, so it must be an Activity.
 */
package com.midato.darenshe.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midato.darenshe.R;
import com.midato.darenshe.activity.BlogDetailActivity;
import com.midato.darenshe.bean.BlogItem;
import com.midato.darenshe.bean.Song;
import com.midato.darenshe.download.DownloadHelper;
import com.midato.darenshe.download.SongDownloadUtil;
import com.midato.darenshe.util.ImageHelper;
import com.midato.darenshe.util.PhotoviewUtil;
import com.midato.darenshe.view.DownloadButton;

import java.util.ArrayList;

public class SongItemHolder extends RecyclerView.ViewHolder {
    private Context context;
    View layout;
    ImageView icon;
    TextView nameTv;
    TextView singerTv;
    View detailBtn;
    DownloadButton downloadButton;

    public SongItemHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        layout = itemView.findViewById(R.id.layout1);
        icon = (ImageView) itemView.findViewById(R.id.icon);
        nameTv = (TextView)itemView.findViewById(R.id.nameTv);
        singerTv = (TextView)itemView.findViewById(R.id.singerTv);
        detailBtn = itemView.findViewById(R.id.detailBtn);
        downloadButton = (DownloadButton)itemView.findViewById(R.id.downBtn);
    }

    public void setData(final Song song){
        // Unregistering first stops updates for the previously bound song from reaching this
        // recycled button.
        DownloadHelper.getInstance((Activity) context).unRegisterListener(downloadButton);
        nameTv.setText(song.getName());
        // The song's singer must not be null here.
        singerTv.setText(song.getSinger().getName());
        final ArrayList<String> imageUrls = new ArrayList<>();
        if (song.getBlogItemList()!=null &&song.getBlogItemList().size()>0){
            for (BlogItem blogFile:song.getBlogItemList()){
                if (blogFile.getType() == 1){
                }
            }
        }
        // Cleared first so a recycled row does not keep the previous song's icon.
        icon.setImageBitmap(null);
        if (song.getIcon()!=null) {
            ImageHelper.getInstance(context).disPlayQiniuImageFitView(song.getIcon().getPath(), icon);
        }else{
            if (song.getBlogItemList()!=null &&song.getBlogItemList().size()>0){
                for (BlogItem blogFile:song.getBlogItemList()){
                }
            }
        }

        //显示单个歌名片
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoviewUtil.startImageBrower(context,0,imageUrls,true);
            }
        });

        detailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the blog detail screen, passing the song's blog id under the extra key
                // "blogId".
                Intent intent = new Intent(context, BlogDetailActivity.class);
                intent.putExtra("blogId",song.getBlogId());
                context.startActivity(intent);
            }
        });
        // For example, song id 42 gives the key "SONG_42", which is set before the button is
        // registered again below.
        final String downloadId = "SONG_"+song.getId();
        downloadButton.setKey(downloadId);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap only adds the task through SongDownloadUtil, and the row itself does
                // nothing more here.
                SongDownloadUtil.addDownloadTask(context,song);
            }
        });
        DownloadHelper.getInstance((Activity) context).registerListener(downloadButton);
    }
}
