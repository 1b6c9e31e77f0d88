/*
 * Exercises the post detail screen and what hangs off it: items, praisers, paged comments and
 * reply threads, praising, collecting, uncollecting and the audio player bar. Each test reaches a
 * post through the home or forum tab as a user would, acts on views found by text or id, and
 * checks both the screen and the StubServer tables. Several steps stop the server partway through
 * and bring it back with serverBack, to show that a failed page can be retried by reaching the end
 * again.
 */
package com.midato.darenshe;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.JsonObject;
import com.midato.darenshe.activity.BlogDetailActivity;
import com.midato.darenshe.activity.BlogPraiseUserActivity;
import com.midato.darenshe.activity.LoginActivity;
import com.midato.darenshe.activity.MainActivity;
import com.midato.darenshe.activity.PersonalActivity;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.api.ApiManagerService;
import com.midato.darenshe.audioplayer.AudioPlayer;
import com.midato.darenshe.bean.BlogComment;
import com.midato.darenshe.service.UserService;
import com.midato.darenshe.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BlogDetailTest extends AppTest {

    @Test
    public void d1ShowsAPostItsItemsPraisersCommentsByPagesAndEpisodes() throws Exception {
        // Logs in as the phone ending 02 and adds 20 comments to post 101 through the app's own
        // API service, blocking on each one so that all of them exist before the post is opened.
        startMain();
        login("13800000002", "123456");
        ApiManagerService api = ApiManager.getInstance(RuntimeEnvironment.getApplication()).getApiManagerService();
        for (int i = 1; i <= 20; i++) {
            BlogComment c = new BlogComment();
            c.setBlogId(101L);
            c.setContent("第" + i + "楼");
            api.createBlogComments(c).toBlocking().first();
        }
        MainActivity main = startMain();
        tap(main.findViewById(R.id.copybookContainer), "兰亭集序");
        final BlogDetailActivity d = next();
        // 作者、文字、音频、有歌名片的字帖有下载按钮
        waitText(d, "下载\n书法社小编\n");
        assertTrue(text(d).contains("永和九年，岁在癸丑，暮春之初，会于会稽山阴之兰亭。\n播放音频"));
        LinearLayout items = (LinearLayout) d.findViewById(R.id.itemLayout);
        assertEquals(13, items.getChildCount());
        // 第二张图交给看图应用，字帖12张图用 -copybook_much
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(Constants.FILE_HOST + "page2.png-copybook_much.jpg"), "image/*");
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "viewer";
        viewer.activityInfo.name = "Viewer";
        // Registering a resolver gives the view Intent a handler, so the Intent the click starts
        // can be checked by its data URI.
        shadowOf(d.getPackageManager()).addResolveInfoForIntent(view, viewer);
        items.getChildAt(2).performClick();
        assertEquals(view.getData(), shadowOf(d).getNextStartedActivity().getData());
        // 点赞的人：新的在前
        final LinearLayout praisers = (LinearLayout) d.findViewById(R.id.praiseScrollViewLayout);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return praisers.getChildCount() == 2;
            }
        });
        // The first praiser row belongs to user 3, the newest praiser, and opens that user's page.
        praisers.getChildAt(0).performClick();
        assertEquals(3L, shadowOf(d).getNextStartedActivity().getLongExtra("userId", 0));
        // 评论每页20条，滑到底加载下一页
        final ListView list = (ListView) d.findViewById(R.id.listView);
        // Worked count: post 101 has one seeded comment plus the 20 added, 21 in all. The first
        // page of 20 plus two rows that are not comments gives 22, and the second page brings the
        // total to 23.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 22;
            }
        });
        // Selecting the last position reaches the end of the list, which shows the loading footer
        // and requests the next page.
        list.setSelection(21);
        waitText(d, "加载中...");
        // 下一页一时请求失败：再滑到底时接着加载
        StubServer.stop();
        drag(list);
        serverBack();
        list.setSelection(21);
        waitText(d, "加载中...");
        drag(list);
        waitText(d, "兰亭序百看不厌\n到底了");
        assertEquals(23, list.getAdapter().getCount());
        // 教程的选集：第一讲是视频
        main = startMain();
        main.findViewById(R.id.courseLayout).performClick();
        waitText(main, "楷书入门十讲");
        tap(main, "楷书入门十讲");
        BlogDetailActivity course = next();
        waitText(course, "第一讲 执笔与坐姿");
        tap(course, "第一讲 执笔与坐姿");
        BlogDetailActivity episode = next();
        waitText(episode, "第一讲 执笔与坐姿");
        // A video episode hides the app bar and loads its file into the VideoView.
        assertEquals(View.GONE, episode.findViewById(R.id.appbar).getVisibility());
        assertEquals(Constants.FILE_HOST + "video1.mp4",
                shadowOf((VideoView) episode.findViewById(R.id.videoView)).getVideoURIString());
    }

    @Test
    public void d2CommentsAfterLoggingInAndShowsItOnTop() throws Exception {
        // The post is opened while logged out, so the comment button first leads to the login
        // screen; after login the same detail screen opens the input bar.
        BlogDetailActivity d = forumPost("练字第一百天");
        d.findViewById(R.id.commentLayout).performClick();
        final LoginActivity login = next();
        ((EditText) login.findViewById(R.id.loginNameEdit)).setText("13800000001");
        ((EditText) login.findViewById(R.id.pwdEdit)).setText("123456");
        login.findViewById(R.id.loginBtn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return UserService.getInstance(login).isLogin();
            }
        });
        d.findViewById(R.id.commentLayout).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.insertLayout).getVisibility());
        d.findViewById(R.id.sendTv).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        send(d.getWindow().getDecorView(), "好听！");
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        showComments(d);
        until(d.getWindow().getDecorView(), "好听！");
        JsonObject row = last(StubServer.rows("comments"));
        // The new comment is stored for post 502 under user 2.
        assertEquals("502 2 好听！", row.get("blogId") + " " + row.get("userId") + " " + row.get("content").getAsString());
        // 帖子详情没到(服务器一时不通)时也能评论
        StubServer.stop();
        BlogDetailActivity early = Robolectric.buildActivity(BlogDetailActivity.class, d.getIntent()).setup().get();
        serverBack();
        early.findViewById(R.id.commentLayout).performClick();
        send(early.getWindow().getDecorView(), "再听一遍");
        row = last(StubServer.rows("comments"));
        assertEquals("502 再听一遍", row.get("blogId") + " " + row.get("content").getAsString());
    }

    @Test
    public void d3RepliesInACommentThread() throws Exception {
        BlogDetailActivity d = forumPost("今日临《多宝塔碑》", "13800000001");
        showComments(d);
        tap(d, "写得真好，笔力很稳！");
        View dlg = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        until(dlg, "同感，结构很漂亮");
        assertNotNull(find(dlg, "临池客 回复 墨香"));
        tap(dlg, "同感，结构很漂亮");
        // Tapping a reply inside the thread dialog makes it the reply target, and the input hint
        // names its author.
        assertEquals("回复：临池客", ((EditText) dlg.findViewById(R.id.commentEdit)).getHint().toString());
        send(dlg, "多谢指点");
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        ((ListView) dlg.findViewById(R.id.listView)).setSelection(3);
        until(dlg, "多谢指点");
        assertNotNull(find(dlg, "墨香 回复 临池客"));
        JsonObject row = last(StubServer.rows("comments"));
        // The base and reply comment ids are stored as JSON strings, and the replied-to user id as
        // a number.
        assertEquals("\"11\" \"13\" 4", row.get("baseCommentId") + " " + row.get("replyCommentId") + " " + row.get("replyUserId"));
        // 被回复的人收到一条通知，点开是这个帖子
        JsonObject notice = last(StubServer.rows("messages"));
        // The replied-to user, 4, gets a message linked to post 501.
        assertEquals("4 BLOG 501", notice.get("userId") + " " + notice.get("linkType").getAsString() + " " + notice.get("linkId"));
        // 主列表里这条评论的回复数随之增加
        ((ListView) d.findViewById(R.id.listView)).setSelection(2);
        // Position 2 brings the base comment into view in the main list, where its reply count now
        // reads 3.
        waitText(d, "更多3回复>>");
        // 回复翻页时服务器不可用，恢复后再滑到底，下一页照样加载
        ApiManagerService api = ApiManager.getInstance(d).getApiManagerService();
        // Eighteen more replies on base comment 11 give 21 with the three already there, more than
        // a page of 20, so the thread dialog has a second page to load.
        for (int i = 1; i <= 18; i++) {
            BlogComment c = new BlogComment();
            c.setBlogId(501L);
            c.setBaseCommentId("11");
            c.setContent("第" + i + "条回复");
            api.createBlogComments(c).toBlocking().first();
        }
        tap(d, "写得真好，笔力很稳！");
        dlg = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        until(dlg, "同感，结构很漂亮");
        ListView thread = (ListView) dlg.findViewById(R.id.listView);
        // The first drag and selecting position 21 reach the end of the first page. The next drag,
        // made with the server stopped, makes the page-two request fail, and the drag after
        // serverBack must load that page.
        drag(thread);
        thread.setSelection(21);
        shadowOf(Looper.getMainLooper()).idle();
        StubServer.stop();
        drag(thread);
        serverBack();
        thread.setSelection(21);
        drag(thread);
        until(dlg, "到底了");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void replyFillsTheBaseCommentsLatestRepliesAndCount() throws Exception {
        BlogDetailActivity d = forumPost("今日临《多宝塔碑》", "13800000001");
        showComments(d);
        // This comment has no replies yet, so its thread reaches the end footer at once.
        tap(d, "请问用的什么纸？");
        View dlg = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        until(dlg, "到底了");
        String[] replies = {"宣纸", "毛边纸", "元书纸"};
        for (String reply : replies) {
            // Tapping the base comment before each send keeps the reply aimed at it, so all three
            // replies share one base.
            tap(dlg, "请问用的什么纸？");
            send(dlg, reply);
        }
        waitText(d, "墨香 : 宣纸\n墨香 : 毛边纸\n更多3回复>>");
        List<JsonObject> rows = StubServer.rows("comments");
        // The private commentList field is read by reflection to check the base comment object the
        // screen keeps.
        Field list = BlogDetailActivity.class.getDeclaredField("commentList");
        list.setAccessible(true);
        BlogComment base = ((List<BlogComment>) list.get(d)).get(0);
        assertEquals("14", base.getId());
        assertEquals(3, base.getReplyCount().intValue());
        // The last three comment rows are the three replies in order, so latest1 is the first
        // reply and latest2 the second; the base comment itself has no base.
        assertEquals(rows.get(rows.size() - 3).get("id").getAsString(), base.getLatest1Id());
        assertEquals(rows.get(rows.size() - 2).get("id").getAsString(), base.getLatest2Id());
        assertNull(base.getBaseCommentId());
    }

    @Test
    public void d4PraisesOnce() throws Exception {
        BlogDetailActivity d = forumPost("今日临《多宝塔碑》", "13800000001");
        View praise = d.findViewById(R.id.praiseLayout);
        TextView count = (TextView) d.findViewById(R.id.praiseCountTv);
        // Post 501 starts with two praises. A first touch raises the count to 3, and the server
        // then holds five rows: four seeded and this one.
        assertEquals("2", count.getText().toString());
        touch(praise);
        assertEquals("3", count.getText().toString());
        untilRows("praises", 5);
        // A second touch must change nothing, because the button no longer takes touches.
        touch(praise);
        assertEquals("3", count.getText().toString());
        assertEquals(2, last(StubServer.rows("praises")).get("userId").getAsInt());
    }

    @Test
    public void d5ListsWhoPraised() throws Exception {
        BlogDetailActivity d = forumPost("今日临《多宝塔碑》");
        d.findViewById(R.id.praiseShowMore).performClick();
        BlogPraiseUserActivity users = next();
        waitText(users, "临池客");
        assertTrue(text(users).indexOf("临池客") < text(users).indexOf("砚田"));
        tap(users, "砚田");
        assertEquals(3L, shadowOf(users).getNextStartedActivity().getLongExtra("userId", 0));
        // 多于一页：下一页一时请求失败，再滑到底时接着加载
        for (int i = 10; i < 29; i++) {
            call("POST", "v1/blog/create-praise?blogId=501", null, newUser("139000000" + i));
        }
        d.findViewById(R.id.praiseShowMore).performClick();
        nextPageAfterAFailure((LRecyclerView) next().findViewById(R.id.recyclerView), 20);
    }

    @Test
    public void d6CollectsOnce() throws Exception {
        BlogDetailActivity d = forumPost("今日临《多宝塔碑》", "13800000001");
        TextView count = (TextView) d.findViewById(R.id.collectCountTv);
        assertEquals("1", count.getText().toString());
        // Two touches add only one collection: the count goes from 1 to 2, and the table from
        // three seeded rows to four.
        touch(d.findViewById(R.id.collectLayout));
        touch(d.findViewById(R.id.collectLayout));
        assertEquals("2", count.getText().toString());
        untilRows("collects", 4);
        JsonObject row = last(StubServer.rows("collects"));
        assertEquals("501 2", row.get("blogId") + " " + row.get("userId"));
    }

    @Test
    public void postAlreadyPraisedAndCollectedKeepsBothButtonsDisabled() throws Exception {
        // User 2 has already praised and collected post 101, so both buttons must ignore touches:
        // the counts stay, no screen is started and no row is added.
        startMain();
        login("13800000001", "123456");
        MainActivity main = startMain();
        tap(main.findViewById(R.id.copybookContainer), "兰亭集序");
        BlogDetailActivity d = next();
        waitText(d, "全部评论（1）");
        touch(d.findViewById(R.id.praiseLayout));
        touch(d.findViewById(R.id.collectLayout));
        assertEquals("2", ((TextView) d.findViewById(R.id.praiseCountTv)).getText().toString());
        assertEquals("1", ((TextView) d.findViewById(R.id.collectCountTv)).getText().toString());
        assertNull(shadowOf(d).getNextStartedActivity());
        assertEquals(4, StubServer.rows("praises").size());
        assertEquals(3, StubServer.rows("collects").size());
    }

    @Test
    public void d7UncollectsFromThePersonalPage() throws Exception {
        startMain();
        login("13800000001", "123456");
        MainActivity main = startMain();
        main.findViewById(R.id.mineLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.collectionLayout).performClick();
        PersonalActivity personal = next();
        waitText(personal, "兰亭集序");
        // The cancel button sits in the same row as the post title; OK in the confirmation dialog
        // sends the request.
        inRow(personal.getWindow().getDecorView(), "王羲之与《兰亭集序》的故事", R.id.cancelCollectBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "取消收藏成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNull(find(personal.getWindow().getDecorView(), "王羲之与《兰亭集序》的故事"));
        assertEquals(2, StubServer.rows("collects").size());
        assertEquals(101, StubServer.rows("collects").get(0).get("blogId").getAsInt());
    }

    @Test
    public void d8PlaysAPostsAudioInThePlayerBarWithItsPlayList() throws Exception {
        // Fake audio 125000 ms long, shown as 2:05, prepared without delay and set to fail with an
        // IO error at 100000 ms of playback.
        ShadowMediaPlayer.MediaInfo audio = new ShadowMediaPlayer.MediaInfo(125000, 0);
        audio.scheduleErrorAtOffset(100000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Constants.FILE_HOST + "audio1.wav"), audio);
        // 播放器在不该调用的状态下像真机一样报错
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            }
        });
        MainActivity main = startMain();
        tap(main.findViewById(R.id.copybookContainer), "兰亭集序");
        BlogDetailActivity d = next();
        waitText(d, "播放音频");
        tap(d, "播放音频");
        waitText(d, "正在播放\n兰亭集序");
        final AudioPlayer player = AudioPlayer.getInstance(d);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return player.isPlaying();
            }
        });
        d.findViewById(R.id.play).performClick();
        assertFalse(player.isPlaying());
        // 拖到一半：从暂停处接着播放
        final SeekBar seek = (SeekBar) d.findViewById(R.id.seekBar);
        long t = SystemClock.uptimeMillis();
        // Touching the middle of the seek bar while paused seeks to the half point and resumes
        // playback, and progress is expected to read 50 there.
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, seek.getWidth() / 2, 1, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, seek.getWidth() / 2, 1, 0));
        assertTrue(player.isPlaying());
        waitText(d, "2:05");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return seek.getProgress() == 50;
            }
        });
        d.findViewById(R.id.closeBtn).performClick();
        assertFalse(player.isPlaying());
        assertEquals(View.GONE, d.findViewById(R.id.audioPlayBar).getVisibility());
        // 另一帖的音频也进播放列表，列表里点一条就播它
        BlogDetailActivity other = forumPost("练字第一百天");
        tap(other, "播放音频");
        waitText(other, "正在播放\n练字第一百天");
        other.findViewById(R.id.list).performClick();
        View panel = other.findViewById(R.id.songlistPannel);
        until(panel, "兰亭集序");
        // The default playlist keeps one preference key per post id; the TreeSet sorts them so the
        // check does not depend on map order.
        SharedPreferences prefs = other.getSharedPreferences("playlist_default2", 0);
        assertEquals("[101, 502]", new TreeSet<String>(prefs.getAll().keySet()).toString());
        tap(panel, "兰亭集序");
        waitText(other, "正在播放\n兰亭集序");
        assertEquals("101", player.getAudio().getExtra());
        // Deleting the first post's entry removes both its key and its row, which leaves post 502.
        inRow(panel, "兰亭集序", R.id.delete).performClick();
        assertEquals("[502]", prefs.getAll().keySet().toString());
        until(panel, "练字第一百天");
        assertNull(find(panel, "兰亭集序"));
        // 播到第100秒出错：播放条报加载失败
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(101));
        waitText(other, "加载失败");
        // 音频连不上：加载失败后播放键不能点，关掉播放条也不再报错
        ShadowMediaPlayer.addException(DataSource.toDataSource(Constants.FILE_HOST + "audio1.wav"), new IOException());
        tap(other, "播放音频");
        waitText(other, "正在播放\n练字第一百天\n加载失败");
        int toasts = ShadowToast.shownToastCount();
        assertFalse(other.findViewById(R.id.play).isEnabled());
        other.findViewById(R.id.closeBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /** Opens a post from the newest tab of the forum, logged in as the given user if any. */
    BlogDetailActivity forumPost(String title, String... phone) throws Exception {
        // When a phone is given, the app is started and logged in first; in either case a new
        // MainActivity is then started, so its lists load afresh.
        if (phone.length > 0) {
            startMain();
            login(phone[0], "123456");
        }
        MainActivity main = startMain();
        main.findViewById(R.id.blogLayout).performClick();
        waitText(main, title);
        tap(main, title);
        BlogDetailActivity d = next();
        waitText(d, title);
        return d;
    }

    /** Scrolls the post away once its first comments are in. */
    static void showComments(BlogDetailActivity d) throws Exception {
        final ListView list = (ListView) d.findViewById(R.id.listView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // More than two adapter rows means at least one comment has arrived beyond the
                // rows that are not comments; selection 1 scrolls past the post itself.
                return list.getAdapter().getCount() > 2;
            }
        });
        list.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the input bar and sends; waits until the bar closes. */
    static void send(final View root, String s) throws Exception {
        ((EditText) root.findViewById(R.id.commentEdit)).setText(s);
        root.findViewById(R.id.sendTv).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return root.findViewById(R.id.insertLayout).getVisibility() == View.GONE;
            }
        });
    }

    /** Waits until the server stand-in's table has n rows. */
    static void untilRows(final String table, final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for exactly n rows, so an extra duplicate row makes the wait time out.
                return StubServer.rows(table).size() == n;
            }
        });
    }

    static JsonObject last(List<JsonObject> rows) {
        return rows.get(rows.size() - 1);
    }

    /** A finger taps the view (a view made unclickable ignores it). */
    static void touch(View v) throws Exception {
        // Unlike performClick, real down and up events go through the view's own touch handling,
        // so a disabled or unclickable view does nothing; idling runs the click that the up event
        // posts.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drags the list down a little and lets go slowly (the scroll comes to rest). */
    static void drag(View v) {
        long t = SystemClock.uptimeMillis();
        // Moves 30 px down over three seconds, one second per step, so the release is too slow to
        // fling.
        int[] ys = {100, 115, 130, 130};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, actions[i], 100, ys[i], 0));
        }
    }

    /** Waits until a view under root shows exactly this text. */
    static void until(final View root, final String s) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find(root, s) != null;
            }
        });
    }

    /** The button (by id) in the row that shows this text. */
    static View inRow(View root, String s, int id) {
        View row = find(root, s);
        // Climbs from the text to the nearest ancestor that contains a view with this id.
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(id);
    }

    /** Taps the nearest clickable ancestor of a visible text (a row, a button). */
    static void tap(Activity a, String s) {
        tap(a.getWindow().getDecorView(), s);
    }

    static void tap(View root, String s) {
        View v = find(root, s);
        assertNotNull(s, v);
        // Climbs from the text to the first ancestor that has a click listener.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    static View find(View v, String s) {
        // Searches depth-first, skips invisible subtrees and returns the first TextView whose
        // whole text equals s.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(s)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), s);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
