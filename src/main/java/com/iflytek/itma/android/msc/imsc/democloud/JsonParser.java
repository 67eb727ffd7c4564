/*
 * Pulls recognition and translation text out of JSON reply strings. Parse failures are printed and
 * give empty or null fields instead of an exception.
 */
package com.iflytek.itma.android.msc.imsc.democloud;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 科大讯飞 json 解析工具类
 */
public class JsonParser {

	/**
	 * 解析iat返回值和Translate返回值
	 * 
	 * @param json 返回的json字符串
	 * @return [0] 识别结果, [1] 翻译结果
	 */
	public static String[] parserAndTrans(String json) {

		// Each slot stays null when its key is missing or parsing fails. "result" takes priority
		// over "rec_result".
		String[] resultIatTrans = new String[2];

		try {
			JSONObject translateJson = new JSONObject(json);
			// 这里获取的文字有可能是 该文字没有被成功翻译
			if (translateJson.has("result")) {
				resultIatTrans[0] = translateJson.getString("result");
			} else if (translateJson.has("rec_result")) {
				resultIatTrans[0] = translateJson.getString("rec_result");
			}

			if (translateJson.has("out_txt")) {// "out_txt":"本人说话要求自然吐气",
				resultIatTrans[1] = translateJson.getString("out_txt");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return resultIatTrans;
	}

	public static String parseIatResult(String json) {
		String result = "";
		try {
			JSONTokener tokener = new JSONTokener(json);
			JSONObject joResult = new JSONObject(tokener);

			if (joResult.has("result")) {
				result = joResult.getString("result");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
