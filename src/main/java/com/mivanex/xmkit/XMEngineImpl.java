/*
 * Implements the engine by starting a background service, polling until it runs, then binding it
 * on the main thread and reporting onInit once the binder arrives. IM and VoIP requests are
 * checked here against shared state (imLoggedIn, voipLoggedIn, callEnabled). When accepted, they
 * are handed to the connection or SIP manager through the service binder's post. Login outcomes
 * return through the two callback fields, which set the logged-in flags and forward to the
 * listener stored by the latest login call. Calls that post need the binder, so they belong after
 * onInit.
 */
package com.mivanex.xmkit;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.mivanex.xmkit.config.ErrorCode;
import com.mivanex.xmkit.config.ErrorMessages;
import com.mivanex.xmkit.connection.ConnectionManager;
import com.mivanex.xmkit.connection.ConnectionManager.ConnectionCallback;
import com.mivanex.xmkit.model.XMError;
import com.mivanex.xmkit.model.XMMessage;
import com.mivanex.xmkit.model.XMSessionInfo;
import com.mivanex.xmkit.model.XMUserInfo;
import com.mivanex.xmkit.sip.SipManager;
import com.mivanex.xmkit.sip.SipManager.LoginState;
import com.mivanex.xmkit.sip.SipManager.RegistrationListener;
import com.mivanex.xmkit.util.DeviceInfo;
import com.mivanex.xmkit.util.PreferenceHelper;
import com.mivanex.xmkit.util.XMLogger;

import org.linphone.mediastream.video.AndroidVideoWindowImpl;

/**
 * XMEngine 的实现类
 *
 */
public class XMEngineImpl extends XMEngine {
	private String tag = getClass().getSimpleName();

	private Handler mainHandler;
	private Context context;
	private XMUserInfo userInfo; // 用户登录信息
	/**
	 * Set true only by imLoginCallback.onSessionReady and false by its disconnect and error paths;
	 * gates logoutIM, requestAgent and sendMessage.
	 */
	private boolean imLoggedIn = false;

	/**
	 * Static, though assigned through this in initEngine, so every instance and the static getter
	 * see the last key given.
	 */
	private static String channelKey; // 通道key

	private String defaultUser = null; // 默认用户

	/**
	 * Static like channelKey; set from the voipenable extra, default false, and checked by
	 * addCallListener, loginVoip, startCall and startVideo.
	 */
	private static boolean callEnabled = false; // 是否启用voip

	/**
	 * Defaults to 2 and is replaced in the constructor by the DeviceInfo value.
	 */
	private static int appType = 2;
	private ServiceConnectionImpl serviceConnection;
	/**
	 * Null until onServiceConnected, and null again after doDestroy.
	 */
	private XMService.LocalBinder serviceBinder;

	private XMCallListener callListener;
	/**
	 * Each listener field keeps only the latest one passed in; callbacks from earlier calls go to
	 * it.
	 */
	private XMLoginListener loginListener;
	private XMInitListener initListener;
	private XMVoipLoginListener voipLoginListener;

	/**
	 * Prepares PreferenceHelper, which setLogPath later writes to, and reads appType from the
	 * device environment.
	 */
	public XMEngineImpl(Context ctx) {
		this.context = ctx;
		PreferenceHelper.init(context);
		appType = DeviceInfo.getEnvironmentValue(context);
	}

	private ConnectionManager getImEngine() {
		return XMService.getChannel();
	}

	private SipManager getSipEngine() {
		return XMService.getSipManager();
	}

	public static String getChannelKey() {
		return channelKey;
	}

	public static boolean isCallEnabled() {
		return callEnabled;
	}

	/**
	 * Reads three extras: logpath (optional), channelkey (required) and voipenable (defaults to
	 * false). The listener is stored before initServices so ServiceConnectionImpl can report
	 * onInit to it.
	 */
	@Override
	public void initEngine(Intent params, XMInitListener listener) {
		String logFile = params.getStringExtra("logpath");
		if (!TextUtils.isEmpty(logFile)) {
			/**
			 * 初始化设置日志路径
			 */
			setLogPath(logFile);
		}

		// channelKey
		String channelKey = params.getStringExtra("channelkey");
		// Without a channel key the service is never started, and XMChannelKey_Miss is reported.
		if (TextUtils.isEmpty(channelKey)) {
			XMLogger.error(tag, "channelKey is unset!");
			XMError error = new XMError(ErrorCode.XMChannelKey_Miss, ErrorMessages.channelKeyNotFound);
			if (listener != null)
				listener.onError(error);
			return;
		}

		// call enable
		boolean voipenable = params.getBooleanExtra("voipenable", false);

		this.initListener = listener;
		this.channelKey = channelKey;
		this.userInfo = new XMUserInfo();
		this.callEnabled = voipenable;

		// 初始化服务
		initServices();
	}

	public static int getAppType() {
		return appType;
	}

	private void initServices() {
		XMLogger.debug(tag, "init");

		// Created here because ServiceWaitThread posts the bind through it; it must exist before
		// that thread starts.
		mainHandler = new Handler(Looper.getMainLooper());

		// 初始化用户名
		defaultUser = DeviceInfo.getDeviceId(context);

		// startService alone gives no binder; the waiting thread binds once XMService reports it
		// is running.
		Intent intent = new Intent(context, XMService.class);
		context.startService(intent);
		new ServiceWaitThread().start();
	}

	/**
	 * 设置日志保存路径
	 * 
	 * @param filePath
	 *            日志文件保存文件夹路径
	 */
	public void setLogPath(String filePath) {
		if (TextUtils.isEmpty(filePath))
			XMLogger.error("XMEngine", "setLogConnectionPath | path is empty");
		else
			PreferenceHelper.setLogPath(filePath);
	}

	/**
	 * 用来等待 XMService 起来，然后在主线程绑定服务
	 */
	private class ServiceWaitThread extends Thread {
		/**
		 * Polls XMService.isRunning every 30 ms with no time limit. An interrupt ends the thread
		 * with a RuntimeException, and the bind never happens.
		 */
		@Override
		public void run() {
			while (!XMService.isRunning()) {
				try {
					sleep(30);
				} catch (InterruptedException e) {
					throw new RuntimeException("waiting thread sleep() has been interrupted");
				}
			}
			// bindService is posted to the main looper rather than called from this worker thread.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					bindXMService(); // 绑定服务
				}
			});
		}
	}

	/**
	 * 绑定服务
	 */
	private void bindXMService() {
		Intent bindIntent = new Intent(context, XMService.class);
		serviceConnection = new ServiceConnectionImpl();
		// With BIND_AUTO_CREATE the service is created if needed; the binder arrives
		// asynchronously in onServiceConnected.
		context.bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void doDestroy() {
		XMLogger.debug(tag, "doDestroy");

		// Unbinds if binding was ever requested; stopService is always requested.
		if (serviceConnection != null) {
			context.unbindService(serviceConnection);
			serviceConnection = null;
			serviceBinder = null;
		}

		// 结束服务
		Intent intent = new Intent(context, XMService.class);
		context.stopService(intent);
	}

	private class ServiceConnectionImpl implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Every post call below relies on this binder, and onInit is the signal that it is
			// set.
			serviceBinder = (XMService.LocalBinder) service;
			// 服务初始化完毕，回调初始化监听
			if (initListener != null)
				initListener.onInit();
		}

		/**
		 * Does nothing, so serviceBinder keeps the old binder after the service goes away.
		 */
		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

	}

	/**
	 * Throws a RuntimeException, rather than reporting through a listener, when XMService is not
	 * running.
	 */
	@Override
	public void addReceiverMessage(XMReceiverListener listener) {
		if (!XMService.isRunning()) {
			throw new RuntimeException("XMService not started");
		}
		getImEngine().setReceiverListener(listener);
	}

	@Override
	public void addCallListener(XMCallListener listener) {
		// Stored before the enable check so startCall, startVideo, acceptCall and handupCall can
		// still report errors to it when VoIP is disabled.
		this.callListener = listener;

		if (!callEnabled) {
			XMLogger.warn(tag, "XMEngine did not enable call engine, addCallListener() is useless");
			return;
		}

		if (!XMService.isRunning()) {
			throw new RuntimeException("XMService not started");
		}
		getSipEngine().setCallListener(listener);
	}

	/**
	 * serviceBinder is set only in onServiceConnected, so this must be called after onInit even
	 * when XMService is already running.
	 */
	@Override
	public void loginIM(Intent params, XMLoginListener listener) {
		// 未初始化监听结束,返回
		if (!XMService.isRunning()) {
			listener.onError(new XMError(ErrorCode.XMService_Uninited, ErrorMessages.engineNotInited));
			return;
		}
		// 参数为NULL直接返回
		if (params == null) {
			XMError error = new XMError(ErrorCode.XMParamsMiss, ErrorMessages.paramsMissing);
			if (listener != null)
				listener.onError(error);
			return;
		}

		// Replaces the stored login listener before the credentials are checked, so a credential
		// error goes to this listener.
		this.loginListener = listener;
		String username = params.getStringExtra("username");
		String loginMode = params.getStringExtra("loginmode");
		String password = params.getStringExtra("password");

		/**
		 * 检查帐号登录模式下的参数传递
		 */
		if ("login_authenticate".equals(loginMode)) {
			// Only loginmode "login_authenticate" needs username and password. Any other mode,
			// including none, uses the name alone, falling back to the device id. The login call
			// below passes only the name.
			if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
				XMError error = new XMError(ErrorCode.XMParamsMiss, ErrorMessages.authCredentialsMissing);
				if (loginListener != null)
					loginListener.onError(error);
				return;
			}
		} else {
			/**
			 * 不采用auth登录方式，username未传会使用默认用户登录
			 */
			if (TextUtils.isEmpty(username))
				username = defaultUser;
		}

		// Copied to a final local so the Runnable can capture it after the fallback assignment.
		final String loginName = username;
		// Login runs through post. The outcome arrives in imLoginCallback, which sets imLoggedIn.
		serviceBinder.post(new Runnable() {

			@Override
			public void run() {
				// 登录
				getImEngine().login(loginName, imLoginCallback);
			}
		});

	}

	/**
	 * Checks run in this order: service running, params present, VoIP enabled, then account and
	 * password non-empty. siphost may be empty and is passed on as given.
	 */
	@Override
	public void loginVoip(Intent params, XMVoipLoginListener listener) {
		if (!XMService.isRunning()) {
			listener.onError(new XMError(ErrorCode.XMService_Uninited, ErrorMessages.engineNotInited));
			return;
		}

		// 参数为NULL直接返回
		if (params == null) {
			XMError error = new XMError(ErrorCode.XMParamsMiss, ErrorMessages.paramsMissing);
			if (listener != null)
				listener.onError(error);
			return;
		}

		this.voipLoginListener = listener;

		final String sipHost = params.getStringExtra("siphost");
		final String voipAccout = params.getStringExtra("voipaccout");
		final String voipPassword = params.getStringExtra("voippassword");

		if (!callEnabled) {
			XMError error = new XMError(ErrorCode.XMVoip_NotEnabled, ErrorMessages.voipNotEnabled);
			if (voipLoginListener != null)
				voipLoginListener.onError(error);
			return;
		} else if (TextUtils.isEmpty(voipAccout) || TextUtils.isEmpty(voipPassword)) {
			XMError error = new XMError(ErrorCode.XMParamsMiss, ErrorMessages.voipCredentialsMissing);
			if (listener != null)
				voipLoginListener.onError(error);
			return;
		}

		serviceBinder.post(new Runnable() {

			@Override
			public void run() {
				// callEnabled is read again when the Runnable runs, so a later initEngine with
				// voipenable false drops this login.
				if (callEnabled) {
					// 登录
					getSipEngine().login(voipLoginCallback, sipHost, voipAccout, voipPassword);
				}
			}
		});
	}

	@Override
	public void logoutIM() {
		// When the service is not running this only logs and falls through to the imLoggedIn
		// check.
		if (!XMService.isRunning()) {
			XMLogger.error(tag, "XMEngine not inited, you don't need logout");
		}

		if (!imLoggedIn) {
			XMError error = new XMError(ErrorCode.XMUnLogin, ErrorMessages.notLoggedIn);
			if (loginListener != null)
				loginListener.onError(error);
			return;
		}

		// No flag changes here; imLoggedIn clears only when imLoginCallback receives
		// onDisconnected or onError.
		serviceBinder.post(new Runnable() {

			@Override
			public void run() {
				getImEngine().endSession();
			}
		});
	}

	@Override
	public void logoutVoip() {
		if (!XMService.isRunning()) {
			XMLogger.error(tag, "XMEngine not inited, you don't need logout");
		}

		// XMVoip_UnLogin is reported when no successful VoIP registration is current.
		if (!voipLoggedIn) {
			XMError error = new XMError(ErrorCode.XMVoip_UnLogin, ErrorMessages.voipNotLogined);
			if (voipLoginListener != null)
				voipLoginListener.onError(error);
			return;
		}

		// voipLoggedIn clears once voipLoginCallback sees a state other than LoginOK.
		serviceBinder.post(new Runnable() {

			@Override
			public void run() {
				getSipEngine().removeAccounts();
			}
		});
	}

	/**
	 * The AgentType argument is not consulted. The manager receives true, the agent id and the
	 * caller's listener, which is passed through rather than stored.
	 */
	@Override
	public void requestAgent(final AgentType agent, final String agentId, final XMConnectListener listener) {
		if (!imLoggedIn) {
			listener.onError(new XMError(ErrorCode.XMUnLogin, "requestAgent failed: " + ErrorMessages.notLoggedIn));
			return;
		}

		if (TextUtils.isEmpty(agentId)) {
			listener.onError(new XMError(ErrorCode.XMAgentGroupNotFound, ErrorMessages.noBusinessGroups));
			return;
		}
		serviceBinder.post(new Runnable() {

			@Override
			public void run() {
				getImEngine().requestAgent(true, agentId, listener);
			}
		});
	}

	@Override
	public void sendMessage(final XMMessage message, final XMMessageListener listener) {
		// Accepted only after IM login; the send itself runs through post.
		if (!imLoggedIn) {
			listener.onError(message, new XMError(ErrorCode.XMUnLogin, "sendMessage failed: " + ErrorMessages.notLoggedIn));
			return;
		}

		serviceBinder.post(new Runnable() {

			@Override
			public void run() {
				getImEngine().sendMessage(message, listener);
			}
		});
	}

	/**
	 * Written only by voipLoginCallback; read by logoutVoip, the call methods and the video
	 * surface methods.
	 */
	private boolean voipLoggedIn = false;

	// 登录voip的回调
	private RegistrationListener voipLoginCallback = new RegistrationListener() {

		// Only LoginOK sets voipLoggedIn; every other state clears it. sipId is copied into the
		// shared userInfo for OK, Failed and Cleared.
		@Override
		public void onRegistrationStateChanged(LoginState state, String message, String sipId) {
			XMLogger.debug(tag, "OnLoginState " + state);
			if (state == LoginState.LoginOK) {
				voipLoggedIn = true;
				userInfo.setSipId(sipId);
				if (voipLoginListener != null) {
					voipLoginListener.onLogin(userInfo);
				}
			} else if (state == LoginState.LoginFailed) {
				voipLoggedIn = false;
				userInfo.setSipId(sipId);
				// A failure reports onLogout only when message is exactly "Unauthorized", treated
				// as being signed out elsewhere; other failures just clear the flag.
				if (message.equals("Unauthorized")) {
					// 被踢下线
					if (voipLoginListener != null) {
						voipLoginListener.onLogout(userInfo);
					}
				}

			} else if (state == LoginState.LoginCleared) {
				// 注销，未登录
				voipLoggedIn = false;
				userInfo.setSipId(sipId);
				if (voipLoginListener != null) {
					voipLoginListener.onLogout(userInfo);
				}
			} else {
				// States other than OK, Failed and Cleared reach no listener; they are only
				// logged.
				voipLoggedIn = false;
				// 登录失败
				XMLogger.debug(tag, "XMVoipLogin failed: statte = " + state + ", message = " + message);
			}
		}
	};

	// 登录IM的回调
	private ConnectionCallback imLoginCallback = new ConnectionCallback() {

		// Copies only the user id into the engine's own userInfo, so a sipId set by VoIP login is
		// kept, and passes that object to onLogin.
		@Override
		public void onSessionReady(XMUserInfo userinfo, XMSessionInfo sessionInfo) {
			// 设置用户信息
			userInfo.setUserId(userinfo.getUserId());
			imLoggedIn = true;
			// 回调接口
			if (loginListener != null)
				loginListener.onLogin(userInfo, sessionInfo);
		}

		// Disconnection and errors both clear imLoggedIn, so messaging and agent requests are
		// refused until the next onSessionReady.
		@Override
		public void onDisconnected() {
			imLoggedIn = false;
			if (loginListener != null)
				loginListener.onLogout();
		}

		@Override
		public void onError(int code, String message) {
			imLoggedIn = false;
			XMError error = new XMError(code, message);
			if (loginListener != null)
				loginListener.onError(error);
		}

	};

	/**
	 * Checks run in the order enabled, logged in, number non-empty. Each failure goes to
	 * callListener if one is set, and the dial runs through post.
	 */
	@Override
	public void startCall(final String number) {
		if (!callEnabled) {
			XMError error = new XMError(ErrorCode.XMVoip_NotEnabled, "startCall failed: " + ErrorMessages.voipNotEnabled);
			if (callListener != null)
				callListener.onError(error);
			return;
		}

		if (!voipLoggedIn) {
			XMError error = new XMError(ErrorCode.XMUnLogin, "startCall failed: " + ErrorMessages.notLoggedIn);
			if (callListener != null)
				callListener.onError(error);
			return;
		}

		if (TextUtils.isEmpty(number)) {
			// An empty number reports voipCredentialsMissing, the same message used for missing
			// VoIP credentials.
			XMError error = new XMError(ErrorCode.XMParamsMiss, ErrorMessages.voipCredentialsMissing);
			if (callListener != null)
				callListener.onError(error);
			return;
		}

		serviceBinder.post(new Runnable() {

			@Override
			public void run() {
				getSipEngine().makeCall(number);
			}
		});
	}

	/**
	 * Same checks and order as startCall, but dials with makeVideoCall.
	 */
	@Override
	public void startVideo(final String number) {
		if (!callEnabled) {
			XMError error = new XMError(ErrorCode.XMVoip_NotEnabled, "startVideo failed: " + ErrorMessages.voipNotEnabled);
			if (callListener != null)
				callListener.onError(error);
			return;
		}

		if (!voipLoggedIn) {
			XMError error = new XMError(ErrorCode.XMUnLogin, "startVideo failed: " + ErrorMessages.notLoggedIn);
			if (callListener != null)
				callListener.onError(error);
			return;
		}

		if (TextUtils.isEmpty(number)) {
			XMError error = new XMError(ErrorCode.XMParamsMiss, ErrorMessages.voipCredentialsMissing);
			if (callListener != null)
				callListener.onError(error);
			return;
		}

		serviceBinder.post(new Runnable() {

			@Override
			public void run() {
				getSipEngine().makeVideoCall(number);
			}
		});

	}

	// 视频显示窗口
	private AndroidVideoWindowImpl videoWindow;

	/**
	 * Wraps both views. The SIP engine gets the render window and the preview surface only when
	 * each surface reports ready; destroyed events do nothing.
	 */
	@Override
	public void initVideoSurface(SurfaceView surfaceView, SurfaceView VideoPreview) {
		videoWindow = new AndroidVideoWindowImpl(surfaceView, VideoPreview, new AndroidVideoWindowImpl.VideoWindowListener() {

			@Override
			public void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface) {
				getSipEngine().setVideoWindow(vw);
			}

			@Override
			public void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl vw) {

			}

			@Override
			public void onVideoPreviewSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface) {
				getSipEngine().setPreviewWindow(surface);
			}

			@Override
			public void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl vw) {

			}
		});
	}

	/**
	 * Reattaches the window built by initVideoSurface; before that call videoWindow is null and is
	 * passed as null.
	 */
	@Override
	public void resumeVideoSurface() {
		if (voipLoggedIn) {
			getSipEngine().setVideoWindow(videoWindow);
		}

	}

	/**
	 * Detaching passes null as the window; both methods do nothing while VoIP is not logged in.
	 */
	@Override
	public void pauseVideoSurface() {
		if (voipLoggedIn) {
			getSipEngine().setVideoWindow(null);
		}

	}

	/**
	 * Gated only on voipLoggedIn, not callEnabled. voipLoggedIn becomes true only after a VoIP
	 * login that required callEnabled.
	 */
	@Override
	public void acceptCall() {

		if (voipLoggedIn) {
			// Runs directly on the calling thread, not through post like startCall.
			getSipEngine().acceptCall();
		} else {
			XMError error = new XMError(ErrorCode.XMUnLogin, "acceptCall failed: " + ErrorMessages.notLoggedIn);
			if (callListener != null)
				callListener.onError(error);
		}
	}

	@Override
	public void handupCall() {

		if (voipLoggedIn) {
			getSipEngine().hangUp();
		} else {
			XMError error = new XMError(ErrorCode.XMUnLogin, "handupCall failed: " + ErrorMessages.notLoggedIn);
			if (callListener != null)
				callListener.onError(error);
		}
	}

	/**
	 * Ignored while XMService is not running; no error reaches any listener.
	 */
	@Override
	public void setHandFree(boolean on) {
		if (XMService.isRunning()) {
			getSipEngine().setSpeakerOn(on);
		}

	}

	@Override
	public void setSilence(boolean on) {
		if (XMService.isRunning()) {
			getSipEngine().setMicMuted(on);
		}
	}

	/**
	 * Returns false while the service is not running, without touching the SIP manager.
	 */
	@Override
	public boolean isHandFree() {
		return XMService.isRunning() && getSipEngine().isSpeakerOn();
	}

	@Override
	public boolean isSilence() {
		return XMService.isRunning() && getSipEngine().isMicMuted();
	}
}
