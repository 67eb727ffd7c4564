/*
 * Shows a translator machine's current firmware version and the available update, then drives the
 * update over Bluetooth. The version numbers, update text and the machine's Bluetooth address come
 * from the launching intent's extras and are written into the views once. Each resume rebuilds the
 * connect-pair presenter and connects to that address when no link exists yet. Pressing the update
 * button asks the presenter to send the update command, and progress comes back through
 * setUpdatingState, which drives a progress dialog and then a message dialog. Confirming any
 * message dialog finishes the activity.
 */
package com.iflytek.itma.customer.ui.my.activity;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.iflytek.itma.android.connect.bluetoothmanager.BluetoothManagers;
import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.connect.bluetoothconnect.BluetoothConnectPairImp;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.my.bean.MachineStateBean;
import com.iflytek.itma.customer.ui.my.presenter.IConnectPairPresenter;
import com.iflytek.itma.customer.ui.my.presenter.impl.ConnectPairPresenterImpl;
import com.iflytek.itma.customer.ui.my.view.IBTConnectPairView;
import com.iflytek.itma.customer.widget.CustomDialog;

/**
 * <p/>
 * 我的--->翻译机设置--->检查升级详情
 */
public class MyTransMachineUpdateInfoActivity extends BaseActivity implements IBTConnectPairView {

    private int currentVersion;
    private int updateVersion;
    private String updateTitle;
    private String updateInfo;
    /**
     * Bluetooth address of the machine to connect to; when it is empty, null or the literal text
     * "null", createBtConnect makes no connection attempt.
     */
    private String mMachineBmac;
    private TextView mTvMyTransMachineUpdateTitle;
    private TextView mTvMyTransMachineUpdateInfo;
    private Button mBtMyTransMachineUpdate;
    private TextView mTvMyTransMachineUpdateState;
    /**
     * Null until createBtConnect runs with Bluetooth enabled, and replaced by a fresh instance on
     * every such run.
     */
    private IConnectPairPresenter mConnectPairPresenter;
    //升级进度提示条
    private Dialog dialog;
    /**
     * Created on first use and reused for every success, failure or disconnect message.
     */
    private CustomDialog mCustomDialog;
    /**
     * Progress layout inflated once by showUpdateProgressDialog; tvContent and
     * pbMyTransMachineUpdateProgress are looked up from it at that moment and kept.
     */
    private View mUpdateView;
    private TextView tvContent;
    private ProgressBar pbMyTransMachineUpdateProgress;
    private PendingIntent resultPendingIntent;
    private Notification notification;
    private NotificationManager notificationManager;
    //自定义通知条
    private RemoteViews contentView;

    @Override
    public int getLayout() {
        return R.layout.my_trans_machine_update_activity;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initDate();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so coming back to this screen with Bluetooth
        // on sets up the presenter and connection again; false means a disabled adapter is only
        // logged and the user is not prompted.
        createBtConnect(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * 连接翻译机
     *
     * @param mandatory 是否强制进行蓝牙连接（打开蓝牙功能）
     */
    private synchronized void createBtConnect(boolean mandatory) {
        LogUtils.d("createBtConnect() called");
        // Bluetooth off plus mandatory opens the system enable prompt under REQUEST_ENABLE_BT.
        // Bluetooth off without mandatory only logs, so mConnectPairPresenter stays as it was and
        // may still be null.
        if (!BluetoothConnectPairImp.getInstance().getBluetoothSPP().isBluetoothEnabled()
                && mandatory) {
            Intent intent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, BluetoothManagers.REQUEST_ENABLE_BT);
        } else if (!BluetoothConnectPairImp.getInstance().getBluetoothSPP().isBluetoothEnabled()) {
            LogUtils.e("bluetooth Permissions failed");
        } else {
            // A new presenter is built and initialised on each call, so the one from an earlier
            // resume is replaced rather than reused.
            mConnectPairPresenter = new ConnectPairPresenterImpl(this, this, BluetoothConnectPairImp.getInstance());
            mConnectPairPresenter.init();

            // Stops here when a link already exists or there is no usable address; for example, an
            // intent without "bmac" leaves mMachineBmac null, so nothing is connected.
            if (mConnectPairPresenter.isConnected() || TextUtils.isEmpty(mMachineBmac) || "null".equals(mMachineBmac)) {
                return;
            }
            mConnectPairPresenter.connect(mMachineBmac);
        }
    }

    private void initDate() {
        // Bundle.getInt yields 0 and getString yields null for keys the caller did not set, so
        // missing versions show up as 0 in the formatted title and button texts.
        Bundle extras = getIntent().getExtras();
        currentVersion = extras.getInt("currentVersion");
        updateVersion = extras.getInt("updateVersion");
        updateTitle = extras.getString("updateTitle");
        updateInfo = extras.getString("updateInfo");
        mMachineBmac = extras.getString("bmac");
    }

    private void initView() {

        setTitle(getString(R.string.my_trans_machine_update_app));
        mTvMyTransMachineUpdateTitle = (TextView) findViewById(R.id.tv_my_trans_machine_update_title);
        mTvMyTransMachineUpdateInfo = (TextView) findViewById(R.id.tv_my_trans_machine_update_info);
        mBtMyTransMachineUpdate = (Button) findViewById(R.id.bt_my_trans_machine_update);
        mTvMyTransMachineUpdateState = (TextView) findViewById(R.id.tv_my_trans_machine_update_state);
        mTvMyTransMachineUpdateState.setText(R.string.my_trans_machine_checked_update);

        // currentVersion is formatted into the heading and updateVersion into the button label,
        // while the update text itself is shown unformatted.
        String updateTitle = String.format(getString(R.string.my_trans_machine_update_versionname_title), currentVersion);
        String updateBtn = String.format(getString(R.string.my_trans_machine_update_btn), updateVersion);
        mTvMyTransMachineUpdateTitle.setText(updateTitle);
        mBtMyTransMachineUpdate.setText(updateBtn);
        mTvMyTransMachineUpdateInfo.setText(updateInfo);

        setViewClick(R.id.bt_my_trans_machine_update);
    }

    /**
     * 更新成功、更新失败或蓝牙连接断开的提示对话框
     */
    private void showUpdateInfoDialog(String updateInfo) {
        if (mCustomDialog == null) {
            mCustomDialog = new CustomDialog(this);
        }
        // Whatever the message is, the single confirm button closes this activity.
        mCustomDialog.showSingleButtonDialog(updateInfo, getString(R.string.dialog_confirm), new CustomDialog.SingleButtonDialogListener() {
            @Override
            public void onConfirmClick() {
                finish();
            }
        });
    }

    @Override
    public void setWifiState(int wifiState, String SSID, String password, int cipherType, boolean isReplyCmd, String wifiStateDescription) {

    }

    @Override
    public void setLockState(boolean lockState) {
        LogUtils.d("setLockState() called with: lockState = [" + lockState + "]");
    }

    @Override
    public void setVoiceState(String voiceState) {

    }

    @Override
    public void setOnlineOrOfflineState(String recognitionMode) {

    }

    /**
     * The earlier message and the progress dialog are closed first, so only the disconnect message
     * remains, and confirming it leaves the screen.
     */
    @Override
    public void setDeviceDisconnected() {
        if (mCustomDialog != null) {
            mCustomDialog.dismissDialog();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        showUpdateInfoDialog(getString(R.string.bluetooth_disconnect));
    }

    @Override
    public void setDeviceConnected(String deviceName, String bmac) {

    }

    @Override
    public void setDeviceConnectionFailed() {

    }

    @Override
    public void setLanguages(String languages) {
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.bt_my_trans_machine_update:
                // Until a resume has found Bluetooth enabled there is no presenter, so a click
                // does nothing.
                if (mConnectPairPresenter != null) {
                    mConnectPairPresenter.sendUpdateCommand();
                }
                break;
        }
    }

    @Override
    public void setUpdateState(boolean isSuccessQueryUpdate, boolean isHaveUpdate,
                               int currentVersion, int availVersion, String updateTitle,
                               String updateInfo) {
    }

    /**
     * Each progress report first refreshes the progress dialog, which also creates it, so the
     * dismiss calls below always have a dialog. At 100 percent the dialog closes, the success
     * message appears, the update button is hidden and the state line says the version is current.
     * A non-zero errorCode shows the failure message at any percent; for example, precent 40 with
     * errorCode 3 still draws 40% and then closes the progress dialog behind the failure message.
     */
    @Override
    public void setUpdatingState(int precent, boolean updating, int version, int errorCode) {

        showUpdateProgressDialog(precent);
        if (precent == 100) {
            dialog.dismiss();
            showUpdateInfoDialog(getString(R.string.update_success));
            mBtMyTransMachineUpdate.setVisibility(View.GONE);
            mTvMyTransMachineUpdateState.setText(R.string.current_is_new);
        }

        if (errorCode != 0) {
            showUpdateInfoDialog(getString(R.string.update_fail));
            dialog.dismiss();
        }

    }

    /**
     * Lazily builds one Dialog and one inflated progress view and reuses both for the whole
     * update. Each call writes the percent into the label and the bar, so 42 gives "42%" and bar
     * progress 42, and it shows the dialog only when it is hidden.
     */
    public void showUpdateProgressDialog(int percent) {

        if (dialog == null) {
            dialog = new Dialog(this, R.style.trans_calling_feedback_dialog);
            dialog.setCanceledOnTouchOutside(true);
            // Back is consumed with a please-wait toast, so the key cannot close the dialog during
            // the update; other keys return false and fall through. A touch outside the dialog
            // still cancels it.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean handled = false;
                    if (KeyEvent.KEYCODE_BACK == keyCode) {
                        showToast(getString(R.string.my_trans_updating_please_waiting));
                        handled = true;
                    }
                    return handled;
                }
            });
        }
        if (mUpdateView == null) {
            mUpdateView = View.inflate(this, R.layout.custom_dialog_progress_percent, null);
            tvContent = (TextView) mUpdateView.findViewById(R.id.tv_content);
            pbMyTransMachineUpdateProgress = (ProgressBar) mUpdateView.findViewById(R.id.pb_my_trans_machine_update_progress);
        }

        if (tvContent != null && pbMyTransMachineUpdateProgress != null) {
            tvContent.setText(percent + "%");
            pbMyTransMachineUpdateProgress.setProgress(percent);
        }

        dialog.setContentView(mUpdateView);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


    /**
     * Builds a custom notification whose bar has a maximum of 100 and shows precent, so 30 gives
     * "30%". The layout resource id also serves as the notification id, so repeated calls replace
     * one notification instead of stacking new ones.
     */
    private void createNotification(int precent) {
        contentView = new RemoteViews(getPackageName(), R.layout.view_custom_notification);
        contentView.setTextViewText(R.id.tv_title, "正在下载");
        contentView.setTextViewText(R.id.tv_percentage, precent + "%");
        contentView.setProgressBar(R.id.pb_progress, 100, precent, false);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle("正在下载")
                        .setContentText("下载中...")
                        .setContent(contentView);

        notification = mBuilder.build();

        // The tap target reopens this activity with a clickPendingIntent extra;
        // FLAG_UPDATE_CURRENT lets a later call overwrite the extras of an existing matching
        // PendingIntent.
        Intent resultIntent = new Intent(this, MyTransMachineUpdateInfoActivity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        resultIntent.putExtra("clickPendingIntent", true);
        resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(R.layout.view_custom_notification, notification);
    }

    @Override
    public void setSpeedState(int speedState) {

    }

    @Override
    public void setLanguageState(String languageState) {

    }

    @Override
    public void checkOutlinePackageDownloadSuccess(Integer state) {

    }

    @Override
    public void setOutlinePackageDownloadProgress(Integer progress) {

    }

    @Override
    public void checkOutlinePackage(MachineStateBean machineStateBean) {

    }
}
