/*
 * Connects a manuscript-reading view to an IConnectPair link. In init it registers itself for data
 * and connection callbacks on the link. It then forwards connection events to the view and turns
 * incoming JSON replies that carry TTS state into manuscript beans for live display. Outgoing
 * commands go only while connected, and the single-argument form sends them to the device id
 * stored under lastUsedDevice in App preferences. unInit only detaches the listeners, while
 * disConnected also disconnects and uninitialises the link.
 */
package com.iflytek.itma.customer.ui.device.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.itma.android.connect.ManuScriptContentBean;
import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.customer.connect.IConnectPair;
import com.iflytek.itma.customer.connect.OnConnectionListener;
import com.iflytek.itma.customer.connect.OnDataReceivedListener;
import com.iflytek.itma.customer.connect.OnMessageSendListener;
import com.iflytek.itma.customer.connect.OnScanListener;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.device.deviceView.IBaseConnectView;
import com.iflytek.itma.customer.ui.device.deviceView.IManuScriptConnectView;
import com.iflytek.itma.customer.ui.my.bean.CommandBeanFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class ManuScriptPresenter implements IBaseConnectPresenter, OnDataReceivedListener, OnConnectionListener {

    /**
     * Held as the base view type so both setters can replace it; TTS state reaches the view only
     * when it also implements IManuScriptConnectView.
     */
    private IBaseConnectView mIBTConnectPairView;
    private Context    mContext;
    private IConnectPair mConnectPair;

    public ManuScriptPresenter(Context context, IManuScriptConnectView ibtConnectPairView, IConnectPair connectPair) {
        mContext = context;
        mIBTConnectPairView = ibtConnectPairView;
        mConnectPair = connectPair;
    }

    /**
     * Overload taking the narrower view type; Java picks it at compile time when the argument is
     * declared as IManuScriptConnectView, and it writes the same field as the interface setter.
     */
    public void setIBTConnectPairView(IManuScriptConnectView ibtConnectPairView) {
        this.mIBTConnectPairView = ibtConnectPairView;
    }

    @Override
    public void setIBTConnectPairView(IBaseConnectView ibtConnectPairView) {
        this.mIBTConnectPairView = ibtConnectPairView;
    }

    @Override
    public void init() {
        // The link is initialised before this presenter registers for its callbacks; unInit and
        // disConnected later remove these same two listeners.
        mConnectPair.init();
        mConnectPair.addOnDataReceivedListener(this);
        mConnectPair.addOnConnectionListener(this);
    }

    @Override
    public boolean isConnected() {
        // Delegates to the link; both sendCommand overloads check this before sending anything.
        return mConnectPair.isConnected();
    }

    /**
     * Only the text form of the message is used: empty text is ignored, and malformed JSON is
     * caught with its stack trace printed, so a bad reply never reaches the view.
     */
    @Override
    public void onDataReceived(byte[] receiveByte, String message) {
        LogUtils.d("message =" + message);

        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                // optString returns an empty string when the key is missing, so replies without a
                // commandId pass the device filter below; a commandId of A1 while lastUsedDevice
                // is B2 returns early.
                String commandId = jsonObject.optString("commandId");
                //非当前设备返回的字符串，不做处理
                if (!TextUtils.isEmpty(commandId) && !App.getApp().pu.getString("lastUsedDevice", "").equals(commandId)) {
                    return;
                }
                // Dispatches on commandName; of the names matched here, only the TTS state reply
                // leads to work for the view.
                if ("reply_cmd_name_play_tts".equals(jsonObject.optString("commandName"))
                        || "reply_cmd_name_pause_tts".equals(jsonObject.optString("commandName"))
                    || "reply_cmd_name_stop_tts".equals(jsonObject.optString("commandName"))) {
                } else if ("reply_cmd_name_state_tts".equals(jsonObject.optString("commandName"))) {
                    onReceiveTTSState(message);
                } else if ("reply_cmd_name_check_update".equals(jsonObject.optString("commandName"))) {
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * 主要用于支持语音朗读过程中获取到当前朗读的文本，实时显示
     */
    private void onReceiveTTSState(String message) {
        // With no view attached the state is only logged as an error; a view of the base type
        // alone receives nothing.
        if (mIBTConnectPairView == null) {
            LogUtils.e("mIBTConnectPairView can not be null!");
        } else {
            if (mIBTConnectPairView instanceof IManuScriptConnectView) {
                ManuScriptContentBean.ManuScriptBean manuScriptBean
                        = CommandBeanFactory.getInstance().parseManuScriptBean(message);
                ((IManuScriptConnectView)mIBTConnectPairView).onManuScriptState(manuScriptBean);
            }
        }
    }

    /**
     * Each connection callback logs the event and forwards it to the view, logging an error
     * instead when no view is attached.
     */
    @Override
    public void onDeviceDisconnected() {
        LogUtils.d("onDeviceDisconnected() called 当前连接已经断开");
        if (mIBTConnectPairView == null) {
            LogUtils.e("mIBTConnectPairView can not be null!");
        } else {
            mIBTConnectPairView.setDeviceDisconnected();
        }
    }

    @Override
    public void onDeviceConnectionFailed() {
        LogUtils.d("onDeviceConnectionFailed() called 连接失败");
        if (mIBTConnectPairView == null) {
            LogUtils.e("mIBTConnectPairView can not be null!");
        } else {
            mIBTConnectPairView.setDeviceConnectionFailed();
        }
    }

    @Override
    public void onDeviceConnected(String name, String address) {
        LogUtils.d("onDeviceConnected() called 连接成功 name = %s , address= %s", name, address);
        if (mIBTConnectPairView == null) {
            LogUtils.e("mIBTConnectPairView can not be null!");
        } else {
            mIBTConnectPairView.setDeviceConnected(name, address);
        }
    }

    @Override
    public void connectBTServer(String btmac) {
        if (mIBTConnectPairView != null) {
        }

        // The scan listener only logs scan completion, and scanned names and pair results are not
        // passed on; the outcome reaches the view through the connection callbacks registered in
        // init.
        mConnectPair.connect(btmac, new OnScanListener() {
            @Override
            public void onScanedDevice(String name) {

            }

            @Override
            public void onScanFinish() {
                LogUtils.d("onScanFinish() called");
            }

            @Override
            public void onPairResult(boolean success) {

            }
        });
    }

    @Override
    public void sendCommand(String message) {
        LogUtils.d("sendCommand() called with: message = [" + message + "]");
        if (isConnected()) {
            // The target is read at send time from the lastUsedDevice preference, with an empty
            // string as the default; success and failure are only logged, and nothing is sent
            // while disconnected.
            mConnectPair.sendMessage(App.getApp().pu.getString("lastUsedDevice", ""), message, new OnMessageSendListener() {
                @Override
                public void onMessageSendSuccess(String sendTo, String message) {
                    LogUtils.d("onMessageSendSuccess() called with: sendTo = [" + sendTo + "], message = [" + message + "]");
                }

                @Override
                public void onMessageSendFail(String sendTo, String message, int errorCode, String errorMsg) {
                    LogUtils.d("onMessageSendFail() called with: sendTo = [" + sendTo + "], message = [" + message + "], errorCode = [" + errorCode + "], errorMsg = [" + errorMsg + "]");
                }
            });
        } else {
            if (mIBTConnectPairView != null) {
            }
        }
    }

    @Override
    public void sendCommand(String sendTo, String command, OnMessageSendListener onMessageSendListener) {
        // Unlike the single-argument form, here the caller picks the recipient and receives the
        // send result; while disconnected nothing is sent and the listener is never called.
        if (isConnected()) {
            mConnectPair.sendMessage(sendTo, command, onMessageSendListener);
        }
    }

    @Override
    public void unInit() {
        // Only detaches this presenter's listeners and leaves the link initialised and connected.
        mConnectPair.removeOnDataReceivedListener(this);
        mConnectPair.removeOnConnectionListener(this);
    }

    @Override
    public void disConnected() {
        // The listeners are removed before disconnecting, so this presenter does not relay the
        // disconnect that follows; the link is then uninitialised as well.
        mConnectPair.removeOnDataReceivedListener(this);
        mConnectPair.removeOnConnectionListener(this);
        mConnectPair.disConnect();
        mConnectPair.unInit();
    }
}
