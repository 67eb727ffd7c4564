package com.iflytek.itma.customer.others;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Tints the status bar of a window made translucent: a view of the status bar's height laid over
 * the top of the decor view, and on Lollipop and later the window's own status bar colour too.
 */
public class SystemStatusManager {

    private final Activity activity;
    private final View tintView;
    private boolean enabled;

    public SystemStatusManager(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        tintView = new View(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
        lp.gravity = Gravity.TOP;
        tintView.setLayoutParams(lp);
        tintView.setVisibility(View.GONE);
        decor.addView(tintView);
    }

    private int getStatusBarHeight() {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        this.enabled = enabled;
        tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * 0 clears the tint drawable.
     */
    public void setStatusBarTintResource(int resId) {
        tintView.setBackgroundResource(resId);
    }

    public void setTintColor(int color) {
        tintView.setBackgroundColor(color);
        if (enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
