/*
 * Created only through newInstanceOnDecorView, which attaches the view hidden over the whole decor
 * view; show makes it visible and raises it above its siblings, and dismiss hides it again. The
 * confirm button, the cancel button and taps on the dimmed area all go through the listener, and
 * cancel falls back to dismissing itself when no listener is set. With a listener in place, the
 * listener must call dismiss to hide the notice.
 */
package com.iflytek.itma.android.page;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iflytek.itma.android.common.R;

/**
 * The no-network notice, laid over a whole window: a dimmed screen with the message and the
 * settings and cancel buttons. When cancelable, a tap on the dimmed part cancels too.
 */
public class LoadingView extends FrameLayout {
    private LoadingviewClickListener listener;
    private boolean cancelable;

    /**
     * Private, so every instance is attached to a window through the factory.
     */
    private LoadingView(Context context) {
        super(context);
        setBackgroundResource(R.color.lib_dim);
        // Starts hidden; show is the only call here that makes it visible.
        setVisibility(GONE);
        inflate(context, R.layout.custom_view_net_error_dialog, this);
        findViewById(R.id.tv_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.confirm();
                }
            }
        });
        findViewById(R.id.tv_cancle).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        // A click listener on the root also makes the dimmed layer consume taps, so the screen
        // below gets no touches while the notice is visible, even when it is not cancelable.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable) {
                    cancel();
                }
            }
        });
    }

    public static LoadingView newInstanceOnDecorView(ViewGroup decorView) {
        LoadingView view = new LoadingView(decorView.getContext());
        decorView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    private void cancel() {
        if (listener != null) {
            listener.cancel();
        } else {
            dismiss();
        }
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setLoadviewClickListener(LoadingviewClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
        // Raises it above any views added to the decor view after it.
        bringToFront();
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    public interface LoadingviewClickListener {
        void confirm();

        void cancel();
    }
}
