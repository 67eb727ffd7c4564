/*
 * Screen that sets the device playback speed in five steps. The slider starts at the speedState
 * extra. On release it snaps to 0, 25, 50, 75 or 100, writes that value under device_play_speed,
 * plays a sample through IflytekTtsCloud and, if the presenter reports a connection, sends a
 * play-speed command to the device. While the sample plays, two animated images chosen for that
 * step run: they start from the playback onStart callback and stop and hide on onStop, or when the
 * slider is touched again. The activity serves as the presenter's IConnectStateView, but every
 * view callback is empty. The presenter is used only for isConnected and sendCommand.
 */
package com.iflytek.itma.customer.ui.my.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.iflytek.cloud.SpeechUtility;
import com.iflytek.itma.android.connect.CommandBeanFactory;
import com.iflytek.itma.android.msc.imsc.IMscEngine;
import com.iflytek.itma.android.msc.imsc.MscError;
import com.iflytek.itma.android.msc.imsc.PlayingCallBack;
import com.iflytek.itma.android.msc.imsc.publiccloud.IflytekTtsCloud;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.connect.bluetoothconnect.BluetoothConnectPairImp;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.my.bean.MachineStateBean;
import com.iflytek.itma.customer.ui.my.presenter.IConnectPairPresenter;
import com.iflytek.itma.customer.ui.my.presenter.impl.ConnectStatePresenterImp;
import com.iflytek.itma.customer.ui.my.view.IConnectStateView;
import com.iflytek.itma.customer.utils.LanguageUtil;

public class MyRateAdjustmentActivity extends BaseActivity implements IConnectStateView {

    private IMscEngine iMscEngine;
    private IConnectPairPresenter mConnectPairPresenter;
    /**
     * The voice images and their animations stay null until startAnim first runs, so every other
     * use checks them first.
     */
    private ImageView voice_left;
    private ImageView voice_right;
    private AnimationDrawable animLeft;
    private AnimationDrawable animRight;
    private IflytekTtsCloud iflytekTtsCloud;

    @Override
    public int getLayout() {
        return R.layout.my_rate_adjestment_activity;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();
        initEngine();
        // The presenter is created after initView. The release handler checks it for null and
        // sends commands only while it is connected.
        mConnectPairPresenter = new ConnectStatePresenterImp(this, this, BluetoothConnectPairImp.getInstance());
        mConnectPairPresenter.init();
    }

    /**
     * 初始化View
     */
    private void initView() {
        setTitle(getString(R.string.my_play_set_speed));
        SeekBar mPlaySpeedSeekBar = (SeekBar) findViewById(R.id.sb_my_play_speed);
        // The initial value is not snapped; snapping happens only on the first release.
        mPlaySpeedSeekBar.setProgress(getIntent().getExtras().getInt("speedState"));
        mPlaySpeedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 吸附到最近的档位：0、25、50、75、100
                int progress = seekBar.getProgress();
                // The int progress is compared with the midpoints between steps. For example, 12
                // snaps to 0, 13 to 25, 62 to 50, 63 to 75 and 88 to 100. A half value can never
                // occur, so no tie is possible.
                if (progress <= 12.5) {
                    seekBar.setProgress(0);
                } else if (progress <= 37.5 && progress > 12.5) {
                    seekBar.setProgress(25);
                } else if (progress <= 62.5 && progress > 37.5) {
                    seekBar.setProgress(50);
                } else if (progress <= 87.5 && progress > 62.5) {
                    seekBar.setProgress(75);
                } else {
                    seekBar.setProgress(100);
                }
                // The value is read back after snapping, so the stored, played and sent speeds are
                // always the same step.
                pu.putInt("device_play_speed", seekBar.getProgress());
                playExample(seekBar.getProgress());
                if (mConnectPairPresenter != null && mConnectPairPresenter.isConnected()) {
                    // Without a connection the step is only stored and played locally; no command
                    // is queued.
                    mConnectPairPresenter.sendCommand(CommandBeanFactory.getInstance().createPlaySpeed(seekBar.getProgress()));
                }
                Log.e("aaa", "progress:" + seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // A new touch stops the sample and both animations and hides the images, so the
                // next release starts from a clean state.
                if (iMscEngine != null && iMscEngine.isRunning()) {
                    iMscEngine.stopTts();
                }
                if (animRight != null && animRight.isRunning()) {
                    animRight.stop();
                    // animLeft is set together with animRight in startAnim, so it is not null
                    // whenever animRight is.
                    animLeft.stop();
                }
                if (voice_right != null && voice_left != null) {
                    voice_right.setVisibility(View.GONE);
                    voice_left.setVisibility(View.GONE);
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {


            }
        });
    }

    @Override
    public void OnViewClick(View v) {

    }

    /**
     * 初始化合成引擎
     */
    private void initEngine() {
        iMscEngine = App.getApp().sMscEngine;
        iMscEngine.initEngine(getApplicationContext());
        // The speech SDK utility is created with an app id before IflytekTtsCloud is constructed.
        SpeechUtility.createUtility(this, "appid=" + "YOUR_APP_ID");
        iflytekTtsCloud = new IflytekTtsCloud(this);
    }

    private void startAnim(int progress) {
        // The images are looked up again on each call. Any progress other than 0, 25, 50 or 75
        // uses the drawables for 100.
        voice_right = (ImageView) findViewById(R.id.voice_right);
        voice_left = (ImageView) findViewById(R.id.voice_left);
        voice_right.setVisibility(View.VISIBLE);
        voice_left.setVisibility(View.VISIBLE);
        if (progress == 0) {
            voice_left.setBackgroundResource(R.drawable.voice_speed_change_left_0);
            voice_right.setBackgroundResource(R.drawable.voice_speed_change_right_0);
        } else if (progress == 25) {
            voice_left.setBackgroundResource(R.drawable.voice_speed_change_left_25);
            voice_right.setBackgroundResource(R.drawable.voice_speed_change_right_25);
        } else if (progress == 50) {
            voice_left.setBackgroundResource(R.drawable.voice_speed_change_left_50);
            voice_right.setBackgroundResource(R.drawable.voice_speed_change_right_50);
        } else if (progress == 75) {
            voice_left.setBackgroundResource(R.drawable.voice_speed_change_left_75);
            voice_right.setBackgroundResource(R.drawable.voice_speed_change_right_75);
        } else {
            voice_left.setBackgroundResource(R.drawable.voice_speed_change_left_100);
            voice_right.setBackgroundResource(R.drawable.voice_speed_change_right_100);
        }
        // Each background must be an AnimationDrawable, or these casts throw ClassCastException.
        animLeft = (AnimationDrawable) voice_left.getBackground();
        animRight = (AnimationDrawable) voice_right.getBackground();
        // start has no effect on an AnimationDrawable that is already running, so both are stopped
        // first to restart from the first frame.
        if (animRight.isRunning()) {
            animRight.stop();
            animLeft.stop();
        }
        animRight.start();
        animLeft.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (iMscEngine != null) {
            iMscEngine.stopTts();
        }
    }

    /**
     * 播放示例语句
     */
    private void playExample(final int progress) {
        // Playback needs both objects: iMscEngine is only stopped here, and the sample itself is
        // spoken by iflytekTtsCloud.
        if (iMscEngine != null && iflytekTtsCloud != null) {
            if (iMscEngine.isRunning()) {
                iMscEngine.stopTts();
            }

            // The language is chosen by the text itself. If LanguageUtil finds Chinese characters
            // the tag is "cn", otherwise "en". This tag differs from the "zh" used by the
            // play-settings screen.
            String language = "en";
            if (LanguageUtil.isContainsChinese(getString(R.string.my_play_sample_text))) {
                language = "cn";
            }
            iflytekTtsCloud.playExample(getString(R.string.my_play_sample_text), language);
            iflytekTtsCloud.setOnPlayingCallBack(new PlayingCallBack() {
                @Override
                public void onStart() {

                    // progress is captured as final, so the animation matches the snapped step
                    // that was played.
                    startAnim(progress);
                    Log.e("aaa", "start");
                }

                @Override
                public void onVolumeChange(int volume) {
                    Log.e("aaa", "volume:" + volume);
                }

                @Override
                public void onStop(MscError mscError) {
                    Log.e("aaa", "播放停止");
                    // Animations are stopped and images hidden whatever mscError holds, so a
                    // failed playback also clears the display.
                    if (animLeft != null && animLeft.isRunning()) {
                        animLeft.stop();
                    }
                    if (animRight != null && animRight.isRunning()) {
                        animRight.stop();
                    }
                    if (voice_left != null) {
                        voice_left.setVisibility(View.GONE);
                    }
                    if (voice_right != null) {
                        voice_right.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * The connection-state callbacks below are empty, so device events such as disconnection or a
     * speed report from the device do not change this screen.
     */
    @Override
    public void setBatteryState(int battery) {

    }

    @Override
    public void setBTConnectingScanFinishState(String address) {

    }

    @Override
    public void setBTConnectingScanFailState() {

    }

    @Override
    public void setBTConnectingPairFailState(boolean first) {

    }

    @Override
    public void setLockState(boolean lockState) {

    }

    @Override
    public void setWifiState(int wifiState, String DeviceNetworkinfo, String DeviceNetworkPwd, int WifiEncryptionType, boolean mIsConfigSuccessed, String WifiResultName) {

    }

    @Override
    public void setUpdateState(boolean updateState, boolean needUpdate, int curVersion, int updateVersion, String updateTitle, String updateInfo) {

    }

    @Override
    public void setUpdatingState(int updateProgress, boolean needUpdate, int updateVersion, int updateFailErrorCode) {

    }

    @Override
    public void setDeviceDisconnected() {

    }

    @Override
    public void setDeviceConnectionFailed() {

    }

    @Override
    public void setDeviceConnected(String type, String mac) {

    }

    @Override
    public void setLanguageState(String language) {

    }

    @Override
    public void setVoiceState(String name) {

    }

    @Override
    public void checkOutlinePackage(MachineStateBean machineStateBean) {

    }

    @Override
    public void checkOutlinePackageDownloadSuccess(Integer resultOfDownload) {

    }

    @Override
    public void setOutlinePackageDownloadProgress(Integer progress) {

    }

    @Override
    public void setSpeedState(int speed) {

    }

    @Override
    public void setOnlineOrOfflineState(String mode) {

    }

    @Override
    public void setLanguages(String languages) {

    }
}
