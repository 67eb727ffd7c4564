/*
 * Adds battery handling and detailed connection progress on top of ConnectPairPresenterImpl, for a
 * view implementing IConnectStateView. Incoming messages go through the parent's dispatch first,
 * then are checked for a battery reply. connect is overridden so that scanned devices, scan end
 * and pair results all reach this view.
 */
package com.iflytek.itma.customer.ui.my.presenter.impl;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.customer.connect.IConnectPair;
import com.iflytek.itma.customer.connect.OnScanListener;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.my.bean.CommandBeanFactory;
import com.iflytek.itma.customer.ui.my.view.IConnectStateView;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectStatePresenterImp extends ConnectPairPresenterImpl{
    /**
     * The same object as the parent's view, kept with the wider type. The parent's
     * setIBTConnectPairView does not update this field.
     */
    protected IConnectStateView mIConnectStateView;

    public ConnectStatePresenterImp(Context context, IConnectStateView ibtConnectPairView, IConnectPair connectPair) {
        super(context, ibtConnectPairView, connectPair);
        mIConnectStateView = ibtConnectPairView;
    }

    /**
     * 收到设备发来的消息(主动发的或者被动的)
     *
     * @param data          received data
     * @param message       received message
     */
    @Override
    public void onDataReceived(byte[] data, String message) {
        // The parent handles its command names first, so the message is parsed twice.
        super.onDataReceived(data, message);
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                String commandId = jsonObject.optString("commandId");
                // Unlike the parent, the battery reply is accepted when "commandId" is empty, or
                // when it equals the stored "lastUsedDevice" id. Any other id is ignored.
                if (TextUtils.isEmpty(commandId) || App.getApp().pu.getString("lastUsedDevice","").equals(commandId)) {
                    if ("reply_cmd_name_battery".equals(jsonObject.optString("commandName"))) {
                        onReceiveBatteryStateCMD(message);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void connect(String pair) {
        if (mIConnectStateView != null){

        }else {
            LogUtils.e("connect BT server view is null");
        }
        // Replaces the parent's scan listener. connectBTServer in the parent calls connect, so it
        // uses this one too.
        mConnectPair.connect(pair,new OnScanListener(){
            @Override
            public void onScanedDevice(String name) {
                LogUtils.d("onScanedDevice() called with: name = [" + name + "]");
                if(mIConnectStateView != null){
                    mIConnectStateView.setBTConnectingScanFinishState(name);
                }
            }
            @Override
            public void onScanFinish() {
                // The end of a scan both closes the dialog and reports the scan-failed state to
                // the view.
                if(mIConnectStateView != null){
                    mIConnectStateView.dissMissDialogDelay();
                }
                LogUtils.d("onScanFinish() called");
                if(mIConnectStateView != null){
                    mIConnectStateView.setBTConnectingScanFailState();
                }
            }


            @Override
            public void onPairResult(boolean pairSuccess) {
                LogUtils.d("onPairResult() called with: success = [" + pairSuccess + "]");
                if(mIConnectStateView != null){
                    // The pair result is forwarded as-is, including true.
                    mIConnectStateView.setBTConnectingPairFailState(pairSuccess);
                }
            }
        });
    }


    private void onReceiveBatteryStateCMD(String message) {
        if (mIConnectStateView == null) {
            LogUtils.e("mIBTConnectPairView can not be null!");
            return;
        }
        // The parsed battery level is passed to the view unchanged.
        int battery = CommandBeanFactory.getInstance().parseBatteryState(message);
        mIConnectStateView.setBatteryState(battery);
    }
}
