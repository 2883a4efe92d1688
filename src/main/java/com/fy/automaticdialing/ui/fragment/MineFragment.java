/*
 * Drives the "mine" tab. It binds a header, a quit row and eight menu rows, and sends each tap to
 * a screen. When onUserVisible runs, it fills the header from stored account data and starts a
 * server fetch of account info. The fetch saves the returned data through DataUtil, and only in
 * onComplete reads that stored data back to choose the company, membership or trial labels.
 * Logging out, from the quit row or a code-4 response, clears stored info, opens login and
 * finishes all activities through AppManager.
 */
package com.fy.automaticdialing.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fy.automaticdialing.R;
import com.fy.automaticdialing.model.CommonModule;
import com.fy.automaticdialing.model.ResponseModule;
import com.fy.automaticdialing.ui.activity.CustomServiceActivity;
import com.fy.automaticdialing.ui.activity.FeedBackActivity;
import com.fy.automaticdialing.ui.activity.InviteFriendActivity;
import com.fy.automaticdialing.ui.activity.LoginActivity;
import com.fy.automaticdialing.ui.activity.MyInfoActivity;
import com.fy.automaticdialing.ui.activity.MyProfitActivity;
import com.fy.automaticdialing.ui.activity.PayAppActivity;
import com.fy.automaticdialing.ui.activity.VersionActivity;
import com.fy.automaticdialing.ui.activity.WebviewActivity;
import com.fy.automaticdialing.ui.activity.WorkStatisticsActivity;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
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

import java.io.File;

import org.json.JSONObject;

import wt.library.base.BaseFragment;
import wt.library.utils.AppManager;
import wt.library.utils.DataUtil;
import wt.library.utils.MyTimeUtils;
import wt.library.widget.picasso.MyPicasso;

/**
 * Relies on BaseFragment for $, startActivity(Class, Bundle), getGetStr, addDisposable and
 * dismissLoading, none of which are defined in this class.
 */
public class MineFragment extends BaseFragment {

    private PercentRelativeLayout rl_head, rl_quit;
    /**
     * Each of the eight rows opens one screen from onClick. Rows 01 to 03 are also made visible in
     * onUserVisible when no ZhangHaoId is stored.
     */
    private PercentRelativeLayout rl_item_01, rl_item_02, rl_item_03, rl_item_04,
            rl_item_05, rl_item_06, rl_item_07, rl_item_08;
    /**
     * tv_com holds the company line inside ll_com, and tv_left_msg holds the membership or trial
     * text when no ZhangHaoId is stored.
     */
    private TextView tv_name, tv_com, tv_left_msg, tv_version_msg;
    private PercentLinearLayout ll_com;
    private ImageView iv_head, iv_vip, iv_com;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_mine;
    }

    /**
     * Binds every view field. onClick and onUserVisible dereference these fields, so binding has
     * to happen before either runs.
     */
    @Override
    protected void setUpView() {
        rl_head = $(R.id.rl_head);
        rl_quit = $(R.id.rl_quit);
        rl_item_01 = $(R.id.rl_item_01);
        rl_item_02 = $(R.id.rl_item_02);
        rl_item_03 = $(R.id.rl_item_03);
        rl_item_04 = $(R.id.rl_item_04);
        rl_item_05 = $(R.id.rl_item_05);
        rl_item_06 = $(R.id.rl_item_06);
        rl_item_07 = $(R.id.rl_item_07);
        rl_item_08 = $(R.id.rl_item_08);
        tv_name = $(R.id.tv_name);
        ll_com = $(R.id.ll_com);
        tv_com = $(R.id.tv_com);
        tv_left_msg = $(R.id.tv_left_msg);
        tv_version_msg = $(R.id.tv_version_msg);
        iv_head = $(R.id.iv_head);
        iv_vip = $(R.id.iv_vip);
        iv_com = $(R.id.iv_com);
    }

    /**
     * Left empty because all loading happens in onUserVisible, which refreshes on every visit
     * rather than once.
     */
    @Override
    protected void setUpData() {

    }

    /**
     * Gives each row its own anonymous listener instead of one listener that switches on view id.
     * Every target screen except the help page gets a null Bundle.
     */
    @Override
    protected void onClick() {
        rl_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The negative button has an empty handler, so choosing it only closes the dialog
                // and keeps the session.
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
                builder.setMessage("确认退出？")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //清空本地账户信息，并返回登录页
                                new DataUtil(getActivity()).removeInfo();
                                // The login screen is launched before finishAllActivity runs, so
                                // it is already requested as the next screen when the stack is
                                // cleared.
                                startActivity(LoginActivity.class, null);
                                AppManager.getInstance().finishAllActivity();
                            }
                        })
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                builder.create().show();
            }
        });
        rl_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MyInfoActivity.class, null);
            }
        });
        rl_item_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(PayAppActivity.class, null);
            }
        });
        rl_item_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(InviteFriendActivity.class, null);
            }
        });
        rl_item_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MyProfitActivity.class, null);
            }
        });
        rl_item_04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(WorkStatisticsActivity.class, null);
            }
        });
        rl_item_05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help page is the only row that passes extras. WebviewActivity receives a
                // CommonModule under the key "mModule", holding a title and a relative path with
                // the query did=1, not a full URL.
                CommonModule mCommonModule = new CommonModule();
                Bundle b = new Bundle();
                mCommonModule.setCommonId("用户帮助");
                mCommonModule.setCommonValue("/VuBangZhu/Info?did=1");
                b.putSerializable("mModule", mCommonModule);
                startActivity(WebviewActivity.class, b);
            }
        });
        rl_item_06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(CustomServiceActivity.class, null);
            }
        });
        rl_item_07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(FeedBackActivity.class, null);
            }
        });
        rl_item_08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(VersionActivity.class, null);
            }
        });
    }

    /**
     * 加载账户信息
     */
    private void loadUserInfo() {
        // The query text "VUserId=<id>" goes through getGetStr, and its result is appended right
        // after "code=". For a stored user id of 42, sb holds "VUserId=42" before that call.
        String url = "https://dialer.example//api/Jm/VuGetInfo?code=";
        StringBuilder sb = new StringBuilder();
        long userID = new DataUtil(getActivity()).getUserId();
        sb.append("VUserId=").append(userID);
        url += getGetStr(sb);
        // Building the OkGo request sends nothing. The GET only runs when the Observable is
        // subscribed below.
        Observable<Response<String>> observable_all =

                OkGo.<String>get(url)
                        .converter(new StringConvert())
                        .adapt(new ObservableResponse<String>());
        // 获取一般数据预处理
        Observable<Response<String>> observableOfNomarl = observable_all
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread());

        observableOfNomarl
                .subscribe(new Observer<Response<String>>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // The subscription is handed to the base class through addDisposable
                        // instead of being kept in a field here.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> response) {
                        // The body is parsed as a JSONObject and turned back into a string before
                        // Gson reads it. A non-JSON or null body therefore throws here and lands
                        // in the catch below.
                        try {
                            // 得到公共的数据层
                            JSONObject jsonData = new JSONObject(response.body());
                            String data = jsonData.toString();
                            Gson gson = new Gson();
                            //解析
                            ResponseModule responseModule = gson.fromJson(
                                    data, ResponseModule.class);
                            // Only codes 0 and 4 are acted on. Any other code leaves stored data
                            // unchanged, and onComplete still renders from it.
                            switch (responseModule.getCode()) {
                                case 0:
                                    //请求成功
                                    new DataUtil(getActivity()).setPersonalInfo(responseModule.getData());
                                    break;
                                case 4:
                                    //异地登录
                                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
                                    builder.setMessage(getString(R.string.login_error))
                                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    //清空本地账户信息，并返回登录页
                                                    new DataUtil(getActivity()).removeInfo();
                                                    startActivity(LoginActivity.class, null);
                                                    AppManager.getInstance().finishAllActivity();
                                                }
                                            });
                                    builder.create().show();
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception ioe) {
                            // A failure while parsing or storing is only logged. onComplete still
                            // follows and shows whatever DataUtil held before.
                            ioe.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // 普通信息流的错误处理
                        // 输出onError的具体内容
                        e.printStackTrace();
                        // Under RxJava's contract, onComplete never follows onError, so a failed
                        // request hides the loading state but leaves every label as it was.
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        // There are three display cases. With a ZhangHaoId, ll_com shows tv_com as
                        // the TianjiaRen name plus either the DaoQiShiJian value or the
                        // ShiYongCiShu count. Without one, tv_left_msg shows either the
                        // DaoQiShiJian value or the ShiYongCiShu count. Example: a stored
                        // ZhangHaoId, an empty DaoQiShiJian and a ShiYongCiShu of 5 give
                        // "<TianjiaRen>(剩余试用5条)" with the VIP icon hidden.
                        dismissLoading();
                        if (!TextUtils.isEmpty(new DataUtil(getActivity()).getZhangHaoId())) {
                            //公司还在使用中
                            ll_com.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(new DataUtil(getActivity()).getDaoQiShiJian())) {
                                tv_com.setText(new DataUtil(getActivity()).getTianjiaRen() + "(" + new DataUtil(getActivity()).getDaoQiShiJian() + ")");
                                // When MyTimeUtils.compareYear returns true for the stored
                                // DaoQiShiJian, the permanent-member label replaces the date.
                                if (MyTimeUtils.compareYear(new DataUtil(getActivity()).getDaoQiShiJian())) {
                                    tv_com.setText(new DataUtil(getActivity()).getTianjiaRen() + "(永久会员)");
                                } else {
                                    tv_com.setText(new DataUtil(getActivity()).getTianjiaRen() + "(" + new DataUtil(getActivity()).getDaoQiShiJian() + ")");
                                }
                                iv_vip.setVisibility(View.VISIBLE);
                            } else {
                                //试用阶段
                                tv_com.setText(new DataUtil(getActivity()).getTianjiaRen() + "(剩余试用" + new DataUtil(getActivity()).getShiYongCiShu() + "条)");
                                iv_vip.setVisibility(View.GONE);
                            }
                        } else if (!TextUtils.isEmpty(new DataUtil(getActivity()).getDaoQiShiJian())) {
                            if (MyTimeUtils.compareYear(new DataUtil(getActivity()).getDaoQiShiJian())) {
                                tv_left_msg.setText("永久会员");
                            } else {
                                tv_left_msg.setText(new DataUtil(getActivity()).getDaoQiShiJian());
                            }
                            iv_vip.setVisibility(View.VISIBLE);
                        } else {
                            tv_left_msg.setText("剩余试用" + new DataUtil(getActivity()).getShiYongCiShu() + "条");
                            iv_vip.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        // The fetch is asynchronous, so the name and avatar below are read from data stored before
        // this request returns. A change from the server appears in them only on a later visit.
        loadUserInfo();
        // The first three rows are only ever made visible here. Any hiding of them comes from
        // elsewhere, such as the layout.
        if (TextUtils.isEmpty(new DataUtil(getActivity()).getZhangHaoId())) {
            rl_item_01.setVisibility(View.VISIBLE);
            rl_item_02.setVisibility(View.VISIBLE);
            rl_item_03.setVisibility(View.VISIBLE);
        }
        // Falls back to the account value when no user name is stored.
        if (TextUtils.isEmpty(new DataUtil(getActivity()).getUserName())) {
            tv_name.setText(new DataUtil(getActivity()).getAccount());
        } else {
            tv_name.setText(new DataUtil(getActivity()).getUserName());
        }
        // An empty path shows the default icon, and an existing file is loaded into iv_head. A
        // path to a missing file is cleared in storage and iv_head is left as it is this time. On
        // the next visit, the empty path then shows the default icon.
        String headPath = new DataUtil(getActivity()).getHeadPath();
        if (TextUtils.isEmpty(headPath)) {
            MyPicasso.inject(R.drawable.icon_head, iv_head, true);
        } else {
            File file = new File(headPath);
            if (file.exists()) {
                MyPicasso.inject(file, iv_head, true);
            } else {
                new DataUtil(getActivity()).setHeadPath("");
            }
        }
    }

    @Override
    public void onUserInVisible() {
        super.onUserInVisible();
        // Does nothing here beyond the base call and a debug log.
        Log.d("visible", "visible0");
    }
}
