// Stand-in for the videocompress ffmpeg wrapper (not served by any registry): command listener.
package videocompress;

public interface CompressListener {
    void onExecSuccess(String message);

    void onExecFail(String reason);

    void onExecProgress(String message);
}
