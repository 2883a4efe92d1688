/*
 * Exercises CommonEditView as a drop-down row: it is built in code with a LoginActivity as its
 * context, given two items, and then driven through its picker dialog.
 */
package com.fy.automaticdialing.ui;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.fy.automaticdialing.AppTestRunner;
import com.fy.automaticdialing.R;
import com.fy.automaticdialing.model.ValueModule;
import com.fy.automaticdialing.ui.activity.LoginActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;

import wt.library.widget.common.CommonEditView;

import static com.fy.automaticdialing.TestSupport.dialog;
import static com.fy.automaticdialing.TestSupport.pressDialogButton;
import static com.fy.automaticdialing.TestSupport.start;
import static com.fy.automaticdialing.TestSupport.text;
import static org.junit.Assert.assertEquals;

/** The helper library's label/value row. */
@RunWith(AppTestRunner.class)
public class WidgetTest {

    @Test
    public void aDropDownRowShowsItsDefaultOpensOnTapAndGivesTheChosenLabel() {
        CommonEditView row = new CommonEditView(start(LoginActivity.class), null);
        ArrayList<ValueModule> items = new ArrayList<>();
        for (String item : new String[]{"{key:0,value:'男'}", "{key:1,value:'女'}"}) {
            // Gson reads these unquoted keys and single-quoted values because fromJson on a String
            // parses leniently.
            items.add(new Gson().fromJson(item, ValueModule.class));
        }
        // With these arguments the row starts on the second item, so both its label and
        // getHandValue give 女.
        row.setItemName("性别", 3, items);
        assertEquals("女", text(row, R.id.tv_item_value));
        assertEquals("女", row.getHandValue());

        row.findViewById(R.id.rl_item_text).performClick();
        AlertDialog list = (AlertDialog) dialog();
        // The picker opens with the current value, position 1, already checked; choosing position
        // 0 and pressing OK changes what getHandValue gives.
        assertEquals(1, list.getListView().getCheckedItemPosition());
        list.getListView().performItemClick(null, 0, 0);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("男", row.getHandValue());
    }
}
