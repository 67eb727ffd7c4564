/*
 * Callback that receives the result code of an engine initialisation.
 */
package com.iflytek.aipsdk.common;

public interface InitListener {
    void onInit(int code);
}
