// Stand-in for the iFlytek MSC speech cloud SDK (not served by any registry): text understanding callbacks.
package com.iflytek.cloud;

public interface TextUnderstanderListener {
    void onResult(UnderstanderResult result);

    void onError(SpeechError error);
}
