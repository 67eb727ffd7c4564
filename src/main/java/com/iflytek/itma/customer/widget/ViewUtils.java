/*
 * Static helpers that convert dp to pixels, read the screen size from the application's resources,
 * show or hide the soft keyboard for a view, and dim an activity's window.
 */
package com.iflytek.itma.customer.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.iflytek.itma.customer.protocol.App;

public class ViewUtils {

    public static int dip2px(Context context, float dip) {
        // Rounds to the nearest pixel for non-negative input: 3dp at density 1.5 gives 4.5 + 0.5 =
        // 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWindowsWidth() {
        return App.getApp().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowsHeight() {
        return App.getApp().getResources().getDisplayMetrics().heightPixels;
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when the view is null. The view's window token names the window whose
        // keyboard is hidden.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // The keyboard is shown for the focused view, so the view takes focus first.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Dims (alpha below 1) or restores the activity's window, e.g. behind a popup.
     */
    public static void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        // The changed attributes take effect only when they are set back on the window.
        activity.getWindow().setAttributes(lp);
    }
}
