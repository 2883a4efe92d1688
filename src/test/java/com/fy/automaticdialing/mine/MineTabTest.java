/*
 * Tests of the Mine tab's account status, plus the helpers that the other Mine tests use to reach
 * screens. mineTab starts IndexActivity and switches to the Mine tab. tap clicks a shown view and
 * checks that the intent it starts targets the expected screen. follow starts that screen from the
 * intent, and open chains these from a Mine-tab row. texts flattens the visible text of a view
 * tree, and change edits a server record under the server's lock and saves it.
 */
package com.fy.automaticdialing.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fy.automaticdialing.AppTestRunner;
import com.fy.automaticdialing.R;
import com.fy.automaticdialing.ui.activity.IndexActivity;
import com.fy.automaticdialing.ui.activity.MoreActivity;
import com.fy.automaticdialing.ui.activity.MyInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import wt.library.utils.DataUtil;

import static com.fy.automaticdialing.TestSupport.text;
import static com.fy.automaticdialing.TestSupport.idleUntil;
import static com.fy.automaticdialing.TestSupport.loggedInUser;
import static com.fy.automaticdialing.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Membership or trial status on the Mine tab, and the company-account rule; helpers for the Mine screens. */
@RunWith(AppTestRunner.class)
public class MineTabTest {

    static IndexActivity mineTab() {
        IndexActivity index = start(IndexActivity.class);
        index.findViewById(R.id.btn_tab_mine).performClick();
        return index;
    }

    /** Taps a row of the Mine tab and starts the screen that it opens. */
    static <T extends Activity> T open(int row, Class<T> screen) {
        // Each call starts a fresh IndexActivity before tapping the row.
        return follow(mineTab(), row, screen);
    }

    /** Taps a view that the user sees and starts the screen that it opened. */
    static <T extends Activity> T follow(Activity from, int id, Class<T> screen) {
        // start builds the target screen from the captured intent, so any extras the tapped screen
        // added reach it.
        return start(screen, tap(from, id, screen));
    }

    static Intent tap(Activity from, int id, Class<?> screen) {
        View view = from.findViewById(id);
        // performClick fires even on a hidden view, so the assertion makes sure the user could
        // actually see what is tapped.
        assertTrue(view.isShown());
        view.performClick();
        // Takes the intent that the click started from the shadow's queue, so it must be read
        // right after the click.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Every text shown inside the view, one line each. */
    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        // A hidden TextView adds nothing, and because isShown also checks ancestors, nothing under
        // a hidden group is printed; a row holding a title and a count gives "title\ncount\n".
        if (view instanceof TextView && view.isShown()) {
            sb.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are walked depth-first in child order, which fixes the line order the
                // assertions compare.
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /**
     * Arguments alternate key and value, so change(user, "A", 1, "B", 2) puts both pairs and then
     * saves once, all under the server's lock.
     */
    static void change(Map<String, Object> record, Object... keysAndValues) {
        synchronized (AppTestRunner.server) {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                record.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
            AppTestRunner.server.save();
        }
    }

    @Test
    public void aNewUserSeesNoTrialLeftAndTheServerRecordIsFetched() throws Exception {
        Map<String, Object> user = loggedInUser();
        change(user, "KeTiXianJinE", "55.00");
        final IndexActivity index = mineTab();

        // Waits for the trial text, which appears once the user record has loaded.
        idleUntil(() -> !text(index, R.id.tv_left_msg).isEmpty());
        assertEquals("剩余试用0条", text(index, R.id.tv_left_msg));
        assertFalse(index.findViewById(R.id.iv_vip).isShown());
        assertFalse(index.findViewById(R.id.ll_com).isShown());
        assertEquals(user.get("UHaoMa"), text(index, R.id.tv_name));
        for (int row : new int[]{R.id.rl_item_01, R.id.rl_item_02, R.id.rl_item_03}) {
            assertTrue(index.findViewById(row).isShown());
        }
        assertEquals("55.00", new DataUtil(RuntimeEnvironment.getApplication()).getKeTiXianJinEr());
    }

    @Test
    public void aCompanyAccountShowsItsCompanyAndCannotChangePasswordOrCancel() throws Exception {
        Map<String, Object> user = loggedInUser();
        // Giving the user a ZhangHaoId and a TianjiaRen marks a company account, so tv_com must
        // show TianjiaRen with the trial count.
        change(user, "ZhangHaoId", "7", "TianjiaRen", "某某公司");
        final IndexActivity index = mineTab();

        idleUntil(() -> index.findViewById(R.id.ll_com).isShown());
        assertEquals("某某公司(剩余试用0条)", text(index, R.id.tv_com));

        // Reaches the more screen through the profile; for a company account only its first row
        // stays visible.
        MoreActivity more = follow(follow(index, R.id.rl_head, MyInfoActivity.class), R.id.rl_item_05, MoreActivity.class);
        assertTrue(more.findViewById(R.id.rl_item_01).isShown());
        assertFalse(more.findViewById(R.id.rl_item_02).isShown());
        assertFalse(more.findViewById(R.id.rl_item_03).isShown());
    }
}
