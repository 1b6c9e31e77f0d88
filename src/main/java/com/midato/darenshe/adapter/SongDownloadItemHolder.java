/*
 * Binds one downloaded song. The title and singer come from the task's share-info string, and the
 * thumbnail is the first image file saved under a folder named after the song. Tapping the row
 * opens the image browser over the task's image URLs. The delete button removes the stored task,
 * makes the adapter reload and then deletes the folder. The folder button asks another app to open
 * that folder.
 */
package com.midato.darenshe.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.midato.darenshe.R;
import com.midato.darenshe.download.DownLoadTask;
import com.midato.darenshe.download.DownloadPreferrencUtils;
import com.midato.darenshe.util.FileUtils;
import com.midato.darenshe.util.ImageHelper;
import com.midato.darenshe.util.PhotoviewUtil;
import com.midato.darenshe.util.SdcardUtil;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SongDownloadItemHolder extends RecyclerView.ViewHolder {
    private Context context;
    View layout;
    ImageView icon;
    TextView nameTv;
    TextView singerTv;
    View deleteBtn;
    View folderBtn;
    SongDownloadAdapter.OnDownloadDeletedListener onDownloadDeletedListener;
    public SongDownloadItemHolder(View itemView, Context context, SongDownloadAdapter.OnDownloadDeletedListener onDownloadDeletedListener) {
        super(itemView);
        this.context = context;
        layout = itemView.findViewById(R.id.layout1);
        icon = (ImageView) itemView.findViewById(R.id.icon);
        nameTv = (TextView)itemView.findViewById(R.id.nameTv);
        singerTv = (TextView)itemView.findViewById(R.id.singerTv);
        deleteBtn = itemView.findViewById(R.id.deleteBtn);
        folderBtn = itemView.findViewById(R.id.folderBtn);
        this.onDownloadDeletedListener = onDownloadDeletedListener;
    }

    public void setData(final DownLoadTask downLoadTask){
        // The share info is split on "_SONG_" and parts 2 and 3 are used as title and singer, so
        // it must contain at least four parts or binding throws ArrayIndexOutOfBoundsException.
        final String[] songInfo = downLoadTask.getShareInfo().split("_SONG_");

        nameTv.setText(songInfo[2]);
        singerTv.setText(songInfo[3]);
        final List<String> imageUrls = downLoadTask.getUrlStrList();
        icon.setImageBitmap(null);
        // The local file name is the URL-encoded first image URL inside downloadDir/<title>, so
        // the URL list must not be empty. The folder path built next is the one the delete and
        // folder buttons act on.
        String imagePath = SdcardUtil.downloadDir+"/"+ songInfo[2]+"/"+URLEncoder.encode(downLoadTask.getUrlStrList().get(0));
        final String folder = SdcardUtil.downloadDir+"/"+ songInfo[2];
        ImageHelper.getInstance(context).displayLocalImage(imagePath,icon);

        //显示单个歌名片
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL list is cast to ArrayList here, so the task must hold an ArrayList or
                // the click throws ClassCastException.
                PhotoviewUtil.startImageBrower(context,0,(ArrayList<String>)imageUrls,songInfo[2],true);
            }
        });

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storage is updated before the listener fires because the adapter reloads its
                // list from storage. The folder is deleted last, after the row is already gone.
                DownloadPreferrencUtils.getInstance(context).shareRemoveDownloadTask(downLoadTask);
                onDownloadDeletedListener.onDownloadInfoDelete(downLoadTask);
                FileUtils.delFolder(folder);
            }
        });

        folderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(folder);
                if (file!= null &&file.exists()) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(file), "file/*");   //设置类型，我这里是任意类型，任意后缀的可以这样写。
                    try {
                        context.startActivity(intent);
                    }
                    catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "无法启动文件管理器", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, "没有找到文件夹", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
