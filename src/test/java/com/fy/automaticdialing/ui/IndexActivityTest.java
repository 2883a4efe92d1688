/*
 * Checks that a logged-in user lands on IndexActivity's dialing tab and can switch to the customer
 * and Mine tabs, each showing its own title or controls.
 */
package com.fy.automaticdialing.ui;

import android.Manifest;
import android.widget.TextView;

import com.fy.automaticdialing.AppTestRunner;
import com.fy.automaticdialing.R;
import com.fy.automaticdialing.ui.activity.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

import static com.fy.automaticdialing.TestSupport.loggedInUser;
import static com.fy.automaticdialing.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class IndexActivityTest {

    @Test
    public void aLoggedInUserReachesTheThreeTabs() throws Exception {
        loggedInUser();
        IndexActivity index = start(IndexActivity.class);
        TextView title = index.findViewById(R.id.tv_title);
        assertEquals("拨号", title.getText().toString());
        assertTrue(index.findViewById(R.id.btn_dialing).isShown());
        // Starting the screen asks for five permissions in one request; comparing lists also fixes
        // their order: calling, phone state, call log, then storage read and write.
        assertEquals(Arrays.asList(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(index).getLastRequestedPermission().requestedPermissions));

        // The same title view is kept, and only its text changes with the tab.
        index.findViewById(R.id.btn_tab_custom).performClick();
        assertEquals("客户", title.getText().toString());
        assertTrue(index.findViewById(R.id.btn_add).isShown());

        // The Mine tab gets no title check; its logout row is the sign that it is showing.
        index.findViewById(R.id.btn_tab_mine).performClick();
        assertTrue(index.findViewById(R.id.rl_quit).isShown());
    }
}
