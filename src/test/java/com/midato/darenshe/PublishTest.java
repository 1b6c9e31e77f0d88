/*
 * Exercises BlogEditActivity end to end against StubServer: choosing images, video and audio
 * through scripted activity results, picking a tribe, publishing, and then reading the rows and
 * files the server stored. The last test follows a copybook's download button instead. Helpers
 * near the bottom script each UI step. openEditor reaches the editor from a tab, answer and
 * videoSource reply to startActivityForResult, and publish presses the button and waits. show,
 * find and clickable locate views by their text. write puts files into the app cache dir unless
 * the name is absolute, and last reads the newest blogs row.
 */
package com.midato.darenshe;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.midato.darenshe.activity.BlogDetailActivity;
import com.midato.darenshe.activity.BlogEditActivity;
import com.midato.darenshe.activity.MainActivity;
import com.midato.darenshe.activity.TribeSelectActivity;
import com.midato.darenshe.util.Constants;
import com.midato.darenshe.util.SdcardUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E1 publishing a post, E2 downloading a copybook's song sheet. */
public class PublishTest extends AppTest {

    @Test
    public void publishesAPostWithImagesVideoAudioAndTribe() throws Exception {
        MainActivity main = startMain();
        login("13800000001", "123456");
        BlogEditActivity edit = openEditor(main, R.id.blogLayout, R.id.feelingBtn);

        // 两张图：选图页答回真实图片文件，再把第一张拖到第二格
        pickImages(edit, write("a.png", StubServer.file("photo1.png")), write("b.png", StubServer.file("page1.png")));
        // Dragging cell 0 onto cell 1 swaps the two images, which is why sent below lists
        // page1.png before photo1.png.
        drag((GridView) edit.findViewById(R.id.dragGridView), 0, 1);

        // 拍一段大视频：相机写到 EXTRA_OUTPUT，不带 data 返回
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        // Choice 1 in the source dialog is recording. The test writes the big video to the capture
        // intent's EXTRA_OUTPUT path and returns RESULT_OK with null data, the way a camera does
        // when it writes to that output.
        ShadowActivity.IntentForResult capture = videoSource(edit, 1);
        byte[] video = video(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shadowOf(edit).callOnActivityResult(capture.requestCode, Activity.RESULT_OK, null);

        // The audio file goes back as a file Uri in the data of a RESULT_OK answer to the request
        // that audioBtn started.
        File audio = write("a.wav", StubServer.file("audio1.wav"));
        edit.findViewById(R.id.audioBtn).performClick();
        answer(edit, new Intent().setData(Uri.fromFile(audio)));

        // 部落：列表头里已加入的“楷书研习社”
        edit.findViewById(R.id.tribeSelectLayout).performClick();
        ShadowActivity.IntentForResult tribePick = shadowOf(edit).getNextStartedActivityForResult();
        // The tribe picker is built from the very intent the editor started. Its result code and
        // result intent are then passed to the editor's onActivityResult by hand.
        Activity select = Robolectric.buildActivity(TribeSelectActivity.class, tribePick.intent).setup().get();
        show(select, "楷书研习社").performClick();
        shadowOf(edit).callOnActivityResult(tribePick.requestCode, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("楷书研习社", ((TextView) edit.findViewById(R.id.tribeNameTv)).getText().toString());

        publish(edit, "周末临帖", "临了两页");
        // showedToast checks every toast shown, not just the latest, because 压缩完成 is no longer the
        // latest once 发布成功 follows it.
        assertTrue(ShadowToast.showedToast("压缩完成") && ShadowToast.showedToast("发布成功"));
        JsonObject blog = last();
        assertEquals("FEELING", blog.get("type").getAsString());
        // The tribe chosen in the list header must arrive on the server as tribeId 1, and the
        // cover must name a non-empty stored file.
        assertEquals(1, blog.get("tribeId").getAsLong());
        assertTrue(StubServer.file(blog.get("cover").getAsString()).length > 0);
        JsonArray items = blog.getAsJsonArray("itemList");
        // The expected contents in server order are the two swapped images, the recorded video and
        // the audio.
        byte[][] sent = {StubServer.file("page1.png"), StubServer.file("photo1.png"), video, StubServer.file("audio1.wav")};
        assertEquals(4, items.size());
        for (int i = 0; i < 4; i++) {
            JsonObject item = items.get(i).getAsJsonObject();
            // The item type follows from the index: both images are 1, the video at index 2 is 2,
            // and the audio at index 3 is 3.
            assertEquals(i < 2 ? 1 : i, item.get("type").getAsInt());
            assertArrayEquals(sent[i], StubServer.file(item.get("content").getAsString()));
        }

        // 帖子列表与详情里都有它
        MainActivity again = startMain();
        // A fresh MainActivity opens the blog tab. The new title must appear in its list, and the
        // intro text must appear in the detail screen opened from it.
        again.findViewById(R.id.blogLayout).performClick();
        show(again, "周末临帖").performClick();
        show(AppTest.<Activity>next(), "临了两页");
    }

    @Test
    public void editScreenRefusesPostsMissingTheirParts() throws Exception {
        MainActivity main = startMain();
        login("13800000001", "123456");
        // Rows are counted first so the final assertion proves that none of the refused attempts
        // reached the server.
        int before = StubServer.rows("blogs").size();
        BlogEditActivity works = openEditor(main, R.id.mineLayout, R.id.worksBtn);
        // Checks follow the order the editor applies them: a missing title is reported before
        // missing works images.
        works.findViewById(R.id.publishBtn).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) works.findViewById(R.id.titleEdit)).setText("作品");
        works.findViewById(R.id.publishBtn).performClick();
        assertEquals("请添加作品图片", ShadowToast.getTextOfLatestToast());

        BlogEditActivity video = openEditor(main, R.id.blogLayout, R.id.videoBtn);
        ((EditText) video.findViewById(R.id.titleEdit)).setText("视频");
        video.findViewById(R.id.publishBtn).performClick();
        assertEquals("请添加视频", ShadowToast.getTextOfLatestToast());
        // A refused post leaves the publish button enabled so the user can try again.
        assertTrue(video.findViewById(R.id.publishBtn).isEnabled());
        assertEquals(before, StubServer.rows("blogs").size());
    }

    @Test
    public void aFailedUploadOrCompressionLetsThePostBeSentAgain() throws Exception {
        MainActivity main = startMain();
        login("13800000001", "123456");
        // 选好的图片在上传前没了：上传失败，按钮恢复，补回文件后重发成功
        BlogEditActivity works = openEditor(main, R.id.mineLayout, R.id.worksBtn);
        File image = write("a.png", StubServer.file("photo1.png"));
        pickImages(works, image);
        // The picked image is deleted after selection but before publishing, so the failure comes
        // from the upload rather than from the input checks.
        assertTrue(image.delete());
        publish(works, "作品", "");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("上传失败"));
        // Rewriting the same path brings the file back, and the second publish from the same
        // editor must succeed as a WORKS post.
        write("a.png", StubServer.file("photo1.png"));
        publish(works, "作品", "");
        assertEquals("WORKS", last().get("type").getAsString());

        // 本地选的大视频压缩失败（输出位置被占），按钮恢复，重发时压缩并发布
        BlogEditActivity edit = openEditor(main, R.id.blogLayout, R.id.videoBtn);
        // The big video sits in SdcardUtil.sdPath and is picked as a local file, choice 0.
        File big = new File(SdcardUtil.sdPath, "big.mp4");
        byte[] video = video(big.getPath());
        videoSource(edit, 0);
        answer(edit, new Intent().setData(Uri.fromFile(big)));
        File tmp = new File(SdcardUtil.tmpDir, "tmp.mp4");
        tmp.delete();
        // Turning tmp.mp4 under SdcardUtil.tmpDir into a non-empty directory blocks the
        // compression output, which gives the 压缩失败 toast. The directory is removed right after so
        // the next compression can write there.
        assertTrue(new File(tmp, "x").mkdirs());
        publish(edit, "视频", "");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("压缩失败"));
        assertTrue(new File(tmp, "x").delete() && tmp.delete());
        // 压缩中删掉视频：不发送，按钮恢复；再选上视频发布
        edit.findViewById(R.id.videoImage).performClick();
        // The latest alert dialog's positive button is pressed only after publishing has started.
        // The video is therefore removed while compression runs, and until then waits for the
        // button to read 发布 again.
        edit.findViewById(R.id.publishBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until((TextView) edit.findViewById(R.id.publishBtn), "发布");
        videoSource(edit, 0);
        answer(edit, new Intent().setData(Uri.fromFile(big)));
        publish(edit, "视频", "");
        JsonObject blog = last();
        assertEquals("VIDEO", blog.get("type").getAsString());
        // The retry must upload the original bytes written by video(), compared through the first
        // item's stored file.
        assertArrayEquals(video, StubServer.file(blog.getAsJsonArray("itemList").get(0).getAsJsonObject().get("content").getAsString()));
    }

    @Test
    public void anUploadTokenMissingSinceTheStartIsAskedForAgain() throws Exception {
        // The server is stopped before the first MainActivity is built, so the start runs offline
        // until offLineLayout shows. It is started again before login, and the later publish must
        // still reach the server with its title.
        StubServer.stop();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.offLineLayout).getVisibility() == View.VISIBLE;
            }
        });
        StubServer.start();
        login("13800000001", "123456");
        BlogEditActivity works = openEditor(main, R.id.mineLayout, R.id.worksBtn);
        pickImages(works, write("a.png", StubServer.file("photo1.png")));
        publish(works, "重连后发布", "");
        assertEquals("重连后发布", last().get("title").getAsString());
    }

    @Test
    public void downloadsACopybooksSongSheet() throws Exception {
        MainActivity main = startMain();
        // With last set to true, find takes the final view showing 兰亭集序, and clickable then climbs
        // to the ancestor that has a click listener.
        clickable(find(main.getWindow().getDecorView(), "兰亭集序", true)).performClick();
        BlogDetailActivity detail = next();
        final TextView button = (TextView) show(detail, "下载");
        final List<String> seen = new ArrayList<>();
        // A TextWatcher records every label the button passes through, because waiting only for
        // the end state would miss 等待 and the percentages.
        button.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                seen.add(s.toString());
            }
        });
        button.performClick();
        until(button, "已下载");
        // The first label after the click must be 等待, and both 0% and 100% must appear before 已下载.
        // The button must end disabled.
        assertEquals("等待", seen.get(0));
        assertTrue(seen.contains("0%") && seen.contains("100%"));
        assertFalse(button.isEnabled());
        for (String key : new String[]{"page1.png", "page2.png"}) {
            // Each page is stored under downloadDir/兰亭序 with the URL-encoded full address as its
            // file name, and its bytes must match the server's exactly.
            File file = new File(SdcardUtil.downloadDir + "/兰亭序/" + URLEncoder.encode(Constants.FILE_HOST + key));
            assertArrayEquals(StubServer.file(key), Files.readAllBytes(file.toPath()));
        }
        // 再打开详情：按钮记得已下载
        BlogDetailActivity again = Robolectric.buildActivity(BlogDetailActivity.class, detail.getIntent()).setup().get();
        // A new detail screen built from the same intent must show 已下载 without another click.
        until((TextView) again.findViewById(R.id.downBtn), "已下载");
    }

    /** 系统媒体库的替身：启动拍摄时系统让它登记 EXTRA_OUTPUT 文件，答回该文件的 Uri */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        public boolean onCreate() {
            return true;
        }

        /**
         * The remaining provider methods do nothing: queries, types and inserts give null, and
         * deletes and updates report 0 rows.
         */
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }

    /** 主页某个 tab 的“+”，再选帖子类型 */
    static BlogEditActivity openEditor(MainActivity main, int tab, int kind) throws Exception {
        main.findViewById(tab).performClick();
        // Idling the main looper lets the tapped tab's fragment attach before the search for the
        // visible one.
        shadowOf(Looper.getMainLooper()).idle();
        // Only a visible fragment's addBlog is tapped, so hidden fragments that are still attached
        // are skipped.
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f.isVisible()) {
                f.getView().findViewById(R.id.addBlog).performClick();
            }
        }
        // kind is an id inside the latest popup window's content, such as feelingBtn, videoBtn or
        // worksBtn, and next() returns the editor it starts.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(kind).performClick();
        return next();
    }

    static void until(final TextView v, final String label) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The condition passed to waitFor is an exact match of the whole text, so a
                // partial label such as a percentage does not end the wait.
                return label.equals(v.getText().toString());
            }
        });
    }

    private static void pickImages(BlogEditActivity edit, File... files) {
        edit.findViewById(R.id.imageBtn).performClick();
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getPath());
        }
        // The request code 1002 is only peeked, so the following answer call still finds that
        // request and consumes it.
        assertEquals(1002, shadowOf(edit).peekNextStartedActivityForResult().requestCode);
        // The chosen paths go back as a string list under the select_result extra.
        answer(edit, new Intent().putStringArrayListExtra("select_result", paths));
    }

    /** 视频来源对话框：0 本地，1 拍摄 */
    private static ShadowActivity.IntentForResult videoSource(BlogEditActivity edit, int which) {
        edit.findViewById(R.id.videBtn).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(null, which, which);
        // The request is peeked and not taken, so a later answer call can consume it. For choice 1
        // the caller reads EXTRA_OUTPUT from it first.
        return shadowOf(edit).peekNextStartedActivityForResult();
    }

    /** 超过 10M 的视频文件，带一帧画面和时长 */
    private static byte[] video(String path) throws Exception {
        // 10 * 1024 * 1024 + 4096 = 10,489,856 bytes, just over 10 MiB, all filled with 7.
        byte[] video = new byte[10 * 1024 * 1024 + 4096];
        Arrays.fill(video, (byte) 7);
        write(path, video);
        // A frame and a 3000 ms duration are registered both for the source path and for tmp.mp4
        // in SdcardUtil.tmpDir, so the shadow retriever answers for the original and for the
        // compressed output.
        for (String p : new String[]{path, SdcardUtil.tmpDir + "/tmp.mp4"}) {
            ShadowMediaMetadataRetriever.addFrame(p, 1, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
            ShadowMediaMetadataRetriever.addMetadata(p, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        }
        return video;
    }

    /** 以 RESULT_OK 答复页面最近一次 startActivityForResult */
    private static void answer(Activity activity, Intent data) {
        // The next started request is consumed here, so each answer replies to a different
        // request.
        int code = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        shadowOf(activity).callOnActivityResult(code, Activity.RESULT_OK, data);
    }

    /** 填标题和内容后发布，等到发布完成或按钮恢复可点 */
    private static void publish(final BlogEditActivity edit, String title, String intro) throws Exception {
        ((EditText) edit.findViewById(R.id.titleEdit)).setText(title);
        ((EditText) edit.findViewById(R.id.contentEdit)).setText(intro);
        final View button = edit.findViewById(R.id.publishBtn);
        button.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The wait ends once the activity is finishing or the button is enabled again. The
                // label must then be 发布中 on success and 发布 on failure, so a half-restored button
                // fails.
                return edit.isFinishing() || button.isEnabled();
            }
        });
        assertEquals(edit.isFinishing() ? "发布中" : "发布", ((TextView) button).getText().toString());
    }

    private static JsonObject last() {
        List<JsonObject> blogs = StubServer.rows("blogs");
        // Throws on an empty blogs table; every caller uses it only after a successful publish.
        return blogs.get(blogs.size() - 1);
    }

    static File write(String name, byte[] data) throws Exception {
        // A name starting with / is taken as an absolute path, as video() passes it; any other
        // name is placed in the application's cache dir. An existing file is overwritten.
        File file = name.startsWith("/") ? new File(name) : new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /** 长按第 from 格，拖到第 to 格松手 */
    private static void drag(GridView grid, int from, int to) {
        // Idling first lets the grid lay out its cells, so getChildAt returns views with real
        // positions.
        shadowOf(Looper.getMainLooper()).idle();
        View a = grid.getChildAt(from);
        View b = grid.getChildAt(to);
        long t = SystemClock.uptimeMillis();
        // Each touch lands 5 px inside the top-left corner of its cell.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a.getLeft() + 5, a.getTop() + 5, 0));
        // The looper is advanced 100 ms past the long-press timeout so the press counts as long
        // before the move begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // The move at t+700 and the release at t+800 both lie over the target cell, so the drop
        // happens there.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_MOVE, b.getLeft() + 5, b.getTop() + 5, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, b.getLeft() + 5, b.getTop() + 5, 0));
    }

    /** 等到窗口里出现该文字，返回显示它的视图里最靠近它、能点的一层 */
    static View show(final Activity activity, final String label) throws Exception {
        // The one-element array lets the anonymous Callable keep the view it found for use after
        // waitFor returns.
        final View[] found = new View[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                found[0] = find(activity.getWindow().getDecorView(), label, false);
                return found[0] != null;
            }
        });
        return clickable(found[0]);
    }

    static View clickable(View v) {
        // Climbs until a view has a click listener or its parent is not a View. If no ancestor has
        // a listener, the topmost View is returned.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** 显示该文字的第一个（last 时最后一个）视图 */
    static View find(View v, String label, boolean last) {
        View found = null;
        // Views that are invisible or gone are skipped together with their whole subtree.
        if (v.getVisibility() == View.VISIBLE) {
            if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
                found = v;
            }
            // Without last, the loop stops at the first hit, and the view itself beats its
            // children. With last, every child is scanned and a later match overwrites an earlier
            // one.
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount() && (found == null || last); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label, last);
                found = f != null ? f : found;
            }
        }
        return found;
    }
}
