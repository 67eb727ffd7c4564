/*
 * Drives a recording dialog with three panels: recording, recognizing and recognize error.
 * changeStatus switches between them using the STATUS_* codes. show() cancels any pending close
 * and resets to the recording panel. FINISH and ERROR schedule mCloseRunnable on mHandler, so the
 * dialog closes itself after a short delay. Every dismissal, and every tap on the recording panel,
 * is reported to the single OnDialogClick listener, which must be set before either can happen.
 * changeRadius forwards a volume level to the animated recording image.
 */
package com.iflytek.itma.android.msc.imsc.democloud;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iflytek.itma.android.common.R;
import com.iflytek.itma.customer.widget.RecImageView;

public class SCYRecorderDialog extends Dialog implements View.OnClickListener {
    private OnDialogClick onDialogClick;

    public interface OnDialogClick {
        void onClick();
    }

    public SCYRecorderDialog(Context context, int theme) {
        super(context, theme);
        // Fires on every dismissal: back press, a direct dismiss() call, or the delayed close
        // after FINISH or ERROR.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDialogClick.onClick();
            }
        });
    }

    public SCYRecorderDialog(Context context) {
        this(context, R.style.custom_dialog);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDialogClick.onClick();
            }
        });
    }


    private RecImageView mRecodingImg;
    private ImageView mStatusImg;
    private RelativeLayout mRecordingLayout;
    private RelativeLayout mRecognizingLayout;
    private RelativeLayout mRecognizeErrorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init() must come after setContentView, because findViewById only searches the inflated
        // layout.
        setContentView(R.layout.trans_dialog_recorder);
        init();
    }


    public void show() {
        // A close posted by an earlier FINISH or ERROR would otherwise dismiss the dialog right
        // after it is shown again.
        mHandler.removeCallbacks(mCloseRunnable);
        if (!isShowing()) {
            super.show();
        }
        // This runs after super.show() because the first show triggers onCreate, which binds the
        // panel views that changeStatus touches.
        changeStatus(STATUS_START);
    }

    public void dismiss() {
        // The close runnable can fire after the dialog has already been dismissed, so
        // super.dismiss() is only reached while the dialog is showing.
        if (isShowing()) {
            super.dismiss();
        }
    }

    private void init() {
        mStatusImg = (ImageView) findViewById(R.id.recognize_img);
        mRecodingImg = (RecImageView) findViewById(R.id.recorder_img);
        mRecordingLayout = (RelativeLayout) findViewById(R.id.rl_trans_dialog_recording);
        mRecognizingLayout = (RelativeLayout) findViewById(R.id.rl_trans_dialog_recognizing);
        mRecognizeErrorLayout = (RelativeLayout) findViewById(R.id.rl_trans_dialog_recognize_error);
        // Only the recording panel is clickable; a tap reports to the listener but leaves the
        // dialog open.
        mRecordingLayout.setOnClickListener(this);
    }

    /**
     * changeStatus accepts these codes; any other value matches no case and changes nothing.
     */
    public static final int STATUS_START = 0x01;
    public static final int STATUS_FINISH = 0x02;
    public static final int STATUS_WAIT = 0x03;
    public static final int STATUS_ERROR = 0x04;

    /**
     * new Handler() binds to the looper of the thread that constructs the dialog, so delayed
     * closes run on that thread.
     */
    Handler mHandler = new Handler();
    private Runnable mCloseRunnable = new Runnable() {

        @Override
        public void run() {
            dismiss();
        }
    };

    /**
     * Example: ERROR shows only the error panel and closes after 1000 ms, while FINISH leaves the
     * panels unchanged and closes after 50 ms.
     */
    public void changeStatus(int status) {
        switch (status) {
            case STATUS_START:
                mRecordingLayout.setVisibility(View.VISIBLE);
                mRecognizeErrorLayout.setVisibility(View.GONE);
                mRecognizingLayout.setVisibility(View.GONE);
                break;
            case STATUS_FINISH:
                mHandler.postDelayed(mCloseRunnable, 50);
                break;
            case STATUS_WAIT:
                mRecordingLayout.setVisibility(View.GONE);
                mRecognizeErrorLayout.setVisibility(View.GONE);
                mRecognizingLayout.setVisibility(View.VISIBLE);
                // The rotation animation is loaded anew on each WAIT and started on the status
                // image.
                Animation wait = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_right_large);
                mStatusImg.setBackgroundResource(R.drawable.voice_waiting);
                mStatusImg.startAnimation(wait);
                break;
            case STATUS_ERROR: {
                mRecordingLayout.setVisibility(View.GONE);
                mRecognizeErrorLayout.setVisibility(View.VISIBLE);
                mRecognizingLayout.setVisibility(View.GONE);
                mHandler.postDelayed(mCloseRunnable, 1000);
                break;
            }
        }
    }

    public void changeRadius(int radius) {
        // The value is passed unchanged to RecImageView.setVolume.
        mRecodingImg.setVolume(radius);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        onDialogClick.onClick();
    }

    public OnDialogClick getOnDialogClick() {
        return onDialogClick;
    }

    public void setOnDialogClick(OnDialogClick onDialogClick) {
        this.onDialogClick = onDialogClick;
    }
}
