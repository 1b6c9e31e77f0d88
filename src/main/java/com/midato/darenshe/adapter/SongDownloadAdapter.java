/*
 * Lists the stored download tasks, reading them from DownloadPreferrencUtils when the adapter is
 * built and again each time a row reports a deletion, then redraws the whole list. Each holder
 * gets a listener that triggers this reload, so the visible rows match storage after every delete.
 */
package com.midato.darenshe.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midato.darenshe.R;
import com.midato.darenshe.download.DownLoadTask;
import com.midato.darenshe.download.DownloadPreferrencUtils;

import java.util.List;

public class SongDownloadAdapter extends RecyclerView.Adapter<SongDownloadItemHolder> {

    private Activity context;
    private List<DownLoadTask> downLoadTaskList;

    public SongDownloadAdapter(Activity context) {
        this.context = context;
        // Runs before the adapter can be attached to a RecyclerView, so the notify inside has no
        // observers yet and only the list assignment matters.
        loadData();
    }

    private void loadData(){
        downLoadTaskList = DownloadPreferrencUtils.getInstance(context).getAllDownloadTask();
        // The list is replaced wholesale rather than one item being removed, which keeps positions
        // in step with the stored tasks.
        notifyDataSetChanged();
    }

    @Override
    public SongDownloadItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.song_download_list_item, null);
        return new SongDownloadItemHolder(view, context, new OnDownloadDeletedListener() {
            @Override
            public void onDownloadInfoDelete(DownLoadTask downLoadTask) {
                loadData();
            }
        });
    }

    @Override
    public void onBindViewHolder(SongDownloadItemHolder holder, int position) {
        holder.setData(downLoadTaskList.get(position));
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return downLoadTaskList.size();
    }

    /**
     * Package-private callback from SongDownloadItemHolder to this adapter, fired after a task is
     * removed from storage.
     */
    interface  OnDownloadDeletedListener {
        void onDownloadInfoDelete(DownLoadTask downLoadTask);
    }
}
