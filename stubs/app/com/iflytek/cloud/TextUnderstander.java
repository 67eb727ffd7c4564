// Stand-in for the iFlytek MSC speech cloud SDK (not served by any registry): text translation orilang -> translang
// (Lexicon: phrase dictionary, else the text tagged with the target language), answered on the main thread.
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class TextUnderstander {
    private final Map<String, String> mParams = new HashMap<String, String>();
    private volatile int mRequest;

    public static TextUnderstander createTextUnderstander(Context context, final InitListener listener) {
        if (listener != null) Lexicon.post(new Runnable() {
            public void run() {
                listener.onInit(0);
            }
        });
        return new TextUnderstander();
    }

    public boolean setParameter(String key, String value) {
        if (value == null) mParams.remove(key);
        else mParams.put(key, value);
        return true;
    }

    public int understandText(String text, final TextUnderstanderListener listener) {
        final int request = ++mRequest;
        final String json = Lexicon.translateJson(text, mParams.get("orilang"), mParams.get("translang"));
        Lexicon.post(new Runnable() {
            public void run() {
                if (request == mRequest) listener.onResult(new UnderstanderResult(json));
            }
        });
        return 0;
    }

    public void cancel() {
        mRequest++;
    }
}
