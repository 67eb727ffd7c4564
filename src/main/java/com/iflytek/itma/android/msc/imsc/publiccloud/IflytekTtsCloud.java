/*
 * Converts text to speech with the iFlytek SpeechSynthesizer. It uses the local engine when a
 * matching resource file exists under the app's files directory and the cloud engine otherwise.
 * startTts and playExample build engine parameters from getResPath, getVoiceName and the "config"
 * SharedPreferences, then call startSpeaking with mTtsListener, which forwards start, volume and
 * stop events to the one stored PlayingCallBack. The ImageView overload of startTts installs a
 * callback that runs a frame animation while audio plays; stopAnimation and stop restore the idle
 * icon chosen by curSide. The callback, view and animation fields are overwritten by each call
 * that sets them, so events always act on the most recently set ones.
 */
package com.iflytek.itma.android.msc.imsc.publiccloud;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.util.ResourceUtil;
import com.iflytek.itma.android.common.R;
import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.android.msc.imsc.MscError;
import com.iflytek.itma.android.msc.imsc.PlayingCallBack;
import com.iflytek.itma.customer.ui.home.bean.TranslateInfoBean;

import java.io.File;
import java.util.Random;

/**
 * 科大讯飞tts文本合成语音
 */
public class IflytekTtsCloud {
    private Context mContext;
    //科大讯飞
    private SpeechSynthesizer mTts;
    /**
     * Used only to invent volume levels in onSpeakProgress; nothing here measures the real audio
     * level.
     */
    private final Random mRandom;//生成随机数
    /**
     * The single receiver of start, volume and stop events from both SDK listeners. It is replaced
     * by setOnPlayingCallBack and by the three- and four-argument startTts, and kept for later
     * two-argument calls.
     */
    private PlayingCallBack mPlayingCallBack;
    /**
     * Static, so every instance shares one start time. It is set when startTts or playExample
     * begins, and onSpeakBegin and onCompleted log their elapsed milliseconds from it.
     */
    private static long ttsStartTime = 0L;//科大讯飞合成开始时间

    /**
     * Animation taken from curImageView's drawable; null until the ImageView overload of startTts
     * runs, which makes stopAnimation a no-op before then.
     */
    private AnimationDrawable animationDrawable;
    private ImageView curImageView;
    /**
     * 1 selects right-side icons, 2 left-side, 3 the app list page; any other value leaves the
     * icons untouched.
     */
    private int curSide;

    /**
     * The SDK reports engine set-up through mTtsInitListener, which a field initializer has
     * already created before this body runs, so a non-null listener is passed in.
     */
    public IflytekTtsCloud(Context context) {
        mContext = context;
        if (mTts == null) {
            mTts = SpeechSynthesizer.createSynthesizer(mContext, mTtsInitListener);
        }
        mRandom = new Random();
    }

    /**
     * 检查网络wifi
     *
     * @param mContext 上下文
     * @return true 连接 , false 无连接
     */
    public static boolean isWifiConnected(Context mContext) {
        // Returns true only when the active network exists and is Wi-Fi; no active network, or
        // mobile data, gives false.
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connectivityManager.getActiveNetworkInfo();
        if (mWifi != null) {
            if (mWifi.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取外部存储根目录
     *
     * @param context
     * @return get dir path
     */
    @SuppressLint("NewApi")
    public static String getExternalFileDir(Context context) {
        String result = null;
        // The app-specific external directory is used when external storage is mounted or is
        // built-in (not removable); otherwise the internal files directory is used. Resource paths
        // in getResPath are built on this root.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            result = context.getExternalFilesDir(null).getPath();
        } else {
            result = context.getFilesDir().getPath();
        }
        return result;
    }

    public void setOnPlayingCallBack(PlayingCallBack playingCallBack) {
        mPlayingCallBack = playingCallBack;
    }

    /**
     * 科大讯飞语音合成
     *
     * @param content 要解析的文本
     */
    @SuppressLint("NewApi")
    public void startTts(String content, String targetLang) {
        LogUtils.i("MSC trail | start synthesize [" + content + "], mark start time stamp");
        // Marks the start for the latency logs written by onSpeakBegin and onCompleted.
        ttsStartTime = System.currentTimeMillis();

        // Clears all parameters set by the previous request before setting new ones, so for
        // example the ug-only voice_id or a cloud server_url cannot carry into this request.
        mTts.setParameter("params", null);
        // 根据合成引擎设置相应参数
        String voiceName;
        // getVoiceName knows only "cn", so "zh" is renamed here; getResPath does its own renaming
        // and is given the raw code.
        if(targetLang.equals("zh")){
            voiceName = getVoiceName("cn");
        }else{
            voiceName = getVoiceName(targetLang);
        }

        // An empty path means no usable local resource, which selects the cloud branch below.
        String resString = getResPath(targetLang);
        if(!resString.isEmpty()){
            mTts.setParameter("tts_res_path", resString);
            mTts.setParameter("engine_type", "local");

            // Local ug synthesis is configured through voice_id, voice_lang and speed_increase and
            // sets no voice_name, so it goes ahead whatever getVoiceName returned.
            if(targetLang.equals("ug")){
                mTts.setParameter("voice_id", "27");
                mTts.setParameter("voice_lang", "4");
                mTts.setParameter("speed_increase", "0");
                LogUtils.i("本地维语合成 use ivTTS_Ug.jet");
            }else{
                // An unsupported language returns before startSpeaking, so no listener callback
                // fires for this request.
                if (voiceName.isEmpty()){
                    LogUtils.e("do not support language ["+ targetLang + "]");
                    return;
                }else{
                    mTts.setParameter("voice_name", voiceName);
                }
            }
        }else{
            mTts.setParameter("engine_type", "cloud");
            // These four language codes go to one server endpoint and every other cloud language
            // goes to the second.
            if(targetLang.equals("ja_jp") || targetLang.equals("ko_kr") || targetLang.equals("fr_fr") || targetLang.equals("es_es")){
                mTts.setParameter("server_url", "http://dz.xiaoyi.xf-yun.com/msp.do");
            }else{
                mTts.setParameter("server_url", "http://dz.xiaoyi2.xf-yun.com/msp.do");
            }

            // The four voices listed get the extra "ent" parameter; other voices leave it unset
            // because the parameters were cleared above.
            switch (voiceName){
                case "catherine":
                case "john":
                case "xiaofeng":
                case "xiaoxue":
                    mTts.setParameter("ent", "x");
                    break;
            }

            // These are the voices getVoiceName returns for the codes it marks with comments from
            // id_ID onward, such as el_GR giving Stefanos; their text is sent as UTF-8.
            switch (voiceName){
                case "HeidiRUS":
                case "SedaRUS":
                case "HelleRUS":
                case "Andika":
                case "Stefanos":
                case "Andrei":
                case "PaulinaRUS":
                case "Matej":
                case "Kalpana":
                case "Asaf":
                case "Hoda":
                case "HannaRUS":
                case "HedvigRUS":
                case "HuldaRUS":
                case "Jakub":
                case "Rizwan":
                case "Szabolcs":
                case "Lado":
                case "Filip":
                case "Ivan":
                case "HerenaRUS":
                case "Valluvar":
                    mTts.setParameter("text_encoding", "utf-8");
                    break;
            }
            // This check comes after server_url was set, but returning here still skips
            // startSpeaking, so the stale settings are cleared by the next request's reset.
            if (voiceName.isEmpty()){
                LogUtils.e("do not support language ["+ targetLang + "]");
                return;
            }else{
                mTts.setParameter("voice_name", voiceName);
            }
        }

        //设置语速
        SharedPreferences sp_config = mContext.getSharedPreferences("config", mContext.MODE_PRIVATE);
        // Speech speed is read from "play_speed" and defaults to 50 when the user never set it;
        // playExample reads a different key.
        int speed_sp = sp_config.getInt("play_speed", 50);

        mTts.setParameter("speed", "" + speed_sp);
        // A nonzero return code is only logged; the callback is not told, so on that path its
        // onStop may never arrive.
        int code = mTts.startSpeaking(content, mTtsListener);
        if (code != 0) {
            LogUtils.e("语音合成失败，error=" + code);
        }
    }

    /**
     * 停止合成
     */
    public void stopTts() {
        // The callback is notified only when the engine was actually speaking; compare stop(),
        // which notifies it in every case.
        if (mTts != null && mTts.isSpeaking()) {
            mTts.stopSpeaking();
            if (mPlayingCallBack != null) {
                mPlayingCallBack.onStop(null);
            }
        }
    }

    /**
     * 科大讯飞tts文本合成语音
     *
     * @param content
     * @param playingCallBack
     */
    public void startTts(String content, String targetLang, PlayingCallBack playingCallBack) {
        // The new callback replaces the stored one before synthesis starts and stays in place for
        // later two-argument calls.
        setOnPlayingCallBack(playingCallBack);
        startTts(content, targetLang);
    }

    public boolean isPlaying() {
        // False both before the synthesizer exists and when it is idle.
        return mTts != null && mTts.isSpeaking();
    }

    /**
     * 文本合成语音，带声音动画效果
     *
     * @param content
     * @param targetLang
     * @param imageView
     * @param side       1。右侧 2。左侧 3.app推荐页面播放
     */
    public void startTts(String content, String targetLang, ImageView imageView, int side) {
        //确保动画停止
        stopAnimation();
        // stopAnimation has already reset the previous view's icon, so replacing curImageView now
        // leaves no earlier view stuck animating.
        curImageView = imageView;
        curSide = side;
        //设置播放音动画图标
        if (curSide == 1) {
            // Example: side 2 shows the left-side playing animation, and the matching onStop later
            // restores the left-side idle icon.
            curImageView.setImageResource(R.drawable.anim_playing_right);
        } else if (curSide == 2) {
            curImageView.setImageResource(R.drawable.anim_playing_left);
        } else if (curSide == 3) {
            curImageView.setImageResource(R.drawable.anim_playing_app_listview);
        }

        // The drawable just set is read back and cast, so that the callback below can start and
        // stop it.
        animationDrawable = (AnimationDrawable) curImageView.getDrawable();

        // The anonymous callback reads curSide, curImageView and animationDrawable when each event
        // arrives, not when it is created, so a later call with another view redirects these
        // events to that view.
        startTts(content, targetLang, new PlayingCallBack() {
            @Override
            public void onStart() {
                // onStart is fired by onSpeakBegin, so the animation begins only when audio
                // begins, not when the request is sent.
                if (animationDrawable != null) {
                    animationDrawable.start();
                }
            }

            @Override
            public void onVolumeChange(int value) {
            }

            @Override
            public void onStop(MscError mscError) {
                //当音频播放完成后动画停止，并把停止之前的图片设置为默认图标
                if (animationDrawable != null) {
                    animationDrawable.stop();
                }
                // Restores the same idle icons as stopAnimation, whether playback finished
                // normally or with an error.
                if (curSide == 1) {
                    curImageView.setImageResource(R.drawable.ic_trans_play);
                } else if (curSide == 2) {
                    curImageView.setImageResource(R.drawable.ic_trans_play_left);
                } else if (curSide == 3) {
                    curImageView.setImageResource(R.drawable.ic_app_born);
                }

            }
        });
    }

    /**
     * 通过本地的配置文件，决定是否播放音频
     * @param transInfoBean parm
     */
    public void startTtsByLocalConfig(TranslateInfoBean transInfoBean) {
        SharedPreferences sp_config = mContext.getSharedPreferences("config", mContext.MODE_PRIVATE);
        // When automatic playback is switched off (the default is on), the translation is never
        // spoken.
        boolean auto_play = sp_config.getBoolean("auto_play", true);//自动播放声音开关
        if (!auto_play) {
            return;
        }
        boolean isDownload = false;
        //判断是否存在资源文件
        if (isResExist(transInfoBean.to)) {
            // A local resource lets playback go ahead on any network.
            isDownload = true;
        } else {
            // Without a local file, cloud playback needs Wi-Fi only when the Wi-Fi-only switch is
            // on. Example: switch on (the default), on mobile data, no resource file leaves
            // isDownload false and nothing is spoken.
            boolean auto_play_wifi = sp_config.getBoolean("auto_play_wifi", true);//仅wifi下自动播放开关
            if ((auto_play_wifi && isWifiConnected(mContext)) || auto_play_wifi == false) {
                isDownload = true;
            }
        }
        if (isDownload) {
            // Speaks the translated text in its target language through the two-argument startTts,
            // so whichever callback is currently stored receives the events.
            startTts(transInfoBean.dst, transInfoBean.to);
        }
    }

    /**
     * 取得资源文件的路径
     * @param language parm
     * @return str
     */
    public String getResPath(String language) {
        // Stays empty when no resource matches; callers read empty as "use the cloud engine".
        String resPath = "";
        if ("zh".equals(language)) {
            language = "cn";
        }
        SharedPreferences sp_config = mContext.getSharedPreferences("config", mContext.MODE_PRIVATE);
        // Local resources are used only for the female voice setting (default true); with it off
        // every language returns empty and goes to the cloud.
        boolean isVoiceFemale = sp_config.getBoolean("voice_female", true);
        if (isVoiceFemale) {
            // The combined file covers ug, cn and en and is preferred over the single-language
            // files whenever it exists.
            if(isFileExistInExternalFileDir(mContext, "tts/ivTTS_UgCn_CnCn_EnUs.jet")
                    && (language.equals("ug") || language.equals("cn") || language.equals("en"))){
                // Converts the absolute file path into the resource-path form the SDK expects for
                // tts_res_path.
                resPath = ResourceUtil.generateResourcePath(mContext, ResourceUtil.RESOURCE_TYPE.path, getExternalFileDir(mContext) + "/tts/ivTTS_UgCn_CnCn_EnUs.jet");
            }else{
                // Example: language "en", combined file absent, ivTTS_EnUs.jet present gives that
                // file's resource path; "fr" never matches and stays empty.
                if (language.equals("cn") && isFileExistInExternalFileDir(mContext, "tts/ivTTS_CnCn.jet")) {
                    resPath = ResourceUtil.generateResourcePath(mContext, ResourceUtil.RESOURCE_TYPE.path, getExternalFileDir(mContext) + "/tts/ivTTS_CnCn.jet");
                }else if (language.equals("en") && isFileExistInExternalFileDir(mContext, "tts/ivTTS_EnUs.jet")) {
                    resPath = ResourceUtil.generateResourcePath(mContext, ResourceUtil.RESOURCE_TYPE.path, getExternalFileDir(mContext) + "/tts/ivTTS_EnUs.jet");
                }else if (language.equals("ug") && isFileExistInExternalFileDir(mContext, "tts/ivTTS_Ug.jet")) {
                    resPath = ResourceUtil.generateResourcePath(mContext, ResourceUtil.RESOURCE_TYPE.path, getExternalFileDir(mContext) + "/tts/ivTTS_Ug.jet");
                }
            }
        }
        return resPath;
    }

    /**
     * 判断某资源文件是否存在。若路径不存在则会自动创建路径
     * @param context parm
     * @param path parm
     * @return true or false
     */
    public static boolean isFileExistInExternalFileDir(Context context, String path) {
        boolean isExist = false;
        // The given path is relative to the same root that getResPath later uses to build the
        // absolute path.
        String dirPath = getExternalFileDir(context);
        System.out.println("path " + dirPath);
        dirPath += "/" + path;
        File dirFile = new File(dirPath);  //文件路径
        // Returns true only when the file itself exists; the parent-directory step runs only
        // inside this branch.
        if (dirFile.exists()) {    //如果文件存在，则返回true
            File dir = dirFile.getParentFile();
            //若路径不存在则自动创建路径
            if (!dir.exists()) {
                dir.mkdirs();
            }
            isExist = true;
        }
        return isExist;
    }
    /**
     * 判断资源文件是否存在
     *
     * @param language
     * @return
     */
    @SuppressLint("NewApi")
    public boolean isResExist(String language) {
        // True exactly when getResPath finds a local file, so the result also depends on the
        // voice_female setting.
        String resString = getResPath(language);
        return !resString.isEmpty();
    }

    /**
     * 根据语言类型返回发音人名称
     *
     * @param languageType 语言类型
     */
    private String getVoiceName(String languageType) {
        // Returns an empty string for any code not listed below; startTts and playExample treat
        // empty as unsupported. Codes are compared exactly, with case as written, so "th_TH"
        // matches but "th_th" does not.
        String voiceNameString = "";
        //读取音色配置
        SharedPreferences sp_config = mContext.getSharedPreferences("config", mContext.MODE_PRIVATE);
        boolean isVoiceFemale = sp_config.getBoolean("voice_female", true);
        // "fr" and "fr_fr" resolve to the same voice.
        if ("fr".equals(languageType)) {
            voiceNameString = "Mariane";
        } else if ("ru-ru".equals(languageType)) {
            voiceNameString = "Allabent";
        } else if ("cn".equals(languageType) || "cn_yy".equals(languageType)
                || "cn_db".equals(languageType) || "cn_sc".equals(languageType)
                || "cn_hn".equals(languageType)
                ) {
            // The Chinese variants choose a voice by the voice_female setting, which defaults to
            // the female voice.
            if (isVoiceFemale) {
                voiceNameString = "xiaoyan";
            } else {
                voiceNameString = "xiaoyu";
            }
        } else if ("en".equals(languageType)
                || "en_CA".equals(languageType)
                || "en_GB".equals(languageType)
                || "en_AU".equals(languageType)
                || "en_IN".equals(languageType)
                || "en_NZ".equals(languageType)) {
            if (isVoiceFemale) {
                voiceNameString = "catherine";
            } else {
                voiceNameString = "henry";
            }
        }
        else if ("ug".equals(languageType)) {
            voiceNameString = "Guli";
        }
        else if ("za".equals(languageType)) {
            voiceNameString = "sgron_dkar";
        }
        else if ("ja_jp".equals(languageType)) {
            voiceNameString = "qianhui";
        } else if ("ko_kr".equals(languageType)) {
            voiceNameString = "zhimin";
        } else if ("fr_fr".equals(languageType)) {
            voiceNameString = "Mariane";
        }else if ("es_es".equals(languageType)) {
            voiceNameString = "Gabriela";
        }else if ("th_TH".equals(languageType)) { //泰语
            voiceNameString = "yingying";
        }else if ("de_DE".equals(languageType)) { //德语
            voiceNameString = "Leonie";
        }else if ("it_IT".equals(languageType)) { //意大利语
            voiceNameString = "BarbM";
        }else if ("id_ID".equals(languageType)) { //印度尼西亚语
            voiceNameString = "Andika";
        }else if ("pt_PT".equals(languageType)) { //葡萄牙语
            voiceNameString = "Maria";
        }else if ("vi_VN".equals(languageType)) { //越南语
            voiceNameString = "XiaoYun";
        }else if ("el_GR".equals(languageType)) { //希腊语
            voiceNameString = "Stefanos";
        }else if ("ms_MY".equals(languageType)) { //马来西亚
            voiceNameString = "Rizwan";
        }else if ("cs_CZ".equals(languageType)) { //捷克
            voiceNameString = "Jakub";
        }else if ("da_DK".equals(languageType)) { //丹麦
            voiceNameString = "HelleRUS";
        }else if ("nb_NO".equals(languageType)) { //挪威
            voiceNameString = "HuldaRUS";
        }else if ("nl_NL".equals(languageType)) { //荷兰
            voiceNameString = "HannaRUS";
        }else if ("sv_SE".equals(languageType)) { //瑞典
            voiceNameString = "HedvigRUS";
        }else if ("tr_TR".equals(languageType)) { //土耳其
            voiceNameString = "SedaRUS";
        }else if ("ar_il".equals(languageType)) { //阿拉伯语
            voiceNameString = "Hoda";
        }else if ("fi_fi".equals(languageType)) { //芬兰
            voiceNameString = "HeidiRUS";
        }else if ("he_il".equals(languageType)) { //希伯来
            voiceNameString = "Asaf";
        }else if ("hi_in".equals(languageType)) { //印地语
            voiceNameString = "Kalpana";
        }else if ("hr_hr".equals(languageType)) { //克罗地亚
            voiceNameString = "Matej";
        }else if ("hu_hu".equals(languageType)) { //匈牙利
            voiceNameString = "Szabolcs";
        }else if ("pl_pl".equals(languageType)) { //波兰
            voiceNameString = "PaulinaRUS";
        }else if ("ro_ro".equals(languageType)) { //罗马尼亚
            voiceNameString = "Andrei";
        }else if ("sk_sk".equals(languageType)) { //斯洛伐克
            voiceNameString = "Filip";
        }else if ("sl_si".equals(languageType)) { //斯洛文尼亚
            voiceNameString = "Lado";
        }else if ("ta_in".equals(languageType)) { //泰米尔语
            voiceNameString = "Valluvar";
        }else if ("bg_bg".equals(languageType)) { //保加利亚
            voiceNameString = "Ivan";
        }else if ("ca_es".equals(languageType)) { //加泰罗尼亚
            voiceNameString = "HerenaRUS";
        }else if ("cn".equals(languageType)) {
            if (isVoiceFemale) {
                voiceNameString = "xiaoyan";
            } else {
                voiceNameString = "xiaoyu";
            }
        }

        LogUtils.i("languageType:" + languageType);
        LogUtils.i("isVoiceFemale:" + isVoiceFemale);
        return voiceNameString;
    }

    /**
     * 停止合成
     */
    public void stop() {
        // The engine and animation are stopped only when speaking, but the callback's onStop(null)
        // is called even when nothing is playing.
        if (mTts != null && mTts.isSpeaking()) {
            mTts.stopSpeaking();
            stopAnimation();//停止动画
        }
        if (mPlayingCallBack != null) {
            mPlayingCallBack.onStop(null);
        }
    }

    /**
     * 停止动画
     */
    public void stopAnimation() {
        // Does nothing until the ImageView overload has set an animation; after that it stops it
        // and restores the icon for curSide.
        if (animationDrawable != null) {
            animationDrawable.stop();
            if (curSide == 1) {
                curImageView.setImageResource(R.drawable.ic_trans_play);
            } else if (curSide == 2) {
                curImageView.setImageResource(R.drawable.ic_trans_play_left);
            } else if (curSide == 3) {
                curImageView.setImageResource(R.drawable.ic_app_born);
            }
        }
    }


    /**********************************科大讯飞语音合成初始化回调***************************************/
    /**
     * 初始化合成监听
     */

    private InitListener mTtsInitListener = new InitListener() {
        // A nonzero init code reaches the callback as TTS_SESSION_BEGIN_ERROR carrying that code,
        // but only if a callback is already set when init reports.
        @Override
        public void onInit(int code) {
            if (code != 0) {
                LogUtils.e(String.format("errcode : %d", code));
                if (null != mPlayingCallBack) {
                    mPlayingCallBack.onStop(MscError.TTS_SESSION_BEGIN_ERROR.setRetCode(code));
                }
            }
        }
    };
    /**
     * 合成回调监听。
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        // Logs the delay from the request to first audio, then fires onStart, which the ImageView
        // callback uses to start its animation.
        @Override
        public void onSpeakBegin() {
            LogUtils.i("MSC trail | synthesizer begin speak, cost " + (System.currentTimeMillis() - ttsStartTime) + "ms");
            if (null != mPlayingCallBack) {
                mPlayingCallBack.onStart();
            }
        }

        @Override
        public void onSpeakPaused() {
            LogUtils.i("onSpeakPaused");
        }

        @Override
        public void onSpeakResumed() {
            LogUtils.i("onSpeakResumed");

        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
            // 合成进度
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // 播放进度回调时给出一个随机的音量值
            if (null != mPlayingCallBack) {
                // nextInt(3) yields 0, 1 or 2, so the reported level is always 5, 6 or 7.
                int volIndex = mRandom.nextInt(3) + 5;
                mPlayingCallBack.onVolumeChange(volIndex);
                LogUtils.d("onVolumeChange =" + volIndex);
            }
        }

        // With a callback set, each completion gives exactly one onStop: null on success, or
        // TTS_SESSION_END_ERROR carrying the engine's error code on failure.
        @Override
        public void onCompleted(SpeechError error) {
            if (null == error) {
                if (null != mPlayingCallBack) {
                    mPlayingCallBack.onStop(null);
                }
                LogUtils.i("MSC trail | synthesizer speak complete, cost " + (System.currentTimeMillis() - ttsStartTime) + "ms");

            } else if (null != error) {
                LogUtils.e("error.desc=" + error.getPlainDescription(true));
                if (error.getErrorCode() == 20001) {

                }
            }
            if (null != mPlayingCallBack && null != error) {
                mPlayingCallBack.onStop(MscError.TTS_SESSION_END_ERROR.setRetCode(error.getErrorCode()));
                LogUtils.d("onCompleted() called with: error = [" + error + "]");
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            LogUtils.i("onEvent " + eventType);
        }
    };

    /**
     * Unlike startTts, it does not map "zh" to "cn" for the voice name, sets no server_url, ent or
     * text_encoding, and reads "device_play_speed".
     */
    @SuppressLint("NewApi")
    public void playExample(String content, String targetLang) {
        LogUtils.i("MSC trail | start synthesize [" + content + "], mark start time stamp");
        ttsStartTime = System.currentTimeMillis();
        // Same parameter reset as startTts, so settings from an earlier request do not leak into
        // this example.
        mTts.setParameter("params", null);
        // 根据合成引擎设置相应参数
        String voiceName = getVoiceName(targetLang);
        String resString = getResPath(targetLang);
        if(!resString.isEmpty()){
            mTts.setParameter("tts_res_path", resString);
            mTts.setParameter("engine_type", "local");

            if(targetLang.equals("ug")){
                mTts.setParameter("voice_id", "27");
                mTts.setParameter("voice_lang", "4");
                mTts.setParameter("speed_increase", "0");
                LogUtils.i("本地维语合成 use ivTTS_Ug.jet");
            }else{
                if (voiceName.isEmpty()){
                    LogUtils.e("do not support language ["+ targetLang + "]");
                    return;
                }else{
                    mTts.setParameter("voice_name", voiceName);
                }
            }
        }else{
            mTts.setParameter("engine_type", "cloud");
            if (voiceName.isEmpty()){
                LogUtils.e("do not support language ["+ targetLang + "]");
                return;
            }else{
                mTts.setParameter("voice_name", voiceName);
            }
        }

        //设置语速
        SharedPreferences sp_config = mContext.getSharedPreferences("config", mContext.MODE_PRIVATE);
        // Uses its own speed setting, "device_play_speed", defaulting to 50 and kept apart from
        // "play_speed".
        int speed_sp = sp_config.getInt("device_play_speed", 50);
        mTts.setParameter("speed", "" + speed_sp);
        int code = mTts.startSpeaking(content, mTtsListener);
        if (code != 0) {
            LogUtils.e("语音合成失败，error=" + code);
        }
    }
}
