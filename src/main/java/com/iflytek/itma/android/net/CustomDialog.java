/*
 * Shows one of three prepared layouts (a single-button message, a two-button message or a
 * network-error prompt) inside one Dialog that each instance creates lazily and then reuses. Each
 * show method swaps the Dialog's content view to its own cached layout, inflated on first use,
 * then rewrites its texts and click listeners, so showing one kind replaces whatever another was
 * displaying. Every button dismisses the dialog before calling its listener, and the dialog
 * ignores touches outside it. A key listener passed in stays on the shared Dialog for later calls,
 * and only the double-button path sets the window type.
 */
package com.iflytek.itma.android.net;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.iflytek.itma.android.common.R;

public class CustomDialog {
    /**
     * Created by whichever show method runs first and never recreated; it is null until then,
     * which dismissDialog and isShowing check for.
     */
    private Dialog dialog;
    private static final int marginValues = 35;
    private Context mContext;

    /**
     * Child views of the single-button layout, looked up once when that layout is inflated.
     */
    TextView tv_content;
    TextView tv_confirm;
    View view;
    /**
     * Child views of the network-error layout, cached the same way.
     */
    TextView tv_content_neterror;
    TextView tv_cancle_neterror;
    TextView tv_confirm_neterror;
    View view_net_error;
    /**
     * Child views of the two-button layout, cached the same way.
     */
    TextView tv_title_double;
    TextView tv_content_double;
    TextView tv_confirm_double;
    TextView tv_cancle_double;
    View view_double;
    /**
     * Callback for the single-button dialog, called after the dialog is dismissed.
     */
    public interface SingleButtonDialogListener {
        void onConfirmClick();
    }

    /**
     * Callback for the two-button and network-error dialogs; each method runs after the dialog has
     * been dismissed.
     */
    public interface DialogListener {
        void onConfirmClick();

        void onCancleClick();
    }

    public CustomDialog(Context context) {
        mContext = context;
    }




    public void showSingleButtonDialog(String content, String confirm, final SingleButtonDialogListener singleButtonDialogListener) {
        showSingleButtonDialog(content, confirm, null, singleButtonDialogListener);
    }

    public void showSingleButtonDialog(String content, String confirm, DialogInterface.OnKeyListener onKeyListener, final SingleButtonDialogListener singleButtonDialogListener) {
        // The style and the outside-touch setting are applied only when the Dialog is first
        // created; later calls reuse it as it is.
        if (this.dialog == null) {
            this.dialog = new Dialog(this.mContext, R.style.custom_dialog);
            dialog.setCanceledOnTouchOutside(false);
        }
        // A null listener leaves any key listener set by an earlier call in place.
        if (onKeyListener != null) {
            dialog.setOnKeyListener(onKeyListener);
        }
        if (this.view == null) {
            this.view = View.inflate(this.mContext, R.layout.custom_dialog_single_button, null);
            this.tv_content = ((TextView) this.view.findViewById(R.id.tv_content));
            this.tv_confirm = ((TextView) this.view.findViewById(R.id.tv_confirm));
        }
        this.dialog.setContentView(this.view);
        this.tv_confirm.setText(confirm);
        this.tv_content.setText(content);
        // The listener is replaced on every call, so only the latest singleButtonDialogListener is
        // notified.
        this.tv_confirm.setOnClickListener(new View.OnClickListener() {//ok

            @Override
            public void onClick(View v) {
                CustomDialog.this.dialog.dismiss();
                if (singleButtonDialogListener != null) {
                    singleButtonDialogListener.onConfirmClick();
                }
            }
        });
        // Skips show() when the dialog is already up, such as when this layout replaces another
        // one in place.
        if (!this.dialog.isShowing())
            this.dialog.show();
    }


    public void showDoubleButtonDialog(String content, String confirm, String cancle, final DialogListener dialogListener) {
        showDoubleButtonDialog(content, confirm, cancle, null, dialogListener, false);
    }

    public void showDoubleButtonDialog(String content, String confirm, String cancle, final DialogListener dialogListener, boolean isSystemDialog) {
        showDoubleButtonDialog(content, confirm, cancle, null, dialogListener, isSystemDialog);
    }

    /**
     * Full form behind the two shorter overloads, which pass a null key listener and either false
     * or the given isSystemDialog.
     */
    public void showDoubleButtonDialog(String content, String confirm, String cancle, DialogInterface.OnKeyListener onKeyListener, final DialogListener dialogListener, boolean isSystemDialog) {
        if (this.dialog == null) {
            this.dialog = new Dialog(this.mContext, R.style.custom_dialog);
            dialog.setCanceledOnTouchOutside(false);
        }
        if (onKeyListener != null) {
            dialog.setOnKeyListener(onKeyListener);
        }
        if (this.view_double == null) {
            this.view_double = View.inflate(this.mContext, R.layout.custom_dialog_double_button, null);
            this.tv_title_double = ((TextView) this.view_double.findViewById(R.id.tv_title));
            this.tv_content_double = ((TextView) this.view_double.findViewById(R.id.tv_content));
            this.tv_confirm_double = ((TextView) this.view_double.findViewById(R.id.tv_confirm));
            this.tv_cancle_double = ((TextView) this.view_double.findViewById(R.id.tv_cancle));
        }
        this.dialog.setContentView(this.view_double);
        this.tv_content_double.setText(content);
        this.tv_confirm_double.setText(confirm);
        this.tv_cancle_double.setText(cancle);
        this.tv_cancle_double.setOnClickListener(new View.OnClickListener() {//x -cancle

            @Override
            public void onClick(View v) {
                CustomDialog.this.dialog.dismiss();
                if (dialogListener != null) {
                    dialogListener.onCancleClick();
                }
            }
        });
        this.tv_confirm_double.setOnClickListener(new View.OnClickListener() {//ok

            @Override
            public void onClick(View v) {
                CustomDialog.this.dialog.dismiss();
                if (dialogListener != null) {
                    dialogListener.onConfirmClick();
                }
            }
        });
        // The system alert window type lets the dialog appear outside an Activity and needs the
        // overlay permission. Calls that pass false reset the shared window to TYPE_APPLICATION.
        if (isSystemDialog)
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        else
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        this.dialog.show();
    }


    /**
     * Unlike the other two show methods, this takes no key listener and leaves the window type as
     * the last double-button call set it.
     */
    public void showNetErrorDialog(String content, String confirm, String cancle, final DialogListener dialogListener) {
        if (this.dialog == null) {
            this.dialog = new Dialog(this.mContext, R.style.custom_dialog);
            dialog.setCanceledOnTouchOutside(false);
        }
        if (this.view_net_error == null) {
            this.view_net_error = View.inflate(this.mContext, R.layout.custom_view_net_error_dialog, null);
            this.tv_content_neterror = ((TextView) this.view_net_error.findViewById(R.id.tv_content));
            this.tv_cancle_neterror = ((TextView) this.view_net_error.findViewById(R.id.tv_cancle));
            this.tv_confirm_neterror = ((TextView) this.view_net_error.findViewById(R.id.tv_confirm));
        }
        this.dialog.setContentView(this.view_net_error);
        this.tv_content_neterror.setText(content);
        this.tv_cancle_neterror.setText(cancle);
        this.tv_confirm_neterror.setText(confirm);
        this.tv_cancle_neterror.setOnClickListener(new View.OnClickListener() {//x -cancle

            @Override
            public void onClick(View v)

            {
                CustomDialog.this.dialog.dismiss();
                if (dialogListener != null) {
                    dialogListener.onCancleClick();
                }
            }
        });

        this.tv_confirm_neterror.setOnClickListener(new View.OnClickListener() {//ok


            @Override
            public void onClick(View v) {
                CustomDialog.this.dialog.dismiss();
                if (dialogListener != null) {
                    dialogListener.onConfirmClick();
                }
            }
        });
        this.dialog.show();


    }

    /**
     * Works on any Dialog, not only the shared one: it sets the gravity, a transparent background
     * and a window animation style. The changed gravity takes effect through the final
     * setAttributes call.
     */
    public static void setDialogLocation(Dialog dialog, int location, int animation) {
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = location;
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        dialogWindow.setWindowAnimations(animation);
        dialogWindow.setAttributes(lp);
    }

    /**
     * Does nothing before the first show or when the dialog is already hidden.
     */
    public void dismissDialog() {
        if (this.dialog != null && this.dialog.isShowing())
            this.dialog.dismiss();
    }

    /**
     * False when no dialog has been created yet.
     */
    public boolean isShowing() {
        if (this.dialog != null)
            return this.dialog.isShowing();
        return false;
    }


}
