/*
 * Wraps a native mt_scylla engine for personalized resource login, upload and download. The
 * constructor creates one engine handle and initializes it before any call can use it. Each public
 * method then starts a new background thread that runs the matching native call, logs the params
 * and elapsed time, and passes the result code to the listener, so every callback arrives off the
 * caller's thread.
 */
package com.iflytek.aipsdk.personal;

import com.iflytek.mt_scylla.mt_scylla;
import com.iflytek.util.Logs;

/**
 * 个性化资源上传下载公共类。
 */
public class PersRes {

	private final String TAG = PersRes.class.getSimpleName();
	private mt_scylla mtScylla;

	public PersRes() {
		mtScylla = new mt_scylla();
		init();
	}

	private int init() {
		// Initializes the native engine with null parameters; the constructor discards the
		// returned code.
		return mtScylla.SCYMTInitializeEx(null);
	}

	/**
	 * 调用登录接口
	 */
	public void login(final String params, final byte[] buffer,
					  final IPersResListener listener) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				long start = System.currentTimeMillis();
				if (params!=null)
					Logs.v(TAG, "###params="+params);
				int result = mtScylla.SCYMTPersLogin(params, buffer);
				Logs.perf(start, "SCYMTPersLogin");
				// The first callback argument is always an empty string, so only the native return
				// code carries the outcome.
				listener.onLoginResult("", result);
			}
		}).start();
	}

	/**
	 * 调用上传接口
	 */
	public void upload(final String params, final byte[] data, final byte[] buffer,
					   final IPersResListener listener) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				long start = System.currentTimeMillis();
				if (params!=null)
					Logs.v(TAG, "###params="+params);
				// The byte count is taken from data.length, so data must be non-null.
				int result = mtScylla.SCYMTUploadData(params, data, data.length, buffer);
				Logs.perf(start, "SCYMTUploadData");
				listener.onUploadResult("", result);
			}
		}).start();
	}

	/**
	 * 调用下载接口
	 */
	public void download(final String params, final byte[] buffer,
						 final IPersResListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				long start = System.currentTimeMillis();
				if (params!=null)
					Logs.v(TAG, "###params="+params);
				// These single-element arrays are out-parameters that the native call fills; only
				// the error code is forwarded, along with the returned bytes.
				int[] dataLen = new int[1];
				int[] errorCode = new int[1];
				byte[] result = mtScylla.SCYMTDownloadData(params, dataLen, errorCode, buffer);
				Logs.perf(start, "SCYMTDownloadData");
				listener.onDownloadResult(result, errorCode[0]);
			}
		}).start();
	}
}
