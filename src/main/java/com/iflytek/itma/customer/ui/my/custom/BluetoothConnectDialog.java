/*
 * Shows a device-connection dialog that moves through scanning, pairing, failure and success by
 * relabelling one set of views inflated at construction. A caller may set the connect type first,
 * then calls setStateScanning, which fills the texts, starts a countdown drawable animated over
 * the given seconds and shows the dialog. The later state setters change only texts, images,
 * buttons and click handlers on that same dialog. The failure setters stop a running countdown,
 * and dismiss cancels it, so the countdown listener fires only when the time runs out on its own.
 */
package com.iflytek.itma.customer.ui.my.custom;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.widget.ConnectCountdownDrawable;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class BluetoothConnectDialog extends Dialog implements View.OnClickListener {
    /**
     * Same object as mAnimatorSet once prepareAnimator has run; kept separately so dismiss can
     * still cancel the set after setStatePairFailed clears mAnimatorSet.
     */
    private AnimatorSet mAnimation;
    public final static int CONNECT_STATE_SCAN_FAILED = 12289;
    public final static int CONNECT_STATE_PAIRING = 12290;
    public final static int CONNECT_STATE_PAIRFAILED = 12291;
    public final static int CONNECT_STATE_SUCCESS = 12292;
    private RelativeLayout mRlContent;
    private TextView mTvTitle;
    private TextView mTvContent;
    private ImageView mIvConnectState;
    private TextView mTvDoubleBtnConfirm;
    private TextView mTvCancle;
    private LinearLayout mLlDoubleBtn;
    private LinearLayout mLlSingleBtn;
    private TextView mTvSingleBtnConfirm;
    /**
     * Replaced on each setStateScanning call and invoked only when that run's countdown reaches
     * zero without being cancelled.
     */
    private OnCountDownFinishListener mOnCountDownFinishListener;
    private Animator mAnimatorSet;
    public interface OnCountDownFinishListener {
        void onCountDownFinish();
    }

    private View lineView;

    public BluetoothConnectDialog(Context context) {
        // Takes the dialog style from resources; the views are inflated by the two-argument
        // constructor it delegates to.
        this(context, R.style.trans_calling_feedback_dialog);

    }

    public BluetoothConnectDialog(Context context, int theme) {
        super(context, theme);

        // Inflates and binds the views here, so the state setters can be used right after
        // construction.
        initView(context);
    }

    protected BluetoothConnectDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

    }
    /**
     * Equal to "control_type_bluetooth" selects the bluetooth wording; any other value selects the
     * network wording.
     */
    private String mConnectType;

    public void setConnectType(String connectType) {
        mConnectType = connectType;
    }

    private void initView(Context context) {
        // Taps outside the window do not close the dialog; the back key still can, since
        // cancelable is left at its default.
        setCanceledOnTouchOutside(false);
        View view = View.inflate(context, R.layout.custom_dialog_bluetooth_connect, null);
        mRlContent = (RelativeLayout) view.findViewById(R.id.rl_content);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mTvContent = (TextView) view.findViewById(R.id.tv_content);
        mIvConnectState = (ImageView) view.findViewById(R.id.iv_connect_state);
        mLlDoubleBtn = (LinearLayout) view.findViewById(R.id.ll_double_btn);
        mTvDoubleBtnConfirm = (TextView) view.findViewById(R.id.tv_double_btn_confirm);
        mTvCancle = (TextView) view.findViewById(R.id.tv_cancle);
        // Until a failure state swaps in the retry handler, clicks on this button dismiss the
        // dialog through onClick.
        mTvCancle.setOnClickListener(this);
        mLlSingleBtn = (LinearLayout) view.findViewById(R.id.ll_single_btn);
        mTvSingleBtnConfirm = (TextView) view.findViewById(R.id.tv_single_btn_confirm);
        // Also dismisses until setStateScanning or setStateConnectSuccess replaces the listener.
        mTvSingleBtnConfirm.setOnClickListener(this);
        mTVChangeConnect = (TextView) view.findViewById(R.id.tv_connect_change);
        lineView = view.findViewById(R.id.tv_dialog_line);
        setContentView(view);
    }

    /**
     * 显示双按钮
     */
    private void showDoubleBtn() {
        mLlDoubleBtn.setVisibility(View.VISIBLE);
        mLlSingleBtn.setVisibility(View.GONE);
    }

    /**
     * 显示单按钮
     */
    private void showSingleBtn() {
        mLlDoubleBtn.setVisibility(View.GONE);
        mLlSingleBtn.setVisibility(View.VISIBLE);
    }

    /**
     * 设置状态为连接中
     */
    public void setStateScanning(int connectSecond,
                                 View.OnClickListener onCancelBtnClick,
                                 OnCountDownFinishListener onCountDownFinishListener) {
        // Stored before the animation starts so the end callback sees the listener for this run.
        mOnCountDownFinishListener = onCountDownFinishListener;
        // 根据连接方式显示不同的文案
        // 扫描机器
        if (TextUtils.isEmpty(mConnectType)) {
            // A null or empty type falls back to bluetooth, so the equals calls here and in the
            // failure setters have a non-null value.
            mConnectType = "control_type_bluetooth";
        }

        if (mConnectType.equals("control_type_bluetooth")) {
            mTvTitle.setText(R.string.scanning_machine);
            // 请您关闭手机上其他蓝牙设备，以免蓝牙干扰，导致连接失败
            mTvContent.setText(R.string.my_trans_machine_please_close_phone);
        } else {// 网络连接
            mTvTitle.setText(R.string.net_connect_dialog_title);
            // Network scanning shows only a title; INVISIBLE hides the hint while it still takes
            // its space in the layout.
            mTvContent.setVisibility(View.INVISIBLE);
        }

        // 显示单按钮：取消
        showSingleBtn();
        // The caller's handler replaces the dismiss handler from initView, so pressing cancel
        // during the scan runs the caller's code rather than closing the dialog here.
        mTvSingleBtnConfirm.setOnClickListener(onCancelBtnClick);
        mTvSingleBtnConfirm.setText(R.string.dialog_cancel);
        // 显示动图
        ConnectCountdownDrawable mCdDrawable = new ConnectCountdownDrawable(
                getContext().getResources()
                        .getDimensionPixelSize(R.dimen.border_thickness),
                getContext().getResources().getColor(
                        R.color.wheel_timebtn_nor), getContext()
                .getResources().getColor(R.color.wheel_timebtn_pre),
                getContext().getResources().getColor(
                        R.color.wheel_timebtn_nor), connectSecond, getContext().getResources().getColor(
                R.color.wheel_timebtn_nor));
        mIvConnectState.setImageDrawable(mCdDrawable);
        // Each call builds a fresh animator set for the new drawable and stores it in both
        // animator fields.
        mAnimatorSet = prepareAnimator(mCdDrawable, connectSecond);
        mAnimatorSet.start();
        // The dialog is shown here, after the countdown has started, so the caller does not call
        // show for the scanning state.
        show();
    }

    /**
     * 设置为匹配中的状态
     */
    public void setStatePairing(String btName) {
        // Only the texts change; the countdown, image and cancel button from the scanning state
        // stay as they were. The name is appended right after the localized prefix with no
        // separator, and a null name appears as the text null.
        mTvTitle.setText(getContext().getString(R.string.matching_machine)
                + btName);
        // 请您关闭手机上其他蓝牙设备，以免蓝牙干扰，导致连接失败
        mTvContent.setText(R.string.my_trans_machine_please_close_phone);
    }

    private View.OnClickListener mChangeConnect; // 改变连接方式

    private View.OnClickListener mOnRetryBtnClick;// 重试连接点击

    public void setStateScannFailed(View.OnClickListener changeConnect,
                                  View.OnClickListener onRetryBtnClick) {
        mChangeConnect = changeConnect;
        mOnRetryBtnClick = onRetryBtnClick;
        // 显示双按钮：取消和再次连接
        showDoubleBtn();
        // Routes the cancel-labelled button back to onClick, which dismisses the dialog, replacing
        // any earlier handler.
        mTvDoubleBtnConfirm.setOnClickListener(this);
        mTvDoubleBtnConfirm.setText(R.string.dialog_cancel);
        // The view named mTvCancle carries the retry label here; its click goes to onRetryBtnClick
        // at the end of this method.
        mTvCancle.setText(R.string.my_trans_machine_wifi_connect_again);

        // Cancelling here stops the countdown before it can reach zero, so onCountDownFinish does
        // not fire after the failure is shown.
        if (mAnimatorSet != null) {
            if (mAnimatorSet.isRunning() == true) {
                mAnimatorSet.cancel();
            }
        }

        // Bluetooth failures offer a switch to network; any other type offers a switch to
        // bluetooth.
        if (mConnectType.equals("control_type_bluetooth")) {
            mTvTitle.setText(R.string.serach_fail);
            mTvContent.setText(R.string.try_reboot_machine);

            // 切换为网络连接
            mTVChangeConnect.setVisibility(View.VISIBLE);
            // The resource string is parsed as HTML, so markup inside it is rendered rather than
            // shown as tags.
            mTVChangeConnect.setText(Html
                    .fromHtml(getContext().getString(R.string.connect_dialog_bluetooth_fail_change_net)));
            mTVChangeConnect.setOnClickListener(changeConnect);
        } else {
            mTvTitle.setText(R.string.connect_dialog_pair_fail);
            mTvContent.setText(R.string.connect_dialog_pair_fail_check_net);

            // 切换为蓝牙连接
            mTVChangeConnect.setVisibility(View.VISIBLE);
            mTVChangeConnect.setText(Html
                    .fromHtml(getContext().getString(R.string.connect_dialog_net_fail_change_ble)));
            mTVChangeConnect.setOnClickListener(changeConnect);
            mTvContent.setVisibility(View.INVISIBLE);
        }

        // The countdown drawable is replaced by a static failure image.
        mIvConnectState.setImageResource(R.drawable.ic_my_trans_machine_bt_connect_fail);
        mTvCancle.setOnClickListener(onRetryBtnClick);
    }

    private TextView mTVChangeConnect; // 切换链接方式的文案

    /**
     * 设置状态为配对失败
     */
    public void setStatePairFailed(View.OnClickListener changeConnect,
                                   View.OnClickListener onRetryBtnClick) {
        // 显示双按钮：取消和再次连接
        showDoubleBtn();
        // Same button setup as the scan-failure state; the titles and the hint visibility differ.
        mTvDoubleBtnConfirm.setOnClickListener(this);
        mTvDoubleBtnConfirm.setText(R.string.dialog_cancel);
        mTvCancle.setText(R.string.my_trans_machine_wifi_connect_again);

        if (mAnimatorSet != null) {
            if (mAnimatorSet.isRunning() == true) {
                mAnimatorSet.cancel();
                // Clearing the field means a later failure call skips this check; dismiss still
                // reaches the set through mAnimation.
                mAnimatorSet = null;
            }
        }

        if (mConnectType.equals("control_type_bluetooth")) {
            mTvTitle.setText(R.string.match_fail);
            mTvContent.setText(R.string.try_reboot_machine);

            // 切换为网络连接
            mTVChangeConnect.setVisibility(View.VISIBLE);
            mTVChangeConnect.setText(Html.fromHtml(getContext().getString(R.string.connect_dialog_bluetooth_fail_change_net)));
            mTVChangeConnect.setOnClickListener(changeConnect);
        } else {
            //连接失败
            mTvTitle.setText(R.string.connect_dialog_pair_fail);
            mTvContent.setText(R.string.connect_dialog_pair_fail_check_net);

            // 切换为蓝牙连接
            mTVChangeConnect.setVisibility(View.VISIBLE);
            mTVChangeConnect.setText(Html
                    .fromHtml(getContext().getString(R.string.connect_dialog_net_fail_change_ble)));
            mTVChangeConnect.setOnClickListener(changeConnect);
            // Unlike the scan-failure network branch, the hint is made visible, so a hint hidden
            // during network scanning reappears.
            mTvContent.setVisibility(View.VISIBLE);
        }

        mIvConnectState.setImageResource(R.drawable.ic_my_trans_machine_bt_connect_fail);
        mTvCancle.setOnClickListener(onRetryBtnClick);
    }

    /**
     * 设置状态为连接成功
     */
    public void setStateConnectSuccess() {
        // 显示单按钮：确定
        showSingleBtn();
        // The divider is hidden while only the confirm button is shown.
        lineView.setVisibility(View.GONE);
        mTvSingleBtnConfirm.setText(R.string.dialog_confirm);
        mTvTitle.setText(R.string.machine_match_sucess);

        mTvContent.setVisibility(View.INVISIBLE);
        // INVISIBLE rather than GONE keeps the space of the hint and the switch link in the
        // layout.
        mTVChangeConnect.setVisibility(View.INVISIBLE);
        // Replaces the caller's cancel handler from the scanning state, so confirm now only closes
        // the dialog.
        mTvSingleBtnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击确定时dismiss
                dismiss();
            }
        });
        mIvConnectState.setImageResource(R.drawable.ic_my_trans_machine_bt_connect_success);
    }

    /**
     * Builds two linear animators of equal length played together: progress from 1 to 0 and the
     * shown number from costTime to 0, each applied through the drawable's setter found by
     * property name. For costTime 30 the duration is 30 * 1000 = 30000 ms; at 15000 ms progress is
     * 0.5 and the number is 15. The set is kept in mAnimation and returned for mAnimatorSet.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private Animator prepareAnimator(Drawable mCdDrawable, int costTime) {
        mAnimation = new AnimatorSet();
        // countdown
        ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(
                mCdDrawable,
                "progress", 1f, 0f);
        progressAnimator.setDuration(costTime * 1000);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addListener(new Animator.AnimatorListener() {

            // Set when the countdown is stopped early, so its end is no timeout.
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                // Cleared on each start so only a cancel during this run suppresses the finish
                // callback.
                cancelled = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            // Delivered on a natural finish and also after onAnimationCancel, when the dialog is
            // dismissed or switches to a failure state; only a natural finish calls
            // onCountDownFinish.
            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtils.i("onAnimationEnd");
                // The null check lets the countdown run when setStateScanning was given no
                // listener.
                if (!cancelled && mOnCountDownFinishListener != null) {
                    mOnCountDownFinishListener.onCountDownFinish();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                LogUtils.i("onAnimationCancel");
                cancelled = true;

            }
        });

        // text for number
        ObjectAnimator showNumberAnimator = ObjectAnimator.ofInt(
                mCdDrawable,
                "showNumber", costTime, 0);
        // Same duration as the progress animator, so the number and the progress reach zero at the
        // same moment.
        showNumberAnimator.setDuration(costTime * 1000);
        showNumberAnimator.setInterpolator(new LinearInterpolator());

        // Only the progress animator carries the finish listener, so onCountDownFinish fires at
        // most once per run rather than once per animator.
        mAnimation.playTogether(progressAnimator, showNumberAnimator);

        return mAnimation;
    }

    /**
     * 关闭对话框并结束正在运行的倒计时动画
     */
    @Override
    public void dismiss() {
        // onClick and the success confirm button both end here, so any running countdown stops
        // together with the dialog.
        super.dismiss();
        // cancel(), unlike end(), tells the countdown that it did not run out.
        if (mAnimation != null) {
            if (mAnimation.isRunning() == true) {
                mAnimation.cancel();
            }
        }
    }

    /**
     * Receives clicks from the buttons that initView and the failure setters point at this dialog.
     */
    @Override
    public void onClick(View v) {
        // 点击按钮时关闭对话框
        dismiss();
    }
}
