/*
 * Tests the customer tab of the main screen and its screens (add and edit form, search, sifting)
 * under Robolectric, against the server held by AppTestRunner. Helpers put customer maps straight
 * into server.state.customers under the server's lock and read them back the same way, so a test
 * can seed rows, change them behind the screen's back and check what the app wrote. A typical test
 * logs in, opens the tab with customTab(), waits for its rows with rows(), presses buttons inside
 * a row or on the title bar, and then checks both the rows and the maps. Screens the tab starts
 * are not run by the system: the test takes the started intent, builds that screen itself, and for
 * the search hands the result back with receiveResult.
 */
package com.fy.automaticdialing.custom;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fy.automaticdialing.AppTestRunner;
import com.fy.automaticdialing.R;
import com.fy.automaticdialing.model.CustomModule;
import com.fy.automaticdialing.ui.activity.CustomAddActivity;
import com.fy.automaticdialing.ui.activity.CustomSearchActivity;
import com.fy.automaticdialing.ui.activity.CustomSiftingActivity;
import com.fy.automaticdialing.ui.activity.IndexActivity;
import com.fy.automaticdialing.ui.fragment.CustomFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import wt.library.utils.DataUtil;

import static com.fy.automaticdialing.TestSupport.text;
import static com.fy.automaticdialing.AppTestRunner.server;
import static com.fy.automaticdialing.TestSupport.dialog;
import static com.fy.automaticdialing.TestSupport.dialogMessage;
import static com.fy.automaticdialing.TestSupport.idleUntil;
import static com.fy.automaticdialing.TestSupport.loggedInUser;
import static com.fy.automaticdialing.TestSupport.pressDialogButton;
import static com.fy.automaticdialing.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class CustomTest {

    /**
     * The main screen's controller, set by customTab() and used afterwards by sift() and by tests
     * reading the tab's started intents; it stays null until customTab() runs.
     */
    private ActivityController<IndexActivity> controller;

    /**
     * Builds a customer owned by the user's Id with fixed age, sex, grades and time, adds it to
     * the server's list and saves, all under the server's lock so the add and the save form one
     * step for any thread using the same lock. The returned map is the object put in the list, so
     * later checks on it see what the server writes into it. The tests pass paiXu 6 for an
     * ordinary customer and 999 for one shown pinned.
     */
    static Map<String, Object> customer(Map<String, Object> user, String name, String tel, int paiXu) {
        Map<String, Object> c = new LinkedHashMap<>();
        synchronized (server) {
            c.put("Id", server.state.newId());
            c.put("VUserId", user.get("Id"));
            c.put("XingMing", name);
            c.put("KhHaoMa", tel);
            c.put("NianLing", "30");
            c.put("XingBie", "1");
            c.put("YiXiangDengJi", "2");
            c.put("ZiZhiDengJi", "1");
            c.put("TianJiaShiJian", "2024-05-01 09:30:00");
            c.put("PaiXu", paiXu);
            server.state.customers.add(c);
            server.save();
        }
        return c;
    }

    /**
     * Collects the customers whose VUserId equals the user's Id, copying the list under the lock;
     * the maps themselves are the server's, and the result is empty when the user has none.
     */
    static List<Map<String, Object>> customersOf(Map<String, Object> user) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (server) {
            for (Map<String, Object> c : server.state.customers) {
                if (user.get("Id").equals(c.get("VUserId"))) {
                    out.add(c);
                }
            }
        }
        return out;
    }

    /** The rows of a list once it shows n of them. */
    public static List<View> rows(final RecyclerView rv, final int n) throws Exception {
        // Polls until the list holds exactly n child views and no progress dialog is showing, so a
        // list still loading is not counted.
        idleUntil(() -> {
            // Measures and lays out the list at a fixed 1080 by 1920 size on every poll, so its
            // child views exist for the count check.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
            return rv.getChildCount() == n && !(dialog() instanceof ProgressDialog);
        });
        // Returns the first n children in layout order, row 0 being the top one.
        List<View> out = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            out.add(rv.getChildAt(i));
        }
        return out;
    }

    public static Intent next(android.app.Activity from) {
        // Takes the next started intent off the activity's record, so calling it again returns the
        // one after, or null once none are left.
        return shadowOf(from).getNextStartedActivity();
    }

    private View customTab() throws Exception {
        // Builds and sets up the main screen afresh and keeps its controller in the field for
        // later steps.
        controller = Robolectric.buildActivity(IndexActivity.class).setup();
        shadowOf(controller.get()).getNextStartedActivityForResult();//the main screen's permission request
        // Waits until no dialog is showing before switching to the customer tab.
        idleUntil(() -> dialog() == null);
        controller.get().findViewById(R.id.btn_tab_custom).performClick();
        // Searches the fragment manager for the customer fragment rather than using a fixed index,
        // and fails the test if it is not there.
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof CustomFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no customer tab");
    }

    private static List<View> rows(View tab, int n) throws Exception {
        return rows((RecyclerView) tab.findViewById(R.id.mRv), n);
    }

    private static CustomAddActivity form(CustomModule module) {
        // Opens the add and edit form with the module in the mCustom extra, as the tab does when
        // it starts the form.
        return start(CustomAddActivity.class, new Intent().putExtra("mCustom", module));
    }

    @Test
    public void browseShowsEachCustomerWithItsPinButton() throws Exception {
        Map<String, Object> me = loggedInUser();
        // Added second but with PaiXu 999, so 赵六 must be listed first with the unpin label while
        // 王五 shows the pin label.
        customer(me, "王五", "13800000001", 6);
        customer(me, "赵六", "13800000002", 999);
        List<View> rows = rows(customTab(), 2);
        assertEquals("赵六", text(rows.get(0), R.id.tv_name));
        assertEquals("取消置顶", text(rows.get(0), R.id.btn_top));
        assertEquals("13800000001", text(rows.get(1), R.id.tv_tel));
        assertEquals("2024-05-01 09:30:00", text(rows.get(1), R.id.tv_time));
        assertEquals("置顶", text(rows.get(1), R.id.btn_top));
    }

    @Test
    public void searchFiltersTheListUntilCleared() throws Exception {
        Map<String, Object> me = loggedInUser();
        customer(me, "张三", "13800000011", 6);
        customer(me, "李四", "13800000012", 6);
        View tab = customTab();
        rows(tab, 2);
        tab.findViewById(R.id.btn_search).performClick();
        IndexActivity index = controller.get();
        // The tab starts the search screen for a result; the test peeks at that request and starts
        // the screen from it.
        Intent request = shadowOf(index).peekNextStartedActivityForResult().intent;
        CustomSearchActivity search = start(CustomSearchActivity.class, request);
        ((EditText) search.findViewById(R.id.et_msg)).setText("张");
        search.findViewById(R.id.btn_search).performClick();
        // Searching hands the term back and finishes the search screen at once.
        assertTrue(search.isFinishing());

        // Delivers the search screen's result to the main screen while it is paused, as the system
        // would, then resumes it.
        controller.pause();
        shadowOf(index).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        controller.resume();
        // Takes off the next request started for result, so the check at the end of the test sees
        // only requests started later.
        shadowOf(index).getNextStartedActivityForResult();
        assertEquals("张三", text(rows(tab, 1).get(0), R.id.tv_name));
        ImageView icon = tab.findViewById(R.id.iv_search);
        // While a filter is active the search icon shows the back drawable, and the list holds
        // only the matching customer.
        assertEquals(R.drawable.icon_back_blue, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Pressing the same button while filtered clears the filter instead of opening search:
        // both rows come back, the icon turns back and no new request is started.
        tab.findViewById(R.id.btn_search).performClick();
        rows(tab, 2);
        assertEquals(R.drawable.icon_search_grey, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertNull(shadowOf(index).getNextStartedActivityForResult());
    }

    @Test
    public void searchHistoryKeepsEachTermOnceUntilDeleted() throws Exception {
        loggedInUser();
        // 张 is searched twice and once with an empty term; each result echoes its own term in
        // mMsg, but the stored history is 张,李, so a repeat is kept once and the empty term not at
        // all.
        for (String term : new String[]{"张", "李", "张", ""}) {
            CustomSearchActivity search = start(CustomSearchActivity.class);
            ((EditText) search.findViewById(R.id.et_msg)).setText(term);
            search.findViewById(R.id.btn_search).performClick();
            assertEquals(term, shadowOf(search).getResultIntent().getStringExtra("mMsg"));
        }
        CustomSearchActivity search = start(CustomSearchActivity.class);
        assertEquals("张,李", new DataUtil(search).getSearchHis());
        EditText msg = search.findViewById(R.id.et_msg);
        // A new search screen starts with the first history term already in the box.
        assertEquals("张", msg.getText().toString());
        ViewGroup labels = search.findViewById(R.id.labels);
        // Tapping the second history label puts that term in the box.
        labels.getChildAt(1).performClick();
        assertEquals("李", msg.getText().toString());
        // Deleting the history empties the stored string and hides the labels.
        search.findViewById(R.id.btn_delete).performClick();
        assertEquals("", new DataUtil(search).getSearchHis());
        assertEquals(View.GONE, labels.getVisibility());
    }

    @Test
    public void addSavesANewCustomer() throws Exception {
        Map<String, Object> me = loggedInUser();
        View tab = customTab();
        tab.findViewById(R.id.btn_add).performClick();
        CustomAddActivity add = start(CustomAddActivity.class, next(controller.get()));
        assertEquals("添加客户", text(add.getWindow().getDecorView(), R.id.tv_title));
        // Saving without a phone number is refused by a toast before any confirmation dialog is
        // shown.
        add.findViewById(R.id.btn_title_right).performClick();
        assertEquals("电话必填！", ShadowToast.getTextOfLatestToast());
        assertNull(dialog());

        ((EditText) add.findViewById(R.id.et_tel)).setText("13800000021");
        ((EditText) add.findViewById(R.id.et_age)).setText("41");
        // The sex button and the fourth star of ssv_yx are saved as XingBie 0 and YiXiangDengJi 3
        // below, while ZiZhiDengJi, left untouched, is saved as 0.
        add.findViewById(R.id.btn_male).performClick();
        ((ViewGroup) add.findViewById(R.id.ssv_yx)).getChildAt(3).performClick();
        add.findViewById(R.id.btn_title_right).performClick();
        assertEquals("是否保存？", dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The save reaches the server in the background, so the test idles until the success
        // dialog replaces the confirmation.
        idleUntil(() -> "操作成功！".equals(dialogMessage()));
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(add.isFinishing());

        Map<String, Object> saved = customersOf(me).get(0);
        // A name left empty is saved as 未知.
        assertEquals("未知", saved.get("XingMing"));
        assertEquals("13800000021", saved.get("KhHaoMa"));
        assertEquals("41", saved.get("NianLing"));
        assertEquals("0", saved.get("XingBie"));
        assertEquals("3", saved.get("YiXiangDengJi"));
        assertEquals("0", saved.get("ZiZhiDengJi"));
    }

    @Test
    public void editChangesTheCustomerAndKeepsTheRest() throws Exception {
        Map<String, Object> me = loggedInUser();
        Map<String, Object> c = customer(me, "王五", "13800000031", 6);
        View tab = customTab();
        rows(tab, 1).get(0).findViewById(R.id.btn_edit).performClick();
        CustomAddActivity edit = start(CustomAddActivity.class, next(controller.get()));
        assertEquals("编辑客户", text(edit.getWindow().getDecorView(), R.id.tv_title));
        // The form is filled from the server's map, so the age shows the 30 set in customer().
        assertEquals("30", text(edit.getWindow().getDecorView(), R.id.et_age));
        ((EditText) edit.findViewById(R.id.et_name)).setText("王小五");
        // The left title button asks whether to save, and the positive answer saves the edit.
        edit.findViewById(R.id.btn_title_left).performClick();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> "操作成功！".equals(dialogMessage()));

        // The edit changes the existing map in place: still one customer, only the name differs
        // and every other field keeps its value.
        assertEquals(1, customersOf(me).size());
        assertEquals("王小五", c.get("XingMing"));
        assertEquals("13800000031", c.get("KhHaoMa"));
        assertEquals("30", c.get("NianLing"));
        assertEquals("1", c.get("XingBie"));
        assertEquals("2", c.get("YiXiangDengJi"));
        assertEquals("1", c.get("ZiZhiDengJi"));
    }

    @Test
    public void leavingTheFormAsksWhetherToSave() throws Exception {
        Map<String, Object> me = loggedInUser();
        CustomAddActivity add = form(new CustomModule());
        // Agreeing to save with no phone number is refused with the same toast, and the form stays
        // open.
        add.findViewById(R.id.btn_title_left).performClick();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("电话必填！", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        ((EditText) add.findViewById(R.id.et_tel)).setText("13800000041");
        // The back key asks the same question, and the negative answer leaves without saving
        // anything.
        add.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("是否保存？", dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(add.isFinishing());
        assertTrue(customersOf(me).isEmpty());
    }

    @Test
    public void refusalsOfTheBackendAreShown() throws Exception {
        Map<String, Object> me = loggedInUser();
        Map<String, Object> gone = customer(me, "王五", "13800000051", 6);
        View tab = customTab();
        View row = rows(tab, 1).get(0);
        // Removes the customer on the server after its row is shown, so each later action on that
        // row targets a customer the server no longer has.
        synchronized (server) {
            server.state.customers.remove(gone);
        }
        row.findViewById(R.id.btn_top).performClick();
        idleUntil(() -> "客户不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Clears the last toast so that the wait after the delete cannot be met by the toast the
        // pin left behind.
        ShadowToast.reset();
        row.findViewById(R.id.btn_delete).performClick();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> "客户不存在".equals(ShadowToast.getTextOfLatestToast()));
        // After both refusals the row is still listed and still unpinned.
        assertEquals("置顶", text(rows(tab, 1).get(0), R.id.btn_top));

        // A module for the removed customer built by hand and passed to the form, so saving it is
        // refused by the server in a dialog and the form stays open.
        CustomModule module = new CustomModule();
        module.setId(((Number) gone.get("Id")).intValue());
        module.setKhHaoMa("13800000051");
        module.setCommonKey(1);
        CustomAddActivity edit = form(module);
        edit.findViewById(R.id.btn_title_right).performClick();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> "客户不存在".equals(dialogMessage()));
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(edit.isFinishing());
        assertTrue(customersOf(me).isEmpty());
    }

    @Test
    public void deleteRemovesTheCustomerAfterConfirming() throws Exception {
        Map<String, Object> me = loggedInUser();
        customer(me, "王五", "13800000061", 6);
        customer(me, "赵六", "13800000062", 6);
        View tab = customTab();
        // With equal PaiXu the customer added later is listed first, so row 0 is 赵六 and 王五 is the
        // one left on screen and on the server.
        rows(tab, 2).get(0).findViewById(R.id.btn_delete).performClick();
        assertEquals("确认要删除这个客户么？", dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("王五", text(rows(tab, 1).get(0), R.id.tv_name));
        assertEquals(1, customersOf(me).size());
        assertEquals("王五", customersOf(me).get(0).get("XingMing"));
    }

    @Test
    public void pinMovesTheCustomerToTheTopAndUnpinToTheEnd() throws Exception {
        Map<String, Object> me = loggedInUser();
        Map<String, Object> a = customer(me, "王五", "13800000071", 6);
        customer(me, "赵六", "13800000072", 6);
        View tab = customTab();
        // Pinning the second row, 王五, moves it to the top, sets its PaiXu to 999 and changes its
        // label; unpinning sends it back to second place with PaiXu 6.
        rows(tab, 2).get(1).findViewById(R.id.btn_top).performClick();
        idleUntil(() -> "王五".equals(text(rows(tab, 2).get(0), R.id.tv_name)));
        assertEquals("取消置顶", text(rows(tab, 2).get(0), R.id.btn_top));
        assertEquals(999, ((Number) a.get("PaiXu")).intValue());

        rows(tab, 2).get(0).findViewById(R.id.btn_top).performClick();
        idleUntil(() -> "王五".equals(text(rows(tab, 2).get(1), R.id.tv_name)));
        assertEquals("置顶", text(rows(tab, 2).get(1), R.id.btn_top));
        assertEquals(6, ((Number) a.get("PaiXu")).intValue());
    }

    @Test
    public void callDialsTheCustomerWithoutRecordingIt() throws Exception {
        Map<String, Object> me = loggedInUser();
        customer(me, "王五", "13800000081", 6);
        View tab = customTab();
        rows(tab, 1).get(0).findViewById(R.id.btn_dialing).performClick();
        Intent call = next(controller.get());
        // Dialing from a customer row starts a direct call to that number, and no call record for
        // the user appears on the server.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000081", call.getDataString());
        synchronized (server) {
            for (Map<String, Object> r : server.state.calls) {
                assertFalse(me.get("Id").equals(r.get("VUserId")));
            }
        }
    }

    @Test
    public void siftingStoresTheCriteria() throws Exception {
        loggedInUser();
        CustomSiftingActivity sift = start(CustomSiftingActivity.class);
        View root = sift.getWindow().getDecorView();
        LocalDate today = LocalDate.now();
        // The date field starts at today in year/month/day form, the month padded to two digits
        // and the day not.
        assertEquals(String.format("%d/%02d/%d", today.getYear(), today.getMonthValue(), today.getDayOfMonth()), text(root, R.id.tv_date));
        ((EditText) sift.findViewById(R.id.et_name)).setText("张三");
        ((EditText) sift.findViewById(R.id.et_tel)).setText("138");
        ((ViewGroup) sift.findViewById(R.id.ssv_zz)).getChildAt(2).performClick();
        sift.findViewById(R.id.tv_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals("选择添加日期", shadowOf(picker).getTitle().toString());
        // DatePickerDialog months start at 0, so month 4 is shown as 05.
        picker.updateDate(2023, 4, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2023/05/07", text(root, R.id.tv_date));
        sift.findViewById(R.id.btn_title_right).performClick();
        // Saving stores the criteria as one comma-joined string, the date in the form tv_date
        // shows, and closes the screen.
        assertEquals("张三,138,2023/05/07,0,2", new DataUtil(sift).getCustomSearch());
        assertTrue(sift.isFinishing());
    }

    @Test
    public void siftingFromTheCustomerTabKeepsOnlyTheMatchingCustomers() throws Exception {
        Map<String, Object> me = loggedInUser();
        Map<String, Object> keen = customer(me, "王五", "13800000091", 6);
        synchronized (server) {
            // Gives 王五 the YiXiangDengJi value 3 that the third star of the sifting form selects,
            // so only that customer matches sift(3).
            keen.put("YiXiangDengJi", "3");
        }
        customer(me, "赵六", "13800000092", 6);
        View tab = customTab();
        rows(tab, 2);
        // On the customer tab the title bar's right button reads 筛选.
        assertEquals("筛选", text(controller.get(), R.id.tv_title_right));

        sift(3);
        assertEquals("王五", text(rows(tab, 1).get(0), R.id.tv_name));
        // Saving the untouched form lifts the filter and both customers are listed again.
        sift(0);
        rows(tab, 2);
    }

    /** 筛选 on the customer tab, the intention stars (0: the untouched form), 保存, and back to the tab. */
    private void sift(int stars) throws Exception {
        controller.get().findViewById(R.id.btn_title_right).performClick();
        // Pauses the main screen while the sifting screen is up and resumes it after 保存; no result
        // is handed back, so the criteria reach the tab only through what the sifting screen
        // stores and the main screen's resume.
        controller.pause();
        Intent intent = next(controller.get());
        // The button must have started the sifting screen, not some other one.
        assertEquals(CustomSiftingActivity.class.getName(), intent.getComponent().getClassName());
        CustomSiftingActivity sift = start(CustomSiftingActivity.class, intent);
        if (stars > 0) {
            ((ViewGroup) sift.findViewById(R.id.ssv_yx)).getChildAt(stars).performClick();
        }
        sift.findViewById(R.id.btn_title_right).performClick();
        controller.resume();
    }
}
