/*
 * Holds init's reply, which FaceHelper serializes to JSON: an rc code and the native detect and
 * track handle arrays, stored by reference as given.
 */
package com.iflytek.aipsdk.face.bean;

public class FaceInit {
    private int rc;
    private long[] detectHandles;
    private long[] trackHandles;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public long[] getDetectHandles() {
        return detectHandles;
    }

    public void setDetectHandles(long[] detectHandles) {
        this.detectHandles = detectHandles;
    }

    public long[] getTrackHandles() {
        return trackHandles;
    }

    public void setTrackHandles(long[] trackHandles) {
        this.trackHandles = trackHandles;
    }
}
