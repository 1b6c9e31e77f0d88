/*
 * Shows one song per RecyclerView row using song_list_item and leaves all binding and click
 * handling to SongItemHolder. The context given here reaches every holder, which casts it to
 * Activity, so an Activity must be passed.
 */
package com.midato.darenshe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midato.darenshe.R;
import com.midato.darenshe.bean.Song;

import java.util.List;

public class SongAdapter extends RecyclerView.Adapter<SongItemHolder> {

    private Context context;
    private List<Song> songList ;

    public SongAdapter(Context context, List<Song> songList) {
        this.context = context;
        this.songList = songList;
    }

    @Override
    public SongItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         View view = LayoutInflater.from(context).inflate(R.layout.song_list_item, null);
        return new SongItemHolder(view, context);
    }

    @Override
    public void onBindViewHolder(SongItemHolder holder, int position) {
        // One song per row, so the position is the list index.
        holder.setData(songList.get(position));
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return songList.size();
    }
}
