/*
 * Runtime permission requests are set up by chained setters and started by request(). request()
 * finds which listed permissions are not yet granted. If none are missing, it reports all of them
 * as granted at once. Otherwise it adds a headless RequestFragment that asks the system and sorts
 * the answer into granted and denied lists. Both paths end in callback(), which reaches the
 * activity only if it implements IPermissionsCallback.
 */
package com.iflytek.itma.customer.utils;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission request: with(activity).requestCode(..).permissions(..).request(). The
 * activity must implement IPermissionsCallback; it hears which permissions were granted and which
 * denied.
 */
public class PermissionsUtil {

    private static final String TAG = "PermissionsUtil";

    public interface IPermissionsCallback {
        void onPermissionsGranted(int requestCode, String... perms);

        void onPermissionsDenied(int requestCode, String... perms);
    }

    private final Activity activity;
    private int requestCode;
    private boolean debug;
    /**
     * Defaults to empty, so request() with no permissions set reports nothing: both lists are
     * empty and callback() calls neither method.
     */
    private String[] permissions = new String[0];

    private PermissionsUtil(Activity activity) {
        this.activity = activity;
    }

    public static PermissionsUtil with(Activity activity) {
        return new PermissionsUtil(activity);
    }

    public PermissionsUtil requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionsUtil isDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public PermissionsUtil permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request() {
        List<String> missing = new ArrayList<String>();
        // Below Android M nothing is checked, so missing stays empty and every listed permission
        // is reported as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String p : permissions) {
                if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(p);
                }
            }
        }
        if (debug) {
            Log.d(TAG, "missing permissions: " + missing);
        }
        if (missing.isEmpty()) {
            callback(activity, requestCode, permissions, new String[0]);
            return;
        }
        FragmentManager fm = activity.getFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.code = requestCode;
        // The fragment asks for the whole list, not just the missing ones, so its result covers
        // every listed permission.
        fragment.perms = permissions;
        // The tag carries the request code. commitAllowingStateLoss lets the fragment be added
        // even after the activity's state was saved.
        fm.beginTransaction().add(fragment, TAG + requestCode).commitAllowingStateLoss();
    }

    private static void callback(Activity activity, int code, String[] granted, String[] denied) {
        if (!(activity instanceof IPermissionsCallback)) {
            return;
        }
        IPermissionsCallback cb = (IPermissionsCallback) activity;
        // Each method is called only with a non-empty list, so a request where all were granted
        // never calls onPermissionsDenied.
        if (granted.length > 0) {
            cb.onPermissionsGranted(code, granted);
        }
        if (denied.length > 0) {
            cb.onPermissionsDenied(code, denied);
        }
    }

    /**
     * A view-less fragment that asks for the permissions and receives the answer.
     */
    public static class RequestFragment extends Fragment {
        int code;
        String[] perms;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // code and perms are set only by request(). A fragment the framework recreates from
            // saved state has perms null and just removes itself without asking.
            if (perms == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(perms, code);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            List<String> granted = new ArrayList<String>();
            List<String> denied = new ArrayList<String>();
            // A permission with no matching entry in grantResults is counted as denied.
            for (int i = 0; i < permissions.length; i++) {
                (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
            }
            // The activity is read before the fragment removes itself. A null activity means the
            // fragment is detached, and then no callback is made.
            Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (activity != null) {
                callback(activity, code, granted.toArray(new String[granted.size()]), denied.toArray(new String[denied.size()]));
            }
        }
    }
}
