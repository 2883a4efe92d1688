/*
 * Robolectric tests for the profile screen and its editors: the account and name fetched from the
 * server, picking and saving a head picture, renaming on the server, and choosing a gender kept on
 * the device. Tests read device values through DataUtil and server values from the user map.
 * Several build MyInfoActivity or MoreActivity with an ActivityController, so that pause and
 * resume make the screen show new values after an editor finishes.
 */
package com.fy.automaticdialing.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.fy.automaticdialing.AppTestRunner;
import com.fy.automaticdialing.R;
import com.fy.automaticdialing.ui.activity.MoreActivity;
import com.fy.automaticdialing.ui.activity.MyHeadSelectActivity;
import com.fy.automaticdialing.ui.activity.MyInfoActivity;
import com.fy.automaticdialing.ui.activity.ReseatGendarActivity;
import com.fy.automaticdialing.ui.activity.ReseatNameActivity;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

import wt.library.utils.DataUtil;

import static com.fy.automaticdialing.TestSupport.text;
import static com.fy.automaticdialing.TestSupport.dialogMessage;
import static com.fy.automaticdialing.TestSupport.idleUntil;
import static com.fy.automaticdialing.TestSupport.loggedInUser;
import static com.fy.automaticdialing.TestSupport.pressDialogButton;
import static com.fy.automaticdialing.mine.MineTabTest.change;
import static com.fy.automaticdialing.mine.MineTabTest.follow;
import static com.fy.automaticdialing.mine.MineTabTest.open;
import static com.fy.automaticdialing.mine.MineTabTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile, its head picture, name and gender. */
@RunWith(AppTestRunner.class)
public class ProfileTest {

    /**
     * Builds a new DataUtil on the application each time, so every check reads the values stored
     * at that moment.
     */
    private static DataUtil data() {
        return new DataUtil(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theProfileShowsTheAccountAndTheNameFromTheServer() throws Exception {
        Map<String, Object> user = loggedInUser();
        change(user, "XingMing", "张三");
        // The profile is opened from the Mine tab's head row.
        final MyInfoActivity info = open(R.id.rl_head, MyInfoActivity.class);
        assertEquals("我的资料", text(info, R.id.tv_title));
        assertEquals(user.get("UHaoMa"), text(info, R.id.tv_tel));
        idleUntil(() -> text(info, R.id.tv_name).equals("张三"));
        // The name fetched from the server must also be stored on the device.
        assertEquals("张三", data().getUserName());
    }

    @Test
    public void aPickedHeadPictureIsKeptWhenSaved() throws Exception {
        loggedInUser();
        // Builds the profile directly instead of going through the Mine tab.
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        MyHeadSelectActivity head = follow(info, R.id.rl_item_01, MyHeadSelectActivity.class);
        // Tapping the head image must start the picker's grid screen; the intent is kept so that a
        // result can be sent back for it.
        Intent pick = tap(head, R.id.iv_head, ImageGridActivity.class);

        // An empty file is enough, because only its path is passed back.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "head.png");
        new FileOutputStream(picture).close();
        ImageItem item = new ImageItem();
        item.path = picture.getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        // receiveResult delivers a result to the head screen as the picker would, with one item
        // under EXTRA_RESULT_ITEMS and RESULT_CODE_ITEMS.
        shadowOf(head).receiveResult(pick, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        // Picking alone stores nothing; the title-bar save button stores the path and closes the
        // screen.
        assertEquals("", data().getHeadPath());
        head.findViewById(R.id.btn_title_right).performClick();
        assertEquals(picture.getPath(), data().getHeadPath());
        assertTrue(head.isFinishing());
    }

    @Test
    public void aNewNameIsSavedOnTheServerAndShownOnReturn() throws Exception {
        Map<String, Object> user = loggedInUser();
        // The controller is kept so that the profile can be paused and resumed after the rename.
        ActivityController<MyInfoActivity> controller = Robolectric.buildActivity(MyInfoActivity.class).setup();
        final MyInfoActivity info = controller.get();
        ReseatNameActivity rename = follow(info, R.id.rl_item_02, ReseatNameActivity.class);
        assertEquals("更改名字", text(rename, R.id.tv_title));
        EditText name = rename.findViewById(R.id.et_name);
        assertEquals("", name.getText().toString());
        // Saving the empty field only brings a toast asking for a name.
        rename.findViewById(R.id.btn_title_right).performClick();
        assertEquals("请填写名字", ShadowToast.getTextOfLatestToast());

        // The spaces around the name are trimmed, so the server must hold the name without them.
        name.setText(" 李四 ");
        rename.findViewById(R.id.btn_title_right).performClick();
        idleUntil(() -> "修改成功".equals(dialogMessage()));
        assertEquals("李四", user.get("XingMing"));
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(rename.isFinishing());

        // Pausing and resuming the profile must make it show the new name.
        controller.pause().resume();
        idleUntil(() -> text(info, R.id.tv_name).equals("李四"));
    }

    @Test
    public void theGenderIsKeptOnThePhone() throws Exception {
        loggedInUser();
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        // The more screen is built with its own controller from the intent that tapping rl_item_05
        // started, so it can be resumed later.
        ActivityController<MoreActivity> controller = Robolectric.buildActivity(MoreActivity.class, tap(info, R.id.rl_item_05, MoreActivity.class)).setup();
        MoreActivity more = controller.get();
        // Before any choice is stored, the gender shows as male.
        assertEquals("男", text(more, R.id.tv_gendar));

        ReseatGendarActivity gender = follow(more, R.id.rl_item_01, ReseatGendarActivity.class);
        assertTrue(gender.findViewById(R.id.iv_male).isShown());
        // Tapping the second row moves the check mark from male to female.
        gender.findViewById(R.id.rl_item_02).performClick();
        assertTrue(gender.findViewById(R.id.iv_female).isShown());
        assertFalse(gender.findViewById(R.id.iv_male).isShown());
        gender.findViewById(R.id.btn_title_right).performClick();
        assertTrue(gender.isFinishing());
        // Saving stores female as 1 on the device and closes the chooser.
        assertEquals(1, data().getGendar());

        // Resuming the more screen must show the stored gender.
        controller.pause().resume();
        assertEquals("女", text(more, R.id.tv_gendar));
    }
}
