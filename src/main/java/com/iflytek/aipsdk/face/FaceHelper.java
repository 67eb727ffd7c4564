/*
 * Wraps a native face engine: init loads a model and creates pools of detect and track handles,
 * each per-frame call passes image bytes and a size read from a parameter string to the engine,
 * and uninit destroys the handles. Replies are JSON, either {"rc":N} or rc 0 with a list of faces
 * cut from the native int array. Detection runs under one monitor, while selection, update and
 * tracking run under another, so a detect frame can overlap a track frame; uninit holds both
 * monitors. Until init succeeds, the per-frame methods return {"rc":-1}.
 */
package com.iflytek.aipsdk.face;

import com.iflytek.aipsdk.face.bean.FaceInit;
import com.iflytek.aipsdk.face.bean.Result;
import com.iflytek.aipsdk.param.HashParam;
import com.iflytek.mt_scylla.mt_scylla;
import com.iflytek.util.JsonUtil;
import com.iflytek.util.Logs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FaceHelper {

    private final String TAG = FaceHelper.class.getSimpleName();

    private mt_scylla track = new mt_scylla();

    /**
     * Set only after n_init returns 0 and cleared by uninit; each per-frame method checks it
     * first, and a second init returns {"rc":0} without touching the engine.
     */
    private boolean initFlag = false;

    private Map<Integer, byte[]> tempData = new ConcurrentHashMap<Integer, byte[]>();

    private int trackSize = 5;

    private int trackLogFlag = 0;

    /**
     * Filled by init with one native handle per requested slot and handed to the caller inside
     * FaceInit; uninit destroys each entry.
     */
    long[] detectHandles;
    long[] trackHandles;

    private final int DETECT_SIZE_DEFAULT = 32;
    private final int DETECT_HANDLE_SIZE_DEFAULT = 1;
    private final int TRACK_HANDLE_SIZE_DEFAULT = 1;

    /**
     * Format for status replies, e.g. err(-1) gives {"rc":-1}.
     */
    private final String RC_ERR = "{\"rc\":%s}";

    /**
     * Zero-length arrays used only as monitors: detectLock serializes n_detect calls, and lock
     * serializes the select, update and track calls.
     */
    private byte[] detectLock = new byte[0];
    private byte[] lock = new byte[0];

    /**
     * On success returns FaceInit JSON carrying both handle arrays; on a nonzero n_init code it
     * returns {"rc":code} and leaves the helper uninitialized. Keys missing from params fall back
     * to the defaults, e.g. no detect_handle_size yields one detect handle.
     */
    public String init(String params) {
        if (initFlag) {
            return err(0);
        }
        HashParam hashParam = new HashParam();
        hashParam.putMultiParam(params);
        String resModel = hashParam.getString("res_model");
        int detectSize = hashParam.getInt("detect_face_size", DETECT_SIZE_DEFAULT);
        int detectHandleSize = hashParam.getInt("detect_handle_size", DETECT_HANDLE_SIZE_DEFAULT);
        int trackHandleSizes = hashParam.getInt("track_handle_size", TRACK_HANDLE_SIZE_DEFAULT);
        int rc = track.n_init(resModel, trackLogFlag);
        Logs.d(TAG, "### n_init: " + rc);
        if (rc == 0) {
            initFlag = true;
            detectHandles = new long[detectHandleSize];
            for (int i = 0; i < detectHandleSize; i++) {
                // Each detect handle is created with the same detect_face_size, 32 unless given.
                detectHandles[i] = track.n_create_detect("", detectSize);
                Logs.d(TAG, "### n_create_detect: " + detectHandles[i]);
            }
            trackHandles = new long[trackHandleSizes];
            for (int i = 0; i < trackHandleSizes; i++) {
                trackHandles[i] = track.n_create_track("");
                Logs.d(TAG, "### n_create_track: " + trackHandles[i]);
            }
            FaceInit fi = new FaceInit();
            fi.setRc(0);
            fi.setDetectHandles(detectHandles);
            fi.setTrackHandles(trackHandles);
            return JsonUtil.toJson(fi);
        }
        return err(rc);
    }

    /**
     * Takes detectLock and then lock, the same objects the per-frame calls hold, so it waits for
     * any native call in progress before destroying handles. Returns 0 whether or not anything was
     * torn down.
     */
    public int uninit() {
        synchronized (detectLock) {
            synchronized (lock) {
        if (initFlag) {
            if (detectHandles != null && detectHandles.length > 0) {
                for (long id : detectHandles) {
                    track.n_destroy_detect(id);
                    Logs.d(TAG, "### n_destroy_detect: " + id);
                }
            }
            if (trackHandles != null && trackHandles.length > 0) {
                for (long id : trackHandles) {
                    track.n_destroy_track(id);
                    Logs.d(TAG, "### n_destroy_track: " + id);
                }
            }
            // Runs only after every handle is destroyed, the reverse of init, which calls n_init
            // before creating handles.
            track.n_uninit();
            Logs.d(TAG, "### n_uninit");
            initFlag = false;
        }
            }
        }
        return 0;

    }

    /**
     * Missing fmt, width or height keys default to 1, 640 and 480; a null frame or an
     * uninitialized helper gives {"rc":-1}.
     */
    public String detect(long handle, byte[] data, String params) {
        if (!initFlag) {
            return err(-1);
        }
        if (data == null) {
            return err(-1);
        }
        HashParam hashParam = new HashParam();
        hashParam.putMultiParam(params);
        int fmt = hashParam.getInt("fmt", 1);
        int width = hashParam.getInt("width", 640);
        int height = hashParam.getInt("height", 480);
        int[] faceResult = null;
        synchronized (detectLock) {
            long t = System.currentTimeMillis();
            // the row stride is taken to be the image width
            faceResult = track.n_detect(handle, data, fmt, width, height, width);
            // The timer starts after the monitor is acquired, so the logged time covers the native
            // call but not the wait for the lock.
            Logs.perf(t, "n_detect");
        }
        Logs.d(TAG, "n_detect param:" + params);
        Logs.d(TAG, "n_detect result:" + arraysToString(faceResult));
        return getResult(faceResult);
    }

    /**
     * Passes face to native selection on the given track handle and returns only its status as
     * {"rc":N}; no face list is built.
     */
    public String selectTrack(long handle, byte[] data, String params, int[] face) {
        if (!initFlag) {
            return err(-1);
        }
        if (data == null) {
            return err(-1);
        }
        HashParam hashParam = new HashParam();
        hashParam.putMultiParam(params);
        int fmt = hashParam.getInt("fmt", 1);
        int width = hashParam.getInt("width", 640);
        int height = hashParam.getInt("height", 480);
        int rc = 0;
        synchronized (lock) {
            long t = System.currentTimeMillis();
            // As in detect, the row stride passed is the width.
            rc = track.n_select_track(handle, data, fmt, width, height, width, face);
            Logs.perf(t, "n_select_track");
        }
        Logs.d(TAG, "n_select_track param:" + params);
        Logs.d(TAG, "n_select_track result:" + rc);
        return err(rc);
    }

    /**
     * Same flow as selectTrack but calls n_update_track; both share lock with track, so within one
     * helper these three never run at the same time.
     */
    public String updateTrack(long handle, byte[] data, String params, int[] face) {
        if (!initFlag) {
            return err(-1);
        }
        if (data == null) {
            return err(-1);
        }
        HashParam hashParam = new HashParam();
        hashParam.putMultiParam(params);
        int fmt = hashParam.getInt("fmt", 1);
        int width = hashParam.getInt("width", 640);
        int height = hashParam.getInt("height", 480);
        int rc = 0;
        synchronized (lock) {
            long t = System.currentTimeMillis();
            rc = track.n_update_track(handle, data, fmt, width, height, width, face);
            Logs.perf(t, "n_update_track");
        }
        Logs.d(TAG, "n_update_track param:" + params);
        Logs.d(TAG, "n_update_track result:" + rc);
        return err(rc);
    }


    /**
     * Shares lock with selectTrack and updateTrack but not with detect, so a track frame may run
     * alongside a detect frame.
     */
    public String track(long handle, byte[] data, String params) {
        if (!initFlag) {
            return err(-1);
        }
        if (data == null) {
            return err(-1);
        }
        HashParam hashParam = new HashParam();
        hashParam.putMultiParam(params);
        int fmt = hashParam.getInt("fmt", 1);
        int width = hashParam.getInt("width", 640);
        int height = hashParam.getInt("height", 480);
        int[] faceResult = null;
        synchronized (lock) {
            long t = System.currentTimeMillis();
            faceResult = track.n_track(handle, data, fmt, width, height, width);
            Logs.perf(t, "n_track");
        }
        Logs.d(TAG, "n_track param:" + params);
        Logs.d(TAG, "n_track result:" + arraysToString(faceResult));
        return getResult(faceResult);
    }

    // Each face occupies 49 consecutive ints in the native result.
    private String getResult(int[] faceResult) {
        String text = "";
        if (faceResult != null) {
            // Integer division drops any tail: 98 ints give 2 faces, while 50 ints give 1 face and
            // the last int is ignored.
            int faceLength = faceResult.length / 49;
            // A non-null array shorter than 49 leaves faceLength at 0, so the method returns empty
            // text, whereas a null array yields rc 0 JSON with no faces.
            if (faceLength > 0) {
                Result result = new Result();
                result.setRc(0);
                List<int[]> faces = new ArrayList<int[]>();
                for (int i = 0; i < faceLength; i++) {
                    int t = i * 49;
                    int[] face = new int[49];
                    // Each face is copied into its own array, so the list does not share storage
                    // with the native result.
                    System.arraycopy(faceResult, t, face, 0, 49);
                    faces.add(face);
                }
                result.setFaces(faces);
                text = JsonUtil.toJson(result);
            }
        } else {
            Result result = new Result();
            result.setRc(0);
            text = JsonUtil.toJson(result);
        }
        return text;
    }

    private String err(int code) {
        return String.format(RC_ERR, code);
    }

    /**
     * Logs empty text for a null native result.
     */
    private String arraysToString(int[] intArray) {
        return intArray == null ? "" : Arrays.toString(intArray);
    }
}
