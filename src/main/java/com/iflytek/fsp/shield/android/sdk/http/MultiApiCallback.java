package com.iflytek.fsp.shield.android.sdk.http;

import java.util.List;

/** Gets the answers of BaseApp.asyncMultiInvokes in request order: an ApiResponse or the Exception of each. */
public interface MultiApiCallback {
    void onResponses(List responses);
}
