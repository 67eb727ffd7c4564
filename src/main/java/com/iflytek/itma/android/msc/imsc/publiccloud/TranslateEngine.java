/*
 * Translates text between two languages through the speech SDK's TextUnderstander and reports the
 * outcome to a TranslateResultCallBack. Each of the three doTranslate overloads first builds a
 * fresh understander for the language pair with initTextUnderstander. Input made only of certain
 * symbols is then echoed straight back as its own translation; any other input has some symbols
 * stripped and is sent off. Parsed results starting with "errorMsg" or "nullMsg" are reported as
 * errors and other text as success. mUnderstander, the isTranslating flag and the static start
 * time are shared by every request, so cancelTranslate reaches only the most recently created
 * understander.
 */
package com.iflytek.itma.android.msc.imsc.publiccloud;

import android.content.Context;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.TextUnderstander;
import com.iflytek.cloud.TextUnderstanderListener;
import com.iflytek.cloud.UnderstanderResult;
import com.iflytek.itma.android.common.R;
import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.android.msc.imsc.Constants;
import com.iflytek.itma.android.msc.imsc.MscError;
import com.iflytek.itma.android.msc.imsc.TranslateResultCallBack;
import com.iflytek.itma.customer.ui.home.bean.TranslateInfoBean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 翻译听写单独引擎
 *
 * @see #TranslateEngine(Context)
 */
public class TranslateEngine {

    public static final int TRANSLATE_RESULT = 0x201;


    /**
     * Replaced by initTextUnderstander on every request, so cancelTranslate and later calls act
     * only on the latest instance.
     */
    private TextUnderstander mUnderstander;

    private Context mContext;

    private InitListener initListener = new InitListener() {

        @Override
        public void onInit(int arg0) {
            LogUtils.e("translateEngine init error");
        }
    };


    /**
     * Receives results from the three-argument and TranslateInfoBean overloads and from
     * cancelTranslate; the four-argument overload reports to its own callback instead. When null,
     * results are only logged.
     */
    private TranslateResultCallBack mTranslateResultCallBack;
    /**
     * These three fields hold the source language, target language and unstripped input that
     * searchListener reports on success.
     */
    private String fromLang;
    private String toLang;
    private String srcText;

    public void setOnTranslateCallBack(TranslateResultCallBack translateResultCallBack) {
        mTranslateResultCallBack = translateResultCallBack;
    }

    /**
     * 构造方法，保存上下文；TextUnderstander在每次翻译时创建
     */
    public TranslateEngine(Context context) {
        mContext = context;
    }

    /**
     * Set true by both doTranslate(String...) overloads and cleared by their result, error or
     * symbol-only echo, or by cancelTranslate; the TranslateInfoBean overload never changes it.
     */
    private boolean isTranslating;

    /**
     * from, to and the unstripped text are stored in fields because the shared searchListener
     * reports them. Each request puts its own values back before its result is reported, so a
     * second call before the first result arrives does not change what the first reports.
     */
    public void doTranslate(String from, String to, String curSrcString) {
        fromLang = from;
        toLang = to;

        srcText = curSrcString;
        isTranslating = true;
        // Runs before the symbol check, so even an echoed symbol-only input creates a new
        // understander and resets the start time.
        initTextUnderstander(curSrcString, from, to);
        // Example: "%%" consists only of listed symbols and is returned as "%%" with no request;
        // "a%" does not, and is stripped to "a" before sending.
        if (containSpecificSymbol(curSrcString)) {
            if (mTranslateResultCallBack != null) {
                mTranslateResultCallBack.onTranslateSucsessResult(from, to, curSrcString, curSrcString);
            }
            isTranslating = false;
        } else {
            curSrcString = replaceSpecificSymbol(curSrcString);
            final String requestSrc = srcText;
            mUnderstander.understandText(curSrcString, new TextUnderstanderListener() {
                @Override
                public void onResult(UnderstanderResult result) {
                    // the result is reported with its own request's values
                    fromLang = from;
                    toLang = to;
                    srcText = requestSrc;
                    searchListener.onResult(result);
                }

                @Override
                public void onError(SpeechError error) {
                    // The error path does not restore the fields; searchListener's onError does
                    // not read them.
                    searchListener.onError(error);
                }
            });
        }
    }

    /**
     * Same flow as the three-argument form, but it reports to the given callback instead of
     * mTranslateResultCallBack and handles the result inline rather than through searchListener. A
     * success reports the stripped text as the source, so "a+b" is reported with source "ab".
     */
    public void doTranslate(final String from, final String to, final String curSrcString,
                            final TranslateResultCallBack translateResultCallBack) {
        isTranslating = true;
        initTextUnderstander(curSrcString, from, to);
        if (containSpecificSymbol(curSrcString)) {
            if (translateResultCallBack != null) {
                translateResultCallBack.onTranslateSucsessResult(from, to, curSrcString, curSrcString);
            }
            isTranslating = false;
        } else {
            final String srcText = replaceSpecificSymbol(curSrcString);
            mUnderstander.understandText(srcText, new TextUnderstanderListener() {
                @Override
                public void onResult(UnderstanderResult understanderResult) {
                    LogUtils.d("MSC trail | translate json result:" + understanderResult.getResultString());
                    String transResult = JsonParser.parseTextUnderstandResult(understanderResult.getResultString());
                    if (translateResultCallBack != null) {
                        // "errorMsg" maps to TRANS_ERROR and "nullMsg" to TRANS_COMPLEX; any other
                        // text is taken as the translation.
                        if (transResult.startsWith("errorMsg")) {
                            translateResultCallBack.onTranslateErrorResult(MscError.TRANS_ERROR);
                        } else if (transResult.startsWith("nullMsg")) {
                            translateResultCallBack.onTranslateErrorResult(MscError.TRANS_COMPLEX);
                        } else {
                            translateResultCallBack.onTranslateSucsessResult(from, to, srcText, transResult);
                        }
                    }
                    // transStartTime is static, so if another request has started in the meantime,
                    // the logged cost is measured from that later start.
                    LogUtils.i("MSC trail | translate result [" + transResult + "], cost "
                            + (System.currentTimeMillis() - transStartTime) + "ms");
                    isTranslating = false;
                }

                @Override
                public void onError(SpeechError speechError) {
                    if (translateResultCallBack != null) {
                        // Both of these SDK codes are reported as a session-begin failure; every
                        // other code is reported as TRANS_COMPLEX.
                        if (10114 == speechError.getErrorCode() || 10205 == speechError.getErrorCode()) {
                            translateResultCallBack.onTranslateErrorResult(MscError.REC_SESSION_BEGIN_ERROR);
                        } else {
                            translateResultCallBack.onTranslateErrorResult(MscError.TRANS_COMPLEX);
                        }
                    }
                    LogUtils.i("MSC trail | translate result [" + "对不起，您输入的信息太复杂了，臣妾现在做不到啊~" + "], cost "
                            + (System.currentTimeMillis() - transStartTime) + "ms");
                    isTranslating = false;
                }
            });
        }
    }


    public boolean isTranslating() {
        return isTranslating;
    }

    /**
     * Translates a TranslateInfoBean in place, writing the outcome into its dst and status fields
     * while notifying mTranslateResultCallBack. Marker results are retried by calling this method
     * again with transCount raised; SDK errors are not retried. All bean writes sit inside the
     * callback null checks, so with no callback the bean is left unchanged.
     */
    public void doTranslate(final TranslateInfoBean transInfo) {
        initTextUnderstander(transInfo.src, transInfo.from, transInfo.to);
        if (containSpecificSymbol(transInfo.src)) {
            if (mTranslateResultCallBack != null) {
                transInfo.dst = transInfo.src;
                transInfo.status = 1;//翻译成功
                mTranslateResultCallBack.onTranslateSucsessResult(transInfo.from, transInfo.to, transInfo.src, transInfo.src);
            }
        } else {
            String strippedSrc = replaceSpecificSymbol(transInfo.src);
            mUnderstander.understandText(strippedSrc, new TextUnderstanderListener() {

                @Override
                public void onResult(UnderstanderResult result) {
                    LogUtils.d("MSC trail | translate json result: %s", result.getResultString());
                    String transResult = JsonParser.parseTextUnderstandResult(result.getResultString());
                    if (mTranslateResultCallBack != null) {
                        if (transResult.startsWith("errorMsg") || transResult.startsWith("nullMsg")) {
                            // Marker results are retried while transCount is below
                            // TRANSLATE_MAX_RETRY_TIMES. Starting from 0 that gives the first attempt
                            // plus that many retries, each one recreating the understander and
                            // resetting the start time.
                            if (transInfo.transCount < Constants.TRANSLATE_MAX_RETRY_TIMES) {
                                transInfo.transCount++;
                                LogUtils.d("MSC trail | retry translate, count= %d , errormsg= %s", transInfo.transCount, transResult);
                                // Recursion from inside the callback: the new call replaces
                                // mUnderstander and issues a fresh request, and this callback then
                                // returns without notifying anyone.
                                doTranslate(transInfo);
                            } else {
                                // Once retries are used up, the last marker decides both the
                                // resource text stored in dst and the error code reported.
                                if (transResult.startsWith("errorMsg")) {
                                    transInfo.dst = mContext.getResources().getString(R.string.trans_err_msg);
                                    transInfo.status = 2;//翻译错误
                                    mTranslateResultCallBack.onTranslateErrorResult(MscError.TRANS_ERROR);
                                } else if (transResult.startsWith("nullMsg")) {
                                    transInfo.dst = mContext.getResources().getString(R.string.trans_err_null_msg);
                                    transInfo.status = 2;//翻译错误
                                    mTranslateResultCallBack.onTranslateErrorResult(MscError.TRANS_COMPLEX);
                                }
                            }
                        } else {
                            transInfo.dst = transResult;
                            transInfo.status = 1;//翻译成功
                            mTranslateResultCallBack.onTranslateSucsessResult(transInfo.from, transInfo.to, transInfo.src, transResult);
                        }
                    }
                }

                @Override
                public void onError(SpeechError speechError) {
                    // Unlike the marker case, any SDK error ends the request at once with
                    // TRANS_COMPLEX and the null-message text.
                    LogUtils.e("errorMsg:" + speechError.getErrorDescription() + "errorNo:" + speechError.getErrorCode());
                    if (mTranslateResultCallBack != null) {
                        transInfo.dst = mContext.getResources().getString(R.string.trans_err_null_msg);
                        transInfo.status = 2;//翻译错误

                        mTranslateResultCallBack.onTranslateErrorResult(MscError.TRANS_COMPLEX);
                    }
                    LogUtils.i("MSC trail | translate result [" + "对不起，您输入的信息太复杂了，臣妾现在做不到啊~" + "], cost "
                            + (System.currentTimeMillis() - transStartTime) + "ms");
                }
            });
        }
    }


    /**
     * 创建新的Understander并设置翻译参数，同时记录开始时间
     */
    private void initTextUnderstander(String src, String from, String to) {
        //初始化理解对象
        mUnderstander = TextUnderstander.createTextUnderstander(mContext, initListener);

        LogUtils.i("MSC trail | start translate [" + src + "] from " + from + " to " + to + ", mark start time stamp");
        transStartTime = System.currentTimeMillis();

        mUnderstander.setParameter("sch", "1");
        mUnderstander.setParameter("addcap","translate");//设置需要使用翻译功能
        mUnderstander.setParameter("cua","0");
        //设置原始语言
        mUnderstander.setParameter("orilang", from);
        //设置目标语言
        mUnderstander.setParameter("translang", to);
    }

    //结果监听器
    private TextUnderstanderListener searchListener = new TextUnderstanderListener() {

        /**
         * 结果回调
         *
         * @param result
         */
        @Override
        public void onResult(UnderstanderResult result) {
            LogUtils.d("MSC trail | translate json result:" + result.getResultString());
            String transResult = JsonParser.parseTextUnderstandResult(result.getResultString());
            if (mTranslateResultCallBack != null) {
                if (transResult.startsWith("errorMsg")) {
                    mTranslateResultCallBack.onTranslateErrorResult(MscError.TRANS_ERROR);
                } else if (transResult.startsWith("nullMsg")) {
                    mTranslateResultCallBack.onTranslateErrorResult(MscError.TRANS_COMPLEX);
                } else {
                    // fromLang, toLang and srcText are those of the request that produced this
                    // result.
                    mTranslateResultCallBack.onTranslateSucsessResult(fromLang, toLang, srcText, transResult);
                }
            }
            LogUtils.i("MSC trail | translate result [" + transResult + "], cost "
                    + (System.currentTimeMillis() - transStartTime) + "ms");
            isTranslating = false;
        }

        /**
         * 错误回调
         *
         * @param error
         */
        @Override
        public void onError(SpeechError error) {
            LogUtils.e("errorMsg:" + error.getErrorDescription() + " errorNo:" + error.getErrorCode());
            if (mTranslateResultCallBack != null) {
                if (10114 == error.getErrorCode() || 10205 == error.getErrorCode()) {
                    mTranslateResultCallBack.onTranslateErrorResult(MscError.REC_SESSION_BEGIN_ERROR);
                } else {
                    mTranslateResultCallBack.onTranslateErrorResult(MscError.TRANS_COMPLEX);
                }

            }
            LogUtils.i("MSC trail | translate result [" + "对不起，您输入的信息太复杂了，臣妾现在做不到啊~" + "], cost "
                    + (System.currentTimeMillis() - transStartTime) + "ms");
            isTranslating = false;
        }

    };

    /**
     * 取消翻译
     *
     */
    public void cancelTranslate() {
        // Only the latest understander is cancelled. The flag is cleared and onTranslateCancel is
        // sent even when no translation was running.
        if (mUnderstander != null) mUnderstander.cancel();
        isTranslating = false;
        if (mTranslateResultCallBack != null) {
            mTranslateResultCallBack.onTranslateCancel();
        }
    }

    /**
     * True only when the whole string is one or more characters from the set + % < > $ ! ( ^ _ ) #
     * / & \ and the full-width backslash. The + quantifier makes "" give false, and null gives
     * false through the check. Example: "<>" gives true, "<a>" gives false.
     */
    public static boolean containSpecificSymbol(String str) {
        boolean b;
        if (str != null) {
            Pattern p = Pattern.compile("[+%<>$$!(^_^)#/&\\\\＼]+");
            Matcher m = p.matcher(str);
            b = m.matches();
        } else {
            b = false;
        }
        return b;
    }

    /**
     * Removes every + % # & / \ and full-width backslash but keeps the other symbols that
     * containSpecificSymbol accepts; null becomes "". Example: "a+b/c<d" becomes "abc<d".
     */
    public static String replaceSpecificSymbol(String str) {
        if (str != null) {
            Pattern p = Pattern.compile("\\+|\\%|\\#|\\&|\\/|\\\\|\\＼");
            Matcher m = p.matcher(str);
            str = m.replaceAll("");
        } else {
            str = "";
        }
        return str;
    }

    /**
     * Tests membership in four Unicode blocks rather than a list of characters. '，' (U+FF0C) and
     * '。' (U+3002) give true, as does a full-width letter such as 'Ａ', while ASCII ',' gives
     * false.
     */
    public boolean isChinesePunctuation(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS;
    }

    /**
     * Static, so it is shared by every TranslateEngine; initTextUnderstander sets it and the cost
     * logs read it.
     */
    private static long transStartTime = 0;
}
