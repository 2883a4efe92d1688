package com.fy.automaticdialing.ui;

import android.widget.TextView;

import com.fy.automaticdialing.AppTestRunner;
import com.fy.automaticdialing.R;
import com.fy.automaticdialing.ui.activity.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import static com.fy.automaticdialing.TestSupport.loggedInUser;
import static com.fy.automaticdialing.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class IndexActivityTest {

    @Test
    public void aLoggedInUserReachesTheThreeTabs() throws Exception {
        loggedInUser();
        IndexActivity index = start(IndexActivity.class);
        TextView title = index.findViewById(R.id.tv_title);
        assertEquals("拨号", title.getText().toString());
        assertTrue(index.findViewById(R.id.btn_dialing).isShown());

        index.findViewById(R.id.btn_tab_custom).performClick();
        assertEquals("客户", title.getText().toString());
        assertTrue(index.findViewById(R.id.btn_add).isShown());

        index.findViewById(R.id.btn_tab_mine).performClick();
        assertTrue(index.findViewById(R.id.rl_quit).isShown());
    }
}
