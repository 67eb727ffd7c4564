package com.mivanex.xmkit;

import android.content.Context;
import android.content.Intent;
import android.view.SurfaceView;

import com.mivanex.xmkit.model.XMAgentInfo;
import com.mivanex.xmkit.model.XMError;
import com.mivanex.xmkit.model.XMMessage;
import com.mivanex.xmkit.model.XMSessionInfo;
import com.mivanex.xmkit.model.XMUserInfo;
import com.mivanex.xmkit.util.XMLogger;

/**
 * Public entry point of the kit. One process-wide instance is created by newInstance and read back
 * through getInstance.
 */
public abstract class XMEngine {

	/**
	 * 是否打开了调试模式
	 */
	private static boolean debugMode = false;

	/**
	 * Which kind of agent requestAgent asks for.
	 */
	public static enum AgentType {
		/** 机器人 */
		Robot,
		/** 人工 */
		Human
	}

	/**
	 * Call state callbacks, registered through addCallListener.
	 */
	public static interface XMCallListener {
		/**
		 * 呼出时振铃中，此时尚未检测到音视频流
		 */
		public void onAudioCallOutGoing();

		/**
		 * 收到呼叫而进入振铃中，此时尚未检测到音视频流
		 */
		public void onAudioCallIncoming();

		/**
		 * 收到视频呼叫而进入振铃中，此时尚未检测到音视频流
		 */
		public void onVideoCallIncoming();

		/**
		 * 呼出视频而进入振铃中，此时尚未检测到音视频流
		 */
		public void onVideoCallOutGoing();

		/**
		 * 通话已建立，可以开始通信
		 */
		public void onCallConnected();

		/**
		 * 对方开始回传声音、视频等早期媒体，但尚未接听
		 */
		public void onCallOutGoingEarlyMedia();

		/**
		 * 通话结束
		 */
		public void onCallEnd();

		/**
		 * 通话出错
		 *
		 * @param error
		 */
		public void onError(XMError error);
	}

	/**
	 * Registered through addReceiverMessage.
	 */
	public static interface XMReceiverListener {
		/**
		 * 收到一条新消息
		 *
		 * @param message
		 */
		public void onReceiverMessage(final XMMessage message);
	}

	/**
	 * Passed with each sendMessage call.
	 */
	public static interface XMMessageListener {

		/**
		 * 开始发送消息 ，可在此更新界面
		 *
		 * @param message
		 */
		public void onStart(final XMMessage message);

		/**
		 * 消息发送完成，可在此更新界面，也可通过此消息对象做其他处理
		 *
		 * @param message
		 */
		public void onComplete(final XMMessage message);

		/**
		 * 消息发送过程发生错误，错误信息存储在 error 对象中
		 *
		 * @param error
		 */
		public void onError(final XMMessage message, final XMError error);

		public void onProgress();
	}

	/**
	 * Passed to requestAgent.
	 */
	public static interface XMConnectListener {

		/**
		 * 连接成功，agent对象存储坐席信息，可用于显示当前对话坐席，可在此时进行消息发送
		 *
		 * @param agent
		 */
		public void onConnect(final XMAgentInfo agent);

		/**
		 * 连接关闭，可用于进行提示或停止消息发送
		 *
		 * @param error
		 * @param agent
		 */
		public void onConnectClosed(final XMError error, final XMAgentInfo agent);

		/**
		 * 连接出错
		 *
		 * @param error
		 */
		public void onError(final XMError error);
	}

	/**
	 * VoIP 登录监听
	 */
	public abstract static interface XMVoipLoginListener {
		/**
		 * 登录成功回调
		 *
		 * @param userInfo
		 */
		public void onLogin(final XMUserInfo userInfo);

		/**
		 * 被踢下线的回调
		 *
		 * @param userInfo
		 */
		public void onLogout(final XMUserInfo userInfo);

		/**
		 * 登录过程出错
		 *
		 * @param error
		 */
		public void onError(final XMError error);
	}

	/**
	 * Passed to loginIM. Its onError also receives the failure when logoutIM is called while not
	 * logged in.
	 */
	public static interface XMLoginListener {

		/**
		 * 登录成功回调
		 *
		 * @param userInfo
		 * @param session
		 *            包含tgt信息，可用于同步登录使用
		 */
		public void onLogin(final XMUserInfo userInfo, final XMSessionInfo session);

		/**
		 * 登录过程出错
		 *
		 * @param error
		 */
		public void onError(final XMError error);

		/**
		 * 注销登录的回调
		 */
		public void onLogout();
	}

	/**
	 * onInit arrives only after the service has been bound, not when initEngine returns.
	 */
	public static interface XMInitListener {

		/**
		 * 初始化,Engine已初始化完成
		 */
		public void onInit();

		/**
		 * 初始化失败
		 *
		 * @param error
		 */
		public void onError(final XMError error);
	}

	/**
	 * Shared by all callers; it is set once and never cleared.
	 */
	private static XMEngine instance = null;

	/**
	 * Creates XMEngineImpl through its (Context) constructor on the first successful call only.
	 * Later calls ignore context and return the existing instance. If construction throws, the
	 * error is printed and null is returned.
	 */
	public static XMEngine newInstance(Context context) {
		try {
			if (instance == null) {
				Class engineCls = Class.forName(XMEngineImpl.class.getName());
				instance = (XMEngine) engineCls.getConstructor(new Class[] { Context.class }).newInstance(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return instance;
	}

	/**
	 * 获取 XMEngine 对象，用于执行 IM 相关操作
	 *
	 * @return
	 */
	public static XMEngine getInstance() {
		if (instance != null) {
			return instance;
		}

		// Thrown until a newInstance call has succeeded.
		throw new RuntimeException("XMEngine not initialized! call newInstance() first.");
	}

	/**
	 * 设置调试模式，调试模式将输出一些调试信息
	 * 
	 * @param debug
	 */
	public static void setDebugMode(boolean debug) {
		// The flag also switches XMLogger output.
		XMLogger.setDebugEnabled(debug);
		debugMode = debug;
	}

	/**
	 * 是否打开了调试模式
	 * 
	 * @return
	 */
	public static boolean isDebugMode() {
		return debugMode;
	}

	/**
	 * 异步启动并绑定 XMService
	 * 
	 * @param params
	 *            相关参数(String)logpath:日志路径、(String)channelkey:通道key
	 *            、(boolean)voipenable:是否启用VoIP
	 * @param listener
	 */
	public abstract void initEngine(final Intent params, final XMInitListener listener);

	/**
	 * 退出实例，doDestroy()
	 */
	public abstract void doDestroy();

	/**
	 * 登录到 IM
	 * 
	 * @param params
	 *            如参数(String)loginmode:登录模式、(String)username:登录账号、(String)password:登录密码等
	 * @param listener
	 *            可以获取用户信息、登录session、错误等
	 */
	public abstract void loginIM(final Intent params, final XMLoginListener listener);

	/**
	 * 登录到 VoIP
	 * 
	 * @param params
	 *            如参数 （String)siphost:VoIP服务host、
	 *            (String)voipaccout:VoIP帐号、(String)voippassword:VoIP密码等
	 * @param listener
	 *            可以获取用户信息、错误等
	 */
	public abstract void loginVoip(Intent params, final XMVoipLoginListener listener);

	/**
	 * 注销 IM 登录
	 */
	public abstract void logoutIM();

	/**
	 * 注销 VoIP 登录
	 */
	public abstract void logoutVoip();

	/**
	 * 连接 IM 服务器
	 * 
	 * @param agent
	 *            连接坐席类型
	 * @param businessGroup
	 *            业务组id
	 * @param listener
	 */
	public abstract void requestAgent(final AgentType agent, final String businessGroup, final XMConnectListener listener);

	/**
	 * 发送一条消息
	 * 
	 * @param message
	 * @param listener
	 */
	public abstract void sendMessage(final XMMessage message, final XMMessageListener listener);

	/**
	 * 添加消息接收监听器
	 * 
	 * @param listener
	 */
	public abstract void addReceiverMessage(XMReceiverListener listener);

	/**
	 * 添加通话回调监听器
	 * 
	 * @param listener
	 */
	public abstract void addCallListener(XMCallListener listener);

	/**
	 * 通话开始，拨打一个音频号码
	 * 
	 * @param number
	 */
	public abstract void startCall(final String number);

	/**
	 * 通话开始，拨打一个视频号码
	 * 
	 * @param number
	 */
	public abstract void startVideo(final String number);

	/**
	 * 初始化显示窗口和预览窗口
	 * 
	 * @param surfaceView视频窗口
	 * @param VideoPreview预览窗口
	 */
	public abstract void initVideoSurface(SurfaceView surfaceView, SurfaceView VideoPreview);

	/**
	 * 恢复视频，应在 activity 的 onResume 方法中调用
	 */
	public abstract void resumeVideoSurface();

	/**
	 * 暂停视频，应在 activity 的 onPause 方法中调用
	 */
	public abstract void pauseVideoSurface();

	/**
	 * 通话接听，呼入时接听电话
	 */
	public abstract void acceptCall();

	/**
	 * 通话挂断
	 */
	public abstract void handupCall();

	/**
	 * 打开扬声器
	 * 
	 * @param on
	 */
	public abstract void setHandFree(boolean on);

	/**
	 * 设置静音
	 * 
	 * @param on
	 */
	public abstract void setSilence(boolean on);

	/**
	 * 扬声器状态
	 * 
	 * @return
	 */
	public abstract boolean isHandFree();

	/**
	 * 静音状态
	 * 
	 * @return
	 */
	public abstract boolean isSilence();

}
