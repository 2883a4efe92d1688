/*
 * Shows the user's profile summary and opens the head, name and more screens. onCreate binds the
 * rows and fills the phone field from the stored account. onResume runs after onCreate and again
 * on every return from a child screen; each time it refetches user info over HTTP and reloads the
 * head image, so edits made elsewhere appear on return. The fetched data is stored through
 * DataUtil, and the displayed name is read back from there, not from the response.
 */
package com.fy.automaticdialing.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fy.automaticdialing.R;
import com.fy.automaticdialing.model.ResponseModule;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.zhy.android.percent.support.PercentRelativeLayout;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.json.JSONObject;

import wt.library.base.BaseViewActivity;
import wt.library.utils.DataUtil;
import wt.library.widget.picasso.MyPicasso;

/**
 * 我的资料
 */
public class MyInfoActivity extends BaseViewActivity {
    private MyInfoActivity mActivity = this;
    private PercentRelativeLayout rl_item_01;
    private PercentRelativeLayout rl_item_02;
    private PercentRelativeLayout rl_item_04;
    private PercentRelativeLayout rl_item_05;
    private PercentRelativeLayout rl_item_06;
    private PercentRelativeLayout rl_item_07;
    private TextView tv_name;
    private TextView tv_tel;
    private TextView tv_company;
    private ImageView iv_head;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBar(R.color.bg_title_bar_white, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        initUI();
        initData();
        onClick();
    }

    /**
     * 1.获取控件引用
     */
    private void initUI() {
        rl_item_01 = $(R.id.rl_item_01);
        rl_item_02 = $(R.id.rl_item_02);
        rl_item_04 = $(R.id.rl_item_04);
        rl_item_05 = $(R.id.rl_item_05);
        rl_item_06 = $(R.id.rl_item_06);
        rl_item_07 = $(R.id.rl_item_07);
        tv_name = $(R.id.tv_name);
        tv_tel = $(R.id.tv_tel);
        tv_company = $(R.id.tv_company);
        iv_head = $(R.id.iv_head);
    }

    /**
     * 2.控件初始化
     */
    private void initData() {
        setTitle("我的资料");
        tv_tel.setText(new DataUtil(mActivity).getAccount());
    }

    /**
     * 3.控件绑定事件
     */
    private void onClick() {
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        rl_item_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MyHeadSelectActivity.class, null);
            }
        });
        rl_item_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Passes the name now shown, trimmed, under the key "name" so the rename screen
                // can prefill it; before the first fetch completes this is whatever the layout
                // holds.
                bundle.putString("name", tv_name.getText().toString().trim());
                startActivity(ReseatNameActivity.class, bundle);
            }
        });
        rl_item_05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MoreActivity.class, null);
            }
        });
    }

    /**
     * 用户基本信息
     */
    private void loadUserInfo() {
        // Builds "VUserId=" followed by the stored user id, for example "VUserId=42", before
        // getGetStr turns it into the code parameter.
        StringBuilder code = new StringBuilder().append("VUserId=").append(new DataUtil(mActivity).getUserId());
        // The request runs on the io scheduler and results arrive on the main thread, which the
        // view updates in onNext need. A loading dialog appears on subscribe and is closed in
        // onComplete or onError, since only one of those ends the stream.
        OkGo.<String>get("https://service.example//api/Jm/VuGetInfo?code=" + getGetStr(code))
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        showLoading("正在加载，请稍候");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Registers the subscription with the activity through addDisposable.
                        mActivity.addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> stringResponse) {
                        try {
                            // Parsing the body with JSONObject first means a non-JSON body throws
                            // here and ends in the data_error toast; the object is then turned
                            // back into a string for Gson to map onto ResponseModule.
                            JSONObject jsonObject = new JSONObject(stringResponse.body());
                            String jsonString = jsonObject.toString();
                            ResponseModule responseModule = new Gson().fromJson(jsonString, ResponseModule.class);
                            // A code of 0 marks success; any other code shows the server message
                            // instead.
                            if (responseModule.getCode() == 0) {
                                DataUtil dataUtil = new DataUtil(mActivity);
                                dataUtil.setPersonalInfo(responseModule.getData());
                                tv_name.setText(new DataUtil(mActivity).getUserName());
                            } else {
                                showToast(responseModule.getMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(getString(R.string.data_error));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        // onComplete is not called after an error, so the dialog must be dismissed
                        // here as well.
                        showToast(getString(R.string.http_error));
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadUserInfo();
        // An empty path gives the default drawable and an existing file is loaded. A missing file
        // clears the stored path without changing the image view on this pass.
        String headPath = new DataUtil(mActivity).getHeadPath();
        if (TextUtils.isEmpty(headPath)) {
            MyPicasso.inject(R.drawable.icon_head, iv_head, true);
        } else {
            File file = new File(headPath);
            if (file.exists()) {
                MyPicasso.inject(file, iv_head, true);
            } else {
                new DataUtil(mActivity).setHeadPath("");
            }
        }
    }
}
