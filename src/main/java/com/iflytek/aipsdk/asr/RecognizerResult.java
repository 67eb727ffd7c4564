/*
 * Holds one recognition result as a raw JSON string and lets it pass between components through
 * Android's Parcel mechanism. writeToParcel and the Parcel constructor write and read exactly that
 * one string, so their order must stay matched.
 */
package com.iflytek.aipsdk.asr;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 识别结果封装类，解析并获取识别结果。
 */
public class RecognizerResult implements Parcelable {
	/**
	 * 识别结果。
	 */
	private String mResult = "";

	/**
	 * Creator required by Parcelable; it rebuilds each result through the Parcel constructor and
	 * sizes arrays on request.
	 */
	public static final Parcelable.Creator<RecognizerResult> CREATOR= new Parcelable.Creator<RecognizerResult>() {
		public RecognizerResult createFromParcel(Parcel in) {
			return new RecognizerResult(in);
		}

		public RecognizerResult[] newArray(int size ) {
			return new RecognizerResult[size];
		}
	};
	
	/**
	 * 由Parcel实例化一个RecognizerResult对象。
	 * 
	 * @hide
	 */
	public RecognizerResult(Parcel source ) {
		mResult = source.readString();
	}
	
	/**
	 * 根据JSON字符串构造RecognizerResult。
	 * 
	 * @param json RecognizerResult 的JSON字符串。
	 * @hide
	 */
	public RecognizerResult(String json ) {
	    // A null argument keeps the empty-string default, so getResultString returns "" rather
	    // than null for results built this way.
	    if (null != json) {
	        mResult = json;
	    }
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see android.os.Parcelable#writeToParcel(Parcel, int)
	 * @hide
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	    dest.writeString(mResult);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see android.os.Parcelable#describeContents()
	 * @hide
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * 获取Recognizer结果，为JSON字符串。
	 * 
	 * @return Recognizer结果的JSON格式字符串。
	 */
	public String getResultString() {
	    return mResult;
	}
}
