/*
 * Lets a user reset their password by phone. The account field feeds a verification-code request,
 * and the right title-bar button validates all four fields, asks for confirmation, then posts the
 * phone, new password and code. Both requests go through OkGo adapted to RxJava: the call runs on
 * the IO scheduler, the result is handled on the main thread, and the JSON body is mapped to
 * ResponseModule, where code 0 means success. A successful code request stores the send time
 * through DataUtil and starts a Handler-driven 60-second countdown on the code button, with
 * isLoadingCode and count as the shared state. A successful reset opens LoginActivity and asks
 * AppManager to finish all activities.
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
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okrx2.adapter.ObservableResponse;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

import wt.library.base.BaseViewActivity;
import wt.library.utils.AppManager;
import wt.library.utils.DataUtil;
import wt.library.utils.MyTimeUtils;

/**
 * @描    述:忘记密码
 */
public class ForgetPwdActivity extends BaseViewActivity {

    private EditText et_pwd;
    private EditText et_pwd_again;
    private EditText et_code;
    private EditText et_account;
    private TextView btn_code;
    /**
     * True from a successful code request until the countdown ends; while true, code-button taps
     * do nothing.
     */
    private boolean isLoadingCode = false;
    /**
     * Seconds left on the button label; mTimeTask decrements it after each tick and puts it back
     * to 60 when the countdown finishes.
     */
    private int count = 60;
    /**
     * Reference to the activity for use inside the anonymous listeners, where this means the
     * listener itself.
     */
    private ForgetPwdActivity mActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBar(R.color.bg_title_bar_white, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        // Views must be bound here before onClick attaches listeners to btn_code and the title-bar
        // buttons.
        initUI();
        initData();
        onClick();
    }

    private void initUI() {
        et_pwd = $(R.id.et_pwd);
        et_pwd_again = $(R.id.et_pwd_again);
        et_code = $(R.id.et_code);
        et_account = $(R.id.et_account);
        btn_code = $(R.id.btn_code);
    }

    private void initData() {
        setTitle("修改密码");
        setRightText("完成");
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
                // Validation stops at the first failing check, in the order phone, code, length,
                // match; for example "12345" typed twice fails the length check before equality is
                // tested.
                String pwd = et_pwd.getText().toString().trim();
                String pwdAgain = et_pwd_again.getText().toString().trim();
                String code = et_code.getText().toString().trim();
                String phone = et_account.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                    return;
                }
                // Lengths are measured after trim, so "  12345 " counts as 5 characters and is
                // rejected.
                if (pwd.length() < 6 || pwdAgain.length() < 6) {
                    showToast("密码位数小于6位，请重新输入！");
                    return;
                }
                if (!pwd.equals(pwdAgain)) {
                    showToast("两次密码输入不一致，请重新输入！！");
                    return;
                }
                // The request is sent only from the dialog's positive button; the negative button
                // just closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(ForgetPwdActivity.this);
                builder.setMessage("确认修改密码？").setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The trimmed phone, password and code are captured from the enclosing
                        // click handler when the dialog was built.
                        HttpParams params = new HttpParams();
                        params.put("UhaoMa", phone, new boolean[0]);
                        params.put("np", pwd, new boolean[0]);
                        params.put("code", code, new boolean[0]);
                        reseatPwd(params);
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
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
                String phone = et_account.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号");
                    return;
                }
                // Taps during the countdown fall through silently, with no toast.
                if (!isLoadingCode) {
                    DataUtil util = new DataUtil(mActivity);
                    // Passes the time of the last successful send to MyTimeUtils; a false result
                    // refuses the request with a toast.
                    boolean canLoadCode = MyTimeUtils.isLoadingCode(util.getCodeTime());
                    // 判断时间
                    if (!canLoadCode) {
                        showToast("请勿短时间内重复获取验证码！");
                        return;
                    }
                    // 获取验证码
                    loadCode(phone);
                }
            }
        });

    }

    /**
     * Sends the reset form as a POST and handles the reply on the main thread; loading is shown on
     * subscribe and dismissed in onComplete or onError.
     */
    public void reseatPwd(HttpParams params) {
        OkGo.<String>post("https://api.example//api/ZhongJian/VuZhaoPas?key=0")
                .headers("des", "")
                .params(params)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<>())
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
                        // Registers the subscription with the base activity's addDisposable.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> stringResponse) {

                        try {
                            // A body that is not a JSON object throws here and lands in the catch,
                            // showing the data-error toast; Gson then maps the re-serialised text.
                            JSONObject object = new JSONObject(stringResponse.body());

                            String s = object.toString();
                            Gson gson = new Gson();
                            ResponseModule module = gson.fromJson(s, ResponseModule.class);
                            // Code 0 is success; any other value shows the server's msg as a
                            // toast.
                            if (module.getCode() == 0) {
                                // The login screen is started before AppManager is asked to finish
                                // the activity stack.
                                startActivity(LoginActivity.class, null);
                                AppManager.getInstance().finishAllActivity();
                            } else {
                                showToast(module.getMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(getString(R.string.data_error));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        showToast(getString(R.string.http_error));
                        // onError ends the stream without onComplete, so the loading indicator
                        // must also be dismissed here.
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    /**
     * 获取验证码
     *
     * @param phone
     */
    private void loadCode(String phone) {
        HttpParams params = new HttpParams();
        params.put("haoma", phone, new boolean[0]);
        params.put("type", 2, new boolean[0]);
        // Uses GET with query parameters, unlike the POST used for the reset.
        OkGo.<String>get("https://api.example//api/ZhongJian/GetYzm?key=0")
                .headers("des", "")
                .params(params)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<>())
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
                    public void onNext(@NonNull Response<String> stringResponse) {
                        try {
                            JSONObject object = new JSONObject(stringResponse.body());
                            String s = object.toString();
                            Gson gson = new Gson();
                            ResponseModule module = gson.fromJson(s, ResponseModule.class);
                            if (module.getCode() == 0) {
                                DataUtil util = new DataUtil(mActivity);
                                // Records the send time that the code button's MyTimeUtils check
                                // reads on the next tap.
                                util.setCodeTime(System.currentTimeMillis());
                                // A zero delay runs the first tick on the next pass of the main
                                // message loop, so "60s" appears at once.
                                mHandler.postDelayed(mTimeTask, 0);
                                // Both this flag and the posted tick run on the main thread, so
                                // the first tick cannot run before the flag is set.
                                isLoadingCode = true;
                            } else {
                                // A failure shows a dialog instead of a toast and starts no
                                // countdown, so the button stays usable.
                                showCommonDialog(module.getMsg(), false);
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
     * Created on the main thread, so mTimeTask runs there and can update btn_code.
     */
    Handler mHandler = new Handler();
    /**
     * 定时任务
     */
    private Runnable mTimeTask = new Runnable() {

        @Override
        public void run() {
            // Re-posts itself every second. Trace: count 60 shows "60s" then becomes 59, and so on
            // until "1s" is shown and count becomes 0. The next run, one second later, restores
            // the blue text, resets count to 60 and clears isLoadingCode, so 60 labels are shown
            // over about 60 seconds.
            if (count > 0) {
                btn_code.setTextColor(getResources().getColor(R.color.text_content_brown));
                btn_code.setText("剩余时间:" + count + "s");
                mHandler.postDelayed(mTimeTask, 1000);
                count--;
            } else {
                btn_code.setTextColor(getResources().getColor(R.color.text_content_blue));
                btn_code.setText("重新获取验证码");
                // Drops any pending copy of the task; this branch does not re-post it, so the
                // countdown stops here.
                mHandler.removeCallbacks(mTimeTask);
                count = 60;
                isLoadingCode = false;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so mTimeTask no longer updates btn_code once the activity is
        // destroyed.
        mHandler.removeCallbacks(mTimeTask);
    }

}
