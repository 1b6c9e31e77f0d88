/*
 * Drives MainActivity under Robolectric through its bottom tabs, a restart after login, the
 * settings screen and the version dialog, and checks what each step shows or starts. Each test
 * begins with startMain from AppTest and reads the window through text, toasts and Robolectric
 * shadows. Two tests call clearSingletons before a later startMain, so that start is not handed
 * objects left over from the first.
 */
package com.midato.darenshe;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midato.darenshe.activity.MainActivity;
import com.midato.darenshe.activity.SettingActivity;
import com.midato.darenshe.util.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    @Test
    public void switchesBetweenTheFiveTabs() throws Exception {
        final MainActivity main = startMain();
        // The two arrays run in parallel: tapping tabs[i] must bring shows[i] into the window
        // text. For example, the shopping tab at index 2 must show 砚台.
        int[] tabs = {R.id.blogLayout, R.id.courseLayout, R.id.shoppingLayout, R.id.mineLayout, R.id.homeLayout};
        final String[] shows = {"合集", "行书进阶", "砚台", "我的分群", "推荐字帖"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            final String expected = shows[i];
            // expected is copied into a final local so the anonymous Callable can read it, since i
            // changes on every pass.
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return text(main).contains(expected);
                }
            });
            // only the tapped tab is highlighted
            for (int tab : tabs) {
                // Child 1 of each tab layout is read as its label. Only the tapped tab may be
                // 0xFF202020 and every other must be 0xFF777777, so a highlight left over from the
                // previous tab fails the test.
                TextView label = (TextView) ((LinearLayout) main.findViewById(tab)).getChildAt(1);
                assertEquals(tab == tabs[i] ? 0xFF202020 : 0xFF777777, label.getCurrentTextColor());
            }
        }
    }

    @Test
    public void restartRestoresTheLoginAndShowsTheUnreadCount() throws Exception {
        startMain();
        login("13800000001", "123456");
        // The second MainActivity starts after clearSingletons, so the badge text of 2 has to come
        // through the restart.
        clearSingletons();
        final MainActivity main = startMain();
        final TextView badge = (TextView) main.findViewById(R.id.messageCountTv);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "2".equals(badge.getText().toString());
            }
        });
    }

    @Test
    public void quickTapsInTheSettingsShowTheChannelAndVersion() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.mineLayout).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.settingLayout).performClick();
        SettingActivity setting = next();
        // Six taps on contentLayout in a row must leave local1 as the latest toast.
        for (int i = 0; i < 6; i++) {
            setting.findViewById(R.id.contentLayout).performClick();
        }
        assertEquals("local1", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offersTheNewerVersionUntilCancelled() throws Exception {
        MainActivity main = startMain();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本:1.1.0", shadowOf(dialog).getTitle().toString());
        // 确定：没有系统自带的浏览器时由装着的浏览器打开下载页
        browser(Constants.FILE_HOST + "darenshe-1.1.0.apk");
        // The positive button must start an activity whose data is the apk address built from
        // Constants.FILE_HOST, the same address passed to browser just above.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Constants.FILE_HOST + "darenshe-1.1.0.apk", shadowOf(main).getNextStartedActivity().getDataString());
        // A second start raises the dialog again, and this time its negative button is pressed.
        startMain();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Resetting the shadow dialogs before the third start makes the final assertNull mean that
        // no new dialog was raised after the cancel.
        ShadowAlertDialog.reset();
        clearSingletons();
        assertTrue(text(startMain()).contains("推荐字帖"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
