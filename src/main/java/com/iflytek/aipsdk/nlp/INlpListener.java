/*
 * Callback that receives a language-processing result string with its code.
 */
package com.iflytek.aipsdk.nlp;

public interface INlpListener {
    void onResult(String result, int code);
}
