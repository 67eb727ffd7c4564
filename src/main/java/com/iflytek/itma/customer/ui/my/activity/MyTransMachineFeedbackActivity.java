/*
 * Collects a feedback report for the translation machine from nine category checkboxes and a
 * free-text box capped at INPUT_LIMIT characters, then submits both through
 * ApiRequestUtils.myTransFeedback. initView wires up the views, a live "n/80" character counter
 * and scrolling driven by the soft keyboard. OnViewClick builds a semicolon-joined category string
 * in mTitle, checks that a category and a description are present, and sends the request. The
 * click handler and the request callbacks share mTitle, so it is cleared after a rejected tap and
 * again when the request completes; on success the form and counter return to their empty state.
 */
package com.iflytek.itma.customer.ui.my.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.android.net.CallBack;
import com.iflytek.itma.android.net.NetResponse;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.protocol.ApiRequestUtils;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.my.custom.EditTextInputLimitTextWatcher;
import com.iflytek.itma.customer.utils.StringUtils;
import com.iflytek.itma.customer.widget.HeightChangeLinearLayout;

/**
 * 翻译机反馈页
 */
public class MyTransMachineFeedbackActivity extends BaseActivity {

    /**
     * Category choices; each checked box adds its visible label to the submitted title, in the
     * order they are tested in OnViewClick.
     */
    CheckBox mCheckBoxKa, mCheckBoxKey, mCheckBoxLight, mCheckBoxMachineDie, mCheckBoxNoWifi, mCheckBoxPoorNet,
            mCheckBoxTransWrong, mCheckBoxWrong, mCheckBoxOther;

    EditText mEditTextContent;
    /**
     * Accumulates the selected category labels for one submit; it must be empty at the start of
     * every tap, because the click handler appends with += rather than rebuilding it.
     */
    String mTitle = "";
    private HeightChangeLinearLayout mHcllMyTransMachineFeedback;
    private ScrollView mSvMyTransMachineFeedback;
    private TextView tv_my_about_feedback_textsize;
    /**
     * Maximum description length; it is passed to the text watcher and shown as the counter's
     * denominator, e.g. "12/80".
     */
    private int INPUT_LIMIT = 80;

    @Override
    public int getLayout() {
        return R.layout.my_trans_machine_feedback_activity;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {

        initView();

    }

    private void initView() {
        setTitle(getString(R.string.my_about_feedback));
        mSvMyTransMachineFeedback = (ScrollView) findViewById(R.id.sv_my_trans_machine_feedback);
        mHcllMyTransMachineFeedback = (HeightChangeLinearLayout) findViewById(R.id.hcll_my_trans_machine_feedback);

        mCheckBoxKa = (CheckBox) findViewById(R.id.cb_trans_machine_feedback_ka);
        mCheckBoxKey = (CheckBox) findViewById(R.id.cb_trans_machine_feedback_key);
        mCheckBoxLight = (CheckBox) findViewById(R.id.cb_trans_machine_feedback_light);
        mCheckBoxMachineDie = (CheckBox) findViewById(R.id.cb_trans_machine_feedback_machine_die);
        mCheckBoxNoWifi = (CheckBox) findViewById(R.id.cb_trans_machine_feedback_no_wifi);
        mCheckBoxPoorNet = (CheckBox) findViewById(R.id.cb_trans_machine_feedback_poor_network);
        mCheckBoxTransWrong = (CheckBox) findViewById(R.id.cb_trans_machine_feedback_trans_wrong);
        mCheckBoxWrong = (CheckBox) findViewById(R.id.cb_trans_machine_feedback_wrong);
        mCheckBoxOther = (CheckBox) findViewById(R.id.cb_trans_machine_feedback_other);

        mEditTextContent = (EditText) findViewById(R.id.et_my_machine_feedback);

        tv_my_about_feedback_textsize = (TextView) findViewById(R.id.tv_my_about_feedback_textsize);
        // The watcher enforces the limit on the text box; its callbacks report hitting the limit
        // (a toast) and each new length (a counter update).
        mEditTextContent.addTextChangedListener(new EditTextInputLimitTextWatcher(mEditTextContent, INPUT_LIMIT) {
            @Override
            public void onInputLimit() {
                showToast(getString(R.string.input_content_limit));
            }

            @Override
            public void onInputLength(int length) {
                tv_my_about_feedback_textsize.setText(length + "/" + INPUT_LIMIT);

            }
        });
        // Counter text before any typing, the same state the success handler restores.
        tv_my_about_feedback_textsize.setText("0" + "/" + INPUT_LIMIT);

        // Scrolls the form to the bottom when the soft keyboard appears and back to the top when
        // it hides.
        mHcllMyTransMachineFeedback.setOnSoftKeyChangedListener(new HeightChangeLinearLayout.OnKeyBoardChangedListener() {

            @Override
            public void onshowSoftKey() {
                LogUtils.d("onshowSoftKey() called");
                // The scroll is posted 300 ms later instead of running at once, so it acts on the
                // layout after the keyboard has resized it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSvMyTransMachineFeedback.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }, 300);
            }

            @Override
            public void onHideSoftKey() {
                LogUtils.d("onHideSoftKey() called");
                mSvMyTransMachineFeedback.fullScroll(ScrollView.FOCUS_UP);
            }
        });

        //点击事件
        setViewClick(R.id.rl_my_machine_feedback_commit);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void OnViewClick(final View v) {
        switch (v.getId()) {
            case R.id.rl_my_machine_feedback_commit:
                // Each checked box appends "label;", so boxes labelled A and C give mTitle "A;C;";
                // with none checked mTitle stays empty and fails the blank check below.
                mTitle += mCheckBoxKa.isChecked() ? mCheckBoxKa.getText() + ";" : "";
                mTitle += mCheckBoxKey.isChecked() ? mCheckBoxKey.getText() + ";" : "";
                mTitle += mCheckBoxLight.isChecked() ? mCheckBoxLight.getText() + ";" : "";
                mTitle += mCheckBoxMachineDie.isChecked() ? mCheckBoxMachineDie.getText() + ";" : "";
                mTitle += mCheckBoxNoWifi.isChecked() ? mCheckBoxNoWifi.getText() + ";" : "";
                mTitle += mCheckBoxPoorNet.isChecked() ? mCheckBoxPoorNet.getText() + ";" : "";
                mTitle += mCheckBoxTransWrong.isChecked() ? mCheckBoxTransWrong.getText() + ";" : "";
                mTitle += mCheckBoxWrong.isChecked() ? mCheckBoxWrong.getText() + ";" : "";
                mTitle += mCheckBoxOther.isChecked() ? mCheckBoxOther.getText() + ";" : "";

                // Submitting needs at least one category and a description that is not only
                // whitespace; on rejection mTitle is cleared so the next tap does not append to
                // this attempt's labels.
                if (StringUtils.isBlank(mTitle) || mEditTextContent.getText().toString().trim().isEmpty()) {
                    showToast(getString(R.string.my_trans_machine_feedback_please_input));
                    mTitle = "";
                    return;
                }
                showProgressDialog(getString(R.string.submitting));
                // Sends the description untrimmed, as entered, with mTitle as the category list;
                // the progress dialog shown just before is dismissed in the success and both
                // failure callbacks.
                ApiRequestUtils.myTransFeedback(MyTransMachineFeedbackActivity.this, mEditTextContent.getText().toString(), mTitle, new CallBack<NetResponse<Object>>() {
                    @Override
                    public void onSuccess(NetResponse<Object> response) {
                        // Clears every checkbox, the text and the counter so the page is ready for
                        // a fresh report.
                        disMissDialog();
                        mCheckBoxKa.setChecked(false);
                        mCheckBoxKey.setChecked(false);
                        mCheckBoxLight.setChecked(false);
                        mCheckBoxMachineDie.setChecked(false);
                        mCheckBoxNoWifi.setChecked(false);
                        mCheckBoxPoorNet.setChecked(false);
                        mCheckBoxTransWrong.setChecked(false);
                        mCheckBoxWrong.setChecked(false);
                        mCheckBoxOther.setChecked(false);
                        mEditTextContent.setText("");
                        showToast(getString(R.string.feed_back_save_success));
                        tv_my_about_feedback_textsize.setText("0" + "/" + INPUT_LIMIT);
                    }

                    @Override
                    public void onResponseDateFailure(NetResponse<Object> baseResponse) {
                        super.onResponseDateFailure(baseResponse);
                        disMissDialog();
                        // Shows a message chosen from the server's response code.
                        showToast(App.getApp().showServiceToast(baseResponse.getCode()));
                    }

                    @Override
                    public void onRequestFailure(String message) {
                        super.onRequestFailure(message);
                        disMissDialog();

                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // Resets the accumulated categories once the request finishes, so the next
                        // submit rebuilds them from the current checkboxes.
                        mTitle = "";
                    }

                });
                break;

        }
    }
}
