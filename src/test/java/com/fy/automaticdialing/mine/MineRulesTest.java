/*
 * Unit tests of MyTimeUtils' time comparisons and code-resend wait, and of how PersonalModule
 * formats an expiry time. inDays builds times relative to now in the T-separated form that
 * DaoQiShiJian uses, and expiry passes a value through PersonalModule's setter and getter.
 */
package com.fy.automaticdialing.mine;

import com.fy.automaticdialing.AppTestRunner;
import com.fy.automaticdialing.model.PersonalModule;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import wt.library.utils.MyTimeUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules behind membership and statistics: MyTimeUtils and PersonalModule's expiry. */
@RunWith(AppTestRunner.class)
public class MineRulesTest {

    private static String inDays(int days) {
        // days * 86400000L is worked out in long arithmetic, so large offsets cannot overflow an
        // int; inDays(-1) gives this time yesterday.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    private static String expiry(String daoQiShiJian) {
        PersonalModule module = new PersonalModule();
        module.setDaoQiShiJian(daoQiShiJian);
        return module.getDaoQiShiJian();
    }

    @Test
    public void compareCurrentTimeTellsEarlierLaterAndTheSameMinute() {
        assertTrue(MyTimeUtils.compareCurrentTime(inDays(-1)) < 0);
        assertTrue(MyTimeUtils.compareCurrentTime(inDays(1)) > 0);
        // The current time with its space swapped for T and :59 added still compares as 0, so the
        // comparison is made to the minute; an empty string also gives 0.
        assertEquals(0, MyTimeUtils.compareCurrentTime(MyTimeUtils.getCurrentTime().replace(' ', 'T') + ":59"));
        assertEquals(0, MyTimeUtils.compareCurrentTime(""));
    }

    @Test
    public void aPermanentMemberExpiresFiftyOrMoreYearsAhead() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Fifty years ahead is the boundary: January 1 of year+50 counts, the last minute of
        // year+49 does not, and text that is not a date does not.
        assertTrue(MyTimeUtils.compareYear((year + 50) + "-01-01 00:00"));
        assertFalse(MyTimeUtils.compareYear((year + 49) + "-12-31 23:59"));
        assertFalse(MyTimeUtils.compareYear("永久"));
    }

    @Test
    public void aNewCodeMayBeAskedForOnlyAfterSixtySeconds() {
        long now = System.currentTimeMillis();
        // A time 59 seconds old is still too recent, while 62 seconds old passes.
        assertFalse(MyTimeUtils.isLoadingCode(now - 59000));
        assertTrue(MyTimeUtils.isLoadingCode(now - 62000));
    }

    @Test
    public void anExpiryShowsToTheMinuteUntilItHasPassed() {
        // Seconds are dropped and the T becomes a space; a time that has passed, the year-0001
        // value and null all give an empty string.
        assertEquals("2999-12-31 23:59", expiry("2999-12-31T23:59:58"));
        String soon = inDays(1);
        assertEquals(soon.substring(0, 10) + " " + soon.substring(11, 16), expiry(soon));
        assertEquals("", expiry(inDays(-1)));
        assertEquals("", expiry("0001-01-01T00:00:00"));
        assertEquals("", expiry(null));
    }
}
