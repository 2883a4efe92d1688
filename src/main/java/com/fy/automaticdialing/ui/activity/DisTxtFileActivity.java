/*
 * Lists the files found from the "filePath" intent extra, lets the user mark one, reads phone
 * numbers from it off the main thread and saves them as DialingDBModule rows through the greenDAO
 * session's DAO. Tapping an item records its index in mPosition; the import button then starts
 * TxtReader for type 0 or ExcelReader for type 1. Each task reads in doInBackground and posts a
 * Message whose Bundle carries the result under "phoneMsg" to handler or handlerExcel. Those
 * handlers hide the loading view, ask whether to drop repeated numbers and insert. initUI must run
 * before initData, which attaches the adapter to mRv.
 */
package com.fy.automaticdialing.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.fy.automaticdialing.R;
import com.fy.automaticdialing.adapter.TxtFileAdapter;
import com.fy.automaticdialing.common.BaseApp;
import com.fy.automaticdialing.model.DialingDBModule;
import com.fy.automaticdialing.model.DialingDBModuleDao;
import com.fy.automaticdialing.model.FilesModule;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import wt.library.base.BaseViewActivity;
import wt.library.utils.DataUtil;
import wt.library.utils.MyListUtil;
import wt.library.utils.StringUtil;
import wt.library.utils.TxtUtils;

public class DisTxtFileActivity extends BaseViewActivity {

    private PercentRelativeLayout btn_hand;
    private RecyclerView mRv;
    private TxtFileAdapter<FilesModule> mAdapter;
    private DialingDBModuleDao mDao;
    /**
     * Backing list shared with mAdapter by reference, so it is filled in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<FilesModule> mDatas = new ArrayList<>();
    /**
     * Index into mDatas of the selected row, or -1 while nothing is selected; the import button
     * refuses to act on -1.
     */
    private int mPosition = -1;
    private DisTxtFileActivity mActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBar(R.color.bg_title_bar_blue, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dis_txt_file);
        initUI();
        initData();
        onClick();
    }

    private void initUI() {
        mRv = $(R.id.mRv);
        btn_hand = $(R.id.btn_hand);
    }

    private void initData() {
        setTitle("选择文件");
        // DAO taken from the application's greenDAO session; both handlers write through it.
        mDao = BaseApp.getInstance().getSession().getDialingDBModuleDao();
        mAdapter = new TxtFileAdapter<>(getApplicationContext(), mDatas, itemListener);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mAdapter);
        String filePath = getIntent().getStringExtra("filePath");
        mDatas.addAll(TxtUtils.getSelectFiles(filePath));
        mAdapter.notifyDataSetChanged();
    }

    private void onClick() {
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        btn_hand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against an import before any row was tapped; mPosition only leaves -1
                // through itemListener.
                if (mPosition == -1) {
                    showToast("请选择要导入的文件");
                    return;
                }
                // The loading view is dismissed by handler or handlerExcel once a task posts its
                // result, or right away when an .xlsx is rejected below.
                showLoading("文件解析中，请稍后。。。");
                if (mDatas.get(mPosition).getType() == 0) {
                    try {
                        new TxtReader(mDatas.get(mPosition).getPath()).execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (mDatas.get(mPosition).getType() == 1) {
                    // On API 19 and lower only the extension is checked: a path ending in .xlsx is
                    // turned away before any reading, while .xls paths go on to ExcelReader.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                        if (mDatas.get(mPosition).getPath().endsWith(".xlsx")){
                            showToast("当前系统版本只能导入xls文件");
                            dismissLoading();
                            return;
                        }
                    }
                    try {
                        new ExcelReader(mDatas.get(mPosition).getPath()).execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Each item view carries its adapter position as its tag. The old selection's commonKey is
     * reset to 0 and the new one set to 1, so at most one entry holds 1 at a time; the whole list
     * is then redrawn.
     */
    private View.OnClickListener itemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag(); //当前点击条目
            if (mPosition != -1) {
                mDatas.get(mPosition).setCommonKey(0); //之前的条目设置未选中
            }
            mPosition = position;
            mDatas.get(mPosition).setCommonKey(1); //当前点击条目设置为选中
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Created with the activity, so it is bound to the main looper and handleMessage runs there.
     * Lines are split on newline and each line on single spaces; every non-empty token that
     * StringUtil.isNumberic accepts becomes a DialingDBModule with state 0. For "13800000000
     * 13900000000\n\nabc" the two numbers are kept and the empty line and "abc" add nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissLoading();
            String phoneMsg = msg.getData().getString("phoneMsg");
            String[] tels = phoneMsg.split("\n");
            int length = tels.length;
            // String.split drops trailing empty strings, so this is reached only when the text is
            // made solely of newlines; text with no usable tokens is caught by the size check
            // below instead.
            if (length == 0) {
                showToast("请选择正确的txt文件");
                return;
            }
            final List mInsertData = new ArrayList(); //待导入的号码
            for (int i = 0; i < length; i++) {
                // Repeated spaces yield empty tokens, which the isEmpty test skips.
                String[] data = tels[i].split(" ");
                for (int j = 0; j < data.length; j++) {
                    if (!TextUtils.isEmpty(data[j])) {
                        if (StringUtil.isNumberic(data[j])) {
                            DialingDBModule dialingDBModule = new DialingDBModule();
                            dialingDBModule.setTel(data[j]);
                            dialingDBModule.setState(0);
                            mInsertData.add(dialingDBModule);
                        }
                    }
                }
            }
            if (mInsertData.size() == 0) {
                showToast(getString(R.string.insert_null));
                return;
            }
            // Both buttons write with insertOrReplaceInTx, one transaction for the whole list, and
            // set the DataUtil flag only after rows were written.
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setMessage("是否去除重复号码？")
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The current table contents and the new rows go to
                            // MyListUtil.removeSameEntity, and only what it returns is written; an
                            // empty result gives the nothing-to-insert toast instead.
                            List oldData = new ArrayList();
                            oldData.addAll(mDao.queryBuilder().distinct().build().list());
                            List newData = new ArrayList();
                            newData.addAll(MyListUtil.removeSameEntity(oldData, mInsertData));

                            if (newData.size() != 0) {
                                mDao.insertOrReplaceInTx(newData);
                                showCommonDialog(R.string.number_load_success, true);
                                DataUtil dataUtil = new DataUtil(mActivity);
                                dataUtil.setNeedJumpDialing(true);
                            } else {
                                showToast(getString(R.string.insert_null));
                            }
                        }
                    })
                    .setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Writes every parsed row as is; insertOrReplace replaces any stored
                            // row that has the same key.
                            if (mInsertData.size() != 0) {
                                mDao.insertOrReplaceInTx(mInsertData);
                                showCommonDialog(R.string.number_load_success,true);
                                DataUtil dataUtil = new DataUtil(mActivity);
                                dataUtil.setNeedJumpDialing(true);
                            } else {
                                showToast(getString(R.string.insert_null));
                            }
                        }
                    });
            builder.create().show();
        }
    };

    /**
     * Reads the chosen text file in doInBackground and hands the whole text to handler rather than
     * returning it; the execute arguments and return value are unused.
     */
    public class TxtReader extends AsyncTask<String, Void, Integer> {

        private String mFilePath="";

        public TxtReader(String filePath) {
            mFilePath = filePath;
        }

        @Override
        protected Integer doInBackground(String... strings) {
            String phoneMsg = TxtUtils.ReadTxtFile(mFilePath);
            Log.d("phoneMsg", phoneMsg);
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("phoneMsg", phoneMsg);
            message.setData(bundle);
            handler.sendMessage(message);
            return null;
        }
    }

    /**
     * Same confirm-and-insert flow as handler, but the list arrives already parsed by readMyExcel.
     * After a successful write a non-cancelable dialog sets the DataUtil flag and finishes the
     * activity only when its button is pressed.
     */
    private Handler handlerExcel = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissLoading();
            // An empty list means no row yielded a number, which includes the case where reading
            // the file failed.
            final List mExcelData = (List) msg.getData().getSerializable("phoneMsg");
            if (mExcelData.size()==0){
                showToast(getString(R.string.insert_null));
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setMessage("是否去除重复号码？")
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            List oldData = new ArrayList();
                            oldData.addAll(mDao.queryBuilder().distinct().build().list());
                            List newData = new ArrayList();
                            newData.addAll(MyListUtil.removeSameEntity(oldData, mExcelData));
                            if (newData.size() != 0) {
                                mDao.insertOrReplaceInTx(newData);
                                final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                builder.setMessage(getString(R.string.number_load_success))
                                        .setCancelable(false)
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                DataUtil dataUtil = new DataUtil(mActivity);
                                                dataUtil.setNeedJumpDialing(true);
                                                finish();
                                            }
                                        });
                                builder.create().show();
                            } else {
                                showToast(getString(R.string.insert_null));
                            }
                        }
                    })
                    .setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mExcelData.size() != 0) {
                                mDao.insertOrReplaceInTx(mExcelData);
                                final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mActivity);
                                builder.setMessage(getString(R.string.number_load_success))
                                        .setCancelable(false)
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                DataUtil dataUtil = new DataUtil(mActivity);
                                                dataUtil.setNeedJumpDialing(true);
                                                finish();
                                            }
                                        });
                                builder.create().show();
                            } else {
                                showToast(getString(R.string.insert_null));
                            }
                        }
                    });
            builder.create().show();
        }
    };

    /**
     * Reads the first sheet only: column 0 gives the optional name, column 1 the number. Rows that
     * are missing or lack a second cell are skipped. Any IOException is printed and the rows
     * gathered so far, possibly none, are returned.
     */
    private List<DialingDBModule> readMyExcel(String excelFilePath) {
        List<DialingDBModule> list = new ArrayList<>();
        // Two streams are opened on the same file: bis, which supports mark/reset, is only used to
        // sniff the header, so inputStream still starts at byte 0 when the workbook is built from
        // it.
        try (FileInputStream inputStream = new FileInputStream(excelFilePath);
             BufferedInputStream bis = new BufferedInputStream(
                    new FileInputStream(excelFilePath))) {
            Workbook wb;
            // An OLE2 header means the older binary .xls format read by HSSFWorkbook; anything
            // else is handed to XSSFWorkbook as .xlsx.
            if (POIFSFileSystem.hasPOIFSHeader(bis)) {
                wb = new HSSFWorkbook(inputStream);
            } else {
                wb = new XSSFWorkbook(inputStream);
            }
            Sheet sheet = wb.getSheetAt(0);
            // getLastRowNum is zero-based, hence the +1; rows in between may be absent and come
            // back as null.
            int rowNumbers = sheet.getLastRowNum() + 1;  // 行数
            // The evaluator returns a formula's computed value, so formula cells can be read like
            // plain ones.
            FormulaEvaluator fe = wb.getCreationHelper()
                    .createFormulaEvaluator();
            for (int rowIndex = 0; rowIndex < rowNumbers; rowIndex++) {
                Row row = sheet.getRow(rowIndex);  // 行
                if (row == null) {
                    continue;
                } else if (row.getCell(1) == null) {
                    continue;
                }
                CellValue cellValue = fe.evaluate(row.getCell(0)); //姓名
                CellValue telCellValue = fe.evaluate(row.getCell(1));//电话
                DialingDBModule dialingDBModule = new DialingDBModule();
                if (row.getCell(0) != null) {
                    if (cellValue != null) {
                        // Numeric names are cast to int, dropping the fraction: 12.7 becomes "12".
                        // Other cell types leave the name unset.
                        if (row.getCell(0).getCellTypeEnum() == CellType.NUMERIC) {
                            int name = (int) cellValue.getNumberValue();
                            dialingDBModule.setName(name + "");
                        } else if (row.getCell(0).getCellTypeEnum() == CellType.STRING) {
                            String name = cellValue.getStringValue();
                            dialingDBModule.setName(name);
                        }
                    }
                }
                // Formula and text cells use the evaluated value and must pass isNumberic; a
                // numeric result is first printed with pattern "#", so 1.38E10 becomes
                // "13800000000" with no exponent. Plain numeric cells are formatted the same way
                // without the isNumberic test. Boolean, blank or error cells add nothing.
                switch (row.getCell(1).getCellTypeEnum()) {
                    case FORMULA:
                    case STRING:
                        String tel = telCellValue.getCellTypeEnum() == CellType.NUMERIC ? new DecimalFormat("#").format(telCellValue.getNumberValue()) : telCellValue.getStringValue();
                        if (!StringUtil.isNumberic(tel)) {
                            break;
                        }
                        dialingDBModule.setTel(tel);
                        dialingDBModule.setState(0);
                        list.add(dialingDBModule);
                        break;
                    case NUMERIC:
                        DecimalFormat decimalFormat = new DecimalFormat("#");
                        double tel1 = row.getCell(1).getNumericCellValue();
                        dialingDBModule.setTel(decimalFormat.format(tel1));
                        dialingDBModule.setState(0);
                        list.add(dialingDBModule);
                        break;
                }
            }
            // Closes the workbook; the two streams are closed by try-with-resources.
            wb.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Runs readMyExcel on the background thread and posts the list to handlerExcel; the cast to
     * Serializable holds for the ArrayList that readMyExcel builds.
     */
    public class ExcelReader extends AsyncTask<String, Void, Integer> {

        private String mExcelFilePath="";

        public ExcelReader(String excelFilePath) {
            mExcelFilePath = excelFilePath;
        }

        @Override
        protected Integer doInBackground(String... strings) {
            List list = readMyExcel(mExcelFilePath);
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putSerializable("phoneMsg", (Serializable) list);
            message.setData(bundle);
            handlerExcel.sendMessage(message);
            return null;
        }
    }
}
