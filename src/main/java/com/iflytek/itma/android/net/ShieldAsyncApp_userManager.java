/*
 * Wraps a set of remote service endpoints as asynchronous calls, one method per endpoint, on top
 * of the inherited BaseApp. The constructor fills the inherited connection fields (client,
 * credentials, host, ports, stage, key), so it has run before any endpoint method can be used.
 * Each endpoint method takes the same path: it builds a request from a fixed protocol, HTTP verb,
 * path, the integer 0 and one shared identifier string, attaches the caller's byte body, and hands
 * request, callback and view to the inherited asyncInvoke. No method keeps state of its own, and
 * every one returns void, so any outcome has to reach the caller through the supplied callback.
 */
package com.iflytek.itma.android.net;

import com.iflytek.fsp.shield.android.sdk.enums.Method;
import com.iflytek.fsp.shield.android.sdk.http.ApiCallback;
import com.iflytek.fsp.shield.android.sdk.http.ApiClient;
import com.iflytek.fsp.shield.android.sdk.http.ApiRequest;
import com.iflytek.fsp.shield.android.sdk.http.ApiResponse;
import com.iflytek.fsp.shield.android.sdk.http.BaseApp;

/**
 * Declares no fields of its own; every setting the endpoint methods depend on lives in BaseApp and
 * is written once, by the constructor.
 */
public class ShieldAsyncApp_userManager extends BaseApp {

	/**
	 * None of these values can be passed in, so pointing the class at another server or stage
	 * means editing this constructor. Requests built later carry only a path, which is why host,
	 * ports and stage must all be set here.
	 */
	public ShieldAsyncApp_userManager () {
		// A fresh ApiClient per instance, so two instances of this class do not share one client
		// object.
		this.apiClient = new ApiClient();
		this.appId = "YOUR_APP_ID";
		this.appSecret = "YOUR_APP_SECRET";
		this.host = "172.31.3.80";
		// Both an HTTP and an HTTPS port are kept, but every request built in this class names the
		// HTTP protocol.
		this.httpPort = 4989;
		this.httpsPort = 443;
		this.stage = "RELEASE";
		// The key is one continuous hex string; any edit has to keep it intact character for
		// character.
		this.publicKey = "305C300D06092A864886F70D0101010500034B003048024100BA79F25FD6A4ECA4058DA1AF448FD94047BC65BAD5A47B60A1552DE2EFA7D44A9EF58769EB31B1C385AF1817A70383E8634E402D36EEC6248032B2EC1A5369C50203010001";
	}

	/**
	 * Template for every method below. A new ApiRequest is made per call, so overlapping calls
	 * never share a request object. The body is attached as raw bytes with no check here, so
	 * encoding it is the caller's job, and a null or empty array goes through as it is.
	 */
	public void userRegister(byte[] requestBody, ApiCallback<ApiResponse> callback, Object view) {
		// Arguments in order: protocol, verb, path, the integer 0 and the identifier string
		// repeated in every request of this class; a new endpoint should keep the same shape.
		ApiRequest apiRequest = new ApiRequest("HTTP", Method.POST, "/userManager/account/register", 0, "303b0eace23eff48f02e9fe4708375e1");
		apiRequest.setBody(requestBody);
        // Returns as soon as the request is handed off; view is passed through unchanged for
        // asyncInvoke to use.
        asyncInvoke(apiRequest, callback, view);
    }
	/**
	 * Paths in this class fall under a few prefixes (/userManager, /user, /translator,
	 * /transDevice, /txtInfo, /sosInfo); the method name does not always match the prefix group.
	 */
	public void addRecordCorrect(byte[] requestBody, ApiCallback<ApiResponse> callback, Object view) {
		ApiRequest apiRequest = new ApiRequest("HTTP", Method.POST, "/translator/addRecordCorrect", 0, "303b0eace23eff48f02e9fe4708375e1");
		apiRequest.setBody(requestBody);
        asyncInvoke(apiRequest, callback, view);
    }
	public void saveLastWifiInfo(byte[] requestBody, ApiCallback<ApiResponse> callback, Object view) {
		ApiRequest apiRequest = new ApiRequest("HTTP", Method.POST, "/transDevice/saveLastWifiInfo", 0, "303b0eace23eff48f02e9fe4708375e1");
		apiRequest.setBody(requestBody);
        asyncInvoke(apiRequest, callback, view);
    }
	/**
	 * Even read-style endpoints such as this list fetch use POST, so whatever selects the data can
	 * only travel in the request body.
	 */
	public void fetchBindDeviceList(byte[] requestBody, ApiCallback<ApiResponse> callback, Object view) {
		ApiRequest apiRequest = new ApiRequest("HTTP", Method.POST, "/transDevice/fetchBindDeviceList", 0, "303b0eace23eff48f02e9fe4708375e1");
		apiRequest.setBody(requestBody);
        asyncInvoke(apiRequest, callback, view);
    }
	public void getDeviceNetworkInfo(byte[] requestBody, ApiCallback<ApiResponse> callback, Object view) {
		ApiRequest apiRequest = new ApiRequest("HTTP", Method.POST, "/translator/getDeviceNetworkInfo", 0, "303b0eace23eff48f02e9fe4708375e1");
		apiRequest.setBody(requestBody);
        asyncInvoke(apiRequest, callback, view);
    }
	public void deviceLocationRegister(byte[] requestBody, ApiCallback<ApiResponse> callback, Object view) {
		ApiRequest apiRequest = new ApiRequest("HTTP", Method.POST, "/transDevice/deviceLocationRegister", 0, "303b0eace23eff48f02e9fe4708375e1");
		apiRequest.setBody(requestBody);
        asyncInvoke(apiRequest, callback, view);
    }
	/**
	 * Same POST shape as the other /transDevice calls; only the path differs.
	 */
	public void getPairSN(byte[] requestBody, ApiCallback<ApiResponse> callback, Object view) {
		ApiRequest apiRequest = new ApiRequest("HTTP", Method.POST, "/transDevice/getPairSN", 0, "303b0eace23eff48f02e9fe4708375e1");
		apiRequest.setBody(requestBody);
        asyncInvoke(apiRequest, callback, view);
    }
	public void deviceBind(byte[] requestBody, ApiCallback<ApiResponse> callback, Object view) {
		ApiRequest apiRequest = new ApiRequest("HTTP", Method.POST, "/transDevice/deviceBind", 0, "303b0eace23eff48f02e9fe4708375e1");
		apiRequest.setBody(requestBody);
        asyncInvoke(apiRequest, callback, view);
    }
	/**
	 * One of four methods in this class that use PUT instead of POST. Its path sits under
	 * /user/account, not /userManager/account like the other account calls, so the two prefixes
	 * must not be merged when editing.
	 */
	public void modifyPassword(byte[] requestBody, ApiCallback<ApiResponse> callback, Object view) {
		ApiRequest apiRequest = new ApiRequest("HTTP", Method.PUT, "/user/account/modifyPassword", 0, "303b0eace23eff48f02e9fe4708375e1");
		apiRequest.setBody(requestBody);
        asyncInvoke(apiRequest, callback, view);
    }
	/**
	 * The login request body is the only input; nothing from this class beyond the constructor's
	 * settings is added to it here.
	 */
	public void userLogin(byte[] requestBody, ApiCallback<ApiResponse> callback, Object view) {
		ApiRequest apiRequest = new ApiRequest("HTTP", Method.POST, "/userManager/account/login", 0, "303b0eace23eff48f02e9fe4708375e1");
		apiRequest.setBody(requestBody);
        asyncInvoke(apiRequest, callback, view);
    }
	public void getDeviceQRUri(byte[] requestBody, ApiCallback<ApiResponse> callback, Object view) {
		ApiRequest apiRequest = new ApiRequest("HTTP", Method.POST, "/translator/getDeviceQRUri", 0, "303b0eace23eff48f02e9fe4708375e1");
		apiRequest.setBody(requestBody);
        asyncInvoke(apiRequest, callback, view);
    }
	public void checkCode(byte[] requestBody, ApiCallback<ApiResponse> callback, Object view) {
		ApiRequest apiRequest = new ApiRequest("HTTP", Method.POST, "/userManager/checkCode", 0, "303b0eace23eff48f02e9fe4708375e1");
		apiRequest.setBody(requestBody);
        asyncInvoke(apiRequest, callback, view);
    }
	/**
	 * Takes a body like every other method, even though its name suggests fetching everything; an
	 * empty array is still sent unchanged.
	 */
	public void getAllTxtInfos(byte[] requestBody, ApiCallback<ApiResponse> callback, Object view) {
		ApiRequest apiRequest = new ApiRequest("HTTP", Method.POST, "/txtInfo/getAllTxtInfos", 0, "303b0eace23eff48f02e9fe4708375e1");
		apiRequest.setBody(requestBody);
        asyncInvoke(apiRequest, callback, view);
    }
	public void updateDeviceTargetLang(byte[] requestBody, ApiCallback<ApiResponse> callback, Object view) {
		ApiRequest apiRequest = new ApiRequest("HTTP", Method.POST, "/transDevice/updateDeviceTargetLang", 0, "303b0eace23eff48f02e9fe4708375e1");
		apiRequest.setBody(requestBody);
        asyncInvoke(apiRequest, callback, view);
    }
	public void deviceAppServerVersionRegister(byte[] requestBody, ApiCallback<ApiResponse> callback, Object view) {
		ApiRequest apiRequest = new ApiRequest("HTTP", Method.POST, "/transDevice/deviceAppServerVersionRegister", 0, "303b0eace23eff48f02e9fe4708375e1");
		apiRequest.setBody(requestBody);
        asyncInvoke(apiRequest, callback, view);
    }
	/**
	 * One of several /sosInfo endpoints; getSOSInfo, getSOSTelephone and getEngSosInfo each hit a
	 * different path, so they are not interchangeable.
	 */
	public void getSOSInfo(byte[] requestBody, ApiCallback<ApiResponse> callback, Object view) {
		ApiRequest apiRequest = new ApiRequest("HTTP", Method.POST, "/sosInfo/getSOSInfo", 0, "303b0eace23eff48f02e9fe4708375e1");
		apiRequest.setBody(requestBody);
        asyncInvoke(apiRequest, callback, view);
    }
	/**
	 * The /userManager group mixes paths with and without the /account segment: sendCode is under
	 * /account, checkCode is not.
	 */
	public void sendCode(byte[] requestBody, ApiCallback<ApiResponse> callback, Object view) {
		ApiRequest apiRequest = new ApiRequest("HTTP", Method.POST, "/userManager/account/sendCode", 0, "303b0eace23eff48f02e9fe4708375e1");
		apiRequest.setBody(requestBody);
        asyncInvoke(apiRequest, callback, view);
    }
	public void deviceRegister(byte[] requestBody, ApiCallback<ApiResponse> callback, Object view) {
		ApiRequest apiRequest = new ApiRequest("HTTP", Method.POST, "/transDevice/deviceRegister", 0, "303b0eace23eff48f02e9fe4708375e1");
		apiRequest.setBody(requestBody);
        asyncInvoke(apiRequest, callback, view);
    }
	/**
	 * Uses PUT, like modifyPassword, forgetPassword and updateUserInfo.
	 */
	public void modifyPhoneNum(byte[] requestBody, ApiCallback<ApiResponse> callback, Object view) {
		ApiRequest apiRequest = new ApiRequest("HTTP", Method.PUT, "/userManager/account/modifyPhoneNum", 0, "303b0eace23eff48f02e9fe4708375e1");
		apiRequest.setBody(requestBody);
        asyncInvoke(apiRequest, callback, view);
    }
	public void updateTxt(byte[] requestBody, ApiCallback<ApiResponse> callback, Object view) {
		ApiRequest apiRequest = new ApiRequest("HTTP", Method.POST, "/txtInfo/updateTxt", 0, "303b0eace23eff48f02e9fe4708375e1");
		apiRequest.setBody(requestBody);
        asyncInvoke(apiRequest, callback, view);
    }
	public void getSOSTelephone(byte[] requestBody, ApiCallback<ApiResponse> callback, Object view) {
		ApiRequest apiRequest = new ApiRequest("HTTP", Method.POST, "/sosInfo/getSOSTelephone", 0, "303b0eace23eff48f02e9fe4708375e1");
		apiRequest.setBody(requestBody);
        asyncInvoke(apiRequest, callback, view);
    }
	/**
	 * Sends the caller's body to the /translator group, while the other Wi-Fi calls in this class
	 * go to /transDevice.
	 */
	public void postWifiResult(byte[] requestBody, ApiCallback<ApiResponse> callback, Object view) {
		ApiRequest apiRequest = new ApiRequest("HTTP", Method.POST, "/translator/postWifiResult", 0, "303b0eace23eff48f02e9fe4708375e1");
		apiRequest.setBody(requestBody);
        asyncInvoke(apiRequest, callback, view);
    }
	public void addCustomerTxt(byte[] requestBody, ApiCallback<ApiResponse> callback, Object view) {
		ApiRequest apiRequest = new ApiRequest("HTTP", Method.POST, "/txtInfo/addCustomerTxt", 0, "303b0eace23eff48f02e9fe4708375e1");
		apiRequest.setBody(requestBody);
        asyncInvoke(apiRequest, callback, view);
    }
	/**
	 * Only the body can carry the id, since the path is fixed.
	 */
	public void getTxtInfoById(byte[] requestBody, ApiCallback<ApiResponse> callback, Object view) {
		ApiRequest apiRequest = new ApiRequest("HTTP", Method.POST, "/txtInfo/getTxtInfoById", 0, "303b0eace23eff48f02e9fe4708375e1");
		apiRequest.setBody(requestBody);
        asyncInvoke(apiRequest, callback, view);
    }
	public void getDeviceInfo(byte[] requestBody, ApiCallback<ApiResponse> callback, Object view) {
		ApiRequest apiRequest = new ApiRequest("HTTP", Method.POST, "/translator/getDeviceInfo", 0, "303b0eace23eff48f02e9fe4708375e1");
		apiRequest.setBody(requestBody);
        asyncInvoke(apiRequest, callback, view);
    }
	public void disconnectWifi(byte[] requestBody, ApiCallback<ApiResponse> callback, Object view) {
		ApiRequest apiRequest = new ApiRequest("HTTP", Method.POST, "/transDevice/disconnectWifi", 0, "303b0eace23eff48f02e9fe4708375e1");
		apiRequest.setBody(requestBody);
        asyncInvoke(apiRequest, callback, view);
    }
	public void getBlueMacBySN(byte[] requestBody, ApiCallback<ApiResponse> callback, Object view) {
		ApiRequest apiRequest = new ApiRequest("HTTP", Method.POST, "/translator/getBlueMacBySN", 0, "303b0eace23eff48f02e9fe4708375e1");
		apiRequest.setBody(requestBody);
        asyncInvoke(apiRequest, callback, view);
    }
	/**
	 * Deletion is sent as POST with the target described only by the body.
	 */
	public void deleteTxt(byte[] requestBody, ApiCallback<ApiResponse> callback, Object view) {
		ApiRequest apiRequest = new ApiRequest("HTTP", Method.POST, "/txtInfo/deleteTxt", 0, "303b0eace23eff48f02e9fe4708375e1");
		apiRequest.setBody(requestBody);
        asyncInvoke(apiRequest, callback, view);
    }
	public void deleteRecord(byte[] requestBody, ApiCallback<ApiResponse> callback, Object view) {
		ApiRequest apiRequest = new ApiRequest("HTTP", Method.POST, "/translator/deleteRecord", 0, "303b0eace23eff48f02e9fe4708375e1");
		apiRequest.setBody(requestBody);
        asyncInvoke(apiRequest, callback, view);
    }
	/**
	 * Sends its login through a separate path from userLogin, though it builds and sends the
	 * request the same way.
	 */
	public void thirdPartUserLogin(byte[] requestBody, ApiCallback<ApiResponse> callback, Object view) {
		ApiRequest apiRequest = new ApiRequest("HTTP", Method.POST, "/userManager/account/thirdPartUserLogin", 0, "303b0eace23eff48f02e9fe4708375e1");
		apiRequest.setBody(requestBody);
        asyncInvoke(apiRequest, callback, view);
    }
	public void getEngSosInfo(byte[] requestBody, ApiCallback<ApiResponse> callback, Object view) {
		ApiRequest apiRequest = new ApiRequest("HTTP", Method.POST, "/sosInfo/getEngSosInfo", 0, "303b0eace23eff48f02e9fe4708375e1");
		apiRequest.setBody(requestBody);
        asyncInvoke(apiRequest, callback, view);
    }
	/**
	 * PUT, under /userManager/account.
	 */
	public void forgetPassword(byte[] requestBody, ApiCallback<ApiResponse> callback, Object view) {
		ApiRequest apiRequest = new ApiRequest("HTTP", Method.PUT, "/userManager/account/forgetPassword", 0, "303b0eace23eff48f02e9fe4708375e1");
		apiRequest.setBody(requestBody);
        asyncInvoke(apiRequest, callback, view);
    }
	/**
	 * The path segment is spelled saveDeviceTransRecode; it must match the server's route exactly,
	 * so it is kept as written.
	 */
	public void saveDeviceTransRecode(byte[] requestBody, ApiCallback<ApiResponse> callback, Object view) {
		ApiRequest apiRequest = new ApiRequest("HTTP", Method.POST, "/transDevice/saveDeviceTransRecode", 0, "303b0eace23eff48f02e9fe4708375e1");
		apiRequest.setBody(requestBody);
        asyncInvoke(apiRequest, callback, view);
    }
	public void addTransDataCount(byte[] requestBody, ApiCallback<ApiResponse> callback, Object view) {
		ApiRequest apiRequest = new ApiRequest("HTTP", Method.POST, "/translator/addTransDataCount", 0, "303b0eace23eff48f02e9fe4708375e1");
		apiRequest.setBody(requestBody);
        asyncInvoke(apiRequest, callback, view);
    }
	public void addEngSosInfo(byte[] requestBody, ApiCallback<ApiResponse> callback, Object view) {
		ApiRequest apiRequest = new ApiRequest("HTTP", Method.POST, "/sosInfo/addEngSosInfo", 0, "303b0eace23eff48f02e9fe4708375e1");
		apiRequest.setBody(requestBody);
        asyncInvoke(apiRequest, callback, view);
    }
	public void deleteBindHistory(byte[] requestBody, ApiCallback<ApiResponse> callback, Object view) {
		ApiRequest apiRequest = new ApiRequest("HTTP", Method.POST, "/translator/deleteBindHistory", 0, "303b0eace23eff48f02e9fe4708375e1");
		apiRequest.setBody(requestBody);
        asyncInvoke(apiRequest, callback, view);
    }
	/**
	 * The path segment getDeviceInfoByBloothMac has to stay character for character as well,
	 * because it names the server route.
	 */
	public void getDeviceInfoByBloothMac(byte[] requestBody, ApiCallback<ApiResponse> callback, Object view) {
		ApiRequest apiRequest = new ApiRequest("HTTP", Method.POST, "/translator/getDeviceInfoByBloothMac", 0, "303b0eace23eff48f02e9fe4708375e1");
		apiRequest.setBody(requestBody);
        asyncInvoke(apiRequest, callback, view);
    }
	/**
	 * Last of the four PUT methods; changing the verb here would send a different HTTP method to
	 * the same path.
	 */
	public void updateUserInfo(byte[] requestBody, ApiCallback<ApiResponse> callback, Object view) {
		ApiRequest apiRequest = new ApiRequest("HTTP", Method.PUT, "/userManager/account/updateUserInfo", 0, "303b0eace23eff48f02e9fe4708375e1");
		apiRequest.setBody(requestBody);
        asyncInvoke(apiRequest, callback, view);
    }
	/**
	 * Final endpoint; a new one is added by copying this three-line pattern with its own verb and
	 * path.
	 */
	public void deviceUnbound(byte[] requestBody, ApiCallback<ApiResponse> callback, Object view) {
		ApiRequest apiRequest = new ApiRequest("HTTP", Method.POST, "/transDevice/deviceUnbound", 0, "303b0eace23eff48f02e9fe4708375e1");
		apiRequest.setBody(requestBody);
        asyncInvoke(apiRequest, callback, view);
    }

}
