package com.midato.darenshe;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.JsonObject;
import com.midato.darenshe.activity.LoginActivity;
import com.midato.darenshe.activity.MainActivity;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.service.UserService;
import com.midato.darenshe.util.Constants;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the server stand-in runs in-process on the app's address, reset to its seed
 * before each test, and the app's singletons start fresh (they keep the first Activity they are given).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Each class listed must declare a static field named instance. A rename makes clearSingletons
     * throw, and every test fails.
     */
    private static final String[] SINGLETONS = {"api.ApiManager", "service.UserService", "service.QiniuFileService",
            "service.AliImService", "util.ImageHelper", "util.FfmpegService", "audioplayer.AudioPlayer",
            "audioplayer.SharePreferrencUtils", "download.DownloadHelper", "download.DownloadPreferrencUtils"};

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        StubServer.reset();
        // Singletons keep the first Activity they are given. One left from the previous test would
        // point at a window that is gone.
        clearSingletons();
        // Granted up front so runtime permission checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Forgets the app's singletons, as a new process would (files and preferences stay). */
    protected static void clearSingletons() throws Exception {
        for (String name : SINGLETONS) {
            Field f = Class.forName("com.midato.darenshe." + name).getDeclaredField("instance");
            f.setAccessible(true);
            // The receiver is null because the field is static.
            f.set(null, null);
        }
    }

    /** Starts the program as Android does, and waits until the home tab has its data. */
    protected MainActivity startMain() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // 兰亭集序 is a seeded home-tab item, so its presence means the first load has
                // finished.
                return text(main).contains("兰亭集序");
            }
        });
        return main;
    }

    /** Logs in through the real login screen (the seeded users are in stubs/server/seed.json). */
    protected static void login(String phone, String password) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.loginNameEdit)).setText(phone);
        ((EditText) login.findViewById(R.id.pwdEdit)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return UserService.getInstance(login).isLogin();
            }
        });
    }

    /** Builds the activity that the app started last, from the Intent it started it with. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next() throws Exception {
        // Consumes the recorded start. With none recorded, intent is null and the next line
        // throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // Built from the same Intent, so its extras reach onCreate as they would on a device.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (server answers arrive on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // 20-second limit. The condition is checked before the limit, so a success in the last
        // round still counts.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Server answers are posted to the main looper from other threads; idling runs them
            // before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Gives those threads time to deliver without busy spinning.
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the window shows the text. */
    protected static void waitText(final Activity activity, final String part) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(activity).contains(part);
            }
        });
    }

    /**
     * Pulls the list to refresh while the server is down (the refresh fails, the rows stay), then with the
     * server back scrolls to the end: the list loads again from its first page, with no row twice.
     */
    protected static void refreshFailsThenLoadMore(LRecyclerView list) throws Exception {
        int rows = list.getAdapter().getItemCount();
        StubServer.stop();
        // Dragging down from y=10 to y=310 is the pull to refresh.
        swipe(list, 10, 310);
        // refreshing and loading are LRecyclerView's private flags, read here by reflection.
        waitFor(done(list, "refreshing"));
        StubServer.start();
        // Jumps to the end, then an upward drag triggers load-more.
        list.scrollBy(0, 100000);
        swipe(list, 310, 10);
        waitFor(done(list, "loading"));
        // Same count as before the refresh: the list loaded again from page one without any row
        // appearing twice.
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    private static void swipe(View v, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // y runs from, midpoint, to, to; for 10→310 that is 10, 160, 310, 310. All events
            // share one timestamp.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 50, fromY + (toY - fromY) * Math.min(i, 2) / 2, 0));
        }
    }

    /** True once the list's refresh or load-more indicator has ended. */
    private static Callable<Boolean> done(final LRecyclerView list, final String indicator) throws Exception {
        // The name must match the library's field exactly, or this throws NoSuchFieldException.
        final Field f = LRecyclerView.class.getDeclaredField(indicator);
        f.setAccessible(true);
        return new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !f.getBoolean(list);
            }
        };
    }

    /** All visible texts of a window, one per line. */
    protected static String text(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // Hidden or gone views are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts add no blank lines.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** Gives the requests sent while the server is stopped a second to fail, then starts it again. */
    protected static void serverBack() throws Exception {
        final long end = System.currentTimeMillis() + 1000;
        // A time condition inside waitFor keeps the main looper running through the second, which
        // a plain sleep would not.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
        StubServer.start();
    }

    /**
     * With the first page in (rows rows), the next page fails while the server is down; scrolling
     * to the end again loads it.
     */
    protected static void nextPageAfterAFailure(final LRecyclerView list, final int rows) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == rows;
            }
        });
        StubServer.stop();
        // Stepping back one pixel first makes the next jump a fresh scroll to the end, which
        // triggers load-more again.
        list.scrollBy(0, -1);
        list.scrollBy(0, 100000);
        serverBack();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Repeated every round until a row beyond the first page arrives.
                list.scrollBy(0, -1);
                list.scrollBy(0, 100000);
                return list.getAdapter().getItemCount() > rows;
            }
        });
    }

    /** A browser that opens this address is installed, the stock one is not; starting what is not installed fails. */
    protected static void browser(String url) {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        // Makes startActivity fail for any intent nothing resolves, such as one for the stock
        // browser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /** A user registered from elsewhere with this phone; gives back its login token. */
    protected static String newUser(String phone) throws Exception {
        // The server must have issued a captcha for this phone before register accepts it.
        call("POST", "v1/user/register/register-captcha-sms", "{\"phone\":\"" + phone + "\"}", null);
        return ApiManager.GSON.fromJson(call("POST", "v1/user/register", "{\"loginName\":\"" + phone + "\",\"nickname\":\"" + phone
                + "\",\"password\":\"123456\",\"captcha\":\"" + StubServer.captcha(phone) + "\"}", null), JsonObject.class)
                .get("token").getAsString();
    }

    /** Another user calls the server from elsewhere. */
    protected static String call(String method, String path, String json, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Constants.BASE_URL + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            // The server reads the login token from a header named token.
            c.setRequestProperty("token", token);
        }
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(json.getBytes("UTF-8"));
        }
        // getInputStream throws IOException on an error status, so a refused call fails the test.
        try (InputStream in = c.getInputStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body; an empty body makes it throw.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
