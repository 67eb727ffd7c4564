/*
 * Turns JSON result strings from speech recognition and translation services into text.
 * parseIatResult joins the first candidate word of each "ws" entry. The other two methods read a
 * "results" array of original/translated pairs. Where there are no results, they return an "error"
 * object or an empty reply as text starting with "errorMsg:" or "nullMsg:" instead of throwing.
 */
package com.iflytek.itma.android.msc.imsc.publiccloud;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Json结果解析类
 */
public class JsonParser {
	/**
	 * 在线听写结果
	 */
	public static String parseIatResult(String json) {
		// Example: {"ws":[{"cw":[{"w":"ab"}]},{"cw":[{"w":"c"}]}]} gives "ab" + "c" = "abc". A
		// parse failure returns the words appended before it.
		StringBuffer ret = new StringBuffer();
		try {
			JSONTokener tokener = new JSONTokener(json);
			JSONObject joResult = new JSONObject(tokener);

			JSONArray words = joResult.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				// 转写结果选词，默认使用第一个结果
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				JSONObject obj = items.getJSONObject(0);
				ret.append(obj.getString("w"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret.toString();
	}

	/**
	 * 在线识别+翻译结果
	 */
	public static String[] parseTextRecogAndTranslate(String json){
		// Slot 0 holds the recognized text and slot 1 the translation or a message; slot 0 stays
		// null on the error paths, and both stay null for an empty results array.
		String[] result = new String[2];
		try{
			JSONTokener tokener = new JSONTokener(json);
			JSONObject joResult = new JSONObject(tokener);
			if(joResult.has("results")){
				JSONArray words = joResult.getJSONArray("results");
				for (int i = 0; i < words.length(); i++){
					//解析识别的内容
					result[0] = (i == 0 ? "" : result[0]) + words.getJSONObject(i).getString("original");
					//解析翻译的内容
					result[1] = (i == 0 ? "" : result[1]) + words.getJSONObject(i).getString("translated");
				}
			}else if(joResult.has("error")){
				JSONObject errObj = joResult.getJSONObject("error");
				result[1] = "errorMsg:" + errObj.getString("message") + ", code:" + errObj.getString("code");
			}else{
				result[1] = "nullMsg:臣妾现在忙，稍后再试试吧~";
			}

		}catch (Exception e) {
			// Any parse or missing-key failure replaces slot 1 with this message; slot 0 keeps
			// whatever was joined before the failure.
			result[1] = "nullMsg:您输入的文本太复杂了，臣妾做不到啊~";
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 在线读对话翻译结果
	 */
	public static String parseTextUnderstandResult(String json) {
		StringBuffer ret = new StringBuffer();
		try {
			JSONTokener tokener = new JSONTokener(json);
			JSONObject joResult = new JSONObject(tokener);

			if (joResult.has("results")) {//检查翻译结果是否存在
				JSONArray words = joResult.getJSONArray("results");
				for (int i = 0; i < words.length(); i++) {
					ret.append(words.getJSONObject(i).getString("translated"));
				}
			} else if (joResult.has("error")) {
				ret.delete(0, ret.length());
				JSONObject errObj = joResult.getJSONObject("error");
				ret.append("errorMsg:" + errObj.getString("message") + ", code:" + errObj.getString("code"));
			} else {
				ret.append("nullMsg:臣妾现在忙，稍后再试试吧~");
			}

		} catch (Exception e) {
			// The message is appended after any translations already joined, so a failure part-way
			// through yields partial text followed by the message.
			ret.append("nullMsg:您输入的文本太复杂了，臣妾做不到啊~");
			e.printStackTrace();
		}

		return ret.toString();
	}
}
