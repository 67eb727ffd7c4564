/*
 * Lets the user type feedback of up to INPUT_LIMIT characters with a live counter and sends it
 * with ApiRequestUtils.myFeedback. EditTextInputLimitTextWatcher reports the current length and
 * when the limit is hit, and the activity turns these into an "n/80" label and a toast. After a
 * successful send the box and the counter are reset. Each request callback dismisses the dialog.
 */
package com.iflytek.itma.customer.ui.my.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.itma.android.net.CallBack;
import com.iflytek.itma.android.net.NetResponse;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.protocol.ApiRequestUtils;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.my.custom.EditTextInputLimitTextWatcher;
import com.iflytek.itma.customer.utils.Tools;

public class MyAboutFeedbackActivity extends BaseActivity {
    private EditText mFeedbackEditText;
    /**
     * One limit feeds both the watcher and the counter text, e.g. 80 gives "0/80" at start and
     * "80/80" when full.
     */
    private int INPUT_LIMIT = 80;
    private TextView tv_my_about_feedback_textsize;
    @Override
    public int getLayout() {
        return R.layout.my_about_feedback_activity;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        setTitle(getString(R.string.my_about_feedback));
        mFeedbackEditText = (EditText) findViewById(R.id.et_my_about_feedback);
        tv_my_about_feedback_textsize= (TextView) findViewById(R.id.tv_my_about_feedback_textsize);
        // The watcher is given the same EditText and limit, and this anonymous subclass fills in
        // its two callbacks.
        mFeedbackEditText.addTextChangedListener(new EditTextInputLimitTextWatcher(mFeedbackEditText, INPUT_LIMIT) {
            @Override
            public void onInputLimit() {
                showToast(getString(R.string.input_content_limit));
            }

            @Override
            public void onInputLength(int length) {
                tv_my_about_feedback_textsize.setText(length+"/"+INPUT_LIMIT);
            }
        });
        // Set here so the counter reads 0/80 before any text has been typed.
        tv_my_about_feedback_textsize.setText("0/"+INPUT_LIMIT);
        setViewClick(R.id.et_my_about_feedback);
        setViewClick(R.id.rl_my_about_feedback_commit);
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.rl_my_about_feedback_commit:
                commitFeedback();
                break;
            default:
                break;
        }
    }

    @SuppressLint("NewApi")
    private void commitFeedback() {
        // The text is trimmed and emoji are filtered out before the empty check, so whitespace-only
        // or emoji-only input is rejected.
        String feedback = Tools.filterEmoji(mFeedbackEditText.getText().toString().trim());
        if (feedback.trim().isEmpty()) {
            showToast(getString(R.string.my_about_feedback_can_not_null));
        } else {
            ApiRequestUtils.myFeedback(MyAboutFeedbackActivity.this, Tools.filterEmoji(feedback), new CallBack<NetResponse<Object>>() {
                @Override
                public void onSuccess(NetResponse<Object> response) {

                    disMissDialog();
                    showToast(getString(R.string.feed_back_save_success));
                    // The counter is reset explicitly right after the box is cleared, returning
                    // both to the starting state.
                    mFeedbackEditText.setText("");
                    tv_my_about_feedback_textsize.setText("0/"+INPUT_LIMIT);
                }

                // The failure and completion callbacks each call disMissDialog, so the dialog is
                // closed whichever of them the request ends with.
                @Override
                public void onRequestFailure(String message) {
                    super.onRequestFailure(message);
                    disMissDialog();
                }

                @Override
                public void onResponseDateFailure(NetResponse<Object> baseResponse) {
                    super.onResponseDateFailure(baseResponse);
                    disMissDialog();
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                    disMissDialog();
                }
            });
        }
    }
}
