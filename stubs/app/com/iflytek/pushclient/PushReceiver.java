// Stand-in for the iFlytek push SDK's receiver base (not served by any registry): turns the push
// broadcasts into callbacks. Extras: MESSAGE "ac", "msg" (byte[]); RECEIVE "method" (bind/unbind),
// "did", "nickAcc", "status"; notification.CLICK "ac", "title", "message", "param". DELETE is ignored.
package com.iflytek.pushclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE = "com.iflytek.pushclient.action.MESSAGE";
    public static final String ACTION_RECEIVE = "com.iflytek.pushclient.action.RECEIVE";
    public static final String ACTION_CLICK = "com.iflytek.pushclient.action.notification.CLICK";
    public static final String ACTION_DELETE = "com.iflytek.pushclient.action.notification.DELETE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_MESSAGE.equals(action)) {
            byte[] msg = intent.getByteArrayExtra("msg");
            if (msg == null) {
                String text = intent.getStringExtra("msg");
                msg = text == null ? new byte[0] : text.getBytes();
            }
            onMessage(context, intent.getStringExtra("ac"), msg);
        } else if (ACTION_RECEIVE.equals(action)) {
            String did = intent.getStringExtra("did");
            String nickAcc = intent.getStringExtra("nickAcc");
            int status = intent.getIntExtra("status", 0);
            if ("unbind".equals(intent.getStringExtra("method"))) {
                onUnBind(context, did, nickAcc, status);
            } else {
                onBind(context, did, nickAcc, status);
            }
        } else if (ACTION_CLICK.equals(action)) {
            onClickNotification(context, intent.getStringExtra("ac"), intent.getStringExtra("title"),
                    intent.getStringExtra("message"), intent.getStringExtra("param"));
        }
    }

    protected abstract void onBind(Context context, String did, String nickAcc, int status);

    protected abstract void onUnBind(Context context, String did, String nickAcc, int status);

    protected abstract void onMessage(Context context, String ac, byte[] msg);

    protected abstract void onClickNotification(Context context, String ac, String title, String message, String param);
}
