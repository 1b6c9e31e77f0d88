/*
 * Reads the duration of a fixed video file, loads the compressor binary and, once it loads, runs
 * one transcoding command on that file, logging each callback. getProgress turns each progress
 * message into a percentage by dividing the time found in the message by the duration read in
 * onCreate. videoLength must therefore be set before the command starts, and progress keeps its
 * last value between messages.
 */
package com.midato.darenshe.activity;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.midato.darenshe.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import videocompress.CompressListener;
import videocompress.Compressor;
import videocompress.InitListener;

public class TestActivity extends BaseAppCompatActivity implements View.OnClickListener {
    public static final String TAG = "videocom";

    /**
     * Last computed percentage, returned again whenever a message yields no new value.
     */
    int progress = 0;
    double videoLength = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        retr.setDataSource("/sdcard/test.mp4");
        String time = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try{
            // The duration metadata is in milliseconds, so 90500 becomes 90.5 seconds; a missing
            // value makes parseDouble throw and leaves videoLength at 0, which getProgress treats
            // as unknown.
            videoLength = Double.parseDouble(time)/ 1000;
        }catch (Exception e){
            e.printStackTrace();
            videoLength = 0;
        }
        try{
            // Released in its own try so a failure here does not stop the compressor setup below.
            retr.release();
        }catch (Exception e){
            e.printStackTrace();
        }
        Log.v(TAG, "videoLength = " + videoLength + "s");

        mCompressor = new Compressor(this);

        mCompressor.loadBinary(new InitListener() {
            @Override
            public void onLoadSuccess() {
                Log.e(TAG, "onLoadSuccess");
                // Output size 400x320 and aspect 100:80 are the same 5:4 ratio.
                String cmd = "-y -i /mnt/sdcard/test.mp4 -strict -2 -vcodec libx264 -preset ultrafast " +
                        "-crf 24 -acodec aac -ar 44100 -ac 2 -b:a 96k -s 400x320 -aspect 100:80 /mnt/sdcard/out.mp4";
                // Runs only after the binary has loaded; on onLoadFail no command is sent.
                execCommand(cmd);
            }

            @Override
            public void onLoadFail(String reason) {
                Log.e(TAG, "onLoadFail " + reason);
            }
        });
    }

    private Compressor mCompressor;


    private void execCommand(String cmd) {
        mCompressor.execCommand(cmd, new CompressListener() {
            @Override
            public void onExecSuccess(String message) {
                Log.e(TAG, "onExecSuccess " + message);
            }

            @Override
            public void onExecFail(String reason) {
                Log.e(TAG, "onExecFail " + reason);
            }

            @Override
            public void onExecProgress(String message) {
                Log.e(TAG, "onExecProgress " + message + getProgress(message));
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    private int getProgress(String source){
        if (source.contains("start: 0.000000")) {//避免首次时间为0而导致计算错误
            return progress;
        }else {
            // Only times whose hour field is 00 match.
            Pattern p = Pattern.compile("00:\\d{2}:\\d{2}");//截取字符串中的时间
            Matcher m = p.matcher(source);
            if(m.find()) {
                String[] temp = m.group(0).split(":");
                double seconds = Double.parseDouble(temp[1]) * 60 + Double.parseDouble(temp[2]);//把当前时间转换成秒
                if (0 != videoLength) {//避免0作为除数
                    Log.v("进度长度", "current second = " +seconds + "/videoLength=" + videoLength);
                    // For "00:01:30" the parts are 00, 01 and 30, giving 90 seconds; with a
                    // 180-second video, progress becomes 50.
                    progress = (int) ((seconds * 100) / videoLength);//计算进度

                    return progress;
                }
            }
        }
        return progress;
    }
}
