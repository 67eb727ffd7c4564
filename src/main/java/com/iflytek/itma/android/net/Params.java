/*
 * Declares the Retrofit call shapes HttpManager uses: GET with a query map, form-encoded POST and
 * PUT with field maps, and POST with a BaseRequest body. Each returns an Observable of Result, so
 * HTTP and network failures arrive wrapped as values rather than as stream errors.
 */
package com.iflytek.itma.android.net;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.adapter.rxjava.Result;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The request forms HttpManager sends; the url is the handler's path or a whole address.
 */
public interface Params {

    @GET
    Observable<Result<ResponseBody>> get(@Url String url, @QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable<Result<ResponseBody>> post(@Url String url, @FieldMap Map<String, String> params);

    @POST
    Observable<Result<ResponseBody>> post(@Url String url, @Body BaseRequest body);

    @FormUrlEncoded
    @PUT
    Observable<Result<ResponseBody>> put(@Url String url, @FieldMap Map<String, String> params);
}
