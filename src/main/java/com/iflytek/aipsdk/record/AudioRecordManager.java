/*
 * Keeps at most one live AudioRecord through a lazily created singleton. Creating a recorder first
 * releases the previous one and records the creation time, which callers can read back.
 */
package com.iflytek.aipsdk.record;

import android.media.AudioRecord;

public class AudioRecordManager {
	
	/**
	 * The holder class is not initialized until getInstance first runs, so the instance is built
	 * lazily and class initialization makes that thread-safe.
	 */
	private static class SingletonHolder {
		private static final AudioRecordManager INSTANCE = new AudioRecordManager();
	}

	private AudioRecord audioRecord;
	private long newTime = 0L;

	private AudioRecordManager(){
	}

	public static final AudioRecordManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public long getNewTime() {
		return newTime;
	}

	/**
	 * 生成一个新的AudioRecord对象，并停止之前的AudioRecord
	 */
	public AudioRecord newAudioRecord(int audioSource, int sampleRateInHz, 
			int channelConfig, int audioFormat, int bufferSizeInBytes) {

		// Releasing first means the old recorder never stays open alongside the new one.
		this.stop();
		audioRecord = new AudioRecord(audioSource, sampleRateInHz,
				channelConfig, audioFormat, bufferSizeInBytes);
		newTime = System.currentTimeMillis();
		return audioRecord;
	}

	/**
	 * 释放当前的AudioRecord
	 */
	public void stop() {
		synchronized (this) {
			if (audioRecord != null) {
				audioRecord.release();
				audioRecord = null;
			}
		}
	}
}
