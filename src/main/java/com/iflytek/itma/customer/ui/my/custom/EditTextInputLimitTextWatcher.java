package com.iflytek.itma.customer.ui.my.custom;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * <p>
 * EditText监听
 * </p>
 *
 */
public abstract class EditTextInputLimitTextWatcher implements TextWatcher {
    /** 输入限制最大的长度 */
    private int mInputLimit;
    /** 要限制字数的EditText */
    private EditText mEditText;
    /** 改变前的EditText的文本 */
    private String beforeString;

    /**
     * <p>
     * 构造函数
     * </p>
     *
     * @param editText    要限制字数的EditText
     * @param inputLimit  最大的长度
     */
    public EditTextInputLimitTextWatcher(EditText editText, int inputLimit) {
        mEditText = editText;
        mInputLimit = inputLimit;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (mEditText != null) {
            // Snapshot of the whole text before the edit, used to undo an edit that goes over the
            // limit.
            beforeString = mEditText.getText().toString();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mEditText != null) {
            String afterString = mEditText.getText().toString();

            // Empty text gives no callback, so clearing the field never reports a length of 0.
            if (!TextUtils.isEmpty(afterString)) {
                // Length counts UTF-16 chars. An edit that overshoots is undone whole, not cut:
                // with a limit of 10 and 8 chars entered, pasting 5 more restores the original 8.
                if (afterString.length() > mInputLimit) {
                    // If this watcher is attached to mEditText, setText re-enters it, so
                    // onInputLength for the restored text fires before onInputLimit.
                    // Text from before a lowered limit is cut to the limit so the restore fits.
                    mEditText.setText(beforeString.length() > mInputLimit
                            ? beforeString.substring(0, mInputLimit) : beforeString);
                    mEditText.setSelection(mEditText.getText().length());
                    onInputLimit();
                } else {
                    onInputLength(afterString.length());
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 输入的长度限制
     */
    public abstract void onInputLimit();

    /**
     * <p>
     * 可输入长度
     * </p>
     *
     * @param length 已输入的实际长度
     */
    public abstract void onInputLength(int length);

    /**
     * <p>
     * 设定限制值
     * </p>
     *
     * @param limit 限制值
     */
    public void setLimit(int limit) {
        this.mInputLimit = limit;

    }

}
