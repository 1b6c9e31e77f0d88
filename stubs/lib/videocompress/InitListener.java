// Stand-in for the videocompress ffmpeg wrapper (not served by any registry): binary load listener.
package videocompress;

public interface InitListener {
    void onLoadSuccess();

    void onLoadFail(String reason);
}
