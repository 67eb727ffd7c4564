/*
 * Runs a text-semantics request on a new thread per call: the text and its byte length go to the
 * native SCYMTNLPEx, and the returned string plus a status code go to the listener.
 */
package com.iflytek.aipsdk.nlp;

import com.iflytek.mt_scylla.mt_scylla;
import com.iflytek.util.Logs;

import java.io.UnsupportedEncodingException;

public class NlpHelper {

    private final String TAG = NlpHelper.class.getSimpleName();
    private com.iflytek.mt_scylla.mt_scylla mtScylla = new mt_scylla();
    private long nlpTime;

    public  NlpHelper() {
        init();
    }

    /**
     * 该函数是 NLP 文本语义分析模块的开始调用函数 。
     *
     * @return 返回 0
     */
    private int init() {

        return 0;
    }

    /**
     * 文本语义分析，结果通过监听器回调
     *
     * @param params  语义分析参数拼装
     * @param text    输入文本访问
     * @param iNlpListener 结果回调
     */
    public void getResult(final String params, final String text, final INlpListener  iNlpListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One-element out-parameter; the native call writes the status into it, and the
                // listener receives code[0].
                int[] code = new int[1];
                String UTF8str = "";
                try {
                    // The round trip yields an equal string; null text becomes empty.
                    UTF8str = text == null ? "" : new String(text.getBytes("utf-8"), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                final long nlpTime = System.currentTimeMillis();
                Logs.v(TAG, "NlpHelper---begin:" +System.currentTimeMillis());
                // getBytes() uses the platform default charset, so this length is the UTF-8 length
                // only where that default is UTF-8; for "é" that is 2.
                int textlen = UTF8str.getBytes().length;
                if(params != null) {
                    Logs.v(TAG, "getResult:params=" + params);
                }
                if(text != null) {
                    Logs.v(TAG, "getResult:text=" + text);
                }
                String result = mtScylla.SCYMTNLPEx(params, UTF8str, textlen, code, null);
                if(result != null) {
                    Logs.v(TAG, "getResult:result=" + result);
                }
                // Called on the worker thread, not the caller's; the listener must be non-null.
                iNlpListener.onResult(result, code[0]);
                Logs.v(TAG, "NlpHelper---end:" +System.currentTimeMillis());
                Logs.perf(nlpTime, "NLP_TIME");
            }
        }).start();
    }
}
