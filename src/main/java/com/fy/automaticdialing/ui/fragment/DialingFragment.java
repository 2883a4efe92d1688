/*
 * Keeps a local list of phone numbers, dials them one after another and reports each call's
 * outcome to a server. Records come from a DAO and are split into three tabs by flags: state 0 is
 * tab 0, state 1 is tab 1, and nextstate 1 is tab 2. MyDialing places the call, and PhoneReceiver
 * stamps the dialing time and attaches a PhoneStateListener. When the line goes idle, a background
 * thread checks the call log and posts COMPLETED or NOTCONNECT to handler, which updates the
 * record, uploads it through handDialingInfo and opens the countdown dialog, whose timer dials the
 * row now at dialingPosition. The row selection, the selected tab, the counters and
 * isDialingModule are shared by every listener below, and the dialing flag in DataUtil ties each
 * idle event to one dial.
 */
package com.fy.automaticdialing.ui.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fy.automaticdialing.R;
import com.fy.automaticdialing.adapter.DialingAdapter;
import com.fy.automaticdialing.adapter.DialingYBAdapter;
import com.fy.automaticdialing.common.BaseApp;
import com.fy.automaticdialing.model.CustomModule;
import com.fy.automaticdialing.model.DialingDBModule;
import com.fy.automaticdialing.model.DialingDBModuleDao;
import com.fy.automaticdialing.model.DialingErrorDBModule;
import com.fy.automaticdialing.model.DialingErrorDBModuleDao;
import com.fy.automaticdialing.model.ResponseModule;
import com.fy.automaticdialing.ui.activity.CustomAddActivity;
import com.fy.automaticdialing.ui.activity.LoginActivity;
import com.fy.automaticdialing.ui.activity.PayAppActivity;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import wt.library.base.BaseFragment;
import wt.library.utils.AppManager;
import wt.library.utils.DataUtil;
import wt.library.utils.MyTimeUtils;
import wt.library.widget.common.MyDialingDialog;

public class DialingFragment extends BaseFragment {
    /**
     * Log tag used by the receiver's call-state and call-log logging.
     */
    public static final String TAG = "aaaabbbb";

    private PercentRelativeLayout btn_clear;
    private RecyclerView mRv;
    private PercentRelativeLayout btn_dialing;
    private PercentRelativeLayout btn_dbd;
    private PercentRelativeLayout btn_ybd;
    private PercentRelativeLayout btn_zbd;
    private TextView tv_dbd_01;
    private TextView tv_dbd_num;
    private TextView tv_dbd_02;
    private TextView tv_ybd_01;
    private TextView tv_ybd_num;
    private TextView tv_ybd_02;
    private TextView tv_zbd_01;
    private TextView tv_zbd_num;
    private TextView tv_zbd_02;
    private PercentLinearLayout label_sycs;
    private TextView tv_left_num;
    private PercentLinearLayout rl_last_time;
    private TextView tv_last_time;
    private PercentLinearLayout ll_dbd;
    private PercentLinearLayout ll_ybd;
    private RecyclerView mRv_ybd;

    private DialingDBModuleDao mDao;
    private DialingErrorDBModuleDao mErrorDao;
    /**
     * Adapter for tabs 0 and 2; it receives itemListener and deleteListener and reads the
     * commonKey flag that those listeners set on rows.
     */
    private DialingAdapter<DialingDBModule> mAdapter;
    private DialingYBAdapter<DialingDBModule> mYBAdapter;
    /**
     * mDatas backs the list shown for tabs 0 and 2, and mYBDatas backs the tab-1 list; loadDialing
     * refills only the one that matches choicePosition.
     */
    private List<DialingDBModule> mDatas = new ArrayList<>();
    private List<DialingDBModule> mYBDatas = new ArrayList<>();
    /**
     * Index into mDatas. After a handled call the dialed row is removed, so the same index then
     * points at the following number, or equals mDatas.size() when the last row was dialed.
     */
    private int dialingPosition = -1;//-1 means no item is selected
    private int choicePosition = 0;//selected tab: 0, 1 (already dialed) or 2

    private PhoneReceiver receiver;//phone state broadcast receiver


    /**
     * Countdown between calls
     */
    Timer mTimer;
    /**
     * The Timer thread only posts runnable to myHandler, so every countdown tick and dialog update
     * runs on the main thread; timerTime is the tick period in milliseconds.
     */
    TimerTask timerTask;
    Handler myHandler = new Handler();
    int timerTime = 1000;
    private MyDialingDialog myDialog;
    /**
     * Record of the call in progress: MyDialing points it at the selected row, the receiver sets
     * its dialing time, getCallLogState sets its duration, and handler persists and uploads it.
     * Before the first dial it is a new, empty module whose id is null.
     */
    private DialingDBModule isDialingModule = new DialingDBModule();
    private final static int COMPLETED = 0;
    private final static int NOTCONNECT = 1;
    /**
     * countDown is the configured number of seconds between calls, loaded from DataUtil;
     * timerCount is the live counter, copied from countDown each time the dialog opens.
     */
    private int countDown = 10;
    private int timerCount = 0;
    /**
     * Counters shown on the three tabs; loadDialing sets them from queries and the listeners
     * adjust them in step with each DAO change, without re-querying.
     */
    private int dbdNum = 0;//count for tab 0
    private int ybdNum = 0;//count for tab 1
    private int zbdNum = 0;//count for tab 2
    /**
     * Receives the call outcome from the call-log thread and handles it on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // MyDialing sets the flag before calling. Reading and clearing it here means one idle
            // event is handled per dial; an idle event with no pending dial is ignored.
            if (!new DataUtil(getActivity()).getDialingState()) {
                return;
            }
            new DataUtil(getActivity()).setDialingState(false);
            // Without an expiry date, each handled call uses one trial; the count stops at zero,
            // so 1 becomes 0 and 0 stays 0.
            if (TextUtils.isEmpty(new DataUtil(getActivity()).getDaoQiShiJian())) {//without an expiry date, a trial use is consumed
                int shiYongCiShu = new DataUtil(getActivity()).getShiYongCiShu();
                if (shiYongCiShu > 0) {
                    shiYongCiShu--;
                }
                new DataUtil(getActivity()).setShiYongCiShu(shiYongCiShu);
                tv_left_num.setText("" + new DataUtil(getActivity()).getShiYongCiShu());
            }

            JSONObject object = new JSONObject();
            // In tab 0 the dialed row gets state 1, so it moves from the tab-0 count to the tab-1
            // count. Removing it shifts the list: with [A, B, C] and B at index 1 dialed, the list
            // becomes [A, C] and index 1 now holds C.
            if (choicePosition == 0) {
                dbdNum--;
                isDialingModule.setState(1);
                ybdNum++;

                // A null id means isDialingModule is still the initial empty module, so it takes
                // the id of the selected row before the update.
                if (isDialingModule.getId() == null) {
                    isDialingModule.setId(mDatas.get(dialingPosition).getId());
                    mDao.update(isDialingModule);
                } else {
                    mDao.update(isDialingModule);
                }
                mDatas.remove(dialingPosition);
            } else if (choicePosition == 2) {
                zbdNum--;
                isDialingModule.setNextstate(0);
                if (isDialingModule.getId() == null) {
                    isDialingModule.setId(mDatas.get(dialingPosition).getId());
                    mDao.update(isDialingModule);
                } else {
                    mDao.update(isDialingModule);
                }
                mDatas.remove(dialingPosition);
            }

            mAdapter.notifyDataSetChanged();
            tv_dbd_num.setText("" + dbdNum);
            tv_ybd_num.setText("" + ybdNum);
            tv_zbd_num.setText("" + zbdNum);

            // Copy of the call data that handDialingInfo stores locally if the upload fails.
            DialingErrorDBModule module = new DialingErrorDBModule();

            // A connected call sends dialing time, answer time and duration. An unanswered one
            // sends the dialing time and empty strings for the other two.
            if (msg.what == COMPLETED) {
                try {
                    object.put("BhHaoMa", isDialingModule.getTel());
                    object.put("BoDaShiJian", isDialingModule.getDialingTime());
                    object.put("JieTongShiJian", isDialingModule.getAccessTime());
                    object.put("BoDaShiCahng", isDialingModule.getLastTime());
                    object.put("VUserId", new DataUtil(getActivity()).getUserId());

                    module.setBhHaoMa(isDialingModule.getTel());
                    module.setBoDaShiJian(isDialingModule.getDialingTime());
                    module.setJieTongShiJian(isDialingModule.getAccessTime());
                    module.setBoDaShiCahng(isDialingModule.getLastTime() + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == NOTCONNECT) {
                try {
                    object.put("BhHaoMa", isDialingModule.getTel());
                    object.put("BoDaShiJian", isDialingModule.getDialingTime());
                    object.put("JieTongShiJian", "");
                    object.put("BoDaShiCahng", "");
                    object.put("VUserId", new DataUtil(getActivity()).getUserId());

                    module.setBhHaoMa(isDialingModule.getTel());
                    module.setBoDaShiJian(isDialingModule.getDialingTime());
                    module.setJieTongShiJian("");
                    module.setBoDaShiCahng("");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The JSON is turned into the RequestBody handDialingInfo posts. The dialog opened
            // next starts the countdown that leads to the next dial.
            handDialingInfo(getPostStr(object), module);
            showDialingDailog(isDialingModule);
        }
    };
    /**
     * The view's tag holds the row position. The old selection's commonKey is reset to 0 and the
     * new one set to 1, so only one row is marked.
     */
    private View.OnClickListener itemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            if (dialingPosition != -1) {
                mDatas.get(dialingPosition).setCommonKey(0);
            }
            dialingPosition = position;
            mDatas.get(dialingPosition).setCommonKey(1);
            mAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Deleting depends on the tab: tab 0 removes the record from the database, tab 1 resets state
     * to 0 (the record returns to tab 0), and tab 2 clears nextstate. The row then leaves mDatas
     * and dialingPosition is fixed up.
     */
    private View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int position = (int) v.getTag();
            DialingDBModule mModule = mDatas.get(position);

            if (dialingPosition == -1) {
                //no item is selected
                switch (choicePosition) {
                    case 0:
                        mDao.delete(mDatas.get(position));
                        break;
                    case 1:
                        mModule.setState(0);
                        mDao.update(mModule);
                        break;
                    case 2:
                        mModule.setNextstate(0);
                        mDao.update(mModule);
                        break;
                }
                mDatas.remove(position);

            } else {
                // The selected row was deleted, so the first remaining row becomes the selection,
                // or -1 when the list is now empty.
                if (position == dialingPosition) {
                    //the selected item is deleted, select the first one instead
                    switch (choicePosition) {
                        case 0:
                            mDao.delete(mDatas.get(position));
                            break;
                        case 1:
                            mModule.setState(0);
                            mDao.update(mModule);
                            break;
                        case 2:
                            mModule.setNextstate(0);
                            mDao.update(mModule);
                            break;
                    }
                    mDatas.remove(position);
                    if (mDatas.size() != 0) {
                        mDatas.get(0).setCommonKey(1);
                        dialingPosition = 0;
                    } else {
                        dialingPosition = -1;
                    }


                } else {
                    switch (choicePosition) {
                        case 0:
                            mDao.delete(mDatas.get(position));
                            break;
                        case 1:
                            mModule.setState(0);
                            mDao.update(mModule);
                            break;
                        case 2:
                            mModule.setNextstate(0);
                            mDao.update(mModule);
                            break;
                    }
                    mDatas.remove(position);
                    //find the new index of the selected item
                    for (int i = 0; i < mDatas.size(); i++) {
                        // Rows after the deleted one moved down by one, so the selection is found
                        // again by its commonKey flag. For example, with the selection at 3 and
                        // row 1 deleted, it is found at 2.
                        if (mDatas.get(i).getCommonKey() == 1) {
                            dialingPosition = i;
                        }
                    }
                }
            }


            // The counters follow the DAO change just made. A tab-1 delete puts the record back in
            // tab 0, so that count grows.
            switch (choicePosition) {
                case 0:
                    dbdNum--;
                    break;
                case 1:
                    ybdNum--;
                    dbdNum++;
                    break;
                case 2:
                    zbdNum--;
                    break;
            }

            tv_dbd_num.setText("" + dbdNum);
            tv_ybd_num.setText("" + ybdNum);
            tv_zbd_num.setText("" + zbdNum);

            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Binds each field to its view in the layout named by setLayoutResourceID.
     */
    @Override
    protected void setUpView() {
        btn_clear = $(R.id.btn_clear);
        mRv = $(R.id.mRv);
        btn_dialing = $(R.id.btn_dialing);
        btn_dbd = $(R.id.btn_dbd);
        btn_ybd = $(R.id.btn_ybd);
        btn_zbd = $(R.id.btn_zbd);
        tv_dbd_01 = $(R.id.tv_dbd_01);
        tv_dbd_num = $(R.id.tv_dbd_num);
        tv_dbd_02 = $(R.id.tv_dbd_02);
        tv_ybd_01 = $(R.id.tv_ybd_01);
        tv_ybd_num = $(R.id.tv_ybd_num);
        tv_ybd_02 = $(R.id.tv_ybd_02);
        tv_zbd_01 = $(R.id.tv_zbd_01);
        tv_zbd_num = $(R.id.tv_zbd_num);
        tv_zbd_02 = $(R.id.tv_zbd_02);
        label_sycs = $(R.id.label_sycs);
        tv_left_num = $(R.id.tv_left_num);
        rl_last_time = $(R.id.rl_last_time);
        tv_last_time = $(R.id.tv_last_time);
        ll_dbd = $(R.id.ll_dbd);
        ll_ybd = $(R.id.ll_ybd);
        mRv_ybd = $(R.id.mRv_ybd);

    }

    /**
     * Order matters: the adapters must exist before loadDialing fills them, and the dialog and
     * receiver are set up before any dial can start. The interval is read last and shown on the
     * interval button.
     */
    @Override
    protected void setUpData() {
        mDao = BaseApp.getInstance().getSession().getDialingDBModuleDao();
        mErrorDao = BaseApp.getInstance().getSession().getDialingErrorDBModuleDao();
        mAdapter = new DialingAdapter<DialingDBModule>(
                getActivity(),
                mDatas,
                itemListener,
                deleteListener);
        mRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRv.setAdapter(mAdapter);

        mYBAdapter = new DialingYBAdapter<DialingDBModule>(getActivity(), mYBDatas);
        mRv_ybd.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRv_ybd.setAdapter(mYBAdapter);

        initDialogDialog();
        registerPhoneStateListener();
        loadDialing();

        countDown = new DataUtil(getActivity()).getLastTime();
        tv_last_time.setText("" + countDown);
    }

    /**
     * The three tab buttons share one pattern: clicking the active tab does nothing, the chosen
     * tab's texts turn blue and the others brown, the dial button turns grey for tab 1, and
     * loadDialing reloads the lists.
     */
    @Override
    protected void onClick() {
        btn_dbd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (choicePosition == 0) {
                    return;
                }
                choicePosition = 0;
                tv_dbd_01.setTextColor(getResources().getColor(R.color.text_content_blue));
                tv_dbd_num.setTextColor(getResources().getColor(R.color.text_content_blue));
                tv_dbd_02.setTextColor(getResources().getColor(R.color.text_content_blue));
                tv_ybd_01.setTextColor(getResources().getColor(R.color.text_content_brown));
                tv_ybd_num.setTextColor(getResources().getColor(R.color.text_content_brown));
                tv_ybd_02.setTextColor(getResources().getColor(R.color.text_content_brown));
                tv_zbd_01.setTextColor(getResources().getColor(R.color.text_content_brown));
                tv_zbd_num.setTextColor(getResources().getColor(R.color.text_content_brown));
                tv_zbd_02.setTextColor(getResources().getColor(R.color.text_content_brown));
                btn_dialing.setBackgroundResource(R.drawable.btn_common_blue);

                loadDialing();
            }
        });
        btn_ybd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (choicePosition == 1) {
                    return;
                }
                choicePosition = 1;
                tv_dbd_01.setTextColor(getResources().getColor(R.color.text_content_brown));
                tv_dbd_num.setTextColor(getResources().getColor(R.color.text_content_brown));
                tv_dbd_02.setTextColor(getResources().getColor(R.color.text_content_brown));
                tv_ybd_01.setTextColor(getResources().getColor(R.color.text_content_blue));
                tv_ybd_num.setTextColor(getResources().getColor(R.color.text_content_blue));
                tv_ybd_02.setTextColor(getResources().getColor(R.color.text_content_blue));
                tv_zbd_01.setTextColor(getResources().getColor(R.color.text_content_brown));
                tv_zbd_num.setTextColor(getResources().getColor(R.color.text_content_brown));
                tv_zbd_02.setTextColor(getResources().getColor(R.color.text_content_brown));
                btn_dialing.setBackgroundResource(R.drawable.btn_common_grey);

                loadDialing();
            }
        });
        btn_zbd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (choicePosition == 2) {
                    return;
                }
                choicePosition = 2;
                tv_dbd_01.setTextColor(getResources().getColor(R.color.text_content_brown));
                tv_dbd_num.setTextColor(getResources().getColor(R.color.text_content_brown));
                tv_dbd_02.setTextColor(getResources().getColor(R.color.text_content_brown));
                tv_ybd_01.setTextColor(getResources().getColor(R.color.text_content_brown));
                tv_ybd_num.setTextColor(getResources().getColor(R.color.text_content_brown));
                tv_ybd_02.setTextColor(getResources().getColor(R.color.text_content_brown));
                tv_zbd_01.setTextColor(getResources().getColor(R.color.text_content_blue));
                tv_zbd_num.setTextColor(getResources().getColor(R.color.text_content_blue));
                tv_zbd_02.setTextColor(getResources().getColor(R.color.text_content_blue));
                btn_dialing.setBackgroundResource(R.drawable.btn_common_blue);

                loadDialing();
            }
        });
        btn_dialing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialing needs a tab other than 1, a non-empty list and a selected row.
                if (choicePosition == 1) {
                    //the already dialed tab cannot be dialed
                    return;
                }

                if (mDatas.size() == 0) {
                    showToast(getString(R.string.dialing_over));
                    return;
                }
                if (dialingPosition == -1) {
                    showToast("\u8bf7\u9009\u62e9\u7535\u8bdd\u53f7\u7801\u5f00\u59cb\u62e8\u6253");
                    return;
                }

                MyDialing();
            }
        });
        // Lets the user edit the interval between calls, except in tab 1. A non-empty entry is
        // parsed as an int, saved in DataUtil and read back into countDown, so the next countdown
        // uses it.
        rl_last_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (choicePosition == 1) {
                    return;
                }
                final View view = View.inflate(getActivity(), R.layout.dialog_number_edittext, null);
                final EditText et_msg = view.findViewById(R.id.et_dialog_msg);
                et_msg.setText("" + tv_last_time.getText().toString().trim());
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("\u8bbe\u7f6e\u65f6\u95f4\u95f4\u9694")
                        .setCancelable(false)
                        .setView(view)
                        .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String s = et_msg.getText().toString().trim();
                                if (!TextUtils.isEmpty(s)) {
                                    new DataUtil(getActivity()).setLastTime(Integer.parseInt(s));
                                    countDown = new DataUtil(getActivity()).getLastTime();
                                    tv_last_time.setText(s);
                                }
                            }
                        });
                builder.setNegativeButton("\u53d6\u6d88", null);
                builder.show();


            }
        });
        // After confirmation, deleteAll removes every record across all tabs; loadDialing then
        // resets the lists and shows zero counts.
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("\u786e\u8ba4\u6e05\u7a7a\u6240\u6709\u8bb0\u5f55\uff1f").setCancelable(false).setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDao.deleteAll();
                        mDatas.clear();
                        dialingPosition = -1;
                        mAdapter.notifyDataSetChanged();
                        loadDialing();
                    }
                }).setNegativeButton("\u5426", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();
            }
        });
    }

    /**
     * Blocks the call when there is no expiry date and no trials are left, and offers the payment
     * screen instead. Otherwise it sets the dialing flag, starts the call and makes the selected
     * row the current record.
     */
    private void MyDialing() {
        if (TextUtils.isEmpty(new DataUtil(getActivity()).getDaoQiShiJian()) && new DataUtil(getActivity()).getShiYongCiShu() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("\u8bd5\u7528\u6b21\u6570\u5df2\u7ecf\u7528\u5149\uff0c\u8bf7\u5145\u503c\u540e\u7ee7\u7eed\u8bd5\u7528\uff01")
                    .setCancelable(false)
                    .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(PayAppActivity.class, null);
                        }
                    });
            builder.create().show();
        } else {
            new DataUtil(getActivity()).setDialingState(true);
            callPhone(mDatas.get(dialingPosition).getTel());
            isDialingModule = mDatas.get(dialingPosition);
        }
    }


    /**
     * Runs three queries on every reload, so all tab counters are refreshed whatever tab is shown.
     * Because nextstate is separate from state, a record can appear in tab 2 and also in tab 0 or
     * 1.
     */
    private void loadDialing() {
        dialingPosition = -1;
        List<DialingDBModule> dbdList = new ArrayList<>();
        List<DialingDBModule> ybdList = new ArrayList<>();
        List<DialingDBModule> zbdList = new ArrayList<>();
        dbdList.clear();
        ybdList.clear();
        zbdList.clear();
        dbdList.addAll(mDao.queryBuilder().where(DialingDBModuleDao.Properties.State.eq(0)).distinct().build().list());
        ybdList.addAll(mDao.queryBuilder().where(DialingDBModuleDao.Properties.State.eq(1)).orderDesc(DialingDBModuleDao.Properties.Id).distinct().build().list());
        zbdList.addAll(mDao.queryBuilder().where(DialingDBModuleDao.Properties.Nextstate.eq(1)).orderDesc(DialingDBModuleDao.Properties.Id).distinct().build().list());


        dbdNum = dbdList.size();
        ybdNum = ybdList.size();
        zbdNum = zbdList.size();

        tv_dbd_num.setText("" + dbdNum);
        tv_ybd_num.setText("" + ybdNum);
        tv_zbd_num.setText("" + zbdNum);

        // Tab 1 swaps in its own list and adapter; tabs 0 and 2 share mDatas.
        if (choicePosition==1){
            ll_ybd.setVisibility(View.VISIBLE);
            ll_dbd.setVisibility(View.GONE);

            mYBDatas.clear();
            mYBDatas.addAll(ybdList);
            mYBAdapter.notifyDataSetChanged();
        }else{
            ll_ybd.setVisibility(View.GONE);
            ll_dbd.setVisibility(View.VISIBLE);
            mDatas.clear();
            switch (choicePosition) {
                case 0:
                    mDatas.addAll(dbdList);
                    break;
                case 1:
                    break;
                case 2:
                    mDatas.addAll(zbdList);
                    break;
            }
            //select the first item
            for (int i = 0; i < mDatas.size(); i++) {
                // The first row is selected and every other row's flag is cleared, so no flag from
                // an earlier selection survives a reload.
                if (i == 0) {
                    mDatas.get(0).setCommonKey(1);
                    dialingPosition = 0;
                } else {
                    mDatas.get(i).setCommonKey(0);
                }
            }
            mAdapter.notifyDataSetChanged();

        }




    }

    /**
     * Starts the countdown
     */
    public void startTimer() {
        // Any running timer and task are cancelled before new ones are made, so only one countdown
        // ticks. The first tick has no delay: with countDown 10 the dialog shows 10, 9, down to 0,
        // so the next dial comes about ten seconds after the dialog opens.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();

        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                myHandler.post(runnable);
            }
        };
        mTimer.schedule(timerTask, 0, timerTime);
    }

    /**
     * Each tick shows timerCount, then counts it down. At zero the dialog closes, and in tabs 0
     * and 2 the row now at dialingPosition is dialed.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            myDialog.setCount(timerCount);
            if (timerCount == 0) {
                dismissDialingDailog();
                //countdown finished, dial the next number
                if (choicePosition == 0 || choicePosition == 2) {
                    // Index equal to size means the last row was the one dialed and removed. For
                    // example, with three rows and index 2 dialed, two rows remain and 2 equals
                    // size. The selection then wraps to the first row and dialing stops; an empty
                    // list gives -1.
                    if (dialingPosition == mDatas.size()) {
                        //the end of the list was reached
                        showToast(getString(R.string.dialing_over));
                        if (mDatas.size() != 0) {
                            mDatas.get(0).setCommonKey(1);
                            dialingPosition = 0;
                        } else {
                            dialingPosition = -1;
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mDatas.get(dialingPosition).setCommonKey(1);
                        mAdapter.notifyDataSetChanged();
                        MyDialing();
                    }
                }
                return;
            } else {
                timerCount--;
            }
        }
    };

    /**
     * Sends the dialing record to the server
     *
     * @param mErrorModel record stored locally when the request fails
     */
    public void handDialingInfo(RequestBody body, final DialingErrorDBModule mErrorModel) {

        // The request runs on the io scheduler and results come back on the main thread. The
        // subscription is handed to addDisposable in onSubscribe.
        OkGo.<String>post("https://api.example//api/Jm/SaveVuBoHao")
                .upRequestBody(body)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<com.lzy.okgo.model.Response<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onNext(@NonNull com.lzy.okgo.model.Response<String> stringResponse) {
                        try {
                            // The body is parsed into ResponseModule. Code 4 opens a dialog that
                            // clears the stored login data, opens the login screen and finishes
                            // all activities; a parse failure is only printed.
                            JSONObject jsonObject = new JSONObject(stringResponse.body());
                            String jsonStr = jsonObject.toString();
                            Gson mGson = new Gson();
                            ResponseModule responseModule = mGson.fromJson(jsonStr, ResponseModule.class);
                            if (responseModule.getCode() == 4) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setMessage(getString(R.string.login_error))
                                        .setPositiveButton("\u662f", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                new DataUtil(getActivity()).removeInfo();
                                                startActivity(LoginActivity.class, null);
                                                AppManager.getInstance().finishAllActivity();
                                            }
                                        });
                                builder.create().show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        if (TextUtils.isEmpty(new DataUtil(getActivity()).getDaoQiShiJian())) {
                            //no expiry date, keep the failed record
                            mErrorDao.insert(mErrorModel);
                        }
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();

                    }
                });
    }

    /**
     * Sets up the countdown dialog and its listeners
     */
    private void initDialogDialog() {
        // The dialog cannot be cancelled, so it closes only through its buttons or
        // dismissDialingDailog. Each listener below acts on isDialingModule, the record of the
        // last call.
        myDialog = new MyDialingDialog(getActivity());
        myDialog.setCancelable(false);
        myDialog.setOnContinueListener(new MyDialingDialog.onContinueListener() {
            @Override
            public void onContinueClick() {
                dismissDialingDailog();
                // Continue skips the rest of the countdown. When the last row was dialed, tab 0
                // wraps the selection to the first row without dialing, while tab 2 wraps and
                // dials the first row at once.
                if (choicePosition == 0) {
                    if (mDatas.size() == 0) {
                        dialingPosition = -1;
                        showToast(getString(R.string.dialing_over));
                        mAdapter.notifyDataSetChanged();
                        return;
                    }
                    //the last item may have been dialed, then start over
                    if (dialingPosition == mDatas.size()) {
                        // size is non-zero here because the empty case returned above.
                        if (mDatas.size() != 0) {
                            mDatas.get(0).setCommonKey(1);
                            dialingPosition = 0;
                        } else {
                            showToast(getString(R.string.dialing_over));
                            dialingPosition = -1;
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mDatas.get(dialingPosition).setCommonKey(1);
                        mAdapter.notifyDataSetChanged();
                        MyDialing();
                    }
                } else {
                    if (mDatas.size() == 0) {
                        dialingPosition = -1;
                        showToast(getString(R.string.dialing_over));
                        mAdapter.notifyDataSetChanged();
                        return;
                    }
                    //the last item may have been dialed, then start over
                    if (dialingPosition == mDatas.size()) {
                        // As in tab 0, size is non-zero here, so this path selects the first row
                        // and dials it.
                        if (mDatas.size() == 0) {
                            showToast(getString(R.string.dialing_over));
                            dialingPosition = -1;
                        } else {
                            mDatas.get(0).setCommonKey(1);
                            dialingPosition = 0;
                            MyDialing();
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mDatas.get(dialingPosition).setCommonKey(1);
                        mAdapter.notifyDataSetChanged();
                        MyDialing();
                    }


                }

            }
        });

        // Pause stops the countdown and leaves a row selected, wrapping to the first row when the
        // last one was dialed, so the user can resume with the dial button.
        myDialog.setOnPauseListener(new MyDialingDialog.onPauseListener() {
            @Override
            public void onPauseClick() {
                dismissDialingDailog();
                if (dialingPosition == mDatas.size()) {
                    showToast(getString(R.string.dialing_over));
                    if (mDatas.size() != 0) {
                        mDatas.get(0).setCommonKey(1);
                        dialingPosition = 0;
                    } else {
                        dialingPosition = -1;
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    mDatas.get(dialingPosition).setCommonKey(1);
                    mAdapter.notifyDataSetChanged();
                }

            }
        });
        // Only in tab 0, toggles the record's nullNumber between 0 and 1, saves it and shows the
        // new value in the dialog.
        myDialog.setOnKTHListener(new MyDialingDialog.onKTHListener() {
            @Override
            public void onKTHClick() {
                if (choicePosition == 0) {
                    if (isDialingModule.getNullNumber() == 1) {
                        isDialingModule.setNullNumber(0);
                        mDao.update(isDialingModule);
                        myDialog.setKTH(0);
                    } else {
                        isDialingModule.setNullNumber(1);
                        mDao.update(isDialingModule);
                        myDialog.setKTH(1);
                    }
                }


            }
        });
        // Prefills a customer with the dialed number. The name is copied only when it differs from
        // the fixed placeholder string the code compares against.
        myDialog.setOnXKHListener(new MyDialingDialog.onXKHListener() {
            @Override
            public void onXKHClick() {//turns the current number into a new customer
                dismissDialingDailog();
                Bundle bundle = new Bundle();
                CustomModule module = new CustomModule();
                module.setKhHaoMa(isDialingModule.getTel());
                if (!isDialingModule.getName().equals("\u672a\u8bbe\u7f6e")) {
                    module.setXingMing(isDialingModule.getName());
                }
                bundle.putSerializable("mCustom", module);
                startActivity(CustomAddActivity.class, bundle);
            }
        });
        // Ignored in tab 2. Elsewhere it toggles nextstate on the current record, changing the
        // tab-2 count by one each way, and saves the record.
        myDialog.setOnZBDListener(new MyDialingDialog.onZBDListener() {
            @Override
            public void onZBDClick() {
                if (choicePosition == 2) {
                    return;
                }
                if (isDialingModule.getNextstate() == 1) {
                    isDialingModule.setNextstate(0);
                    zbdNum--;
                    myDialog.setZBD(0);
                } else {
                    isDialingModule.setNextstate(1);
                    zbdNum++;
                    myDialog.setZBD(1);
                }
                mDao.update(isDialingModule);
                tv_zbd_num.setText("" + zbdNum);
            }
        });

    }

    /**
     * Shows the countdown dialog
     */
    private void showDialingDailog(DialingDBModule module) {
        // timerCount is reset from countDown before the timer starts, so each dialog begins at the
        // configured interval.
        myDialog.setMessage(module);
        myDialog.show();
        timerCount = countDown;
        startTimer();
    }

    /**
     * Stops the countdown and closes the dialog
     */
    private void dismissDialingDailog() {
        // Besides cancelling the timer and task, pending posts of runnable are removed, so a tick
        // already queued cannot run after the dialog is closed.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        myHandler.removeCallbacks(runnable);
        myDialog.dismiss();
    }

    /**
     * Calls the given number
     */
    public void callPhone(String phoneNum) {
        // ACTION_CALL starts the call directly instead of opening the dialer, which needs the
        // CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phoneNum));
        startActivity(intent);
    }

    /**
     * Registers the phone state receiver
     */
    private void registerPhoneStateListener() {
        // The receiver is registered on the hosting activity, and onDestroyView unregisters it
        // there. The PhoneStateListener is attached only when the first phone-state broadcast
        // arrives.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        receiver = new PhoneReceiver();
        getActivity().registerReceiver(receiver, intentFilter);
    }

    /**
     * Both registrations are undone: the broadcast receiver, and the listener that the receiver
     * attached to TelephonyManager on its own.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(receiver);
        ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE)).listen(receiver.listener, PhoneStateListener.LISTEN_NONE);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_dialing;
    }

    /**
     * Stops the countdown ticks while the fragment is hidden; the dialog itself is not dismissed.
     */
    @Override
    public void onUserInVisible() {
        super.onUserInVisible();
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        myHandler.removeCallbacks(runnable);
    }

    /**
     * The remaining-trials label is shown only when no expiry date is stored.
     */
    @Override
    public void onUserVisible() {
        super.onUserVisible();
        if (!TextUtils.isEmpty(new DataUtil(getActivity()).getDaoQiShiJian())) {
            label_sycs.setVisibility(View.GONE);
        } else {
            label_sycs.setVisibility(View.VISIBLE);
            tv_left_num.setText("" + new DataUtil(getActivity()).getShiYongCiShu());
        }
    }

    /**
     * Reloading on tab change refreshes lists and counters that other screens may have changed.
     */
    @Override
    public void onlyChangeTabVisible() {
        super.onlyChangeTabVisible();
        loadDialing();
    }

    /**
     * The first phone-state broadcast attaches the call-state listener once; isListen prevents a
     * second registration. Every broadcast stamps the current record's dialing time, so the value
     * reflects the latest state change received.
     */
    public class PhoneReceiver extends BroadcastReceiver {
        //whether the phone state listener is registered
        private boolean isListen = false;
        /**
         * Listens for call state changes
         */
        PhoneStateListener listener = new PhoneStateListener() {

            // Only the idle state does work. On hang-up a background thread waits one second, so
            // the call log has time to get the entry, then posts COMPLETED or NOTCONNECT to
            // handler.
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        Log.d(TAG, "\u54cd\u94c3: \u6765\u7535\u53f7\u7801:" + incomingNumber);
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        Log.d(TAG, "\u6458\u673a\u72b6\u6001, \u63a5\u542c\u6216\u8005\u62e8\u6253" + incomingNumber);
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        Log.d(TAG, "\u6302\u65ad" + incomingNumber);

                        // read the call log on a background thread
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(1000); // give the call log time to be written
                                    // A null activity makes getCallLogState return false, so the
                                    // call is reported as not connected.
                                    boolean callLogState = getCallLogState(getActivity(), DialingFragment.this.isDialingModule.getTel());

                                    if (callLogState) {
                                        Log.d(TAG, "\u5f53\u524d\u63a5\u901a");
                                        // The answer time is set to the moment this check
                                        // succeeds, after the call has ended.
                                        DialingFragment.this.isDialingModule.setAccessTime(MyTimeUtils.getDialingTime());
                                        Message message = new Message();
                                        message.what = DialingFragment.COMPLETED;
                                        handler.sendMessage(message);

                                    } else {
                                        Log.d(TAG, "\u672a\u63a5\u901a");
                                        Message message = new Message();
                                        message.what = DialingFragment.NOTCONNECT;
                                        handler.sendMessage(message);
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                        break;
                }
            }
        };

        /**
         * Runs for each phone-state broadcast, so the dialing time is overwritten on every state
         * change, not only when the call starts.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isListen) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager == null) {
                    return;
                }
                telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
                isListen = true;
            }
            DialingFragment.this.isDialingModule.setDialingTime(MyTimeUtils.getDialingTime());

        }

        /**
         * Checks the latest call log entry for the number and stores its duration
         *
         * @param context
         * @param phone
         * @return true if the latest call had a duration above zero
         */
        private boolean getCallLogState(Context context, String phone) {
            // Queries the call log for entries whose number exactly matches the dialed string,
            // newest first, since CallLog.Calls.DEFAULT_SORT_ORDER sorts by date descending. Any
            // failure, such as a missing permission, is caught and leaves the result false.
            boolean isEffective = false;
            if (context == null) {
                return isEffective;
            }

            ContentResolver cr = context.getContentResolver();
            if (cr == null) {
                return isEffective;
            }

            PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG);
            try {
                Cursor cursor = cr.query(CallLog.Calls.CONTENT_URI,
                        new String[]{CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DURATION},
                        CallLog.Calls.NUMBER + "=?",
                        new String[]{phone},
                        CallLog.Calls.DEFAULT_SORT_ORDER);

                boolean current_hasLogData = false;
                int i = 0;
                // only the newest entry counts
                while (cursor.moveToNext()) {
                    // Only the newest entry counts. A duration of 35 seconds stores 35 on the
                    // current record and returns true; 0 seconds returns false, whatever older
                    // entries show.
                    if (i == 0) {
                        int durationTime = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.DURATION));
                        Log.d("test", "getCallLogState: -----------------duration= " + durationTime);
                        if (durationTime > 0) {
                            Log.d(TAG, "\u5230\u8fd9\u91cc\u4e86 \u8fd9\u662fif\u91cc durationTime = "+durationTime );
                            current_hasLogData = true;
                            DialingFragment.this.isDialingModule.setLastTime(durationTime);
                            isEffective = current_hasLogData;
                        }else{
                            Log.d(TAG, "\u5230\u8fd9\u91cc\u4e86 \u8fd9\u662felse\u91cc" );
                            isEffective=false;
                        }
                    }
                    i++;
                }
                cursor.close();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return isEffective;
        }
    }
}
