/*
 * Callbacks reporting login, upload and download outcomes, each with a result code.
 */
package com.iflytek.aipsdk.personal;

public interface IPersResListener {
    void onLoginResult(String result, int code);

    void onUploadResult(String result, int code);

    void onDownloadResult(byte[] data, int code);
}
