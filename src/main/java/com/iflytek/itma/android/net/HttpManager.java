/*
 * Sends HTTP GET, POST and PUT calls through one shared OkHttp client and hands the parsed outcome
 * to a BaseNetCallBack on the Android main thread. Each of get, post and put picks a Params
 * service, either the shared one or a fresh Retrofit bound to the handler's own base URL, and
 * builds an RxJava Observable that does the network work on the io scheduler and delivers on the
 * main thread. It then passes that Observable to request. When a FrameActivity is held, request
 * first checks connectivity and may show a no-network dialog, throttled through the shared
 * dealErrorResponse and currentTimeMillis fields. Otherwise it subscribes, parses 200 bodies with
 * fastjson into the callback's generic type, and routes the result by the NetResponse code.
 */
package com.iflytek.itma.android.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.iflytek.itma.android.log.LogTag;
import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.android.page.FrameActivity;
import com.iflytek.itma.android.utils.GlobalConfig;
import com.iflytek.itma.android.utils.GsonUtils;
import com.iflytek.itma.android.utils.NetTipTextUtils;
import com.iflytek.itma.android.utils.NetUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.Result;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 类注释：单例模式网络请求
 */
public class HttpManager {
    /**
     * Shared OkHttp client with the connect timeout and logging interceptor; every Retrofit built
     * in this class uses it, including the per-handler ones, so they share one connection pool.
     */
    private final OkHttpClient build;
    private final Retrofit retrofit;
    private final Params params;

    /**
     * 时间单位：second
     */
    private long connectTime = 10;
    private boolean isCache = false;
    /**
     * 下一次请求的延迟时间
     */
    private long retryDelay;
    /**
     * 下一次请求的延迟时间递增的时间
     */
    private long retryIncreaseDelay;
    /**
     * 发送请求的次数
     */
    private int retryCount;

    /**
     * Overwritten by request from the current handler whenever a FrameActivity is present;
     * isShowDialog reads it, so the dialog decision follows the most recent such request.
     */
    private boolean dealErrorResponse;
    /**
     * Base URL of the shared Retrofit; handlers that return a non-empty base URL bypass it.
     */
    private String baseUrl = NetConfig.BASE_URL;
    /**
     * 如果networkAvailable = false，并且距离 上次 networkAvailable = false，并且dealErrorResponse = true
     * 超过10 分钟才会显示dialog
     */
    private long currentTimeMillis;

    //HttpManager初始化
    private HttpManager() {
        // Field initializers run before this body, so connectTime is already 10 here; changing the
        // field afterwards does not affect the built client.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(connectTime, TimeUnit.SECONDS);
        builder.addInterceptor(getHttpLoggingInterceptor());
        // The client must be assigned before Retrofit is built, because getHttpClient returns this
        // field and would otherwise hand Retrofit a null client.
        build = builder.build();
        Retrofit.Builder mReBuilder = new Retrofit.Builder();
        retrofit = mReBuilder.baseUrl(baseUrl)
                .client(getHttpClient())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        // Retrofit generates the Params implementation from its annotated methods; this instance
        // serves every request whose handler has no base URL of its own.
        params = retrofit.create(Params.class);

    }

    public static HttpManager getInstance() {
        // Holder idiom: the JVM initializes InstanceHolder, and so builds the client, only on the
        // first call, and class initialization guarantees one instance even under concurrent first
        // calls.
        return InstanceHolder.INSTANCE;
    }

    /**
     * 单例模式
     */
    private static final class InstanceHolder {
        private static final HttpManager INSTANCE = new HttpManager();
    }

    public long getRetryDelay() {
        return retryDelay;
    }

    public long getRetryIncreaseDelay() {
        return retryIncreaseDelay;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Only while HTTP_NET debug logging is on, BODY level logs request and response headers and
     * full bodies under the tag RxRetrofit; otherwise nothing is logged here.
     */
    private HttpLoggingInterceptor getHttpLoggingInterceptor() {
        //日志显示级别
        HttpLoggingInterceptor.Level level = LogUtils.isLoggable(LogTag.HTTP_NET, Log.DEBUG)
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE;
        //新建log拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                // Every line the interceptor emits goes to logcat at debug level under one tag, so
                // request traffic can be filtered.
                Log.d("RxRetrofit", "Retrofit====Message:" + message);
            }
        });
        loggingInterceptor.setLevel(level);
        return loggingInterceptor;

    }

    /**
     * get方式请求
     *
     * @param httpHandler
     * @param baseNetCallBack
     * @param <E>
     */
    public <E> void get(HttpHandler<E> httpHandler, final BaseNetCallBack<E> baseNetCallBack) {
        Params paramsRequest;
        // TextUtils.isEmpty covers both null and empty, and either one falls back to the shared
        // Params; otherwise a one-off Retrofit is built for that host on each call.
        if (!TextUtils.isEmpty(httpHandler.getBaseUrl())) {
            Retrofit.Builder mReBuilder = new Retrofit.Builder();
            Retrofit retrofit = mReBuilder.baseUrl(httpHandler.getBaseUrl())
                    .client(getHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            paramsRequest = retrofit.create(Params.class);

        } else {
            paramsRequest = params;
        }
        // Checking loggability first avoids building strings and walking the parameter map when
        // INFO logging is off.
        if (LogUtils.isLoggable(LogTag.HTTP_NET, Log.INFO)) {
            LogUtils.i(LogTag.HTTP_NET, "url=" + baseUrl + httpHandler.getUrl());
            for (Map.Entry<String, String> entry : httpHandler.getParams().entrySet()) {
                LogUtils.i(LogTag.HTTP_NET, "param=" + entry.getKey() + "; value=" + entry.getValue());
            }
        }
        // Result wrapping makes transport failures arrive through onNext as Result.error rather
        // than onError; subscribeOn moves the call to the io pool and observeOn lets the callbacks
        // touch views.
        Observable<Result<ResponseBody>> responseBodyObservable = paramsRequest.get(httpHandler.getUrl(), httpHandler.getParams())
                .subscribeOn(Schedulers.io())   //请求在新的线程中执行
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        //失败后的retry配置
        //retry注意在subscribeOn  Subscriber回调onNext之前的任意位置添加
        responseBodyObservable.retryWhen(new RetryWhenNetworkException(HttpManager.getInstance().getRetryCount(),
                HttpManager.getInstance().getRetryDelay(),
                HttpManager.getInstance().getRetryIncreaseDelay()));
        // The Observable is cold, so nothing is sent unless request subscribes to it.
        request(httpHandler, baseNetCallBack, responseBodyObservable);
    }


    /**
     * Either stops early when the device is offline, or subscribes and routes each Result to
     * onSuccess, onResponseDateFailure or onRequestFailure.
     */
    private <E> void request(final HttpHandler httpHandler, final BaseNetCallBack<E> baseNetCallBack,
                             Observable<Result<ResponseBody>> responseBodyObservable) {

        // The connectivity check runs only when FrameActivity.getInstance() yields a live
        // activity; with none, the request is sent without it.
        if (FrameActivity.getInstance() != null && FrameActivity.getInstance().get() != null) {
            if (LogUtils.isLoggable(LogTag.HTTP_NET, Log.INFO)) {
                LogUtils.i(LogTag.HTTP_NET, "当前activity已经被销毁");
            }
            // Stored before isNetDisconnect runs so that isShowDialog sees this request's flag.
            dealErrorResponse = httpHandler.isDealErrorResponse();
            // isNetDisconnect returns true when connected; a false result skips subscribing and
            // reports only onCompleted, with no failure callback.
            if (!isNetDisconnect(httpHandler)) {
                if (baseNetCallBack != null) {
                    baseNetCallBack.onCompleted();
                }
                return;
            }
        } //需要注意的陷阱    运行时 Activity destory，会导致上述的FrameActivity.getInstance().get()为空
        // onCompleted and onError reach the callback only through this weak reference and skip it
        // once it has been collected; onNext uses the captured strong reference instead.
        final WeakReference<BaseNetCallBack<E>> weakReference = new WeakReference<BaseNetCallBack<E>>(baseNetCallBack);
        responseBodyObservable.subscribe(new Subscriber<Result<ResponseBody>>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onCompleted() {
                if (weakReference != null && weakReference.get() != null) {
                    BaseNetCallBack<E> baseNetCallBack = weakReference.get();
                    baseNetCallBack.onCompleted();
                }
                if (LogUtils.isLoggable(LogTag.HTTP_NET, Log.INFO)) {
                    LogUtils.i(LogTag.HTTP_NET, httpHandler.getBaseUrl() + httpHandler.getUrl() + "onCompleted");
                }

            }

            @Override
            public void onError(Throwable e) {
                if (weakReference != null && weakReference.get() != null) {
                    BaseNetCallBack<E> baseNetCallBack = weakReference.get();
                    baseNetCallBack.onRequestFailure(e.getMessage());
                }

                if (LogUtils.isLoggable(LogTag.HTTP_NET, Log.INFO)) {
                    LogUtils.i(LogTag.HTTP_NET, httpHandler.getUrl() + ",onError," + e.getMessage());
                }
            }

            @Override
            public void onNext(Result<ResponseBody> response) {
                // Only a present response with status exactly 200 is parsed; other codes,
                // including 204 or 201, go to the error branch.
                if (response.response() != null && response.response().code() == 200) {
                    try {
                        // string() reads the whole body and closes it, so the body can be consumed
                        // only once.
                        String json = response.response().body().string();
                        if (LogUtils.isLoggable(LogTag.HTTP_NET, Log.INFO)) {
                            LogUtils.i(LogTag.HTTP_NET, httpHandler.getUrl() + "," + response + "\n----response=" + json);
                        }
                        // 得到泛型参数：如果子类实现了接口，取第一个接口的泛型参数，否则取父类的泛型参数
                        if (baseNetCallBack != null) {
                            E baseNetResponse;
                            // The generic argument decides the parse target: a callback class that
                            // implements an interface takes the first argument of its first
                            // generic interface, and one with no interfaces takes the first
                            // argument of its parameterized superclass. Both paths require that
                            // declaration to be parameterized, or the cast fails.
                            if (baseNetCallBack.getClass().getInterfaces().length > 0) {
                                java.lang.reflect.ParameterizedType t = (java.lang.reflect.ParameterizedType) baseNetCallBack.getClass()
                                        .getGenericInterfaces()[0];
                                java.lang.reflect.Type tempType = t.getActualTypeArguments()[0];//得到反射类
                                // fastjson builds an instance of the reflected type directly from
                                // the JSON text.
                                baseNetResponse = JSON.parseObject(json, tempType);
                            } else {
                                java.lang.reflect.Type superclass = baseNetCallBack.getClass().getGenericSuperclass();
                                java.lang.reflect.Type tempType = ((java.lang.reflect.ParameterizedType) superclass).getActualTypeArguments()[0];
                                baseNetResponse = JSON.parseObject(json, tempType);
                            }

                            // A callback typed on Object gets the answer as a NetResponse too.
                            if (baseNetResponse instanceof com.alibaba.fastjson.JSONObject) {
                                // If the resolved type is Object, fastjson yields a JSONObject,
                                // which is converted here so the code check below can still run.
                                baseNetResponse = (E) JSON.toJavaObject((com.alibaba.fastjson.JSONObject) baseNetResponse, NetResponse.class);
                            }
                            NetResponse baseResponse = null;
                            if (baseNetResponse instanceof NetResponse) {
                                baseResponse = (NetResponse) baseNetResponse;
                            }
                            if (baseResponse == null) {
                                // An exception thrown inside onNext is routed by RxJava to this
                                // subscriber's onError, which reports its message through
                                // onRequestFailure if the callback is still reachable.
                                throw new RuntimeException("参数类型错误");
                            }
                            // Business success means the body's code equals the string "1000"; any
                            // other code, including null, counts as a data failure even though
                            // HTTP returned 200.
                            if ("1000".equals(baseResponse.getCode())) {
                                baseNetCallBack.onSuccess(baseNetResponse);
                            } else {
                                baseNetCallBack.onResponseDateFailure(baseNetResponse);
                                if (httpHandler.isDealErrorResponse()) {
                                    // The toast is shown only when the handler asks for error
                                    // handling; the callback is notified in both cases.
                                    dealErrorNetResponse(baseResponse);
                                }
                            }
                        }
                    } catch (IOException e) {
                        // Reading the body can fail mid-stream; the I/O message becomes a request
                        // failure.
                        if (baseNetCallBack != null) {
                            baseNetCallBack.onRequestFailure(e.getMessage());
                        }
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // A null response means no HTTP answer arrived, and Result carries the
                        // transport exception instead.
                        if (response.response() == null) {
                            if (LogUtils.isLoggable(LogTag.HTTP_NET, Log.INFO)) {
                                LogUtils.i(LogTag.HTTP_NET, baseUrl + httpHandler.getUrl()
                                        + "\n---response=" + response.error().toString() + "," + response.error().getMessage());
                            }
                            if (baseNetCallBack != null) {
                                baseNetCallBack.onRequestFailure(response.error().getMessage());
                            }

                        } else {
                            // 错误响应体只能读取一次
                            ResponseBody errorResponseBody = response.response().errorBody() != null
                                    ? response.response().errorBody() : response.response().body();
                            // The error body is preferred, the regular body is the fallback, and
                            // the empty string is used when both are null.
                            String errorBody = errorResponseBody != null ? errorResponseBody.string() : "";
                            if (LogUtils.isLoggable(LogTag.HTTP_NET, Log.INFO)) {
                                LogUtils.i(LogTag.HTTP_NET, baseUrl + httpHandler.getUrl()
                                        + "\n---response=" + errorBody);
                            }
                            if (baseNetCallBack != null) {
                                baseNetCallBack.onRequestFailure(errorBody);
                            }

                        }

                    } catch (IOException e) {
                        if (baseNetCallBack != null) {
                            baseNetCallBack.onRequestFailure(e.getMessage());
                        }
                        e.printStackTrace();
                    }

                }

            }
        });
    }

    /**
     * 网络断开处理
     *
     * @param httpHandler
     */
    private boolean isNetDisconnect(HttpHandler httpHandler) {
        boolean networkAvailable = true;
        // The activity serves as the Context here; request has already checked that it is
        // non-null.
        if (!NetUtil.isConnected(FrameActivity.getInstance().get())) {
            // Offline requests always return false, but the dialog also needs the handler's flag
            // and the ten-minute throttle.
            if (isShowDialog() && httpHandler.isDealErrorResponse()) {
                FrameActivity frameActivity = FrameActivity.getInstance().get();
                if (frameActivity != null) {
                    frameActivity.showNoNetWorkErrorDialog();
                    // The timestamp moves only when the dialog is actually shown, so suppressed
                    // attempts do not extend the quiet period.
                    currentTimeMillis = System.currentTimeMillis();
                }
            }
            networkAvailable = false;
        }
        return networkAvailable;
    }

    /**
     * 是否弹出dailog
     *
     * @return
     */
    private boolean isShowDialog() {

        // 600000 ms is ten minutes, and currentTimeMillis starts at 0, so the first qualifying
        // offline request shows the dialog. After a dialog at time t, an offline request at t+5
        // min is suppressed, and one at t+11 min shows it again.
        return dealErrorResponse && (System.currentTimeMillis() - currentTimeMillis) > 600000;
    }

    /**
     * 处理错误的网络返回，一般显示一个Toast
     *
     * @param baseResponse
     */
    private void dealErrorNetResponse(NetResponse baseResponse) {
        // The business code is mapped to a message text; a null or empty result means no toast is
        // shown.
        String errorMsg = NetTipTextUtils.getInstance().showServiceToast(baseResponse.getCode());
        if (!TextUtils.isEmpty(errorMsg)) {
            GlobalConfig.getInstance();
            GlobalConfig.showToast(errorMsg);

        }
    }

    public OkHttpClient getHttpClient() {
        return build;
    }

    public <E> void post(HttpHandler<E> httpHandler, final BaseNetCallBack<E> baseNetCallBack) {
        if (LogUtils.isLoggable(LogTag.HTTP_NET, Log.INFO)) {
            LogUtils.i(LogTag.HTTP_NET, "url=" + baseUrl + httpHandler.getUrl());
            for (Map.Entry<String, String> entry : httpHandler.getParams().entrySet()) {
                LogUtils.i(LogTag.HTTP_NET, "param=" + entry.getKey() + "; value=" + entry.getValue());
            }
            if (httpHandler.getJsonObject() != null) {
                LogUtils.i(LogTag.HTTP_NET, "url=" + baseUrl + GsonUtils.toJson(httpHandler.getJsonObject()));
            }
        }

        Params paramsRequest;
        if (!TextUtils.isEmpty(httpHandler.getBaseUrl())) {
            Retrofit.Builder mReBuilder = new Retrofit.Builder();
            Retrofit retrofit = mReBuilder.baseUrl(httpHandler.getBaseUrl())
                    .client(getHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            paramsRequest = retrofit.create(Params.class);

        } else {
            paramsRequest = params;
        }
        // A non-null JSON object is sent as the request body; otherwise the handler's parameter
        // map is posted, and both paths end in request.
        if (httpHandler.getJsonObject() != null) {
            Observable<Result<ResponseBody>> responseBodyObservable = paramsRequest.post(httpHandler.getUrl(), httpHandler.getJsonObject())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            //失败后的retry配置
            //retry注意在subscribeOn  Subscriber回调onNext之前的任意位置添加
            responseBodyObservable.retryWhen(new RetryWhenNetworkException(HttpManager.getInstance().getRetryCount(),
                    HttpManager.getInstance().getRetryDelay(),
                    HttpManager.getInstance().getRetryIncreaseDelay()));
            request(httpHandler, baseNetCallBack, responseBodyObservable);
        } else {
            Observable<Result<ResponseBody>> responseBodyObservable = paramsRequest.post(httpHandler.getUrl(), httpHandler.getParams())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            //失败后的retry配置
            //retry注意在subscribeOn  Subscriber回调onNext之前的任意位置添加
            responseBodyObservable.retryWhen(new RetryWhenNetworkException(HttpManager.getInstance().getRetryCount(),
                    HttpManager.getInstance().getRetryDelay(),
                    HttpManager.getInstance().getRetryIncreaseDelay()));
            request(httpHandler, baseNetCallBack, responseBodyObservable);
        }

    }

    /**
     * Form PUT, on the handler's base URL like get and post.
     */
    public <E> void put(HttpHandler<E> httpHandler, final BaseNetCallBack<E> baseNetCallBack) {
        // The service is chosen by the same base-URL rule as get and post, but put skips the URL
        // and parameter logging that they do.
        Params paramsRequest = TextUtils.isEmpty(httpHandler.getBaseUrl()) ? params : new Retrofit.Builder()
                .baseUrl(httpHandler.getBaseUrl())
                .client(getHttpClient())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(Params.class);
        // The scheduler chain matches get and post, so callbacks run on the main thread.
        request(httpHandler, baseNetCallBack, paramsRequest.put(httpHandler.getUrl(), httpHandler.getParams())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()));
    }
}
