package com.iflytek.aipsdk.common;

public class MtScyllaUtil {
    /** 1: the engine is driven through the *Ex calls of mt_scylla (the only interface the sessions here use). */
    public static int getEngineType() {
        return 1;
    }
}
