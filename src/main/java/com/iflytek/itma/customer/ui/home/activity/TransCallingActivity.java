/*
 * Runs the screen shown while a human-interpreter call waits and then talks. On creation it starts
 * a one-second tick on timeHandler, loops a waiting tone, registers a push receiver and asks the
 * server to place the call. Push messages drive the state: a channel name switches to talking
 * through onCalling, while hangUp and the timeout paths stop the tone and ticks, report to the
 * server and close the screen, either by delayed handler messages or through the feedback dialog.
 * recLen is shared by the tick, the talk-time display and the hang-up report, and hasJoin selects
 * between waiting and talking behaviour.
 */
package com.iflytek.itma.customer.ui.home.activity;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.android.net.CallBack;
import com.iflytek.itma.android.net.NetResponse;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.protocol.ApiRequestUtils;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.home.bean.TransHumanRequestResultBean;
import com.iflytek.itma.customer.ui.home.custom.FeedBackDialog;
import com.iflytek.itma.customer.utils.Tools;
import com.iflytek.pushclient.PushReceiver;

public class TransCallingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private static final String PUSH_CLICK = "com.iflytek.pushclient.action.notification.CLICK";
    private static final String PUSH_RECEIVE = "com.iflytek.pushclient.action.RECEIVE";
    private static final String PUSH_MESSAGE = "com.iflytek.pushclient.action.MESSAGE";
    private static final String PUSH_DELETE = "com.iflytek.pushclient.action.notification.DELETE";
    private BaseActivity mContext;

    private CheckBox cb_trans_calling_hands_free;
    private CheckBox cb_trans_calling_mute;
    private TextView tv_trans_calling_title;
    private TextView tv_trans_calling_waitting;
    private TextView tv_trans_calling_hands_free_text;
    private TextView tv_trans_calling_mute_text;

    /**
     * Seconds counted by the tick: waiting time until onCalling resets it to 0, then talk time
     * that hangUp reports to the server.
     */
    private int recLen = 0;
    /**
     * Set once an interpreter's channel arrives; after that, ticks only update the display and a
     * normal hang-up shows feedback instead of closing at once.
     */
    private boolean hasJoin = false;
    /**
     * Guards the talk-time report, so a second hang-up (for example a push arriving after the
     * button press) does not send transHangup again.
     */
    private boolean hasReportHangUp = false;
    private LCCallPushReceiver localReceiver;
    private MediaPlayer mWaitPlayer;
    private FeedBackDialog feedBackDialog;

    @Override
    public int getLayout() {
        return R.layout.trans_activity_calling;
    }

    // 1: 每秒计时, 2: 提示无翻译官应答, 3: 关闭页面
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // Each tick adds one second and, unless the wait has hit its limit, queues the
                    // next tick, so ticking goes on until stopTimer clears the queue.
                    recLen++;
                    if (hasJoin) {
                        tv_trans_calling_waitting.setText(getString(R.string.trans_calling_coll_time) + Tools.getNextSecond(recLen));
                    } else {
                        // Without an answer the wait lasts 61 ticks: recLen reaches 61 about a
                        // minute in, and the break skips startTimer, so ticking ends here.
                        if (recLen > 60) {
                            hangUpByTimeOut();
                            break;
                        }
                    }
                    startTimer();
                    break;
                }
                case 2: {
                    tv_trans_calling_title.setText(R.string.trans_calling_havent_interpreter);
                    tv_trans_calling_waitting.setText("");
                    break;
                }
                case 3: {
                    // Posted with a delay by the hang-up paths, so the no-interpreter text stays
                    // visible for a while before the screen closes.
                    finish();
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        mContext = this;
        initView();
        startTimer();
        startDuDu();
        // The receiver is registered before initData sends the call request, so a push answering
        // that request is already handled.
        registerReceiver();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopTimer must run before the handler is nulled because it dereferences timeHandler; the
        // null then marks the screen as gone for the 1014 check in initData.
        stopTimer();
        timeHandler = null;
        stopDudu();
        unRegisterReceiver();
    }

    private void startTimer() {
        // One-shot message; the tick re-arms itself in handleMessage.
        timeHandler.sendEmptyMessageDelayed(1, 1000);
    }

    private void stopTimer() {
        // The null token removes every pending message, including queued no-interpreter text and
        // close messages, not only ticks.
        timeHandler.removeCallbacksAndMessages(null);
    }

    private void initView() {
        this.tv_trans_calling_title = (TextView) findViewById(R.id.tv_trans_calling_title);
        this.tv_trans_calling_waitting = (TextView) findViewById(R.id.tv_trans_calling_waitting);
        this.tv_trans_calling_hands_free_text = (TextView) findViewById(R.id.tv_trans_calling_hands_free_text);
        this.tv_trans_calling_mute_text = (TextView) findViewById(R.id.tv_trans_calling_mute_text);
        this.cb_trans_calling_hands_free = (CheckBox) findViewById(R.id.cb_trans_calling_hands_free);
        this.cb_trans_calling_mute = (CheckBox) findViewById(R.id.cb_trans_calling_mute);
        this.setViewClick(R.id.rl_trans_calling_hands_free);
        this.setViewClick(R.id.rl_trans_calling_mute);
        this.setViewClick(R.id.trans_humen_call_hang_up);
        this.cb_trans_calling_hands_free.setOnCheckedChangeListener(this);
        this.cb_trans_calling_mute.setOnCheckedChangeListener(this);
    }

    private void startDuDu() {
        try {
            // The looping tone plays until stopDudu runs, which happens when an interpreter joins,
            // on hang-up or on destroy.
            mWaitPlayer = MediaPlayer.create(this, R.raw.du);
            mWaitPlayer.setLooping(true);
            mWaitPlayer.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void stopDudu() {
        // A player is stopped and released only while it is still playing; clearing the field
        // makes later calls do nothing.
        if (mWaitPlayer != null && mWaitPlayer.isPlaying()) {
            mWaitPlayer.stop();
            mWaitPlayer.release();
            mWaitPlayer = null;
        }
    }

    private void registerReceiver() {
        localReceiver = new LCCallPushReceiver();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(PUSH_MESSAGE);
        iFilter.addAction(PUSH_RECEIVE);
        iFilter.addAction(PUSH_CLICK);
        iFilter.addAction(PUSH_DELETE);
        // Registered on this activity, so pushes are handled only while the screen lives;
        // onDestroy unregisters it.
        registerReceiver(localReceiver, iFilter);
    }

    private void unRegisterReceiver() {
        unregisterReceiver(localReceiver);
    }

    private void initData() {
        ApiRequestUtils.transCallup(new CallBack<NetResponse<TransHumanRequestResultBean>>() {
            @Override
            public void onSuccess(NetResponse<TransHumanRequestResultBean> response) {
                if (response != null) {
                    TransHumanRequestResultBean data = response.getData();
                }
            }

            @Override
            public void onResponseDateFailure(NetResponse<TransHumanRequestResultBean> baseResponse) {
                super.onResponseDateFailure(baseResponse);
                // Code 1014 ends the attempt as unanswered; the null check skips this once
                // onDestroy has cleared the handler that hangUp posts to.
                if ("1014".equals(baseResponse.getCode()) && timeHandler != null) {
                    hangUp(true);
                }
            }
        });
    }

    public void onCalling(String channel) {
        // Resetting to 0 and clearing the queue before startTimer leaves exactly one tick chain,
        // which now counts talk time instead of wait time.
        recLen = 0;
        stopTimer();
        startTimer();
        stopDudu();
        tv_trans_calling_title.setText(channel + getString(R.string.trans_calling_interpreter));
        // While talking, the screen stays on and the volume keys adjust the voice-call stream;
        // hangUp clears the keep-on flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        this.hasJoin = true;
    }

    /**
     * isTimerOut true means nobody answered. False is a normal hang-up: if joined, report recLen
     * seconds and ask for feedback; otherwise report the hang-up and close.
     */
    public void hangUp(boolean isTimerOut) {
        this.stopDudu();
        this.stopTimer();
        // Unanswered path: stopTimer has already emptied the queue, so the no-interpreter text
        // appears at 3 s and the screen closes at 6 s.
        if (isTimerOut) {
            timeHandler.sendEmptyMessageDelayed(2, 3000);
            timeHandler.sendEmptyMessageDelayed(3, 6000);
        } else {
            // A joined call stays open behind the feedback dialog, and either of the dialog's
            // buttons finishes the activity.
            if (this.hasJoin) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                showFeedBackDialog();
                // 调用结束接口
                if (!hasReportHangUp) {
                    hasReportHangUp = true;
                    ApiRequestUtils.transHangup(recLen, new CallBack<Object>() {
                        @Override
                        public void onSuccess(Object response) {
                            // 挂断成功
                        }
                    });
                }
            } else {
                // the request still waits for an interpreter; no time was talked
                ApiRequestUtils.transHangup(0, new CallBack<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                    }
                });
                this.finish();
            }
        }
    }

    private void hangUpByTimeOut() {
        this.stopDudu();
        this.stopTimer();
        ApiRequestUtils.transHangupUnCallingTimeOut(new CallBack<Object>() {
            @Override
            public void onSuccess(Object response) {
                // 无应答挂断成功
            }
        });
        // Unlike hangUp(true), the text shows at once and a separate no-answer request is sent;
        // the close still follows at 6 s.
        timeHandler.sendEmptyMessage(2);
        timeHandler.sendEmptyMessageDelayed(3, 6000);
    }

    private void showFeedBackDialog() {
        // The dialog is created once and reused; the isShowing check stops a second hang-up from
        // opening it again.
        if (feedBackDialog == null) {
            feedBackDialog = new FeedBackDialog(this);
        }
        if (!feedBackDialog.isShowing()) {
            feedBackDialog.showEvaluationDialog(new FeedBackDialog.IFeedBackCallBack() {
                @Override
                public void onDissmissClick() {
                    feedBackDialog.disMissDialog();
                    TransCallingActivity.this.finish();
                }

                @Override
                public void onConfirmClick(int rating, String suggest) {
                    // 提交反馈
                    ApiRequestUtils.transFeedback(rating, suggest, new CallBack<Object>() {
                        @Override
                        public void onSuccess(Object response) {
                        }
                    });
                    // The screen closes right after the feedback is sent, without waiting for the
                    // request's result.
                    TransCallingActivity.this.finish();
                }
            });
        }
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.rl_trans_calling_hands_free:
                // Tapping the surrounding row toggles the checkbox, which then fires
                // onCheckedChanged.
                cb_trans_calling_hands_free.setChecked(!cb_trans_calling_hands_free.isChecked());
                break;
            case R.id.trans_humen_call_hang_up:
                hangUp(false);
                break;
            case R.id.rl_trans_calling_mute:
                cb_trans_calling_mute.setChecked(!cb_trans_calling_mute.isChecked());
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed, so the call can end only through the hang-up button or a
            // push.
            Toast.makeText(this, R.string.trans_calling_please_press_hangup, Toast.LENGTH_SHORT).show();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    public class LCCallPushReceiver extends PushReceiver {

        @Override
        protected void onBind(Context arg0, String arg1, String arg2, int arg3) {

        }

        @Override
        protected void onClickNotification(Context arg0, String arg1, String arg2, String arg3, String arg4) {

        }

        @Override
        protected void onMessage(Context arg0, String arg1, byte[] arg2) {
            // The payload is decoded with the platform default charset and compared as plain text.
            String content = new String(arg2);
            if (content.equals("hangUp")) {
                hangUp(false);
            } else if (content.equals("refuse") || content.equals("timeOut")) {
                hangUp(true);
            }
            else if(content.equals("hasReq")){
                showToast("当前手机已注册成为翻译官,请退出翻译官登陆之后尝试");
                return;
            } else {
                // 其余消息内容为接通的翻译官频道
                onCalling(content);
            }
            LogUtils.i("收到xpush的推送-------" + content);
        }

        @Override
        protected void onUnBind(Context arg0, String arg1, String arg2, int arg3) {

        }

    }

}
