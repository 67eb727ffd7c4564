/*
 * A dialog with an optional title and close icon, a message, and cancel and confirm buttons,
 * filled in and shown by a single call to showDoubleButtonDialog. Its views are inflated on the
 * first call and kept in fields, so later calls reuse and relabel the same views. Each button
 * dismisses the dialog before notifying an optional DialogListener.
 */
package com.iflytek.itma.customer.ui.device.deviceView;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.itma.customer.R;

public class ManuScriptPlayDialog extends Dialog {

    public ManuScriptPlayDialog(Context context) {
        this(context, R.style.trans_calling_feedback_dialog);
    }

    public ManuScriptPlayDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ManuScriptPlayDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Created by the first showDoubleButtonDialog call and reused afterwards.
     */
    TextView tv_cancle_double;
    TextView tv_confirm_double;
    TextView tv_title_double;
    ImageView tv_close;
    TextView tv_content_double;
    View view_double;

    /**
     * Each call replaces the texts and click listeners; when showTitle or showClose is false, that
     * view's visibility is left untouched and keeps whatever the layout or an earlier call gave
     * it.
     */
    public void showDoubleButtonDialog(String title, String content, String confirm, String cancle,
                                       boolean showTitle, boolean showClose,
                                       DialogInterface.OnKeyListener onKeyListener,
                                       DialogListener dialogListener, boolean isSystemDialog) {
        setCanceledOnTouchOutside(false);
        if (view_double == null) {
            view_double = View.inflate(getContext(), R.layout.custom_dialog_manuscript_play, null);
            tv_title_double = (TextView) view_double.findViewById(R.id.tv_title);
            tv_close = (ImageView) view_double.findViewById(R.id.tv_close);
            tv_content_double = (TextView) view_double.findViewById(R.id.tv_content);
            tv_confirm_double = (TextView) view_double.findViewById(R.id.tv_confirm);
            tv_cancle_double = (TextView) view_double.findViewById(R.id.tv_cancle);
        }
        setContentView(view_double);
        if (showTitle) {
            tv_title_double.setVisibility(View.VISIBLE);
            tv_title_double.setText(title);
        }
        if (showClose) {
            tv_close.setVisibility(View.VISIBLE);
            tv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        tv_content_double.setText(content);
        tv_confirm_double.setText(confirm);
        tv_cancle_double.setText(cancle);
        // dismiss runs before the callback, so the listener sees a closed dialog; with a null
        // listener the button only closes it.
        tv_cancle_double.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (dialogListener != null) {
                    dialogListener.onCancleClick();
                }
            }
        });
        tv_confirm_double.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (dialogListener != null) {
                    dialogListener.onConfirmClick();
                }
            }
        });
        // TYPE_SYSTEM_ALERT lets the window appear outside an activity but needs the overlay
        // permission; it is set before show so the window is added with that type.
        if (isSystemDialog) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        show();
    }

    /**
     * Button callbacks, each called after the dialog has been dismissed.
     */
    public interface DialogListener {
        void onCancleClick();

        void onConfirmClick();
    }
}
