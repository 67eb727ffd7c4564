package com.iflytek.itma.customer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Field;

/**
 * WebView for the app's H5 pages: JavaScript on; after a load error (setIsError non-zero) it shows
 * a blank page instead of the browser's error page.
 */
public class CustomWebview extends WebView {

    private int isError;

    public CustomWebview(Context context) {
        this(context, null);
    }

    public CustomWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    public void setIsError(int isError) {
        this.isError = isError;
    }

    /**
     * Older WebViews keep the window manager in a static BrowserFrame field, which leaks the
     * page; it is set on create and cleared (null) on destroy.
     */
    public void setConfigCallback(WindowManager windowManager) {
        try {
            Field field = WebView.class.getDeclaredField("mWebViewCore");
            field.setAccessible(true);
            Object core = field.get(this);
            field = core.getClass().getDeclaredField("mBrowserFrame");
            field.setAccessible(true);
            Object frame = field.get(core);
            field = frame.getClass().getDeclaredField("sConfigCallback");
            field.setAccessible(true);
            Object callback = field.get(null);
            if (callback == null) {
                return;
            }
            field = callback.getClass().getDeclaredField("mWindowManager");
            field.setAccessible(true);
            field.set(callback, windowManager);
        } catch (Exception ignored) {
            // Newer WebViews have no such field and need nothing here.
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isError != 0) {
            canvas.drawColor(Color.WHITE);
            return;
        }
        super.onDraw(canvas);
    }
}
