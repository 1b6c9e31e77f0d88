/*
 * Drives the account screens end to end under Robolectric. Each test builds activities the way the
 * app starts them, types into their fields and clicks their buttons. It then checks the toasts,
 * the user UserService holds, the files left on disk and the StubServer rows. AppTest resets the
 * server data and clears the app's singletons before every test, so the ids here come from the
 * seed: the phone ending 01 is user 2 and the one ending 02 is user 3. Server answers arrive on
 * other threads, so every check after a request goes through waitFor, waitForToast or waitText.
 */
package com.midato.darenshe;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.midato.darenshe.activity.ForgetPwdActivity;
import com.midato.darenshe.activity.ForgetResetPwdActivity;
import com.midato.darenshe.activity.LoginActivity;
import com.midato.darenshe.activity.MainActivity;
import com.midato.darenshe.activity.RegisterActivity;
import com.midato.darenshe.activity.SettingActivity;
import com.midato.darenshe.service.UserService;
import com.midato.darenshe.util.SdcardUtil;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    /** B1: Mine → header → login; the login is kept, the form pre-filled, and a restart restores it. */
    @Test
    public void logsInFromTheMineTab() throws Exception {
        MainActivity main = openMine();
        LoginActivity login = openLogin(main);
        type(login, R.id.loginNameEdit, "13800000001");
        type(login, R.id.pwdEdit, "123456");
        login.findViewById(R.id.loginBtn).performClick();
        waitForToast("登录成功");
        // A successful login closes the login screen right after its toast.
        assertTrue(login.isFinishing());
        waitText(main, "墨香");
        String token = UserService.getInstance(main).getToken();
        // The token saved in the user-info directory must equal, byte for byte as UTF-8, the token
        // UserService holds in memory.
        assertEquals(token, read("token"));
        assertTrue(new File(SdcardUtil.userInfoDir, "loginInfo").exists());
        // 账号、密码与登录凭据在别的应用读写不到的内部目录，外部存储上没有
        assertTrue(new File(main.getFilesDir(), "userinfo/user_p").exists());
        assertFalse(new File(main.getExternalFilesDir(null), "userinfo/user_p").exists());

        // A fresh login screen with nothing typed must show the last phone and password, so they
        // come from storage and not from the earlier activity.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13800000001", field(again, R.id.loginNameEdit));
        assertEquals("123456", field(again, R.id.pwdEdit));

        // Clearing the singletons acts like a process restart that keeps the files, so the Mine
        // tab must rebuild the session of user 2 from disk.
        clearSingletons();
        main = openMine();
        waitText(main, "墨香");
        assertEquals(2L, (long) UserService.getInstance(main).getCurrentLoginUser().getId());
    }

    /** B2: QQ sign-in; a cancelled or failed authorization takes the overlay down, a token logs in. */
    @Test
    public void logsInWithQq() throws Exception {
        MainActivity main = openMine();
        LoginActivity login = openLogin(main);
        View loading = login.findViewById(R.id.loadingLayout);

        // Neither a cancelled result nor an OK result without data carries a token, so both must
        // end with the overlay hidden and nobody logged in.
        answerQq(login, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, loading.getVisibility());
        answerQq(login, Activity.RESULT_OK, null);
        assertEquals(View.GONE, loading.getVisibility());
        assertFalse(UserService.getInstance(main).isLogin());

        // With an access_token in the result, the overlay stays up while the app exchanges the
        // token with the server and comes down after the success toast; the seeded QQ account is
        // user 4.
        answerQq(login, Activity.RESULT_OK, "qq-token-seed");
        assertEquals(View.VISIBLE, loading.getVisibility());
        waitForToast("登录成功");
        assertEquals(View.GONE, loading.getVisibility());
        assertTrue(login.isFinishing());
        assertEquals(4L, (long) UserService.getInstance(main).getCurrentLoginUser().getId());
        waitText(main, "临池客");
    }

    /** B3: register with the SMS captcha (back from the form leaves one login screen), then logged in. */
    @Test
    public void registersWithAnSmsCaptcha() throws Exception {
        MainActivity main = openMine();
        LoginActivity login = openLogin(main);
        login.findViewById(R.id.registerBtn).performClick();
        // Opening registration finishes the login screen, so backing out of the form must start a
        // new login screen, which next() then picks up.
        assertTrue(login.isFinishing());
        RegisterActivity register = next();
        register.findViewById(R.id.backImage).performClick();
        assertTrue(register.isFinishing());
        login = next();
        login.findViewById(R.id.registerBtn).performClick();
        register = next();

        // A 10-digit number is refused locally with a toast before any request is sent; the
        // 11-digit one starts the countdown at 60 seconds and disables the button.
        type(register, R.id.loginNameEdit, "1390000999");
        register.findViewById(R.id.getCaptchaBtn).performClick();
        assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.loginNameEdit, "13900009999");
        register.findViewById(R.id.getCaptchaBtn).performClick();
        assertEquals("60秒后重发", field(register, R.id.getCaptchaBtn));
        assertFalse(register.findViewById(R.id.getCaptchaBtn).isEnabled());
        final String phone = "13900009999";
        final RegisterActivity form = register;
        // Waits for two things: the server has stored a captcha for the phone, and the countdown
        // has ticked once to 59, which happens on the main looper that waitFor keeps idling.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return StubServer.captcha(phone) != null && "59秒后重发".equals(field(form, R.id.getCaptchaBtn));
            }
        });
        type(register, R.id.nameEdit, "新墨");
        type(register, R.id.pwdEdit, "abcdef");
        // The captcha is read from the server's records, as a user would read it from the SMS.
        type(register, R.id.captchaEdit, StubServer.captcha(phone));
        register.findViewById(R.id.registerBtn).performClick();
        waitForToast("注册成功，已为您自动登录");
        assertTrue(register.isFinishing());
        // Index 4 is the fifth row; the seed holds four users, so this is the account just
        // registered, and the app must now be logged in as it.
        JsonObject user = StubServer.rows("users").get(4);
        assertEquals(phone, user.get("loginName").getAsString());
        assertEquals(user.get("id").getAsLong(), (long) UserService.getInstance(main).getCurrentLoginUser().getId());
        waitText(main, "新墨");
    }

    /** B4: forgotten password (back returns to the one login screen): captcha, reset id, new password, log in. */
    @Test
    public void resetsAForgottenPassword() throws Exception {
        MainActivity main = openMine();
        LoginActivity login = openLogin(main);
        login.findViewById(R.id.forgetPwdBtn).performClick();
        ForgetPwdActivity forget = next();
        // Unlike registration, backing out of the forgotten-password screen starts nothing, and
        // the original login screen stays underneath to be used again at the end.
        forget.findViewById(R.id.backImage).performClick();
        assertTrue(forget.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        login.findViewById(R.id.forgetPwdBtn).performClick();
        forget = next();

        final String phone = "13800000002";
        type(forget, R.id.loginNameEdit, phone);
        forget.findViewById(R.id.getCaptchaBtn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return StubServer.captcha(phone) != null;
            }
        });
        type(forget, R.id.captchaEdit, StubServer.captcha(phone));
        forget.findViewById(R.id.nextBtn).performClick();
        // The captcha check is asynchronous, so the test waits for the reset screen to be started,
        // only peeking so that next() can still take the Intent.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        assertTrue(forget.isFinishing());
        ForgetResetPwdActivity reset = next();
        type(reset, R.id.pwdEdit, "12345");
        reset.findViewById(R.id.resetBtn).performClick();
        assertEquals("请输入六位以上的密码", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.pwdEdit, "654321");
        reset.findViewById(R.id.resetBtn).performClick();
        waitForToast("重置密码成功，请使用新密码登录");
        assertTrue(reset.isFinishing());

        // The login screen opened at the start is still alive, so the new password is tried there;
        // user 3 is the account behind this phone.
        assertFalse(login.isFinishing());
        type(login, R.id.loginNameEdit, phone);
        type(login, R.id.pwdEdit, "654321");
        login.findViewById(R.id.loginBtn).performClick();
        waitForToast("登录成功");
        assertEquals(3L, (long) UserService.getInstance(main).getCurrentLoginUser().getId());
    }

    /** B5: log out in the settings: the files go, and the Mine tab asks to log in again. */
    @Test
    public void logsOutFromTheSettings() throws Exception {
        MainActivity main = openMine();
        login("13800000001", "123456");
        waitText(main, "墨香");
        main.findViewById(R.id.settingLayout).performClick();
        SettingActivity setting = next();
        setting.findViewById(R.id.logoutBtn).performClick();
        assertEquals("您已退出当前帐号", ShadowToast.getTextOfLatestToast());
        assertTrue(setting.isFinishing());
        assertFalse(UserService.getInstance(main).isLogin());
        // Logging out deletes both the login-info file and the token file.
        assertFalse(new File(SdcardUtil.userInfoDir, "loginInfo").exists());
        assertFalse(new File(SdcardUtil.userInfoDir, "token").exists());
        waitText(main, "点击登录");
        assertFalse(text(main).contains("墨香"));
        // After a simulated restart the app still reads as logged out, which holds only because
        // those files are gone.
        clearSingletons();
        assertFalse(UserService.getInstance(main).isLogin());
    }

    /** The server's answers to a wrong password and a wrong captcha, and an unreachable server, are shown to the user. */
    @Test
    public void showsWrongPasswordAndWrongCaptcha() throws Exception {
        MainActivity main = openMine();
        LoginActivity login = openLogin(main);
        type(login, R.id.loginNameEdit, "13800000001");
        type(login, R.id.pwdEdit, "654321");
        login.findViewById(R.id.loginBtn).performClick();
        waitForToast("用户名或密码错误");
        assertFalse(login.isFinishing());
        // With the server stopped, the same click fails at the network level and must show the
        // connection-error toast; the server is started again because the later steps need it.
        StubServer.stop();
        login.findViewById(R.id.loginBtn).performClick();
        waitForToast("请求失败，请检查是否联网");
        StubServer.start();

        login.findViewById(R.id.forgetPwdBtn).performClick();
        ForgetPwdActivity forget = next();
        type(forget, R.id.loginNameEdit, "13800000001");
        // A captcha that was never requested is sent; the server's refusal must be shown while the
        // screen stays open.
        type(forget, R.id.captchaEdit, "000000");
        forget.findViewById(R.id.nextBtn).performClick();
        waitForToast("验证码错误");
        assertFalse(forget.isFinishing());
        forget.findViewById(R.id.backImage).performClick();

        login.findViewById(R.id.registerBtn).performClick();
        RegisterActivity register = next();
        type(register, R.id.loginNameEdit, "13900009999");
        type(register, R.id.pwdEdit, "abcdef");
        type(register, R.id.nameEdit, "新墨");
        type(register, R.id.captchaEdit, "000000");
        // The forgotten-password step already left the same wrong-captcha text as the latest
        // toast, which would satisfy waitForToast at once, so the record is cleared first.
        ShadowToast.reset();
        register.findViewById(R.id.registerBtn).performClick();
        waitForToast("验证码错误");
        assertFalse(register.isFinishing());
        assertFalse(UserService.getInstance(main).isLogin());
        // Still the four seeded users: the refused registration created no account.
        assertEquals(4, StubServer.rows("users").size());
    }

    /**
     * Reads any TextView, buttons included; the countdown check on the captcha button relies on
     * this.
     */
    private static String field(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Idling the main looper lets the tab switch and its posted work finish before the caller
     * inspects the Mine tab.
     */
    private MainActivity openMine() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.mineLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static LoginActivity openLogin(MainActivity main) throws Exception {
        // Only a logged-out Mine tab shows this prompt, and the header click is then expected to
        // start LoginActivity.
        assertTrue(text(main).contains("点击登录"));
        main.findViewById(R.id.headerLayout).performClick();
        return next();
    }

    private static void answerQq(LoginActivity login, int resultCode, String token) {
        login.findViewById(R.id.qqLoginBtn).performClick();
        // Takes the request the app made with startActivityForResult, checks that it is a Tencent
        // login request, and answers it in place of the QQ app. A null token sends back no data
        // Intent at all.
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(Tencent.ACTION_LOGIN, asked.intent.getAction());
        assertEquals(Tencent.REQUEST_LOGIN, asked.requestCode);
        Intent answer = token == null ? null : new Intent().putExtra("access_token", token);
        shadowOf(login).receiveResult(asked.intent, resultCode, answer);
    }

    /**
     * Passes as soon as the latest toast equals the text, so an identical earlier toast that is
     * still the latest also passes.
     */
    private static void waitForToast(final String toast) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return toast.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(SdcardUtil.userInfoDir, name).toPath()), "UTF-8");
    }
}
