/*
 * Drives one text-to-speech synthesis on a handler thread through the native mt_scylla engine. The
 * constructor scans the comma-separated parameter string for grant tokens and resource paths.
 * startSyn stores the text and listener and calls start, and messages then run in order: 0 checks
 * the network, 1 opens a session and submits the text, and 5 pulls audio until the engine reports
 * the end. Chunks gather in mDatas and are flushed to the listener with a percentage, and onEnd
 * closes the session held in tts_sid.
 */
package com.iflytek.aipsdk.tts;

import android.content.Context;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.aipsdk.common.MscHandler;
import com.iflytek.aipsdk.param.HashParam;
import com.iflytek.aipsdk.util.NetworkUtil;
import com.iflytek.aipsdk.util.ResourceUtil;
import com.iflytek.aipsdk.util.SpeechError;
import com.iflytek.mt_scylla.mt_scylla;
import com.iflytek.util.Logs;

import java.util.ArrayList;

public class MscSynthesizer extends MscHandler {

    private String mText = "";

    private MscSynthesizerListener mListener = null;

    /**
     * Audio chunks not yet passed to the listener; notifyBuffer hands this list over and replaces
     * it, so the listener keeps the old list.
     */
    private ArrayList<byte[]> mDatas = null;

    /**
     * Position used for percentages; it grows by 5 per non-empty audio chunk, not by characters of
     * text.
     */
    private int mPrePos = 0;

    /**
     * Start position for the next progress callback: one past the previous mPrePos, capped at the
     * last text index.
     */
    private int mPrePrePos = 0;

    private mt_scylla mtts = null;

    private String tts_sid = "";

    // 词信息
    private StringBuilder mSpellInfo = null;

    // 是否返回词信息
    private boolean isReturnSpell = false;
    
    /**
     * Negative flushes chunks only when a newer one arrives; zero or more flushes after every
     * chunk. Read from tts_buffer_time.
     */
    private int mBufferTime = -1;
    
    private long ttsStartTime;
    
    /**
     * Collects the appid, url and uid tokens from the parameter string, each followed by a comma.
     */
    private String localGrant = "";
    
    private String localPath;
    
    public static int mUpflow = 0;
    
	public static  int mDownflow = 0;
	
	/**
	 * Counts failed session begins and text submissions together; once it exceeds 20 the error is
	 * thrown instead of retried.
	 */
	private int mSessionTryCount = 0;

	private Context context;
	private String newParams;

    public MscSynthesizer(Context context, HashParam hashparam,
            HandlerThread handlerthread, String params) {
        super(context, handlerthread);
        this.context = context;
        mDatas = new ArrayList<byte[]>();
        mSpellInfo = new StringBuilder();
        mtts = new mt_scylla();
        setParams(hashparam);
        newParams = params;
        Logs.v("MscSynthesizer", "MscSynthesizer-init--:" +  System.currentTimeMillis());
        // Example: "appid=a,uid=b,res=0,common=c" adds "appid=a,uid=b," to localGrant, and the
        // res=0 token appends paths built from the common= and speaker= tokens.
        String []t = newParams.split(",");
        for(int i=0;i<t.length;i++){
        	if(t[i].contains("appid")){
        		localGrant = localGrant + t[i] + ",";
        	}
        	if(t[i].contains("url")){
        		localGrant = localGrant + t[i] + ",";
        	}
        	if(t[i].contains("uid")){
        		localGrant = localGrant + t[i] + ",";
        	}
        	// res=1 and res=2 both select type 2, and each matching res token appends another pair
        	// of paths to newParams.
        	if(t[i].contains("res=0")){
        		bindSpeakPath(t, 0);
        	}else if(t[i].contains("res=1")){
        		bindSpeakPath(t, 2);
        	}else if(t[i].contains("res=2")){
        		bindSpeakPath(t, 2);
        	}
        }
        
        if(null != hashparam){
			Logs.v("MscSynthesizer", "getResult:result="+hashparam);
		}
        if(newParams.contains("engine_type=local")){
        	
        }
    }
    /**
     * Resolves common and speaker paths through ResourceUtil with the given type and appends
     * ",common_path=...,speaker_path=..." to newParams; a path that is not found stays empty.
     */
    private void bindSpeakPath(String []t,int type){
		String common_path = "";
    	String speaker_path = "";
    	switch(type){
    	case 0:
    		for(int i=0;i<t.length;i++){
            	if(t[i].contains("common=")){
            		common_path = ResourceUtil.generateResourcePath(context, 0, t[i].replace("common=", ""));
            	}
            	if(t[i].contains("speaker=")){
            		speaker_path = ResourceUtil.generateResourcePath(context, 0, t[i].replace("speaker=", ""));
            	}
            }
    		break;
    	case 1:
    		common_path = ResourceUtil.generateResourcePath(context, 1, "common");
    		speaker_path = ResourceUtil.generateResourcePath(context, 1, getSpeakPath(t));
    		break;
    	case 2:
    		for(int i=0;i<t.length;i++){
            	if(t[i].contains("common=")){
            		common_path = ResourceUtil.generateResourcePath(context, 2, t[i].replace("common=", ""));
            	}
            	if(t[i].contains("speaker=")){
            		speaker_path = ResourceUtil.generateResourcePath(context, 2, t[i].replace("speaker=", ""));
            	}
            }
    		break;
    	}
    	String local_url = ",common_path=" + common_path;
    	local_url += ",speaker_path="	+ speaker_path;
    	newParams += local_url;
    	Logs.v("MscSynthesizer", "newParams:newParams" +  newParams);
    }
    /**
     * Returns the non-key part of the first jet_name= token, e.g. "jet_name=abc" gives "abc", or
     * an empty string when no token matches.
     */
    private String getSpeakPath(String []t){
    	
    	for(int i=0;i<t.length;i++){
    		if(t[i].contains("jet_name=")){
    			String []s = (t[i].split("="));
    			for(int j=0;j <s.length;j++){
    				if(!s[j].contains("jet_name")){
    					Logs.v("MscSynthesizer", "jet_name:jet_name" + s[j]);
    					return s[j];
    				}
    			}
    		}
    	}
    	return "";
    }

    @Override
    protected void onParseParam() {
        mBufferTime = getParam().getInt("tts_buffer_time", mBufferTime);
        super.onParseParam();
    }
    

    /**
     * 开始合成数据
     */
    public void startSyn(String text, MscSynthesizerListener listener) {
    	Logs.v("MscSynthesizer", "startSyn:" +  System.currentTimeMillis());
    	if(null != text){
			Logs.v("MscSynthesizer", "startSyn:text=" + text);
		}
    	mText = text;
        mListener = listener;
        // Empty text ends at once with error 20009 through the listener and never starts the
        // handler.
        if (null == text || TextUtils.isEmpty(text)) {
            SpeechError mLastError = new SpeechError(20009);
            mListener.onCompleted(mLastError);
            return;
        }
       
        // tts_sid is an empty string rather than null while no session is open, so the pcm name is
        // then only the timestamp plus .pcm.
        if(getSessionID() != null){
        	if((null != newParams )&&( newParams.contains("output=pcm"))){
        		localPath = System.currentTimeMillis() + getSessionID() + "."+ "pcm";
        	}else{
        		localPath = null;
        	}
        }else
	        {
	        	localPath= null;
	        }
        

        isReturnSpell = getParam().getBoolean("tts_spell_info", false);
        start();
    }

    @Override
    public String getTextEncoding() {
        return getParam().getString("text_encoding", "unicode");
    }

    @Override
    protected String subType() {
        return "tts";
    }

    @Override
    protected void onMsgProcess(Message msg) throws Exception {
        switch (msg.what) {
            case 0:
                proc_Msg_Start();
                break;

            case 1:
                proc_Msg_SessionBegin();
                break;

            case 5:
                proc_Msg_Tts_Audio();
                break;

            default:
                break;
        }
    }

    // 进入到start事件
    protected void proc_Msg_Start() throws Exception {
    	Logs.d("MscSynthesizer", "tts msg start:" + System.currentTimeMillis());

        // 网络check
        String engine = getParam().getString("engine_type");

        boolean net_check = getParam().getBoolean("net_check", true);

        if ("cloud".equals(engine) && net_check)
            NetworkUtil.checkNetwork(mContext);

        // 直接进入会话提交
        sendMsg(1);
    }

    protected void proc_Msg_SessionBegin() throws Exception {

        if (mtts == null) {
            Logs.v("MscSynthesizer", "SCYMTSessionBegin is error, mtscylla not init ");
            throw new SpeechError(10111);
        }

        Logs.d("MscSynthesizer", "proc_Msg_SessionBegin:" + System.currentTimeMillis());
        Logs.v("MscSynthesizer", "proc_Msg_SessionBegin:");

        int[] ssbarr = new int[1];
        String tts_svc = getParam().getString("svc");
        String tts_type = getParam().getString("type");
        String tts_uid = getParam().getString("uid");
        String tts_vid = getParam().getString("vid");
        String tts_txt_code = getParam().getString("txt_code");
        if(tts_txt_code == "" || tts_txt_code == null)
        {
        	tts_txt_code = "utf8";
        }
        String tts_session_param = "svc=" + tts_svc + ",type=" + tts_type +",uid=" + tts_uid +",vid=" + tts_vid + ",txt_code=" + tts_txt_code;
        
        String defaultParams = "svc=tts,type=1,uid=YOUR_UID,aue=speex-wb,vid=hym,url=tts.example,appid=YOUR_APPID";
		if(TextUtils.isEmpty(newParams))
		{
			newParams = defaultParams;
		}
        String tts_param = newParams;
        
        String tts_engine_type = getParam().getString("engine_type");
        if(tts_engine_type != "" && tts_engine_type != null)
        {
        	tts_param = tts_param +",engine_type=" + tts_engine_type;
        }
        
        String tts_resource = getParam().getString("tts_res_path");
        if(tts_resource != "" && tts_resource != null)
        {
        	tts_param = tts_param + "," + tts_resource;
        }
        Logs.e("MscSynthesizerxxxx", "param is "+tts_param);
        // A session left open from an earlier begin, such as a retry, is ended first so its handle
        // is not lost; a close failure is only logged.
        if (tts_sid != null && !TextUtils.isEmpty(tts_sid)) {
        	int sseret = mtts.SCYMTSessionEndEx(tts_sid);
        	if(sseret != 0)
        	{
        		Logs.v("MscSynthesizer", "会话关闭失败,错误码是" + sseret);
        	}
        	tts_sid = "";
		} 
		tts_sid = mtts.SCYMTSessionBeginEx(tts_param, ssbarr, null);
		Log.e("Tag", "SCYMTSessionBegin is error "+ssbarr[0]);
		Log.e("Tag", "mListener "+mListener);
		// On failure the listener gets onPreError, and while the handler is running message 1 is
		// queued again with normal priority and 15 as its last argument.
		if(ssbarr[0] != 0)
		{
			Logs.v("MscSynthesizer", "SCYMTSessionBegin is error "+ssbarr[0]);
			if(mListener != null)
			{
				mListener.onPreError(ssbarr[0]);
			}
			mSessionTryCount++;
	        if (mSessionTryCount > 20) {
	        	throw new SpeechError(ssbarr[0]);
			}else if (isRunning()) {
				sendMsg(1, Priority.normal, false, 15);
            }
		}else
		{
			// Speed, volume and pitch apply only to non-local engines and are joined with ; under
			// keys 6, 8 and 9, e.g. speed 50 and pitch 40 give "6=50;9=40".
			if(!"local".equals(tts_engine_type)){
				String tts_speed = getParam().getString("speed");
				String synth_param = ""; 
				if(tts_speed != "" && tts_speed != null)
				{
					synth_param = "6=" + tts_speed;
				}
				String tts_volume = getParam().getString("volume");
				if(tts_volume != ""  && tts_volume != null)
				{
					synth_param = synth_param + ";8="+tts_volume;
				}
				String tts_pitch = getParam().getString("pitch");
				if(tts_pitch != "" && tts_pitch != null)
				{
					synth_param = synth_param + ";9="+tts_pitch;
				}
				 
				if(synth_param != "")
				{
					int[] err_code = new int[1];
					byte[] reason = new byte[128];
					
					mtts.SCYTTSSetParams(tts_sid, synth_param, err_code, reason);
				}
			}
			// The length is the UTF-8 byte count, so two Chinese characters count as 6.
			int textlen = mText.getBytes("utf-8").length;
			
			int ret = mtts.SCYMTTextPutEx(tts_sid,
		                    mText, textlen,  null);
			
			if (0 != ret) {
				Logs.v("MscSynthesizer", "SCYMTTextPut is error " + ret);
				mSessionTryCount++;
				if (mSessionTryCount > 20) {
					throw new SpeechError(ret);
				} else if (isRunning()) {
				sendMsg(1, Priority.normal, false, 15);
						}
			}else
			{
				// On success the state moves to waitresult, audio reading is queued as message 5
				// and the audio timeout is armed.
				setStatus(Status.waitresult);

				sendMsg(5);
	
				// 启动audio处理超时
				updateTimeoutMsg();
			}
		}
    }

    /**
     * Loops until the engine reports status 0 or an error code, copying each non-empty chunk out
     * of a 1 MiB scratch buffer and sleeping 10 ms when none is ready.
     */
    protected void proc_Msg_Tts_Audio() throws Exception {
    	Logs.v("MscSynthesizer", "proc_Msg_Tts_Audio:");

        // 接收数据
        int[] audio_status = new int[1]; /*数据标志*/
        int[] audio_lenth = new int[1]; /*数据长度*/
        int[] perr_code = new int[1]; /*引擎合成错误码，若合成错误码非0，说明合成失败，合成过程结束（停止合成）。*/
        byte[] audio_buff = null;
        audio_status[0] = 1;
        int index = 0;
                                        
		ttsStartTime = System.currentTimeMillis();
		while (audio_status[0] != 0 && perr_code[0] == 0) {
			audio_lenth[0] = 0;
			audio_buff = new byte[1024*1024];
			mtts.SCYMTAudioGetEx(tts_sid, audio_buff, audio_lenth, audio_status, perr_code, null);
			
			Logs.perf(ttsStartTime, "TTS_TIME");
			
			if(audio_lenth[0] != 0)
			{
	            index += 5;
	            byte[] new_buf = new byte[audio_lenth[0]];
	            
	            
	            System.arraycopy(audio_buff, 0, new_buf, 0, audio_lenth[0]);
	            // 数据有更新,并且设定的是获取全局数据,手动callback
	            
	            if (mBufferTime < 0 && 0 != mPrePos && index != mPrePos) {
					if (mDatas.size() > 0) {
						notifyBuffer();
						}
	            }
	            updateTimeoutMsg();
	            mPrePos = index;
	            mDatas.add(new_buf);
			
	            if (mBufferTime >= 0) {
					notifyBuffer();
				}
			}else
				{
					Thread.sleep(10);
				}
		}

		
		Logs.perf(ttsStartTime, "TTS_TIME");
		
		if (perr_code[0] != 0) {
			throw new SpeechError(perr_code[0]);
		}
		// The final callback reports 100 percent with all unflushed chunks, ending at the last
		// text index; completion passes localPath and 0 if external storage is mounted, else null
		// and -1.
		if (null != mListener) {
			mListener.onBufferProgress(mDatas, 100, mPrePrePos,
			mText.length() - 1, mSpellInfo.toString(), localPath);
			if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
        		mListener.onBufferCompleted(localPath, 0);
        	}else
        		{mListener.onBufferCompleted(null, -1);}
			}
		exit(null);
    }

    @Override
    public void cancel(boolean notifyError) {
        // The cancel error 20017 reaches the listener only when requested and while still running,
        // before the base class cancels.
        if (notifyError && isRunning() && null != mListener) {
            mListener.onCompleted(new SpeechError(20017));
        }
        
        super.cancel(notifyError);
    }

    @Override
    protected void onEnd(SpeechError error) {
    	// The native session ends before the base class runs, and tts_sid is cleared so a later
    	// begin does not end it again.
    	int sseret = mtts.SCYMTSessionEndEx(tts_sid);
    	if(0 != sseret)
    	{
    		Logs.v("MscSynthesizer", "会话关闭失败,错误码是" + sseret);
    	}
    	tts_sid = "";
        super.onEnd(error);
        if (null != mListener) {
            if (mUserCancel)
            	Logs.d("MscSynthesizer", "MscSynthesizer#onCancel");
            else {
            	Logs.d("MscSynthesizer", "MscSynthesizer#onEnd");
                mListener.onCompleted(error);
            }
        }
    }

    @Override
    public String getSessionID() {
        return tts_sid;
    }

    private void notifyBuffer() throws SpeechError {
        // Example: after 3 chunks mPrePos is 15; with 30 characters that is 50 percent, while 10
        // characters would give 150, capped at 99 so that only the final callback reports 100.
        int percent = Math.min(99, mPrePos * 100 / mText.length());

        mListener.onBufferProgress(mDatas, percent, mPrePrePos, mPrePos,
                mSpellInfo.toString(), localPath);

       
        mSpellInfo.delete(0, mSpellInfo.length());
        mDatas = new ArrayList<byte[]>();

        // Example: mPrePos 15 with 30 characters gives a next start of 16; the cap keeps it at
        // most length minus 1.
        mPrePrePos = Math.min(mPrePos + 1, mText.length() - 1);
    }
}
