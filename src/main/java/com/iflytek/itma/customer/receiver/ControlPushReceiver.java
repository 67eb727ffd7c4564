/*
 * Receives push-service callbacks; bind, unbind and notification clicks are only logged. Each
 * message payload is read as a JSON object with event, result and sn fields. The two recognised
 * events are posted on the shared bus as event objects that carry result and sn, which the event
 * classes call imei. Other event values are ignored, and a malformed payload only has its stack
 * trace printed.
 */
package com.iflytek.itma.customer.receiver;

import android.content.Context;

import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.customer.utils.BusProvider;
import com.iflytek.pushclient.PushReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class ControlPushReceiver extends PushReceiver {

    @Override
    protected void onBind(Context context, String did, String nickAcc, int status) {
        LogUtils.i("ControlPushReceiver onBind " + context + "," + did + "," + nickAcc + "," + status);
    }

    @Override
    protected void onUnBind(Context context, String did, String nickAcc, int status) {
        LogUtils.i("ControlPushReceiver onUnBind " + context + "," + did + "," + nickAcc + "," + status);

    }

    @Override
    protected void onMessage(Context context, String ac, byte[] msg) {
        // Bytes are decoded with the platform default charset.
        String data = new String(msg);
        LogUtils.i("ControlPushReceiver xPush message=" + data);

        try {
            JSONObject jsonObject = new JSONObject(data);
            // All three keys are read before the event is checked, so a payload missing any of
            // them throws and nothing is posted, whatever its event.
            String event = jsonObject.getString("event");
            String result = jsonObject.getString("result");
            String sn = jsonObject.getString("sn");
            if (event.equals("connectWifi")) {
                BusProvider.getInstance().post(new ConnectWifiEvent(result, sn));
            } else if (event.equals("checkUpdate")) {
                BusProvider.getInstance().post(new CheckUpdateEvent(result, sn));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onClickNotification(Context context, String ac, String title, String message, String param) {
        LogUtils.i("ControlPushReceiver onClickNotification ");
    }

    /**
     * Shared base for the posted events; note the constructor takes result first and the device
     * value second.
     */
    public static class PostResultImeiEvent {
        private String imei;
        private String result;

        public PostResultImeiEvent(String result, String imei) {
            this.result = result;
            this.imei = imei;
        }

        public String getResult() {
            return result;
        }

        public String getImei() {
            return imei;
        }
    }

    /**
     * The subclasses add no fields, so bus subscribers tell the two events apart only by class.
     */
    public static class CheckUpdateEvent extends PostResultImeiEvent {

        public CheckUpdateEvent(String result, String imei) {
            super(result, imei);
        }
    }

    public static class ConnectWifiEvent extends PostResultImeiEvent {
        public ConnectWifiEvent(String result, String imei) {
            super(result, imei);
        }
    }


}
