package com.iflytek.fsp.shield.android.sdk.http;

/** Download progress of a response body: bytes received so far and the announced length (-1 if unknown). */
public class ApiProgress {
    public final long current;
    public final long total;

    public ApiProgress(long current, long total) {
        this.current = current;
        this.total = total;
    }
}
