/*
 * Robolectric tests for buying a membership on PayAppActivity, checking the orders the app creates
 * on the server and that the user's DaoQiShiJian keeps its year-0001 value. packagesShown waits
 * for the three package cells, and orders picks one user's orders out of the server's list. One
 * test pays a chosen package with Alipay and gets a failure dialog. Another pays the preselected
 * package by WeChat. The last holds the server lock while starting the screen and tapping pay, so
 * the tap comes before the packages are shown, and no order may result.
 */
package com.fy.automaticdialing.mine;

import android.support.v7.widget.RecyclerView;

import com.fy.automaticdialing.AppTestRunner;
import com.fy.automaticdialing.R;
import com.fy.automaticdialing.ui.activity.PayAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.fy.automaticdialing.TestSupport.text;
import static com.fy.automaticdialing.TestSupport.dialog;
import static com.fy.automaticdialing.TestSupport.dialogMessage;
import static com.fy.automaticdialing.TestSupport.idleUntil;
import static com.fy.automaticdialing.TestSupport.loggedInUser;
import static com.fy.automaticdialing.TestSupport.start;
import static com.fy.automaticdialing.mine.MineTabTest.open;
import static com.fy.automaticdialing.mine.MineTabTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Buying a membership ends unpaid with Alipay and pays nothing through WeChat. */
@RunWith(AppTestRunner.class)
public class MembershipTest {

    /**
     * Blocks until the grid shows three package cells, then returns the same activity, so it can
     * wrap the open or start call.
     */
    private static PayAppActivity packagesShown(PayAppActivity pay) throws Exception {
        final RecyclerView grid = pay.findViewById(R.id.mRv);
        idleUntil(() -> grid.getChildCount() == 3);
        return pay;
    }

    /**
     * Collects the user's orders while holding the same server lock that guards edits to the
     * server.
     */
    private static List<Map<String, Object>> orders(Map<String, Object> user) {
        List<Map<String, Object>> mine = new ArrayList<>();
        synchronized (AppTestRunner.server) {
            for (Map<String, Object> order : AppTestRunner.server.state.orders) {
                // Both ids go through Number.longValue, so an Integer and a Long with the same
                // value still match, which Object.equals would not.
                if (((Number) order.get("UserId")).longValue() == ((Number) user.get("Id")).longValue()) {
                    mine.add(order);
                }
            }
        }
        return mine;
    }

    @Test
    public void anAlipayPaymentForTheChosenPackageEndsUnpaid() throws Exception {
        Map<String, Object> user = loggedInUser();
        String phone = (String) user.get("UHaoMa");
        PayAppActivity pay = packagesShown(open(R.id.rl_item_01, PayAppActivity.class));
        assertEquals("购买会员", text(pay, R.id.tv_title));
        // The middle four digits of the phone are masked: an 11-digit number abcdefghijk shows as
        // (abc****hijk), since substring(7) keeps the last four.
        assertEquals("(" + phone.substring(0, 3) + "****" + phone.substring(7) + ")", text(pay, R.id.tv_name));
        assertEquals("当前未开通会员", text(pay, R.id.tv_member_info));
        RecyclerView grid = pay.findViewById(R.id.mRv);
        // The first cell shows the first package with its 9.9 price, per-month text and badge; the
        // next cell starts with the 80.0 package.
        assertTrue(texts(grid).startsWith("月度会员\n￥\n9.9\n￥9.9/月\n热销\n季度会员\n￥\n80.0\n"));
        // The first package is preselected, so the total reads 9.9 before any tap.
        assertEquals("9.9", text(pay, R.id.tv_money));

        // Tapping the second cell's rl_item selects that package and changes the total to 80.0.
        grid.getChildAt(1).findViewById(R.id.rl_item).performClick();
        assertEquals("80.0", text(pay, R.id.tv_money));
        pay.findViewById(R.id.btn_pay).performClick();
        // With Alipay the payment ends in the failure dialog, yet one unpaid order for the chosen
        // package is still recorded.
        idleUntil(() -> "支付失败".equals(dialogMessage()));

        List<Map<String, Object>> orders = orders(user);
        assertEquals(1, orders.size());
        assertEquals("季度会员", orders.get(0).get("MingCheng"));
        assertEquals("支付宝", orders.get(0).get("ZhiFuFangShi"));
        assertEquals("未支付", orders.get(0).get("ZhuangTai"));
        // DaoQiShiJian keeps its year-0001 value, so no membership time was granted.
        assertEquals("0001-01-01T00:00:00", user.get("DaoQiShiJian"));
    }

    @Test
    public void aWechatPaymentOrdersThePreselectedPackageAndPaysNothing() throws Exception {
        Map<String, Object> user = loggedInUser();
        PayAppActivity pay = packagesShown(start(PayAppActivity.class));
        // Switches to WeChat without tapping a package, so the preselected first package is
        // ordered.
        pay.findViewById(R.id.btn_wechat).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        // Waits until the order exists and no dialog remains open.
        idleUntil(() -> orders(user).size() == 1 && dialog() == null);

        assertEquals("月度会员", orders(user).get(0).get("MingCheng"));
        assertEquals("微信", orders(user).get(0).get("ZhiFuFangShi"));
        // The amount is read through Number and compared as a double with a small tolerance.
        assertEquals(9.9, ((Number) orders(user).get(0).get("JinE")).doubleValue(), 0.0001);
        assertEquals("未支付", orders(user).get(0).get("ZhuangTai"));
        assertEquals("0001-01-01T00:00:00", user.get("DaoQiShiJian"));
    }

    @Test
    public void payingBeforeThePackagesArriveAsksForOne() throws Exception {
        Map<String, Object> user = loggedInUser();
        PayAppActivity pay;
        synchronized (AppTestRunner.server) {
            pay = start(PayAppActivity.class);
            pay.findViewById(R.id.btn_pay).performClick();
            // With no packages shown yet, the tap only brings a toast asking the user to choose a
            // package.
            assertEquals("请选择套餐!", ShadowToast.getTextOfLatestToast());
        }
        // Once the lock is released the packages load, and the earlier tap must not have created
        // an order.
        packagesShown(pay);
        assertTrue(orders(user).isEmpty());
    }
}
