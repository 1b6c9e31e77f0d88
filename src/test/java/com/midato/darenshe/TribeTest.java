/*
 * Drives the tribe screens end to end under Robolectric. Each test starts the main screen, moves
 * through it by clicking views, waits until the expected text has rendered, and checks both what
 * is shown and the rows kept by StubServer. The helpers find a tribe's join button by climbing up
 * from the row's name, send a real down/up touch pair, and wrap text checks in Callables for
 * waitFor to poll. Joining while logged out first opens LoginActivity, so each join flow goes tap,
 * login, then tap the same button again.
 */
package com.midato.darenshe;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.midato.darenshe.activity.BlogEditActivity;
import com.midato.darenshe.activity.LoginActivity;
import com.midato.darenshe.activity.MainActivity;
import com.midato.darenshe.activity.MyTribesActivity;
import com.midato.darenshe.activity.TribeActivity;
import com.midato.darenshe.activity.TribeSelectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static com.midato.darenshe.PublishTest.find;
import static com.midato.darenshe.PublishTest.openEditor;
import static com.midato.darenshe.PublishTest.until;
import static com.midato.darenshe.PublishTest.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F1 my tribes and all tribes with join/quit, F2 a tribe's posts, F3 picking a tribe for a post. */
public class TribeTest extends AppTest {

    @Test
    public void joinsAndQuitsTribesFromMyTribes() throws Exception {
        MainActivity main = startMain();
        MyTribesActivity tribes = openMyTribes(main);
        // Before login, the joined section shows only its empty placeholder, and the all-tribes
        // section follows it.
        assertTrue(text(tribes).contains("我加入的部落\n还没有加入任何部落\n全部部落\n"));
        // 未登录点“加入”：先去登录，回来按钮仍能点
        tap(careBtn(tribes, "硬笔书法", false));
        // A logged-out tap does not join; it starts LoginActivity instead.
        assertTrue(next() instanceof LoginActivity);
        login("13800000001", "123456");
        tap(careBtn(tribes, "硬笔书法", false));
        until(careBtn(tribes, "硬笔书法", false), "已加入");
        // The test expects 硬笔书法 to be tribe 3 and the logged-in number to be user 2 in the stub
        // table.
        assertTrue(member(3));

        // 再进：我的部落在列表头里，人数跟着变；在列表头里退出“楷书研习社”
        tribes = openMyTribes(main);
        // User 2 already belongs to 楷书研习社, so it shows 2 members, while 硬笔书法 counts the member
        // just added.
        waitFor(hasText(tribes, "我加入的部落\n楷书研习社\n1个帖子   2个成员\n已加入\n硬笔书法\n0个帖子   1个成员\n已加入\n全部部落\n"));
        // Passing inHeader true targets the header copy of the row, not the copy in the all-tribes
        // list.
        tap(careBtn(tribes, "楷书研习社", true));
        until(careBtn(tribes, "楷书研习社", true), "加入");
        // A row missing for tribe 1 shows that quitting reached the server, so 楷书研习社 is tribe 1
        // here.
        assertFalse(member(1));
        tribes = openMyTribes(main);
        // After the quit, 楷书研习社 drops back into the all-tribes list with 1 member and a 加入 button.
        waitFor(hasText(tribes, "我加入的部落\n硬笔书法\n0个帖子   1个成员\n已加入\n全部部落\n楷书研习社\n1个帖子   1个成员\n加入\n"));
    }

    @Test
    public void aTribeRowOpensItsPosts() throws Exception {
        MyTribesActivity tribes = openMyTribes(startMain());
        refreshFailsThenLoadMore((LRecyclerView) tribes.findViewById(R.id.recyclerView));
        show(tribes, "楷书研习社").performClick();
        TribeActivity tribe = next();
        waitFor(hasText(tribe, "今日临《多宝塔碑》"));
        refreshFailsThenLoadMore((LRecyclerView) tribe.findViewById(R.id.recyclerView));
        // Even after the refresh and load-more round, the tribe's list must not contain 行书作品一幅.
        assertFalse(text(tribe).contains("行书作品一幅"));
    }

    @Test
    public void onlyAJoinedTribeCanBePickedForAPost() throws Exception {
        BlogEditActivity edit = openEditor(startMain(), R.id.mineLayout, R.id.worksBtn);
        edit.findViewById(R.id.tribeSelectLayout).performClick();
        // The editor opens the picker for a result. The shadow hands back that intent and its
        // request code so the picker can be built by hand and its answer fed back.
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(TribeSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Building the picker from the captured intent gives it the same extras the editor sent.
        Activity select = Robolectric.buildActivity(TribeSelectActivity.class, pick.intent).setup().get();

        // 没加入的部落不能选
        show(select, "行草爱好者").performClick();
        // Picking a tribe the user has not joined shows this dialog and leaves the picker open.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(find(dialog.getWindow().getDecorView(), "请先加入该部落", false));
        assertFalse(select.isFinishing());
        refreshFailsThenLoadMore((LRecyclerView) select.findViewById(R.id.recyclerView));
        // 先登录再加入，加入后再选，回到发帖页
        TextView join = careBtn(select, "行草爱好者", false);
        tap(join);
        assertTrue(next() instanceof LoginActivity);
        login("13800000001", "123456");
        tap(join);
        until(join, "已加入");
        show(select, "行草爱好者").performClick();
        // Picking a tribe the user has joined finishes the picker with a result.
        assertTrue(select.isFinishing());
        // The two activities were built separately, so the picker's result code and intent are
        // passed to the editor's onActivityResult by hand.
        shadowOf(edit).callOnActivityResult(pick.requestCode, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("行草爱好者", ((TextView) edit.findViewById(R.id.tribeNameTv)).getText().toString());
    }

    /** 我的 tab →“我的分群” */
    private static MyTribesActivity openMyTribes(MainActivity main) throws Exception {
        main.findViewById(R.id.mineLayout).performClick();
        // Running the queued main-looper work lets the tab switch finish before the next click.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.downloadLayout).performClick();
        MyTribesActivity tribes = next();
        // The screen counts as loaded once the all-tribes header is followed by its first row,
        // 楷书研习社.
        waitFor(hasText(tribes, "全部部落\n楷书研习社"));
        return tribes;
    }

    /** 列表头（我加入的）或全部部落里（列表头之后）该部落那一行的加入按钮 */
    private static TextView careBtn(Activity activity, String name, boolean inHeader) {
        View row = find(activity.findViewById(inHeader ? R.id.myTribesLayout : R.id.recyclerView), name, !inHeader);
        // The loop climbs from the name's view to the first ancestor that holds a careBtn. That
        // ancestor is the row, so the button returned belongs to the named tribe.
        while (row.findViewById(R.id.careBtn) == null) {
            row = (View) row.getParent();
        }
        return (TextView) row.findViewById(R.id.careBtn);
    }

    /** 手指点一下（不可点的视图不响应） */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // Sending DOWN then UP at (1,1), 50 ms apart, goes through the view's own touch handling.
        // Unlike performClick, a view that is not clickable therefore ignores it.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Idling runs whatever the click handler posted before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Callable<Boolean> hasText(final Activity activity, final String part) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // The check rereads the activity's text on every poll, so waitFor sees updates
                // that arrive later.
                return text(activity).contains(part);
            }
        };
    }

    private static boolean member(int tribeId) {
        // The match works on the table's serialized text, so it relies on tribeId coming before
        // userId and on userId 2 closing the object.
        return StubServer.rows("tribeUsers").toString().contains("\"tribeId\":" + tribeId + ",\"userId\":2}");
    }
}
