/*
 * Error value with shared static instances grouped by code range: 4xxx for recognition, 5xxx for
 * translation and 6xxx for synthesis. Equality and hashing use only errorCode, so the text and ret
 * take no part in comparisons.
 */
package com.iflytek.itma.android.msc.imsc;

public class MscError {

    public static final MscError REC_SESSION_BEGIN_ERROR = new MscError(4002, "识别引擎创建会话失败");
    public static final MscError REC_NO_VOICE_ERROR = new MscError(4003, "未识别到声音");
    public static final MscError REC_SILENCE_TIMEOUT_ERROR = new MscError(4004, "静音超时");
    public static final MscError REC_AUDIO_WRITE_ERROR = new MscError(4005, "识别出错");
    public static final MscError REC_SESSION_END_ERROR = new MscError(4006, "识别引擎关闭会话失败");

    public static final MscError TRANS_ERROR = new MscError(5001, "翻译出错");
    public static final MscError TRANS_CANCEL = new MscError(5002, "翻译取消");
    public static final MscError TRANS_COMPLEX = new MscError(5003, "对不起，您输入的信息太复杂了，臣妾现在做不到啊~");


    public static final MscError TTS_SESSION_BEGIN_ERROR = new MscError(6001, "合成引擎创建会话失败");
    public static final MscError TTS_TEXTPUT_ERROR = new MscError(6002, "合成文本输入出错");
    public static final MscError TTS_SESSION_END_ERROR = new MscError(6003, "合成引擎关闭会话失败");

    public int errorCode;
    public String errorString;
    /**
     * Stays -1 until setRetCode assigns a value.
     */
    public int ret = -1;


    public MscError(int errorCode, String errorString) {
        this.errorCode = errorCode;
        this.errorString = errorString;
    }

    /**
     * Changes this object and returns it for chaining. Called on a shared constant such as
     * REC_NO_VOICE_ERROR, the new ret is seen through every reference to that constant.
     */
    public MscError setRetCode(int ret){
        this.ret = ret;
        return this;
    }

    @Override
    public String toString() {
        return "MscError{" +
                "errorCode=" + errorCode +
                ", errorString='" + errorString + '\'' +
                ", ret=" + ret +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means an instance of a subclass is never equal to a plain MscError.
        if (o == null || getClass() != o.getClass()) return false;

        MscError mscerror = (MscError) o;

        // Example: new MscError(4003, "x").equals(REC_NO_VOICE_ERROR) is true even though the text
        // differs.
        return errorCode == mscerror.errorCode;

    }

    @Override
    public int hashCode() {
        // Using the code as the hash keeps hashCode consistent with equals.
        return errorCode;
    }
}
