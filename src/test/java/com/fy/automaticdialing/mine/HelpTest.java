/*
 * Robolectric tests for the Mine tab's work statistics, help page, customer service, FAQ, feedback
 * and version screens, each run against the server object held by AppTestRunner. A test logs a
 * user in with loggedInUser and, where it needs data, adds records to the server state under a
 * lock on that server. It then reaches the screen by tapping a Mine-tab row through
 * MineTabTest.open or follow. Because the screens load asynchronously, it waits with idleUntil
 * before checking views, toasts, dialogs, the clipboard, started intents or what the server
 * recorded.
 */
package com.fy.automaticdialing.mine;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.fy.automaticdialing.AppTestRunner;
import com.fy.automaticdialing.R;
import com.fy.automaticdialing.ui.activity.CommonQuestionActivity;
import com.fy.automaticdialing.ui.activity.CustomServiceActivity;
import com.fy.automaticdialing.ui.activity.FeedBackActivity;
import com.fy.automaticdialing.ui.activity.VersionActivity;
import com.fy.automaticdialing.ui.activity.WebviewActivity;
import com.fy.automaticdialing.ui.activity.WorkStatisticsActivity;
import com.fy.automaticdialing.ui.activity.WorkStatisticsDetalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.fy.automaticdialing.TestSupport.text;
import static com.fy.automaticdialing.TestSupport.dialogMessage;
import static com.fy.automaticdialing.TestSupport.get;
import static com.fy.automaticdialing.TestSupport.idleUntil;
import static com.fy.automaticdialing.TestSupport.loggedInUser;
import static com.fy.automaticdialing.TestSupport.pressDialogButton;
import static com.fy.automaticdialing.TestSupport.start;
import static com.fy.automaticdialing.mine.MineTabTest.follow;
import static com.fy.automaticdialing.mine.MineTabTest.open;
import static com.fy.automaticdialing.mine.MineTabTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Statistics, help, customer service, FAQ, feedback and version. */
@RunWith(AppTestRunner.class)
public class HelpTest {

    /**
     * Adds one call record for the user to the server's call list, with a fixed dialed number and
     * the given "yyyy-MM-dd HH:mm:ss" time. The statistics test uses that time to put a call in
     * the current month, the current year or an earlier year. The add and the save happen while
     * holding the server's lock, the same lock the other helpers take around server edits.
     */
    private static void call(Map<String, Object> user, String time) {
        Map<String, Object> call = new LinkedHashMap<>();
        // VUserId copied from the user's Id ties the call to the logged-in user, so the user's
        // totals count it.
        call.put("VUserId", user.get("Id"));
        call.put("BhHaoMa", "13800000000");
        call.put("BoDaShiJian", time);
        synchronized (AppTestRunner.server) {
            AppTestRunner.server.state.calls.add(call);
            AppTestRunner.server.save();
        }
    }

    /**
     * Reads the URL that was last loaded into the screen's WebView through its Robolectric shadow,
     * so tests compare addresses rather than rendered pages.
     */
    private static String webUrl(WebviewActivity web) {
        return shadowOf((WebView) web.findViewById(R.id.mWebView)).getLastLoadedUrl();
    }

    @Test
    public void statisticsSumThisYearThisMonthAndAllCalls() throws Exception {
        Map<String, Object> user = loggedInUser();
        // Today's date in the same yyyy-MM-dd form that starts the call times and the month detail
        // rows.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        call(user, today + " 09:00:00");
        call(user, today + " 10:00:00");
        // Dates the third call on June 1 of the previous year: if today is in year Y, substring(0,
        // 4) yields Y and the call falls in Y-1, so it counts only toward the all-time total.
        call(user, (Integer.parseInt(today.substring(0, 4)) - 1) + "-06-01 10:00:00");
        final WorkStatisticsActivity stats = open(R.id.rl_item_04, WorkStatisticsActivity.class);
        assertEquals("工作总结", text(stats, R.id.tv_title));

        // The all-time total covers all three calls; the two other totals read 2 because both
        // exclude last year's call.
        idleUntil(() -> text(stats, R.id.tv_num_03).equals("3人"));
        assertEquals("2人", text(stats, R.id.tv_num_01));
        assertEquals("2人", text(stats, R.id.tv_num_02));
        // The month detail has one row per day with calls, and texts puts each shown TextView on
        // its own line: today's date, then its count of 2.
        WorkStatisticsDetalActivity month = follow(stats, R.id.rl_month, WorkStatisticsDetalActivity.class);
        assertEquals("本月工作量", text(month, R.id.tv_title));
        assertEquals(today + "\n2\n", texts(month.findViewById(R.id.mRv)));
    }

    @Test
    public void helpOpensTheHelpPage() throws Exception {
        loggedInUser();
        WebviewActivity web = open(R.id.rl_item_05, WebviewActivity.class);
        // get fetches the same address, and the page must carry the help title, so the check
        // covers that the page is served and not only requested.
        assertEquals("https://api.example//VuBangZhu/Info?did=1", webUrl(web));
        assertTrue(get(webUrl(web)).contains("<title>用户帮助</title>"));
    }

    @Test
    public void customServiceCopiesTheWechatIdAndCallsThePhone() throws Exception {
        loggedInUser();
        CustomServiceActivity service = open(R.id.rl_item_06, CustomServiceActivity.class);
        assertEquals("我的客服", text(service, R.id.tv_title));
        service.findViewById(R.id.btn_wechat).performClick();
        assertEquals("文本已经复制成功！", ShadowToast.getTextOfLatestToast());
        // Reading the clipboard back through the activity's ClipboardManager checks the copied
        // text itself, not just the toast.
        ClipboardManager clipboard = (ClipboardManager) service.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("service_helper01", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        service.findViewById(R.id.btn_phone).performClick();
        // The phone button starts an ACTION_CALL intent; Robolectric records it instead of
        // dialing, and getNextStartedActivity hands it over for checking.
        Intent call = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10000000000", call.getDataString());
    }

    @Test
    public void faqShowsEachCategoryWithItsOwnQuestionsAndOpensThem() throws Exception {
        // Starts the service screen directly, with no logged-in user, and waits for the cs_zh
        // section to be shown before reading the category blocks.
        final CustomServiceActivity service = start(CustomServiceActivity.class);
        idleUntil(() -> service.findViewById(R.id.cs_zh).isShown());
        // Each category block shows its header texts and then its questions; the prefixes check
        // that each block holds its own first question, and the recharge block must not contain
        // the dialing block's question.
        assertTrue(texts(service.findViewById(R.id.cs_bh)).startsWith("拨号问题\n更多\n如何导入号码？\n"));
        String recharge = texts(service.findViewById(R.id.cs_cz));
        assertTrue(recharge.startsWith("充值问题\n更多\n如何开通会员？\n"));
        assertFalse(recharge.contains("如何导入号码？"));
        assertTrue(texts(service.findViewById(R.id.cs_yj)).startsWith("佣金问题\n更多\n如何获得佣金？\n"));

        // Child 1 of a category block is its question list; tapping child 1 of that list must
        // start the answer page with did=201.
        ViewGroup questions = (ViewGroup) ((ViewGroup) service.findViewById(R.id.cs_cz)).getChildAt(1);
        questions.getChildAt(1).performClick();
        Intent answer = shadowOf(service).getNextStartedActivity();
        // The recorded intent is replayed into a real WebviewActivity, so the URL that screen
        // loads can be read.
        assertEquals("https://api.example//VuBangZhu/cjwtInfo?did=201", webUrl(start(WebviewActivity.class, answer)));

        // Child 0 of the block is its header row, and that row's child 1 is the link that opens
        // the full list for the category, titled with the category name.
        View more = ((ViewGroup) ((ViewGroup) service.findViewById(R.id.cs_cz)).getChildAt(0)).getChildAt(1);
        more.performClick();
        final CommonQuestionActivity list = start(CommonQuestionActivity.class, shadowOf(service).getNextStartedActivity());
        assertEquals("充值问题", text(list, R.id.tv_title));
        final RecyclerView rows = list.findViewById(R.id.mRv);
        // The recharge category holds exactly two questions; waiting for two rows makes sure the
        // RecyclerView has laid them out before texts reads them.
        idleUntil(() -> rows.getChildCount() == 2);
        assertEquals("如何开通会员？\n支付成功后会员没有生效？\n", texts(rows));
        rows.getChildAt(1).findViewById(R.id.tv_msg).performClick();
        answer = shadowOf(list).getNextStartedActivity();
        assertEquals("https://api.example//VuBangZhu/cjwtInfo?did=202", webUrl(start(WebviewActivity.class, answer)));
    }

    @Test
    public void feedbackIsSentAndThanked() throws Exception {
        Map<String, Object> user = loggedInUser();
        FeedBackActivity feedback = open(R.id.rl_item_07, FeedBackActivity.class);
        View send = feedback.findViewById(R.id.btn_hand_in);
        // The send button starts disabled while the message is empty.
        assertFalse(send.isEnabled());
        EditText message = feedback.findViewById(R.id.et_msg);
        // A message made only of spaces must bring the toast that asks for content, so spaces
        // alone count as empty.
        message.setText("  ");
        send.performClick();
        idleUntil(() -> "请输入反馈内容".equals(ShadowToast.getTextOfLatestToast()));

        message.setText("希望增加批量导出");
        assertTrue(send.isEnabled());
        send.performClick();
        idleUntil(() -> "感谢您的宝贵意见，我们会再接再厉！".equals(dialogMessage()));
        // The newest feedback is the last entry in the server's list; it must carry the user's Id,
        // the typed text and a fixed BiaoTi.
        Map<String, Object> sent = AppTestRunner.server.state.feedback.get(AppTestRunner.server.state.feedback.size() - 1);
        assertEquals(user.get("Id"), sent.get("VUserId"));
        assertEquals("希望增加批量导出", sent.get("NeiRong"));
        assertEquals("意见反馈", sent.get("BiaoTi"));
        // The thank-you dialog's positive button must close the feedback screen.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void versionShowsTheInstalledVersionName() throws Exception {
        loggedInUser();
        // The version screen must show the installed version name, which is 1.0 in the test build.
        assertEquals("1.0", text(open(R.id.rl_item_08, VersionActivity.class), R.id.tv_version_name));
    }
}
