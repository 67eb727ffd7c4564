/*
 * Sends ApiRequests asynchronously through an OkHttp client and reports each outcome to an
 * ApiCallback on the Android main thread. api converts the request with RequestUtil and enqueues
 * it. OkHttp then calls back on its own threads: a 2xx body is read fully into memory while
 * progress is posted, a non-2xx response is handed on without streaming, and an IOException is
 * passed through. All deliveries go through one main-looper Handler, so callbacks run in the order
 * they were posted. The tag given to api is stored on the OkHttp request so that
 * cancelRequestForTag can find the call in the client's dispatcher.
 */
package com.iflytek.fsp.shield.android.sdk.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.iflytek.fsp.shield.android.sdk.util.RequestUtil;
import com.iflytek.fsp.shield.android.sdk.util.ResponseUtil;
import com.iflytek.fsp.shield.android.sdk.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 基于okhttp 的http 客户端
 *
 */
public class ApiClient {

    /**
     * Every message from log() is written under this tag, the full class name.
     */
    private static final String TAG = ApiClient.class.getName();

    /**
     * These three 60 000 ms timeouts apply only to the client built in the constructor, not to one
     * passed to setOkHttpClient.
     */
    private static final long DEFAULT_CONN_TIMEOUT_MILLIS = 60 * 1000; // 默认连接服务器超时时间(单位毫秒)
    private static final long DEFAULT_READ_TIMEOUT_MILLS = 60 * 1000; // 默认从服务器接收数据超时(单位毫秒)
    private static final long DEFAULT_WRITE_TIMEOUT_MILLS = 60 * 1000; // 默认向服务器写数据超时(单位毫秒)

    /**
     * OkHttp calls back on worker threads, so each delivery method posts a Runnable here; the
     * caller's ApiCallback then runs on the UI thread, in posting order.
     */
    private Handler mDelivery = new Handler(Looper.getMainLooper());

    /**
     * Both api and cancelRequestForTag go through this client, so cancellation only finds calls
     * made with whichever client is current.
     */
    private OkHttpClient okHttpClient = null;

    public ApiClient() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_CONN_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_READ_TIMEOUT_MILLS, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_WRITE_TIMEOUT_MILLS, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * 发送http请求
     *
     * @param apiRequest
     */
    public void api(final ApiRequest apiRequest, final ApiCallback apiCallback, Object tag) {
        // enqueue returns at once, and the outcome arrives later on an OkHttp thread.
        Request okRequest = RequestUtil.parseToOkRequest(apiRequest, tag);
        okHttpClient.newCall(okRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Reached for connection errors, timeouts and cancellation; onHttpDone is posted
                // before onException, so the caller receives them in that order.
                httpDone(apiRequest, apiCallback);
                if (e != null) {
                    exception(apiRequest, apiCallback, e);
                } else {
                    // With a null exception no result callback is posted; only an uncancelled call
                    // is logged.
                    if (!call.isCanceled()) {
                        log("can not cancel request!");
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is copied in 1024-byte chunks; current counts bytes read so far, and
                // total is the announced length, which is -1 when unknown.
                byte[] buf = new byte[1024];
                long current = 0;
                long total = response.body().contentLength();

                InputStream inputStream = null;
                ByteArrayOutputStream byteArrayOutputStream = null;

                try {
                    // For a non-2xx response no progress is reported, and ResponseUtil builds the
                    // result from the OkHttp Response itself; onHttpDone is posted before
                    // onFailed.
                    if (!response.isSuccessful()) {
                        httpDone(apiRequest, apiCallback);

                        ApiResponse apiResponse = ResponseUtil.parseToApiResponse(response);
                        failed(apiRequest, apiCallback, apiResponse);
                    } else {
                        inputStream = response.body().byteStream();
                        // contentLength is -1 when the length is unknown
                        byteArrayOutputStream = new ByteArrayOutputStream(total >= 0 ? (int) total : buf.length);

                        int len = 0;
                        // Example: a 2500-byte body read in full chunks posts 1024/2500, 2048/2500
                        // and 2500/2500; a read may return fewer bytes, which gives more steps.
                        // With an unknown length, every progress update carries total -1.
                        while ((len = inputStream.read(buf)) != -1) {
                            byteArrayOutputStream.write(buf, 0, len);

                            current += len;
                            downloadProgress(current, total, apiCallback);
                        }
                        byteArrayOutputStream.flush();
                        // If the stream ends early without an IOException, a final total/total
                        // update is posted so the caller still sees completion; this never
                        // triggers when total is -1.
                        if (current < total) {
                            log("excepted: " + total + " but only received: " + current);
                            downloadProgress(total, total, apiCallback);
                        }

                        // Posted only after the whole body is buffered, so onHttpDone follows all
                        // progress updates and comes before onSuccess.
                        httpDone(apiRequest, apiCallback);

                        ApiResponse apiResponse = ResponseUtil.parseToApiResponse(response, byteArrayOutputStream.toByteArray());
                        success(apiRequest, apiCallback, apiResponse);
                    }
                } catch (IOException e) {
                    // If reading fails part way, the exception is posted without any onHttpDone
                    // for this call.
                    exception(apiRequest, apiCallback, e);
                } finally {
                    // The body is closed on every path, including non-2xx responses and read
                    // failures.
                    response.body().close();
                    Util.closeQuietly(inputStream);
                    Util.closeQuietly(byteArrayOutputStream);
                }

            }
        });

    }

    /**
     * Checks queued calls and then running calls, and cancels each one whose request tag equals
     * tag; tag must not be null, because equals is called on it. A cancelled call ends in an
     * IOException, which reaches the caller through onException.
     */
    public void cancelRequestForTag(Object tag) {
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
                log("cancel queued call tag =" + tag);
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
                log("cancel running call tag =" + tag);
            }
        }
    }

    /**
     * The ApiProgress is built on the OkHttp thread and delivered later; a null apiCallback makes
     * this and every other delivery method a no-op.
     */
    private void downloadProgress(long current, long total, final ApiCallback apiCallback) {
        final ApiProgress apiProgress = new ApiProgress(current, total);
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (apiCallback != null) {
                    log("do downloadProgress");
                    apiCallback.onDownloadProgress(apiProgress);
                }
            }
        });
    }

    /**
     * Posting instead of calling directly keeps onHttpDone ordered after the progress updates
     * already posted by the same call.
     */
    private void httpDone(final ApiRequest baseRequest, final ApiCallback apiCallback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (apiCallback != null) {
                    log("do onHttpDone");
                    apiCallback.onHttpDone();
                }
            }
        });
    }

    /**
     * Delivers the buffered 2xx response on the main thread.
     */
    private void success(final ApiRequest baseRequest, final ApiCallback apiCallback, final ApiResponse apiResponse) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (apiCallback != null) {
                    log("do onSuccess");
                    apiCallback.onSuccess(apiResponse);
                }
            }
        });
    }

    /**
     * Delivers the non-2xx response on the main thread.
     */
    private void failed(final ApiRequest baseRequest, final ApiCallback apiCallback, final ApiResponse apiResponse) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (apiCallback != null) {
                    log("do onFailed");
                    apiCallback.onFailed(apiResponse);
                }
            }
        });
    }

    /**
     * Delivers the exception on the main thread; the Exception object passes through unchanged.
     */
    private void exception(final ApiRequest baseRequest, final ApiCallback apiCallback, final Exception e) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (apiCallback != null) {
                    log("do onException");
                    apiCallback.onException(e);
                }
            }
        });
    }

    /**
     * Android debug-level log.
     */
    private void log(String msg) {
        Log.d(TAG, msg);
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * Calls already enqueued stay on the old client and can no longer be cancelled by tag through
     * this object.
     */
    public void setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }
}
