/*
 * Signs the user in with account and password. The fields are prefilled from DataUtil, and login
 * is refused until the agreement toggle is on. The trimmed credentials are then posted as form
 * parameters. A response code of 0 stores the returned data and credentials through DataUtil and
 * replaces this screen with IndexActivity. Any other code shows a fixed error dialog. The other
 * controls open registration, password recovery or one of two WebviewActivity pages, or toggle
 * password visibility. isAgree and isPwdShow each flip only on their own control.
 */
package com.fy.automaticdialing.ui.activity;

import android.os.Bundle;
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

public class LoginActivity extends BaseViewActivity {

    private EditText et_user, et_pwd;
    private PercentRelativeLayout btn_login, btn_forget_pwd, rl_pwd_dis;
    private PercentLinearLayout btn_register;
    private ImageView btn_select, iv_pwd_dis;
    private TextView btn_xbyhfwxy, btn_yhyszc;

    /**
     * Both flags start false, so on each new instance the agreement toggle must be tapped before
     * login is allowed.
     */
    private boolean isAgree = false, isPwdShow = false;
    /**
     * Lets the anonymous listeners and observer reach the activity, because `this` inside them is
     * the listener.
     */
    private LoginActivity mActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBar(R.color.bg_title_bar_white, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initUI();
        initData();
        initOnClick();
    }

    private void initUI() {
        et_user = $(R.id.et_user);
        et_pwd = $(R.id.et_pwd);
        btn_login = $(R.id.btn_login);
        btn_register = $(R.id.btn_register);
        btn_forget_pwd = $(R.id.btn_forget_pwd);
        btn_xbyhfwxy = $(R.id.btn_xbyhfwxy);
        btn_yhyszc = $(R.id.btn_yhyszc);
        btn_select = $(R.id.btn_select);
        rl_pwd_dis = $(R.id.rl_pwd_dis);
        iv_pwd_dis = $(R.id.iv_pwd_dis);
    }

    private void initData() {
        setTitle("登录");

        setLeftButton(R.drawable.icon_back_black);
        // Prefilled from the account and password DataUtil returns, so a returning user can submit
        // without typing.
        et_user.setText(new DataUtil(this).getAccount());
        et_pwd.setText(new DataUtil(this).getPwd());
    }

    private void initOnClick() {
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Checked before the fields are read, so with the toggle off nothing else is
                // validated.
                if (!isAgree) {
                    showToast("请认真阅读《迅拨用户服务协议》和《用户隐私政策》");
                    return;
                }
                final String mAccount = et_user.getText().toString().trim();
                final String mPwd = et_pwd.getText().toString().trim();
                // Both values are trimmed first, so a field that holds only spaces counts as
                // empty.
                if (TextUtils.isEmpty(mAccount) || TextUtils.isEmpty(mPwd)) {
                    showToast("用户名或密码不能为空！");
                    return;
                }
                // Sends the account and password as form parameters, with the third parameter and
                // the "des" header both empty.
                Observable<Response<String>> observable = OkGo.<String>post("https://api.example//api/ZhongJian/UserLogin?key=0")
                        .headers("des","")
                        .params("UNameHao", mAccount)
                        .params("UMiMa", mPwd)
                        .params("YanZhangMa", "")
                        .converter(new StringConvert())
                        .adapt(new ObservableResponse<String>());
                // The request runs on an io thread. The loading indicator is shown when the
                // subscription starts, and the results come back on the main thread for the UI
                // calls.
                observable.subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(@NonNull Disposable disposable) throws Exception {
                                showLoading("正在登录，请稍候");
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
                                    // Reparsing the body as a JSON object makes a body that is
                                    // null or not an object throw, which ends in the data-error
                                    // toast.
                                    String mDataStr = new JSONObject(response.body()).toString();
                                    Gson mGson = new Gson();
                                    ResponseModule mModule = mGson.fromJson(mDataStr, ResponseModule.class);
                                    if (mModule.getCode() == 0) {
                                        // The returned data is stored before the credentials and
                                        // before IndexActivity starts, so the next screen can read
                                        // it. finish() removes this screen, and Back will not
                                        // return to it.
                                        new DataUtil(mActivity).setPersonalInfo(mModule.getData());
                                        new DataUtil(mActivity).setLoginInfo(mAccount, mPwd, mModule.getMsg());
                                        startActivity(IndexActivity.class, null);
                                        finish();
                                    } else {
                                        // Any code other than 0 shows the same fixed text, and the
                                        // server's message is not used.
                                        showCommonDialog("账号或密码错误,请仔细核对", false);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    showToast(getString(R.string.data_error));
                                }
                            }

                            // The loading indicator is dismissed here or in onComplete. A
                            // successful response reaches onComplete after onNext.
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
        });

        btn_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips isAgree and swaps the icon together, so the picture always matches the
                // flag the login check reads.
                if (isAgree) {
                    btn_select.setImageResource(R.drawable.icon_unselect_blue);
                    isAgree = false;
                } else {
                    btn_select.setImageResource(R.drawable.icon_select_blue);
                    isAgree = true;
                }
            }
        });

        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(RegisterActivity.class, null);
            }
        });

        btn_forget_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ForgetPwdActivity.class, null);
            }
        });

        btn_xbyhfwxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CommonModule carries a title and a relative page path, passed under the key
                // "mModule". WebviewActivity must read that same key.
                CommonModule mModule = new CommonModule();
                Bundle mBundle = new Bundle();
                mModule.setCommonId("服务协议");
                mModule.setCommonValue("/VuBangZhu/Info?did=2");
                mBundle.putSerializable("mModule", mModule);
                startActivity(WebviewActivity.class, mBundle);
            }
        });

        btn_yhyszc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonModule mModule = new CommonModule();
                Bundle mBundle = new Bundle();
                mModule.setCommonId("隐私政策");
                mModule.setCommonValue("/VuBangZhu/Info?did=4");
                mBundle.putSerializable("mModule", mModule);
                startActivity(WebviewActivity.class, mBundle);
            }
        });

        rl_pwd_dis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // HideReturnsTransformationMethod shows the password as plain text and
                // PasswordTransformationMethod masks it. The icon and isPwdShow change with it.
                if (isPwdShow) {
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    iv_pwd_dis.setImageResource(R.drawable.icon_pwd_hide);
                    isPwdShow = false;
                } else {
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    iv_pwd_dis.setImageResource(R.drawable.icon_pwd_dis);
                    isPwdShow = true;
                }
            }
        });
    }
}
