package com.fy.automaticdialing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fy.automaticdialing.model.ResponseModule;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import wt.library.utils.DataUtil;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: waiting for the app's requests, a user made and logged in through the backend stand-in
 * (which the app reaches through the proxy setting), and the dialog on screen.
 */
public final class TestSupport {

    private static final OkHttpClient HTTP = new OkHttpClient();
    private static long phones = System.currentTimeMillis() % 100000000L;

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds (the app's requests answer on it); fails after 15 s. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A phone number no other test has used. */
    public static synchronized String newPhone() {
        phones = (phones + 1) % 100000000L;
        return "139" + String.format("%08d", phones);
    }

    /** A text answer of the backend stand-in, reached the way the app reaches it. */
    public static String get(String url) throws Exception {
        return HTTP.newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    private static ResponseModule post(String url, FormBody body) throws Exception {
        String json = HTTP.newCall(new Request.Builder().url(url).post(body).build()).execute().body().string();
        return new Gson().fromJson(json, ResponseModule.class);
    }

    /** The last SMS code that the stand-in sent to the phone. */
    public static String smsCode(String phone) throws Exception {
        String[] lines = get("https://dialer.example/sms?phone=" + phone).trim().split("\n");
        String last = lines[lines.length - 1].trim();
        return last.substring(last.length() - 6);
    }

    /** Registers the phone through the backend's SMS code and register calls; returns its user record. */
    public static Map<String, Object> register(String phone, String pwd) throws Exception {
        get("https://dialer.example//api/ZhongJian/GetYzm?key=0&haoma=" + phone + "&type=1");
        ResponseModule answer = post("https://dialer.example//api/ZhongJian/UserReg?key=0", new FormBody.Builder()
                .add("UNameHao", phone).add("UMiMa", pwd).add("YanZhangMa", smsCode(phone)).build());
        if (answer.getCode() != 0) {
            throw new AssertionError(answer.getMsg());
        }
        return AppTestRunner.server.state.userByPhone(phone);
    }

    /** A new user, logged in and stored as LoginActivity stores a login; returns its user record. */
    public static Map<String, Object> loggedInUser() throws Exception {
        String phone = newPhone();
        Map<String, Object> user = register(phone, "123456");
        logIn(phone);
        return user;
    }

    /** Logs the registered phone in and stores the login as LoginActivity does. */
    public static void logIn(String phone) throws Exception {
        ResponseModule answer = post("https://api.example//api/ZhongJian/UserLogin?key=0", new FormBody.Builder()
                .add("UNameHao", phone).add("UMiMa", "123456").add("YanZhangMa", "").build());
        DataUtil dataUtil = new DataUtil(RuntimeEnvironment.getApplication());
        dataUtil.setPersonalInfo(answer.getData());
        dataUtil.setLoginInfo(phone, "123456", answer.getMsg());
    }

    public static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The latest dialog, if it is still showing. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The message of the latest dialog that is showing, or null. */
    public static String dialogMessage() {
        Dialog dialog = dialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE, ...) of the AlertDialog on screen, framework or support. */
    public static void pressDialogButton(int which) {
        Dialog shown = dialog();
        Button button = shown instanceof android.app.AlertDialog ? ((android.app.AlertDialog) shown).getButton(which)
                : ((android.support.v7.app.AlertDialog) shown).getButton(which);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
