package com.iflytek.aipsdk.face.bean;

import java.util.List;

/** Reply of a face detect/track call: rc and 49 ints per face found. */
public class Result {
    private int rc;
    private List<int[]> faces;

    public void setRc(int rc) {
        this.rc = rc;
    }

    public void setFaces(List<int[]> faces) {
        this.faces = faces;
    }
}
