/*
 * Drives account flows end to end under AppTestRunner. Screens are started with Robolectric,
 * fields are typed into and clicked directly, and the app's network calls reach the shared test
 * backend. Results are checked on screens, toasts and dialogs, in the stored login data, and in
 * the server's user records. Helpers wait on the main looper for a condition or for the next
 * started activity, up to 15 seconds. Tests that need a user register a fresh phone number,
 * because the server and its records are shared by all tests.
 */
package com.fy.automaticdialing.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.fy.automaticdialing.AppTestRunner;
import com.fy.automaticdialing.R;
import com.fy.automaticdialing.ui.activity.IdentifyingCodeActivity;
import com.fy.automaticdialing.ui.activity.IndexActivity;
import com.fy.automaticdialing.ui.activity.LoginActivity;
import com.fy.automaticdialing.ui.activity.MoreActivity;
import com.fy.automaticdialing.ui.activity.RegisterActivity;
import com.fy.automaticdialing.ui.activity.SplashActivity;
import com.fy.automaticdialing.ui.activity.WebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import wt.library.utils.DataUtil;

import static com.fy.automaticdialing.TestSupport.text;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.fy.automaticdialing.TestSupport.dialogMessage;
import static com.fy.automaticdialing.TestSupport.idleUntil;
import static com.fy.automaticdialing.TestSupport.loggedInUser;
import static com.fy.automaticdialing.TestSupport.newPhone;
import static com.fy.automaticdialing.TestSupport.pressDialogButton;
import static com.fy.automaticdialing.TestSupport.register;
import static com.fy.automaticdialing.TestSupport.smsCode;
import static com.fy.automaticdialing.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, login, registration, agreement pages, logout and a login superseded elsewhere. */
@RunWith(AppTestRunner.class)
public class AccountTest {

    static DataUtil data() {
        return new DataUtil(RuntimeEnvironment.getApplication());
    }

    /**
     * Sets the text directly without key events; setText still runs any TextWatcher on the field.
     */
    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static String click(Activity screen, int id) {
        // Running posted main-looper work first lets the click's toast appear. The text returned
        // is that of the latest toast, which can come from an earlier click if this one showed
        // none.
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the screen that the app starts next, checks it, and starts it from the app's intent. */
    static <T extends Activity> T next(Class<T> screen) throws Exception {
        return start(screen, started(screen));
    }

    static Intent started(Class<?> screen) throws Exception {
        final Intent[] next = new Intent[1];
        // Polls the application's record of started intents, so starts made by any screen are
        // seen. The one-element array lets the lambda hand back the intent it found, and a wrong
        // screen fails with both class names.
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Fetches an SMS code on a screen's btn_code and returns it once the countdown runs. */
    static String fetchCode(Activity screen, String phone) throws Exception {
        // The button's text switching to the countdown marks the code request as answered; only
        // then is the last code sent to this phone read from the server.
        click(screen, R.id.btn_code);
        idleUntil(() -> text(screen, R.id.btn_code).startsWith("剩余时间"));
        return smsCode(phone);
    }

    /**
     * Logs the same account in through a separate client, as another device would, and closes the
     * response without reading it.
     */
    static void loginElsewhere(String phone, String pwd) throws Exception {
        new OkHttpClient().newCall(new Request.Builder().url("https://api.example//api/ZhongJian/UserLogin?key=0")
                .post(new FormBody.Builder().add("UNameHao", phone).add("UMiMa", pwd).add("YanZhangMa", "").build())
                .build()).execute().close();
    }

    /** Launches the app from its manifest and returns the screen the splash leads to after its animation. */
    private static Intent afterSplash() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        start(SplashActivity.class, launch);
        // After asserting that the manifest's launcher entry is the splash screen, steps the
        // looper 100 ms at a time until a next activity is recorded, failing after 15 seconds of
        // real time.
        long end = System.currentTimeMillis() + 15000;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null) {
            assertTrue("the splash screen led nowhere", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return next;
    }

    private static LoginActivity loginAs(String phone, String pwd) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_user, phone);
        type(login, R.id.et_pwd, pwd);
        // btn_select is clicked because login without it is refused with the agreement toast, as
        // the login test checks.
        click(login, R.id.btn_select);
        // Returns without waiting; callers then wait for a dialog or the next screen.
        click(login, R.id.btn_login);
        return login;
    }

    @Test
    public void startLogsTheStoredUserInAgainAndOpensTheMainScreen() throws Exception {
        // With a stored login, the splash must lead to the main screen, and the Vguid stored by
        // the test's own login must be replaced by the server user's value, which shows that the
        // start made its own login.
        Map<String, Object> user = loggedInUser();
        String oldVguid = data().getVguId();
        assertEquals(IndexActivity.class.getName(), afterSplash().getComponent().getClassName());
        assertNotEquals(oldVguid, data().getVguId());
        assertEquals(user.get("Vguid"), data().getVguId());
    }

    @Test
    public void startWithoutAUserOrWithARefusedLoginOpensTheLoginScreen() throws Exception {
        // With no stored user, the splash leads to the login screen.
        assertEquals(LoginActivity.class.getName(), afterSplash().getComponent().getClassName());

        Map<String, Object> user = loggedInUser();
        // Storing 654321 against the registered 123456 makes the start-up login fail. The splash
        // must then still go to login and leave the stored Vguid unchanged.
        data().setAccount((String) user.get("UHaoMa"), "654321");
        String vguid = data().getVguId();
        assertEquals(LoginActivity.class.getName(), afterSplash().getComponent().getClassName());
        assertEquals(vguid, data().getVguId());
    }

    @Test
    public void loginNeedsTheAgreementAndBothFieldsThenStoresTheSession() throws Exception {
        String phone = newPhone();
        Map<String, Object> user = register(phone, "123456");
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_user, phone);
        // Checks run in order. Without the agreement clicked, login shows the agreement toast even
        // with a phone typed. With the agreement but no password, it shows the empty-fields toast.
        assertEquals("请认真阅读《迅拨用户服务协议》和《用户隐私政策》", click(login, R.id.btn_login));
        click(login, R.id.btn_select);
        assertEquals("用户名或密码不能为空！", click(login, R.id.btn_login));

        type(login, R.id.et_pwd, "123456");
        click(login, R.id.btn_login);
        // started asserts that the main screen opens. The login screen must then be finishing, and
        // the stored session must match the server record and the typed credentials.
        started(IndexActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(((Number) user.get("Id")).longValue(), data().getUserId());
        assertEquals(user.get("Vguid"), data().getVguId());
        assertEquals(phone, data().getAccount());
        assertEquals("123456", data().getPwd());
    }

    @Test
    public void aWrongPasswordIsRefusedWithADialog() throws Exception {
        String phone = newPhone();
        register(phone, "123456");
        // Password 1234567 against the registered 123456 must bring an error dialog, keep the
        // login screen open, leave the user id at -1 and start no screen.
        LoginActivity login = loginAs(phone, "1234567");
        idleUntil(() -> "账号或密码错误,请仔细核对".equals(dialogMessage()));
        assertFalse(login.isFinishing());
        assertEquals(-1, data().getUserId());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aCompanyAccountCannotChangeItsPasswordOrCancelItself() throws Exception {
        String phone = newPhone();
        Map<String, Object> user = register(phone, "123456");
        // The record is changed under the server's lock and then saved, so requests after this see
        // the new ZhangHaoId and TianjiaRen values.
        synchronized (AppTestRunner.server) {
            user.put("ZhangHaoId", "8");
            user.put("TianjiaRen", "某公司");
            AppTestRunner.server.save();
        }
        loginAs(phone, "123456");
        started(IndexActivity.class);
        MoreActivity more = start(MoreActivity.class);
        // On the more screen only the first row stays shown; the second and third rows are hidden.
        assertTrue(more.findViewById(R.id.rl_item_01).isShown());
        assertFalse(more.findViewById(R.id.rl_item_02).isShown());
        assertFalse(more.findViewById(R.id.rl_item_03).isShown());
    }

    @Test
    public void theAgreementAndPrivacyLinksOpenTheirPages() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // Each link opens a WebviewActivity, and the URL its page loaded is read from the
        // WebView's shadow. The login screen stays running, so the second click works on it.
        click(login, R.id.btn_xbyhfwxy);
        WebView page = next(WebviewActivity.class).findViewById(R.id.mWebView);
        assertEquals("https://api.example//VuBangZhu/Info?did=2", shadowOf(page).getLastLoadedUrl());
        click(login, R.id.btn_yhyszc);
        page = next(WebviewActivity.class).findViewById(R.id.mWebView);
        assertEquals("https://api.example//VuBangZhu/Info?did=4", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void registrationChecksThePhoneThenCreatesTheAccountWithTheSmsCode() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btn_register);
        RegisterActivity register = next(RegisterActivity.class);
        // The phone is checked before any request: empty input, then a 10-digit number, each
        // refused with a toast.
        assertEquals("请输入手机号", click(register, R.id.btn_next));
        type(register, R.id.et_user, "1390000000");
        assertEquals("请输入正确的手机号", click(register, R.id.btn_next));
        String phone = newPhone();
        type(register, R.id.et_user, phone);
        click(register, R.id.btn_next);

        IdentifyingCodeActivity step2 = next(IdentifyingCodeActivity.class);
        assertEquals(phone, text(step2, R.id.tv_phone));
        type(step2, R.id.et_code, fetchCode(step2, phone));
        type(step2, R.id.et_pwd, "123456");
        type(step2, R.id.et_confirm, "123465");
        // A mismatched confirmation is refused first. With matching passwords, the missing
        // agreement is refused next, and the server still has no user for the phone.
        assertEquals("两次密码输入不一致，请重新输入", click(step2, R.id.btn_login));
        type(step2, R.id.et_confirm, "123456");
        assertEquals("请认真阅读《迅拨用户服务协议》和《用户隐私政策》", click(step2, R.id.btn_login));
        assertNull(AppTestRunner.server.state.userByPhone(phone));
        click(step2, R.id.btn_select);
        click(step2, R.id.btn_login);
        // Success finishes both registration steps but keeps the login screen, and the server
        // stores the chosen password under MiMa.
        idleUntil(step2::isFinishing);
        assertTrue(register.isFinishing());
        assertFalse(login.isFinishing());
        assertEquals("123456", AppTestRunner.server.state.userByPhone(phone).get("MiMa"));
    }

    @Test
    public void aWrongCodeIsRefusedAndTheNextCodeWaitsAMinute() throws Exception {
        String phone = newPhone();
        RegisterActivity register = start(RegisterActivity.class);
        type(register, R.id.et_user, phone);
        click(register, R.id.btn_next);
        IdentifyingCodeActivity step2 = next(IdentifyingCodeActivity.class);
        String code = fetchCode(step2, phone);
        // Changes only the first digit so the code is wrong: a leading 1 becomes 2, and anything
        // else becomes 1. For example, 123456 becomes 223456 and 654321 becomes 154321.
        type(step2, R.id.et_code, code.charAt(0) == '1' ? "2" + code.substring(1) : "1" + code.substring(1));
        type(step2, R.id.et_pwd, "123456");
        type(step2, R.id.et_confirm, "123456");
        click(step2, R.id.btn_select);
        click(step2, R.id.btn_login);
        idleUntil(() -> "验证码错误".equals(dialogMessage()));
        assertNull(AppTestRunner.server.state.userByPhone(phone));

        // Back on the first step with the same phone still typed, a second attempt within the
        // minute is refused with a toast and opens no screen.
        assertEquals("注册间隔一分钟，请勿短时间重复注册！", click(register, R.id.btn_next));
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void logoutKeepsTheAccountForTheLoginScreenAndDropsTheSession() throws Exception {
        String phone = (String) loggedInUser().get("UHaoMa");
        IndexActivity index = start(IndexActivity.class);
        click(index, R.id.btn_tab_mine);
        // Waits until the mine tab has filled tv_left_msg, so the tab has finished loading before
        // quit is pressed.
        idleUntil(() -> text(index, R.id.tv_left_msg).equals("剩余试用0条"));
        click(index, R.id.rl_quit);
        assertEquals("确认退出？", dialogMessage());
        pressDialogButton(BUTTON_POSITIVE);

        // After confirming, the login screen opens prefilled with the stored phone and password,
        // while the user id and Vguid are reset to -1 and an empty string.
        LoginActivity login = next(LoginActivity.class);
        assertTrue(index.isFinishing());
        assertEquals(phone, text(login, R.id.et_user));
        assertEquals("123456", text(login, R.id.et_pwd));
        assertEquals(-1, data().getUserId());
        assertEquals("", data().getVguId());
    }

    @Test
    public void aLoginElsewhereSendsTheMineTabBackToTheLoginScreen() throws Exception {
        String phone = (String) loggedInUser().get("UHaoMa");
        // A second login for the same account happens before the main screen opens, so the session
        // stored by loggedInUser is no longer the latest one.
        loginElsewhere(phone, "123456");
        IndexActivity index = start(IndexActivity.class);
        click(index, R.id.btn_tab_mine);
        // Opening the mine tab must bring up the login_error dialog. Confirming it leads to login
        // with the phone kept and the session cleared.
        idleUntil(() -> index.getString(R.string.login_error).equals(dialogMessage()));
        pressDialogButton(BUTTON_POSITIVE);

        LoginActivity login = next(LoginActivity.class);
        assertTrue(index.isFinishing());
        assertEquals(phone, text(login, R.id.et_user));
        assertEquals(-1, data().getUserId());
        assertEquals("", data().getVguId());
    }
}
