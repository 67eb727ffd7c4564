/*
 * Holds process-wide logging and location settings as static fields that start from the DEFAULT_
 * constants and change only through the paired setters. The shown code applies no validation or
 * synchronization, so every getter returns whatever value was last set.
 */
package com.iflytek.aipsdk.common;

import android.os.Environment;

public class Setting {

	// 默认保存日志路径
	public static final String DEFAULT_LOG_PATH = Environment
			.getExternalStorageDirectory().getPath() + "/msc/msc.log";

	// 默认是否显示日志信息
	public static final boolean DEFAULT_IS_SHOW_LOG = true;

	// 默认是否保存日志信息
	public static final boolean DEFAULT_IS_SAVE_TEST_LOG = false;

	// 默认定位状态
	public static final boolean DEFAULT_IS_LOCATION_ENABLE = true;

	// 日志等级
	private static LOG_LEVEL sLogLevel = LOG_LEVEL.none;

	// 日志路径
	private static String sLogPath = DEFAULT_LOG_PATH;

	// 显示日志
	private static boolean sIsShowLog = DEFAULT_IS_SHOW_LOG;

	// 保存日志
	private static boolean sIsSaveTestLog = DEFAULT_IS_SAVE_TEST_LOG;

	// 定位开关
	private static boolean sIsLocationEnable = DEFAULT_IS_LOCATION_ENABLE;

	public enum LOG_LEVEL {
		/**
		 * The initial level is none, the last constant declared.
		 */
		all, detail, normal, low, none
	}

	/**
	 * The private constructor prevents instances, so the class is used only through its static
	 * members.
	 */
	private Setting() {
	}

	// 设置日志级别
	public static void setLogLevel(LOG_LEVEL logLevel) {
		sLogLevel = logLevel;
	}

	// 获取日志级别
	public static LOG_LEVEL getLogLevel() {
		return sLogLevel;
	}

	// 设置日志路径
	public static void setLogPath(String logPath) {
		// No check is made, so a null or empty path is stored as given.
		sLogPath = logPath;
	}

	// 获取日志路径
	public static String getLogPath() {
		return sLogPath;
	}

	// 设置是否显示日志
	public static void setShowLog(boolean isShowLog) {
		sIsShowLog = isShowLog;
	}

	// 获取显示日志
	public static boolean getShowLog() {
		return sIsShowLog;
	}

	// 设置是否保存日志
	public static void setSaveTestLog(boolean isSaveTestLog) {
		sIsSaveTestLog = isSaveTestLog;
	}

	// 获取是否保存日志
	public static boolean getSaveTestLog() {
		return sIsSaveTestLog;
	}

	// 设置是否获取GPS定位
	public static void setLocationEnable(boolean isLocationEnable) {
		sIsLocationEnable = isLocationEnable;
	}

	// 获取是否获取GPS定位
	public static boolean getLocationEnable() {
		return sIsLocationEnable;
	}

}
