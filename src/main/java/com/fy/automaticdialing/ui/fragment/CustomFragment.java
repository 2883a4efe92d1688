/*
 * Shows the user's customers in a RecyclerView, loads them from the server with a keyword and a
 * stored filter, and lets each row be deleted, pinned or unpinned, called, or opened for editing.
 * Each request runs on an RxJava io thread, shows a loading dialog when subscribed, and delivers
 * on the main thread. There, the code in the JSON envelope decides whether mDatas is updated, the
 * server's message is shown, or the user is sent back to login. mDatas is the single list handed
 * to the adapter and is only mutated in place, so row listeners read a position from the clicked
 * view's tag and index into it directly. setUpView must run before setUpData and onClick, since
 * both use the views it looks up.
 */
package com.fy.automaticdialing.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.fy.automaticdialing.R;
import com.fy.automaticdialing.adapter.CustomAdapter;
import com.fy.automaticdialing.model.CustomModule;
import com.fy.automaticdialing.model.ResponseModule;
import com.fy.automaticdialing.ui.activity.CustomAddActivity;
import com.fy.automaticdialing.ui.activity.CustomSearchActivity;
import com.fy.automaticdialing.ui.activity.LoginActivity;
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

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wt.library.base.BaseFragment;
import wt.library.utils.AppManager;
import wt.library.utils.DataUtil;

public class CustomFragment extends BaseFragment
{

    /**
     * Built in setUpData with the four row listeners below; it is the only view layer over mDatas
     * in this fragment.
     */
    private CustomAdapter<CustomModule> mAdapter;
    /**
     * List handed to the adapter. Reloads, deletes and pin moves mutate it in place and never
     * reassign the field, and every tag position indexes into it, so it must stay in step with the
     * rows on screen.
     */
    private List<CustomModule> mDatas = new ArrayList<>();
    private RecyclerView mRv;
    private PercentRelativeLayout btn_add, btn_search;
    private ImageView iv_search;
    /**
     * Keyword sent as the keys parameter; the empty string means no keyword, and whether it is
     * empty also decides what the search button does.
     */
    private String searchMsg = "";
    /**
     * Serves both as the request code for the search screen and as the result code
     * onActivityResult expects back.
     */
    public static final int SELECT_SEARCH_MSG = 10001;

    @Override
    protected int setLayoutResourceID()
    {
        return R.layout.fragment_custom;
    }

    @Override
    protected void setUpView()
    {
        // setUpData and onClick dereference these fields, so this lookup must happen first.
        mRv = $(R.id.mRv);
        btn_add=$(R.id.btn_add);
        btn_search=$(R.id.btn_search);
        iv_search=$(R.id.iv_search);
    }

    @Override
    protected void setUpData()
    {
        // The adapter gets mDatas plus the delete, pin, call and edit listeners. Each listener
        // casts the clicked view's tag to an int row position.
        mAdapter = new CustomAdapter<>(getActivity(), mDatas, deleteListener, topListener, dialingListener,editListener);
        mRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRv.setAdapter(mAdapter);
        // First load; rows appear only once onComplete notifies the adapter.
        loadCustomData();
    }

    @Override
    protected void onClick()
    {

        btn_add.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // An empty CustomModule goes under the same mCustom key that the edit listener
                // uses, so CustomAddActivity receives an object either way. This path leaves
                // commonKey at the new object's default, while edit sets it to 1.
                CustomModule mCustom=new CustomModule();
                Bundle bundle=new Bundle();
                bundle.putSerializable("mCustom",mCustom);
                startActivity(CustomAddActivity.class, bundle);
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Works as a toggle. With no keyword it opens the search screen for a result; with
                // a keyword it clears it, resets the icon to grey and reloads the unfiltered list.
                if (TextUtils.isEmpty(searchMsg))
                    startActivityForResult(CustomSearchActivity.class, null, SELECT_SEARCH_MSG);
                else
                {
                    searchMsg = "";
                    iv_search.setImageResource(R.drawable.icon_search_grey);
                    loadCustomData();
                }
            }
        });
    }

    /**
     * Replaces mDatas with the server's customer list, filtered by searchMsg and the stored search
     * setting from DataUtil.
     */
    private void loadCustomData()
    {
        // The query is built as limit=10000&keys=<searchMsg>&sifting=<stored setting> and passed
        // through getGetStr, and the result follows code= in the URL. With searchMsg empty, keys=
        // goes out with no value.
        OkGo.<String>get("https://api.dialer.example//api/Jm/VuKhList?code=" + getGetStr(new StringBuilder().append("limit=10000").append("&keys=").append(searchMsg).append("&sifting=").append(new DataUtil(getActivity()).getCustomSearch())))
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>()
                {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception
                    {
                        // This sits below subscribeOn, so it runs on the thread that subscribes,
                        // the one calling loadCustomData, rather than on the io thread.
                        showLoading("正在加载，请稍候");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>()
                {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable)
                    {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> response)
                    {
                        try
                        {
                            // Parsing into a JSONObject first makes a body that is not a JSON
                            // object throw here and land in the catch; it is then re-serialised
                            // for Gson.
                            String json = new JSONObject(response.body()).toString();
                            ResponseModule responseModule = new Gson().fromJson(json, ResponseModule.class);
                            // 0 means success with data, 4 leads to the login_error dialog and a
                            // return to login, and any other code shows the server's msg.
                            switch (responseModule.getCode())
                            {
                                case 0:
                                    // mDatas is cleared only on code 0, so an error or a non-zero
                                    // code leaves the previous rows in place. getData holds a JSON
                                    // array string, and each element becomes one CustomModule. If
                                    // an element fails to parse, the catch runs with only the rows
                                    // added so far, and onComplete still shows them.
                                    mDatas.clear();
                                    JSONArray array = new JSONArray(responseModule.getData());
                                    for (int i = 0; i < array.length(); i++)
                                    {
                                        CustomModule mCustom = new Gson().fromJson(array.getJSONObject(i).toString(), CustomModule.class);
                                        mDatas.add(mCustom);
                                    }
                                    break;
                                case 4:
                                    // The dialog has only a positive button. Choosing it clears
                                    // the stored user info, starts LoginActivity, then finishes
                                    // every activity tracked by AppManager.
                                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
                                    builder.setMessage(getString(R.string.login_error))
                                            .setPositiveButton("是", new DialogInterface.OnClickListener()
                                            {
                                                public void onClick(DialogInterface dialog, int id)
                                                {
                                                    DataUtil util = new DataUtil(getActivity());
                                                    util.removeInfo();
                                                    startActivity(LoginActivity.class, null);
                                                    AppManager.getInstance().finishAllActivity();
                                                }
                                            });
                                    builder.create().show();
                                    break;
                                default:
                                    showToast(responseModule.getMsg());
                                    break;
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            showToast(getString(R.string.data_error));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e)
                    {
                        // On a network failure only the message and dialog change; mDatas and the
                        // adapter keep their previous state.
                        e.printStackTrace();
                        showToast(getString(R.string.http_error));
                        dismissLoading();
                    }

                    @Override
                    public void onComplete()
                    {
                        dismissLoading();
                        // This is the only place the load refreshes the adapter, so the rows
                        // rebuilt in onNext appear after the single response has been handled.
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    private View.OnClickListener deleteListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // The position is captured at tap time and reused when the dialog is confirmed and
            // again when the delete response arrives.
            final int position = (int) view.getTag();
            mAdapter.closeMenu(view);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("确认要删除这个客户么？")
                    .setPositiveButton("是", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            // Only the customer id goes in the body, as did. If put throws, the
                            // error is printed and the object is still sent without it.
                            JSONObject object = new JSONObject();
                            try
                            {
                                object.put("did", mDatas.get(position).getId());
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                            deleteCustom(getPostStr(object), position);
                        }
                    })
                    .setNegativeButton("否", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {

                        }
                    });

            builder.create().show();
        }
    };

    /**
     * On code 0 this removes the row at position by index, not by id, so position must still point
     * at the same customer when the response arrives.
     */
    public void deleteCustom(RequestBody body, final int position)
    {
        OkGo.<String>post("https://api.dialer.example//api/Jm/VuKhDelData")
                .upRequestBody(body)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>()
                {   //请求体写入内容之前回调，这里添加等待弹框最好
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception
                    {
                        showLoading("请稍候");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>()
                {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable)
                    {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> response)
                    {
                        try
                        {
                            String json = new JSONObject(response.body()).toString();
                            ResponseModule responseModule = new Gson().fromJson(json, ResponseModule.class);
                            if (responseModule.getCode() == 0)
                            {
                                mDatas.remove(position);
                                // Unlike the load, the adapter is refreshed here in onNext,
                                // because onComplete in this chain only closes the dialog.
                                mAdapter.notifyDataSetChanged();
                            }
                            else
                            {
                                showToast(responseModule.getMsg());
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            showToast(getString(R.string.data_error));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e)
                    {
                        e.printStackTrace();
                        showToast(getString(R.string.http_error));
                        dismissLoading();
                    }

                    @Override
                    public void onComplete()
                    {
                        dismissLoading();
                    }
                });
    }

    private View.OnClickListener topListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            final int position = (int) view.getTag();
            mAdapter.closeMenu(view);
            JSONObject object = new JSONObject();
            try
            {
                object.put("did", mDatas.get(position).getId());
                // The body carries the row's id as did and the logged-in user id from DataUtil as
                // sid.
                object.put("sid", new DataUtil(getActivity()).getUserId());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            setItemTop(getPostStr(object), position);
        }
    };

    public void setItemTop(RequestBody body, final int position)
    {
        // A PaiXu of 6 selects the VuKhZhiDing endpoint and any other value selects
        // VuKhZhiDingQuXiao, so successive taps alternate between the two.
        String netUrl = mDatas.get(position).getPaiXu() == 6 ? "https://api.dialer.example//api/Jm/VuKhZhiDing" : "https://api.dialer.example//api/Jm/VuKhZhiDingQuXiao";

        OkGo.<String>post(netUrl)
                .upRequestBody(body)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>()
                {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception
                    {
                        showLoading("请稍候");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>()
                {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable)
                    {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> response)
                    {
                        try
                        {
                            String json = new JSONObject(response.body()).toString();
                            ResponseModule responseModule = new Gson().fromJson(json, ResponseModule.class);
                            if (responseModule.getCode() == 0)
                            {
                                // On success the row is taken out and the rest keep their order. A
                                // row at 6 becomes 999 and moves to index 0; any other value
                                // becomes 6 and goes to the end. For example, [A(6), B(999), C(6)]
                                // with C tapped at 2 becomes [C(999), A, B]; tapping C again at 0
                                // gives [A, B, C(6)].
                                CustomModule item = mDatas.get(position);
                                // Copying into list and back leaves mDatas with the same contents
                                // as right after the remove, and it is still the same list object.
                                List<CustomModule> list = new ArrayList<>();
                                mDatas.remove(position);
                                list.addAll(mDatas);
                                mDatas.clear();
                                mDatas.addAll(list);
                                if (item.getPaiXu() == 6)
                                {
                                    item.setPaiXu(999);
                                    mDatas.add(0, item);
                                }
                                else
                                {
                                    item.setPaiXu(6);
                                    mDatas.add(item);
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                            else
                            {
                                showToast(responseModule.getMsg());
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            showToast(getString(R.string.data_error));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e)
                    {
                        e.printStackTrace();
                        showToast(getString(R.string.http_error));
                        dismissLoading();
                    }

                    @Override
                    public void onComplete()
                    {
                        dismissLoading();
                    }
                });
    }

    private View.OnClickListener dialingListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            final int position = (int) view.getTag();
            mAdapter.closeMenu(view);
            // ACTION_CALL places the call directly instead of opening the dialer; Android requires
            // the CALL_PHONE permission for it.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + mDatas.get(position).getKhHaoMa()));
            startActivity(intent);
        }
    };

    private View.OnClickListener editListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            int position = (int) view.getTag();
            mAdapter.closeMenu(view);
            // This is the list's own object, so the commonKey of 1 set below stays on the row in
            // mDatas after the screen opens.
            CustomModule mCustom=mDatas.get(position);
            Bundle bundle = new Bundle();
            mCustom.setCommonKey(1);
            bundle.putSerializable("mCustom", mCustom);
            startActivity(CustomAddActivity.class, bundle);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Both codes must equal SELECT_SEARCH_MSG and data must be non-null; otherwise the keyword
        // and icon stay as they were.
        if (resultCode == SELECT_SEARCH_MSG && data != null)
        {
            if (requestCode == SELECT_SEARCH_MSG)
            {
                // TextUtils.isEmpty treats a missing extra (null) like an empty string and picks
                // the grey icon. Nothing reloads here; the new keyword applies on the next
                // loadCustomData call, such as the one in onUserVisible.
                searchMsg = data.getStringExtra("mMsg");
                if (TextUtils.isEmpty(searchMsg))
                    iv_search.setImageResource(R.drawable.icon_search_grey);
                else
                    iv_search.setImageResource(R.drawable.icon_back_blue);
            }
        }
    }

    @Override
    public void onUserInVisible()
    {
        super.onUserInVisible();
        // Adds only a log line to the base behaviour.
        Log.d("visible","visible0");
    }

    @Override
    public void onUserVisible()
    {
        super.onUserVisible();
        // Reloads every time the fragment becomes visible, on top of the load in setUpData, so the
        // list reflects the server and the current searchMsg each time it is shown.
        loadCustomData();
        Log.d("visible","visible1");
    }
}
