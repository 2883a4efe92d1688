/*
 * Walks a user through the account screens under Robolectric, with AppTestRunner's server holding
 * the user records. The flows are recovering a forgotten password with an SMS code, changing it
 * while logged in, and cancelling the account, plus a countdown check on the four code screens.
 * Each test makes its user through register or loggedInUser, opens the first screen, then types
 * and clicks through the helpers imported from AccountTest and TestSupport. click returns the
 * message a screen shows, and next and started follow the screen the last one opened. After each
 * flow the test checks which screens are finishing and reads the user map again, expecting the
 * server's change to show in it.
 */
package com.fy.automaticdialing.account;

import com.fy.automaticdialing.AppTestRunner;
import com.fy.automaticdialing.R;
import com.fy.automaticdialing.model.CommonModule;
import com.fy.automaticdialing.ui.activity.IdentifyingCodeActivity;
import com.fy.automaticdialing.ui.activity.ForgetPwdActivity;
import com.fy.automaticdialing.ui.activity.LogOutActivity;
import com.fy.automaticdialing.ui.activity.LoginActivity;
import com.fy.automaticdialing.ui.activity.MoreActivity;
import com.fy.automaticdialing.ui.activity.MyInfoActivity;
import com.fy.automaticdialing.ui.activity.ReseatPwdActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import static com.fy.automaticdialing.TestSupport.text;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.fy.automaticdialing.TestSupport.dialogMessage;
import static com.fy.automaticdialing.TestSupport.idleUntil;
import static com.fy.automaticdialing.TestSupport.loggedInUser;
import static com.fy.automaticdialing.TestSupport.newPhone;
import static com.fy.automaticdialing.TestSupport.pressDialogButton;
import static com.fy.automaticdialing.TestSupport.register;
import static com.fy.automaticdialing.TestSupport.start;
import static com.fy.automaticdialing.account.AccountTest.click;
import static com.fy.automaticdialing.account.AccountTest.data;
import static com.fy.automaticdialing.account.AccountTest.fetchCode;
import static com.fy.automaticdialing.account.AccountTest.next;
import static com.fy.automaticdialing.account.AccountTest.started;
import static com.fy.automaticdialing.account.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A forgotten password, a password change, cancelling the account. */
@RunWith(AppTestRunner.class)
public class PasswordTest {

    @Test
    public void aForgottenPasswordIsResetWithAnSmsCode() throws Exception {
        // Registers a fresh number with a known old password, so the reset below has an account
        // whose MiMa entry can be checked afterwards.
        String phone = newPhone();
        Map<String, Object> user = register(phone, "123456");
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btn_forget_pwd);
        ForgetPwdActivity forget = next(ForgetPwdActivity.class);
        // Asking for a code before any number is typed must be refused; click's return value is
        // the message the screen gives.
        assertEquals("请输入手机号", click(forget, R.id.btn_code));
        type(forget, R.id.et_account, phone);
        type(forget, R.id.et_code, fetchCode(forget, phone));
        // Five digits, one fewer than the six the screen requires, so this first submit is
        // expected to fail with the length message.
        type(forget, R.id.et_pwd, "65432");
        type(forget, R.id.et_pwd_again, "65432");
        assertEquals("密码位数小于6位，请重新输入！", click(forget, R.id.btn_title_right));
        type(forget, R.id.et_pwd, "654321");
        type(forget, R.id.et_pwd_again, "654321");
        click(forget, R.id.btn_title_right);
        // A valid submit still waits for confirmation; nothing is sent until the positive button
        // is pressed.
        assertEquals("确认修改密码？", dialogMessage());
        pressDialogButton(BUTTON_POSITIVE);

        // On success the screen opens login and finishes itself, and the user's MiMa entry on the
        // server holds the new password.
        started(LoginActivity.class);
        assertTrue(forget.isFinishing());
        assertEquals("654321", user.get("MiMa"));
    }

    @Test
    public void aLoggedInUserChangesThePasswordFromMoreInformation() throws Exception {
        Map<String, Object> user = loggedInUser();
        MyInfoActivity info = start(MyInfoActivity.class);
        click(info, R.id.rl_item_05);
        MoreActivity more = next(MoreActivity.class);
        click(more, R.id.rl_item_02);
        ReseatPwdActivity reseat = next(ReseatPwdActivity.class);
        // The phone field is filled in from the logged-in user rather than typed, and the code is
        // fetched for that same number.
        assertEquals(user.get("UHaoMa"), text(reseat, R.id.tv_phone));
        type(reseat, R.id.et_code, fetchCode(reseat, (String) user.get("UHaoMa")));
        // The password the user already has (the refusal test below confirms it is 123456), so
        // this submit must be rejected as unchanged.
        type(reseat, R.id.et_pwd, "123456");
        type(reseat, R.id.et_pwd_again, "123456");
        assertEquals("新旧密码一致，请重新输入！！", click(reseat, R.id.btn_title_right));
        type(reseat, R.id.et_pwd, "654321");
        type(reseat, R.id.et_pwd_again, "654321");
        click(reseat, R.id.btn_title_right);
        assertEquals("确认修改密码？", dialogMessage());
        pressDialogButton(BUTTON_POSITIVE);

        started(LoginActivity.class);
        // A successful change returns to login and closes the whole chain of screens that led
        // here: reset, more and info all finish.
        assertTrue(reseat.isFinishing() && more.isFinishing() && info.isFinishing());
        assertEquals("654321", user.get("MiMa"));
    }

    @Test
    public void aRefusedChangeShowsTheServerMessageAndKeepsThePassword() throws Exception {
        Map<String, Object> user = loggedInUser();
        ReseatPwdActivity reseat = start(ReseatPwdActivity.class);
        // A code that was never fetched, so the server refuses the change once the confirmation is
        // accepted.
        type(reseat, R.id.et_code, "000000");
        type(reseat, R.id.et_pwd, "654321");
        type(reseat, R.id.et_pwd_again, "654321");
        click(reseat, R.id.btn_title_right);
        pressDialogButton(BUTTON_POSITIVE);
        // The refusal arrives only after the looper runs, so the test idles until the server's
        // message shows as a toast.
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // On refusal the screen stays open, the password keeps its old value and no other screen
        // is started.
        assertFalse(reseat.isFinishing());
        assertEquals("123456", user.get("MiMa"));
        assertNull(shadowOf(reseat).getNextStartedActivity());
    }

    @Test
    public void cancellingTheAccountDeletesItAndForgetsTheLogin() throws Exception {
        String phone = (String) loggedInUser().get("UHaoMa");
        MoreActivity more = start(MoreActivity.class);
        click(more, R.id.rl_item_03);
        LogOutActivity cancel = next(LogOutActivity.class);
        assertEquals(phone, text(cancel, R.id.tv_phone));
        type(cancel, R.id.et_code, fetchCode(cancel, phone));
        // Submitting with a code but no password is refused with the password prompt.
        assertEquals("请输入密码", click(cancel, R.id.btn_title_right));
        type(cancel, R.id.et_pwd, "123456");
        click(cancel, R.id.btn_title_right);
        assertEquals("确认注销账号？", dialogMessage());
        pressDialogButton(BUTTON_POSITIVE);

        // Cancelling opens login with an empty account field, removes the user from the server,
        // and resets the stored login to user id -1 with an empty password.
        LoginActivity login = next(LoginActivity.class);
        assertTrue(cancel.isFinishing() && more.isFinishing());
        assertEquals("", text(login, R.id.et_user));
        assertNull(AppTestRunner.server.state.userByPhone(phone));
        assertEquals(-1, data().getUserId());
        assertEquals("", data().getPwd());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theCodeCountdownGoesOnWhileTheScreenIsAwayOnAllFourCodeScreens() throws Exception {
        String phone = (String) loggedInUser().get("UHaoMa");
        // An unregistered number carried to every screen in the mModule extra; only the
        // identifying-code screen fetches a code for it, while the others use the logged-in
        // number.
        CommonModule newUser = new CommonModule();
        newUser.setCommonValue(newPhone());
        Class<?>[] screens = {ForgetPwdActivity.class, IdentifyingCodeActivity.class, ReseatPwdActivity.class, LogOutActivity.class};
        for (Class<?> screenClass : screens) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screenClass).putExtra("mModule", newUser);
            ActivityController<Activity> controller = Robolectric.buildActivity((Class<Activity>) screenClass, intent).setup();
            Activity screen = controller.get();
            // Only the forgotten-password screen needs the number typed before a code can be
            // requested.
            if (screen instanceof ForgetPwdActivity) {
                type(screen, R.id.et_account, phone);
            }
            // Resets the stored code time to 0 before every fetch, so each of the four screens
            // starts from the same stored value.
            data().setCodeTime(0);
            fetchCode(screen, screen instanceof IdentifyingCodeActivity ? newUser.getCommonValue() : phone);
            // Stops the screen, runs 61 seconds of main-looper time while it is away, then brings
            // it back; the button must read the re-fetch label, so the countdown has to keep
            // running while the screen is stopped.
            controller.pause().stop();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            controller.start().resume();
            // The screen's class name is the failure message, naming which of the four screens
            // failed.
            assertEquals(screenClass.getName(), "重新获取验证码", text(screen, R.id.btn_code));
        }
    }
}
