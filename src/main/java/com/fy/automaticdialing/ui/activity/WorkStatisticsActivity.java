/*
 * Loads workload figures from the server once, when the screen is created, and shows three totals.
 * loadData sends a GET request on an IO thread and handles the reply on the main thread. The
 * yearly array is summed into yearNum and mDatasYear, and the monthly array into monthNum and
 * mDatasMonth; a third figure is shown directly. Tapping the yearly or monthly area packs the
 * matching list into a CommonListModule and opens WorkStatisticsDetalActivity with it. Until the
 * reply arrives, those lists are empty.
 */
package com.fy.automaticdialing.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fy.automaticdialing.R;
import com.fy.automaticdialing.model.CommonListModule;
import com.fy.automaticdialing.model.ResponseModule;
import com.fy.automaticdialing.model.WorkStatisticsDetalModule;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import wt.library.base.BaseViewActivity;
import wt.library.utils.MyTimeUtils;

/**
 * @Description 工作量
 */
public class WorkStatisticsActivity extends BaseViewActivity {

    /**
     * Filled only by loadData's reply handler.
     */
    private List<WorkStatisticsDetalModule> mDatasYear = new ArrayList<>();//年度工作量/工作量数据列表
    private List<WorkStatisticsDetalModule> mDatasMonth = new ArrayList<>();//本月工作量数据列表
    private TextView tv_num_01, tv_num_02, tv_num_03;
    /**
     * Each yearly element's getSl() is added to this value, which starts at 0.
     */
    private int yearNum = 0;//年总工作量
    int monthNum = 0;//月份工作量

    private PercentRelativeLayout rl_year, rl_month;
    private WorkStatisticsActivity mActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBar(R.color.bg_title_bar_blue, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_statistics);

        initUI();
        initData();
        onClick();
    }

    //初始控件
    private void initUI() {
        tv_num_01 = $(R.id.tv_num_01);
        tv_num_02 = $(R.id.tv_num_02);
        tv_num_03 = $(R.id.tv_num_03);

        rl_year = $(R.id.rl_year);
        rl_month = $(R.id.rl_month);
    }

    //获取数据
    private void initData() {
        setTitle("工作总结");
        loadData();
    }

    //控件点击事件
    private void onClick() {
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        // Sends whatever mDatasYear holds at click time; before the reply arrives, that is an
        // empty list.
        rl_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                CommonListModule bundleModule = new CommonListModule();
                bundleModule.setDatas(mDatasYear);
                bundleModule.setCommonValue("年度工作量");
                // The key must match the one WorkStatisticsDetalActivity reads with
                // getSerializableExtra.
                bundle.putSerializable("mModule", bundleModule);
                startActivity(WorkStatisticsDetalActivity.class, bundle);
            }
        });
        rl_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                CommonListModule bundleModule = new CommonListModule();
                bundleModule.setDatas(mDatasMonth);
                bundleModule.setCommonValue("本月工作量");
                bundle.putSerializable("mModule", bundleModule);
                startActivity(WorkStatisticsDetalActivity.class, bundle);
            }
        });
    }

    //请求工作量
    private void loadData() {
        // The query string "n=<year>&ny=<year>-<month>" is built from MyTimeUtils, passed through
        // getGetStr, and appended as the code parameter.
        OkGo.<String>get("https://api.example//api/Jm/VuBaoBiao?code=" + getGetStr("n=" + MyTimeUtils.getYear() + "&ny=" + MyTimeUtils.getYear() + "-" + MyTimeUtils.getMonth()))
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())   //在IO线程进行网络请求
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        // The loading view appears on subscription; onError or onComplete
                        // dismisses it.
                        showLoading("正在加载，请稍候");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()) //回到主线程，处理请求结果
                .subscribe(new Observer<Response<String>>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        // Hands the subscription to the base activity's addDisposable.
                        addDisposable(disposable);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> stringResponse) {
                        try {
                            // The body is parsed as a JSONObject first, so a body that is not JSON
                            // throws into the outer catch, which shows the data_error toast. It is
                            // then re-serialized and mapped by Gson into ResponseModule.
                            JSONObject object = new JSONObject(stringResponse.body());
                            String bodyStr = object.toString();
                            ResponseModule mResponse = new Gson().fromJson(bodyStr, ResponseModule.class);

                            if (mResponse.getCode() == 0) {
                                // getData() holds a JSON object as a string, so it is parsed again
                                // here.
                                JSONObject dataObject = new JSONObject(mResponse.getData());
                                JSONArray array;
                                JSONObject mObject;
                                //添加年度数据
                                try {
                                    array = new JSONArray(dataObject.getString("NianBaoBiaos"));
                                    for (int i = 0; i < array.length(); i++) {
                                        mObject = array.getJSONObject(i);
                                        WorkStatisticsDetalModule mModule = new Gson().fromJson(mObject.toString(), WorkStatisticsDetalModule.class);
                                        yearNum += mModule.getSl();
                                        mDatasYear.add(mModule);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                //添加月份数据
                                try {
                                    array = new JSONArray(dataObject.getString("yueBaoBiaos"));
                                    for (int i = 0; i < array.length(); i++) {
                                        mObject = array.getJSONObject(i);
                                        WorkStatisticsDetalModule mModule = new Gson().fromJson(mObject.toString(), WorkStatisticsDetalModule.class);
                                        monthNum += mModule.getSl();
                                        mDatasMonth.add(mModule);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // If "GongZuoLiang" is missing, getString throws after the first
                                // two totals are already shown, and the outer catch shows the
                                // data_error toast.
                                tv_num_01.setText(yearNum + "人");
                                tv_num_02.setText(monthNum + "人");
                                tv_num_03.setText(dataObject.getString("GongZuoLiang") + "人");
                            } else {
                                showToast(mResponse.getMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(getString(R.string.data_error));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // RxJava does not call onComplete after onError, so the loading view must
                        // be dismissed here as well.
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
     * Only calls super, so returning to this screen does not reload the figures.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
