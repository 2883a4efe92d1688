/*
 * Lets the signed-in user delete their account: the stored account is shown, the user requests a
 * verification code for it, enters that code and the password, and a confirmed submit posts them
 * to the server. The code button, isLoadingCode, count and mTimeTask on mHandler work together, so
 * that a successful code request starts a countdown that blocks new requests until it ends. A
 * successful deletion calls DataUtil.logout, opens LoginActivity and asks AppManager to finish all
 * activities. Both requests run on the io scheduler, report on the main thread, and hand their
 * Disposable to the base class through addDisposable.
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

import io.reactivex.Observable;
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

public class LogOutActivity extends BaseViewActivity {

    private EditText et_pwd, et_code;
    private TextView tv_phone, btn_code;

    /**
     * True while the countdown runs. It is set only after a successful code response and cleared
     * when count reaches zero, and the code button ignores taps while it is true.
     */
    private boolean isLoadingCode = false;
    /**
     * Seconds left on the countdown. mTimeTask shows the value before decrementing it, so a run
     * shows 60s down to 1s over sixty ticks, and the sixty-first tick resets it to 60.
     */
    private int count = 60;
    /**
     * Inside the anonymous listeners `this` is the listener, so this field gives them the
     * activity.
     */
    private LogOutActivity mActivity = this;

    /**
     * Created while the activity is constructed, so it posts to the main looper and mTimeTask may
     * touch btn_code directly.
     */
    Handler mHandler = new Handler();
    // Ticks the resend countdown once a second, then re-enables the code button
    private Runnable mTimeTask = new Runnable() {
        @Override
        public void run() {
            if (count > 0) {
                btn_code.setTextColor(getResources().getColor(R.color.text_content_brown));
                btn_code.setText("剩余时间:" + count + "s");
                // The task re-posts itself before decrementing, so each tick schedules the next
                // one a second later.
                mHandler.postDelayed(mTimeTask, 1000);
                count--;
            } else {
                btn_code.setTextColor(getResources().getColor(R.color.text_content_blue));
                btn_code.setText("重新获取验证码");
                // Drops any extra pending post, for example one left by a second loadCode success,
                // so the stopped countdown cannot keep ticking.
                mHandler.removeCallbacks(mTimeTask);
                count = 60;
                isLoadingCode = false;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBar(R.color.bg_title_bar_white, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_out);
        // initUI must bind the views first, because initData and onClick use them at once.
        initUI();
        initData();
        onClick();
    }

    private void initUI() {
        et_pwd = $(R.id.et_pwd);
        et_code = $(R.id.et_code);
        tv_phone = $(R.id.tv_phone);
        btn_code = $(R.id.btn_code);
    }

    private void initData() {
        setTitle("账号注销");
        setRightText("提交");

        // loadCode later reads the phone number back from this TextView, so the code is requested
        // for the stored account and not for typed input.
        tv_phone.setText(new DataUtil(mActivity).getAccount());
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
                final String mPwd = et_pwd.getText().toString().trim();
                final String mCode = et_code.getText().toString().trim();
                // The code is checked before the password, so if both are empty only the code
                // prompt appears.
                if (TextUtils.isEmpty(mCode)) {
                    showToast("请输入验证码");
                    return;
                }
                if (TextUtils.isEmpty(mPwd)) {
                    showToast("请输入密码");
                    return;
                }

                // Nothing is sent until the user taps the positive button of this confirmation
                // dialog.
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(mActivity);
                mBuilder.setMessage("确认注销账号？")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                JSONObject mParamObject = new JSONObject();
                                // If a put throws, the catch only logs it, and the request is
                                // still sent with the keys added so far.
                                try {
                                    mParamObject.put("vuId", new DataUtil(mActivity).getUserId());
                                    mParamObject.put("np", mPwd);
                                    mParamObject.put("code", mCode);
                                    mParamObject.put("UhaoMa", new DataUtil(mActivity).getAccount());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // getPostStr turns the JSON object into the RequestBody that
                                // deleteAccount posts.
                                deleteAccount(getPostStr(mParamObject));
                            }
                        })
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            // Left empty, because the dialog closes itself when either button is
                            // tapped.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                mBuilder.create().show();
            }
        });

        btn_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoadingCode) {
                    return;
                }
                // A second throttle reads the time saved by loadCode through DataUtil rather than
                // this instance's fields. MyTimeUtils decides from that time whether a new request
                // is allowed yet.
                if (!MyTimeUtils.isLoadingCode(new DataUtil(mActivity).getCodeTime())) {
                    showToast("请勿短时间内重复获取验证码！");
                    return;
                }
                loadCode(tv_phone.getText().toString().trim());
            }
        });
    }

    /**
     * Posts the prepared body. A response code of 0 clears local login state and returns the user
     * to the login screen. Any other code shows the server's message.
     */
    public void deleteAccount(RequestBody mBody) {
        Observable<Response<String>> observable = OkGo.<String>post("https://api.example//api/Jm/VuZhaoDel?key=0")
                .upRequestBody(mBody)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>());
        // The request runs on an io thread. The loading indicator is shown when the subscription
        // starts, and the results are delivered on the main thread, so the UI calls below are
        // allowed.
        observable.subscribeOn(Schedulers.io())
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
                            // The body is parsed as a JSON object first, so a body that is null,
                            // empty or not an object throws here and ends in the data-error toast.
                            String mDataStr = new JSONObject(response.body()).toString();
                            Gson mGson = new Gson();
                            ResponseModule mModule = mGson.fromJson(mDataStr, ResponseModule.class);
                            // Only a code of exactly 0 counts as success. Every other value, and a
                            // missing code, falls to the message branch.
                            if (mModule.getCode() == 0) {
                                new DataUtil(mActivity).logout();
                                startActivity(LoginActivity.class, null);
                                AppManager.getInstance().finishAllActivity();
                            } else {
                                showToast(mModule.getMsg());
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            showToast(getString(R.string.data_error));
                        }
                    }

                    // The loading indicator is dismissed either here or in onComplete. onNext
                    // never dismisses it, and a successful response reaches onComplete after
                    // onNext.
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

    /**
     * Requests a verification code for mPhone with type fixed at 2. A code of 0 records the
     * request time and starts the resend countdown.
     */
    private void loadCode(String mPhone) {
        HttpParams mParams = new HttpParams();
        mParams.put("haoma", mPhone);
        mParams.put("type", 2);
        Observable<Response<String>> observable = OkGo.<String>get("https://api.example//api/ZhongJian/GetYzm?key=0")
                .headers("des", "")
                .params(mParams)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>());
        observable.subscribeOn(Schedulers.io())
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
                            String mDataStr = new JSONObject(response.body()).toString();
                            Gson mGson = new Gson();
                            ResponseModule mModule = mGson.fromJson(mDataStr, ResponseModule.class);
                            if (mModule.getCode() == 0) {
                                // Saves the request time that the throttle check in the code
                                // button reads.
                                new DataUtil(mActivity).setCodeTime(System.currentTimeMillis());
                                // A delay of 0 makes the first tick show 60s on the next main-loop
                                // turn. Setting isLoadingCode right after is safe, because the
                                // tick also runs on the main thread.
                                mHandler.postDelayed(mTimeTask, 0);
                                isLoadingCode = true;
                            } else {
                                // Failures here are shown as a dialog with the server's message,
                                // while deleteAccount uses a toast.
                                showCommonDialog(mModule.getMsg(), false);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending ticks, so the countdown stops updating btn_code once the activity is
        // destroyed.
        mHandler.removeCallbacks(mTimeTask);
    }
}
