/*
 * Holds the gateway settings for one application and sends ApiRequests through an ApiClient.
 * Before sending, it sets the host and port; for authType 1 it also encrypts the request.
 * Afterwards it decrypts those responses with a key recovered by RSA from the S-Auth-RandomKey
 * header. asyncInvoke wraps the caller's callback so that success and failure responses both pass
 * through handleResponse, and a decryption error turns into onException. asyncMultiInvokes starts
 * several calls at once and stores each outcome by list index. A background thread waits on a
 * semaphore for one permit per request, then passes the ordered list to the MultiApiCallback.
 * apiClient must be non-null before any invoke.
 */
package com.iflytek.fsp.shield.android.sdk.http;

import com.iflytek.fsp.shield.android.sdk.exception.SdkClientException;
import com.iflytek.fsp.shield.android.sdk.util.CryptoUtils;
import com.iflytek.fsp.shield.android.sdk.util.RequestUtil;
import com.iflytek.fsp.shield.android.sdk.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

public class BaseApp {

    /**
     * handleRequest copies this onto every request.
     */
    protected String host;
    protected String appId;
    protected String appSecret;
    protected String stage;
    /**
     * Used both to encrypt authType 1 requests and to RSA-decode the random key carried in their
     * responses.
     */
    protected String publicKey; // RSA公钥
    /**
     * handleRequest uses httpsPort for scheme "HTTPS" and httpPort for "HTTP"; a request with any
     * other scheme keeps its own port.
     */
    protected int httpsPort;
    protected int httpPort;

    /**
     * In this class only setApiClient assigns it, and both invoke methods call it directly.
     */
    protected ApiClient apiClient;

    /**
     * A null apiRequest is ignored and no callback is ever made; with a null callback the request
     * is still sent, but its results are dropped.
     */
    public void asyncInvoke(final ApiRequest apiRequest, final ApiCallback<ApiResponse> callback, Object tag) {
        if (apiRequest != null) {
            // Host and port are written onto the passed request itself before ApiClient converts
            // it.
            handleRequest(apiRequest);
            apiClient.api(apiRequest, new ApiCallback<ApiResponse>() {
                @Override
                public void onDownloadProgress(ApiProgress apiProgress) {
                    if (callback != null) {
                        callback.onDownloadProgress(apiProgress);
                    }
                }

                @Override
                public void onHttpDone() {
                    if (callback != null) {
                        callback.onHttpDone();
                    }
                }

                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    if (callback != null) {
                        ApiResponse response;
                        try {
                            // Runs on the main thread, because ApiClient posts onSuccess there; a
                            // decryption failure is sent to onException and onSuccess is skipped.
                            response = handleResponse(apiResponse, apiRequest.getAuthType());
                        } catch (SdkClientException e) {
                            callback.onException(e);
                            return;
                        }
                        callback.onSuccess(response);
                    }
                }

                @Override
                public void onFailed(ApiResponse apiResponse) {
                    if (callback != null) {
                        ApiResponse response;
                        try {
                            // Non-2xx bodies are decrypted the same way, so onFailed receives the
                            // decrypted body when the random-key header is present.
                            response = handleResponse(apiResponse, apiRequest.getAuthType());
                        } catch (SdkClientException e) {
                            callback.onException(e);
                            return;
                        }
                        callback.onFailed(response);
                    }

                }

                @Override
                public void onException(Exception e) {
                    if (callback != null) {
                        callback.onException(e);
                    }
                }
            }, tag);
        }
    }

    /**
     * Returns without blocking the caller; a null or empty list returns at once with no callback
     * at all.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void asyncMultiInvokes(final List<ApiRequest> apiRequests, final MultiApiCallback multiApiCallback, Object tag) {
        if (apiRequests == null || apiRequests.size() == 0) {
            return;
        }

        // Keys are the Integer indexes of the requests; each value is that request's ApiResponse
        // or its Exception.
        final Map responseMap = new HashMap(apiRequests.size());
        // Starts with zero permits, and each outcome callback releases one, so acquiring size()
        // permits waits until every request has reported.
        final Semaphore semap = new Semaphore(0);

        for (int i = 0; i < apiRequests.size(); i++) {
            asyncInvoke(apiRequests.get(i), i, responseMap, semap, tag);
        }

        // Without a MultiApiCallback the requests are still sent, but nothing waits for them.
        if (multiApiCallback != null) {
            // Results arrive on the main thread, so the waiting happens on a separate thread;
            // onResponses therefore runs on this background thread, not the main thread.
            Thread t = new Thread(new Runnable() {
                public void run() {
                    for (int i = 0; i < apiRequests.size(); i++) {
                        // Interrupting this thread does not end the wait early.
                        semap.acquireUninterruptibly();
                    }
                    List responseList = new ArrayList();
                    // Reading by index restores request order: for three requests where the third
                    // finishes first, the list is still [result 0, result 1, result 2].
                    for (int i = 0; i < apiRequests.size(); i++) {
                        Object response = responseMap.get(i);
                        responseList.add(response);
                    }
                    multiApiCallback.onResponses(responseList);
                }
            });
            t.start();
        }
    }

    /**
     * Progress and onHttpDone are ignored for batch requests. Each outcome is stored before its
     * permit is released, and the semaphore's release/acquire ordering makes the entry visible to
     * the waiting thread.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void asyncInvoke(final ApiRequest apiRequest, int index, final Map responseMap, final Semaphore semap, Object tag) {
        final Integer key = index;
        asyncInvoke(apiRequest, new ApiCallback() {
            @Override
            public void onDownloadProgress(ApiProgress apiProgress) {

            }

            @Override
            public void onHttpDone() {

            }

            @Override
            public void onSuccess(Object apiResponse) {
                responseMap.put(key, apiResponse);
                semap.release();
            }

            @Override
            public void onFailed(Object apiResponse) {
                responseMap.put(key, apiResponse);
                semap.release();
            }

            @Override
            public void onException(Exception e) {
                responseMap.put(key, e);
                semap.release();
            }
        }, tag);
    }

    /**
     * Scheme matching is exact and case-sensitive. For authType 1 the request is first encrypted
     * with publicKey, and the result is passed to RequestUtil.buildSdkRequest together with appId,
     * appSecret and stage.
     */
    private ApiRequest handleRequest(ApiRequest apiRequest) {
        apiRequest.setHost(host);
        if ("HTTP".equals(apiRequest.getScheme())) {
            apiRequest.setPort(httpPort);
        } else if ("HTTPS".equals(apiRequest.getScheme())) {
            apiRequest.setPort(httpsPort);
        }
        return RequestUtil.buildSdkRequest(apiRequest.getAuthType() == 1 ? RequestUtil.cryptRequest(apiRequest, publicKey) : apiRequest, appId, appSecret, stage);
    }

    /**
     * Only for authType 1, and only when both the S-Auth-RandomKey header and the body are
     * non-empty: the header is RSA-decoded with publicKey, and the result is used as the AES key
     * to decode the body. Otherwise the same response object is returned unchanged.
     */
    private ApiResponse handleResponse(ApiResponse apiResponse, int authType) {
        if (authType == 1) {
            String randomKey = apiResponse.getHeaders().get("S-Auth-RandomKey");
            if (Util.isNotEmptyString(randomKey) && Util.isNotEmptyArray(apiResponse.getBody())) {
                try {
                    apiResponse.setBody(CryptoUtils.aesDecode(CryptoUtils.rsaPubDecode(publicKey, randomKey), apiResponse.getBody()));
                } catch (Exception e) {
                    // This is thrown from inside onSuccess or onFailed on the main thread, where
                    // it is passed to the caller's onException.
                    throw new SdkClientException("解密失败", e);
                }
            }
        }
        return apiResponse;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    /**
     * Read on every request in handleRequest, so a change applies to the next invoke.
     */
    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    /**
     * Replacing it affects only later invokes; calls already started remain with the previous
     * client.
     */
    public void setApiClient(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public int getHttpsPort() {
        return httpsPort;
    }

    /**
     * handleRequest reads this for every HTTPS request, so a change takes effect on the next call.
     */
    public void setHttpsPort(int httpsPort) {
        this.httpsPort = httpsPort;
    }

    public int getHttpPort() {
        return httpPort;
    }

    public void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }
}
