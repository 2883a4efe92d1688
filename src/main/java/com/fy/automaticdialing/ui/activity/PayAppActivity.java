/*
 * Lets the signed-in user pick a membership package and pay for it by Alipay or WeChat. On
 * creation it fills the user header from DataUtil, binds mDatas to a three-column grid, and
 * loadData fetches the package list. When that load completes, entry 0 becomes the selection held
 * in mPosition and its price is shown. Taps on the two payment rows set payType (0 Alipay, 1
 * WeChat), and the pay button dispatches on it. payAlipay posts an order, runs the Alipay SDK on a
 * worker thread and returns the result to mHandler on the main thread; payWechat posts an order
 * and hands the signed prepay data to WeChat through api.
 */
package com.fy.automaticdialing.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fy.automaticdialing.R;
import com.fy.automaticdialing.adapter.MemberPackageAdapter;
import com.fy.automaticdialing.alipay.AuthResult;
import com.fy.automaticdialing.alipay.PayResult;
import com.fy.automaticdialing.model.MemberPackageModule;
import com.fy.automaticdialing.model.ResponseModule;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.android.percent.support.PercentRelativeLayout;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import wt.library.base.BaseViewActivity;
import wt.library.utils.DataUtil;
import wt.library.utils.MyTimeUtils;
import wt.library.utils.StringUtil;
import wt.library.widget.picasso.MyPicasso;
import wt.library.widget.recyclerview.FullyGridLayoutManager;

/**
 * 支付信息界面
 */
public class PayAppActivity extends BaseViewActivity {

    private TextView tv_name, tv_money, btn_pay,tv_member_info;
    private PercentRelativeLayout btn_wechat, btn_alipay;
    private RecyclerView mRv;
    private ImageView iv_wechat, iv_alipay, iv_head;
    /**
     * Package list shown by the grid; loadData refills it in place, so mAdapter keeps its
     * reference to this same list.
     */
    private List<MemberPackageModule> mDatas = new ArrayList<>();
    private MemberPackageAdapter<MemberPackageModule> mAdapter;
    /**
     * Index of the selected package in mDatas, or -1 until loadData completes with at least one
     * entry; the pay button refuses to act while it is -1.
     */
    private int mPosition = -1;
    /**
     * Chosen payment method: 0 sends the pay button to payAlipay, 1 to payWechat; starts at 0, so
     * Alipay is the default.
     */
    private int payType = 0;
    private PayAppActivity mActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBar(R.color.bg_title_bar_white, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_app);
        initUI();
        initData();
        //初始化监听事件
        onClick();
    }

    private void initUI() {
        tv_name = $(R.id.tv_name);
        tv_money = $(R.id.tv_money);
        mRv = $(R.id.mRv);
        btn_pay = $(R.id.btn_pay);
        btn_alipay = $(R.id.btn_alipay);
        btn_wechat = $(R.id.btn_wechat);
        iv_alipay = $(R.id.iv_alipay);
        iv_wechat = $(R.id.iv_wechat);
        iv_head = $(R.id.iv_head);
        tv_member_info=$(R.id.tv_member_info);
    }

    private void initData() {
        //设置标题
        setTitle("购买会员");

        // Shows the user name followed by the account number in parentheses, masked by
        // StringUtil.hidePhoneNumber.
        tv_name.setText(new DataUtil(mActivity).getUserName() + "(" + StringUtil.hidePhoneNumber(new DataUtil(mActivity).getAccount()) + ")");

        // An empty expiry string means no membership; otherwise MyTimeUtils.compareYear decides
        // between the lifetime label and showing the stored expiry date itself.
        if (!TextUtils.isEmpty(new DataUtil(mActivity).getDaoQiShiJian())) {
            if (MyTimeUtils.compareYear(new DataUtil(mActivity).getDaoQiShiJian())){
                tv_member_info.setText("永久会员");
            }else {
                tv_member_info.setText("会员到期时间:" + new DataUtil(mActivity).getDaoQiShiJian());
            }
        } else {
            tv_member_info.setText("当前未开通会员");
        }

        // The adapter gets itemListener, so every grid item tap goes through the selection logic
        // below.
        mAdapter = new MemberPackageAdapter<MemberPackageModule>(getApplicationContext(), mDatas, itemListener);
        mRv.setLayoutManager(new FullyGridLayoutManager(this, 3));
        mRv.setAdapter(mAdapter);

        //加载数据
        loadData();

        // An empty stored path shows the default head icon; a path whose file still exists is
        // loaded from disk; a path whose file is gone is cleared, so the next visit falls back to
        // the default icon.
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

        // Creates the WeChat API handle that payWechat later uses to send the PayReq.
        api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID");

    }

    // 初始化监听器
    private void onClick() {

        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        btn_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the method that is already selected returns early and leaves both check
                // images as they are.
                if (payType == 0) {
                    return;
                }
                payType = 0;
                iv_alipay.setImageResource(R.drawable.icon_select_blue);
                iv_wechat.setImageResource(R.drawable.icon_unselect_grey);
            }
        });

        btn_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (payType == 1) {
                    return;
                }
                payType = 1;

                iv_alipay.setImageResource(R.drawable.icon_unselect_grey);
                iv_wechat.setImageResource(R.drawable.icon_select_blue);

            }
        });

        // Pay needs a chosen package; with payType 0 it goes to Alipay and with 1 to WeChat, and
        // no other value is ever assigned.
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPosition == -1) {
                    showToast("请选择套餐!");
                    return;
                }
                switch (payType) {
                    case 0:
                        payAlipay();
                        break;
                    case 1:
                        payWechat();
                        break;
                }
            }
        });

    }

    /**
     * Moves the selection to the tapped item, whose view tag carries its position: the old entry's
     * commonKey goes to 0 and the new one's to 1, then the grid is redrawn and the price label
     * updated. A tap on the current item does nothing.
     */
    private View.OnClickListener itemListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (Integer) view.getTag();
            if (mPosition == position) {
                return;
            }
            mDatas.get(mPosition).setCommonKey(0);
            mPosition = position;
            mDatas.get(mPosition).setCommonKey(1);
            mAdapter.notifyDataSetChanged();
            tv_money.setText(mDatas.get(mPosition).getJiaGe() + "");
        }
    };

    /**
     * des : 加载数据
     */
    private void loadData() {
        // Asks the server for packages of type "个人", with limit=1000 in the query string.
        HttpParams params = new HttpParams();
        params.put("lx", "个人");

        GetRequest<String> request = OkGo.<String>get("https://pay-api.example//api/Free/PeiZhiPage?limit=1000")
                .headers("des", "")
                .params(params)
                .converter(new StringConvert());

        Observable<Response<String>> observable = request.adapt(new ObservableResponse<String>());

        // doOnSubscribe sits below subscribeOn, so showLoading runs on the subscribing (main)
        // thread while the request itself runs on the IO scheduler; results come back on the main
        // thread.
        observable
                .subscribeOn(Schedulers.io())// 事件产生的线程
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        showLoading("正在加载，请稍候");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())// 事件消费的线程
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Registered with the base activity so the subscription can be disposed
                        // along with the screen.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> mResponse) {
                        try {
                            // Parsing the body as a JSONObject first means a non-JSON reply throws
                            // here and lands in the catch, which shows the data error toast.
                            JSONObject jsonObject = new JSONObject(mResponse.body());
                            String data = jsonObject.toString();
                            ResponseModule responseModule = new Gson().fromJson(data, ResponseModule.class);
                            // Code 0 means success; data is itself a JSON array string that is
                            // parsed entry by entry into MemberPackageModule objects.
                            if (responseModule.getCode() == 0) {
                                mDatas.clear();
                                JSONArray dataArr = new JSONArray(responseModule.getData());
                                for (int i = 0; i < dataArr.length(); i++) {
                                    JSONObject object = dataArr.getJSONObject(i);
                                    String json = object.toString();
                                    MemberPackageModule model = new Gson().fromJson(json, MemberPackageModule.class);
                                    // The first package is marked with commonKey 1 so it matches
                                    // the selection that onComplete sets to index 0.
                                    if (i == 0) {
                                        model.setCommonKey(1);
                                    }
                                    mDatas.add(model);
                                }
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
                        showToast(getString(R.string.http_error));
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();

                        if (mDatas.size() != 0) {
                            mPosition = 0;
                            tv_money.setText(mDatas.get(mPosition).getJiaGe() + "");
                            mAdapter.notifyDataSetChanged();
                        }

                    }

                });

    }

    /**
     * Creates an Alipay order on the server from the selected package (id, price, and name as both
     * body and subject); on code 0 the data string is the signed order info passed to the Alipay
     * SDK.
     */
    public void payAlipay() {
        // 添加单据

        HttpParams httpParams = new HttpParams();

        httpParams.put("UserId", new DataUtil(mActivity).getUserId());
        httpParams.put("SpId", mDatas.get(mPosition).getId());
        httpParams.put("TotalAmount", mDatas.get(mPosition).getJiaGe());
        httpParams.put("Body", mDatas.get(mPosition).getMingCheng());
        httpParams.put("Subject", mDatas.get(mPosition).getMingCheng());

        PostRequest<String> request = OkGo.<String>post("https://pay-api.example//api/ZhiJie/ZfbDingDan?limit=1000")
                .headers("des", "")
                .params(httpParams)
                .converter(new StringConvert());

        Observable<Response<String>> observable = request.adapt(new ObservableResponse<String>());

        observable
                .subscribeOn(Schedulers.io())// 事件产生的线程
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        showLoading("支付中，请稍候");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())// 事件消费的线程
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> mResponse) {
                        try {
                            JSONObject jsonObject = new JSONObject(mResponse.body());
                            String data = jsonObject.toString();
                            ResponseModule responseModule = new Gson().fromJson(data, ResponseModule.class);
                            if (responseModule.getCode() == 0) {

                                // Declared final so the anonymous Runnable below can capture it.
                                final String orderInfo = responseModule.getData();   // 订单信息

                                Runnable payRunnable = new Runnable() {

                                    @Override
                                    public void run() {
                                        // PayTask.payV2 blocks until the Alipay flow ends, so it
                                        // runs on the separate thread; its result map is sent to
                                        // mHandler, whose handleMessage runs on the main thread.
                                        PayTask alipay = new PayTask(mActivity);
                                        Map<String, String> result = alipay.payV2(orderInfo, true);

                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };

                                // 必须异步调用
                                Thread payThread = new Thread(payRunnable);
                                // Sleeps for two seconds on the thread running onNext (the main
                                // thread, because of observeOn) before the Alipay thread starts;
                                // the loading dialog remains visible throughout, since onComplete
                                // only comes after onNext returns.
                                Thread.sleep(2000);
                                payThread.start();

                            } else {
                                showCommonDialog(responseModule.getMsg(), false);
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
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }

                });


    }

    /**
     * Places a WeChat unified order on the server for the selected package and sends the returned
     * prepay data to WeChat.
     */
    public void payWechat() {

        HttpParams httpParams = new HttpParams();

        httpParams.put("UserId", new DataUtil(mActivity).getUserId());
        httpParams.put("ShangPinId", mDatas.get(mPosition).getId());
        // WeChat takes the amount in hundredths of the price unit, so the price is scaled by 100
        // and rounded: 19.9 becomes 1989.9999… after multiplying and 1990 after rounding.
        httpParams.put("total_fee", Math.round(mDatas.get(mPosition).getJiaGe() * 100));
        httpParams.put("trade_type", "APP");
        httpParams.put("body", mDatas.get(mPosition).getMingCheng());

        PostRequest<String> request = OkGo.<String>post("https://pay-api.example//api/ZhiJie/WxTongYiXiaDan?limit=1000")
                .headers("des", "")
                .params(httpParams)
                .converter(new StringConvert());

        Observable<Response<String>> observable = request.adapt(new ObservableResponse<String>());

        observable
                .subscribeOn(Schedulers.io())// 事件产生的线程
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        showLoading("支付中，请稍候");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())// 事件消费的线程
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> mResponse) {
                        try {
                            JSONObject jsonObject = new JSONObject(mResponse.body());
                            String data = jsonObject.toString();
                            ResponseModule responseModule = new Gson().fromJson(data, ResponseModule.class);
                            if (responseModule.getCode() == 0) {
                                // On code 0, data is a JSON object whose appid, prepay_id,
                                // nonce_str, timestamp and sign fields are copied into the PayReq;
                                // a missing field throws and goes to the data error toast.
                                JSONObject json = new JSONObject(responseModule.getData());

                                PayReq request = new PayReq();

                                request.appId = json.getString("appid");
                                request.partnerId = "YOUR_WECHAT_PARTNER_ID";
                                request.prepayId = json.getString("prepay_id");
                                request.nonceStr = json.getString("nonce_str");
                                request.timeStamp = json.getString("timestamp");
                                // WeChat app payments take this fixed package value.
                                request.packageValue = "Sign=WXPay";
                                request.sign = json.getString("sign");

                                // Hands the request to the WeChat app; the payment outcome is not
                                // returned to this screen.
                                api.sendReq(request);

                            } else {
                                showCommonDialog(responseModule.getMsg(), false);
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
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }

                });

    }

    /**
     * 支付宝
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * 支付宝
     */
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * 微信
     */
    IWXAPI api;

    /**
     * Created as a field while the activity is constructed on the main thread, so it uses the main
     * looper and every branch may touch views and show dialogs.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (resultStatus.equals("9000")) {
                        // After a "9000" status the loading dialog stays up for two seconds before
                        // mRunnable reports success; any other status shows a non-cancelable
                        // failure dialog whose button only closes it.
                        showLoading("正在查询支付结果，请稍后。。。");
                        new Handler().postDelayed(mRunnable, 2000);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                        builder.setTitle("支付结果")
                                .setMessage("支付失败")
                                .setCancelable(false)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);

                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”并且result_code
                    // 为“200”则代表授权成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        showCommonDialog(getString(R.string.auth_success)+ authResult, false);
                    } else {
                        // 其他状态值则为授权失败
                        showCommonDialog(getString(R.string.auth_failed) + authResult, false);
                    }
                    break;
                }

                default:
                    break;
            }
        }

        ;
    };

    /**
     * Ends the two-second wait after an Alipay "9000" status: it removes the loading dialog and
     * shows a non-cancelable success dialog whose button closes this screen.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {

            dismissLoading();

            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle("支付结果")
                    .setMessage("支付成功")
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();

        }
    };

}
