/*
 * Wraps the SDK Translate and NlpHelper objects in one shared engine instance. doTranslate stores
 * the language pair and checks the text with the publiccloud symbol helpers. It then either echoes
 * the text back or sends it to Translate with translateListener. That listener reports to the
 * callback only while isTranslating is true, so cancelTranslate makes late results disappear.
 * fromLang, toLang, srcText and isTranslating are shared by all calls, so a new request overwrites
 * the state of one still in flight. NLP results are fed back into doTranslate(String) with the
 * stored language pair.
 */
package com.iflytek.itma.android.msc.imsc.democloud;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.aipsdk.nlp.INlpListener;
import com.iflytek.aipsdk.nlp.NlpHelper;
import com.iflytek.aipsdk.translate.ITranslateListener;
import com.iflytek.aipsdk.translate.Translate;
import com.iflytek.itma.android.msc.imsc.MscError;
import com.iflytek.itma.android.msc.imsc.RecognizerDialogCallback;
import com.iflytek.itma.android.msc.imsc.TranslateResultCallBack;
import static com.iflytek.itma.android.msc.imsc.publiccloud.TranslateEngine.containSpecificSymbol;
import static com.iflytek.itma.android.msc.imsc.publiccloud.TranslateEngine.replaceSpecificSymbol;

/**
 *翻译引擎
 */
public class TranslateEngine {

    private Context mContext;
    private String fromLang;
    private String toLang;
    private boolean isTranslating;
    private String srcText;

    private TranslateResultCallBack mTranslateResultCallBack;
    /**
     * These fill the type slot of transParms and pick the translation direction.
     */
    private final static String CN_UG = "cnug";
    private final static String UG_CN = "ugcn";
    private String URL = "translate.example:80";
    private Translate translate;

    private final NlpHelper nlpHelper;

    /**
     * The first %s takes CN_UG or UG_CN, and the second takes URL.
     */
    private final String transParms = "uid=YOUR_UID,type=%s,url=%s,appid=YOUR_APP_ID";

    private final String nlpParams = "svc=nlp,url=" + URL + ",appid=YOUR_APP_ID,username=demo_user,org=demo_org";

    /**
     * The instance is built when InstanceHolder is first accessed, through getInstance or
     * directly.
     */
    public static class InstanceHolder {
        public static TranslateEngine instance = new TranslateEngine();
    }

    private TranslateEngine() {
        nlpHelper = new NlpHelper();
        translate = new Translate();
    }

    /**
     * 开始翻译
     *
     * @param fromLang 源语言
     * @param toLang   目标语言
     * @param srcText  内容
     */
    public void doTranslate(String fromLang, String toLang, String srcText) {
        // The pair is stored so that the one-argument overload, the NLP path and the result
        // callback all use it.
        this.fromLang = fromLang;
        this.toLang = toLang;
        this.isTranslating = true;
        doTranslate(srcText);
    }

    /**
     * 开始翻译
     *
     * @param srcText 内容
     */
    public void doTranslate(String srcText) {
        // If the text contains a specific symbol, the SDK is not called: the text is reported as
        // its own translation and the request ends at once.
        if (containSpecificSymbol(srcText)) {//屏蔽词
            if (mTranslateResultCallBack != null)
                mTranslateResultCallBack.onTranslateSucsessResult(fromLang, toLang, srcText, srcText);
            isTranslating = false;
        } else {
            this.srcText = srcText;
            // The field ends up holding the replaced text, so the success callback reports the
            // text that was actually sent.
            this.srcText = srcText = replaceSpecificSymbol(srcText);
            isTranslating = true;
            // Example: toLang "ug" sends type "cnug"; "cn", null or any other value sends "ugcn".
            if ("ug".equals(toLang)) {
                translate.translate(String.format(transParms, CN_UG, URL), srcText, translateListener);
            } else if ("cn".equals(toLang)) {
                translate.translate(String.format(transParms, UG_CN, URL), srcText, translateListener);
            } else {
                translate.translate(String.format(transParms, UG_CN, URL), srcText, translateListener);
            }
        }
    }

    public void setOnTranslateCallBack(TranslateResultCallBack callBack) {
        this.mTranslateResultCallBack = callBack;
    }

    public boolean isTranslating() {
        return isTranslating;
    }

    /**
     * 取消翻译
     */
    public void cancelTranslate() {
        // Clearing the flag makes translateListener discard any result that arrives later; the
        // callback hears of the cancel immediately.
        this.isTranslating = false;
        if (mTranslateResultCallBack != null)
            mTranslateResultCallBack.onTranslateCancel();
    }


    public void init(Context context) {
        this.mContext = context;
    }

    public void setTranslateResultCallBack(RecognizerDialogCallback mRecognizerDialogCallback) {
        // Uses the same field as setOnTranslateCallBack, so whichever setter runs last wins.
        this.mTranslateResultCallBack = mRecognizerDialogCallback;
    }

    public static TranslateEngine getInstance() {
        return InstanceHolder.instance;
    }

    ITranslateListener translateListener = new ITranslateListener() {
        @Override
        public void onResult(String result, int code) {
            // This drops results that arrive after a cancel or after this request has already been
            // reported.
            if (!isTranslating) {
                return;
            }
            // Code 0 is a success; every other code is reported as MscError.TRANS_COMPLEX.
            if (0 == code) {
                mTranslateResultCallBack.onTranslateSucsessResult(fromLang, toLang, srcText, result);
            } else {
                mTranslateResultCallBack.onTranslateErrorResult(MscError.TRANS_COMPLEX);
            }
            isTranslating = false;
        }
    };
    INlpListener iNlpListener = new INlpListener() {
        @Override
        public void onResult(String result, int code) {
            // An empty NLP result is ignored; otherwise its text is translated with the current
            // fromLang and toLang.
            if (!TextUtils.isEmpty(result)) {
                doTranslate(result);
            }
        }
    };
}
