/*
 * Drives the file-import and paste-import screens under Robolectric and checks what lands in the
 * dialing table through dao(). Each test writes its input into the folder that the screen's
 * "filePath" extra selects, or onto the clipboard or text field, then clicks the real buttons and
 * answers dialogs with pressDialogButton. A positive answer drops numbers that are already stored
 * or repeated. A negative answer keeps them all. Stored rows are compared in insertion order, and
 * helpers shared with DialingTest create folders, write files and read back the stored numbers.
 */
package com.fy.automaticdialing.dialing;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.fy.automaticdialing.AppTestRunner;
import com.fy.automaticdialing.R;
import com.fy.automaticdialing.common.Constant;
import com.fy.automaticdialing.model.DialingDBModule;
import com.fy.automaticdialing.ui.activity.DisTxtFileActivity;
import com.fy.automaticdialing.ui.activity.UpLoadWrittenNumberActivity;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.fy.automaticdialing.TestSupport.pressDialogButton;
import static com.fy.automaticdialing.TestSupport.dialogMessage;
import static com.fy.automaticdialing.dialing.DialingTest.chooseAndImport;
import static com.fy.automaticdialing.dialing.DialingTest.dao;
import static com.fy.automaticdialing.dialing.DialingTest.folder;
import static com.fy.automaticdialing.dialing.DialingTest.importTyped;
import static com.fy.automaticdialing.dialing.DialingTest.pick;
import static com.fy.automaticdialing.dialing.DialingTest.tels;
import static com.fy.automaticdialing.dialing.DialingTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class ImportTest {

    /**
     * The words of the file are 13800000001, abc, 13800000002, an empty line, 13800000001, 12a and
     * 13800000003. Only the four all-digit words count as numbers.
     */
    @Test
    public void aTextFileGivesItsNumericWordsAndDropsRepeatsOnlyWhenAsked() throws Exception {
        // Seeds one stored row, so the first import has a repeat from the table as well as one
        // inside the file.
        importTyped("13800000003", false);
        write(new File(folder(Constant.QQ_PATH), "numbers.txt"),
                "13800000001 abc 13800000002\r\n\n13800000001  12a 13800000003\n".getBytes());
        DisTxtFileActivity files = open();
        // Clicking import before any file is chosen only raises a toast.
        files.findViewById(R.id.btn_hand).performClick();
        assertEquals("请选择要导入的文件", ShadowToast.getTextOfLatestToast());
        chooseAndImport(files);
        // The stored 13800000003 stays first, and the file adds 13800000001 and 13800000002 once
        // each.
        assertEquals(tels("13800000003", "13800000001", "13800000002"), tels(dao().loadAll()));

        files = open();
        pick(files);
        // Here the negative answer keeps every repeat: the 3 stored rows plus all 4 numeric words
        // give 7.
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("号码导入成功", dialogMessage());
        assertEquals(7, dao().count());
    }

    @Test
    public void aTextFileWithoutNumbersIsRefused() throws Exception {
        File qq = folder(Constant.QQ_PATH);
        // A file holding only blank lines is refused as a file, not as a file without numbers.
        write(new File(qq, "empty.txt"), "\n\n".getBytes());
        pick(open());
        assertEquals("请选择正确的txt文件", ShadowToast.getTextOfLatestToast());

        folder(Constant.QQ_PATH);
        write(new File(qq, "words.txt"), "abc 12a\n".getBytes());
        DisTxtFileActivity files = open();
        pick(files);
        assertEquals("没有可导入的号码", ShadowToast.getTextOfLatestToast());
        // The screen stays open after the no-numbers toast, so the user can pick another file.
        assertFalse(files.isFinishing());
        assertEquals(0, dao().count());
    }

    @Test
    public void anXlsSheetGivesNameAndPhoneFromItsFirstTwoColumns() throws Exception {
        Workbook book = new HSSFWorkbook();
        Sheet sheet = book.createSheet();
        // Row 0 is a header, and its text phone cell is not a number, so nothing from it is
        // stored.
        row(sheet, 0, "姓名", "电话");
        // A numeric phone cell is stored as its plain digits, with no decimal part or exponent.
        row(sheet, 1, "张三", 13800000001d);
        // A numeric name cell becomes the text "12".
        row(sheet, 2, 12d, "13800000002");
        // A number with dashes is not all digits, so this row is dropped.
        row(sheet, 3, "李四", "138-0000-0003");
        // The formula's computed text, 13800000004, is used and not the formula itself.
        row(sheet, 4, "王五").createCell(1).setCellFormula("\"1380000000\"&\"4\"");
        row(sheet, 5, "赵六");
        // Row 6 is never created, and the gap does not stop the rows after it from being read.
        row(sheet, 7, "钱七", 13800000005d);
        // A number on the second sheet must not appear in the result.
        book.createSheet().createRow(0).createCell(1).setCellValue("13800000009");
        // The second WeChat folder exists but is empty, so the file list comes only from the first
        // one.
        folder(Constant.WECHAT_PATH_02);
        write(new File(folder(Constant.WECHAT_PATH_01), "list.xls"), book);
        Intent wechat = new Intent().putExtra("filePath", "1");
        DisTxtFileActivity files = Robolectric.buildActivity(DisTxtFileActivity.class, wechat).setup().get();
        pick(files);
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        // The first answer is negative and the second positive. After them the activity is
        // finishing.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(files.isFinishing());

        List<DialingDBModule> rows = dao().loadAll();
        assertEquals(tels("13800000001", "13800000002", "13800000004", "13800000005"), tels(rows));
        // Names are compared through tels() too, because it only builds a list of strings.
        assertEquals(tels("张三", "12", "王五", "钱七"), names(rows));
    }

    @Test
    public void pasteTakesTheNumbersOfEveryClipItem() throws Exception {
        UpLoadWrittenNumberActivity paste = Robolectric.buildActivity(UpLoadWrittenNumberActivity.class).setup().get();
        EditText numbers = paste.findViewById(R.id.et_msg);
        numbers.setText("13800000009");
        paste.findViewById(R.id.btn_title_right).performClick();
        // With an empty clipboard the paste button raises a toast and also clears the text already
        // in the field.
        assertEquals("剪切板无内容！", ShadowToast.getTextOfLatestToast());
        assertEquals("", numbers.getText().toString());

        // This clip has two items. The first one holds two numbers, and its six-digit group 123456
        // is not taken.
        ClipData clip = ClipData.newPlainText("", "张三 13800000001，李四(02187654321) 分机 123456");
        clip.addItem(new ClipData.Item("13800000001"));
        ((ClipboardManager) paste.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(clip);
        paste.findViewById(R.id.btn_title_right).performClick();
        // Each number ends with a newline, and the repeat from the second item stays in the field.
        assertEquals("13800000001\n02187654321\n13800000001\n", numbers.getText().toString());
        paste.findViewById(R.id.btn_hand_in).performClick();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The positive answer stores 13800000001 once.
        assertEquals(tels("13800000001", "02187654321"), tels(dao().loadAll()));

        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        paste = Robolectric.buildActivity(UpLoadWrittenNumberActivity.class).setup().get();
        ((EditText) paste.findViewById(R.id.et_msg)).setText("02187654321 13800000001");
        paste.findViewById(R.id.btn_hand_in).performClick();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("没有可导入的号码", ShadowToast.getTextOfLatestToast());
        assertFalse(paste.isFinishing());
        paste.findViewById(R.id.btn_hand_in).performClick();
        // The negative answer keeps the repeats, so 2 stored rows plus 2 typed numbers give 4.
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(4, dao().count());
    }

    private static DisTxtFileActivity open() {
        // "0" is the extra for the QQ folder. RulesTest lists that folder's files through
        // getSelectFiles("0").
        return Robolectric.buildActivity(DisTxtFileActivity.class, new Intent().putExtra("filePath", "0")).setup().get();
    }

    /**
     * Cells that are Double become numeric cells and every other value is cast to String, so only
     * those two types can be passed. The row is returned so a caller can add more cells, such as a
     * formula.
     */
    private static Row row(Sheet sheet, int index, Object... cells) {
        Row row = sheet.createRow(index);
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] instanceof Double) {
                row.createCell(i).setCellValue((Double) cells[i]);
            } else {
                row.createCell(i).setCellValue((String) cells[i]);
            }
        }
        return row;
    }

    private static List<String> names(List<DialingDBModule> rows) {
        List<String> names = new ArrayList<>();
        for (DialingDBModule row : rows) {
            names.add(row.getName());
        }
        return names;
    }
}
