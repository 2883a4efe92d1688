/*
 * Drives the app's earnings and withdrawal screens under Robolectric against the backend held by
 * AppTestRunner.server, whose state rows the tests seed and read back directly. The private
 * helpers add rows owned by the logged-in user, filter rows back to that user and type text key by
 * key. Each test starts a screen, clicks through it, waits with idleUntil where an answer arrives
 * later, and then checks both the views and the backend rows. Toasts are read right after a click
 * without waiting, so those checks only hold for messages raised during the click itself.
 */
package com.fy.automaticdialing.money;

import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fy.automaticdialing.AppTestRunner;
import com.fy.automaticdialing.R;
import com.fy.automaticdialing.TestSupport;
import com.fy.automaticdialing.custom.CustomTest;
import com.fy.automaticdialing.model.ResponseModule;
import com.fy.automaticdialing.ui.activity.CashAdvanceActivity;
import com.fy.automaticdialing.ui.activity.CashAdvanceListActivity;
import com.fy.automaticdialing.ui.activity.CustomAlipayActivity;
import com.fy.automaticdialing.ui.activity.CustomAlipayAddActivity;
import com.fy.automaticdialing.ui.activity.IndexActivity;
import com.fy.automaticdialing.ui.activity.InviteFriendActivity;
import com.fy.automaticdialing.ui.activity.MyProfitActivity;
import com.fy.automaticdialing.ui.activity.ProfitListActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import wt.library.utils.DataUtil;
import wt.library.utils.Money;

import static com.fy.automaticdialing.TestSupport.text;
import static com.fy.automaticdialing.AppTestRunner.server;
import static com.fy.automaticdialing.TestSupport.dialogMessage;
import static com.fy.automaticdialing.TestSupport.idleUntil;
import static com.fy.automaticdialing.TestSupport.loggedInUser;
import static com.fy.automaticdialing.TestSupport.pressDialogButton;
import static com.fy.automaticdialing.TestSupport.start;
import static com.fy.automaticdialing.custom.CustomTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class MoneyTest {

    /** Sets the user's withdrawable balance in the backend and reloads the user record as the Mine tab does. */
    private static void balance(Map<String, Object> me, String money) throws Exception {
        // The backend row is changed while holding the server's lock, so the change cannot
        // interleave with other code that also synchronizes on server.
        synchronized (server) {
            me.put("KeTiXianJinE", money);
            server.save();
        }
        DataUtil data = new DataUtil(RuntimeEnvironment.getApplication());
        // VuGetInfo is a logged-in action: Api.call serves it only when the request's Vguid
        // matches a stored user, so this relies on the login made by loggedInUser.
        String code = URLEncoder.encode("VUserId=" + data.getUserId() + "&Vguid=" + data.getVguId(), "UTF-8");
        String json = TestSupport.get("https://dialer.example//api/Jm/VuGetInfo?code=" + code);
        // The envelope's data is the record built by Api.personal, which includes KeTiXianJinE;
        // storing it in DataUtil lets the app see the new balance without going through the Mine
        // tab.
        data.setPersonalInfo(new Gson().fromJson(json, ResponseModule.class).getData());
    }

    /**
     * Builds the row with a fresh id and VUserId set to me's Id, then the given pairs in order, so
     * later pairs can overwrite those two. kv must alternate String keys and values; an odd length
     * fails with ArrayIndexOutOfBoundsException. The returned map is the row itself, which
     * alipayAccountIsEditedAndDeletedFromTheList relies on when it reads the backend's edit from
     * it.
     */
    private static Map<String, Object> record(List<Map<String, Object>> into, Map<String, Object> me, Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        synchronized (server) {
            r.put("Id", server.state.newId());
            r.put("VUserId", me.get("Id"));
            for (int i = 0; i < kv.length; i += 2) {
                r.put((String) kv[i], kv[i + 1]);
            }
            into.add(r);
            server.save();
        }
        return r;
    }

    /**
     * Seeds a row with the same keys and fixed LeiBie that Api.saveAlipay writes, but without its
     * empty-nickname rule, so callers pass 无 themselves for the no-nickname form.
     */
    private static Map<String, Object> alipay(Map<String, Object> me, String name, String nick, String account) {
        return record(server.state.alipayAccounts, me, "XingMing", name, "NiCheng", nick, "ZhiFuZhangHao", account, "LeiBie", "支付宝");
    }

    /**
     * Matches with equals, so me's Id and each VUserId must be the same boxed type, unlike
     * Api.mine, which compares them as numbers. The list is new, but it holds the live row maps.
     */
    private static List<Map<String, Object>> mine(List<Map<String, Object>> all, Map<String, Object> me) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (server) {
            for (Map<String, Object> r : all) {
                if (me.get("Id").equals(r.get("VUserId"))) {
                    out.add(r);
                }
            }
        }
        return out;
    }

    private static List<View> rows(android.app.Activity screen, int n) throws Exception {
        return CustomTest.rows((RecyclerView) screen.findViewById(R.id.mRv), n);
    }

    /**
     * Clears the field and then appends one character at a time, so each character arrives as its
     * own edit, as typing makes it. A rule applied per edit therefore judges each keystroke
     * against the text already there.
     */
    private static void type(EditText field, String keys) {
        field.setText("");
        for (char key : keys.toCharArray()) {
            field.append(String.valueOf(key));
        }
    }

    @Test
    public void myProfitShowsTheBalanceLoadedByTheMineTab() throws Exception {
        Map<String, Object> me = loggedInUser();
        // Only the backend row is changed, with no reload, so the app can see 55.50 only after the
        // Mine tab fetches the record.
        synchronized (server) {
            me.put("KeTiXianJinE", "55.50");
        }
        IndexActivity index = start(IndexActivity.class);
        index.findViewById(R.id.btn_tab_mine).performClick();
        // Waits for the Mine tab's fetch to reach DataUtil before the profit screen reads the
        // balance.
        idleUntil(() -> "55.50".equals(new DataUtil(index).getKeTiXianJinEr()));
        assertTrue(index.findViewById(R.id.rl_item_03).isShown());
        index.findViewById(R.id.rl_item_03).performClick();
        MyProfitActivity profit = start(MyProfitActivity.class, next(index));
        assertEquals("\uffe555.50", text(profit, R.id.tv_money));
        profit.findViewById(R.id.btn_cash_advance).performClick();
        // next returns an Intent, so each button is checked by the screen it would open, without
        // starting that screen.
        assertEquals(CashAdvanceActivity.class.getName(), next(profit).getComponent().getClassName());
        profit.findViewById(R.id.btn_cash_advance_list).performClick();
        assertEquals(CashAdvanceListActivity.class.getName(), next(profit).getComponent().getClassName());
    }

    @Test
    public void alipayAccountIsAddedFromTheCashAdvanceScreen() throws Exception {
        Map<String, Object> me = loggedInUser();
        CashAdvanceActivity cash = start(CashAdvanceActivity.class);
        cash.findViewById(R.id.btn_alipay).performClick();
        // The list is built with a controller rather than start, so that pause and resume can be
        // driven later to make it reload.
        ActivityController<CustomAlipayActivity> list = Robolectric.buildActivity(CustomAlipayActivity.class, next(cash)).setup();
        assertEquals("提现", text(list.get(), R.id.tv_title));
        list.get().findViewById(R.id.btn_title_right).performClick();
        CustomAlipayAddActivity add = start(CustomAlipayAddActivity.class, next(list.get()));
        assertEquals("添加账号", text(add, R.id.tv_title));
        ((EditText) add.findViewById(R.id.et_name)).setText("张三");
        add.findViewById(R.id.btn_title_right).performClick();
        // This is the same message Api.saveAlipay fails with, but it is read with no wait.
        assertEquals("姓名与账号必填！", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.et_account)).setText("13912345678");
        add.findViewById(R.id.btn_title_right).performClick();
        // The save answer arrives later, so the test waits for the dialog text before pressing OK.
        idleUntil(() -> "操作成功！".equals(dialogMessage()));
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(add.isFinishing());
        // No nickname was typed, so Api.saveAlipay stored 无 in its place.
        assertEquals("无", mine(server.state.alipayAccounts, me).get(0).get("NiCheng"));

        // The new account appears only after the list reloads on resume.
        list.pause().resume();
        View row = rows(list.get(), 1).get(0);
        // With nickname 无 the row shows the name alone; compare 张三(小张) when a nickname is set.
        assertEquals("张三", text(row, R.id.tv_item_01));
        // Accounts are masked to their first three and last four characters: 13912345678 becomes
        // 139, then ****, then 5678.
        assertEquals("139****5678", text(row, R.id.tv_item_02));
    }

    @Test
    public void alipayAccountIsEditedAndDeletedFromTheList() throws Exception {
        Map<String, Object> me = loggedInUser();
        // account is the live backend row, so the edit made through the app can be read from it
        // below.
        Map<String, Object> account = alipay(me, "张三", "小张", "13912345678");
        ActivityController<CustomAlipayActivity> list = Robolectric.buildActivity(CustomAlipayActivity.class).setup();
        View row = rows(list.get(), 1).get(0);
        assertEquals("张三(小张)", text(row, R.id.tv_item_01));
        row.findViewById(R.id.btn_edit).performClick();
        CustomAlipayAddActivity edit = start(CustomAlipayAddActivity.class, next(list.get()));
        assertEquals("编辑账号", text(edit, R.id.tv_title));
        // The edit screen is filled from the chosen row, so the nickname is sent back unchanged
        // and stays 小张.
        assertEquals("小张", text(edit, R.id.et_nick));
        ((EditText) edit.findViewById(R.id.et_account)).setText("zhang@example.com");
        edit.findViewById(R.id.btn_title_right).performClick();
        idleUntil(() -> "操作成功！".equals(dialogMessage()));
        assertEquals("zhang@example.com", account.get("ZhiFuZhangHao"));
        assertEquals("小张", account.get("NiCheng"));

        list.pause().resume();
        idleUntil(() -> "zha****.com".equals(text(rows(list.get(), 1).get(0), R.id.tv_item_02)));
        rows(list.get(), 1).get(0).findViewById(R.id.btn_delete).performClick();
        rows(list.get(), 0);
        assertTrue(mine(server.state.alipayAccounts, me).isEmpty());
    }

    @Test
    public void withdrawalAccountIsTakenFirstOrChosen() throws Exception {
        Map<String, Object> me = loggedInUser();
        Map<String, Object> first = alipay(me, "张三", "无", "13912345678");
        Map<String, Object> second = alipay(me, "李四", "小李", "13987654321");
        ActivityController<CashAdvanceActivity> cash = Robolectric.buildActivity(CashAdvanceActivity.class).setup();
        DataUtil data = new DataUtil(cash.get());
        // The screen loads the accounts itself and stores the first one as the current choice; the
        // wait ends once DataUtil holds it.
        idleUntil(() -> !data.getAlipayInfo().isEmpty());
        // The stored choice is one string of id, name, nickname and account joined by hyphens; an
        // account with id 7 would give 7-张三-无-13912345678.
        assertEquals(first.get("Id") + "-张三-无-13912345678", data.getAlipayInfo());
        assertEquals("张三", text(cash.get(), R.id.tv_name));
        assertEquals("139****5678", text(cash.get(), R.id.tv_tel));

        cash.get().findViewById(R.id.btn_alipay).performClick();
        CustomAlipayActivity list = start(CustomAlipayActivity.class, next(cash.get()));
        // Tapping the second row's ll_item picks that account: the list closes and the stored
        // choice is replaced.
        rows(list, 2).get(1).findViewById(R.id.ll_item).performClick();
        assertTrue(list.isFinishing());
        assertEquals(second.get("Id") + "-李四-小李-13987654321", data.getAlipayInfo());
        // The cash screen's labels change only after it resumes and reads the new choice.
        cash.pause().resume();
        assertEquals("李四(小李)", text(cash.get(), R.id.tv_name));
        assertEquals("139****4321", text(cash.get(), R.id.tv_tel));
    }

    @Test
    public void cashAdvanceIsRequestedAndListed() throws Exception {
        Map<String, Object> me = loggedInUser();
        // A balance of 20.00 with a request of 20 sits on both limits in Api.withdraw: it is not
        // above the balance and not below the minimum of 20.
        balance(me, "20.00");
        alipay(me, "张三", "小张", "13912345678");
        MyProfitActivity profit = start(MyProfitActivity.class);
        profit.findViewById(R.id.btn_cash_advance).performClick();
        CashAdvanceActivity cash = start(CashAdvanceActivity.class, next(profit));
        idleUntil(() -> !text(cash, R.id.tv_tel).isEmpty());
        assertEquals("20.00", text(cash, R.id.tv_available_money));
        ((EditText) cash.findViewById(R.id.et_money)).setText("20");
        cash.findViewById(R.id.btn_hand_in).performClick();
        // The confirmation names the masked account and the amount as typed.
        idleUntil(() -> "已向139****5678申请提现20元，请耐心等待".equals(dialogMessage()));
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(CashAdvanceListActivity.class.getName(), next(cash).getComponent().getClassName());
        assertTrue(cash.isFinishing());
        // Both the cash screen and the profit screen that opened it close once the history opens.
        assertTrue(profit.isFinishing());

        Map<String, Object> w = mine(server.state.withdrawals, me).get(0);
        // Api.withdraw stores the amount as a Double and the balance as a two-decimal string:
        // money(20.00 - 20) gives 0.00.
        assertEquals(20.0, (Double) w.get("TiXianJinE"), 0);
        assertEquals("13912345678", w.get("TiXianZhangHao"));
        assertEquals("张三", w.get("XingMing"));
        // Name and nickname travel with the request and are copied into the withdrawal row.
        assertEquals("小张", w.get("NiCheng"));
        assertEquals("0.00", me.get("KeTiXianJinE"));
    }

    @Test
    public void aWithdrawalAccountWithHyphensIsSentWhole() throws Exception {
        Map<String, Object> me = loggedInUser();
        balance(me, "20.00");
        // The account contains hyphens, the character that joins the stored choice, so 张三, 小张 and
        // this account make a string with six hyphens instead of three; the backend must still
        // receive the account whole.
        alipay(me, "张三", "小张", "zhang-san-1@example.com");
        ActivityController<CashAdvanceActivity> controller = Robolectric.buildActivity(CashAdvanceActivity.class).setup();
        CashAdvanceActivity cash = controller.get();
        idleUntil(() -> !new DataUtil(cash).getAlipayInfo().isEmpty());
        // Pause and resume make the screen show the stored choice, as in
        // withdrawalAccountIsTakenFirstOrChosen.
        controller.pause().resume();
        assertEquals("张三(小张)", text(cash, R.id.tv_name));
        assertEquals("zha****.com", text(cash, R.id.tv_tel));
        ((EditText) cash.findViewById(R.id.et_money)).setText("20");
        cash.findViewById(R.id.btn_hand_in).performClick();
        // The request's answer arrives later, so the test waits until the withdrawal row exists on
        // the backend.
        idleUntil(() -> !mine(server.state.withdrawals, me).isEmpty());
        assertEquals("zhang-san-1@example.com", mine(server.state.withdrawals, me).get(0).get("TiXianZhangHao"));
    }

    @Test
    public void cashAdvanceIsRefusedWithoutAccountBalanceOrMinimum() throws Exception {
        Map<String, Object> me = loggedInUser();
        CashAdvanceActivity empty = start(CashAdvanceActivity.class);
        // With the record loggedInUser leaves and no account, the amount field starts disabled.
        assertFalse(empty.findViewById(R.id.et_money).isEnabled());

        // balance also stores 100.00 in the app's record, so a screen built afterwards enables the
        // field.
        balance(me, "100.00");
        ActivityController<CashAdvanceActivity> controller = Robolectric.buildActivity(CashAdvanceActivity.class).setup();
        CashAdvanceActivity cash = controller.get();
        EditText money = cash.findViewById(R.id.et_money);
        View submit = cash.findViewById(R.id.btn_hand_in);
        assertTrue(money.isEnabled());
        // Submit stays disabled while the amount is empty and is enabled once there is text.
        assertFalse(submit.isEnabled());
        money.setText("30");
        assertTrue(submit.isEnabled());
        submit.performClick();
        // No account has been chosen yet, and this is caught during the click.
        assertEquals("请选择提现账号", ShadowToast.getTextOfLatestToast());

        alipay(me, "张三", "无", "13912345678");
        // Resume makes the screen load the account added above; the wait ends once it is stored.
        controller.pause().resume();
        idleUntil(() -> !new DataUtil(cash).getAlipayInfo().isEmpty());
        // 100.01 is over the 100.00 balance and 19.99 is under the minimum of 20; each is refused
        // during the click, and the checks come in the same order as in Api.withdraw.
        money.setText("100.01");
        submit.performClick();
        assertEquals("超过可提现金额，请重新输入", ShadowToast.getTextOfLatestToast());
        money.setText("19.99");
        submit.performClick();
        assertEquals("最小提现金额为20元", ShadowToast.getTextOfLatestToast());
        // Neither refused request reached the backend, so no withdrawal row exists and the balance
        // is untouched.
        assertTrue(mine(server.state.withdrawals, me).isEmpty());
        assertEquals("100.00", me.get("KeTiXianJinE"));
    }

    @Test
    public void amountFieldTakesDigitsWithAtMostTwoDecimals() throws Exception {
        loggedInUser();
        EditText money = start(CashAdvanceActivity.class).findViewById(R.id.et_money);
        // Each pair is typed key by key and then compared. 12.345 loses its third decimal; 05
        // keeps only the 0, because a digit after a leading zero is refused; .5 drops a dot that
        // has no digit before it; 1..2 drops the second dot; letters and commas are dropped;
        // eleven nines stop at nine characters.
        String[][] typed = {{"12.345", "12.34"}, {"05", "0"}, {"0.5", "0.5"}, {".5", "5"}, {"1..2", "1.2"},
                {"1a,2", "12"}, {"99999999999", "999999999"}};
        for (String[] t : typed) {
            type(money, t[0]);
            // The typed input is the assertion message, so a failure names its case.
            assertEquals(t[0], t[1], money.getText().toString());
        }
        money.setText("1.25");
        // Direct Editable edits go through the same rule: inserting 3 before 1.25 is accepted, and
        // clearing the whole text is allowed.
        money.getText().insert(0, "3");
        assertEquals("31.25", money.getText().toString());
        money.getText().replace(0, 5, "");
        assertEquals("", money.getText().toString());
        money.setText("2.3");
        // Appending 1.5 to 2.3 would create a second dot, and the whole inserted chunk is refused,
        // not only its dot.
        money.getText().append("1.5");
        assertEquals("2.3", money.getText().toString());
        money.getText().replace(0, 1, "7");
        assertEquals("7.3", money.getText().toString());
        money.setText("999999999");
        // Replacing all nine digits with 5 is accepted, so the nine-character cap is judged on the
        // resulting text.
        money.getText().replace(0, 9, "5");
        assertEquals("5", money.getText().toString());
    }

    @Test
    public void priceWatcherKeepsTwoDecimalsAndOneLeadingZero() {
        EditText price = new EditText(RuntimeEnvironment.getApplication());
        // Money.setPricePoint attaches the helper library's rule to the field; here whole strings
        // are set at once rather than typed.
        Money.setPricePoint(price);
        // 1.234 becomes 1.23, a lone dot becomes 0., and 05 becomes 0, while 0.56 and 10.5 pass
        // unchanged.
        String[][] typed = {{"1.234", "1.23"}, {".", "0."}, {"05", "0"}, {"0.56", "0.56"}, {"10.5", "10.5"}};
        for (String[] t : typed) {
            price.setText(t[0]);
            assertEquals(t[0], t[1], price.getText().toString());
        }
    }

    @Test
    public void withdrawalHistoryShowsEachRequestAndItsState() throws Exception {
        Map<String, Object> me = loggedInUser();
        // Rows are added oldest first and Api's MyTiXianPage reverses them, so the 30.5 request
        // added second is row 0.
        record(server.state.withdrawals, me, "TiXianZhangHao", "13912345678", "TiXianJinE", 50.0, "TianJiaShiJian",
                "2024-05-01 10:00:00", "ChuLiZhuangTai", "已处理", "ChuLiShiJian", "2024-05-02 11:00:00");
        record(server.state.withdrawals, me, "TiXianZhangHao", "13912345678", "TiXianJinE", 30.5, "TianJiaShiJian",
                "2024-05-03 10:00:00", "ChuLiZhuangTai", "", "ChuLiShiJian", "");
        CashAdvanceListActivity list = start(CashAdvanceListActivity.class);
        List<View> rows = rows(list, 2);
        TextView open = rows.get(0).findViewById(R.id.tv_state);
        // The Double 30.5 is shown with 元 appended and is not padded to two decimals.
        assertEquals("30.5元", text(rows.get(0), R.id.tv_money));
        assertEquals("2024-05-03 10:00:00", text(rows.get(0), R.id.tv_date));
        // An empty ChuLiZhuangTai is shown as 未处理 in red with the handling time hidden, while 已处理
        // shows in green with its time.
        assertEquals("未处理", open.getText().toString());
        assertEquals(ContextCompat.getColor(list, R.color.red), open.getCurrentTextColor());
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.ll_deal_time).getVisibility());
        TextView done = rows.get(1).findViewById(R.id.tv_state);
        assertEquals("13912345678", text(rows.get(1), R.id.tv_account));
        assertEquals("已处理", done.getText().toString());
        assertEquals(ContextCompat.getColor(list, R.color.green), done.getCurrentTextColor());
        assertEquals("2024-05-02 11:00:00", text(rows.get(1), R.id.tv_deal_time));
        assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.ll_deal_time).getVisibility());
    }

    @Test
    public void earningsHistoryIsReachedFromTheInviteScreen() throws Exception {
        Map<String, Object> me = loggedInUser();
        // One earning row for the user; ShouYiList answers it with only the phone, time and
        // amount.
        record(server.state.earnings, me, "UHaoMa", "13900001111", "TianJiaShiJian", "2024-05-04 08:00:00", "ShouYiJinE", 12.5);
        InviteFriendActivity invite = start(InviteFriendActivity.class);
        // btn_get_money on the invite screen is the way into the earnings list.
        invite.findViewById(R.id.btn_get_money).performClick();
        View row = rows(start(ProfitListActivity.class, next(invite)), 1).get(0);
        assertEquals("13900001111", text(row, R.id.tv_tel));
        assertEquals("2024-05-04 08:00:00", text(row, R.id.tv_date));
        // The Double 12.5 is shown as is, without padding.
        assertEquals("12.5", text(row, R.id.tv_money));
    }
}
