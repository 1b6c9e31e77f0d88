/*
 * Wraps one Android MediaPlayer in a process-wide singleton that loads audio by URL on a
 * background thread. It plays, pauses, stops and seeks that audio and passes every player event to
 * a list of registered listeners. The class is the MediaPlayer's callback target, and its
 * onPrepared calls start, so loading a track also plays it. An int state records the last event,
 * so a listener registered later gets that event replayed at once. A loop started in the
 * constructor posts progress to listeners every 400 ms while isPlaying is true, and the player
 * field is replaced after each load or error.
 */
package com.midato.darenshe.audioplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.util.Log;

import com.midato.darenshe.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @description:播放器对所有观察者（AudioPlayerListener ）调用方法的先后顺序为： onStartPrepare,
 *                        onPrepared, onPlayerStart；加载失败时调用 onLoadError。
 */
public class AudioPlayer implements OnBufferingUpdateListener,
        OnErrorListener, OnSeekCompleteListener, OnPreparedListener,
        OnCompletionListener {

    /**
     * Set true only by start(); pause, stop, completion, error and each new load set it false. The
     * progress loop reports only while it is true.
     */
    private boolean isPlaying = false;
    /**
     * Created by the first getInstance call and kept with that call's Context.
     */
    private static AudioPlayer instance;
    private Context context;
    /**
     * Play-order modes stored in orderType and read back through getOrderType, for example to
     * choose the order icon.
     */
    public final static int ORDER_TYPE_ORDER = 1;
    public final static int ORDER_TYPE_RANDOM = 2;
    public final static int ORDER_TYPE_LOOP = 3;
    public final static int LIST_TYPE_DEFAULT = 1;
    public final static int LIST_TYPE_FAVORITE = 2;
    public final static int LIST_TYPE_DOWNLOAD = 3;
    /**
     * Values of state; registerListener uses them to pick which callback to replay.
     */
    public static final int STATE_LOADERR = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSE = 3;
    public static final int STATE_PREPAREING = 4;
    public static final int STATE_PREPARED = 5;
    public static final int STATE_COMPLETION = 6;
    public static final int STATE_STOPED = 7;
    
    /**
     * Listeners are notified in registration order, from the load thread, MediaPlayer callbacks
     * and the progress runnable.
     */
    private List<AudioPlayerListener> listeners = new ArrayList<AudioPlayerListener>();
    /**
     * Replaced by getNewPlayer after every reset and release, so code must read this field each
     * time and never keep its own reference.
     */
    private MediaPlayer player;
    private Audio audio;
    private int orderType = ORDER_TYPE_ORDER;
    /**
     * -1 matches no STATE_ constant, so a listener registered before any load gets no replayed
     * event.
     */
    private int state = -1; 
    private AudioPlayer(Context context) {
        this.context = context;
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnBufferingUpdateListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnPreparedListener(this);

        // Runs until MainActivity.running turns false and posts one progress runnable every 400
        // ms; while MainActivity.handler is null it skips the post but keeps looping.
        new Thread() {
            public void run() {
                while (MainActivity.running) {
                    if (MainActivity.handler != null) {
                        MainActivity.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (AudioPlayerListener listener : listeners) {
                                    if (isPlaying) {
                                        // getCurrentPosition or getDuration can throw while the
                                        // player is being swapped or is not prepared; the
                                        // exception is ignored and that listener misses this tick.
                                        try {
                                            listener.onProgress(
                                                    player.getCurrentPosition(),
                                                    player.getDuration());
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            }
                        });
                    }
                    try {
                        Thread.sleep(400);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
        }.start();
    }

    private MediaPlayer getPlayer() {
        return player;
    }

    public int getOrderType() {
        return orderType;
    }
    
    public int getCurrentListType(){
       return LIST_TYPE_DEFAULT;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    /**
     * Adds the listener, then replays the last state with the current audio, so a view built
     * mid-playback shows the right state at once; e.g. STATE_PAUSE gives onPlayerPause. Completion
     * and stop both replay as onPalyerCompletion, and adding the same listener twice lists it
     * twice.
     */
    public void registerListener(AudioPlayerListener listener) {
        listeners.add(listener);
        switch(state){
        case STATE_LOADERR:
            listener.onLoadError(audio);
            break;
        case STATE_PLAYING:
            listener.onPlayerStart(audio);
            break;
        case STATE_PAUSE:
            listener.onPlayerPause(audio);
            break;
        case STATE_PREPAREING:
            listener.onStartPrepare(audio);
            break;
        case STATE_PREPARED:
            listener.onPrepared(audio);
            break;
        case STATE_COMPLETION:
            listener.onPalyerCompletion(audio);
            break;
        case STATE_STOPED:
            listener.onPalyerCompletion(audio);
            break;
        default:
            break;
        }
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Removes one occurrence; a listener not in the list leaves it unchanged.
     */
    public void unRegisterListener(AudioPlayerListener listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners are notified before state changes, so a listener reading isPlaying() inside onStop
     * still sees true. After a load error the player holds no audio, so there is nothing to stop.
     */
    public void stop() {
        if (state != STATE_LOADERR) {
            player.stop();
        }
        for (AudioPlayerListener listener : listeners) {
            listener.onStop(audio);
        }
        state = STATE_STOPED;
        isPlaying = false;
    }

    /**
     * Returns at once and loads on a new thread; audio is set first so getAudio and the list
     * adapter already see the new track.
     */
    public void setDataSourceAndStart(final Audio audio) {
        this.audio = audio;

        new Thread(new Runnable() {
            public void run() {
                try {
                    SharePreferrencUtils.getInstance(context)// 加入默认列表
                            .playlistDefaultAdd(audio);

                    // Cleared first so the progress loop stops reading the player while the old
                    // one is torn down.
                    isPlaying = false;
                    // reset and release are guarded separately so a failure in one still lets the
                    // other run and a fresh player be built.
                    try {
                        player.reset();
                    } catch (Exception e) {
                    }
                    try {
                        player.release();
                    } catch (Exception e) {
                    }
                    getNewPlayer();
                    player.setDataSource(audio.getAudioUrl());

                    // onStartPrepare goes out before state changes, the same notify-then-set order
                    // used by start, pause and stop.
                    for (AudioPlayerListener listener : listeners) {
                        listener.onStartPrepare(audio);
                    }
                    state = STATE_PREPAREING;
                    // Blocks this thread until prepared; the OnPreparedListener then runs
                    // onPrepared, which starts playback.
                    player.prepare(); 
                } catch (Exception e) {
                    // Any exception, including one from the playlist write, is reported as a load
                    // error. The broken player is reset, released and swapped for a new one so
                    // later calls have a usable instance.
                    for (AudioPlayerListener listener : listeners) {
                        listener.onLoadError(audio);
                    }
                    try {
                        player.reset();
                        player.release();
                    } catch (Exception r) {
                    }
                    getNewPlayer();
                    state = STATE_LOADERR;
                }

            }
        }).start();

    }

    /**
     * Serves both resume and the first play after onPrepared; listeners hear onPlayerStart before
     * state and isPlaying change.
     */
    public void start() {
        player.start();
        for (AudioPlayerListener listener : listeners) {
            listener.onPlayerStart(audio);
        }
        state = STATE_PLAYING;
        isPlaying = true;
    }

    public void playNext(boolean loop) {
    }

    public Audio getNextSong(List<Audio> audiosp,boolean loop) {
        return null;
    }

    /**
     * Listeners are told before isPlaying and state change.
     */
    public void pause() {
        player.pause();
        for (AudioPlayerListener listener : listeners) {
            listener.onPlayerPause(audio);
        }
        isPlaying = false;
        state = STATE_PAUSE;
    }

    /**
     * Repeats the constructor's setup, so the new player's callbacks still arrive at this object.
     */
    private MediaPlayer getNewPlayer() {
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnBufferingUpdateListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnPreparedListener(this);
        return player;
    }

    /**
     * Later calls return the same instance whatever Context they pass.
     */
    public static AudioPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new AudioPlayer(context);
        }
        return instance;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Log.e("peace", "onCompletion");
        // Events from a player that was already replaced are not forwarded, but state and
        // isPlaying are still updated.
        if (mediaPlayer == player) {
            for (AudioPlayerListener listener : listeners) {
                listener.onPalyerCompletion(audio);
            }   
        }
        state = STATE_COMPLETION;
        isPlaying = false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Only the current player counts; onPrepared goes out, state becomes PREPARED, then
        // start() sends onPlayerStart and sets PLAYING.
        if (mediaPlayer == player) {
            for (AudioPlayerListener listener : listeners) {
                listener.onPrepared(audio);
            }
            state = STATE_PREPARED;
            start();
        }
        Log.e("peace", "onPrepared");
    }

    @Override
    public void onSeekComplete(MediaPlayer arg0) {
        Log.e("peace", "onSeekComplete");
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Log.e("peace", "onError");
        // The failing player is released and replaced before listeners hear of the error.
        mediaPlayer.reset();
        mediaPlayer.release();
        isPlaying = false;
        getNewPlayer();
        // Reported as a load error; handled here, so no completion follows.
        for (AudioPlayerListener listener : listeners) {
            listener.onLoadError(audio);
        }
        state = STATE_LOADERR;
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        // percent is passed through unchanged; the controller shows it as the seek bar's secondary
        // progress.
        for (AudioPlayerListener listener : listeners) {
            listener.onPlayerBufferingUpdate(percent);
        }
    }

    // param percent 播放百分比
    public void seekTo(int percent) {
        // Only paused or playing states seek; other states ignore the call. percent maps onto the
        // duration in ms, e.g. 25 of a 200000 ms track seeks to 50000 ms, and start() then
        // resumes, so seeking while paused also plays.
        if ((state == STATE_PAUSE) || (state == STATE_PLAYING)) {
            try {
                player.seekTo((int) ((float) percent / 100
                        * player.getDuration()));
                start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public Audio getAudio() {
        return audio;
    }

    /**
     * Changes only what getAudio and the listeners see; the player keeps its current source.
     */
    public void setAudio(Audio audio) {
        this.audio = audio;
    }

    // 回调接口，正常播放时触发顺序为 startPrepare->Prepared->PlayStart，加载失败时触发 loadError
    public interface AudioPlayerListener {
        public void onPlayerStart(Audio audio); // 播放器开始播放音频文件时触发此方法

        public void onPlayerPause(Audio audio); // 播放器暂停时触发此方法

        public void onProgress(int currentPosition, int total); // 播放进度发生变化时触发此方法，用于更新播放进度条

        public void onStop(Audio audio); // 播放器停止时触发此方法

        public void onPrepared(Audio audio); // 流媒体资源准备结束时触发此方法

        public void onStartPrepare(Audio audio); // 流媒体资源准备开始时触发此方法

        public void onPalyerCompletion(Audio audio); // 音频文件播放完成时触发此方法
        
        public void onLoadError(Audio audio); // 音频资源加载失败时触发此方法

        public void onPlayerBufferingUpdate(int percent); // 播放时此方法提供资源loading的进度。

    }

}
