/*
 * Robolectric tests that drive the app's browsing screens (home, copybooks, writers, articles,
 * videos, courses, forum lists, post deletion, update check and sharing) against the local
 * StubServer. Each test starts MainActivity and clicks into a screen. It uses tab() and page() to
 * find ViewPager pages by their layout position, and waitText(), rows() or shows() to poll until
 * the asynchronously loaded content appears. started() pops queued start intents, so each click
 * that opens a screen is matched by one read. idle() flushes the main looper after every UI change
 * so that layout and callbacks run before the next lookup.
 */
package com.midato.darenshe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.JsonObject;
import com.midato.darenshe.activity.CopybookActivity;
import com.midato.darenshe.activity.CopybookForWriterActivity;
import com.midato.darenshe.activity.MainActivity;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** 浏览：首页、字帖、书法家、文章、视频、教程、论坛列表、删帖、检查更新与分享 */
public class BrowseTest extends AppTest {

    @Test
    public void homeShowsRowsAndBannersAndRetriesWhenTheServerIsDown() throws Exception {
        // The stub server is stopped before the activity is built, so the first home load fails;
        // restarting it and pressing refresh is what fills the page afterwards.
        StubServer.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shows(main.findViewById(R.id.offLineLayout));
        assertTrue(ShadowToast.showedToast("加载数据失败，请检查网络是否连接"));
        StubServer.start();
        main.findViewById(R.id.refreshBtn).performClick();
        waitText(main, "兰亭集序");
        assertEquals(View.GONE, main.findViewById(R.id.offLineLayout).getVisibility());
        assertEquals("兰亭集序", ((TextView) main.findViewById(R.id.searchHintTv)).getText().toString());
        main.findViewById(R.id.searchLayout).performClick();
        // started() removes the intent it returns, so every click that starts an activity must be
        // read here or a later check would see that older intent.
        assertEquals("兰亭集序", started().getStringExtra("recommendKeyword"));
        assertTrue(text(main).contains("初学书法如何选帖\n书法社小编\n26  次阅读"));
        assertTrue(text(main).contains("纪录片：千年碑林\n播放 \n17"));
        // 5本字帖：末行只有左格
        ViewGroup copybooks = (ViewGroup) main.findViewById(R.id.copybookContainer);
        // Copybooks sit two per row, so five books give ceil(5 / 2) = 3 rows.
        assertEquals(3, copybooks.getChildCount());
        assertEquals(View.INVISIBLE, copybooks.getChildAt(2).findViewById(R.id.layout2).getVisibility());
        copybooks.getChildAt(0).findViewById(R.id.layout2).performClick();
        assertEquals(102L, started().getLongExtra("blogId", 0));

        banner(main, 0).performClick();
        assertEquals(204L, started().getLongExtra("blogId", 0));
        String href = "http://127.0.0.1:18080/file/banner2.png";
        // A resolvable activity is registered for exactly this ACTION_VIEW intent, so the second
        // banner's link has somewhere to go under Robolectric's package manager.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(href)), browser);
        banner(main, 1).performClick();
        assertEquals(href, started().getDataString());

        // 横向拖动后被取消，轮播照样继续
        final ViewPager pager = (ViewPager) main.findViewById(R.id.bannerPager);
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_CANCEL};
        for (int i = 0; i < actions.length; i++) {
            // x runs 250, 190, 130, 130 over DOWN, MOVE, MOVE, CANCEL, because Math.min caps the
            // step count at two; that is a 120-pixel leftward drag ended by a cancel rather than a
            // release.
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 250 - 60 * Math.min(i, 2), 50, 0));
        }
        // The item is read after the gesture, so the wait passes only if auto-play still advances
        // exactly one page from where the cancelled drag left it.
        final int item = pager.getCurrentItem();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pager.getCurrentItem() == item + 1;
            }
        });
        // 服务器上没有轮播图：首页照常显示，轮播是空的
        Field store = StubServer.class.getDeclaredField("store");
        store.setAccessible(true);
        Method table = store.getType().getDeclaredMethod("table", String.class);
        table.setAccessible(true);
        ((List<?>) table.invoke(store.get(null), "banners")).clear();
        // A fresh MainActivity is started so the banners are fetched again; zero pager children
        // means no banner page was built.
        assertEquals(0, ((ViewPager) startMain().findViewById(R.id.bannerPager)).getChildCount());
    }

    @Test
    public void copybooksHaveFixedTypesAndAWriterTab() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.copybookTitle).performClick();
        CopybookActivity a = next();
        assertTrue(text(a).contains("楷书\n行书\n隶书\n篆书\n草书\n书法家\n"));
        // Tab indices follow the label order asserted just above: 0 is 楷书, 2 is 隶书 and 5 is 书法家.
        View kai = tab(a, R.id.tabLayout, R.id.viewPager, 0);
        waitText(kai, "灵飞经");
        assertTrue(texts(kai).contains("多宝塔碑\n颜真卿\n玄秘塔碑\n柳公权\n九成宫醴泉铭\n欧阳询\n灵飞经\n"));
        assertFalse(texts(kai).contains("兰亭集序"));

        // 编辑删掉一本后下拉刷新：没有书家的字帖不留别行的书家名
        call("DELETE", "v1/blog/delete/103", null, token("13800000000", "admin123"));
        pull(list(kai));
        // The wait holds until 玄秘塔碑 is gone and 灵飞经 is followed by an empty line. texts() writes a
        // bare newline for an empty TextView, so that blank line is the empty writer field.
        waitText(kai, "灵飞经\n\n", "玄秘塔碑");
        assertTrue(texts(kai).contains("九成宫醴泉铭\n欧阳询\n灵飞经\n\n"));
        refreshFailsThenLoadMore(list(kai));

        waitText(tab(a, R.id.tabLayout, R.id.viewPager, 2), "曹全碑");
        View writers = tab(a, R.id.tabLayout, R.id.viewPager, 5);
        waitText(writers, "秦\n李斯\n1幅作品\n东晋\n王羲之\n2幅作品\n王献之\n");
        list(writers).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layout).performClick();
        assertEquals(2L, started().getLongExtra("writerId", 0));
    }

    @Test
    public void writerBannerOpensTheWritersCopybooks() throws Exception {
        MainActivity main = startMain();
        // Banner index 2 is the writer banner, and clicking it opens CopybookForWriterActivity
        // rather than a post.
        banner(main, 2).performClick();
        CopybookForWriterActivity a = next();
        waitText(a, "王羲之\n兰亭集序\n王羲之\n十七帖\n王羲之\n");
        LRecyclerView list = (LRecyclerView) a.findViewById(R.id.recyclerView);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout2).performClick();
        assertEquals(109L, started().getLongExtra("blogId", 0));
        refreshFailsThenLoadMore(list);
    }

    @Test
    public void articlesByCategory() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.articleTitle).performClick();
        Activity a = next();
        View first = tab(a, R.id.tabLayout, R.id.viewPager, 0);
        waitText(first, "初学书法如何选帖");
        // startsWith pins the exact order: back button, title, search, then the three category
        // tabs.
        assertTrue(text(a).startsWith("返回\n文章\n搜索\n书法知识\n名家访谈\n书法史话\n"));
        assertFalse(texts(first).contains("访书法家"));
        refreshFailsThenLoadMore(list(first));
        View history = tab(a, R.id.tabLayout, R.id.viewPager, 2);
        waitText(history, "王羲之与《兰亭集序》的故事");
        list(history).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(204L, started().getLongExtra("blogId", 0));
    }

    @Test
    public void videosByCategory() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.videoTitle).performClick();
        Activity a = next();
        View first = tab(a, R.id.tabLayout, R.id.viewPager, 0);
        waitText(first, "楷书基本笔画示范\n播放 \n15\n行书连笔技巧\n播放 \n16\n");
        assertTrue(text(a).contains("名家示范\n书法纪录\n"));
        refreshFailsThenLoadMore(list(first));
        View records = tab(a, R.id.tabLayout, R.id.viewPager, 1);
        waitText(records, "纪录片：千年碑林");
        assertFalse(texts(records).contains("楷书基本笔画示范"));
        list(records).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout1).performClick();
        assertEquals(303L, started().getLongExtra("blogId", 0));
    }

    @Test
    public void courseTabByCategory() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.courseLayout).performClick();
        // The course and forum tabs live inside MainActivity and use the sliding_tabs and
        // viewpager ids, not the tabLayout and viewPager ids used by the separate activities.
        View first = tab(main, R.id.sliding_tabs, R.id.viewpager, 0);
        waitText(first, "楷书入门十讲\n零基础学楷书，从执笔到成字。\n3集|320次播放\n");
        assertTrue(text(main).contains("楷书入门\n行书进阶\n"));
        refreshFailsThenLoadMore(list(first));
        View second = tab(main, R.id.sliding_tabs, R.id.viewpager, 1);
        waitText(second, "行书进阶课\n从楷到行的过渡。\n2集|42次播放\n");
        list(second).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(402L, started().getLongExtra("blogId", 0));
    }

    @Test
    public void forumListByCategoryOpensThePostAndItsAuthor() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.blogLayout).performClick();
        View latest = tab(main, R.id.sliding_tabs, R.id.viewpager, 0);
        waitText(latest, "练字第一百天");
        assertTrue(text(main).contains("最新\n作品\n说说\n视频\n合集\n"));
        View row = list(latest).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("今日临《多宝塔碑》", ((TextView) row.findViewById(R.id.titleTv)).getText().toString());
        // 两张图一样宽
        int w1 = row.findViewById(R.id.imageList1).getWidth();
        assertTrue(w1 > 0);
        assertEquals(w1, row.findViewById(R.id.imageList2).getWidth());
        // The row click and the author click each queue one intent, read in that order by the two
        // started() calls.
        row.performClick();
        assertEquals(501L, started().getLongExtra("blogId", 0));
        row.findViewById(R.id.userInfoLayout).performClick();
        Intent author = started();
        assertEquals("com.midato.darenshe.activity.PersonalActivity", author.getComponent().getClassName());
        assertEquals(2L, author.getLongExtra("userId", 0));

        View works = tab(main, R.id.sliding_tabs, R.id.viewpager, 1);
        waitText(works, "今日临《多宝塔碑》");
        assertFalse(texts(works).contains("练字第一百天"));
        refreshFailsThenLoadMore(list(works));
    }

    @Test
    public void deletingOwnPostAfterTheConfirmDialog() throws Exception {
        // Logged in as this user, only that user's own posts show a delete button: row 0 shows one
        // and row 1 does not.
        login("13800000001", "123456");
        MainActivity main = startMain();
        main.findViewById(R.id.blogLayout).performClick();
        View works = tab(main, R.id.sliding_tabs, R.id.viewpager, 1);
        waitText(works, "行书作品一幅");
        LRecyclerView list = list(works);
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.deleteBtn).getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.deleteBtn).getVisibility());

        // Tab 4 is the fifth label, 合集.
        View groups = tab(main, R.id.sliding_tabs, R.id.viewpager, 4);
        waitText(groups, "我的临帖合集");
        list = list(groups);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.deleteBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("删除后不能恢复噢，确定要删除吗"));
        dialog.findViewById(R.id.okBtn).performClick();
        // An empty shown string is contained in every string, so this waits only for the deleted
        // title to disappear.
        waitText(groups, "", "我的临帖合集");
        assertTrue(ShadowToast.showedToast("删除成功"));
        assertFalse(dialog.isShowing());
        // The server side is checked too: the blogs table must no longer hold the row with id 506.
        assertFalse(StubServer.rows("blogs").toString().contains("\"id\":506"));
        // 刷新后这一类没有帖子了
        pull(list);
        // After the pull the category has no posts left, so the list's no-data layout must become
        // visible.
        shows(groups.findViewById(R.id.noDataLayout));
    }

    @Test
    public void forumListPagesBy20StopsAtTheLastPageAndLoadsAgainAfterARefresh() throws Exception {
        // With the 25 new posts the latest tab holds 32 posts: the first page gives 20, and a
        // short second page of 12 gives 32, which marks the last page.
        for (int i = 1; i <= 25; i++) {
            post("新帖" + i);
        }
        MainActivity main = startMain();
        main.findViewById(R.id.blogLayout).performClick();
        LRecyclerView list = list(tab(main, R.id.sliding_tabs, R.id.viewpager, 0));
        rows(list, 20);
        scrollToEnd(list);
        rows(list, 32);
        // 最后一页之后再滑到底：不再请求(服务器这时已多了一页)
        for (int i = 26; i <= 35; i++) {
            post("新帖" + i);
        }
        scrollToEnd(list);
        // The sleep and idle give any stray load-more request time to finish; the count staying at
        // 32 shows none was made, although ten more posts now exist.
        Thread.sleep(500);
        idle();
        assertEquals(32, list.getAdapter().getItemCount());
        // The list is scrolled back to the top first, because pull() drags down from the top of
        // the list.
        list.scrollToPosition(0);
        idle();
        pull(list);
        // After the refresh there are 42 posts: the pages give 20, then 40, then 42, and the
        // newest, 新帖35, comes first.
        rows(list, 20);
        assertEquals("新帖35", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.titleTv)).getText().toString());
        scrollToEnd(list);
        rows(list, 40);
        scrollToEnd(list);
        rows(list, 42);
    }

    @Test
    public void settingChecksForAnUpdate() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.mineLayout).performClick();
        idle();
        main.findViewById(R.id.settingLayout).performClick();
        Activity setting = next();
        // The latest dialog is captured before the click so the wait can detect a new one by
        // identity.
        final AlertDialog atStart = ShadowAlertDialog.getLatestAlertDialog();
        setting.findViewById(R.id.checkUpdateLayout).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != atStart;
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本:1.1.0", shadowOf(dialog).getTitle().toString());
        // 没有系统自带的浏览器：由装着的浏览器打开下载页
        browser(Constants.FILE_HOST + "darenshe-1.1.0.apk");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Constants.FILE_HOST + "darenshe-1.1.0.apk", started().getDataString());

        // With the installed version code raised to 2, the same check ends in the up-to-date
        // toast. The latest dialog still being the earlier one shows that no new dialog opened.
        shadowOf(setting.getPackageManager()).getInternalMutablePackageInfo(setting.getPackageName()).versionCode = 2;
        setting.findViewById(R.id.checkUpdateLayout).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "已经是最新版本了".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void mineTabSharesTheApp() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.mineLayout).performClick();
        idle();
        main.findViewById(R.id.shareLayout).performClick();
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A chooser carries the real share intent in EXTRA_INTENT, so the SEND action and text are
        // read from there.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("【书法社】"));
        assertTrue(text.endsWith(" " + Constants.FILE_HOST + "darenshe-1.1.0.apk"));
    }

    private static void shows(final View v) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return v.getVisibility() == View.VISIBLE;
            }
        });
    }

    private static void idle() {
        // Runs every task queued on the main looper, so posted layout passes and callbacks finish
        // before the next lookup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 等到界面出现某段文字(且不再有 gone) */
    private static void waitText(final Object screen, final String shown, final String... gone) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Activities go through AppTest's text() and any other object is treated as a
                // View, so passing something else would throw ClassCastException.
                String s = screen instanceof Activity ? text((Activity) screen) : texts((View) screen);
                // Any gone string still present fails this poll, even if the shown text is already
                // there.
                for (String g : gone) {
                    if (s.contains(g)) {
                        return false;
                    }
                }
                return s.contains(shown);
            }
        });
    }

    /** App最近启动的Intent */
    private static Intent started() throws Exception {
        // A one-element array lets the anonymous Callable hand back its result. Each poll pops one
        // intent, and the loop stops at the first non-null one.
        final Intent[] intent = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return intent[0] != null;
            }
        });
        return intent[0];
    }

    /** 一个视图里可见的文字，一行一个 */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        // An invisible or gone view skips its whole subtree. An empty TextView still adds a bare
        // newline, which tests use to detect empty fields.
        if (v.getVisibility() == View.VISIBLE) {
            if (v instanceof TextView) {
                sb.append(((TextView) v).getText()).append('\n');
            }
            // Children are walked depth-first in child order, so lines follow the view tree, not
            // screen position.
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    sb.append(texts(((ViewGroup) v).getChildAt(i)));
                }
            }
        }
        return sb.toString();
    }

    /** ViewPager第i页的视图(按位置找) */
    private static View page(ViewPager pager, int i) throws Exception {
        for (int k = 0; k < pager.getChildCount(); k++) {
            // ViewPager child order does not follow page index, but page i is laid out at left = i
            // * width; with a width of 480, page 2 sits at 960.
            if (pager.getChildAt(k).getLeft() == i * pager.getWidth()) {
                return pager.getChildAt(k);
            }
        }
        // fail throws an AssertionError, so the null below is never returned.
        fail("no page " + i);
        return null;
    }

    /** 轮播滑到第i张 */
    private static View banner(MainActivity main, int i) throws Exception {
        ViewPager pager = (ViewPager) main.findViewById(R.id.bannerPager);
        // Jumping without smooth scroll and then idling gives the page its final left offset
        // before page() looks for it.
        pager.setCurrentItem(i, false);
        idle();
        return page(pager, i);
    }

    /** 点第i个标签，返回它的页 */
    private static View tab(final Activity a, final int tabsId, int pagerId, final int i) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                TabLayout tabs = (TabLayout) a.findViewById(tabsId);
                // Tabs may only be added after data loads, so the wait holds until the tab layout
                // exists and has more than i tabs.
                return tabs != null && tabs.getTabCount() > i;
            }
        });
        ((TabLayout) a.findViewById(tabsId)).getTabAt(i).select();
        idle();
        return page((ViewPager) a.findViewById(pagerId), i);
    }

    private static LRecyclerView list(View page) {
        return (LRecyclerView) page.findViewById(R.id.recyclerView);
    }

    /** 在列表顶部下拉后松手 */
    private static void pull(LRecyclerView list) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // y runs 10, 160, 310, 310 at x = 50: a 300-pixel downward drag from near the top,
            // then a release.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 50, 10 + 150 * Math.min(i, 2), 0));
        }
    }

    /** 墨香在别处发了一条说说 */
    private static void post(String title) throws Exception {
        // The title is spliced into the JSON unescaped, so it must not contain a quote or
        // backslash.
        call("POST", "v1/blog/create", "{\"type\":\"FEELING\",\"title\":\"" + title + "\"}", token("13800000001", "123456"));
    }

    /** 登录拿到的 token */
    private static String token(String phone, String password) throws Exception {
        // Logs in with a null token and reads the token field of the JSON reply; a reply without
        // that field would throw NullPointerException.
        return ApiManager.GSON.fromJson(call("POST", "v1/user/login", "{\"loginName\":\"" + phone
                + "\",\"password\":\"" + password + "\",\"loginUserType\":\"APP\"}", null), JsonObject.class)
                .get("token").getAsString();
    }

    /** 滑到最后一项(之后列表自己决定要不要加载下一页) */
    private static void scrollToEnd(LRecyclerView list) {
        // The 100000-pixel scroll is far larger than any list here, so it always lands on the last
        // item; idling then lets the list's load-more logic run.
        list.scrollBy(0, 100000);
        idle();
    }

    /** 等到列表有n条帖子 */
    private static void rows(final LRecyclerView list, final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The wait needs an exact count, so a list that overshoots n never satisfies it.
                return list.getAdapter().getItemCount() == n;
            }
        });
    }

}
