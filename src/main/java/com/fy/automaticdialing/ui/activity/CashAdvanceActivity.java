/*
 * Lets the user request a withdrawal to a stored payout account. initData shows the available
 * amount kept by DataUtil and disables input when it is zero or unreadable, and the submit click
 * checks the typed amount before posting it through handCashAdvance. The account moves between
 * methods as one DataUtil string "ID-xingMing-niCheng-zhiFuZhangHao": loadData writes it from the
 * first server record, while onResume and the submit click read it and split it. onResume shows
 * the stored account or, when none is stored, calls loadData, so coming back from
 * CustomAlipayActivity refreshes the account shown. A successful request shows a dialog that opens
 * the withdrawal list and closes this screen and MyProfitActivity.
 */
package com.fy.automaticdialing.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fy.automaticdialing.R;
import com.fy.automaticdialing.model.CustomAlipayModule;
import com.fy.automaticdialing.model.ResponseModule;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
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

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wt.library.base.BaseViewActivity;
import wt.library.utils.AppManager;
import wt.library.utils.CashierInputFilter;
import wt.library.utils.DataUtil;
import wt.library.utils.StringUtil;
import wt.library.widget.common.EdittextWatcher;

/**
 * 提现
 */
public class CashAdvanceActivity extends BaseViewActivity {
    /**
     * Filled only by loadData, and onComplete uses just its first entry to build the stored
     * account string.
     */
    private List<CustomAlipayModule> mDatas = new ArrayList<>();

    // 控件
    private EditText et_money;
    private PercentRelativeLayout btn_hand_in;
    private TextView tv_name;
    private TextView tv_tel;
    private PercentLinearLayout btn_alipay;
    private TextView tv_available_money;

    // 变量
    private CashAdvanceActivity mActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBar(R.color.bg_title_bar_blue, false);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cash_advance);

        initUI();
        initData();
        onClick();
    }

    private void initUI() {
        et_money = $(R.id.et_money);
        btn_hand_in = $(R.id.btn_hand_in);
        tv_name = $(R.id.tv_name);
        tv_tel = $(R.id.tv_tel);
        btn_alipay = $(R.id.btn_alipay);
        tv_available_money = $(R.id.tv_available_money);
    }

    private void initData() {
        setTitle("提现");

        // 限制提现金额的输入格式
        InputFilter[] filters = {new CashierInputFilter()};
        et_money.setFilters(filters);

        // 根据输入内容控制提交按钮
        et_money.addTextChangedListener(new EdittextWatcher(et_money, btn_hand_in));

        // The available amount comes from DataUtil as text; it is shown as is and also parsed
        // below.
        String keTiXianJinEr = new DataUtil(mActivity).getKeTiXianJinEr();

        if (!TextUtils.isEmpty(keTiXianJinEr)) {
            tv_available_money.setText(keTiXianJinEr);
        }

        // If the text is empty, null or not numeric, parseDouble throws, the catch keeps 0 and the
        // amount field is disabled; "0.00" and "" both leave input off.
        Double availableMoney = 0.00;

        try {
            availableMoney = Double.parseDouble(keTiXianJinEr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 没有可提金额时禁止输入
        if (availableMoney == 0) {
            et_money.setEnabled(false);
        }

    }

    /**
     * Wires the back button, the submit button and the account picker; all network work here
     * starts from these listeners or from onResume.
     */
    private void onClick() {
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        // 申请提现
        btn_hand_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 账号的信息，根据信息验证
                String alipayAccount = new DataUtil(mActivity).getAlipayInfo();

                if (TextUtils.isEmpty(alipayAccount)) {
                    showToast("请选择提现账号");
                    return;
                }

                // 输入金额 提现
                String money = et_money.getText().toString().trim();
                // The amount is checked first against the displayed available amount and then
                // against the minimum. With 100 available, 150 fails the first check and 15 fails
                // the second; 10 with 5 available gets the over-limit message because that check
                // runs first.
                double hisMoney = Double.parseDouble(money);

                // 可提金额
                String keMoney = tv_available_money.getText().toString().trim();
                // The limit is read back from the label set in initData, not from DataUtil again.
                double canMoney = Double.parseDouble(keMoney);

                if (hisMoney > canMoney) {
                    showToast("超过可提现金额，请重新输入");
                    return;
                }

                if (hisMoney < 20) {
                    showToast("最小提现金额为20元");
                    return;
                }

                // 将账号分割开
                String[] split = alipayAccount.split("-", 4);
                JSONObject object = new JSONObject();
                try {
                    // 用户ID
                    object.put("VUserId", new DataUtil(mActivity).getUserId());
                    // 提现金额
                    object.put("TiXianJinE", hisMoney);
                    // 提现账号
                    object.put("TiXianZhangHao", split[3]);
                    // 姓名
                    object.put("XingMing", split[1]);
                    // 昵称
                    object.put("NiCheng", split[2]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // getPostStr from the base class turns the JSON into the RequestBody that is
                // posted.
                handCashAdvance(getPostStr(object));
            }
        });

        // 支付宝账号
        btn_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(CustomAlipayActivity.class, null);
            }
        });
    }

    /**
     * 加载列表数据
     */
    private void loadData() {
        // Fetches the account list, with getGetStr building the code parameter from an empty
        // builder. Nothing shows loading here, and errors are only printed.
        GetRequest<String> requestGet = OkGo.<String>get("https://api.example//api/Jm/ZfPage?code=" + getGetStr(new StringBuilder())).converter(new StringConvert());
        Observable<Response<String>> observable = requestGet.adapt(new ObservableResponse<String>());
        observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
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
                    public void onNext(@NonNull Response<String> s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s.body());
                            String jsonData = jsonObject.toString();
                            ResponseModule responseModule = new Gson().fromJson(jsonData, ResponseModule.class);
                            // Only code 0 replaces mDatas; any other code keeps the previous list,
                            // and onComplete then renders from it.
                            if (responseModule.getCode() == 0) {
                                mDatas.clear();
                                JSONArray jsonArray = new JSONArray(responseModule.getData());
                                for (int x = 0; x < jsonArray.length(); x++) {
                                    JSONObject object = jsonArray.getJSONObject(x);
                                    String jsonStr = object.toString();
                                    CustomAlipayModule listModule = new Gson().fromJson(jsonStr, CustomAlipayModule.class);
                                    mDatas.add(listModule);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        // onComplete runs only when the stream succeeds, so a network error skips
                        // this and leaves the labels unchanged. An empty list clears both labels
                        // and stores nothing.
                        if (mDatas.size() == 0) {
                            tv_name.setText("");
                            tv_tel.setText("");
                        } else {
                            CustomAlipayModule customAlipayModule = mDatas.get(0);
                            int ID = customAlipayModule.getId();
                            String xingMing = customAlipayModule.getXingMing();
                            String niCheng = customAlipayModule.getNiCheng();
                            String zhiFuZhangHao = customAlipayModule.getZhiFuZhangHao();
                            // Saves the first account in the "ID-name-nickname-account" form that
                            // onResume and the submit click split with limit 4.
                            new DataUtil(mActivity).setAlipayInfo(ID + "-" + xingMing + "-" + niCheng + "-" + zhiFuZhangHao);
                            // A nickname of "无" shows the bare name; otherwise the name is
                            // followed by the nickname in brackets, the same rule onResume uses.
                            if (customAlipayModule.getNiCheng().equals("无")){
                                tv_name.setText(customAlipayModule.getXingMing());
                            }else {
                                tv_name.setText(customAlipayModule.getXingMing()+"("+customAlipayModule.getNiCheng()+")");
                            }
                            tv_tel.setText(StringUtil.hidePhoneNumber(customAlipayModule.getZhiFuZhangHao()));
                        }
                    }
                });
    }

    /**
     * 申请提现
     */
    public void handCashAdvance(RequestBody body) {
        // Posts the withdrawal. The loading indicator shown on subscribe is dismissed by whichever
        // of onError or onComplete ends the stream.
        PostRequest<String> request = OkGo.<String>post("https://api.example//api/Jm/MyTiXianAdd")
                .upRequestBody(body).converter(new StringConvert());
        Observable<Response<String>> observable = request.adapt(new ObservableResponse<String>());
        observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        // doOnSubscribe sits below subscribeOn, so this runs on the thread that
                        // subscribes, here the main thread, before the request starts on the io
                        // scheduler.
                        showLoading("正在加载，请稍候");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s.body());
                            String jsonData = jsonObject.toString();
                            ResponseModule responseModule = new Gson().fromJson(jsonData, ResponseModule.class);
                            // Code 0 means the request was accepted. Any other code shows the
                            // server's msg, and a body that cannot be parsed shows the data_error
                            // string.
                            if (responseModule.getCode() == 0) {
                                // 申请提现成功
                                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                // The message uses the label text, which holds the account as
                                // returned by hidePhoneNumber, and the amount still in the field.
                                builder.setMessage("已向" + tv_tel.getText().toString().trim() + "申请提现" + et_money.getText().toString().trim() + "元，请耐心等待")
                                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Opens the withdrawal records, closes
                                                // MyProfitActivity by name through AppManager, then
                                                // closes this screen.
                                                startActivity(CashAdvanceListActivity.class, null);
                                                //返回
                                                AppManager.getInstance().finishActivity("MyProfitActivity");
                                                finish();
                                            }
                                        });
                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                            } else {
                                showCommonDialog(responseModule.getMsg(), false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showCommonDialog(getString(R.string.data_error), false);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        showCommonDialog(getString(R.string.http_error), false);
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
        // Runs on every return to this screen, so an account chosen in CustomAlipayActivity
        // replaces the one shown.
        String alipayInfo = new DataUtil(mActivity).getAlipayInfo();
        if (!TextUtils.isEmpty(alipayInfo)) {
            // Uses the same parsing and display rule as the first-account branch in loadData, but
            // reads the stored string instead of the network.
            String[] split = alipayInfo.split("-", 4);
            if (split[2].equals("无")){
                tv_name.setText(split[1]);
            }else{
                tv_name.setText(split[1]+"("+split[2]+")");
            }

            tv_tel.setText(StringUtil.hidePhoneNumber(split[3]));
        }else {
            // No account is stored yet, so the list is fetched and its first entry stored.
            loadData();
        }


    }
}
