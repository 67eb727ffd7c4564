/*
 * Builds and shows the app's pop-ups on one Dialog, which the first show call creates and later
 * calls reuse: a one-button notice, two-button confirms, a network error prompt and a
 * download-mode choice. Each layout is inflated once into fields and kept. Every show call makes
 * its layout the content view, rebinds texts and click listeners, then shows, so the newest call's
 * texts and listeners win. Button clicks dismiss the dialog before they notify the DialogListener
 * or SingleButtonDialogListener. Two static helpers size and place any Dialog's window.
 */
package com.iflytek.itma.customer.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.protocol.App;

public class CustomDialog {
    /**
     * Used to create the shared dialog and to inflate every layout; showSingleChooseDialog takes
     * its resources from its own context argument instead.
     */
    private Context mContext;
    /**
     * One Dialog serves every show method, so showing a second kind while one is open replaces the
     * content of the open window rather than opening another.
     */
    private Dialog dialog;

    private static final int marginValues = 35;
    /**
     * These six fields are filled by whichever long showDoubleButtonDialog overload runs first and
     * are then reused by both.
     */
    View view_double;
    TextView tv_title_double;
    ImageView tv_close;
    TextView tv_content_double;
    TextView tv_confirm_double;
    TextView tv_cancle_double;

    /**
     * Network error layout and its three text views, filled on the first showNetErrorDialog call.
     */
    View view_net_error;
    TextView tv_cancle_neterror;
    TextView tv_confirm_neterror;
    TextView tv_content_neterror;

    View view;
    TextView tv_content;
    TextView tv_confirm;

    /**
     * Option rows of the view_choose layout, filled by showSingleChooseDialog.
     */
    TextView tv_download_wifi;
    TextView tv_download_all;

    View view_choose;
    TextView tv_confirm_choose;

    /**
     * @param context
     */
    public CustomDialog(Context context) {
        this.mContext = context;
    }

    /**
     * 设置宽度,宽度能够随手机的屏幕动态变化 marginValues:距离屏幕两边的值
     */
    public static void setDialogWidth(Dialog dialog, Context context, int marginValues) {
        Window dialogWindow = dialog.getWindow();
        if (context != null) {
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);

            // Width is the screen width minus the margin on both sides. Example: 1080 px screen,
            // margin 35 dp at density 3: dip2px(70) = 210, so 870 px. A null context leaves the
            // window size untouched.
            int width = wm.getDefaultDisplay().getWidth();

            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = width - ViewUtils.dip2px(context, marginValues * 2);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }

    }

    /**
     * 设置对话框的位置
     *
     * @param location 参照Gravity
     * @param style
     */
    public static void setDialogLocation(Dialog dialog, int location,
                                         int style) {

        Window dialogWindow = dialog.getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.gravity = location;

        // A transparent window background leaves only the layout's own shape visible; style is a
        // window-animation style resource.
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);

        dialogWindow.setWindowAnimations(style); // 添加动画

        dialogWindow.setAttributes(lp);

    }

    /**
     * 单按钮的弹框
     *
     * @param content
     * @param confirmText
     * @param singleButtonDialogListener
     */
    public void showSingleButtonDialog(String content, String confirmText,
                                       final SingleButtonDialogListener singleButtonDialogListener) {
        // Passing a null key listener leaves in place any key listener that an earlier call set on
        // the shared dialog.
        this.showSingleButtonDialog(content, confirmText, null, singleButtonDialogListener);
    }


    /**
     * 单按钮的弹框
     *
     * @param content
     * @param confirmText
     * @param singleButtonDialogListener
     */
    public void showSingleButtonDialog(String content, String confirmText, DialogInterface.OnKeyListener onKeyListener,
                                       final SingleButtonDialogListener singleButtonDialogListener) {
        // setCanceledOnTouchOutside is applied on every call, so each show method sets its own
        // touch-outside behaviour.
        if (null == dialog) {
            dialog = new Dialog(mContext, R.style.custom_dialog);
        }
        dialog.setCanceledOnTouchOutside(false);
        if(onKeyListener != null){
            dialog.setOnKeyListener(onKeyListener);
        }
        // The view field is only filled here; showSingleChooseDialog keeps its own view. It is
        // inflated only while it is still null.
        if (null == view) {
            view = View.inflate(mContext, R.layout.custom_dialog_single_button, null);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        }
        dialog.setContentView(view);
        tv_confirm.setText(confirmText);
        tv_content.setText(content);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the listener can show
                // another dialog on this same instance.
                dialog.dismiss();
                if (null != singleButtonDialogListener) {
                    singleButtonDialogListener.onConfirmClick();
                }
            }
        });
        dialog.show();
    }

    /**
     * 双按钮的弹框
     *
     * @param content
     * @param confirmText
     * @param cancleText
     * @param dialogListener
     */
    public void showDoubleButtonDialog(String content, String confirmText, String cancleText, DialogListener dialogListener) {
        // Empty title with showTitle false: the title shows the default tips string, there is no
        // close button and the window type is TYPE_APPLICATION.
        this.showDoubleButtonDialog("", content, confirmText, cancleText, false, false, null, dialogListener, false);
    }


    /**
     * 双按钮的弹框
     *
     * @param content
     * @param confirmText
     * @param cancleText
     * @param dialogListener
     */
    public void showDoubleButtonDialog(String content, String confirmText, String cancleText, DialogListener dialogListener, boolean isSystemDialog) {
        this.showDoubleButtonDialog("", content, confirmText, cancleText, false, false, null, dialogListener, isSystemDialog);
    }

    /**
     * 双按钮的弹框
     *
     * @param title
     * @param content
     * @param confirmText
     * @param cancleText
     * @param dialogListener
     */
    public void showDoubleButtonDialog(String title, String content, String confirmText, String cancleText, DialogListener dialogListener, boolean isSystemDialog) {
        // showTitle true makes the title visible with the given text; there is still no close
        // button.
        this.showDoubleButtonDialog(title, content, confirmText, cancleText, true, false, null, dialogListener, isSystemDialog);
    }

    /**
     * 双按钮的弹框
     *
     * @param content
     * @param confirmText
     * @param cancleText
     * @param dialogListener
     */
    public void showDoubleButtonDialog(String content, String confirmText, String cancleText, DialogInterface.OnKeyListener onKeyListener, DialogListener dialogListener, boolean isSystemDialog) {
        if (null == dialog) {
            dialog = new Dialog(mContext, R.style.custom_dialog);
        }
        dialog.setCanceledOnTouchOutside(false);

        if(onKeyListener != null){
            dialog.setOnKeyListener(onKeyListener);
        }

        if (null == view_double) {
            view_double = View.inflate(mContext, R.layout.custom_dialog_double_button, null);
            tv_title_double = (TextView) view_double.findViewById(R.id.tv_title);
            tv_close = (ImageView) view_double.findViewById(R.id.tv_close);
            tv_content_double = (TextView) view_double.findViewById(R.id.tv_content);
            tv_confirm_double = (TextView) view_double.findViewById(R.id.tv_cancle);
            tv_cancle_double = (TextView) view_double.findViewById(R.id.tv_confirm);
        }

        dialog.setContentView(view_double);
        // This overload always shows the default tips title and hides the close icon. It leaves
        // title visibility as an earlier call set it.
        tv_title_double.setText(R.string.dialog_tips);
        tv_close.setVisibility(View.GONE);

        tv_content_double.setText(content);
        tv_confirm_double.setText(confirmText);
        tv_cancle_double.setText(cancleText);

        tv_cancle_double.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (null != dialogListener) {
                    dialogListener.onCancleClick();
                }
            }
        });

        tv_confirm_double.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (null != dialogListener) {
                    dialogListener.onConfirmClick();
                }
            }
        });
        // TYPE_SYSTEM_ALERT has to be set before show(). Calls that pass false reset the shared
        // window to TYPE_APPLICATION.
        if (isSystemDialog) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        }
        dialog.show();
    }

    /**
     * @param content
     * @param confirmText
     * @param cancleText
     * @param showTitle
     * @param showRightClose
     * @param dialogListener
     */
    public void showDoubleButtonDialog(String title, String content, String confirmText, String cancleText, boolean showTitle, boolean showRightClose, DialogInterface.OnKeyListener onKeyListener, DialogListener dialogListener, boolean isSystemDialog) {
        if (null == dialog) {
            dialog = new Dialog(mContext, R.style.custom_dialog);
        }
        dialog.setCanceledOnTouchOutside(false);

        if(onKeyListener != null){
            dialog.setOnKeyListener(onKeyListener);
        }

        if (null == view_double) {
            view_double = View.inflate(mContext, R.layout.custom_dialog_double_button, null);
            tv_title_double = (TextView) view_double.findViewById(R.id.tv_title);
            tv_close = (ImageView) view_double.findViewById(R.id.tv_close);
            tv_content_double = (TextView) view_double.findViewById(R.id.tv_content);
            tv_confirm_double = (TextView) view_double.findViewById(R.id.tv_confirm);
            tv_cancle_double = (TextView) view_double.findViewById(R.id.tv_cancle);
        }

        dialog.setContentView(view_double);

        // The title is set when showTitle is true; otherwise the layout's default title is put back.
        if (showTitle) {
            tv_title_double.setVisibility(View.VISIBLE);
            tv_title_double.setText(title);
        } else {
            // Title visibility is not changed in this branch, so it stays as the previous call
            // left it.
            tv_title_double.setText(R.string.dialog_tips);
        }

        if (showRightClose) {
            tv_close.setVisibility(View.VISIBLE);
            // The close icon only dismisses; no DialogListener callback runs.
            tv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            tv_close.setVisibility(View.GONE);
        }

        tv_content_double.setText(content);
        tv_confirm_double.setText(confirmText);
        tv_cancle_double.setText(cancleText);

        tv_cancle_double.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (null != dialogListener) {
                    dialogListener.onCancleClick();
                }
            }
        });

        tv_confirm_double.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (null != dialogListener) {
                    dialogListener.onConfirmClick();
                }
            }
        });
        if (isSystemDialog) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        }
        dialog.show();
    }

    /**
     * 双按钮的弹框
     *
     * @param content
     * @param confirmText
     * @param cancleText
     * @param dialogListener
     */
    public void showNetErrorDialog(String content, String confirmText, String cancleText, DialogListener dialogListener) {
        if (null == dialog) {
            dialog = new Dialog(mContext, R.style.custom_dialog);
        }
        dialog.setCanceledOnTouchOutside(false);

        if (null == view_net_error) {
            view_net_error = View.inflate(mContext, R.layout.custom_view_net_error_dialog2, null);
            tv_content_neterror = (TextView) view_net_error.findViewById(R.id.tv_content);
            tv_cancle_neterror = (TextView) view_net_error.findViewById(R.id.tv_cancle);
            tv_confirm_neterror = (TextView) view_net_error.findViewById(R.id.tv_confirm);
        }
        dialog.setContentView(view_net_error);

        tv_content_neterror.setText(content);
        tv_cancle_neterror.setText(cancleText);
        tv_confirm_neterror.setText(confirmText);

        tv_cancle_neterror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (null != dialogListener) {
                    dialogListener.onCancleClick();
                }
            }
        });


        tv_confirm_neterror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (null != dialogListener) {
                    dialogListener.onConfirmClick();
                }
            }
        });

        // No window type is set here, so the shared window keeps the type from the last
        // showDoubleButtonDialog call, system alert included.
        dialog.show();
    }

    public void dismissDialog() {
        // Does nothing when no dialog was ever created or the dialog is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        if (dialog != null) {
            // Returns false until some show call has created the dialog.
            return dialog.isShowing();
        } else {
            return false;
        }
    }


    /**
     * Button callbacks for the two-button and network error dialogs. Each one runs after the
     * dialog has been dismissed.
     */
    public interface DialogListener {
        void onConfirmClick();

        void onCancleClick();
    }

    public interface SingleButtonDialogListener {
        void onConfirmClick();
    }

    public void showSingleChooseDialog(final Context context, final View.OnClickListener wifiOnClickListener, final View.OnClickListener allOnClickListener) {


        if (null == dialog) {
            dialog = new Dialog(mContext, R.style.custom_dialog);
        }
        // Unlike the other dialogs, a touch outside closes this one.
        dialog.setCanceledOnTouchOutside(true);
        if (null == view_choose) {
            view_choose = View.inflate(mContext, R.layout.custom_dialog_single_choose, null);
            tv_download_wifi = (TextView) view_choose.findViewById(R.id.tv_download_wifi);
            tv_download_all = (TextView) view_choose.findViewById(R.id.tv_download_all);
            tv_confirm_choose = (TextView) view_choose.findViewById(R.id.tv_confirm);
        }
        dialog.setContentView(view_choose);

        // Stored mode 1 marks wifi-only as selected and 2 marks all networks. Any other value,
        // including the default 0, leaves the icons as the layout or a previous call set them.
        if (App.getApp().pu.getInt("select.download.mode", 0) == 1) {
            Resources r = context.getResources();
            Drawable drawable = r.getDrawable(R.drawable.bt_download_mode_select);
            // setCompoundDrawables draws with the drawable's current bounds, so the bounds are
            // first set to its minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_download_wifi.setCompoundDrawables(drawable, null, null, null);
            Drawable drawable1 = r.getDrawable(R.drawable.bt_download_mode_nomal);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            tv_download_all.setCompoundDrawables(drawable1, null, null, null);
        } else if (App.getApp().pu.getInt("select.download.mode", 0) == 2) {
            Resources r = context.getResources();
            Drawable drawable = r.getDrawable(R.drawable.bt_download_mode_nomal);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_download_wifi.setCompoundDrawables(drawable, null, null, null);
            Drawable drawable1 = r.getDrawable(R.drawable.bt_download_mode_select);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            tv_download_all.setCompoundDrawables(drawable1, null, null, null);
        }
        tv_confirm_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm only closes the dialog; the mode is saved only by tapping one of the two
                // options.
                dialog.dismiss();
            }
        });

        tv_download_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is saved before the caller's listener runs, so the listener reads the
                // new mode; dismissDialog then closes the dialog.
                App.getApp().pu.putInt("select.download.mode", 1);
                wifiOnClickListener.onClick(v);
                dismissDialog();
            }
        });
        tv_download_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getApp().pu.putInt("select.download.mode", 2);
                allOnClickListener.onClick(v);
                dismissDialog();
            }
        });

        dialog.show();

    }

}
