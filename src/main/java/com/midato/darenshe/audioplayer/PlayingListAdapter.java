/*
 * Supplies rows for the song-list panel from a list of Audio items, each showing a name and
 * description. The row whose URL matches the track the AudioPlayer singleton holds is drawn in
 * blue with its icon shown. Tapping a row loads and plays that track. The delete button removes
 * the song from the stored playlist for the player's list type, and setSongList swaps the list and
 * redraws.
 */
package com.midato.darenshe.audioplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.midato.darenshe.R;

import java.util.List;

public class PlayingListAdapter extends BaseAdapter {
    /**
     * Row child views cached in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView icon;
        Button deleteBtn;
        TextView songName;
        TextView singerTv;
    }
private Activity activity;
    /**
     * Held by reference and read on every getCount and getView, so it must never be null.
     */
    private List<Audio> audioList;

    public PlayingListAdapter(Activity activity, List<Audio> audioList) {
        this.audioList = audioList;
        this.activity=activity;
    }
    /**
     * Replaces the list and asks the ListView to rebind its visible rows.
     */
    public void setSongList(List<Audio> audioList){
        this.audioList=audioList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return audioList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent, so the root layout parameters from play_item are not
            // applied.
            convertView = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.play_item, null);
        }
        
        ViewHolder viewHolder;
        // A recycled row already carries its holder; a new row gets one built and stored once.
        if(convertView.getTag() != null){
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.songName = (TextView) convertView.findViewById(R.id.songName);
            viewHolder.singerTv = (TextView) convertView.findViewById(R.id.singer);
            viewHolder.deleteBtn = (Button) convertView.findViewById(R.id.delete);
            convertView.setTag(viewHolder);
        }

        final Audio audio = audioList.get(position);
        viewHolder.songName.setText(audio.getName());
        viewHolder.singerTv.setText(audio.getDescription());
        
        Audio playSong = AudioPlayer.getInstance(activity).getAudio();
        // The playing row is matched by audio URL, not id. Both branches set every color and
        // visibility because a recycled row may still show the previous row's highlight.
        if(playSong!=null && playSong.getAudioUrl().equals(audio.getAudioUrl())){
            viewHolder.songName.setTextColor(Color.BLUE);
            viewHolder.singerTv.setTextColor(Color.BLUE);
            viewHolder.icon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.songName.setTextColor(Color.BLACK);
            viewHolder.singerTv.setTextColor(Color.BLACK);
            viewHolder.icon.setVisibility(View.GONE);
        }
        // Set again on every bind so a recycled row's button acts on this row's audio.
        viewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal goes to the stored playlist chosen by list type; a FAVORITE type removes
                // nothing.
                if(AudioPlayer.getInstance(activity).getCurrentListType()==AudioPlayer.LIST_TYPE_DOWNLOAD){
                    SharePreferrencUtils.getInstance(activity).playListDownloadRemove(audio);
                } else if(AudioPlayer.getInstance(activity).getCurrentListType()==AudioPlayer.LIST_TYPE_DEFAULT){
                    SharePreferrencUtils.getInstance(activity).playlistDefaultRemove(audio);
                }
                
                notifyDataSetChanged();
            }
        });
        
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the background load, which adds the track to the default playlist;
                // onStartPrepare in the controller then resets this adapter's list.
                AudioPlayer.getInstance(activity).setDataSourceAndStart(audio);
            }
        });
        return convertView;
    }
}
