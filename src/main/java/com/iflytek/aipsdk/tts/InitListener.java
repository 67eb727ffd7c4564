/*
 * Callback that receives an initialization result as one integer state.
 */
package com.iflytek.aipsdk.tts;

public interface InitListener {
    void onInit(int state);
}
