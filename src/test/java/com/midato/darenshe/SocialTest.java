/*
 * Robolectric tests that drive the Mine tab, personal pages, follow and visitor lists, profile
 * editing, chat entry, notices, albums, notice settings and feedback by clicking views and waiting
 * for visible text, then check the rows that StubServer holds (users, follows, messages, settings,
 * feedbacks). Most tests log in first, either through mine(), which leaves user 2 on the Mine tab,
 * or by calling login directly. Views are located by their displayed text: find walks the decor
 * view tree, and click, row and list climb parents from the match until they reach a clickable
 * view, a row holding a statusBtn, or an LRecyclerView. Launched screens are read from the shadow
 * application's started-activity queue through started() or nextImplicit().
 */
package com.midato.darenshe;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.JsonObject;
import com.midato.darenshe.activity.EditInfoActivity;
import com.midato.darenshe.activity.LoginActivity;
import com.midato.darenshe.activity.MainActivity;
import com.midato.darenshe.activity.PersonalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs G1-G10 and J1: the Mine tab, personal pages, follows, visitors, profile editing, chat, notices,
 * albums, notice settings, feedback.
 */
public class SocialTest extends AppTest {

    @Test
    public void mineTabFollowsLoginAndLogout() throws Exception {
        final MainActivity main = startMain();
        // While logged out, the Mine tab offers the login prompt in place of the profile block.
        main.findViewById(R.id.mineLayout).performClick();
        waitText(main, "点击登录");
        login("13800000001", "123456");
        // The expected block gives nickname, signature, then post, following and fan counts in
        // on-screen order.
        waitText(main, "墨香\n每日临帖一张\n4\n动态\n2\n关注\n2\n粉丝\n");
        waitText(main, "我的收藏\n2\n");
        waitText(main, "通知消息\n2\n");
        waitImage(main, R.id.header);
        // IM 替身没有未读私信
        assertEquals(View.GONE, main.findViewById(R.id.friendMessageCountTv).getVisibility());

        // Logout is reached through the settings screen opened from the Mine tab.
        main.findViewById(R.id.settingLayout).performClick();
        next().findViewById(R.id.logoutBtn).performClick();
        waitText(main, "点击登录");
        assertEquals("您已退出当前帐号", ShadowToast.getTextOfLatestToast());
        assertEquals("0", tv(main, R.id.blogCountTv));
        // A drawable built from a resource keeps its resource id, so this proves the header fell
        // back to header_default and not a cached download.
        Drawable header = ((ImageView) main.findViewById(R.id.header)).getDrawable();
        assertEquals(R.drawable.header_default, shadowOf(header).getCreatedFromResId());

        // 下一个帐号没有签名和未读通知，不应带着上一个帐号的
        login("13800000003", "123456");
        waitText(main, "临池客\n还没有个性签名\n1\n动态\n");
        // The unread notice badge is expected INVISIBLE here, not GONE as friendMessageCountTv is,
        // so the exact visibility constant matters.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.messageNotReadCountTv).getVisibility());
    }

    @Test
    public void ownPageShowsHeaderBackdropAndFourTabs() throws Exception {
        mine().findViewById(R.id.headerLayout).performClick();
        PersonalActivity page = next();
        waitText(page, "练字第一百天");
        // list climbs from the first post's text to its LRecyclerView, so the refresh and paging
        // checks run on the tab that shows that post.
        refreshFailsThenLoadMore(list(page, "练字第一百天"));
        waitImage(page, R.id.topBackImage);
        String t = text(page);
        assertTrue(t, t.contains("墨香\n每日临帖一张\n") && t.contains("来访：5") && t.contains("4\n帖子\n2\n收藏"));
        assertTrue(tv(page, R.id.loginTime).endsWith("登录"));
        // careLayout is expected hidden on the user's own page, so there is no follow button for
        // oneself.
        assertEquals(View.GONE, page.findViewById(R.id.careLayout).getVisibility());
        ViewPager pager = (ViewPager) page.findViewById(R.id.viewPager);
        // The pager's four tabs are checked in order 0 to 3: posts, favourites, follows and fans,
        // each waiting for its own rows.
        pager.setCurrentItem(1);
        waitText(page, "王羲之与《兰亭集序》的故事");
        refreshFailsThenLoadMore(list(page, "王羲之与《兰亭集序》的故事"));
        pager.setCurrentItem(2);
        waitText(page, "书法社小编\n书法社官方账号\n已关注");
        refreshFailsThenLoadMore(list(page, "书法社官方账号"));
        pager.setCurrentItem(3);
        waitText(page, "临池客\n+关注\n砚田\n行书爱好者\n互相关注");
    }

    /** 未登录从作者头像进主页，登录后刷新粉丝列表并回关，再用主页按钮取消、关注 */
    @Test
    public void followBackFromFansListAndFollowButton() throws Exception {
        MainActivity main = startMain();
        click(main, "兰亭集序");
        Activity detail = next();
        waitText(detail, "书法社小编");
        detail.findViewById(R.id.headerLayout).performClick();
        PersonalActivity page = next();
        ((ViewPager) page.findViewById(R.id.viewPager)).setCurrentItem(3);
        waitText(page, "墨香");
        // Before login, the fans list shows no follow-status button on other users' rows.
        assertEquals(View.GONE, row(page, "砚田").findViewById(R.id.statusBtn).getVisibility());
        page.findViewById(R.id.chatBtn).performClick();
        // Chatting while logged out must start LoginActivity; started() takes that intent off the
        // queue.
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        login("13800000000", "admin123");
        // The fans list is refreshed by a drag so its rows pick up the new session and show "+关注"
        // for the not-yet-followed fan.
        pull(page, "砚田");
        waitText(page, "砚田\n行书爱好者\n+关注");
        row(page, "砚田").findViewById(R.id.statusBtn).performClick();
        waitText(page, "砚田\n行书爱好者\n互相关注");
        // Following back is checked on the server: user 1 now follows user 3, and the newest
        // message row is the follow notice.
        assertTrue(follows(1, 3));
        assertEquals("书法社小编 关注了你", last(StubServer.rows("messages")).get("content").getAsString());

        row(page, "砚田").performClick();
        PersonalActivity other = next();
        waitText(other, "已关注");
        // careBtn toggles: the first click removes the follow row, the second creates it again.
        other.findViewById(R.id.careBtn).performClick();
        waitText(other, "+关注");
        assertFalse(follows(1, 3));
        other.findViewById(R.id.careBtn).performClick();
        waitText(other, "已关注");
        assertTrue(follows(1, 3));
    }

    /** 来访列表，从中进访客的主页；别人的资料只能看 */
    @Test
    public void visitorListAndReadOnlyProfile() throws Exception {
        mine().findViewById(R.id.headerLayout).performClick();
        PersonalActivity mine = next();
        waitText(mine, "来访：5");
        mine.findViewById(R.id.viewCountLayout).performClick();
        Activity visitors = next();
        waitText(visitors, "砚田\n访问时间：06-01 22:30\n临池客\n访问时间：05-30 12:00\n");
        click(visitors, "砚田");
        PersonalActivity other = next();
        waitText(other, "行书爱好者");
        // Opening another user's profile info must give a read-only screen: titled for someone
        // else, no save button, disabled name field.
        other.findViewById(R.id.topLayout).performClick();
        Activity info = next();
        assertEquals("Ta的资料", tv(info, R.id.titleTv));
        assertEquals(View.GONE, info.findViewById(R.id.saveBtn).getVisibility());
        assertFalse(info.findViewById(R.id.nameEdit).isEnabled());
        // 访客多于一页：下一页一时请求失败，再滑到底时接着加载
        for (int i = 10; i < 29; i++) {
            // i runs 10 to 28, so 19 new users (phones 13900000010 to 13900000028) each request
            // user 2's info, adding that many visits so the visitor list spans more than one page
            // of 20.
            call("GET", "v1/user/user-info?userId=2", null, newUser("139000000" + i));
        }
        mine.findViewById(R.id.viewCountLayout).performClick();
        nextPageAfterAFailure((LRecyclerView) next().findViewById(R.id.recyclerView), 20);
    }

    @Test
    public void editOwnProfileWithNewAvatarAndCover() throws Exception {
        mine().findViewById(R.id.headerLayout).performClick();
        PersonalActivity page = next();
        waitText(page, "每日临帖一张");
        page.findViewById(R.id.topLayout).performClick();
        EditInfoActivity edit = next();
        String[] camera = {Manifest.permission.CAMERA};
        // Camera permission is denied for the first avatar tap and then granted, feeding
        // onRequestPermissionsResult with request code 111 by hand.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(camera);
        edit.findViewById(R.id.headerLayout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(camera);
        edit.onRequestPermissionsResult(111, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant the no-permission toast must not be the latest one.
        assertFalse("请打开拍照权限".equals(ShadowToast.getTextOfLatestToast()));
        File lost = pick(edit, 200);
        // Deleting the picked file makes the avatar upload fail, so the save must report an upload
        // failure and leave the stored header as avatar2.png.
        lost.delete();
        edit.findViewById(R.id.saveBtn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("上传失败");
            }
        });
        assertEquals("avatar2.png", user(2).get("header").getAsString());

        edit.findViewById(R.id.headerLayout).performClick();
        File header = pick(edit, 200);
        edit.findViewById(R.id.coverLayout).performClick();
        // The cover picker must ask for a crop width of 720, the avatar picker for 200; pick
        // asserts that width.
        File cover = pick(edit, 720);
        ((EditText) edit.findViewById(R.id.nameEdit)).setText("墨香斋");
        edit.findViewById(R.id.sexLayout).performClick();
        // The sex and star dialogs show Chinese labels; the server row is expected to hold MALE
        // and Leo for them.
        choose("男");
        edit.findViewById(R.id.starLayout).performClick();
        choose("狮子座");
        ((EditText) edit.findViewById(R.id.ageEdit)).setText("27");
        ((EditText) edit.findViewById(R.id.signEdit)).setText("每日临帖两张");
        edit.findViewById(R.id.saveBtn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "提交成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        JsonObject u = user(2);
        assertEquals("墨香斋 MALE Leo 27 每日临帖两张", u.get("nickname").getAsString() + " " + u.get("sex").getAsString()
                + " " + u.get("star").getAsString() + " " + u.get("age").getAsString() + " " + u.get("description").getAsString());
        // The uploaded bytes must equal the PNGs pick wrote, looked up through the file names the
        // server stored in the user row.
        assertArrayEquals(Files.readAllBytes(header.toPath()), StubServer.file(u.get("header").getAsString()));
        assertArrayEquals(Files.readAllBytes(cover.toPath()), StubServer.file(u.get("cover").getAsString()));
        // The edit screen's result is handed back to the personal page so it refreshes with the
        // new name and signature.
        shadowOf(page).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertTrue(text(page).contains("墨香斋\n每日临帖两张\n"));
    }

    @Test
    public void chatFromPersonalPageAndConversationsFromMineTab() throws Exception {
        MainActivity main = mine();
        main.findViewById(R.id.careCountLayout).performClick();
        PersonalActivity mine = next();
        waitText(mine, "砚田");
        row(mine, "砚田").performClick();
        PersonalActivity other = next();
        // A followed user's page shows the follow state followed by the chat button.
        waitText(other, "已关注\n私信");
        other.findViewById(R.id.chatBtn).performClick();
        // The chat button fires an implicit intent, so the screen is built from the manifest match
        // rather than from a class name.
        Activity chat = nextImplicit();
        assertEquals("ConversationActivity", chat.getClass().getSimpleName());
        // The conversation target in the intent's data URI is the other user's id, 3.
        assertEquals("3", chat.getIntent().getData().getQueryParameter("targetId"));
        assertEquals("私信", tv(chat, R.id.titleTv));

        main.findViewById(R.id.friendMessageLayout).performClick();
        Activity list = nextImplicit();
        assertEquals("ConversationListActivity", list.getClass().getSimpleName());
        assertEquals("对话消息", tv(list, R.id.titleTv));
    }

    @Test
    public void noticesOpenTheirPostOrUser() throws Exception {
        MainActivity main = mine();
        waitText(main, "通知消息\n2\n");
        main.findViewById(R.id.messageLayout).performClick();
        // The unread badge is hidden as soon as the notice entry is clicked, before the notice
        // screen is built.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.messageNotReadCountTv).getVisibility());
        Activity notices = next();
        waitText(notices, "砚田 关注了你");
        assertTrue(text(notices).contains("临池客 回复了你的评论：同感，结构很漂亮\n06-01 22:00\n"));
        click(notices, "砚田 关注了你");
        // The follow notice is only checked by its intent: it targets PersonalActivity with userId
        // 3.
        Intent user = started();
        assertEquals(PersonalActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(3L, user.getLongExtra("userId", 0));
        click(notices, "临池客 赞了你的帖子《今日临《多宝塔碑》》");
        Activity post = next();
        assertEquals("BlogDetailActivity", post.getClass().getSimpleName());
        waitText(post, "今日临《多宝塔碑》");
    }

    @Test
    public void albumNoticeOpensTheAlbum() throws Exception {
        startMain();
        login("13800000002", "123456");
        // A fresh MainActivity is started after login, as mine() does.
        MainActivity main = startMain();
        main.findViewById(R.id.mineLayout).performClick();
        waitText(main, "行书爱好者");
        main.findViewById(R.id.messageLayout).performClick();
        Activity notices = next();
        waitText(notices, "专题推荐：书圣王羲之专题");
        click(notices, "专题推荐：书圣王羲之专题");
        Activity album = next();
        assertEquals("AlbumActivity", album.getClass().getSimpleName());
        waitText(album, "兰亭集序");
        assertTrue(text(album).contains("书圣王羲之专题\n王羲之的传世名帖与故事。\n"));
    }

    @Test
    public void noticeSwitchesLoadSaveAndStopNotices() throws Exception {
        MainActivity main = mine();
        main.findViewById(R.id.settingLayout).performClick();
        next().findViewById(R.id.messageLayout).performClick();
        final Activity settings = next();
        // The settings screen loads its switches asynchronously; once careBlogCheck is checked the
        // other four are read.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((CheckBox) settings.findViewById(R.id.careBlogCheck)).isChecked();
            }
        });
        for (int id : new int[]{R.id.commentCheck, R.id.praiseCheck, R.id.atMeCheck, R.id.newFansCheck}) {
            assertTrue(((CheckBox) settings.findViewById(id)).isChecked());
        }
        settings.findViewById(R.id.newFansCheck).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Unchecking newFansCheck must turn off messageCareOn in the second settings row
                // while messageCommentOn stays on.
                return !StubServer.rows("settings").get(1).get("messageCareOn").getAsBoolean();
            }
        });
        assertTrue(StubServer.rows("settings").get(1).get("messageCommentOn").getAsBoolean());

        // 关了"关注我的"：书法社小编关注墨香，没有通知
        main.findViewById(R.id.settingLayout).performClick();
        next().findViewById(R.id.logoutBtn).performClick();
        login("13800000000", "admin123");
        main.findViewById(R.id.fansCountLayout).performClick();
        PersonalActivity fans = next();
        waitText(fans, "墨香");
        row(fans, "墨香").performClick();
        PersonalActivity page = next();
        waitText(page, "+关注");
        page.findViewById(R.id.careBtn).performClick();
        waitText(page, "已关注");
        assertTrue(follows(1, 2));
        // With the new-fans notice off, the follow must add no message row; the table is expected
        // to still hold 4.
        assertEquals(4, StubServer.rows("messages").size());
    }

    @Test
    public void feedbackRefusesEmptyTextAndSends() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.mineLayout).performClick();
        waitText(main, "意见反馈");
        main.findViewById(R.id.feedbackLayout).performClick();
        final Activity feedback = next();
        // Submitting empty feedback is refused with a toast before any request.
        feedback.findViewById(R.id.submitBtn).performClick();
        assertEquals("请填写您的意见或建议", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.feedbackEdit)).setText("希望增加草书字帖");
        feedback.findViewById(R.id.submitBtn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The screen finishing marks a completed submit; the toast and the stored row are
                // checked after it.
                return feedback.isFinishing();
            }
        });
        assertEquals("提交成功，谢谢您的反馈，我们将尽快处理您的反馈。", ShadowToast.getTextOfLatestToast());
        JsonObject f = last(StubServer.rows("feedbacks"));
        // The stored feedback row carries the typed text and appType ANDROID.
        assertEquals("希望增加草书字帖 ANDROID", f.get("content").getAsString() + " " + f.get("appType").getAsString());
    }

    // ---------------------------------------------------------------- helpers

    /** 以用户2登录并停在"我的"页 */
    private MainActivity mine() throws Exception {
        // Logs in as user 2, then builds a new MainActivity after the login so the Mine tab is
        // created with that session, and waits for the signature.
        startMain();
        login("13800000001", "123456");
        MainActivity main = startMain();
        main.findViewById(R.id.mineLayout).performClick();
        waitText(main, "每日临帖一张");
        return main;
    }

    private static Intent started() {
        // getNextStartedActivity removes the intent it returns from the queue and gives null when
        // the queue is empty, so each call sees the next launch.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** 按清单解析隐式 Intent(openim://)，建出该页面 */
    private static Activity nextImplicit() throws Exception {
        // The intent carries no component, so the package manager resolves it against the
        // manifest; setup() then creates, starts and resumes the resolved activity.
        Intent intent = started();
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    /** 回答选图页：写一张 PNG 作为裁剪结果 */
    private static File pick(Activity a, int width) throws Exception {
        Intent picker = started();
        // The picker intent must request the expected crop width; a missing extra reads as 0 and
        // fails.
        assertEquals(width, picker.getIntExtra("crop_width", 0));
        File f = File.createTempFile("crop", ".png", a.getCacheDir());
        // Writes a width by 100 RGB PNG into the activity's cache directory and returns it as a
        // RESULT_OK with a one-path "select_result" list, so callers can compare or delete the
        // file.
        ImageIO.write(new BufferedImage(width, 100, BufferedImage.TYPE_INT_RGB), "png", f);
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(f.getPath());
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        return f;
    }

    /** 在最近的 ListDialog 里点一行 */
    private static void choose(String value) {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // Every item equal to value is clicked; if none matches, nothing happens and no error is
        // raised.
        for (int i = 0; i < list.getCount(); i++) {
            if (value.equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, 0);
            }
        }
    }

    /** 显示该行的列表 */
    private static LRecyclerView list(Activity a, String rowText) {
        View v = find(a.getWindow().getDecorView(), rowText);
        // The loop climbs parents until an LRecyclerView; if the text is absent or no such
        // ancestor exists, it fails with an exception instead of returning null.
        while (!(v instanceof LRecyclerView)) {
            v = (View) v.getParent();
        }
        return (LRecyclerView) v;
    }

    /** 下拉刷新 */
    private static void pull(Activity a, String rowText) {
        View v = list(a, rowText);
        long t = SystemClock.uptimeMillis();
        // Four events at x 10 with one timestamp: down at y 0, moves to 400 and 800, up at 800, an
        // 800-pixel downward drag.
        float[] ys = {0, 400, 800, 800};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, ys[i], 0));
        }
    }

    private static boolean follows(long user, long other) {
        for (JsonObject f : StubServer.rows("follows")) {
            // Direction matters: userId follows relationUserId, so follows(1, 3) and follows(3, 1)
            // check different rows.
            if (f.get("userId").getAsLong() == user && f.get("relationUserId").getAsLong() == other) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject user(long id) {
        for (JsonObject u : StubServer.rows("users")) {
            // Gives null when no users row has this id.
            if (u.get("id").getAsLong() == id) {
                return u;
            }
        }
        return null;
    }

    private static JsonObject last(List<JsonObject> rows) {
        // Throws on an empty list, since the index would be -1.
        return rows.get(rows.size() - 1);
    }

    /** 含该文字的一行(有关注状态按钮的那层) */
    private static View row(Activity a, String s) {
        View v = find(a.getWindow().getDecorView(), s);
        // findViewById searches the view and its descendants, so the climb stops at the first
        // ancestor that contains a follow-status button.
        while (v.findViewById(R.id.statusBtn) == null) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** 点击显示该文字的控件，或它最近的可点击的上层 */
    private static void click(Activity a, String s) {
        View v = find(a.getWindow().getDecorView(), s);
        // Climbs until a view with a click listener, so text inside a clickable row clicks the
        // row.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** 显示该文字的最后一个控件 */
    private static View find(View v, String s) {
        // Hidden or gone subtrees are skipped, so text in invisible views never matches.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matching needs the whole text to be equal, not a substring.
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            // Children are scanned from last to first, so of several visible matches the one
            // latest in drawing order wins.
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) v).getChildAt(i), s);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** 等到该 ImageView 显示下载来的图(不是资源图) */
    private static void waitImage(final Activity a, final int id) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
                // getCreatedFromResId is -1 for drawables not built from a resource, so this waits
                // until a downloaded image replaces any placeholder; a null drawable keeps
                // waiting.
                return d != null && shadowOf(d).getCreatedFromResId() == -1;
            }
        });
    }

    private static String tv(Activity a, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

}
