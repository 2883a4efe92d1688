/*
 * Checks the helper library behind importing on its own, without any screen. It covers list
 * de-duplication, number tests and number extraction, text reading, listing the QQ and WeChat
 * files, and which saved login values survive removeInfo and logout. Files get fixed modification
 * times in file(), so the newest-first order is known ahead of time. The expected values are
 * written out per case, so each assertion states one rule of the library.
 */
package com.fy.automaticdialing.dialing;

import com.fy.automaticdialing.AppTestRunner;
import com.fy.automaticdialing.common.Constant;
import com.fy.automaticdialing.model.DialingDBModule;
import com.fy.automaticdialing.model.FilesModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import wt.library.utils.DataUtil;
import wt.library.utils.MyFileUtils;
import wt.library.utils.MyListUtil;
import wt.library.utils.StringUtil;
import wt.library.utils.TxtUtils;

import static com.fy.automaticdialing.TestSupport.loggedInUser;
import static com.fy.automaticdialing.dialing.DialingTest.folder;
import static com.fy.automaticdialing.dialing.DialingTest.tels;
import static com.fy.automaticdialing.dialing.DialingTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class RulesTest {

    @Test
    public void removeSameEntityKeepsTheFirstOfEachNewNumberNotYetStored() {
        List<DialingDBModule> stored = rows("13800000003");
        List<DialingDBModule> fresh = rows("13800000001", "13800000003", "13800000002", "13800000001");
        assertEquals(tels("13800000001", "13800000002"), tels(MyListUtil.removeSameEntity(stored, fresh)));
        assertEquals(4, fresh.size());
        assertEquals(1, stored.size());
        // With nothing stored, only repeats are dropped, and the first-seen order 2, 1 is kept.
        assertEquals(tels("13800000002", "13800000001"),
                tels(MyListUtil.removeSameEntity(new ArrayList<DialingDBModule>(), rows("13800000002", "13800000001", "13800000002"))));
        assertTrue(MyListUtil.removeSameEntity(stored, new ArrayList<DialingDBModule>()).isEmpty());
    }

    @Test
    public void stringUtilTellsFindsAndHidesNumbers() {
        // Only plain digits pass: an empty string, a space or a minus sign fails.
        assertTrue(StringUtil.isNumberic("0213800000001"));
        assertFalse(StringUtil.isNumberic(""));
        assertFalse(StringUtil.isNumberic("138 0000"));
        assertFalse(StringUtil.isNumberic("-1"));
        // Only digit runs of 7 to 12 characters come out, each followed by a newline. Here 123456
        // is too short and the 13-digit run is too long.
        assertEquals("1234567\n123456789012\n", StringUtil.selectNumber("a123456b1234567，123456789012 1234567890123"));
        assertEquals("", StringUtil.selectNumber(null));
        // An 11-digit number keeps its first 3 and last 4 digits. A 6-digit one comes back as it
        // is, and null stays null.
        assertEquals("138****5678", StringUtil.hidePhoneNumber("13812345678"));
        assertEquals("123456", StringUtil.hidePhoneNumber("123456"));
        assertNull(StringUtil.hidePhoneNumber(null));
    }

    @Test
    public void readTxtFileEndsEveryLineWithANewline() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File file = new File(dir, "numbers.txt");
        write(file, "13800000001 张三\r\n\r\n13800000002".getBytes("UTF-8"));
        // CRLF becomes LF, the blank line stays, and the last line also gets a newline.
        assertEquals("13800000001 张三\n\n13800000002\n", TxtUtils.ReadTxtFile(file.getPath()));
        assertEquals("", TxtUtils.ReadTxtFile(new File(dir, "none.txt").getPath()));
        // A missing file and a directory both read as an empty string and do not throw.
        assertEquals("", TxtUtils.ReadTxtFile(dir.getPath()));
    }

    @Test
    public void theFileListsHoldTheTopLevelTextAndExcelFilesNewestFirst() throws Exception {
        File qq = folder(Constant.QQ_PATH);
        file(qq, "old.txt", 1, 10);
        file(qq, "new.xls", 3, 2048);
        file(qq, "mid.xlsx", 2, 5);
        file(qq, "notes.doc", 5, 1);
        File sub = new File(qq, "sub");
        sub.mkdir();
        file(sub, "deep.txt", 6, 1);
        // listFileTxt takes only .txt files and does go into subfolders, so deep.txt is found
        // while the .xls, .xlsx and .doc files are not.
        List<String> found = names(MyFileUtils.listFileTxt(qq));
        assertEquals(2, found.size());
        assertTrue(found.contains("old.txt") && found.contains("deep.txt"));
        List<FilesModule> files = TxtUtils.getSelectFiles("0");
        // getSelectFiles takes top-level .txt, .xls and .xlsx files only, newest first by the
        // minutes given to file(): 3, 2, 1.
        assertEquals(tels("new.xls", "mid.xlsx", "old.txt"), names(files));
        assertEquals(1, files.get(1).getType());
        assertEquals(0, files.get(2).getType());
        // 2048 bytes shows as "2KB" and 10 bytes as "10B".
        assertEquals("2KB", files.get(0).getSize());
        assertEquals("10B", files.get(2).getSize());
        assertEquals(new File(qq, "old.txt").getAbsolutePath(), files.get(2).getPath());

        File first = folder(Constant.WECHAT_PATH_01);
        File second = folder(Constant.WECHAT_PATH_02);
        file(first, "a.txt", 1, 1);
        file(second, "b.txt", 3, 1);
        file(first, "c.txt", 2, 1);
        file(second, "d.xls", 4, 1);
        // Both WeChat folders are merged and sorted as one list by time: 4, 3, 2, 1.
        assertEquals(tels("d.xls", "b.txt", "c.txt", "a.txt"), names(TxtUtils.getSelectFiles("1")));
        DialingTest.delete(first);
        DialingTest.delete(second);
        assertTrue(TxtUtils.getSelectFiles("1").isEmpty());
        // When the first WeChat path is a plain file instead of a folder, the list stays empty.
        write(first, new byte[1]);
        assertTrue(TxtUtils.getSelectFiles("1").isEmpty());
        first.delete();
    }

    @Test
    public void dataUtilChecksTheExpiryAndKeepsWhatRemoveInfoAndLogoutSay() throws Exception {
        loggedInUser();
        DataUtil data = new DataUtil(RuntimeEnvironment.getApplication());
        // A freshly logged-in user reads an empty string from this getter.
        assertEquals("", data.getDaoQiShiJian());

        String account = data.getAccount();
        data.setIsFirstIn(false);
        data.setIsFirstInCustom(false);
        data.setLocalPhoneNum(12);
        data.setHeadPath("/head.png");
        data.setLastTime(30);
        // removeInfo keeps the account, the password and the values in assertKept. It resets the
        // user id to -1, clears the vguId and head path, and sets lastTime back to 10 even though
        // 30 was stored.
        data.removeInfo();
        assertEquals(account, data.getAccount());
        assertEquals("123456", data.getPwd());
        assertKept(data);
        assertEquals(-1, data.getUserId());
        assertEquals("", data.getVguId());
        assertEquals("", data.getHeadPath());
        assertEquals(10, data.getLastTime());

        // logout clears the account and password and still keeps the first-in flags and local
        // phone number.
        data.logout();
        assertEquals("", data.getAccount());
        assertEquals("", data.getPwd());
        assertKept(data);
    }

    private static void assertKept(DataUtil data) {
        assertFalse(data.getIsFirstIn());
        assertFalse(data.getIsFirstInCustom());
        assertEquals(12, data.getLocalPhoneNum());
    }

    private static void file(File folder, String name, int minutes, int bytes) throws Exception {
        File file = new File(folder, name);
        write(file, new byte[bytes]);
        // Each file's time is a fixed base plus its minutes, so a larger minutes value always
        // means a newer file.
        file.setLastModified(1700000000000L + minutes * 60000L);
    }

    private static List<DialingDBModule> rows(String... tels) {
        List<DialingDBModule> rows = new ArrayList<>();
        for (String tel : tels) {
            DialingDBModule row = new DialingDBModule();
            row.setTel(tel);
            rows.add(row);
        }
        return rows;
    }

    private static List<String> names(List<FilesModule> files) {
        List<String> names = new ArrayList<>();
        for (FilesModule file : files) {
            names.add(file.getName());
        }
        return names;
    }
}
