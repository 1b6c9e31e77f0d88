// Stand-in for the videocompress ffmpeg wrapper (not served by any registry). No transcoder is rebuilt:
// execCommand takes the input after "-i" and the output as the last argument of the command, copies
// the input to the output on a worker thread and reports ffmpeg style progress text
// ("frame= ... time=00:00:01.00 ...", time = the input's duration times the part copied), then
// onExecSuccess; a missing input gives onExecFail. Callbacks come on the main thread, as with ffmpeg.
package videocompress;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class Compressor {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public Compressor(Activity activity) {
    }

    // 没有要加载的 ffmpeg 程序
    public void loadBinary(InitListener listener) {
        listener.onLoadSuccess();
    }

    public void execCommand(final String cmd, final CompressListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String[] args = cmd.trim().split("\\s+");
                String input = null;
                for (int i = 0; i < args.length - 1; i++) {
                    if ("-i".equals(args[i])) {
                        input = args[i + 1];
                    }
                }
                String output = args[args.length - 1];
                if (input == null || !new File(input).isFile()) {
                    fail(listener, input + ": No such file or directory");
                    return;
                }
                if (input.equals(output)) {
                    fail(listener, "Output " + output + " same as Input");
                    return;
                }
                File in = new File(input);
                long durationMs = duration(input);
                progress(listener, "Input #0, from '" + input + "':\n  Duration: " + time(durationMs)
                        + ", start: 0.000000, bitrate: N/A");
                InputStream is = null;
                OutputStream os = null;
                try {
                    is = new FileInputStream(in);
                    os = new FileOutputStream(output);
                    long total = Math.max(1, in.length());
                    long done = 0;
                    int frame = 0;
                    byte[] buf = new byte[256 * 1024];
                    int n;
                    while ((n = is.read(buf)) > 0) {
                        os.write(buf, 0, n);
                        done += n;
                        frame += 25;
                        progress(listener, String.format(Locale.US,
                                "frame=%5d fps=25 q=24.0 size=%8dkB time=%s bitrate=N/A speed=1x",
                                frame, done / 1024, time(durationMs * done / total)));
                    }
                } catch (IOException e) {
                    fail(listener, e.getMessage());
                    return;
                } finally {
                    close(is);
                    close(os);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onExecSuccess("");
                    }
                });
            }
        }).start();
    }

    // 视频时长（毫秒），读不到为 0
    private static long duration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    // ffmpeg 的时间格式 HH:mm:ss.cc
    private static String time(long ms) {
        return String.format(Locale.US, "%02d:%02d:%02d.%02d",
                ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms / 10 % 100);
    }

    private void progress(final CompressListener listener, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onExecProgress(message);
            }
        });
    }

    private void fail(final CompressListener listener, final String reason) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onExecFail(reason);
            }
        });
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
