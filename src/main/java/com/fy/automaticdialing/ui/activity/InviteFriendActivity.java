/*
 * Shows the user's referral summary: a commission percentage read from local storage through
 * DataUtil, and the referred-user count and earnings fetched from the server when the screen is
 * created. Three buttons open the invite list, the profit list and the MyXCodeActivity screen. The
 * fetch runs on an IO thread and fills the two counters on the main thread, and no loading dialog
 * is shown.
 */
package com.fy.automaticdialing.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fy.automaticdialing.R;
import com.fy.automaticdialing.model.ResponseModule;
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

import org.json.JSONObject;

import wt.library.base.BaseViewActivity;
import wt.library.utils.DataUtil;

/**
 * Description:邀请好友界面
 */

public class InviteFriendActivity extends BaseViewActivity {

    private PercentLinearLayout btn_invite_people,btn_get_money;
    private TextView tv_people_num, tv_money_num,tv_percent;
    private PercentRelativeLayout btn_xcode;

    private InviteFriendActivity mActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBar(R.color.bg_title_bar_blue,false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);

        // initUI comes first, so tv_percent and the counters exist before initData writes them and
        // before loadData's callback fills them.
        initUI();
        initData();
        onClick();
    }

    private void initUI() {
        btn_invite_people = $(R.id.btn_invite_people);
        btn_get_money = $(R.id.btn_get_money);
        tv_people_num = $(R.id.tv_people_num);
        tv_money_num = $(R.id.tv_money_num);
        btn_xcode = $(R.id.btn_xcode);
        tv_percent = $(R.id.tv_percent);
    }

    private void initData() {
        setTitle("邀请好友");

        // The percentage is shown only when a stored value exists. A stored "10" displays as
        // "10%"; otherwise the layout's own text stays.
        if(!TextUtils.isEmpty(new DataUtil(mActivity).getTiChengBiLi())){
            tv_percent.setText(new DataUtil(mActivity).getTiChengBiLi()+"%");
        }

        // The data loads once per creation, so coming back from a child screen does not refresh
        // the counters.
        loadData();
    }

    private void onClick() {
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        btn_invite_people.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(InviteListActivity.class,null);
            }
        });
        btn_get_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ProfitListActivity.class,null);
            }
        });
        btn_xcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MyXCodeActivity.class,null);
            }
        });
    }

    private void loadData() {
        // The user id from DataUtil is passed through getGetStr, and the result is appended as the
        // code query parameter.
        Observable<Response<String>> observable = OkGo.<String>get("https://dialer.example//api/Jm/MyDatas?code="+
                getGetStr("uId="+new DataUtil(mActivity).getUserId()))
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>());

        observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    // Left empty, so no loading dialog appears during this fetch.
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> response) {
                        String data = null;
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response.body());
                            data = jsonObject.toString();

                            Gson gson = new Gson();
                            ResponseModule mItem = gson.fromJson(data,ResponseModule.class);
                            // Only code 0 updates the view; any other code leaves the counters
                            // unchanged without a message. The data field is itself JSON text and
                            // is parsed again. TuiJianRenShu is read as an int and WoDeShouYi as a
                            // double, so values 12 and 3.5 show as "12" and "3.5". A missing key
                            // throws and shows the data_error toast.
                            if(mItem.getCode()==0){
                                JSONObject jsonObject1 = new JSONObject(mItem.getData());
                                tv_people_num.setText(""+jsonObject1.getInt("TuiJianRenShu"));
                                tv_money_num.setText(""+jsonObject1.getDouble("WoDeShouYi"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(getString(R.string.data_error));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        // Network errors are only logged, and the counters keep their layout text.
                        throwable.printStackTrace();
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }
}
