/*
 * Keeps one process-wide network pairing channel that implements IConnectPair: it holds the data
 * and connection listener lists, a public connected flag and a map that disConnect clears. connect
 * records the target in mPairSn and goes through checkUserIsOnline, which builds a machine-state
 * command with CommandBeanFactory and hands it to sendMessage. The isRetry flag is set by reTry
 * and cleared by runnable after it tries login while the network is up.
 */
package com.iflytek.itma.android.connect.netconnect;

import android.text.TextUtils;

import com.iflytek.itma.android.connect.CommandBeanFactory;
import com.iflytek.itma.android.connect.IConnectPair;
import com.iflytek.itma.android.connect.OnConnectionListener;
import com.iflytek.itma.android.connect.OnDataReceivedListener;
import com.iflytek.itma.android.connect.OnMessageSendListener;
import com.iflytek.itma.android.connect.OnScanListener;
import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.android.utils.GlobalConfig;
import com.iflytek.itma.android.utils.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NetConnectPairImpl implements IConnectPair {
    private static final String TAG = "NetConnectPairImpl";
    /**
     * Volatile, so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile NetConnectPairImpl mNetConnectPair = null;

    private OnDataReceivedListener mOnDataReceivedListener;
    private boolean lastIsonLine;//上一次的状态；

    private OnConnectionListener mOnConnectionListener;
    private boolean isRetry = false;

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Tries login only when NetUtil reports a network, then clears isRetry either way so
            // that reTry can arm it again.
            if (NetUtil.isConnected(GlobalConfig.getAppContext())) {
                login();
            }
            isRetry = false;
        }
    };
    private PostRunnableMessage runPostMessage = new PostRunnableMessage() {

        @Override
        public void run() {

        }
    };
    private String mPairSn;
    /**
     * Cleared together with isConnected in disConnect.
     */
    HashMap<String,Boolean> mHashMap = new HashMap<>();
    public boolean isConnected = false;

    private NetConnectPairImpl() {
    }

    public static NetConnectPairImpl getInstance() {
        // The unlocked first check avoids synchronizing after creation; the second check inside
        // the lock stops two threads from both creating an instance.
        if (mNetConnectPair == null) {
            synchronized (NetConnectPairImpl.class) {
                if (mNetConnectPair == null) {
                    mNetConnectPair = new NetConnectPairImpl();
                }
            }
        }
        return mNetConnectPair;
    }

    @Override
    public void init() {
    }

    public boolean isConnect(String userId) {
        // userId does not affect the result; this reports the same flag as isConnected().
        return isConnected;
    }

    @Override
    public void sendMessage(String sendTo, String msg, OnMessageSendListener listener) {
    }

    public interface OnOfflineDataReceivedListener {
        void onOfflineDataReceived(String msg, long timestamp);
    }

    private OnOfflineDataReceivedListener mOnOfflineDataReceivedListener;

    public void setOnDataReceivedListener(OnDataReceivedListener listener) {
        // Adds rather than replaces, so listeners from repeated calls all stay registered; null
        // and duplicates are ignored.
        addOnDataReceivedListener(listener);
    }

    public void setOnConnectionListener(OnConnectionListener listener) {
        // Also adds, but connection listeners are not checked for null or duplicates, so a
        // listener added twice is notified twice; the loops in checkUserIsOnline skip nulls.
        addOnConnectionListener(listener);
    }

    public void setOnOfflineMsgReceivedListener(OnOfflineDataReceivedListener listener) {
        // Unlike the other setters, this is a single slot: a new listener replaces the old one.
        this.mOnOfflineDataReceivedListener = listener;
    }

    public interface OnCheckUserIsOnline {
        void onUserOnlineState(boolean isOnline);
    }

    private List<OnDataReceivedListener> mOnDataReceivedListeners = new ArrayList<>();

    @Override
    public void removeOnDataReceivedListener(OnDataReceivedListener l) {
        if (l != null) {
            mOnDataReceivedListeners.remove(l);
        }
    }

    @Override
    public void addOnDataReceivedListener(OnDataReceivedListener l) {
        if (l != null && !mOnDataReceivedListeners.contains(l)) {
            mOnDataReceivedListeners.add(l);
        }
    }

    private List<OnConnectionListener> mOnConnectionListeners = new ArrayList<>();

    @Override
    public void addOnConnectionListener(OnConnectionListener l) {
        if (mOnConnectionListeners != null) mOnConnectionListeners.add(l);
    }

    @Override
    public void removeOnConnectionListener(OnConnectionListener l) {
        if (mOnConnectionListeners != null) mOnConnectionListeners.remove(l);
    }

    @Override
    public void disConnect() {

        mHashMap.clear();
        isConnected = false;
    }

    @Override
    public boolean isConnected() {
        return isConnected;
    }

    @Override
    public void unInit() {

    }

    public void destory() {

    }

    public void login() {

    }

    /**
     * The listener l is not used here. This sends a machine-state command with an empty master and
     * no send listener.
     */
    public void checkUserIsOnline(final String userId,final OnConnectionListener l) {
        String master = "";
        sendMessage(userId, CommandBeanFactory.getInstance().createMachineStateCommand(master), null);

    }

    public void checkUserIsOnline(final String userId) {
        // Null or empty ids are logged and dropped, so no command is sent.
        if (TextUtils.isEmpty(userId)) {
            LogUtils.e("isUserOnline: [userId] can not be null");
            return;
        }

       // The wrapper fans callbacks out to every registered connection listener, and a disconnect
       // reaches them as onDeviceConnectionFailed, the same as a failure.
       checkUserIsOnline(userId,new OnConnectionListener() {
           @Override
           public void onDeviceDisconnected() {
               for(OnConnectionListener onConnectionLis : mOnConnectionListeners){
                   if(onConnectionLis != null){
                       onConnectionLis.onDeviceConnectionFailed();
                   }
               }
           }

           @Override
           public void onDeviceConnectionFailed() {
               for(OnConnectionListener onConnectionLis : mOnConnectionListeners){
                   if(onConnectionLis != null){
                       onConnectionLis.onDeviceConnectionFailed();
                   }
               }
           }

           @Override
           public void onDeviceConnected(String userName, String userNick) {
               String master = "";
               // On success, the machine-state command is sent again to the same user.
               sendMessage(userId, CommandBeanFactory.getInstance().createMachineStateCommand(master), null);
           }
       });

    }

    @Override
    public void connect(String mac, final OnScanListener onScanListener) {
        // The MAC is used as the user id for the online check and is also kept in mPairSn.
        mPairSn = mac;
        checkUserIsOnline(mac, new OnConnectionListener() {

            @Override
            public void onDeviceDisconnected() {
                // Disconnected and failed both map to onPairResult(false); only onDeviceConnected
                // gives true.
                if (onScanListener != null) onScanListener.onPairResult(false);
            }

            @Override
            public void onDeviceConnectionFailed() {
                if (onScanListener != null) onScanListener.onPairResult(false);
            }

            @Override
            public void onDeviceConnected(String userName, String userNick) {
                if (onScanListener != null) onScanListener.onPairResult(true);
            }
        });
    }

    private void reTry() {
        // Sets the flag once; later calls do nothing until runnable resets it.
        if (!isRetry) {
            isRetry = true;
        }
    }

    /**
     * An inner class rather than a static one, so each instance holds a reference to its
     * NetConnectPairImpl; it adds nothing to Runnable.
     */
    public abstract class PostRunnableMessage implements Runnable {
    }
}
