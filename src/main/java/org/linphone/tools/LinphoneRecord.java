/*
 * Wraps the platform AudioRecord so that construction, state queries, starting capture and both
 * byte-array reads each log a debug line under the tag LinphoneRecord, then hand off unchanged to
 * the superclass.
 */
package org.linphone.tools;

import android.media.AudioRecord;
import android.util.Log;

public class LinphoneRecord extends AudioRecord {


    /**
     * Arguments pass straight to AudioRecord, whose constructor throws IllegalArgumentException on
     * invalid parameters.
     */
    public LinphoneRecord(int audioSource, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes) throws IllegalArgumentException {
        super(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
        Log.d("LinphoneRecord","init ");
    }

    @Override
    public int getState() {
        Log.d("LinphoneRecord","getState");
        return super.getState();
    }


    @Override
    public void startRecording() throws IllegalStateException {
        Log.d("LinphoneRecord","startRecording");
        super.startRecording();
    }

    @Override
    public int read(byte[] audioData, int offsetInBytes, int sizeInBytes, int readMode) {
        // The read1 and read2 tags tell the two read overloads apart in the log.
        Log.d("LinphoneRecord","read1");
        // Returns the superclass result, either a byte count or a negative error code.
        return super.read(audioData, offsetInBytes, sizeInBytes, readMode);
    }

    @Override
    public int read(byte[] audioData, int offsetInBytes, int sizeInBytes) {
        Log.d("LinphoneRecord","read2");
        return super.read(audioData, offsetInBytes, sizeInBytes);
    }

}
