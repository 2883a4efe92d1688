/*
 * Lets the signed-in user set a new password after confirming it with an SMS code. onCreate binds
 * the views, shows the stored account and installs the listeners. The code button calls loadCode,
 * and a successful reply records the send time, sets isLoadingCode and starts mTimeTask on
 * mHandler: a 60-second countdown that clears the flag when it ends. The finish button checks the
 * inputs against each other and against the stored password, asks for confirmation, and then
 * builds a JSON body for reseatPwd. A success reply opens LoginActivity and calls AppManager's
 * finishAllActivity; any other code shows the server message.
 */
package com.fy.automaticdialing.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fy.automaticdialing.R;
import com.fy.automaticdialing.model.ResponseModule;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import wt.library.base.BaseViewActivity;
import wt.library.utils.AppManager;
import wt.library.utils.DataUtil;
import wt.library.utils.MyTimeUtils;

/**
 * 修改密码
 */

public class ReseatPwdActivity extends BaseViewActivity {

    /**
     * Shows the stored account, and its text is also the number that loadCode sends.
     */
    private TextView tv_phone;
    private TextView btn_code;
    private EditText et_pwd;
    private EditText et_pwd_again;
    private EditText et_code;

    private ReseatPwdActivity mActivity = this;

    /**
     * True from a successful code request until mTimeTask counts down to zero, and while true,
     * taps on btn_code are ignored. count, the seconds left, is reset to 60 at the same moment the
     * flag is cleared.
     */
    private boolean isLoadingCode = false;

    //定义任务要执行的时间
    private int count = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setStatusBar(R.color.bg_title_bar_white, true);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reseat_pwd);

        // initUI must come first, because initData and onClick use the view fields it fills and
        // would meet null otherwise.
        initUI();

        initData();

        onClick();

    }

    private void initUI() {

        et_pwd = $(R.id.et_pwd);
        et_pwd_again = $(R.id.et_pwd_again);
        et_code = $(R.id.et_code);
        tv_phone = $(R.id.tv_phone);
        btn_code = $(R.id.btn_code);

    }

    private void initData() {

        setTitle("修改密码");

        setRightText("完成");

        String phone = new DataUtil(mActivity).getAccount();
        tv_phone.setText(phone);

    }

    private void onClick() {

        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The current password comes from local storage, not from a field; it is used to
                // reject an unchanged password and is sent as op.
                final String oldPwd = new DataUtil(mActivity).getPwd();
                final String pwd = et_pwd.getText().toString().trim();
                String pwd_again = et_pwd_again.getText().toString().trim();
                final String mCode = et_code.getText().toString().trim();

                // Checks run in this order: empty code, either password under 6 characters after
                // trim, new password equal to the stored one, then mismatch. The first failure
                // shows a toast and returns. For example "  12345 " trims to 5 characters and is
                // rejected before the comparisons.
                if (TextUtils.isEmpty(mCode)){
                    showToast("请输入验证码");
                    return;
                }

                if (pwd.length() < 6 || pwd_again.length() < 6) {
                    showToast("密码位数小于6位，请重新输入！");
                    return;
                }
                if (oldPwd.equals(pwd)){
                    showToast("新旧密码一致，请重新输入！！");
                    return;
                }
                if (!pwd.equals(pwd_again)) {
                    showToast("两次密码输入不一致，请重新输入！！");
                    return;
                }

                // Nothing is sent until the positive button is pressed; the negative handler is
                // empty, so the dialog just closes.
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setMessage("确认修改密码？")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                //验证码

                                JSONObject js = new JSONObject();

                                // A JSONException is only printed, so the request still goes out
                                // with whatever fields were put before the failure.
                                try {
                                    js.put("vuId", new DataUtil(mActivity).getUserId());
                                    js.put("op", oldPwd);
                                    js.put("np", pwd);
                                    js.put("code", mCode);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // getPostStr turns the JSON object into the RequestBody that
                                // reseatPwd posts.
                                reseatPwd(getPostStr(js));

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

        btn_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap during the countdown is ignored without a message. Otherwise
                // MyTimeUtils.isLoadingCode judges the last saved send time, and a false result
                // blocks the request with a toast.
                if (!isLoadingCode) {

                    long time = new DataUtil(mActivity).getCodeTime();

                    if (!MyTimeUtils.isLoadingCode(time)){
                        showToast("请勿短时间内重复获取验证码！");
                        return;
                    }

                    // The number sent is the text initData put into tv_phone, that is, the stored
                    // account.
                    loadCode(tv_phone.getText().toString().trim());
                }
            }
        });

    }

    /**
     * 修改密码
     * @param body
     */
    public void reseatPwd(RequestBody body) {

        // Posts the body on an io thread and delivers the reply on the main thread. doOnSubscribe
        // sits below subscribeOn, so showLoading runs on the subscribing thread, which here is the
        // main thread of the dialog click.
        OkGo.<String>post("https://api.example//api/Jm/VuSetPas?key=0")//
                .upRequestBody(body)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        showLoading("请稍候");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                        addDisposable(d);

                    }

                    @Override
                    public void onNext(@NonNull Response<String> response) {

                        try {

                            // The body is parsed by JSONObject and written back out before Gson
                            // maps it to ResponseModule. A body that is not a JSON object, or any
                            // other exception here, ends in the data_error toast.
                            JSONObject object = new JSONObject(response.body());
                            String str = object.toString();

                            Gson gson = new Gson();
                            ResponseModule module = gson.fromJson(str, ResponseModule.class);

                            // Code 0 is treated as success and sends the user to LoginActivity;
                            // any other code shows the server's msg and leaves this screen open.
                            if (module.getCode() == 0) {

                                startActivity(LoginActivity.class, null);

                                //结束所有界面,重新登录
                                AppManager.getInstance().finishAllActivity();

                            } else {

                                showToast(module.getMsg());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(getString(R.string.data_error));
                        }

                    }

                    // The loading view is dismissed in onError or onComplete, not in onNext, so it
                    // stays up while the reply is handled.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        showToast(getString(R.string.http_error));
                        dismissLoading();

                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();

                    }
                });
    }

    private void loadCode(String mPhone) {

        // These are sent as query parameters of the GET: haoma carries the number from tv_phone,
        // and type is fixed at 2.
        HttpParams params = new HttpParams();
        //GetYzm  获取验证码接口
        params.put("haoma", mPhone);//手机号
        params.put("type", 2);//类型

        OkGo.<String>get("https://api.example//api/ZhongJian/GetYzm?key=0")//
                .headers("des", "")//
                .params(params)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        showLoading(getString(R.string.loading_data));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                        addDisposable(d);

                    }

                    @Override
                    public void onNext(@NonNull Response<String> response) {

                        try {

                            JSONObject object = new JSONObject(response.body());
                            String str = object.toString();

                            Gson gson = new Gson();
                            ResponseModule module = gson.fromJson(str, ResponseModule.class);

                            // On success the send time is saved for the next MyTimeUtils check,
                            // and the countdown starts at once with a delay of 0. Setting
                            // isLoadingCode also makes further taps do nothing until the countdown
                            // ends.
                            if (module.getCode() == 0) {

                                new DataUtil(mActivity).setCodeTime(System.currentTimeMillis());

                                mHandler.postDelayed(mTimeTask, 0);

                                isLoadingCode = true;


                            } else {

                                // Failures of the code request are shown in a dialog, while
                                // reseatPwd shows them as a toast.
                                showCommonDialog(module.getMsg(),false);

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(getString(R.string.data_error));
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();

                        dismissLoading();

                        showToast(getString(R.string.http_error));

                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();

                    }
                });

    }

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * posted tasks run on the main thread and may update btn_code.
     */
    Handler mHandler = new Handler();

    /**
     * Each run shows count, reposts itself one second later, and then decrements. The first run
     * shows 60s and leaves count at 59, so 60 down to 1 are shown, one per second. The run that
     * finds count at 0 restores the button text and colour, resets count to 60 and clears
     * isLoadingCode.
     */
    private Runnable mTimeTask = new Runnable() {
        @Override
        public void run() {
            if (count > 0) {
                btn_code.setTextColor(getResources().
                        getColor(R.color.text_content_brown));
                btn_code.setText("剩余时间:" + count + "s");
                mHandler.postDelayed(mTimeTask, 1000);
                count--;
            } else {
                btn_code.setTextColor(getResources().
                        getColor(R.color.text_content_blue));
                btn_code.setText("重新获取验证码");
                mHandler.removeCallbacks(mTimeTask);
                count = 60;

                isLoadingCode = false;

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops any pending tick so the countdown stops posting once the activity is gone.
        mHandler.removeCallbacks(mTimeTask);


    }
}
