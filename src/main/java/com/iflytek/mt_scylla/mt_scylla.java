/*
 * Declares Java entry points into native code, loaded from five shared libraries when the class is
 * first initialized. Instance methods need an mt_scylla object, while the w-prefixed methods are
 * static and need none. Several calls return a String or long of the same type that related calls
 * take as their first argument, so callers pass that value along from one call to the next. Native
 * code can write into int[] and byte[] arguments, so those can carry results back; plain int
 * arguments cannot.
 */
package com.iflytek.mt_scylla;

import com.iflytek.mt_scylla.ivw.ivwListener;

public class mt_scylla{
    static{
        // Runs once, on first use of the class, before any native method can be reached. On
        // Android each name maps to lib<name>.so. A missing library throws UnsatisfiedLinkError
        // and makes class initialization fail.
        System.loadLibrary("w_ivw");
        System.loadLibrary("w_ivwgram");
        System.loadLibrary("opencv_java");
        System.loadLibrary("ifly_face");
        System.loadLibrary("mt_scylla");
    }

    /**
     * JNI binds each native method by class, package and method name, so renaming any of them
     * breaks the link and raises UnsatisfiedLinkError.
     */
    public native int SCYMTInitialize(String site,
                                      String initpara,
                                      int reserve);

    public native int SCYMTUninitialize();

    /**
     * Output bytes reach the caller only through out_ret, since Java passes the array reference.
     * out_len is passed by value and the call cannot change the caller's copy.
     */
    public native int SCYBIOfaceoperation(String sdbtype,
                                          byte[] in_fdata,
                                          int in_flen,
                                          byte[] out_ret,
                                          int out_len);

    /**
     * Nothing on the Java side ties a first call to its matching second call, so any pairing
     * between them is up to the caller.
     */
    public native int SCYBIOfusionoprfirst(String sdbtype,
                                           byte[] in_fdata,
                                           int in_flen);

    /**
     * The two byte inputs come first and their lengths after them: in_fdataf goes with in_flenf
     * and in_fdatav with in_flenv. Keep that order when adding arguments.
     */
    public native int SCYBIOfusionoprsecond(String sdbtype,
                                            byte[] in_fdataf,
                                            byte[] in_fdatav,
                                            int in_flenf,
                                            int in_flenv,
                                            int fusionvec,
                                            byte[] out_ret,
                                            int out_len);

    public native int SCYBIOvoiceoprfirst(String sdbtype,
                                          byte[] in_fdata,
                                          int in_flen);

    public native int SCYBIOvoiceoprsecond(String sdbtype,
                                           byte[] in_fdata,
                                           int in_flen,
                                           byte[] out_ret,
                                           int out_len);

    /**
     * Returns its String directly. rescode, being an array, lets the native side also write an int
     * back.
     */
    public native String SCYMTSessionBegin(String sessionpara,
                                           int[] rescode);

    public native int SCYMTSessionEnd(String session);

    public native int SCYMTAuthLogin(String object,
                                     byte[] loginkey);

    public native int SCYMTPersLogin(String object,
                                     byte[] loginpers);

    public native int SCYMTAuthLogout(String object,
                                      byte[] logoutkey);

    public native String SCYMTInitSession(String session,
                                          String sceneid,
                                          int[] rescode);

    /**
     * rescode and waittime are both arrays, so the call can update both for the caller.
     */
    public native String SCYMTGetResult(String session,
                                        int[] rescode,
                                        int[] waittime);

    /**
     * The order of the nine arguments is fixed by the native side. audiobuf, feadbcode and the
     * four int[] arrays are all references the native code can write into.
     */
    public native int SCYMTAudioWrite(String session,
                                      byte[] audiobuf,
                                      int length,
                                      int endflag,
                                      int[] vadinfo,
                                      int[] audioinfo,
                                      int[] encodeinfo,
                                      byte[] feadbcode,
                                      int[] voiceinfo);

    public native int SCYMTAudioGet(String session,
                                    byte[] audiobuf,
                                    int[] vadinfo,
                                    int[] audioinfo,
                                    int[] encodeinfo);

    public native String SCYMTVadDetect(byte[] sigrec,
                                        int length,
                                        int type,
                                        int[] rescode,
                                        byte[] param);

    public native int SCYMTHWU(String session,
                               String hwuparams);

    public native int SCYMTTranslate(String txtsrc,
                                     int txtlen,
                                     String encoding,
                                     byte[] cbuffer,
                                     int[] rescode);

    public native String SCYMTTranslateEx(String session,
                                          String txtsrc,
                                          int txtlen,
                                          int[] rescode,
                                          byte[] cbuffer);


    public native int SCYMTNLP(String text,
                               String scenario,
                               String context,
                               int level,
                               String param,
                               byte[] cbuffer,
                               int[] rescode);

    public native String SCYMTNLPEx(String session,
                                    String param,
                                    int position,
                                    int[] rescode,
                                    byte[] infobuf);

    public native int SCYMTTTS(String text,
                               int textlen,
                               String encoding,
                               byte[] cbuffer,
                               int[] rescode);

    public native String SCYTTSGetParam(String session,
                                        String ttssynparams,
                                        int[] rescode);

    public native int SCYTTSSetParams(String session,
                                      String ttssynparams,
                                      int[] rescode,
                                      byte[] infobuf);

    /**
     * Returns a byte array. length and rescode are arrays, so the call can fill them alongside the
     * return value.
     */
    public native byte[] SCYMTDownloadData(String session,
                                           int[] length,
                                           int[] rescode,
                                           byte[] param);

    public native int SCYMTUploadData(String session,
                                      byte[] length,
                                      int rescode,
                                      byte[] param);

    /**
     * The Ex variants append a trailing byte[] (param or infobuf) after parameters like those of
     * the base call.
     */
    public native String SCYMTSessionBeginEx(String sessionpara,
                                             int[] rescode,
                                             byte[] infobuf);

    public native int SCYMTSessionEndEx(String session);

    public native int SCYMTInitializeEx(byte[] initpara);

    public native int SCYMTUninitializeEx(byte[] uninitpara);

    public native String SCYMTGetResultEx(String session,
                                          int[] length,
                                          int rescode,
                                          int[] time,
                                          byte[] param);

    public native String SCYMTAudioWriteEx(String session,
                                           byte[] audiobuf,
                                           int length,
                                           int endflag,
                                           int[] vadinfo,
                                           int[] audioinfo,
                                           int[] encodeinfo,
                                           byte[] param);

    public native int SCYMTAudioGetEx(String session,
                                      byte[] audiobuf,
                                      int[] vadinfo,
                                      int[] audioinfo,
                                      int[] encodeinfo,
                                      byte[] param);

    public native int SCYMTTextPut(String session,
                                   String text,
                                   int textlen);

    public native int SCYMTTextPutEx(String session,
                                     String text,
                                     int textlen,
                                     byte[] param);


    // scylla interface for wakeup
    public static native int wIvwInit(String appid);

    /**
     * Static natives receive the class rather than an object on the native side. They can be
     * called before any mt_scylla is constructed, though the static block still runs first.
     */
    public static native int wIvwUninit();

    public static native int wIvwResourceadd(int resType,
                                             String resParam,
                                             byte[] audioBuf,
                                             int bufLen,
                                             int format);

    public static native int wIvwResourcedel(int resType, String resParam);

    /**
     * Returns a String of the type that wIvwStart, wIvwAudiowrite, wIvwUnregistercallback and
     * wIvwDestoryinst take as instance.
     */
    public static native String wIVWCreantinst(String param);

    /**
     * The ivwListener reference is passed into native code, so its methods can be invoked from
     * there.
     */
    public static native int wIvwStart(String instance,
                                       String sessionPara,
                                       ivwListener cb);

    public static native int wIvwAudiowrite(String instance, byte[] audioData, int endFlag);

    public static native int wIvwUnregistercallback(String instance, String sessionPara);

    public static native int wIvwDestoryinst(String instance);

    public static native int wIvwSetparams(String params, String paramName, String paramVal);

    public static native int wIvwGetparam(String getParams, String paramname, String paramVal, int[] msg);

    /**
     * Returns a long of the type that n_destroy_track, n_select_track, n_track, n_update_track and
     * n_detect_quality take as ldtrack.
     */
    public native long n_create_track(String pszModelPath);

    /**
     * Its long result matches the ldtrack parameter of n_detect and n_destroy_detect.
     */
    public native long n_create_detect(String pszModelPath, int initial_pos);

    public native int n_init(String szModelPath, int maxsize);

    public native int n_destroy_track(long ldtrack);

    public native int n_destroy_detect(long ldtrack);

    public native int n_uninit();


    /**
     * resultHeight is an array, so the call can write a value back; resultWidth is passed in by
     * value.
     */
    public native int n_select_track(long ldtrack, byte[] imgBuf, int imgWidth, int imgHeight, int formaltype, int resultWidth, int[] resultHeight);

    /**
     * Returns a new int array as its result instead of filling one the caller passes in.
     */
    public native int[] n_track(long ldtrack, byte[] imgBuf, int imgWidth, int imgHeight, int formaltype, int resultWidth);

    /**
     * Unlike the other image calls, cvmat sits between imgBuf and imgWidth, so the argument order
     * differs here.
     */
    public native int[] n_detect(long ldtrack, byte[] imgBuf, int cvmat, int imgWidth, int imgHeight, int formaltype);

    public native int n_update_track(long ldtrack, byte[] pImageBuf, int imgWidth, int imgHeight, int formaltype, int resultWidth, int[] resultHeight);

    /**
     * Returns a float and can also fill the result array.
     */
    public native float n_detect_quality(long ldtrack, byte[] pImageBuf, int imgWidth, int imgHeight, int formaltype, int resultWidth, int[] result);
}
