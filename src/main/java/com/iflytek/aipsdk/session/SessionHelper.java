/*
 * Wraps one native session-initialization call: it logs the parameters and session id passed in,
 * times the call, and returns the native error code and returned session id packed as JSON.
 */
package com.iflytek.aipsdk.session;

import com.iflytek.mt_scylla.mt_scylla;
import com.iflytek.util.Logs;

public class SessionHelper {
	private mt_scylla mtScylla = new mt_scylla();
	private long logTime;
	final private String RC_ERR = "{\"rc\":%s,\"csid\":\"%s\"}";
	public SessionHelper(){
		
	}
	
	public String initSession(String h20mtparam, String csid) {
		int[] perr_code = new int[1];
		String csid_ret = null;
		Logs.v("SessionHelper", "SessionHelper---begin:" + System.currentTimeMillis());
		if(null != h20mtparam){
			Logs.v("SessionHelper", "initSession:params:" + h20mtparam);
		}
		if(null != csid){
			Logs.v("SessionHelper", "initSession:csid:" + csid);
		}
		logTime = System.currentTimeMillis();
		csid_ret = mtScylla.SCYMTInitSession(h20mtparam, csid, perr_code);
		if(null != csid_ret){
			Logs.v("SessionHelper", "initSession:result:" + csid_ret);
		}
		Logs.v("SessionHelper", "SessionHelper---end:" + System.currentTimeMillis());
		Logs.perf(logTime, "LOGHELPER_TIME");
		// A null session id is written as an empty string, e.g. code 0 and id abc give
		// {"rc":0,"csid":"abc"}.
		return String.format(RC_ERR, perr_code[0], null == csid_ret ? "" : csid_ret);
	}
}
