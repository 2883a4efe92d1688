/*
 * Fragments build their view through a fixed template: onCreateView inflates the layout, then
 * calls setUpView, setUpData and onClick in that order. Subclasses thus look up views with $, fill
 * them, then bind listeners. The three tab callbacks are empty hooks that a host such as
 * IndexActivity calls. Toasts, loading dialogs, disposables, activity starts and request
 * parameters go to the host activity. The cast in getBaseActivity fails unless that host is a
 * BaseRxActivity.
 */
package wt.library.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

import io.reactivex.disposables.Disposable;
import okhttp3.RequestBody;

/**
 * 基础Fragment，公共方法交给所在的BaseRxActivity处理
 */
public abstract class BaseFragment extends Fragment {

    private View mView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(setLayoutResourceID(), container, false);
        setUpView();
        setUpData();
        onClick();
        return mView;
    }

    /**
     * 布局文件
     */
    protected abstract int setLayoutResourceID();

    /**
     * 1.获取控件引用
     */
    protected abstract void setUpView();

    /**
     * 2.控件初始化
     */
    protected abstract void setUpData();

    /**
     * 3.控件绑定事件
     */
    protected abstract void onClick();

    /**
     * 所在标签页显示
     */
    public void onUserVisible() {
    }

    /**
     * 所在标签页隐藏
     */
    public void onUserInVisible() {
    }

    /**
     * 所在标签页再次选中
     */
    public void onlyChangeTabVisible() {
    }

    protected <T extends View> T $(int id) {
        // mView is set only in onCreateView, so $ works from setUpView onward and not before.
        return mView.findViewById(id);
    }

    private BaseRxActivity getBaseActivity() {
        // The delegating helpers below need the fragment attached, since getActivity is null
        // before attach and after detach.
        return (BaseRxActivity) getActivity();
    }

    protected void showToast(String msg) {
        getBaseActivity().showToast(msg);
    }

    protected void showLoading(String msg) {
        getBaseActivity().showLoading(msg);
    }

    protected void dismissLoading() {
        getBaseActivity().dismissLoading();
    }

    protected void addDisposable(Disposable disposable) {
        getBaseActivity().addDisposable(disposable);
    }

    protected void startActivity(Class<?> cls, Bundle bundle) {
        getBaseActivity().startActivity(cls, bundle);
    }

    /**
     * 由Fragment发起，结果回到本Fragment的onActivityResult
     */
    protected void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(getActivity(), cls);
        // A null bundle simply adds no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    protected String getGetStr(StringBuilder params) {
        // The activity turns the builder into a string, appends VUserId and Vguid, then
        // URL-encodes the whole thing.
        return getBaseActivity().getGetStr(params);
    }

    protected RequestBody getPostStr(JSONObject object) {
        return getBaseActivity().getPostStr(object);
    }
}
