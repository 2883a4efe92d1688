/*
 * Tests the dialing tab of the main screen under Robolectric: importing numbers from typed text, a
 * text file and a workbook, the three lists and their counters, the pause setting, the trial gate
 * and the loop that dials one number after another. The numbers live in the local DialingDBModule
 * table reached through dao(), which tests read and sometimes change directly before opening the
 * screen. Calls are simulated through TelephonyManager's shadow: hangUp() sets the call off the
 * hook, broadcasts the phone-state change, then sets it idle, and endDialedCall() or endCall()
 * wait for what follows. loggedInUser() gives a user the trial gate stops, while member() gives
 * one it lets through with a 1 s pause between calls.
 */
package com.fy.automaticdialing.dialing;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fy.automaticdialing.AppTestRunner;
import com.fy.automaticdialing.R;
import com.fy.automaticdialing.TestSupport;
import com.fy.automaticdialing.common.BaseApp;
import com.fy.automaticdialing.common.Constant;
import com.fy.automaticdialing.model.DialingDBModule;
import com.fy.automaticdialing.model.DialingDBModuleDao;
import com.fy.automaticdialing.ui.activity.CustomAddActivity;
import com.fy.automaticdialing.ui.activity.DisTxtFileActivity;
import com.fy.automaticdialing.ui.activity.IndexActivity;
import com.fy.automaticdialing.ui.activity.PayAppActivity;
import com.fy.automaticdialing.ui.activity.UpLoadWrittenNumberActivity;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import wt.library.utils.DataUtil;
import wt.library.widget.common.MyDialingDialog;

import static com.fy.automaticdialing.TestSupport.text;
import static com.fy.automaticdialing.TestSupport.pressDialogButton;
import static com.fy.automaticdialing.TestSupport.dialog;
import static com.fy.automaticdialing.TestSupport.dialogMessage;
import static com.fy.automaticdialing.TestSupport.idleUntil;
import static com.fy.automaticdialing.TestSupport.loggedInUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class DialingTest {

    @Test
    public void anImportFromEachSourceLandsOnARefreshedDialingList() throws Exception {
        loggedInUser();
        ActivityController<IndexActivity> index = Robolectric.buildActivity(IndexActivity.class).setup();
        // A new user starts with no numbers waiting.
        assertEquals("0", text(index.get(), R.id.tv_dbd_num));

        UpLoadWrittenNumberActivity paste = importFrom(index, 0);
        ((EditText) paste.findViewById(R.id.et_msg)).setText("13800000001\n13800000002 13800000003");
        paste.findViewById(R.id.btn_hand_in).performClick();
        assertEquals("是否去除重复号码？", dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("号码导入成功", dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(paste.isFinishing());
        assertEquals("3", backTo(index));

        // folder() empties the path first, so list.txt is the only and first file the file screen
        // lists; its two numbers bring the count to 5.
        write(new File(folder(Constant.QQ_PATH), "list.txt"), "13800000004\n13800000005\n".getBytes());
        chooseAndImport(importFrom(index, 1));
        assertEquals("5", backTo(index));

        Workbook book = new XSSFWorkbook();
        // The number sits in the second cell of the first row of the first sheet, and importing it
        // brings the count to 6.
        book.createSheet().createRow(0).createCell(1).setCellValue("13800000006");
        write(new File(folder(Constant.WECHAT_PATH_02), "list.xlsx"), book);
        chooseAndImport(importFrom(index, 2));
        assertEquals("6", backTo(index));
        // After the three imports the stored NeedJumpDialing flag is false.
        assertFalse(new DataUtil(index.get()).getNeedJumpDialing());
    }

    @Test
    public void theThreeListsShowEachStateAndTheDialedListCannotDial() throws Exception {
        loggedInUser();
        importTyped("13800000001 13800000002 13800000003 13800000004", false);
        // behind the trial gate no call ever ends, so the dialed states are put into the table as the handler puts them
        List<DialingDBModule> rows = dao().loadAll();
        // Rows 0 to 2 are marked dialed (one with a 35 s call, one with the null-number flag) and
        // row 3 requeued, all in one transaction.
        rows.get(0).setState(1);
        rows.get(0).setLastTime(35);
        rows.get(1).setState(1);
        rows.get(1).setNullNumber(1);
        rows.get(2).setState(1);
        rows.get(3).setNextstate(1);
        dao().updateInTx(rows);

        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // The requeued row is still waiting, so the counters read 1 to dial, 3 dialed and 1
        // requeued.
        assertEquals("1", text(index, R.id.tv_dbd_num));
        assertEquals("3", text(index, R.id.tv_ybd_num));
        assertEquals("1", text(index, R.id.tv_zbd_num));
        assertEquals("0", text(index, R.id.tv_left_num));
        assertTrue(view(index, R.id.label_sycs).isShown());

        view(index, R.id.btn_ybd).performClick();
        assertFalse(view(index, R.id.ll_dbd).isShown());
        RecyclerView dialed = (RecyclerView) view(index, R.id.mRv_ybd);
        // The dialed list shows the rows in reverse table order: the plain dialed row reads 未接通,
        // the null-number row 空停号, and the row with 35 s reads 35s.
        assertEquals("未接通", text(row(dialed, 0), R.id.tv_state));
        assertEquals("13800000002", text(row(dialed, 1), R.id.tv_tel));
        assertEquals("空停号", text(row(dialed, 1), R.id.tv_state));
        assertEquals("35s", text(row(dialed, 2), R.id.tv_state));
        // With the dialed list shown, the dial button does nothing: neither a dialog nor a toast
        // appears.
        view(index, R.id.btn_dialing).performClick();
        assertNull(dialog());
        assertNull(ShadowToast.getTextOfLatestToast());

        view(index, R.id.btn_zbd).performClick();
        RecyclerView queue = (RecyclerView) view(index, R.id.mRv);
        // The requeue list holds only the row with Nextstate 1.
        assertEquals(1, queue.getAdapter().getItemCount());
        assertEquals("13800000004", text(row(queue, 0), R.id.tv_tel));
    }

    @Test
    public void deletingFromTheQueueAndClearingAllChangeTheTable() throws Exception {
        loggedInUser();
        importTyped("13800000001 13800000002 13800000003 13800000004", false);
        // Marks the fourth number requeued, so it shows in both the waiting and the requeue list.
        DialingDBModule again = dao().loadAll().get(3);
        again.setNextstate(1);
        dao().update(again);
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        RecyclerView queue = (RecyclerView) view(index, R.id.mRv);

        // Selects the third row, then deletes the first: 4 waiting numbers become 3. Deleting the
        // new second row, the selected number, leaves the second and fourth numbers in the table.
        row(queue, 2).findViewById(R.id.rl_item).performClick();
        row(queue, 0).findViewById(R.id.rl_delete).performClick();
        assertEquals("3", text(index, R.id.tv_dbd_num));
        row(queue, 1).findViewById(R.id.rl_delete).performClick();
        assertEquals(tels("13800000002", "13800000004"), tels(dao().loadAll()));
        // The first remaining row then has the grey item background.
        assertEquals(queue.getContext().getResources().getColor(R.color.bg_item_grey), background(row(queue, 0)));

        view(index, R.id.btn_zbd).performClick();
        // Deleting from the requeue list clears the requeue flag only: the count drops to 0 but
        // both rows stay in the table.
        row(queue, 0).findViewById(R.id.rl_delete).performClick();
        assertEquals("0", text(index, R.id.tv_zbd_num));
        assertEquals(0, dao().queryBuilder().where(DialingDBModuleDao.Properties.Nextstate.eq(1)).count());
        assertEquals(2, dao().count());

        // Clearing all asks first and then empties the table and the waiting count.
        view(index, R.id.btn_clear).performClick();
        assertEquals("确认清空所有记录？", dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, dao().count());
        assertEquals("0", text(index, R.id.tv_dbd_num));
    }

    @Test
    public void thePauseBetweenCallsIsSetInItsDialog() throws Exception {
        loggedInUser();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // The pause starts at 10 and the dialog opens with the current value.
        assertEquals("10", text(index, R.id.tv_last_time));
        view(index, R.id.rl_last_time).performClick();
        EditText seconds = dialog().findViewById(R.id.et_dialog_msg);
        assertEquals("10", seconds.getText().toString());
        seconds.setText("25");
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("25", text(index, R.id.tv_last_time));
        assertEquals(25, new DataUtil(index).getLastTime());

        view(index, R.id.rl_last_time).performClick();
        ((EditText) dialog().findViewById(R.id.et_dialog_msg)).setText("");
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(25, new DataUtil(index).getLastTime());
    }

    @Test
    public void dialingBehindTheTrialGateLeadsToPayApp() throws Exception {
        loggedInUser();
        ActivityController<IndexActivity> index = Robolectric.buildActivity(IndexActivity.class).setup();
        // Takes off the permission request the main screen starts, so the next started activity
        // checked later is the one the gate opens.
        shadowOf(index.get()).getNextStartedActivity();//the main screen's permission request
        view(index.get(), R.id.btn_dialing).performClick();
        // With nothing to dial the button only shows a toast.
        assertEquals("号码已全部拨打完毕", ShadowToast.getTextOfLatestToast());

        // Pauses the main screen before importing, so backTo() brings it back through resume and
        // its count reads 2.
        index.pause();
        importTyped("13800000001 13800000002", false);
        assertEquals("2", backTo(index));
        view(index.get(), R.id.btn_dialing).performClick();
        // With numbers waiting, a user the gate stops gets the top-up dialog; its positive button
        // opens PayAppActivity and nothing else, and the stored dialing state stays false.
        assertEquals("试用次数已经用光，请充值后继续试用！", dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent next = shadowOf(index.get()).getNextStartedActivity();
        assertEquals(PayAppActivity.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(index.get()).getNextStartedActivity());
        assertFalse(new DataUtil(index.get()).getDialingState());
    }

    @Test
    public void theBetweenCallsDialogLiesBehindTheGate() throws Exception {
        Map<String, Object> user = loggedInUser();
        importTyped("13800000001 13800000002", false);
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        view(index, R.id.btn_dialing).performClick();
        // Accepts the gate's dialog, then ends a call, which must leave no sign of a dialed call.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        endCall();
        assertBetweenCallsUntouched(index, user);
    }

    @Test
    public void aCallToACustomerLeavesTheDialingListsAndTrialCount() throws Exception {
        Map<String, Object> user = loggedInUser();
        // Seeds a customer for the user on the server under its lock, so the customer tab lists
        // one row to dial.
        synchronized (AppTestRunner.server) {
            Map<String, Object> customer = new LinkedHashMap<>();
            customer.put("Id", AppTestRunner.server.state.newId());
            customer.put("VUserId", user.get("Id"));
            customer.put("XingMing", "王先生");
            customer.put("KhHaoMa", "13912345678");
            customer.put("TianJiaShiJian", "2024-05-01T10:00:00");
            customer.put("PaiXu", 6);
            AppTestRunner.server.state.customers.add(customer);
            AppTestRunner.server.save();
        }
        importTyped("13800000001 13800000002", false);
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        index.findViewById(R.id.btn_tab_custom).performClick();
        // Fragment 1 is the customer tab; its list loads from the server in the background, so the
        // test waits for its single row.
        final RecyclerView customers = (RecyclerView) fragment(index, 1).getView().findViewById(R.id.mRv);
        idleUntil(() -> customers.getAdapter().getItemCount() == 1);
        row(customers, 0).findViewById(R.id.btn_dialing).performClick();
        assertEquals("tel:13912345678", shadowOf(index).getNextStartedActivity().getData().toString());

        // Ends the call to the customer and returns to the dialing tab, whose lists, trial count
        // and call records must be unchanged.
        endCall();
        index.findViewById(R.id.btn_tab_dialing).performClick();
        assertBetweenCallsUntouched(index, user);
    }

    @Test
    public void autoDialingCallsTheSelectedNumberAndMovesOnAfterEachCall() throws Exception {
        Map<String, Object> me = member();
        importTyped("13800000001 13800000002 13800000003", false);
        IndexActivity index = dialingTab();
        // Selects the second number before starting, so it is the first one called.
        row((RecyclerView) view(index, R.id.mRv), 1).findViewById(R.id.rl_item).performClick();
        view(index, R.id.btn_dialing).performClick();
        assertCalled(index, "13800000002");

        // When the call ends, the between-calls dialog names the number, the counters move to 2
        // waiting and 1 dialed, and the table marks it dialed.
        MyDialingDialog between = endDialedCall();
        assertEquals("13800000002", text(between.getWindow().getDecorView(), R.id.tv_msg));
        assertEquals("2", text(index, R.id.tv_dbd_num));
        assertEquals("1", text(index, R.id.tv_ybd_num));
        assertEquals(1, dao().queryBuilder().where(DialingDBModuleDao.Properties.State.eq(1),
                DialingDBModuleDao.Properties.Tel.eq("13800000002")).count());
        // The call record reaches the server in the background, so the test waits for it.
        idleUntil(() -> callsOf(me).contains("13800000002"));

        // Continue calls the next number after the one just dialed.
        between.findViewById(R.id.btn_continue).performClick();
        assertCalled(index, "13800000003");
        // Pause on the dialog after the second call closes it, and once the 1 s pause has passed
        // no new call has been started and one number is still waiting.
        endDialedCall().findViewById(R.id.btn_pause).performClick();
        assertFalse(between.isShowing());
        idleFor(1500);//longer than the 1 s countdown
        assertNull(shadowOf(index).getNextStartedActivity());
        assertEquals("1", text(index, R.id.tv_dbd_num));
    }

    @Test
    public void theBetweenCallsTagsMarkRequeueAndTurnTheNumberIntoACustomer() throws Exception {
        member();
        importTyped("13800000001 13800000002", false);
        IndexActivity index = dialingTab();
        view(index, R.id.btn_dialing).performClick();
        assertCalled(index, "13800000001");
        MyDialingDialog between = endDialedCall();
        // Marks the number 空停号 and requeues it, then turns it into a customer, which closes the
        // dialog and opens the add form with the number filled in.
        between.findViewById(R.id.btn_kth).performClick();
        between.findViewById(R.id.btn_zbd).performClick();
        assertEquals("1", text(index, R.id.tv_zbd_num));
        between.findViewById(R.id.btn_xkh).performClick();
        assertFalse(between.isShowing());
        CustomAddActivity add = next(index);
        assertEquals("13800000001", text(add, R.id.et_tel));

        // The dialed list shows the mark and the requeue list holds the number.
        view(index, R.id.btn_ybd).performClick();
        assertEquals("空停号", text(row((RecyclerView) view(index, R.id.mRv_ybd), 0), R.id.tv_state));
        view(index, R.id.btn_zbd).performClick();
        assertEquals("13800000001", text(row((RecyclerView) view(index, R.id.mRv), 0), R.id.tv_tel));
    }

    @Test
    public void aCallEndingAfterTheMainScreenIsGoneReachesNoListener() throws Exception {
        Map<String, Object> me = member();
        importTyped("13800000001 13800000002", false);
        ActivityController<IndexActivity> index = Robolectric.buildActivity(IndexActivity.class).setup();
        shadowOf(index.get()).getNextStartedActivity();
        view(index.get(), R.id.btn_dialing).performClick();
        assertCalled(index.get(), "13800000001");
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Takes the call off the hook while the main screen is alive, then destroys the screen
        // before the call goes idle.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        idle();
        index.pause().stop().destroy();
        // After destroy no receiver for phone-state changes remains, and once the call goes idle
        // no call record is sent and no row is marked dialed.
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idleFor(2500);
        assertTrue(callsOf(me).isEmpty());
        assertEquals(0, dao().queryBuilder().where(DialingDBModuleDao.Properties.State.eq(1)).count());
    }

    /** A new user whom the trial gate lets through: the test gives it an expiry a year ahead before it logs in. */
    private static Map<String, Object> member() throws Exception {
        // Registers and logs in a fresh number, giving it a DaoQiShiJian one year after today in
        // between, under the server's lock.
        String phone = TestSupport.newPhone();
        Map<String, Object> user = TestSupport.register(phone, "123456");
        synchronized (AppTestRunner.server) {
            user.put("DaoQiShiJian", LocalDate.now().plusYears(1) + "T00:00:00");
        }
        TestSupport.logIn(phone);
        // Sets the pause between calls to 1 s, so the between-calls countdown ends quickly in
        // these tests.
        new DataUtil(RuntimeEnvironment.getApplication()).setLastTime(1);
        return user;
    }

    /** The main screen on its dialing tab, its permission request taken off the started screens. */
    private static IndexActivity dialingTab() {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // Takes off the permission request the main screen starts on setup, so assertCalled() sees
        // the call intent next.
        shadowOf(index).getNextStartedActivity();
        return index;
    }

    private static void assertCalled(IndexActivity index, String tel) {
        // Consumes the next started intent, which must be a direct call to the number.
        Intent call = shadowOf(index).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + tel, call.getDataString());
    }

    /** The numbers of the user's call records in the backend stand-in. */
    private static List<Object> callsOf(Map<String, Object> user) {
        // Collects the BhHaoMa of every call record whose VUserId is the user's Id, under the
        // server's lock; empty when there are none.
        List<Object> tels = new ArrayList<>();
        synchronized (AppTestRunner.server) {
            for (Map<String, Object> call : AppTestRunner.server.state.calls) {
                if (call.get("VUserId").equals(user.get("Id"))) {
                    tels.add(call.get("BhHaoMa"));
                }
            }
        }
        return tels;
    }

    /** Phone states as a call gives them: off the hook, the app's receiver, then idle. */
    private static void hangUp() {
        // Goes off the hook and broadcasts the change, then lets the looper run before the idle
        // state is set, so the app sees both states in order; the idle state comes without a
        // second broadcast.
        Context app = RuntimeEnvironment.getApplication();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        idle();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
    }

    /** A call of the app's that ends: waits for the between-calls dialog. */
    private static MyDialingDialog endDialedCall() throws Exception {
        hangUp();
        // Waits until the between-calls dialog is the one showing, then returns it.
        idleUntil(() -> dialog() instanceof MyDialingDialog);
        return (MyDialingDialog) dialog();
    }

    /** A call that ends; waits as long as the call log look-up takes. */
    private static void endCall() throws Exception {
        hangUp();
        // Waits 2.5 s of real time, with the looper running throughout.
        idleFor(2500);
    }

    /** Runs the main looper for the time, as background threads post to it. */
    private static void idleFor(long millis) throws Exception {
        // Sleeps 50 ms between passes, each of which advances the looper by 100 ms; so 1500 ms
        // gives about 30 passes and moves the looper's clock well past the real time spent.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(50);
        }
    }

    /** No between-calls dialog, both numbers still to dial, no trial use taken and no call record sent. */
    private static void assertBetweenCallsUntouched(IndexActivity index, Map<String, Object> user) {
        // Checks every dialog shown so far, not just the latest one.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof MyDialingDialog);
        }
        assertEquals("2", text(index, R.id.tv_dbd_num));
        // Both numbers are still at state 0 and the trial use count is 0.
        assertEquals(2, dao().queryBuilder().where(DialingDBModuleDao.Properties.State.eq(0)).count());
        assertEquals("0", text(index, R.id.tv_left_num));
        assertEquals(0, new DataUtil(index).getShiYongCiShu());
        synchronized (AppTestRunner.server) {
            for (Map<String, Object> call : AppTestRunner.server.state.calls) {
                assertFalse(call.get("VUserId").equals(user.get("Id")));
            }
        }
    }

    // ---- shared with ImportTest

    static DialingDBModuleDao dao() {
        // The DAO comes from the app's database session, so changes made here are seen by the
        // screens.
        return BaseApp.getInstance().getSession().getDialingDBModuleDao();
    }

    static void idle() {
        // Runs the main looper over 100 ms of its own time, letting posted work and short delays
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The screen that the activity started last, set up. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws Exception {
        // Consumes the next started intent and builds and sets up the screen it names; a test with
        // no started intent fails here.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /** Types the numbers into the paste screen and imports them, with or without removing repeats. */
    static void importTyped(String numbers, boolean removeSame) {
        // Opens the paste screen directly, not through the main screen, so the caller resumes or
        // rebuilds the main screen to see the new numbers.
        UpLoadWrittenNumberActivity paste = Robolectric.buildActivity(UpLoadWrittenNumberActivity.class).setup().get();
        ((EditText) paste.findViewById(R.id.et_msg)).setText(numbers);
        paste.findViewById(R.id.btn_hand_in).performClick();
        // The first dialog asks whether to remove repeated numbers; the second reports success.
        pressDialogButton(removeSame ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    /** Picks the first file of the file screen and imports it, removing repeats. */
    static void chooseAndImport(DisTxtFileActivity files) throws Exception {
        // pick() leaves the repeats question showing, which is answered yes, and the success
        // dialog closes the file screen.
        pick(files);
        assertEquals("是否去除重复号码？", dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("号码导入成功", dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(files.isFinishing());
    }

    /** Picks the first file of the file screen and parses it: waits until the loading dialog is gone. */
    static void pick(DisTxtFileActivity files) throws Exception {
        // Selects the first row's file, starts the import, and waits until the loading dialog is
        // no longer on top.
        row((RecyclerView) files.findViewById(R.id.mRv), 0).findViewById(R.id.rl_select).performClick();
        files.findViewById(R.id.btn_hand).performClick();
        idleUntil(() -> !(dialog() instanceof ProgressDialog));
    }

    /** An empty folder at the path. */
    static File folder(String path) {
        File folder = new File(path);
        // Deletes the folder and all it holds before making it again, so files left from earlier
        // runs are not listed.
        delete(folder);
        folder.mkdirs();
        return folder;
    }

    static void delete(File file) {
        // listFiles() gives null for a plain file or a missing path, which skips the loop, so
        // files and folders alike are deleted.
        File[] inside = file.listFiles();
        for (int i = 0; inside != null && i < inside.length; i++) {
            delete(inside[i]);
        }
        file.delete();
    }

    static void write(File file, byte[] bytes) throws Exception {
        // Closes the stream even when the write fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    static void write(File file, Workbook book) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            book.write(out);
        }
        // The workbook is closed after writing, so the caller cannot use it again.
        book.close();
    }

    /**
     * Numbers of the rows in the order loaded, for comparing with a list built by tels(String...).
     */
    static List<String> tels(List<DialingDBModule> rows) {
        List<String> tels = new ArrayList<>();
        for (DialingDBModule row : rows) {
            tels.add(row.getTel());
        }
        return tels;
    }

    static List<String> tels(String... tels) {
        return Arrays.asList(tels);
    }

    /** The laid-out row view at the adapter position. */
    static View row(RecyclerView list, int position) {
        // Runs the looper first so pending list updates are laid out before the row is looked up.
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    // ---- the main screen

    /** The title bar's 导入 and one of its three sources; returns the import screen. */
    private static <T extends Activity> T importFrom(ActivityController<IndexActivity> index, int source) throws Exception {
        // Opens the import sources dialog from the title bar; source 0 is the paste screen, and 1
        // and 2 open the file screen.
        index.get().findViewById(R.id.btn_title_right).performClick();
        ListView sources = ((android.support.v7.app.AlertDialog) dialog()).getListView();
        sources.performItemClick(null, source, source);
        idle();
        // Pauses the main screen before returning the import screen, so backTo() brings it back
        // through a real resume.
        index.pause();
        return next(index.get());
    }

    /** The main screen coming back to the front; returns its 待拨打 count. */
    private static String backTo(ActivityController<IndexActivity> index) {
        // Resumes the main screen and lets the looper run, so the count shown has been refreshed.
        index.resume();
        idle();
        return text(index.get(), R.id.tv_dbd_num);
    }

    private static Fragment fragment(IndexActivity index, int tab) {
        // Indexes the fragment manager's list: 0 is the dialing tab and 1 the customer tab.
        return index.getSupportFragmentManager().getFragments().get(tab);
    }

    private static View view(IndexActivity index, int id) {
        // Looks only inside the dialing tab's view.
        return fragment(index, 0).getView().findViewById(id);
    }

    private static int background(View row) {
        // Reads the color of the row's item background, which must be a ColorDrawable.
        return ((android.graphics.drawable.ColorDrawable) row.findViewById(R.id.rl_item).getBackground()).getColor();
    }
}
