/*
 * Runs one speech recognition session: PCM audio comes from a microphone recorder or a file
 * recorder and goes to an mt_scylla recognizer session, with an optional wake-word engine in front
 * of it. Handler messages drive the work. Message 0 starts recording, 1 opens the session, 2
 * carries each audio chunk, 3 stops recording and drains the final results, 4 delivers results, 9
 * reacts to end of speech, and 22 clears isRun. The session id in tts_sid is shared state: an
 * empty string means no session is open, and writes, stops and ends check it first. The engine
 * type from MtScyllaUtil picks the Ex API, which passes results as Strings, or the plain API,
 * which passes byte arrays. Message producers and proc_Msg_Result must agree on that type.
 */
package com.iflytek.aipsdk.asr;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.aipsdk.common.BytesTransUtil;
import com.iflytek.aipsdk.common.MscHandler;
import com.iflytek.aipsdk.common.MtScyllaUtil;
import com.iflytek.aipsdk.common.SpeechUtility;
import com.iflytek.aipsdk.param.HashParam;
import com.iflytek.aipsdk.record.FilePcmRecorder;
import com.iflytek.aipsdk.record.PcmRecorder;
import com.iflytek.aipsdk.util.NetworkUtil;
import com.iflytek.aipsdk.util.SpeechError;
import com.iflytek.mt_scylla.ivw.ivwListener;
import com.iflytek.mt_scylla.mt_scylla;
import com.iflytek.util.Logs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives recorder callbacks as a PcmRecordListener. onRecordBuffer only copies audio into
 * message 2, so all recognition work runs in onMsgProcess.
 */
public class MscRecognizer extends MscHandler implements PcmRecorder.PcmRecordListener{

	
	/**
	 * Set by startListening and set to null at the end of onEnd. Most callbacks check it for null
	 * before use.
	 */
	protected volatile RecognizerListener mListener = null;

	
	/**
	 * mFirstDataWrite is reset in proc_Msg_Start. While it is false, the next uploadData call
	 * sends audioStatus 1 and fires event 22002.
	 */
	protected boolean mFirstRecordAudio = false;
	protected boolean mFirstDataWrite = false;
	protected boolean mFirstDataArrival = false;

	
	/**
	 * Holds the waitLastResult argument of the latest stopListening call, and is set to true by
	 * cancel while recording.
	 */
	protected boolean mUstopRecord = false;

	
	public static int mUpflow = 0;
	public static int mDownflow = 0;

	
	/**
	 * Comes from audio_source in onParseParam. The value -2 selects a FilePcmRecorder that reads
	 * asr_source_path. Any value above -1 triggers onBeginOfSpeech once recording starts.
	 */
	protected int mAudioSource = MediaRecorder.AudioSource.MIC;
	
	
	/**
	 * Returned by isLongInput.
	 */
	protected boolean mLongTimeInput = true;

	protected PcmRecorder mRecorder = null;

	
	/**
	 * Number of leading recorded bytes to discard. It is computed in onParseParam and counted down
	 * to zero in onRecordBuffer.
	 */
	private int filter_audio = 0;
	
	/**
	 * Counts session-begin failures. proc_Msg_Session_Begin throws once the count goes past 20.
	 */
	private int mSessionRetryCount = 0;
	
	/**
	 * When true, callbackVolume also sends each raw chunk to the listener as event 21003.
	 */
	private boolean notify_record_data = false;
	

	
	/**
	 * mtts is the engine handle from SpeechUtility. tts_sid is the current recognizer session id,
	 * and the empty string means none is open.
	 */
	private mt_scylla mtts = null;
	private String tts_sid = "";

	/**
	 * datacount is the number of bytes written in this session, used only for perf logs. starttime
	 * is the wall-clock start of recording and serves as the base for every Logs.perf call.
	 */
	private long datacount = 0;
	private long starttime = 0;

	private final static String TAG = "MscRecognizer";
	ExecutorService  fixedThreadPool;


	/**
	 * The three resource buffers must all load before the wake instance handle in session is
	 * created.
	 */
	private byte[] mlp_resource = null;
	private byte[] filler_resource = null;
	private byte[] keyword_resource = null;
	private String session = "";
	private boolean isRun = false;

	byte[] mImageData=new byte[1024 * 1024];
	/**
	 * isWake is set by ivw_cb and cleared by the timeout in uploadData and by sessionEnd.
	 * ivwTimeOut is in seconds, and ivwCurrentTime is the millisecond time of the last wake or
	 * result.
	 */
	private boolean isWake = false;
	private long ivwTimeOut = 60;
	private long  ivwCurrentTime = 0;
	private boolean isLoadRes = false;

	/**
	 * Merges the "param" string into mrHashParam and reads ivw_type, which defaults to "10", and
	 * iat_time_out, which defaults to 60. Only ivw_type "11" or "01" starts the wake engine. It
	 * then loads resources from assets when res is 0 and from files when res is 1; with neither
	 * value, nothing is loaded.
	 */
	private void loadWakeRes(){
		if (getParam()!=null){
			 newParams = getParam().getString("param");

			mrHashParam.putMultiParam(newParams);
			if (null!=newParams){
				ivwType = mrHashParam.getString("ivw_type");
				if (ivwType==null) {
					ivwType = "10";
				}
				ivwTimeOut = mrHashParam.getInt("iat_time_out",60);

				if (ivwType.equals("11")||ivwType.equals("01")) {
					// An init failure is only printed, and resource loading still goes ahead.
					int ret = mt_scylla.wIvwInit(null);
					if (0!=ret){
						String errPre = "SCYBIOMTInitialize error, errno is ";
						String errMsg = errPre + ret;
						System.out.println(errMsg);
					}

					if (0==mrHashParam.getInt("res",-1)){
						// 从 assets 读取唤醒资源

						getAssetIvwRes(mrHashParam.getString("mlp_resource"),mrHashParam.getString("filler_resource"),mrHashParam.getString("keyword_resource"));
					}else if (1==mrHashParam.getInt("res",-1)){
							// 从文件读取唤醒资源

						loadIvwRes(mrHashParam.getString("mlp_resource"),mrHashParam.getString("filler_resource"),mrHashParam.getString("keyword_resource"));
					}

					// Set as soon as loading has been attempted, whether or not it succeeded.
					// startListening therefore does not reload until sessionEnd clears the flag.
					isLoadRes = true;

				}
			}
		}
	}

	/**
	 * All three asset paths are required, and a missing path or an unreadable asset reports -2 to
	 * onWakeUp. Each resource is then registered under ids 1000, 2000 and 3000 in that order. The
	 * first nonzero return reports -1 and stops the sequence. Once all three are registered, a
	 * wake instance is created and started with ivw_cb as its detection callback.
	 */
	private void getAssetIvwRes(String  mlpResourcePath, String filler_resourcePath, String keyword_resourcePath){
		int ret = 0;


		if ((null != mlpResourcePath)&&(null != filler_resourcePath)&&(null != keyword_resourcePath)){

			mlp_resource = getAssetByteData(mlpResourcePath);
			filler_resource = getAssetByteData(filler_resourcePath);
			keyword_resource = getAssetByteData(keyword_resourcePath);

			if ((mlp_resource == null) || (filler_resource == null) || (keyword_resource == null)){
				isRun = false;

				if (mListener!=null){
					mListener.onWakeUp("Waking resource is empty",-2);
				}
				Logs.e(TAG, "" +new Exception("唤醒资源为空"));
				return;
			}

			// The length argument is the full buffer size, so each resource is passed whole.
			ret =  mt_scylla.wIvwResourceadd(1000,"IVW_MLP",mlp_resource,1,mlp_resource.length);
			if (ret != 0){
				Log.e("ivw", "the IVW_MLP is " + ret);
				if (mListener!=null){
					mListener.onWakeUp("Waking resource is empty",-1);
				}
				Logs.e(TAG, "" +new Exception("IVW_MLP唤醒资源加载异常"));

				return;
			}

			ret = mt_scylla.wIvwResourceadd(2000,"IVW_FILLER",filler_resource,1,filler_resource.length);
			if (ret != 0){
				Log.e("ivw", "the IVW_FILLER is " + ret);
				if (mListener!=null){
					mListener.onWakeUp("Waking resource is empty",-1);
				}
				Logs.e(TAG, "" +new Exception("IVW_FILLER唤醒资源加载异常"));
				return;
			}

			ret = mt_scylla.wIvwResourceadd(3000,"IVW_KEYWORD",keyword_resource,1,keyword_resource.length);
			if (ret != 0){
				Log.e("ivw", "the IVW_KEYWORD is " + ret);
				if (mListener!=null){
					mListener.onWakeUp("Waking resource is empty",-1);
				}
				Logs.e(TAG, "" +new Exception("IVW_KEYWORD唤醒资源加载异常"));
				return;
			}

			session = mt_scylla.wIVWCreantinst("xxxxvxnn");
			ivw_cb ivwcb_funtion = new ivw_cb();

			// A nonzero start result posts message 22, which later clears isRun on the handler,
			// and reports -1.
			if (0 != mt_scylla.wIvwStart(session, "func_wake_up", ivwcb_funtion)){
				sendMsg(22);
				if (mListener!=null){
					mListener.onWakeUp("Waking resource is empty",-1);
				}
				Logs.e(TAG, "" +new Exception("wIvwStart唤醒资源加载异常"));
				isRun = true;
			}

		}else{
			isRun = false;
			if (mListener!=null){
				mListener.onWakeUp("Waking resource is empty",-2);
			}
			Logs.e(TAG, "" +new Exception("唤醒资源为空"));

		}

	}

	HashParam mrHashParam = new HashParam();
	private  String newParams;
	private String ivwType = "10";// 01 点击唤醒听写  11  唤醒之后  10 不开启唤醒功能
	/**
	 * Follows the same registration sequence as getAssetIvwRes, but reads the three resources from
	 * file-system paths with getFileByteData.
	 */
	private void loadIvwRes(String  mlpResourcePath, String filler_resourcePath,String keyword_resourcePath){
		int ret = 0;

		if ((null != mlpResourcePath)&&(null != filler_resourcePath)&&(null != keyword_resourcePath)){
			mlp_resource=getFileByteData(mlpResourcePath);
			filler_resource=getFileByteData(filler_resourcePath);
			keyword_resource=getFileByteData(keyword_resourcePath);

			if ((mlp_resource == null) || (filler_resource == null) || (keyword_resource == null)){
				isRun = false;

				if (mListener!=null){
					mListener.onWakeUp("Waking resource is empty",-2);
				}
				Logs.e(TAG, "" +new Exception("唤醒资源为空"));
				return;
			}

			ret =  mt_scylla.wIvwResourceadd(1000,"IVW_MLP",mlp_resource,1,mlp_resource.length);
			if (ret != 0){
				Log.e("ivw", "the IVW_MLP is " + ret);
				if (mListener!=null){
					mListener.onWakeUp("Waking resource is empty",-1);
				}
				Logs.e(TAG, "" +new Exception("IVW_MLP唤醒资源加载异常"));
				return;
			}

			ret = mt_scylla.wIvwResourceadd(2000,"IVW_FILLER",filler_resource,1,filler_resource.length);
			if (ret != 0){
				Log.e("ivw", "the IVW_FILLER is " + ret);
				if (mListener!=null){
					mListener.onWakeUp("Waking resource is empty",-1);
				}
				Logs.e(TAG, "" +new Exception("IVW_FILLER唤醒资源加载异常"));
				return;
			}

			ret = mt_scylla.wIvwResourceadd(3000,"IVW_KEYWORD",keyword_resource,1,keyword_resource.length);
			if (ret != 0){
				Log.e("ivw", "the IVW_KEYWORD is " + ret);
				if (mListener!=null){
					mListener.onWakeUp("Waking resource is empty",-1);
				}
				Logs.e(TAG, "" +new Exception("IVW_KEYWORD唤醒资源加载异常"));
				return;
			}

			session = mt_scylla.wIVWCreantinst("xxxxvxnn");
			ivw_cb ivwcb_funtion = new ivw_cb();
			if (0 != mt_scylla.wIvwStart(session, "func_wake_up", ivwcb_funtion)){
				sendMsg(22);
				if (mListener!=null){
					mListener.onWakeUp("Waking resource is empty",-1);
				}
				Logs.e(TAG, "" +new Exception("wIvwStart唤醒资源加载异常"));
				isRun = true;
			}

		}else{
			isRun = false;
			if (mListener!=null){
				mListener.onWakeUp("Waking resource is empty",-2);
			}
			Logs.e(TAG, "" +new Exception("唤醒资源为空"));

		}
	}

	
	/**
	 * mUstopRecord is reset and the engine handle is taken before setParams, and setParams stores
	 * the parameters read by onParseParam and the proc_ methods. The pool holds 10 threads.
	 */
	public MscRecognizer(Context context, HashParam param, HandlerThread mHandlerThread) {
			super(context, mHandlerThread);
			mUstopRecord = false;
			this.mtts = SpeechUtility.get_mt_scylla();
			setParams(param);
			fixedThreadPool = Executors.newFixedThreadPool(10);;
	}
	
	
	public int getAudioSource() {
		return mAudioSource;
	}
	

    public ConcurrentLinkedQueue<byte[]> getBuffer() {
		return null;
	}

	/**
	 * Does nothing unless a listener is set and the handler is running. The chunk is passed on
	 * unchanged.
	 */
	public void callbackVolume(byte[] data, int volume) {
		if (mListener != null && isRunning()) {
			mListener.onVolumeChanged(volume, data);
			if(notify_record_data){
				Bundle bundle = new Bundle();
				bundle.putByteArray ("data", data);
				mListener.onEvent( 21003, volume, 0, bundle);
			}
		}
	}
	
	/**
	 * The listener is stored before the wake resources load, so load errors reach the new listener
	 * through onWakeUp. Resources load at most once until sessionEnd clears isLoadRes.
	 */
	public synchronized void startListening(RecognizerListener listener) {
		mListener = listener;
		if (isLoadRes==false){
			loadWakeRes();
		}
		start();
	}

	@Override
	protected void start() {
			super.start();
	}
	
	/**
	 * The base class processes the message first, and codes not listed here are ignored.
	 */
	@Override
	protected void onMsgProcess(Message msg) throws Exception {
		super.onMsgProcess(msg);
		switch (msg.what) {
	    case 0:
				proc_Msg_Start();
				break;
	    case 1:
                proc_Msg_Session_Begin();
                break;
	    case 2:
	    	    proc_Msg_Record_Data(msg);
	    		break;
	    case 3:
	    	    proc_Msg_Record_Stoped();
	    		break;
	    case 4:
	    		proc_Msg_Result(msg);	
	    		break;
	    case 7:
	    	    proc_Msg_Netperf();
	    		break;
	    case 9:
	    		vadEndCall();
	    		break;

			case 22:
				isRun = false;
				break;
	    }
	}
	
	
	/**
	 * An optional network check (net_check, default true) runs first. A recorder is then built
	 * from sample_rate and sample_bit, and message 1 is posted at max priority to open the
	 * session. Recording starts before the session exists, so early chunks only produce volume
	 * callbacks in uploadData.
	 */
	protected void proc_Msg_Start() throws Exception
	{
		Logs.v("MscRecognizer", "start connecting");
		boolean net_check = getParam().getBoolean("net_check", true);
		
	
		
		if(net_check ){
			NetworkUtil.checkNetwork(mContext);
		}
			
		int sampleRate = getParam().getInt("sample_rate", PcmRecorder.DEFAULT_SAMPLE_RATE);
        int sampleBit = getParam().getInt("sample_bit", PcmRecorder.DEFAULT_SAMPLE_BIT);
	    
        Logs.d(TAG, "start record, mAudioSource = "+mAudioSource);
        
		// 启动录音
        if(mAudioSource == -2 ){

        	// File-backed input: the recorder reads PCM from asr_source_path instead of the
        	// microphone.
        	String path_source = getParam().getString("asr_source_path");
        	Logs.v(TAG, "start record, path_source = "+path_source);
        	mRecorder = new FilePcmRecorder(sampleRate, sampleBit, mAudioSource, path_source);
        }
        else{
        	mRecorder = new PcmRecorder(sampleRate, sampleBit, mAudioSource);
        	
        	// If a stop (message 3) is already queued before microphone recording begins, the
        	// start is abandoned with error 10118.
        	if(hasMessages(3)){
        		throw new SpeechError(10118);
        	}

        }

        
		// The counters are reset before startRecording, so the first chunk uploaded in this
		// session is marked as first.
		datacount = 0;
		mFirstDataWrite = false;
		starttime = System.currentTimeMillis();
		Logs.perf(starttime,"start recording... ");
		mRecorder.startRecording(this);
		
		if(mListener != null){
			
			if(mAudioSource>-1)
			mListener.onBeginOfSpeech();
		}

	    // 请求下一条消息
		sendMsg(1, Priority.max, false, 0);
	}
	
	   // 创建会话
    protected void proc_Msg_Session_Begin() throws SpeechError
    {
		// Without an engine handle no session can begin, so error 10111 is raised at once.
		if(mtts==null) {
			Logs.v("MscRecognizer", "SCYMTSessionBegin is error, mtscylla not init ");
				   throw new SpeechError(10111);
		}

		String param = getParam().getString("param");
         Logs.v("MscRecognizer", "asr param:"+param);
		int[] errcode = new int[1];
		// Engine type 1 uses the Ex begin call, and other types use the plain one. Either way the
		// error code is returned through errcode[0].
		if( MtScyllaUtil.getEngineType() == 1){
			tts_sid = mtts.SCYMTSessionBeginEx(param, errcode, null);
		} else {

			tts_sid = mtts.SCYMTSessionBegin(param, errcode);
		}

		// An empty session id counts as a failure. While running, each failure sleeps 500 ms on
		// the handler thread and re-posts message 1. The 21st failure resets the counter and
		// throws the engine error, so about 20 × 500 ms = 10 s of retrying comes before the error.
		if (mtts == null || (tts_sid == null) || (tts_sid.equals(""))) {
			mSessionRetryCount ++;
			
			if(mSessionRetryCount>20){
				mSessionRetryCount = 0;
				throw new SpeechError(errcode[0]);
			}
			if(isRunning()){
			
				try {
					Thread.sleep(500);
				  } catch (InterruptedException e) {
					
					e.printStackTrace();
				  }
				sendMsg(1, Priority.max, false, 0);
			}
			
		} 
        else {
        	
             // The status only becomes recording if the handler is still running. uploadData does
             // not depend on this status, but vadEndCall and cancel do.
             if(isRunning()){
      	         setStatus(MscHandler.Status.recording);

            	 Logs.perf(starttime,"session begin... ");
            	 
            	 

            	 
             }
		}
    }
	     
	/**
	 * Drops null or empty chunks, then routes by ivw_type.
	 */
	protected void proc_Msg_Record_Data(Message msg) throws Exception {
		byte[] data = (byte[]) msg.obj;
		if (data == null || data.length == 0) {
			return;
		}

		// Mode "11" feeds the wake engine until a wake occurs and then sends audio to the
		// recognizer. Mode "01" sends every chunk to the wake engine only. Any other mode,
		// including the default "10", uploads directly.
		if (ivwType.equals("11")){

			if (isWake){
				uploadData(data,true);
			}else{
				wakeUp(data);
			}
		}else if(ivwType.equals("01")){
			if (data != null) {
				wakeUp(data);
			}
		}else{
				uploadData(data,true);
		}
	}

	/**
	 * Writes the whole chunk to the wake instance. Detections come back through
	 * ivw_cb.onMVWWakeup.
	 */
	public void wakeUp(byte[] data){
		mt_scylla.wIvwAudiowrite(session, data, data.length);
	}

	/**
	 * Reads the asset one byte at a time into memory. It returns null on any exception, which the
	 * resource loaders treat as an empty resource.
	 */
	private byte[] getAssetByteData(String name){
		byte[] abyte0 = null;
		InputStream is = null;
		try
		{
			is = mContext.getAssets().open(name);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int i = -1;
			while((i=is.read())!=-1){
				baos.write(i);
			}

			abyte0 = baos.toByteArray();
			baos.close();
			return abyte0;


		}catch(Exception exception)
		{
			abyte0 = null;
			exception.printStackTrace();
		}finally
		{
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return abyte0;
	}

	/**
	 * Returns null only when the file does not exist. Otherwise the array is sized to the file
	 * length cast to int and filled with a single read call.
	 */
	private byte[] getFileByteData (String name){
		File file = new File(name);
		byte[] audiocache = null;

		if(file.exists()) {
			audiocache = new byte[(int)file.length()];
			FileInputStream in = null;
			DataInputStream dis = null;
			try {
				in = new FileInputStream(file);
				dis = new DataInputStream(in);
				dis.read(audiocache,0,audiocache.length);
			} catch (IOException e) {
			} finally {
				try {
					if (in != null) {
						in.close();
					}
					if (dis != null) {
						dis.close();
					}
				} catch (IOException e1) {

				}
			}
		}
		return audiocache;

	}


	
	/**
	 * arg1 gives the result status: 0 is a partial result and 5 is the final one. Other statuses
	 * are ignored. For engine type 1 the payload is a String, whose "ed" field is logged when it
	 * is not -1. Otherwise the payload is a byte array.
	 */
	void proc_Msg_Result(Message msg) throws SpeechError, InterruptedException, UnsupportedEncodingException   {
		
		byte[] data = null;
		String data1= null;

		int status = msg.arg1;

		if(MtScyllaUtil.getEngineType() == 1){

			data1 = (String) msg.obj;
			Logs.v("MscRecognizer", "result:"+data1 );
			try {
				JSONObject json = new JSONObject(data1);
				if(json.has("ed")) {
					int ed = json.getInt("ed");
					if(ed != -1){
						Logs.result(starttime, data1);
						Logs.perf(starttime,"RECV RESULT: ED=" + ed);
					}
				}
			} catch (Exception e) {
			}
		}else{
			data = (byte[])msg.obj;
		}

		// Only the plain-engine path (notifyResult) calls exit on the final result. The Ex path
		// leaves ending to sessionEnd.
		switch (status) {

		case 0:
			
			if (!mFirstDataArrival) {
				mFirstDataArrival = true;
			}
			
			if( MtScyllaUtil.getEngineType() == 1){
				  notifyResultEx(false, data1);
			} else {
				notifyResult(false, data);
			}
			break;

		case 5:
			
			if (!mFirstDataArrival) {
				mFirstDataArrival = true;
			}
			
			if( MtScyllaUtil.getEngineType() == 1){
				notifyResultEx(true, data1);
			} else {
				notifyResult(true, data);
			}
			
			break;

		default:

		}
	}

	
	/**
	 * Appends each chunk to a fixed raw file and creates the file if absent. IO errors are only
	 * printed.
	 */
	protected void writeToFile(byte[] data)
	{
		FileOutputStream out = null;
		try
		{
			File file = new File("/sdcard/test/" + "pcm.raw");
			if (!file.exists())
			{
				file.createNewFile();
			}
			out = new FileOutputStream(file, true);
			out.write(data);
			out.flush();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Does not stop anything itself. It posts message 3, so recorder release and result draining
	 * happen in proc_Msg_Record_Stoped on the handler. It always returns true.
	 */
	public synchronized boolean stopListening(boolean waitLastResult) {
		Logs.e(new Exception("stopListening MSG_RECORD_STOPD"));
		mUstopRecord = waitLastResult;
		sendMsg(3);
		return true;
	}
	/**
	 * The recorder is released first, so no new chunks are produced while final results are
	 * drained. Every path ends the session. The paths that drain or find no session also refresh
	 * the timeout message.
	 */
	private synchronized void proc_Msg_Record_Stoped() throws SpeechError, IOException, InterruptedException, JSONException {
		Logs.e(new Exception("proc_Msg_Record_Stoped"));

		releaseRecord();
		int[] epStatus = new int[1];
		int[] recogStatus = new int[1];
		int[] pgStatus = new int[1];
		int[] resultLen = new int[1];;
		byte[] textBuff = new byte[1024];
		byte[] data = {};
		int audioStatus = 4;

		Logs.v(TAG, "DEBUG: mtts: " + mtts + ", tts_sid:" + tts_sid);
		// No open session means there is nothing to drain, so only the end steps run.
		if (mtts == null || (tts_sid == null) || (tts_sid.equals(""))) {
			Logs.v(TAG, "proc_Msg_Record_Stoped,SCYMTAudioWrite error, mtts or tts_sid error");
			sessionEnd(tts_sid);
			updateTimeoutMsg();
			return;
		}

		// In mode "01" no audio reached the recognizer, so an empty final result (status 5) is
		// posted. Its payload type matches what proc_Msg_Result casts to for the current engine.
		if (ivwType.equals("01")){
			Message resultMsg = obtainMessage(4, 5, 0, MtScyllaUtil.getEngineType() == 1 ? "" : new byte[0]);

			if (hasMessages(4)) {
				sendMsg(resultMsg, Priority.normal, false, 0);
			} else {
				sendMsg(resultMsg, Priority.max, false, 0);
			}

			sessionEnd(tts_sid);

			return;
		}

		// An empty write with audioStatus 4 marks the end of audio. Results are then polled until
		// recogStatus reaches 5 or an error code appears.
		if( MtScyllaUtil.getEngineType() == 1){
			{
				int[] errcode = new int[1];
				mtts.SCYMTAudioWriteEx(tts_sid, data, 0, audioStatus, epStatus, recogStatus, errcode, null);
				if(errcode[0] != 0) {
					Logs.v("MscRecognizer", "SCYMTGetResultEx,SCYMTAudioWriteEx error, ret is " + errcode[0]);
					if (mListener != null) {
						mListener.onError(new SpeechError(errcode[0]));
					}
					Log.e("Tag", "-proc_Msg_Record_Stoped--SCYMTAudioWriteEx--");
				}
			}
			Logs.v(TAG, "DEBUG: recogStatus[0]: " + recogStatus[0]);
			int[] errcode = {0};
			String cur_result;
			StringBuffer result = new StringBuffer();
			while (recogStatus[0] != 5 && (errcode[0]==0)) {
				// Read on every poll, with a default of 5, and passed as the wait time of
				// SCYMTGetResultEx.
				int timeOut = getParam().getInt("time_out", 5);
				cur_result = mtts.SCYMTGetResultEx(tts_sid, recogStatus, timeOut, errcode, null);
				JSONObject json = null;
				try {
					json = new JSONObject(cur_result);
					Logs.v(TAG, "recording stop result ex: " + json.toString());
					String val = null;
					if (json.has("result")) {
						val = json.getString("result");
					} else if (json.has("rec_result")) {
						val = json.getString("rec_result");
					}
					if (val != null && val.length() > 0) {
						// Only responses whose "result" or "rec_result" field is non-empty are
						// kept. They are appended as raw JSON text, one after another.
						result.append(cur_result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(errcode[0] != 0) {
				Logs.v("MscRecognizer", "SCYMTGetResultEx,SCYMTGetResultEx error, ret is " + errcode[0]);
				if (mListener != null) {
					mListener.onError(new SpeechError(errcode[0]));
				}
				Log.e("Tag", "-proc_Msg_Record_Stoped--SCYMTGetResultEx--");
			}
			// The bytes come from the default charset and are decoded as UTF-8, which leaves the
			// text unchanged when the default is UTF-8.
			String s = new String(result.toString().getBytes(), "UTF-8");
			Logs.v("MscRecognizer", "proc_Msg_Record_Stoped, the last msg is " + s);
			Message resultMsg = obtainMessage(4, 5, 0, s);

			// If results are already queued, the final one is sent at normal priority, presumably
			// so it follows them instead of jumping ahead at max priority.
			if (hasMessages(4)) {
				sendMsg(resultMsg, Priority.normal, false, 0);
			} else {
				sendMsg(resultMsg, Priority.max, false, 0);
			}

			sessionEnd(tts_sid);
		} else  {
			{
				// The plain API returns the end-of-audio status in recogStatus, which starts the
				// polling loop below.
				mtts.SCYMTAudioWrite(tts_sid, data, 0, audioStatus, epStatus, recogStatus, pgStatus, textBuff, resultLen);
			}
			int[] errcode = {0};
			errcode[0] = 0;
			StringBuffer result = new StringBuffer();
			while (recogStatus[0] != 5 && (errcode[0]==0)) {
				String  tts_result = mtts.SCYMTGetResult(tts_sid, recogStatus, errcode);

				JSONObject new_json = null;
				try {
					new_json = new JSONObject(tts_result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A response that fails to parse yields null and is skipped, though polling
				// continues.
				final String rslt_new = new_json == null ? null : new_json.optString("result");

				if (rslt_new != null && rslt_new.length() != 0) {
					result.append(tts_result);
				}
				Logs.v(TAG, "recording stop: " + rslt_new);

			}
			String s = new String(result.toString().getBytes(),"UTF-8");
			Logs.v("MscRecognizer", "proc_Msg_Record_Stoped, the last msg is "+s);
			// Sent as bytes because proc_Msg_Result expects a byte array from this engine.
			Message resultMsg = obtainMessage(4, 5, 0, s.getBytes());

			if (hasMessages(4)) {
				sendMsg(resultMsg, Priority.normal, false, 0);
			} else {
				sendMsg(resultMsg, Priority.max, false, 0);
			}

			sessionEnd(tts_sid);
			tts_sid = "";
		}
		updateTimeoutMsg();
	}

	/**
	 * A user cancel while running reports error 20017 first. The recorder is released before the
	 * base cancel runs.
	 */
	@Override
	public void cancel(boolean userCancel) {
		if( userCancel && isRunning() ){
            if( null != mListener ){
            	mListener.onError(new SpeechError(20017));
				Log.e("Tag", "-cancel--cancel--");
            }
        }
        releaseRecord();
	    
		if (getStatus()==MscHandler.Status.recording){
			mUstopRecord = true;
		}
		
		
		// If a session is open, message 3 is posted so its results are drained and the session is
		// closed.
		if( !(mtts==null || (tts_sid==null) || (tts_sid.equals(""))))
		{
			Logs.e(new Exception("cancel MSG_RECORD_STOPD"));
			sendMsg(3);
		}
		super.cancel(userCancel);
	}
	
	
	
	
	public void proc_Msg_Netperf() {
	}
	
	/**
	 * Releases the recorder and ends any still-open session before the base onEnd. Only a non-user
	 * end with an error fires event 20001 and onError. A user cancel is just logged.
	 */
	@Override
	protected void onEnd(SpeechError error) {
		
		Logs.v(TAG, "onSessionEnd");
		releaseRecord();
		
		if (!(mtts == null || (tts_sid==null) || (tts_sid.equals(""))))
		{
		  sessionEnd(tts_sid);
		  tts_sid = "";
		}
		super.onEnd(error);


		
		if (mListener != null) {
			
			if( mUserCancel ) {
				Logs.v(TAG, "RecognizerListener#onCancel");
			}
			// 正常结束
			else {
				Logs.v(TAG, "RecognizerListener#onEnd");
				if(error != null) {
					Bundle bundle = new Bundle();
					bundle.putString("session_id", getSessionID()) ;
					mListener.onEvent(20001, 0, 0, bundle);
					mListener.onError(error);
					Log.e("Tag", "-onEnd(SpeechError error--");
				}
			}
		}
		
		// Cleared so later callbacks do not reach this listener. The next startListening has to
		// supply one again.
		mListener = null ;


	}
	
	/**
	 * Acts only while recording. It reports end of speech, then stops without waiting for the last
	 * result.
	 */
	public void vadEndCall() {
		
		if (MscHandler.Status.recording == getStatus())
			 {
			if (mListener != null)
				mListener.onEndOfSpeech();
			stopListening(false);
			}
	}
	
	/**
	 * Refreshes mStatusBegin to the elapsed-time clock and sends event 20001 with the session id
	 * before each result. Even a final result does not call exit here.
	 */
	private void notifyResultEx(boolean isLast, String result) throws SpeechError, UnsupportedEncodingException {		
		mStatusBegin = SystemClock.elapsedRealtime();		
		    if (mListener != null) {
			Bundle bundle = new Bundle();
			bundle.putString("session_id", getSessionID()) ;
			mListener.onEvent(20001, 0, 0, bundle);
			RecognizerResult reresult = new RecognizerResult(result);
			mListener.onResult(reresult, isLast);
		}
	}
	
	/**
	 * A null or empty payload becomes the empty string, and anything else is decoded as UTF-8. The
	 * listener gets event 20001 and then the result.
	 */
	private void notifyResult(boolean isLast, byte[] resultByte) throws SpeechError, UnsupportedEncodingException {		
		mStatusBegin = SystemClock.elapsedRealtime();
		String result;
		if (resultByte != null && resultByte.length > 0) {
            result = new String(resultByte,"utf-8");
		}
		else
			 result = "";
		    if (mListener != null) {
			Bundle bundle = new Bundle();
			bundle.putString("session_id", getSessionID()) ;
			mListener.onEvent(20001, 0, 0, bundle);
			RecognizerResult reresult = new RecognizerResult(result);
			mListener.onResult(reresult, isLast);
		}
		
		// The final result ends the handler through exit(null).
		Logs.v(TAG, "msc result time:"+System.currentTimeMillis());

		// 所有数据结果返回
		if (isLast)
			exit(null);
	}

	/**
	 * audio_source defaults to the microphone. speech_timeout and sample_rate fall back to the
	 * current base values.
	 */
	@Override
	protected void onParseParam() {
		mAudioSource = getParam().getInt("audio_source",
				MediaRecorder.AudioSource.MIC);

		int filterTime = getParam().getInt( "filter_audio_time", 0);
		// The filter time in ms is converted to bytes, assuming 16-bit mono. For 16000 Hz and 200
		// ms this gives 16000/1000 = 16, then 16*16/8 = 32 bytes per ms, then 32*200 = 6400 bytes.
		// The integer division truncates rates such as 11025 to 11.
		filter_audio = getParam().getInt( "sample_rate", mSampleRate) / 1000 * 16 / 8 * filterTime;
		mSpeechTimeOut = getParam().getInt( "speech_timeout", mSpeechTimeOut);
		
		
		notify_record_data = getParam().getBoolean("notify_record_data", false);
	
		Logs.v(TAG, "mSpeechTimeOut="+ mSpeechTimeOut);
		super.onParseParam();
	}

	@Override
	public boolean isLongInput() {
		return mLongTimeInput;
	}
	
	/**
	 * Forwards handler processing errors to the listener.
	 */
	@Override
	protected void onMsgProcError(SpeechError error) {
		mListener.onError(error);
	}

	/**
	 * Stops with record_force_stop (default false) and sets the recorder to null, so repeated
	 * calls do nothing. Event 22003 fires once per actual release.
	 */
	private void releaseRecord() {
		if (mRecorder != null) {
			boolean force_stop = getParam().getBoolean(
					"record_force_stop", false);
			
			mRecorder.stopRecord(force_stop);
			mRecorder = null;
			
			if(mListener!=null){
				mListener.onEvent( 22003, 0, 0, null);
			}
		}
	}

	
	/**
	 * Writes one chunk to the recognizer. audioStatus is 1 for the first chunk of a session and 2
	 * afterwards; 4 is sent only in proc_Msg_Record_Stoped. Any partial result is posted as
	 * message 4 with status 0.
	 */
	synchronized protected void uploadData(byte[] data, boolean needvadNotify) throws SpeechError {


		int[] epStatus = new int[1];
		int[] recogStatus = new int[1];
		int[] pgStatus = new int[1];
		int[] resultLen = new int[1];;
		byte[] textBuff = new byte[2048];
		int audioStatus = 2;

		if (!mFirstDataWrite) {
			mFirstDataWrite = true;
			if (mListener != null) {
				mListener.onEvent(22002, 0, 0,
						null);
			}
			audioStatus = 1;
		}

		// Before a session opens, audio is not sent. Only the volume callback runs.
		if (mtts == null || (tts_sid == null) || (tts_sid.equals(""))) {
			if (needvadNotify ) {
				int volume = getVolume(data, data.length);
				Logs.v(TAG, "QISRAudioWrite volume:" + volume);
				callbackVolume(data, volume);
			}
			return;
		}

		int ret = 0;

		// The Ex write returns partial text directly. Its length is added to datacount, and the
		// perf log converts it to milliseconds using the recorder's bytes per ms.
		if (MtScyllaUtil.getEngineType() == 1) {
			int[] errcode = new int[1];
			String  asrResult = mtts.SCYMTAudioWriteEx(tts_sid, data, data.length, audioStatus, epStatus, recogStatus, errcode, null);
			datacount += data.length;
			if (mRecorder != null) {
				Logs.perf(starttime, "SEND DATA: " + datacount + ", ts:" + (float) datacount / mRecorder.bytesPerMs());
			}

			Logs.v(TAG," recogStatus:"+recogStatus[0]);
			// recogStatus 5 means the recognizer has finished, so a stop is queued without
			// waiting.
			if (recogStatus[0] == 5) {
				stopListening(false);
			}
			ret = errcode[0];
			// A non-empty result also refreshes ivwCurrentTime, which restarts the wake timeout.
			if (ret == 0 && recogStatus[0] == 0) {
				if (!TextUtils.isEmpty(asrResult)){
					ivwCurrentTime = System.currentTimeMillis();
					Logs.v(TAG," ex result:" + asrResult);
					Message resultMsg = obtainMessage(4, 0, 0, asrResult);
					if (hasMessages(4)) {
						sendMsg(resultMsg, Priority.normal, false, 0);
					} else {
						sendMsg(resultMsg, Priority.max, false, 0);
					}
				}
			}else {
				// 唤醒后超时未出结果则回到未唤醒状态
				if (ivwType.equals("11")){
					// In mode "11", more than ivwTimeOut seconds without a result returns to the
					// unwoken state: 60 becomes 60000 ms. Later chunks then go to the wake engine
					// again.
					if (System.currentTimeMillis() - ivwCurrentTime > ivwTimeOut *1000){
                        isWake = false;
					}
				}
			}
		} else{
			{
				ret  = mtts.SCYMTAudioWrite(tts_sid, data, data.length, audioStatus, epStatus, recogStatus, pgStatus, textBuff, resultLen);
			}
			{
				// The plain API fills textBuff, which holds 2048 bytes, and gives the length in
				// resultLen[0]. Only that prefix is copied out and posted.
				if (ret == 0 && recogStatus[0] == 0) {
					byte[] text_result = new byte[resultLen[0]];
					System.arraycopy(textBuff, 0, text_result, 0, resultLen[0]);
					if (text_result.length != 0) {
						Logs.v(TAG," result:" + new String(text_result));
                        Message resultMsg = obtainMessage(4, 0, 0, text_result);
                        if (hasMessages(4)) {
                            sendMsg(resultMsg, Priority.normal, false, 0);
                        } else {
                            sendMsg(resultMsg, Priority.max, false, 0);
                        }
                    }

				}
			}
		}

		// A nonzero return is reported for this chunk, but the volume callback still runs and
		// later chunks are still written.
		if (ret != 0) {
			Logs.v(TAG, "uploadData,SCYMTAudioWrite error, ret is " + ret);
			if (mListener != null) {
				mListener.onError(new SpeechError(ret));
			}
		}

		if (needvadNotify ) {
			int volume = getVolume(data, data.length);
			Logs.v(TAG, "QISRAudioWrite volume:" + volume);
			callbackVolume(data, volume);
		}
	}
	
	/**
	 * Runs in the recorder callback. It copies the slice into a new array so that the message owns
	 * its bytes, and drops the first filter_audio bytes.
	 */
	@Override
	public void onRecordBuffer(byte[] data, int offset, int len) {
		
		if (data != null && len > 0 && data.length >= len) {
			if (len > 0 && isRunning()) {

				if (!mFirstRecordAudio ) {
					mFirstRecordAudio = true;
				}
             
				
				// 过滤音频
				if (filter_audio>0) {
					
					// Whole chunks are discarded while the filter covers them. With a 6400-byte
					// filter and 1280-byte chunks, five chunks bring it to exactly zero and the
					// sixth passes.
					if( filter_audio >= len ){
						
						filter_audio -= len ;
					}else{
						
						// A partly covered chunk keeps its tail. With filter 1000 and len 1280,
						// the 280 bytes from offset+1000 are sent, and the filter becomes 0.
						byte[] temp = new byte[ len - filter_audio ];
						System.arraycopy(data, filter_audio + offset, temp, 0, len - filter_audio);
						sendMsg(obtainMessage(2, temp));
						filter_audio = 0;
					}
				} 
				else {

					byte[] temp = new byte[len];
					System.arraycopy(data, offset, temp, 0, len);
					sendMsg(obtainMessage(2, temp));
				}
			}
		}
	}

	@Override
	public void onError(SpeechError e) {
		mListener.onError(e);
	}

	@Override
	public void onRecordStarted(boolean success) {
		
	}
	


	/**
	 * Only a file recorder ends the session when it is released, and it waits for the last result.
	 */
	@Override
	public void onRecordReleased() {
		if (mRecorder != null && mRecorder instanceof FilePcmRecorder)
			stopListening(true);
		
	}

	@Override
	public String getSessionID() {
		return tts_sid;
	}
	
	/**
	 * Does nothing without an open session. After ending it, the session id and datacount are
	 * cleared so the other checks see no session.
	 */
	private void sessionEnd(String sid)
	{
		Logs.perf(starttime, "--sessionEnd--");
		Logs.e(new Exception("session end, mtts ="+mtts ));
		if (!(mtts == null || (tts_sid==null) || (tts_sid.equals(""))))
		{
			
			if( MtScyllaUtil.getEngineType() == 1){
				mtts.SCYMTSessionEndEx(tts_sid);

				// In wake modes the wake instance is destroyed and the engine uninitialized.
				// isLoadRes is cleared so the next startListening loads the resources again.
				if (ivwType.equals("11") || ivwType.equals("01")){
					if (null!=session) {
						isWake = false;
						mt_scylla.wIvwDestoryinst(session);
						mt_scylla.wIvwResourcedel(-1, "IVW_MLP");
						mt_scylla.wIvwUninit();
						isLoadRes = false;
					}
				}
				super.setStatus(MscHandler.Status.exited);   //置退出状态
		
				if(mListener!=null){
				    mListener.onEndOfSpeech();
				}
			}else {
				mtts.SCYMTSessionEndEx(tts_sid);

				super.setStatus(MscHandler.Status.exited);   //置退出状态
			}
			tts_sid = "";
			datacount = 0;
			Logs.perf(starttime,"session end... ");
		}
	}


	/**
	 * Returns "iat_sch" when sch or asr_sch is true. Otherwise, or if reading the parameters
	 * throws, it returns null.
	 */
	@Override
	protected String subType(){
		
		String type = null;
		try {
			HashParam param= getParam();
			if(param != null){
				if (param.getBoolean("sch", false) || param.getBoolean("asr_sch", false))
					type = "iat_sch";
			}
		} catch (Exception e) {
			Logs.d(TAG,"DC get sub type exception:");
			Logs.e(e);
		}
		
		
		return type;
	}

	/**
	 * Returns the mean sample energy in dB, where the sum of squared 16-bit samples is divided by
	 * the byte count realSize. For samples that are all 100: sum/realSize = 10000/2 = 5000, and
	 * 10*log10(5000) ≈ 37.
	 */
	private int getVolume(byte[] readBuffer, int realSize) {
		double sum = 0.0D;
		short[] readShorts = BytesTransUtil.getInstance().Bytes2Shorts(readBuffer);

		for (int i = 0; i < (readShorts.length); i++) {
			sum += readShorts[i] * readShorts[i];
		}

		double volumedb =  10 * Math.log10(sum / realSize);
		double vol = 1;
		// Silence gives log10(0), which is negative infinity and is replaced by 1.
		if(Double.isInfinite(volumedb)){
			vol = 1;
		}
		else{
			vol = volumedb;
		}

		// Negative dB values are clamped to 0, and the result is truncated to an int.
		return (int)(vol>0?vol:0);
	}


	/**
	 * Wake callback: it marks the wake and timestamps it so the timeout in uploadData starts. The
	 * listener is told with code 0, and message 22 clears isRun on the handler. In mode "11" the
	 * next chunks go to uploadData.
	 */
	class ivw_cb implements ivwListener{
		@Override
		public void onMVWWakeup(String data , int reslen)
		{
			isWake = true;
			ivwCurrentTime = System.currentTimeMillis();
			if (mListener!=null){
				mListener.onWakeUp(data,0);
			}

			isRun = false;

			sendMsg(22);
		}
	}






}
