/*
 * Callback that receives a translation result string with its code.
 */
package com.iflytek.aipsdk.translate;

public interface ITranslateListener {
    void onResult(String result, int code);
}
