/*
 * Splash screen that prepares the image folder, plays a two-second zoom on the background and then
 * routes the user. With no stored user id (-1) it opens LoginActivity. Otherwise login posts the
 * stored account and password, and a reply with code 0 saves the returned data and login details
 * and opens IndexActivity. A non-zero code, a parse error or a network error each open
 * LoginActivity instead, and every path finishes the splash.
 */
package com.fy.automaticdialing.ui.activity;

import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.fy.automaticdialing.R;
import com.fy.automaticdialing.common.Urls;
import com.fy.automaticdialing.model.ResponseModule;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.zhy.android.percent.support.PercentLinearLayout;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.json.JSONObject;

import wt.library.base.BaseRxActivity;
import wt.library.utils.DataUtil;

/**
 * 闪屏页面
 */

public class SplashActivity extends BaseRxActivity {

    private PercentLinearLayout ll_bg;

    private SplashActivity mActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setTranslucentStatusBar(true);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_night);

        initUI();

        initData();

    }

    private void initUI() {

        ll_bg = $(R.id.ll_bg);

    }

    private void initData() {

        //文件夹
        File file = new File(Urls.rootpath_image);
        // mkdirs also creates any missing parent folders, and startup goes on whatever it returns.
        if (!file.exists()){
            file.mkdirs();
        }

        initAnim();

    }

    private void initAnim() {
        // Scales from 1.0 to 1.2 on both axes with the pivot at the view's centre (0.5 of its own
        // size), so the background grows by 20% around its middle.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f ,1.2f
                , 1.0f , 1.2f
                , Animation.RELATIVE_TO_SELF,0.5f
                , Animation.RELATIVE_TO_SELF , 0.5f);
        // fillAfter keeps the view at 1.2 scale once the animation ends instead of snapping back
        // while the next screen opens.
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(2000);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {


            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Routing starts only when the 2000 ms animation ends, so the splash is shown for
                // about two seconds before any login request.
                startActivity();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        ll_bg.startAnimation(scaleAnimation);

    }

    private void startActivity() {

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        long mUserId = new DataUtil(this).getUserId();
        // -1 is the value this check treats as no saved user; that case skips the network and goes
        // straight to the login screen.
        if (mUserId == -1) {
            startActivity(LoginActivity.class, null);
            finish();
        } else {
            login();
        }



    }

    private void login() {

        // Declared final so the observer below can read them, and after a successful login they
        // are written back with setLoginInfo.
        final String mAccount = new DataUtil(this).getAccount();
        final String mPwd = new DataUtil(this).getPwd();
        //登录操作
        OkGo.<String>post("https://api.example//api/ZhongJian/UserLogin?key=0")//
                .headers("des", "")//
                .params("UNameHao", mAccount)
                .params("UMiMa", mPwd)
                .params("YanZhangMa", "")
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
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

                            if (module.getCode() == 0) {

                                // The returned data and login details are saved before
                                // IndexActivity is started.
                                new DataUtil(mActivity).setPersonalInfo(module.getData());
                                new DataUtil(mActivity).setLoginInfo(mAccount,mPwd,module.getMsg());

                                startActivity(IndexActivity.class, null);
                                finish();

                            } else {

                                // A non-zero code sends the user to LoginActivity to sign in by
                                // hand, with no message shown.
                                startActivity(LoginActivity.class,null);
                                finish();

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            startActivity(LoginActivity.class,null);
                            finish();
                        }

                    }

                    // Network failures also fall back to LoginActivity. onComplete has nothing
                    // left to do because every outcome navigates either here or in onNext.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();

                        startActivity(LoginActivity.class,null);
                        finish();

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
