/*
 * Inflates a player bar with a song-list panel, starts hidden and registers itself with the
 * AudioPlayer singleton so each player callback updates the bar. onActivityDestory must be called
 * to unregister. Callbacks can arrive on background threads, so each one posts its view changes to
 * a Handler owned by this view. Button taps and seek-bar releases call back into the same
 * singleton, and the panel lists stored songs through a PlayingListAdapter, scrolled to the
 * current track when opened.
 */
package com.midato.darenshe.audioplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.midato.darenshe.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class AudioPlayerController extends LinearLayout implements
        AudioPlayer.AudioPlayerListener, View.OnClickListener {

    private Button playBtn;
    private Button listBtn;
    private Button nextBtn;
    private View closeBtn;
    private LayoutInflater inflater;
    private TextView titleTv, songInfo;
    private SeekBar seekBar;
    private ListView listView;
    private View songlistPannel;
    private TextView audioLoadfail;
    private View songlistCloseBtn;
    private ProgressBar audioload;
    private View controller;
    private Toast currentToast;
    private PlayingListAdapter adapter;
    /**
     * Bound to the looper of the thread that builds the view, so posted runnables change views on
     * that thread.
     */
    private Handler handler = new Handler();
    private TextView totalTime;
    private ImageView orderView;

    public AudioPlayerController(Context context) {
        super(context);
        init();
    }

    public AudioPlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AudioPlayerController(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init();

    }

    public boolean isPopWindowVisible() {
        return songlistPannel.getVisibility() == View.VISIBLE;
}

    public void hidePopWindow() {
        this.songlistPannel.setVisibility(View.GONE);
    }

    private void init() {
        // Starts GONE; the first callback that shows the bar, such as onStartPrepare, makes it
        // visible.
        setVisibility(View.GONE);
        inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.song_player_controller, this);
        controller = findViewById(R.id.controller);
        titleTv = (TextView) findViewById(R.id.title);
        audioLoadfail = (TextView) findViewById(R.id.audioLoadfail);
        totalTime = (TextView) findViewById(R.id.totolTime);
        playBtn = (Button) findViewById(R.id.play);
        audioload = (ProgressBar) findViewById(R.id.audioload);
        listBtn = (Button) findViewById(R.id.list);
        nextBtn = (Button) findViewById(R.id.next);
        closeBtn = findViewById(R.id.closeBtn);
        songlistCloseBtn = findViewById(R.id.songlistCloseBtn);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        songInfo = (TextView) findViewById(R.id.songInfo);

        songlistPannel = findViewById(R.id.songlistPannel);
        listView = (ListView) songlistPannel.findViewById(R.id.listView);
        // The cast requires the view's Context to be an Activity. The adapter starts with a
        // snapshot of the default playlist, and onStartPrepare refreshes it after each load adds a
        // song.
        adapter = new PlayingListAdapter((Activity) getContext(),
                SharePreferrencUtils.getInstance(getContext())
                        .getPlaylistDefaultSongs());
        listView.setAdapter(adapter);

        orderView = (ImageView) songlistPannel.findViewById(R.id.order);
        orderView.setOnClickListener(this);

        playBtn.setOnClickListener(this);
        listBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        songlistCloseBtn.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener());
        // Registering replays the player's current state, so a bar built mid-playback shows at
        // once; the singleton holds this view until onActivityDestory.
        AudioPlayer.getInstance(getContext()).registerListener(this);

    }
    
    public void onActivityDestory(){
        AudioPlayer.getInstance(getContext()).unRegisterListener(this);
    }

    /**
     * Records the latest progress value and seeks only when the finger lifts, so dragging does not
     * seek at every step; values set by onProgress also pass through onProgressChanged but never
     * seek.
     */
    class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

        private int currPosition;

        @Override
        public void onProgressChanged(SeekBar seekBar, int arg1, boolean arg2) {
            currPosition = arg1;
            Log.e("peace", "seek bar onProgressChanged arg1=" + arg1);
        }

        @Override
        public void onStartTrackingTouch(SeekBar arg0) {
            Log.e("peace", "seek bar onStartTrackingTouch");
        }

        @Override
        public void onStopTrackingTouch(SeekBar arg0) {
            // The stored value is passed as a percent, the same 0 to 100 scale that onProgress
            // writes.
            AudioPlayer.getInstance(getContext()).seekTo(currPosition);
            Log.e("peace", "seek bar onStopTrackingTouch currPosition="
                    + currPosition);
        }

    }

    @Override
    public void onPlayerStart(final Audio audio) {
        // Shows the pause icon, hides both load indicators and re-enables play after loading or an
        // earlier pause.
        handler.post(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.VISIBLE);
                playBtn.setBackgroundResource(R.drawable.btn_pause_style);
                audioLoadfail.setVisibility(View.GONE);
                playBtn.setEnabled(true);
                audioload.setVisibility(View.GONE);
                songInfo.setText(audio.getDescription());
            }
        });
    }

    @Override
    public void onProgress(final int current, final int duration) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Percent played, e.g. 30000 of 200000 ms gives 15; the float divide keeps the
                // fraction until the int cast truncates it.
                seekBar.setProgress((int) ((float) current / duration * 100));
                // Only the total length is shown, as minutes:seconds with seconds zero-padded:
                // 185000 ms gives 185 % 60 = 5, so 3:05; 200000 ms gives 3:20.
                int seconds = duration / 1000 % 60;
                if (seconds < 10) {
                    totalTime.setText((duration / 60000) + ":0" + seconds);
                } else {
                    totalTime.setText((duration / 60000) + ":" + seconds);
                }
            }
        });
    }

    @Override
    public void onPlayerBufferingUpdate(final int percent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                seekBar.setSecondaryProgress(percent);
            }
        });
    }

    @Override
    public void onPlayerPause(final Audio audio) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.VISIBLE);
                // Swaps to the play icon so the next tap resumes.
                playBtn.setBackgroundResource(R.drawable.btn_play_style);
                audioload.setVisibility(View.GONE);
                audioLoadfail.setVisibility(View.GONE);
                playBtn.setEnabled(true);
                songInfo.setText(audio.getDescription());
            }
        });
    }

    @Override
    public void onPrepared(final Audio audio) {
        // Leaves the icon unchanged; onPlayerStart follows right after in the player and swaps it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.VISIBLE);
                audioload.setVisibility(View.GONE);
                audioLoadfail.setVisibility(View.GONE);
                playBtn.setEnabled(true);
                songInfo.setText(audio.getDescription());
            }
        });
    }

    @Override
    public void onStartPrepare(final Audio audio) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.VISIBLE);
                // Shows the spinner and disables play while loading. The list is reloaded here
                // because the load added this track to the default playlist just before this
                // callback.
                audioload.setVisibility(View.VISIBLE);
                audioLoadfail.setVisibility(View.GONE);
                playBtn.setEnabled(false);
                songInfo.setText(audio.getDescription());
                adapter.setSongList(SharePreferrencUtils.getInstance(
                        getContext()).getPlaylistDefaultSongs());
            }
        });
    }

    @Override
    public void onStop(final Audio audio) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Stopping hides the whole bar and resets the button to play for the next time it
                // is shown.
                setVisibility(View.GONE);
                playBtn.setBackgroundResource(R.drawable.btn_play_style);
                audioload.setVisibility(View.GONE);
                audioLoadfail.setVisibility(View.GONE);
                playBtn.setEnabled(true);
            }
        });
    }

    @Override
    public void onPalyerCompletion(final Audio audio) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Completion hides the bar without changing its buttons.
                setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == playBtn) {
            // Toggles on the player's own flag; after a load error the button stays disabled, as
            // the player then holds no audio.
            if (AudioPlayer.getInstance(getContext()).isPlaying()) {
                AudioPlayer.getInstance(getContext()).pause();
            } else {
                AudioPlayer.getInstance(getContext()).start();
            }
        } else if (v == closeBtn) {
            // stop() also leads to onStop hiding the bar through a post; hiding here makes it
            // disappear at once.
            AudioPlayer.getInstance(getContext()).stop();
            setVisibility(View.GONE);
        } else if (v == nextBtn) {
            AudioPlayer.getInstance(getContext()).playNext(true);
        } else if (v == listBtn || v == songlistCloseBtn) {

            // Scrolls only when opening the panel with a track set; closing just toggles
            // visibility.
            if (songlistPannel.getVisibility() == View.GONE
                    && AudioPlayer.getInstance(getContext()).getAudio() != null) {
                // Stays 0 when the current song is not in the list, so the list opens at the top.
                int position = 0;
                List<Audio> songList = new ArrayList<Audio>();
                // The list comes from the player's list type; LIST_TYPE_FAVORITE matches neither
                // branch and leaves an empty list.
                if (AudioPlayer.getInstance(getContext()).getCurrentListType() == AudioPlayer.LIST_TYPE_DEFAULT) {
                    songList = SharePreferrencUtils.getInstance(getContext())
                            .getPlaylistDefaultSongs();
                } else if (AudioPlayer.getInstance(getContext())
                        .getCurrentListType() == AudioPlayer.LIST_TYPE_DOWNLOAD) {
                    songList = SharePreferrencUtils.getInstance(getContext())
                            .getplayListDownloadSongs();
                }
                // Matches by id and takes the first hit.
                for (int i = 0; i < songList.size(); i++) {
                    if (songList
                            .get(i)
                            .getId()
                            .equals(AudioPlayer.getInstance(getContext())
                                    .getAudio().getId())) {
                        position = i;
                        break;
                    }
                }
                listView.setSelection(position);
            }
            songlistPannel
                    .setVisibility(songlistPannel.isShown() ? View.GONE
                            : View.VISIBLE);

            // The order icon is refreshed each time the panel is toggled.
            setOrderViewImage();
        } else if (v == orderView) {

        }
    }

    /**
     * An order type outside the three constants leaves the current image unchanged.
     */
    private void setOrderViewImage() {
        AudioPlayer player = AudioPlayer.getInstance(getContext());
        if (player.getOrderType() == AudioPlayer.ORDER_TYPE_ORDER) {
            orderView.setImageResource(R.drawable.order);
        } else if (player.getOrderType() == AudioPlayer.ORDER_TYPE_RANDOM) {
            orderView.setImageResource(R.drawable.random);
        } else if (player.getOrderType() == AudioPlayer.ORDER_TYPE_LOOP) {
            orderView.setImageResource(R.drawable.loop);
        }
    }

    @Override
    public void onLoadError(final Audio audio) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Shows a toast and the failure label and disables play until a later callback,
                // such as onStartPrepare for another track, enables it again.
                Toast.makeText(getContext(), "加载音频资源失败！！", Toast.LENGTH_SHORT).show();
                playBtn.setBackgroundResource(R.drawable.btn_play_style);
                audioload.setVisibility(View.GONE);
                audioLoadfail.setVisibility(View.VISIBLE);
                playBtn.setEnabled(false);
                songInfo.setText(audio.getDescription());

            }
        });
    }

}
