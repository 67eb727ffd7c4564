/*
 * Uploads one local file to the server as a hand-built multipart/form-data POST and reports
 * progress and outcome through an UploadListener. uploadFile first writes the optional text fields
 * from paramMap. It then writes the file under the part name "object" in 1024-byte chunks, with a
 * progress callback after each chunk, and finishes with the closing boundary. On HTTP 200 the
 * response body is collected and passed to onResult with code 0; otherwise onResult receives the
 * HTTP status or one of the ERROR_CODE values. The call blocks on network I/O, so it belongs off
 * the Android main thread.
 */
package com.mivanex.xmkit.util;

import android.util.Log;

import com.mivanex.xmkit.XMEngineImpl;
import com.mivanex.xmkit.config.ServerConfig;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * 上传文件
 */
public class HttpFileUploader {
    public static final String TARGET_PATH_KEY = "targetPath";
    private static final String LOG_TAG = "FileUploader";
    /**
     * Used for both the connect and the read timeout, in milliseconds: 100000000 ms is about 27.8
     * hours.
     */
    private static final int TIMEOUT_MS = 100000000;
    private static final String CHARSET = "utf-8"; // 设置编码
    private static final String BOUNDARY_PREFIX = "--";
    private static final String CRLF = "\r\n";
    /**
     * These codes go to onResult in place of an HTTP status when the URL is malformed, when an
     * IOException occurs (a missing file included), or when any other Throwable is caught.
     */
    public static final int ERROR_CODE_MALFORMED_URL = 101;
    public static final int ERROR_CODE_IO = 102;
    public static final int ERROR_CODE_OTHER = 1004;

    /**
     * Both callbacks run on the thread that called uploadFile. uploadFile calls them without a
     * null check, so a listener must be supplied.
     */
    public static interface UploadListener {
        void onProgress(long uploadByteLength, double progress);

        //upload file result: 0 success non_0 failed
        void onResult(int resultCode, String ossPath);
    }

    /**
     * android上传文件到服务器
     *
     * @param filePath       需要上传的文件路径
     * @param paramMap       附加的表单参数
     * @param uploadListener 上传进度与结果回调
     * @return 是否上传成功
     */
    public static boolean uploadFile(String filePath, Map<String, String> paramMap, UploadListener uploadListener) {
        // A new random UUID per upload serves as the part delimiter, which makes it unlikely to
        // appear inside the file bytes or the field values.
        String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
        File file = new File(filePath);
        int res = 0;
        String uploadResultString = "";
        HttpURLConnection conn = null;
        try {
            // The target URL is taken from the server config according to the engine's app type.
            URL url = new URL(ServerConfig.ossUploadUrl(XMEngineImpl.getAppType()));

            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST"); // 请求方式
            conn.setRequestProperty("Charset", CHARSET);
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + BOUNDARY); //请求头加组尾
            conn.setDoInput(true); // 允许输入流
            conn.setDoOutput(true); // 允许输出流
            conn.setUseCaches(false); // 不允许使用缓存

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

            // The body starts with a CRLF; each part then begins with "--" plus the boundary and
            // ends with a CRLF, so every delimiter line follows a line break. Field names and
            // values are written as given, with no escaping.
            StringBuffer spilt = new StringBuffer();
            spilt.append(CRLF);
            if (paramMap != null) {
                Iterator<Map.Entry<String, String>> it = paramMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    // 1. key for normal field,key for file field
                    spilt.append(BOUNDARY_PREFIX).append(BOUNDARY).append(CRLF);
                    spilt.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + CRLF);
                    spilt.append("Content-Type: text/plain; charset=utf-8" + CRLF);
                    spilt.append("Content-Transfer-Encoding: 8bit" + CRLF);
                    spilt.append(CRLF);// 2. value part
                    spilt.append(entry.getValue());
                    spilt.append(CRLF);// 头部加组尾
                }

            }
            // The file part header comes after the fields and ends with a blank line, after which
            // the raw file bytes are written.
            spilt.append(BOUNDARY_PREFIX);
            spilt.append(BOUNDARY);
            spilt.append(CRLF);
            spilt.append("Content-Disposition: form-data; name=\"object\"; " + "filename=\"" + file.getName() + "\"" + CRLF);
            spilt.append("Content-Type: application/octet-stream; charset=" + CHARSET + CRLF);
            spilt.append(CRLF);
            XMLogger.debug(LOG_TAG, "upload: " + spilt.toString());
            Log.d(LOG_TAG, "FORM STRING = " + spilt.toString());

            // getBytes() uses the default charset, which is UTF-8 on Android and matches the
            // charset declared in the field headers.
            dos.write(spilt.toString().getBytes());
            InputStream is = new FileInputStream(file);
            try {
                byte[] bytes = new byte[1024];
                int len = 0;

                long totalUploadByte = 0;
                long totalFileByteLen = file.length();
                while ((len = is.read(bytes)) != -1) {
                    //upload chunk
                    totalUploadByte += len;
                    dos.write(bytes, 0, len);
                    // This is the fraction of the file sent so far. For a 2500-byte file the
                    // chunks bring the total to 1024, 2048 and 2500 bytes, giving progress 0.4096,
                    // 0.8192 and 1.0. An empty file sends no chunks and gets no progress callback.
                    double uploadProgress = (1.0 * totalUploadByte) / totalFileByteLen;
                    uploadListener.onProgress(totalUploadByte, uploadProgress);
                }
            } finally {
                // Closed in finally so the file handle is released even when writing to the
                // connection fails.
                is.close();
            }
            dos.write(CRLF.getBytes());

            // The closing delimiter is the boundary with "--" on both sides, which marks the end
            // of the multipart body.
            byte[] end_data = (BOUNDARY_PREFIX + BOUNDARY + BOUNDARY_PREFIX + CRLF).getBytes();

            dos.write(end_data);
            dos.flush();
            dos.close();


            /**
             * 获取响应码 200=成功 当响应成功，获取响应的流
             */
            res = conn.getResponseCode();
            XMLogger.debug(LOG_TAG, "responseCode = " + res);

            // Only 200 counts as success. Any other status, such as 201 or 404, stays in res and
            // is later passed to onResult as the failure code.
            if (res == HttpURLConnection.HTTP_OK) {
                // The form buffer is reused for the response. Lines are joined with no separator,
                // because readLine strips line endings.
                spilt.setLength(0);
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;

                while ((line = reader.readLine()) != null) {
                    spilt.append(line);
                }
                reader.close();
                uploadResultString = spilt.toString();
            }
        } catch (MalformedURLException e) {
            res = ERROR_CODE_MALFORMED_URL;
            e.printStackTrace();

        } catch (IOException e) {
            res = ERROR_CODE_IO;
            e.printStackTrace();

        } catch (Throwable e) {
            // 其他异常按 ERROR_CODE_OTHER 回调结果
            res = ERROR_CODE_OTHER;
            e.printStackTrace();
        } finally {
            if (conn != null) {
                // Disconnecting in finally releases the connection on every path, failures
                // included.
                conn.disconnect();
            }
        }


        // onResult is called once, after the connection is closed: with code 0 and the response
        // body on success, otherwise with the failure code and the fixed text "upload file
        // failed".
        if (res == HttpURLConnection.HTTP_OK) {
            uploadListener.onResult(0, uploadResultString);
            return true;
        }

        uploadListener.onResult(res, "upload file failed");

        return false;
    }
}
