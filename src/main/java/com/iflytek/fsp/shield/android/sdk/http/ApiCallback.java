package com.iflytek.fsp.shield.android.sdk.http;

/**
 * ApiClient invokes every method on the main thread, posting each call through a main-looper
 * Handler.
 */
public interface ApiCallback<T> {

	/**
	 * 文件下载过程回调
	 */
	void onDownloadProgress(ApiProgress apiProgress);

	/**
	 * http 请求完成后回调（在 onSuccess或onFailed或onException之前回调onHttpDone）
	 */
	void onHttpDone();

	/**
	 * 接口调用成功回调
	 * 
	 * @param apiResponse
	 */
	void onSuccess(T apiResponse);

	/**
	 * 服务端返回状态非2xx时回调
	 * 
	 * @param apiResponse
	 */
	void onFailed(T apiResponse);

	/**
	 * 异常回调 ; 网络异常等
	 * 
	 * @param e
	 */
	void onException(Exception e);

}
