/*
 * Robolectric tests for inviting friends: the summary of invited users and earnings, the list of
 * invitees, and the QR code screen with its save and share buttons. invitedBy adds a referred user
 * and a matching earning to the server. The tests then open the screens from the Mine tab or from
 * the invite screen and wait for the loaded values. The QR test decodes the rendered bitmap with
 * ZXing to check that the encoded registration link carries the user's Id, and it checks that each
 * of the two buttons writes a screenshot file.
 */
package com.fy.automaticdialing.mine;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.fy.automaticdialing.AppTestRunner;
import com.fy.automaticdialing.R;
import com.fy.automaticdialing.common.Urls;
import com.fy.automaticdialing.ui.activity.InviteFriendActivity;
import com.fy.automaticdialing.ui.activity.InviteListActivity;
import com.fy.automaticdialing.ui.activity.MyXCodeActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.fy.automaticdialing.TestSupport.text;
import static com.fy.automaticdialing.TestSupport.idleUntil;
import static com.fy.automaticdialing.TestSupport.loggedInUser;
import static com.fy.automaticdialing.TestSupport.newPhone;
import static com.fy.automaticdialing.TestSupport.start;
import static com.fy.automaticdialing.mine.MineTabTest.follow;
import static com.fy.automaticdialing.mine.MineTabTest.open;
import static com.fy.automaticdialing.mine.MineTabTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The invite summary, the invited users and the invite QR code. */
@RunWith(AppTestRunner.class)
public class InviteTest {

    /** A user whom the given user invited, and what that user earned from it. */
    private static String invitedBy(Map<String, Object> user, double earned) {
        // A fresh number from newPhone links the friend record and the earning record, and it lets
        // the list test find this invitee's row.
        String phone = newPhone();
        Map<String, Object> friend = new LinkedHashMap<>();
        // The friend gets a new id from the server state, and TuiJianRenId set to the user's Id
        // makes it count as one of the user's invitees.
        friend.put("Id", AppTestRunner.server.state.newId());
        friend.put("UHaoMa", phone);
        friend.put("TuiJianRenId", user.get("Id"));
        friend.put("TianJiaShiJian", "2024-05-06 07:08:09");
        // The earning is keyed by the inviter's VUserId and the friend's number, with the amount
        // in ShouYiJinE; the summary totals these amounts.
        Map<String, Object> earning = new LinkedHashMap<>();
        earning.put("VUserId", user.get("Id"));
        earning.put("UHaoMa", phone);
        earning.put("TianJiaShiJian", "2024-05-07 07:08:09");
        earning.put("ShouYiJinE", earned);
        // Both records are added and saved under the server's lock, so they are saved together.
        synchronized (AppTestRunner.server) {
            AppTestRunner.server.state.users.add(friend);
            AppTestRunner.server.state.earnings.add(earning);
            AppTestRunner.server.save();
        }
        return phone;
    }

    @Test
    public void theSummaryCountsInvitedUsersAndEarnings() throws Exception {
        Map<String, Object> user = loggedInUser();
        // 12.5 plus 3 gives the 15.5 the summary must show, and the two invitees give the count of
        // 2.
        invitedBy(user, 12.5);
        invitedBy(user, 3);
        final InviteFriendActivity invite = open(R.id.rl_item_02, InviteFriendActivity.class);
        assertEquals("邀请好友", text(invite, R.id.tv_title));
        // The percentage is checked before any wait, so it must read 0% even before the loaded
        // values arrive.
        assertEquals("0%", text(invite, R.id.tv_percent));

        idleUntil(() -> text(invite, R.id.tv_people_num).equals("2"));
        assertEquals("15.5", text(invite, R.id.tv_money_num));
    }

    @Test
    public void theListShowsEachInvitedUser() throws Exception {
        Map<String, Object> user = loggedInUser();
        String phone = invitedBy(user, 1);
        // Starts the invite screen directly, rather than from the Mine tab, and follows its
        // invited-people button.
        InviteListActivity list = follow(start(InviteFriendActivity.class), R.id.btn_invite_people, InviteListActivity.class);
        final RecyclerView rows = list.findViewById(R.id.mRv);

        idleUntil(() -> rows.getChildCount() == 1);
        // A row shows the invitee's number and the TianJiaShiJian from the friend record, not the
        // later time on the earning.
        assertEquals(phone + "\n2024-05-06 07:08:09\n", texts(rows));
    }

    @Test
    public void theQrCodeLinksToRegistrationAndTheScreenCanBeSaved() throws Exception {
        Map<String, Object> user = loggedInUser();
        MyXCodeActivity code = follow(start(InviteFriendActivity.class), R.id.btn_xcode, MyXCodeActivity.class);
        // The QR view holds a BitmapDrawable; getPixels copies its pixels into one int array row
        // by row, with the stride set to the width, which is the layout RGBLuminanceSource
        // expects.
        Bitmap qr = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.iv_code)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // HybridBinarizer turns the luminance into black and white and QRCodeReader decodes it;
        // the link must end with uid set to the user's Id.
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals("https://service.example//Register/Index?uid=" + user.get("Id"), link);

        // The file is deleted first so that the length check proves this click wrote it;
        // File.length returns 0 for a missing file.
        File saved = new File(Urls.ScreenShots, "screenshot.png");
        saved.delete();
        code.findViewById(R.id.btn_baocuntupian).performClick();
        assertEquals("图片已经保存到" + Urls.ScreenShots + "文件夹下", ShadowToast.getTextOfLatestToast());
        assertTrue(saved.length() > 0);

        // The file is deleted again so the second check proves that the WeChat button also writes
        // the same screenshot file.
        saved.delete();
        code.findViewById(R.id.btn_weixin).performClick();
        assertTrue(saved.length() > 0);
    }
}
