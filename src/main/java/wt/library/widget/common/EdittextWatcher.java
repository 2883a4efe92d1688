/*
 * Keeps a submit view enabled only while an EditText has text. The constructor sets the starting
 * state, and afterTextChanged updates it on each edit once the caller has added this watcher to
 * the EditText.
 */
package wt.library.widget.common;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * 输入框监听：有内容时提交按钮可用，无内容时不可用
 */
public class EdittextWatcher implements TextWatcher {
    private EditText mEditText;
    private View mSubmit;

    public EdittextWatcher(EditText editText, View submit) {
        mEditText = editText;
        mSubmit = submit;
        mSubmit.setEnabled(!TextUtils.isEmpty(mEditText.getText()));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        mSubmit.setEnabled(!TextUtils.isEmpty(s));
    }
}
