/*
 * Prepares requests for a signed HTTP gateway and turns them into OkHttp requests. buildSdkRequest
 * fills in path parameters and adds nonce, timestamp, group, stage, app and body MD5 headers, then
 * signs the path, query and those headers into S-Auth-Signature. cryptRequest replaces the payload
 * with an AES-encrypted Base64 body whose random key travels RSA-encrypted in S-Auth-RandomKey;
 * that key enters the signature only if cryptRequest ran before signing. parseToOkRequest picks
 * the body, ASCII-escapes header values and builds the URL from scheme, host, port, path and
 * query. All three mutate and return the same ApiRequest.
 */
package com.iflytek.fsp.shield.android.sdk.util;

import com.iflytek.fsp.shield.android.sdk.exception.SdkClientException;
import com.iflytek.fsp.shield.android.sdk.http.ApiRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

public class RequestUtil {
    private static final String TAG = RequestUtil.class.getName();


    private static final String MULTIPART_CONTENT_HEADER_KEY = "Content-Disposition";
    /**
     * The two placeholders are the part name and the filename; both callers fill each with the
     * same map key, so part "avatar" becomes name="avatar";filename="avatar".
     */
    private static final String MULTIPART_CONTENT_HEADER_VALUE = "form-data; name=\"%s\";filename=\"%s\"";


    /**
     * Path parameters are substituted first because the signed path must be the one finally sent.
     * A fresh UUID nonce and millisecond timestamp make every call sign differently even for
     * identical input.
     */
    public static ApiRequest buildSdkRequest(ApiRequest apiRequest, String authAppId, String authSecretId, String stage){
        String pathWithPathParameter = combinePathParam(apiRequest.getPath(), apiRequest.getPathParams());
        apiRequest.setPath(pathWithPathParameter);
        apiRequest.getHeaders().put("S-Auth-Nonce", UUID.randomUUID().toString());
        apiRequest.getHeaders().put("S-Auth-Version", "1");
        apiRequest.getHeaders().put("S-Auth-Timestamp", "" + System.currentTimeMillis());
        apiRequest.getHeaders().put("S-Auth-GroupId", apiRequest.getGroupId());
        apiRequest.getHeaders().put("User-Agent", "ShieldAndroidSDK");
        apiRequest.getHeaders().put("S-SDK-Version", getSdkVersion());
        // The MD5 header covers only a raw body; when form parameters are present no MD5 is set,
        // and signRequest then reads null for it.
        if (Util.isEmptyMap(apiRequest.getFormParams()) && Util.isNotEmptyArray(apiRequest.getBody())) {
            apiRequest.getHeaders().put("S-Content-MD5", SignUtil.md5ThenBase64(apiRequest.getBody()));
        }
        apiRequest.getHeaders().put("S-Auth-Stage", stage);
        apiRequest.getHeaders().put("S-Auth-AppId", authAppId);

        // Signing must come last because it reads the nonce, timestamp, MD5 and any random key
        // from the headers set above.
        signRequest(apiRequest, authAppId, authSecretId);
        return apiRequest;
    }


    /**
     * Body priority is form parameters, then raw body, then multipart parts; if none is present
     * the body stays null, as for a GET. callBackTag becomes the OkHttp request tag.
     */
    public static okhttp3.Request parseToOkRequest(ApiRequest apiRequest, Object callBackTag){
        RequestBody okRequestBody = null;
        String requestContentType = getContentType(apiRequest);
        if (Util.isNotEmptyMap(apiRequest.getFormParams())) {
            // Form parameters are sent as the same URL-encoded string buildParamString produces,
            // e.g. {q: "a b"} becomes q=a+b.
            okRequestBody = RequestBody.create(MediaType.parse(requestContentType), buildParamString(apiRequest.getFormParams()));
        } else if (Util.isNotEmptyArray(apiRequest.getBody())) {
            okRequestBody = RequestBody.create(MediaType.parse(requestContentType), apiRequest.getBody());
        } else if (Util.isNotEmptyMap(apiRequest.getMultiFormParams())){
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String key : apiRequest.getMultiFormParams().keySet()) {
                // Each multipart value is cast to byte[], so a value of any other type fails here
                // with ClassCastException.
                byte[] data = (byte[]) apiRequest.getMultiFormParams().get(key);
                builder.addPart(
                        Headers.of(MULTIPART_CONTENT_HEADER_KEY, String.format(MULTIPART_CONTENT_HEADER_VALUE, key, key)),
                        RequestBody.create(MediaType.parse("application/octet-stream; charset=UTF-8"), data));
            }
            okRequestBody = builder.build();
        }
        // ascii encode the headers value
        Iterator<Map.Entry<String, String>> iterator = apiRequest.getHeaders().entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            if (entry.getValue() == null) {
                continue;
            }
            // Values are replaced inside apiRequest's own header map, so the request keeps the
            // escaped values after this call; null values are left untouched.
            entry.setValue(encodeHeader(entry.getValue()));
        }

        Headers headers = Headers.of(apiRequest.getHeaders());

        okhttp3.Request okRequest = new okhttp3.Request.Builder()
                .method(apiRequest.getMethod().getName(), okRequestBody)
                .url(buildUrl(apiRequest))
                .headers(headers)
                .tag(callBackTag)
                .build();

        return okRequest;
    }


    /**
     * Generates a random AES key, sends it RSA-encrypted under S-Auth-RandomKey and replaces the
     * payload with the UTF-8 bytes of the Base64 AES ciphertext. Any failure is rethrown as
     * SdkClientException.
     */
    public static ApiRequest cryptRequest(ApiRequest apiRequest, String rsaPublicKey){
        try {
            String aesKey = "" + RandomUtils.generateKeyRadom();
            String aesKeyEncryption = CryptoUtils.rsaEncode(rsaPublicKey, aesKey);
            apiRequest.getHeaders().put("S-Auth-RandomKey", aesKeyEncryption);
            if (Util.isNotEmptyMap(apiRequest.getFormParams())) {
                byte[] loadData = buildParamString(apiRequest.getFormParams()).getBytes("UTF-8");
                String base64Encryption = CryptoUtils.aesEncode(aesKey, loadData);
                // Clearing form parameters makes parseToOkRequest take the raw-body branch, and
                // getContentType then reports octet-stream because the body is non-null.
                apiRequest.setFormParams(null);
                apiRequest.setBody(base64Encryption.getBytes("UTF-8"));
            } else if (Util.isNotEmptyArray(apiRequest.getBody())) {
                String base64Encryption = CryptoUtils.aesEncode(aesKey, apiRequest.getBody());
                apiRequest.setBody(base64Encryption.getBytes("UTF-8"));
            } else if (Util.isNotEmptyMap(apiRequest.getMultiFormParams())){
                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (String key : apiRequest.getMultiFormParams().keySet()) {
                    byte[] data = (byte[]) apiRequest.getMultiFormParams().get(key);
                    builder.addPart(
                            Headers.of(MULTIPART_CONTENT_HEADER_KEY, String.format(MULTIPART_CONTENT_HEADER_VALUE, key, key)),
                            RequestBody.create(MediaType.parse("application/octet-stream; charset=UTF-8"), data));
                }
                MultipartBody multipartBody = builder.build();
                // The multipart body is serialized into an in-memory okio Buffer so its exact
                // bytes, boundaries included, are encrypted as one block.
                Buffer buffer = new Buffer();
                multipartBody.writeTo(buffer);
                byte[] loadData = buffer.readByteArray();
                String base64Encryption = CryptoUtils.aesEncode(aesKey, loadData);
                // The multipart Content-Type carries the generated boundary; storing it as a
                // header lets getContentType return it, since an explicit header wins over every
                // default.
                apiRequest.getHeaders().put("Content-Type", multipartBody.contentType().toString());
                apiRequest.setMultiFormParams(null);
                apiRequest.setBody(base64Encryption.getBytes("UTF-8"));
            }
        } catch (Exception e) {
            throw new SdkClientException("加密失败", e);
        }
        return apiRequest;
    }


    /**
     * Replaces each bracketed placeholder with its value: "/users/[id]" with {id: "42"} becomes
     * "/users/42". A null map returns the path unchanged, and placeholders without a matching key
     * stay as they are.
     */
    private static String combinePathParam(String path, Map<String, String> pathParams){
        if (pathParams != null) {
            Iterator<String> iterator = pathParams.keySet().iterator();
            while(iterator.hasNext()) {
                String key = iterator.next();
                path = path.replace("[" + key + "]", pathParams.get(key));
            }
        }
        return path;
    }

    /**
     * Joins name=value pairs with & in the map's iteration order; only values are URL-encoded in
     * UTF-8, names are appended as given. A null or empty map gives "".
     */
    private static String buildParamString(Map<String, String> params) {
        StringBuilder postData = new StringBuilder();
        if (params != null && params.size() > 0) {
            try {
                boolean isFirstEntry = true;
                for (String paramName : params.keySet()) {
                    if (isFirstEntry) {
                        isFirstEntry = false;
                    } else {
                        postData.append("&");
                    }
                    postData.append(paramName).append("=").append(URLEncoder.encode(params.get(paramName), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                throw new SdkClientException(e);
            }
        }
        return postData.toString();
    }


    /**
     * Signs the path with its query appended, so {a: "1"} on "/p" signs "/p?a=1"; buildUrl builds
     * the query from the same map, so signed and sent forms match while the map's iteration order
     * stays the same.
     */
    private static void signRequest(ApiRequest apiRequest, String authAppId, String authSecretId) {
        String pathWithQueryString = apiRequest.getPath();
        String queryString = buildParamString(apiRequest.getQuerys());
        if (Util.isNotEmptyString(queryString)) {
            pathWithQueryString = pathWithQueryString + "?" + queryString;
        }

        String randomKey = apiRequest.getHeaders().get("S-Auth-RandomKey");
        String nonce = apiRequest.getHeaders().get("S-Auth-Nonce");
        String timestamp = apiRequest.getHeaders().get("S-Auth-Timestamp");
        String contentMd5 = apiRequest.getHeaders().get("S-Content-MD5");
        String signature = SignUtil.sign(authSecretId, pathWithQueryString, randomKey, nonce, timestamp, authAppId, contentMd5);
        apiRequest.getHeaders().put("S-Auth-Signature", signature);
    }


    private static String buildUrl(ApiRequest apiRequest) {
        StringBuilder urlSb = new StringBuilder();
        urlSb.append(getUrlPrefix(apiRequest.getScheme()));
        urlSb.append(apiRequest.getHost()).append(":").append(apiRequest.getPort());
        urlSb.append(apiRequest.getPath());
        String queryString = buildParamString(apiRequest.getQuerys());
        if (Util.isNotEmptyString(queryString)) {
            urlSb.append("?");
            urlSb.append(queryString);
        }

        return urlSb.toString();
    }

    private static String getUrlPrefix(String scheme) {
        // Only the exact uppercase "HTTPS" selects https; "https" or any other value, null
        // included, falls back to http.
        return "HTTPS".equals(scheme) ? "https://" : "http://";
    }

    /**
     * 内容类型 4种：body != null -> application/octet-stream; charset=UTF-8;
     * formParams非空 -> application/x-www-form-urlencoded; charset=UTF-8;
     * multiFormParams非空 -> multipart/form-data; 否则 -> application/json; charset=UTF-8。
     * 如果指定Content-Type头，则取指定的。
     *
     * @param apiRequest
     * @return
     */
    private static String getContentType(ApiRequest apiRequest) {
        String type = apiRequest.getHeaders().get("Content-Type");
        if (type != null) {
            return type;
        } else {
            if(apiRequest.getBody() != null) {
                type = "application/octet-stream; charset=UTF-8";
            } else if((apiRequest.getFormParams() != null) && (apiRequest.getFormParams().size() > 0)) {
                type = "application/x-www-form-urlencoded; charset=UTF-8";
            } else if((apiRequest.getMultiFormParams() != null) && (apiRequest.getMultiFormParams().size() > 0)) {
                type = "multipart/form-data";
            }else{
                type = "application/json; charset=UTF-8";
            }
            return type;
        }
    }

    private static String getSdkVersion() {
        return "1.0.2";
    }

    // headers value should not include non-ascii character, or IllegalArgumentException
    private static String encodeHeader(String headerValue) {
        return Native2AsciiUtils.native2Ascii(headerValue);
    }

}
