/*
 * Second step of registration: it shows the phone number passed in through the intent, requests an
 * SMS verification code for that number, runs a 60-second resend countdown, and submits the code
 * and password to create the account. onCreate finds the views, reads the intent's CommonModule
 * and installs the click handlers, in that order, because the later steps use the views found
 * first. Both network calls run on an IO thread, deliver results on the main thread, and give
 * their subscriptions to the base activity through addDisposable. The countdown state (count and
 * isLoadingCode) is shared by loadCode, the timer runnable and the guard in the code button's
 * click handler.
 */
package com.fy.automaticdialing.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fy.automaticdialing.R;
import com.fy.automaticdialing.model.CommonModule;
import com.fy.automaticdialing.model.ResponseModule;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;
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
import wt.library.utils.AppManager;
import wt.library.utils.DataUtil;

/**
 * Description:验证码界面
 */

public class IdentifyingCodeActivity extends BaseViewActivity {

    private EditText et_code,et_pwd,et_confirm,et_invite;
    private ImageView btn_pwd_dis, btn_confirm_dis, btn_select;
    private PercentRelativeLayout btn_login;
    private TextView btn_code,btn_xbyhfwxy,btn_yhyszc,tv_phone,btn_examine;

    private boolean isAgree = false;
    private boolean is_pwd_show = false;
    private boolean is_confirm_show = false;

    /**
     * This default instance is replaced in initData by the intent extra. Its commonValue holds the
     * phone number, which is displayed and sent with both requests.
     */
    private CommonModule mModule = new CommonModule();

    /**
     * Set to true only after a successful code request, and cleared when the countdown ends. While
     * it is true, taps on btn_code are ignored.
     */
    private boolean isLoadingCode = false;
    /**
     * Seconds left on the resend countdown. It drops by one on each tick and goes back to 60 once
     * it reaches zero.
     */
    private int count = 60;
    private IdentifyingCodeActivity mActivity = this;
    /**
     * The Handler is created with the activity on the main thread, so mTimeTask runs there and can
     * update btn_code directly.
     */
    Handler mHandler = new Handler();
    /**
     * One tick of the countdown: it shows the current value, schedules itself again one second
     * later, then decrements. Starting from 60, the button reads 60s, 59s … 1s. The tick after 1s
     * finds count at 0, restores the resend text and blue colour, resets count to 60 and clears
     * isLoadingCode, about 60 seconds after the first tick.
     */
    private Runnable mTimeTask = new Runnable() {
        @Override
        public void run() {
            if (count > 0) {
                btn_code.setTextColor(getResources().getColor(R.color.text_content_brown));
                btn_code.setText("剩余时间:" + count + "s");
                mHandler.postDelayed(mTimeTask, 1000);
                count--;
            } else {
                btn_code.setTextColor(getResources().getColor(R.color.text_content_blue));
                btn_code.setText("重新获取验证码");
                // Drops any post of this runnable that is still pending. Nothing is re-posted in
                // this branch, so the timer stops here.
                mHandler.removeCallbacks(mTimeTask);
                count = 60;
                isLoadingCode = false;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.bg_title_bar_white,true);
        setContentView(R.layout.activity_identifying_code);

        // initUI must run first, because initData and initOnClick dereference the views it looks
        // up.
        initUI();
        initData();
        initOnClick();
    }

    private void initUI() {
        et_code = $(R.id.et_code);
        et_pwd = $(R.id.et_pwd);
        et_confirm = $(R.id.et_confirm);
        btn_pwd_dis = $(R.id.btn_pwd_dis);
        btn_confirm_dis = $(R.id.btn_confirm_dis);
        btn_select = $(R.id.btn_select);
        btn_login = $(R.id.btn_login);
        btn_code = $(R.id.btn_code);
        btn_xbyhfwxy = $(R.id.btn_xbyhfwxy);
        btn_yhyszc = $(R.id.btn_yhyszc);
        tv_phone = $(R.id.tv_phone);
        et_invite = $(R.id.et_invite);
        btn_examine = $(R.id.btn_examine);
    }

    private void initData() {
        setTitle("用户注册");
        setLeftButton(R.drawable.icon_back_black);

        // Precondition: the starting intent must carry a CommonModule under "mModule", and its
        // commonValue is the phone number.
        mModule = (CommonModule) getIntent().getSerializableExtra("mModule");
        tv_phone.setText(mModule.getCommonValue());
    }

    private void initOnClick() {
        //返回
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //显示或隐藏密码
        btn_pwd_dis.setOnClickListener(new View.OnClickListener() {  //密码
            @Override
            public void onClick(View v) {
                // Each click flips is_pwd_show and switches the field between masked text
                // (PasswordTransformationMethod) and plain text (HideReturnsTransformationMethod),
                // swapping the eye icon to match.
                if (is_pwd_show) {
                    btn_pwd_dis.setImageResource(R.drawable.icon_pwd_hide);
                    is_pwd_show = false;
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    btn_pwd_dis.setImageResource(R.drawable.icon_pwd_dis);
                    is_pwd_show = true;
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });
        btn_confirm_dis.setOnClickListener(new View.OnClickListener() {  //确认密码
            @Override
            public void onClick(View v) {
                // Same toggle as the password field, but with its own flag so the two fields are
                // shown or hidden independently.
                if (is_confirm_show) {
                    btn_confirm_dis.setImageResource(R.drawable.icon_pwd_hide);
                    is_confirm_show = false;
                    et_confirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    btn_confirm_dis.setImageResource(R.drawable.icon_pwd_dis);
                    is_confirm_show = true;
                    et_confirm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });
        //同意相关协议
        btn_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isAgree gates registration in the submit handler. The checkbox icon is its only
                // visible state.
                if(isAgree){
                    btn_select.setImageResource(R.drawable.icon_unselect_blue);
                    isAgree =false;
                }else{
                    btn_select.setImageResource(R.drawable.icon_select_blue);
                    isAgree = true;
                }
            }
        });
        //完成注册
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inputs are trimmed, so whitespace-only entries count as empty and leading or
                // trailing spaces never reach the server.
                String code = et_code.getText().toString().trim();
                String pwd = et_pwd.getText().toString().trim();
                String confirm = et_confirm.getText().toString().trim();

                // The checks run in a fixed order (code, password, confirmation, match, agreement)
                // and stop at the first failure, so the user sees one toast at a time.
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    showToast("请输入密码");
                    return;
                }
                if (TextUtils.isEmpty(confirm)) {
                    showToast("请输入确认密码");
                    return;
                }
                // Equality is checked after trimming, so "abc " and "abc" count as the same
                // password.
                if(!pwd.equals(confirm)){
                    showToast("两次密码输入不一致，请重新输入");
                    return;
                }
                if (!isAgree) {
                    showToast("请认真阅读《迅拨用户服务协议》和《用户隐私政策》");
                    return;
                }

                // Form parameters: the phone number from the intent module, the password (confirm,
                // which equals pwd at this point) and the entered code.
                HttpParams params = new HttpParams();
                params.put("UNameHao",mModule.getCommonValue(),new boolean[0]);
                params.put("UMiMa",confirm,new boolean[0]);
                params.put("YanZhangMa",code,new boolean[0]);

                // The POST is built with OkGo, a StringConvert and the okrx2 ObservableResponse
                // adapter, which gives an Observable that emits one Response<String>.
                Observable<Response<String>> observable = OkGo.<String>post("https://dialer.example//api/ZhongJian/UserReg?key=0").
                        headers("des", "")
                        .params(params)
                        .converter(new StringConvert())
                        .adapt(new ObservableResponse<String>());

                // subscribeOn moves the request onto the IO pool. doOnSubscribe sits below it, so
                // showLoading runs on the thread that calls subscribe, which here is the UI thread
                // from the click.
                observable.subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(@NonNull Disposable disposable) throws Exception {
                                showLoading("正在加载，请稍候");

                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Response<String>>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable disposable) {
                                // Passes the subscription to the base activity's addDisposable.
                                addDisposable(disposable);
                            }

                            @Override
                            public void onNext(@NonNull Response<String> response) {
                                String data = null;
                                JSONObject jsonObject = null;
                                try {
                                    // The body is first parsed as a JSON object, then
                                    // re-serialised and mapped by Gson into ResponseModule. A body
                                    // that is not a JSON object throws here and ends in the catch,
                                    // which shows the data_error toast.
                                    jsonObject = new JSONObject(response.body());
                                    data = jsonObject.toString();

                                    Gson gson = new Gson();
                                    ResponseModule mItem = gson.fromJson(data, ResponseModule.class);
                                    // Code 0 means the account was created. The earlier
                                    // registration screen is closed by name through AppManager and
                                    // this screen finishes too, so the user returns past both. Any
                                    // other code shows the server's message in a dialog and keeps
                                    // the form.
                                    if (mItem.getCode() == 0) {  //注册成功
                                        AppManager.getInstance().finishActivity("RegisterActivity");
                                        finish();
                                    } else {
                                        showCommonDialog(mItem.getMsg(), false);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showToast(getString(R.string.data_error));
                                }
                            }

                            @Override
                            public void onError(@NonNull Throwable throwable) {
                                // A transport failure shows the http_error toast and hides the
                                // loading dialog here, because onComplete is not called after
                                // onError.
                                throwable.printStackTrace();
                                showToast(getString(R.string.http_error));
                                dismissLoading();
                            }

                            @Override
                            public void onComplete() {
                                // Hides the loading dialog after a normal end, including when
                                // onNext has already finished the activity or has caught a parse
                                // error.
                                dismissLoading();
                            }
                        });
            }
        });
        //获取验证码
        btn_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while a countdown runs.
                if (!isLoadingCode) {
                    loadCode();
                }
            }
        });
        //《用户服务协议》
        btn_xbyhfwxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local module shadows the field. It carries the page title and the relative
                // path that WebviewActivity receives.
                CommonModule mModule = new CommonModule();
                Bundle mBundle = new Bundle();

                mModule.setCommonId("服务协议");
                mModule.setCommonValue("/VuBangZhu/Info?did=2");

                mBundle.putSerializable("mModule",mModule);
                startActivity(WebviewActivity.class,mBundle);
            }
        });
        //《隐私政策》
        btn_yhyszc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonModule mModule = new CommonModule();
                Bundle mBundle = new Bundle();

                // Built the same way as the service agreement link, with its own title and path.
                mModule.setCommonId("隐私政策");
                mModule.setCommonValue("/VuBangZhu/Info?did=3");

                mBundle.putSerializable("mModule",mModule);
                startActivity(WebviewActivity.class,mBundle);
            }
        });
    }

    //获取验证码
    private void loadCode() {
        // Query parameters: the phone number from the intent module and a type of 1.
        HttpParams params = new HttpParams();
        params.put("haoma", mModule.getCommonValue(), new boolean[0]);
        params.put("type", 1, new boolean[0]);

        // A GET request built the same way as the registration request.
        Observable<Response<String>> observable = OkGo.<String>get("https://dialer.example//api/ZhongJian/GetYzm?key=0").
                headers("des", "")
                .params(params)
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
                            ResponseModule mItem = gson.fromJson(data, ResponseModule.class);
                            if (mItem.getCode() == 0) {
                                // On success the send time is stored through DataUtil and the
                                // countdown starts with no delay. Setting isLoadingCode then
                                // blocks further taps until the countdown ends.
                                new DataUtil(mActivity).setCodeTime(System.currentTimeMillis());
                                mHandler.postDelayed(mTimeTask, 0);
                                isLoadingCode = true;
                            } else {
                                showCommonDialog(mItem.getMsg(), false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(getString(R.string.data_error));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        throwable.printStackTrace();
                        // On failure no countdown starts and isLoadingCode stays false, so the
                        // user can tap again at once.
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
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending tick so the runnable does not update views after the activity is
        // destroyed.
        mHandler.removeCallbacks(mTimeTask);
    }
}
