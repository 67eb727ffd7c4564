/*
 * Runs each translation on a new background thread, so the listener is called on that thread
 * rather than the caller's. The native call receives the parameters, the text and its byte length,
 * and the result string and error code go straight to the listener.
 */
package com.iflytek.aipsdk.translate;

import com.iflytek.mt_scylla.mt_scylla;
import com.iflytek.util.Logs;

public class Translate {
	private mt_scylla mtScylla = new mt_scylla();
	private long translateTime;
	public Translate(){
		init();
	}

	private int init(){
		int err_code = 0;
		
		return err_code;
	}
	
	public void translate(final String h20mtparam,final String unicode_text, final ITranslateListener iTranslateListener) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				int[] perr_code = new int[1];
				long translateTime = System.currentTimeMillis();
				String final_str = "";
				Logs.v("Translate", "translate---begin:" + System.currentTimeMillis());
				if(null != h20mtparam){
					Logs.v("Translate", "getResult:params=" + h20mtparam);
				}
				
				if(null != unicode_text){
					Logs.v("Translate", "getResult:text=" + unicode_text);
				}
				
			    // The length is the text's byte count in the platform's default charset, and the
			    // error code comes back through the one-element array.
			    final_str = mtScylla.SCYMTTranslateEx(h20mtparam, unicode_text, unicode_text.getBytes().length, perr_code, null);
			    Logs.v("Translate", "translate---complete:" + System.currentTimeMillis());
			    Logs.perf(translateTime, "TRANSLATE_TIME");
			    if(null != final_str){
					Logs.v("Translate", "getResult:result="+final_str);
				}
			    iTranslateListener.onResult(final_str, perr_code[0]);
			}
		});
		t.start();
	}

}
