/*
 * Tests the search screens and the shop tab against StubServer. SearchActivity is reached from the
 * home, video, course and article entries, and SearchProductActivity from the shop; the shop's
 * product lists show two products per row and load in pages. Result pages are found by their view
 * class inside the search ViewPager. texts collects visible strings recursively, so chips and
 * pages can be compared with plain lists. products filters the server's products rows by title,
 * and assertPaged and names compare those titles with what the list adapter binds. The keyword
 * history checked in later steps depends on the order of the earlier searches in the same test.
 */
package com.midato.darenshe;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.JsonObject;
import com.midato.darenshe.activity.MainActivity;
import com.midato.darenshe.activity.SearchActivity;
import com.midato.darenshe.activity.SearchProductActivity;
import com.midato.darenshe.view.ArticleListViewForSearch;
import com.midato.darenshe.view.BlogListViewForSearch;
import com.midato.darenshe.view.CopybookListViewForSearch;
import com.midato.darenshe.view.CourseListViewForSearch;
import com.midato.darenshe.view.UserListViewForSearch;
import com.midato.darenshe.view.VideoListViewForSearch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchShopTest extends AppTest {

    @Test
    public void searchFromEachEntryWithHotWordsHistoryAndSixTabs() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.searchLayout).performClick();
        SearchActivity s = next();
        // The home entry's hint is 兰亭集序, and its history layout starts empty.
        assertEquals("兰亭集序", ((EditText) s.findViewById(R.id.searchEdit)).getHint().toString());
        waitFor(chipsShown(s, R.id.hotKeywordLayout));
        assertEquals(Arrays.asList("兰亭集序", "颜真卿", "楷书", "毛笔", "宣纸"), chips(s, R.id.hotKeywordLayout));
        assertEquals(0, chips(s, R.id.hisKeywordLayout).size());
        // 空关键字搜首页推荐的热词，各页按选中时的关键字搜
        s.findViewById(R.id.searchBtn).performClick();
        // An empty keyword searches the recommended hot word, so the copybook page must list 兰亭集序
        // results.
        waitPage(s, CopybookListViewForSearch.class, "兰亭集序");
        refreshFailsThenLoadMore(results(s, CopybookListViewForSearch.class));
        ((TabLayout) s.findViewById(R.id.tabLayout)).getTabAt(2).select();
        waitPage(s, ArticleListViewForSearch.class, "王羲之与《兰亭集序》的故事");
        refreshFailsThenLoadMore(results(s, ArticleListViewForSearch.class));
        ((TabLayout) s.findViewById(R.id.tabLayout)).getTabAt(4).select();
        waitPage(s, BlogListViewForSearch.class, "临《兰亭集序》局部");
        refreshFailsThenLoadMore(results(s, BlogListViewForSearch.class));
        ((TabLayout) s.findViewById(R.id.tabLayout)).getTabAt(5).select();
        // Tab 5 is selected before 临池客 is typed, so the user page is searched with the new
        // keyword.
        search(s, "临池客");
        waitPage(s, UserListViewForSearch.class, "临池客");
        refreshFailsThenLoadMore(results(s, UserListViewForSearch.class));

        main.findViewById(R.id.videoTitle).performClick();
        // The video entry first opens a screen whose searchBtn starts a second SearchActivity,
        // this one with the hint 搜索视频.
        next().findViewById(R.id.searchBtn).performClick();
        s = next();
        assertEquals("搜索视频", ((EditText) s.findViewById(R.id.searchEdit)).getHint().toString());
        search(s, "行书");
        waitPage(s, VideoListViewForSearch.class, "行书连笔技巧");
        refreshFailsThenLoadMore(results(s, VideoListViewForSearch.class));

        tab(main, R.id.courseLayout).findViewById(R.id.searchBtn).performClick();
        s = next();
        // History is newest first: 行书, 临池客 and 兰亭集序 are the keywords searched so far in this test,
        // including the one taken from the hint.
        assertEquals(Arrays.asList("行书", "临池客", "兰亭集序"), chips(s, R.id.hisKeywordLayout));
        s.findViewById(R.id.searchBtn).performClick();
        // From this entry an empty search is refused with the 请输入搜索内容 toast.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        waitFor(chipsShown(s, R.id.hotKeywordLayout));
        chip(s, R.id.hotKeywordLayout, "楷书").performClick();
        waitPage(s, CourseListViewForSearch.class, "楷书入门十讲");
        refreshFailsThenLoadMore(results(s, CourseListViewForSearch.class));
        // Tapping the 楷书 chip must leave the pager on item 1, the course page for this entry.
        assertEquals(1, ((ViewPager) s.findViewById(R.id.viewPager)).getCurrentItem());
        search(s, "毛笔");
        // These two searches put 毛笔 and 颜真卿 at the head of the history that the article entry
        // checks.
        search(s, "颜真卿");

        main.findViewById(R.id.articleTitle).performClick();
        next().findViewById(R.id.searchBtn).performClick();
        s = next();
        assertEquals("搜索文章", ((EditText) s.findViewById(R.id.searchEdit)).getHint().toString());
        // Five keywords are shown, newest first, and 兰亭集序, the oldest, is no longer among them.
        assertEquals(Arrays.asList("颜真卿", "毛笔", "楷书", "行书", "临池客"), chips(s, R.id.hisKeywordLayout));
        chip(s, R.id.hisKeywordLayout, "毛笔").performClick();
        waitPage(s, ArticleListViewForSearch.class, "毛笔的选购与保养");
    }

    @Test
    public void shopTabListsEachModuleTwoPerRowPaged() throws Exception {
        MainActivity main = startMain();
        View shop = tab(main, R.id.shoppingLayout);
        TabLayout tabs = (TabLayout) shop.findViewById(R.id.sliding_tabs);
        ViewPager pager = (ViewPager) shop.findViewById(R.id.viewpager);
        // The shop's tabs fill in after a load, so the test waits for a non-empty TabLayout before
        // reading titles.
        waitFor(tabsShown(main));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals(Arrays.asList("毛笔", "宣纸", "墨汁", "砚台"), titles);
        // Pager child 0 is the first module's page, 毛笔, and child 1 is 宣纸.
        LRecyclerView list = (LRecyclerView) pager.getChildAt(0).findViewById(R.id.recyclerView);
        assertPaged(list, products("毛笔"));
        tabs.getTabAt(1).select();
        assertPaged((LRecyclerView) pager.getChildAt(1).findViewById(R.id.recyclerView), products("宣纸"));
        refreshFailsThenLoadMore((LRecyclerView) pager.getChildAt(1).findViewById(R.id.recyclerView));
    }

    @Test
    public void productSearchWithHotWordsHistoryAndPaging() throws Exception {
        MainActivity main = startMain();
        View shop = tab(main, R.id.shoppingLayout);
        shop.findViewById(R.id.searchLayout).performClick();
        SearchProductActivity p = next();
        assertEquals("吉他", ((EditText) p.findViewById(R.id.searchEdit)).getHint().toString());
        waitFor(chipsShown(p, R.id.hotKeywordLayout));
        assertEquals(0, chips(p, R.id.hisKeywordLayout).size());
        chip(p, R.id.hotKeywordLayout, "毛笔").performClick();
        // The 毛笔 chip must yield the same products as the shop tab, paged the same way.
        assertPaged((LRecyclerView) p.findViewById(R.id.recyclerView), products("毛笔"));
        // 再搜一次，下一页一时请求失败：再滑到底时接着加载
        chip(p, R.id.hotKeywordLayout, "毛笔").performClick();
        final LRecyclerView list = (LRecyclerView) p.findViewById(R.id.recyclerView);
        // 10 is the adapter item count of one full first page: 20 products at two a row.
        nextPageAfterAFailure(list, 10);
        // 又搜一次失败，旧结果还在：滑到底时从第一页重搜
        StubServer.stop();
        // With the server stopped this third search fails and the old results stay. After
        // serverBack, a small scroll up and a large one down must settle at 10 items, a fresh
        // first page, not appended rows.
        chip(p, R.id.hotKeywordLayout, "毛笔").performClick();
        serverBack();
        list.scrollBy(0, -1);
        list.scrollBy(0, 100000);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 10;
            }
        });
        // 空关键字搜推荐词，没有商品
        ((EditText) p.findViewById(R.id.searchEdit)).setText("");
        p.findViewById(R.id.searchBtn).performClick();
        // An empty keyword searches the hint word, finds no products and ends in the 未搜到相关歌谱
        // toast, with the keyword layout still visible.
        waitFor(toast("未搜到相关歌谱"));
        assertEquals(View.VISIBLE, p.findViewById(R.id.keywordLayout).getVisibility());

        shop.findViewById(R.id.searchLayout).performClick();
        p = next();
        // The history holds the hint word 吉他 first, then 毛笔, which appears only once despite three
        // searches.
        assertEquals(Arrays.asList("吉他", "毛笔"), chips(p, R.id.hisKeywordLayout));
    }

    @Test
    public void tappingEitherProductOfARowOpensItsItemPage() throws Exception {
        MainActivity main = startMain();
        ViewPager pager = (ViewPager) tab(main, R.id.shoppingLayout).findViewById(R.id.viewpager);
        waitFor(tabsShown(main));
        final LRecyclerView list = (LRecyclerView) pager.getChildAt(0).findViewById(R.id.recyclerView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getLayoutManager().findViewByPosition(0) != null;
            }
        });
        View row = list.getLayoutManager().findViewByPosition(0);
        // 没有能打开商品页的应用：什么也不打开
        row.findViewById(R.id.layout1).performClick();
        // With nothing able to open the product address, the tap still shows a dialog but starts
        // no activity.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The second 毛笔 product fills the right half of row 0, so its taobaoId builds the address
        // that layout2 must open.
        String url = "https://item.taobao.com/item.htm?id=" + products("毛笔").get(1).get("taobaoId").getAsString();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        // Registering a ResolveInfo for exactly this VIEW intent lets the package manager find a
        // handler for the address.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        row.findViewById(R.id.layout2).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(url, opened.getDataString());
        // clicked is taken after the second tap, and the 4500 ms wall-clock wait covers the 4 s
        // timer started by each tap.
        final long clicked = System.currentTimeMillis();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // 加载框由计时线程在 4 秒后关掉（真实时间，等两次点击的计时都走完）
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() - clicked > 4500;
            }
        });
        assertFalse(loading.isShowing());
    }

    /** Clicks a bottom tab and gives back the view of the fragment it shows. */
    private static View tab(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // Idling lets the fragment transaction commit before R.id.content is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getFragmentManager().findFragmentById(R.id.content).getView();
    }

    private static void search(SearchActivity s, String keyword) {
        ((EditText) s.findViewById(R.id.searchEdit)).setText(keyword);
        s.findViewById(R.id.searchBtn).performClick();
    }

    /** Waits until the result page of that kind shows the text. */
    private static void waitPage(final SearchActivity s, final Class<?> page, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ViewGroup pager = (ViewGroup) s.findViewById(R.id.viewPager);
                for (int i = 0; i < pager.getChildCount(); i++) {
                    // Only the first pager child of that class is checked; the wait keeps
                    // returning false until such a page exists.
                    if (page.isInstance(pager.getChildAt(i))) {
                        return texts(pager.getChildAt(i)).contains(text);
                    }
                }
                return false;
            }
        });
    }

    /** The result list of that kind. */
    private static LRecyclerView results(SearchActivity s, Class<?> page) {
        ViewGroup pager = (ViewGroup) s.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (page.isInstance(pager.getChildAt(i))) {
                return (LRecyclerView) pager.getChildAt(i).findViewById(R.id.recyclerView);
            }
        }
        // Null if no pager child of that class has been created yet.
        return null;
    }

    private static List<String> texts(View v) {
        List<String> list = new ArrayList<>();
        // Only a visible TextView adds its own text, but children are visited regardless of the
        // parent's visibility, so text inside a hidden group still counts.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            list.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                list.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return list;
    }

    private static List<String> chips(Activity a, int layout) {
        return texts(a.findViewById(layout));
    }

    private static Callable<Boolean> chipsShown(final Activity a, final int layout) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // True once the layout has any child, meaning the chips have been added.
                return ((ViewGroup) a.findViewById(layout)).getChildCount() > 0;
            }
        };
    }

    private static Callable<Boolean> tabsShown(final MainActivity main) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return ((TabLayout) main.findViewById(R.id.sliding_tabs)).getTabCount() > 0;
            }
        };
    }

    private static View chip(Activity a, int layout, String text) {
        ViewGroup flow = (ViewGroup) a.findViewById(layout);
        for (int i = 0; i < flow.getChildCount(); i++) {
            // Each chip holds its text in a child with id tv, and that TextView is returned. A
            // text with no chip fails with an AssertionError naming it.
            View tv = flow.getChildAt(i).findViewById(R.id.tv);
            if (((TextView) tv).getText().toString().equals(text)) {
                return tv;
            }
        }
        throw new AssertionError(text);
    }

    private static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    /** The stand-in's products whose title holds the keyword, in its order. */
    private static List<JsonObject> products(String keyword) {
        List<JsonObject> list = new ArrayList<>();
        // The server's row order is kept, which is the order the lists are expected to show.
        for (JsonObject p : StubServer.rows("products")) {
            if (p.get("title").getAsString().contains(keyword)) {
                list.add(p);
            }
        }
        return list;
    }

    /** First page of 20 (two a row), then after a scroll to the last row the rest, none twice. */
    private static void assertPaged(final LRecyclerView list, List<JsonObject> expected) throws Exception {
        final List<String> all = new ArrayList<>();
        for (JsonObject p : expected) {
            all.add(p.get("title").getAsString());
        }
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return names(list).size() > 0;
            }
        });
        // The first page holds the first min(20, n) titles, in half as many rows rounded up. For
        // example, 13 products give 13 names in 7 rows.
        assertEquals(all.subList(0, Math.min(20, all.size())), names(list));
        assertEquals((Math.min(20, all.size()) + 1) / 2, list.getAdapter().getItemCount());
        // Only when more than 20 exist does it scroll far down for the rest. It then requires the
        // complete list in order, so a repeated or skipped product fails.
        if (all.size() > 20) {
            list.scrollBy(0, 100000);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return names(list).size() > 20;
                }
            });
            assertEquals(all, names(list));
        }
    }

    /** The product names of a list in row order, each row bound through the list's own adapter. */
    private static List<String> names(RecyclerView list) {
        // Positions are taken from the adapter wrapped by LRecyclerViewAdapter, not from the
        // wrapper itself.
        RecyclerView.Adapter a = ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < a.getItemCount(); i++) {
            // A fresh holder is created and bound for every position, so names are read even for
            // rows that are off screen.
            RecyclerView.ViewHolder h = a.createViewHolder(list, 0);
            a.bindViewHolder(h, i);
            names.add(((TextView) h.itemView.findViewById(R.id.nameTv1)).getText().toString());
            // A row's second name is counted only when layout2 is visible, so a row holding one
            // product adds one name.
            if (h.itemView.findViewById(R.id.layout2).getVisibility() == View.VISIBLE) {
                names.add(((TextView) h.itemView.findViewById(R.id.nameTv2)).getText().toString());
            }
        }
        return names;
    }
}
