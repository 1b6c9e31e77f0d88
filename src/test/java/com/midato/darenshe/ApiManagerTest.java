/*
 * Checks that ApiManager reads the login token on each call, not once when it is built. The same
 * singleton first gets the server's refusal, which ApiHandleUtil turns into a toast, and after
 * login gets an unread count of 2.
 */
package com.midato.darenshe;

import android.app.Activity;

import com.midato.darenshe.api.ApiHandleUtil;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.bean.MessageNotRead;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import rx.Subscriber;

import static org.junit.Assert.assertEquals;

public class ApiManagerTest extends AppTest {

    /** The token is read when a call is made: before login the server refuses (shown as a toast), after it answers. */
    @Test
    public void callsCarryTheTokenOfTheMoment() throws Exception {
        Activity main = startMain();
        assertEquals("请先登录", unreadCount(main));
        login("13800000001", "123456");
        assertEquals(2, unreadCount(main));
    }

    private static Object unreadCount(final Activity activity) throws Exception {
        // The one-slot array lets the anonymous subscriber hand back either the toast text from
        // onError or the count from onNext; waitFor spins the main looper until one of them fills
        // the slot.
        final Object[] answer = new Object[1];
        ApiManager.getInstance(activity).getMessageNotReadCount(new Subscriber<MessageNotRead>() {
            public void onCompleted() {
            }

            public void onError(Throwable e) {
                ApiHandleUtil.httpException(e, activity, true);
                answer[0] = ShadowToast.getTextOfLatestToast();
            }

            public void onNext(MessageNotRead notRead) {
                answer[0] = notRead.getCount();
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return answer[0] != null;
            }
        });
        return answer[0];
    }
}
