/*
 * Keeps one app-wide link to a paired peer over the XMEngine instant-messaging service, and checks
 * whether that peer is online through an HTTP API. init creates the engine and logs in with the
 * stored phone number. A failed login is retried after 5 seconds. connect and checkUserIsOnline
 * ask the API whether the peer is online and, if so, send it a machine-state command. Incoming
 * text messages are handled on the main thread: a "reply_cmd_name_state" reply sets the shared
 * isConnected flag and notifies connection listeners, then every message's content goes to the
 * data listeners. sendMessage needs init to have created the engine first.
 */
package com.iflytek.itma.customer.connect.netconnect;

import android.content.Intent;
import android.text.TextUtils;

import com.iflytek.itma.android.log.LogTag;
import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.android.net.CallBack;
import com.iflytek.itma.android.net.NetResponse;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.connect.IConnectPair;
import com.iflytek.itma.customer.connect.OnConnectionListener;
import com.iflytek.itma.customer.connect.OnDataReceivedListener;
import com.iflytek.itma.customer.connect.OnMessageSendListener;
import com.iflytek.itma.customer.connect.OnScanListener;
import com.iflytek.itma.customer.protocol.ApiRequestUtils;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.my.bean.CommandBeanFactory;
import com.iflytek.itma.customer.utils.MainThreadPostUtils;
import com.iflytek.itma.customer.utils.NetUtil;
import com.mivanex.xmkit.XMEngine;
import com.mivanex.xmkit.model.XMError;
import com.mivanex.xmkit.model.XMMessage;
import com.mivanex.xmkit.model.XMSessionInfo;
import com.mivanex.xmkit.model.XMUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NetConnectPairImpl implements IConnectPair {
    private static final String TAG = "NetConnectPairImpl";
    private OnDataReceivedListener mOnDataReceivedListener;
    private OnConnectionListener mOnConnectionListener;
    private OnOfflineDataReceivedListener mOnOfflineDataReceivedListener;
    /**
     * Shared flag for both login and peer state. It is set true by a successful login and by a
     * state reply, and false by logout, login error and disConnect. While it is true, login()
     * returns at once.
     */
    public boolean isConnected = false;

    HashMap<String, Boolean> mHashMap = new HashMap<>();
    /**
     * Iterated on the main thread by runPostMessage. Each registered listener gets the raw content
     * of every incoming text message.
     */
    private List<OnDataReceivedListener> mOnDataReceivedListeners;
    private List<OnConnectionListener> mOnConnectionListeners;
    /**
     * Last peer id passed to connect. After each successful login it is checked again, so the peer
     * receives a new state command once the IM link comes back.
     */
    private String mPairSn;
    private XMEngine mEngine;
    private XMUserInfo mUserInfo;
    private boolean lastIsonLine;
    /**
     * Guards reTry so that at most one delayed login is pending. It is cleared when that retry
     * runs and by every login callback.
     */
    private boolean isRetry = false;

    public interface OnOfflineDataReceivedListener {
        void onOfflineDataReceived(String fromId, long time);
    }

    public interface OnCheckUserIsOnline {
        void onUserOnlineState(boolean isOnline);
    }

    /**
     * Double-checked locking. Only the first caller that finds no instance enters the synchronized
     * block and creates one.
     */
    public static NetConnectPairImpl getInstance() {
        if (mNetConnectPair == null) {
            synchronized (NetConnectPairImpl.class) {
                if (mNetConnectPair == null) {
                    mNetConnectPair = new NetConnectPairImpl();
                }
            }
        }
        return mNetConnectPair;
    }

    /**
     * volatile makes a fully constructed instance visible to threads that read it outside the
     * lock.
     */
    private static volatile NetConnectPairImpl mNetConnectPair;

    /**
     * The listener lists are created here, so the add, remove and dispatch code never sees them as
     * null.
     */
    private NetConnectPairImpl() {
        mOnDataReceivedListeners = new ArrayList<>();
        mOnConnectionListeners = new ArrayList<>();
    }


    @Override
    public void init() {
        if (mEngine == null) {
            mEngine = XMEngine.newInstance(App.getApp());
            LogUtils.i(LogTag.TEMP, "mEngine" + mEngine);
            Intent intent = new Intent();
            intent.putExtra("channelkey", "YOUR_CHANNEL_KEY");
            mEngine.initEngine(intent, new XMEngine.XMInitListener() {
                @Override
                public void onInit() {
                    login();
                    // The receiver is registered once, in onInit, so messages are only handled for
                    // an engine that initialised.
                    mEngine.addReceiverMessage(new XMEngine.XMReceiverListener() {
                        @Override
                        public void onReceiverMessage(final XMMessage message) {
                            LogUtils.i(LogTag.IMTAG, message);
                            // set and run happen together inside the posted Runnable. The shared
                            // runPostMessage is therefore always run with the message captured by
                            // this post.
                            MainThreadPostUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    runPostMessage.setXmMessage(message);
                                    runPostMessage.run();
                                }
                            });
                        }
                    });
                }

                @Override
                public void onError(XMError xmError) {
                    LogUtils.d(LogTag.IMTAG, "IM初始化错误");
                }
            });
        } else {
            login();
        }

    }

    public boolean isConnect(String strId) {
        return isConnected;
    }

    @Override
    public void sendMessage(final String sendTo, final String message, final OnMessageSendListener onMessageSendListener) {
        XMMessage msg = new XMMessage();
        msg.setMsgContent(message);
        msg.setMsgType(XMMessage.Type.Type_Text);
        msg.setMsgTo(sendTo);
        mEngine.sendMessage(msg, new XMEngine.XMMessageListener() {
            @Override
            public void onStart(XMMessage xmMessage) {
                LogUtils.d(LogTag.IMTAG, "发送消息成功 ");
            }

            @Override
            public void onProgress() {
            }

            @Override
            public void onComplete(XMMessage xmMessage) {
                LogUtils.d(LogTag.IMTAG, "发送消息完成 ");
                if (onMessageSendListener != null) {
                    MainThreadPostUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            onMessageSendListener.onMessageSendSuccess(sendTo, message);
                        }
                    });
                }
            }

            @Override
            public void onError(XMMessage xmMessage, final XMError xmError) {
                LogUtils.d(LogTag.IMTAG, "发送消息错误 " + xmError.getErrorMsg());
                if (onMessageSendListener != null) {
                    MainThreadPostUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            onMessageSendListener.onMessageSendFail(sendTo, message, xmError.getErrorCode(), xmError.getErrorMsg());
                        }
                    });
                }
            }
        });
    }

    /**
     * Delayed login attempt queued by reTry. It logs in only when the network is up, and it always
     * clears isRetry so a later error can queue another attempt.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (NetUtil.isConnected(App.getApp())) {
                login();
            }
            isRetry = false;
        }
    };

    /**
     * Delegates to add, so listeners pile up instead of replacing one another.
     */
    public void setOnDataReceivedListener(OnDataReceivedListener onDataReceivedListener) {
        addOnDataReceivedListener(onDataReceivedListener);
    }

    public void setOnConnectionListener(OnConnectionListener onConnectionListener) {
        addOnConnectionListener(onConnectionListener);
    }

    /**
     * Only one offline listener is held; a new one replaces the old.
     */
    public void setOnOfflineMsgReceivedListener(OnOfflineDataReceivedListener onOfflineMsgReceivedListener) {
        this.mOnOfflineDataReceivedListener = onOfflineMsgReceivedListener;
    }

    @Override
    public void removeOnDataReceivedListener(OnDataReceivedListener onDataReceivedListener) {
        if (onDataReceivedListener != null) {
            mOnDataReceivedListeners.remove(onDataReceivedListener);
        }
    }

    @Override
    public void addOnDataReceivedListener(OnDataReceivedListener onDataReceivedListener) {
        // Null and already-registered listeners are ignored, so no listener is called twice per
        // message.
        if (onDataReceivedListener != null && !mOnDataReceivedListeners.contains(onDataReceivedListener)) {
            mOnDataReceivedListeners.add(onDataReceivedListener);
        }
    }

    @Override
    public void addOnConnectionListener(OnConnectionListener onConnectionListener) {
        if (mOnConnectionListeners != null) {
            mOnConnectionListeners.add(onConnectionListener);
        }
    }

    @Override
    public void removeOnConnectionListener(OnConnectionListener onConnectionListener) {
        if (mOnConnectionListeners != null) {
            mOnConnectionListeners.remove(onConnectionListener);
        }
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

    /**
     * 登录
     */
    public void login() {
        if (isConnected()) {
            LogUtils.d(LogTag.IMTAG, "IM已经登陆");
            return;
        } else if (mEngine == null) {
            init();
        } else {
            Intent params = new Intent();
            params.putExtra("username", App.getApp().pu.getString("phoneNum", ""));
            params.putExtra("password", App.getApp().pu.getString("phoneNum", ""));
            params.putExtra("loginmode", "login_authenticate");
            mEngine.loginIM(params, new XMEngine.XMLoginListener() {
                @Override
                public void onLogin(XMUserInfo xmUserInfo, XMSessionInfo xmSessionInfo) {
                    // After a re-login, the peer chosen by connect is checked again so it gets a
                    // fresh state command.
                    if (mPairSn!=null){
                        checkUserIsOnline(mPairSn);
                    }
                    mUserInfo = xmUserInfo;
                    LogUtils.d(LogTag.IMTAG, App.getApp().getResources().getString(R.string.my_login_login_success));
                    isRetry = false;
                    isConnected = true;
                }

                @Override
                public void onLogout() {
                    isRetry = false;
                    isConnected = false;
                }

                @Override
                public void onError(XMError error) {
                    LogUtils.d(LogTag.IMTAG, "login error " + error.getErrorMsg());
                    // isRetry is cleared before reTry so the retry is always queued. isConnected
                    // is false, so that retry really runs loginIM.
                    isRetry = false;
                    isConnected = false;
                    reTry();
                }
            });
        }
    }

    /**
     * Posts the retry 5000 ms later on the main thread. Errors that arrive while one is pending
     * are dropped; for example, two errors 2 s apart give one login attempt 5 s after the first.
     */
    private void reTry() {
        if (!isRetry) {
            MainThreadPostUtils.postDelayed(runnable,5000);
            isRetry = true;
        }

    }

    /**
     * A Runnable that carries the message it should handle, set just before run().
     */
    public abstract class PostRunnableMessage implements Runnable {
        public XMMessage xmMessage;

        public XMMessage getXmMessage() {
            return xmMessage;
        }

        public void setXmMessage(XMMessage xmMessage) {
            this.xmMessage = xmMessage;
        }
    }

    /**
     * Handles one incoming message. Content that is not JSON throws JSONException, which is
     * printed, but the content still reaches the data listeners below; for example, "hello" is
     * still delivered. optString gives "" when a key is missing, so such messages just skip the
     * state branch.
     */
    private PostRunnableMessage runPostMessage = new PostRunnableMessage() {
        @Override
        public void run() {
            if (xmMessage != null && xmMessage.getMsgType() == XMMessage.Type.Type_Text) {
                try {
                    JSONObject jsonObject = new JSONObject(xmMessage.getMsgContent());
                    String commandId = jsonObject.optString("commandId");
                    String commandName = jsonObject.optString("commandName");
                    // The peer's answer to the machine-state command. It is reported as a
                    // connection to the message's recipient, and the shared flag is set.
                    if ("reply_cmd_name_state".equals(commandName)) {
                        for (OnConnectionListener onConnectionLis : mOnConnectionListeners) {
                            if (onConnectionLis != null) {
                                onConnectionLis.onDeviceConnected("", xmMessage.getMsgTo());
                            }
                        }
                        isConnected = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                for (OnDataReceivedListener onDataReceived : mOnDataReceivedListeners) {
                    if (onDataReceived != null) {

                        onDataReceived.onDataReceived(null, xmMessage.getMsgContent());
                    }
                }
                if (mOnDataReceivedListener != null) {
                    mOnDataReceivedListener.onDataReceived(null, xmMessage.getMsgContent());
                }

            }
        }
    };


    /**
     * Answers through the listener from the API reply. Code "0" with a first row of status "1"
     * counts as online; rows that are null, empty or of another status, or any other code, count
     * as disconnected. A null response or null data calls nothing.
     */
    public void checkUserIsOnline(String userId, final OnConnectionListener onConnectionListener) {
        ApiRequestUtils.checkUserisOnline(userId, new CallBack<NetResponse<IflytekIMBean>>() {
            @Override
            public void onSuccess(NetResponse<IflytekIMBean> response) {
                if (response != null) {
                    IflytekIMBean iflytekIMBean = response.getData();
                    if (iflytekIMBean != null) {
                        if ("0".equals(iflytekIMBean.getCode())) {
                            List<IflytekIMBean.ImUserBean> rows = iflytekIMBean.getResult().getRows();
                            if (rows == null) {
                                if (onConnectionListener != null) {
                                    onConnectionListener.onDeviceDisconnected();
                                }
                                LogUtils.i(LogTag.TEMP, "请求查询对方是否在线返回空rows=null");
                            } else {
                                // Only the first row is read. For example, rows [status "1",
                                // status "0"] count as online.
                                if (rows != null && rows.size() > 0 && "1".equals(rows.get(0).getStatus())) {
                                    if (onConnectionListener != null) {
                                        onConnectionListener.onDeviceConnected("", userId);
                                    } else {
                                        String master = App.getApp().pu.getString("phoneNum", "master");
                                        sendMessage(userId, CommandBeanFactory.getInstance().createMachineStateCommand(master), null);
                                    }

                                } else {
                                    if (onConnectionListener != null) {
                                        onConnectionListener.onDeviceDisconnected();
                                    }
                                }
                            }
                        } else {
                            if (onConnectionListener != null) {
                                onConnectionListener.onDeviceDisconnected();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * An empty id is only logged. Otherwise, an offline peer or a failed check reaches every
     * registered connection listener as onDeviceConnectionFailed. An online peer gets the state
     * command, and its reply later sets isConnected through runPostMessage.
     */
    public void checkUserIsOnline(String userId){
        if (TextUtils.isEmpty(userId)) {
            LogUtils.e("isUserOnline: [userId] can not be null");
        }else {
            checkUserIsOnline(userId, new OnConnectionListener() {
                @Override
                public void onDeviceDisconnected() {
                    for (OnConnectionListener onConnectionLis : mOnConnectionListeners) {
                        if (onConnectionLis != null) {
                            onConnectionLis.onDeviceConnectionFailed();
                        }
                    }
                }

                @Override
                public void onDeviceConnectionFailed() {
                    for (OnConnectionListener onConnectionLis : mOnConnectionListeners) {
                        if (onConnectionLis != null) {
                            onConnectionLis.onDeviceConnectionFailed();
                        }
                    }
                }

                @Override
                public void onDeviceConnected(String name, String address) {
                    String master = App.getApp().pu.getString("phoneNum", "master");
                    sendMessage(userId, CommandBeanFactory.getInstance().createMachineStateCommand(master), null);
                }
            });
        }
    }

    @Override
    public void connect(String pair, final OnScanListener onScanListener) {
        mPairSn = pair;
        checkUserIsOnline(pair, new OnConnectionListener() {
                @Override
                public void onDeviceDisconnected() {
                    if (onScanListener != null) {
                        onScanListener.onPairResult(false);
                    }
                }
                @Override
                public void onDeviceConnectionFailed() {
                    if (onScanListener != null) {
                        onScanListener.onPairResult(false);
                    }
                }
                @Override
                public void onDeviceConnected(String name, String address) {
                    if (onScanListener != null) {
                        onScanListener.onPairResult(true);
                    }
                    String master = App.getApp().pu.getString("phoneNum", "master");
                    sendMessage(pair, CommandBeanFactory.getInstance().createMachineStateCommand(master), null);
                }
            });
    }
}
