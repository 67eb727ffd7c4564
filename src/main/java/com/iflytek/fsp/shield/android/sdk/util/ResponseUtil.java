/*
 * Copies an OkHttp response's status code, reason phrase, Content-Type, body and headers into the
 * SDK's ApiResponse; the two overloads differ only in where the body bytes come from.
 */
package com.iflytek.fsp.shield.android.sdk.util;

import com.iflytek.fsp.shield.android.sdk.http.ApiResponse;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Response;

public class ResponseUtil {

    public static ApiResponse parseToApiResponse(okhttp3.Response okResponse) throws IOException {
        ApiResponse apiResponse = new ApiResponse();
        apiResponse.setStatusCode(okResponse.code());
        apiResponse.setContentType(okResponse.header("Content-Type"));
        // bytes() reads the whole body into memory and consumes it, so the response body cannot be
        // read again afterwards.
        apiResponse.setBody(okResponse.body().bytes());
        apiResponse.setStatusReasonPhrase(okResponse.message());
        apiResponse.setHeaders(new HashMap<String, String>());
        for(String name : okResponse.headers().names()) {
            // Headers.get returns the last value of a repeated header, so multi-valued headers
            // keep only one value here.
            apiResponse.getHeaders().put(name, okResponse.headers().get(name));
        }
        return apiResponse;
    }

    /**
     * Uses the given body bytes instead of reading okResponse's body, which is left unread.
     */
    public static ApiResponse parseToApiResponse(okhttp3.Response okResponse, byte[] body) throws IOException {
        ApiResponse apiResponse = new ApiResponse();
        apiResponse.setStatusCode(okResponse.code());
        apiResponse.setContentType(okResponse.header("Content-Type"));
        apiResponse.setBody(body);
        apiResponse.setStatusReasonPhrase(okResponse.message());
        apiResponse.setHeaders(new HashMap<String, String>());
        for(String name : okResponse.headers().names()) {
            apiResponse.getHeaders().put(name, okResponse.headers().get(name));
        }
        return apiResponse;
    }
}
