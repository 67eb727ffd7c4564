/*
 * Shows a rating-and-suggestion dialog and reports the user's choice through IFeedBackCallBack.
 * The dialog and its inflated view are built on the first showEvaluationDialog call and reused
 * afterward, while click and rating listeners are set again on each call. Confirming passes the
 * whole-star score and the text and then dismisses, which in turn fires the dismiss callback.
 * disMissDialog and isShowing act on whatever dialog exists.
 */
package com.iflytek.itma.customer.ui.home.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.protocol.App;

public class FeedBackDialog{

    ImageView iv_trans_calling_exit;
    RatingBar rb_feedback_score;
    Button bt_trans_calling_Evaluation;
    TextView tv_trans_calling_feedback_score;
    EditText et_trans_calling_suggest;
    View view;
    private Dialog dialog;
    private Context mContext;

    public FeedBackDialog(Context context){
        this.mContext = context;
    }

    /**
     * 反馈dialog
     */
    public void showEvaluationDialog(final IFeedBackCallBack feedBackCallBack) {
        // The dismiss listener is attached only here, when the dialog is first built. For as long
        // as this object lives, onDissmissClick therefore goes to the callback given on that first
        // call.
        if (dialog == null) {
            dialog = new Dialog(mContext, R.style.trans_calling_feedback_dialog);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (feedBackCallBack != null) {
                        feedBackCallBack.onDissmissClick();
                    }
                }
            });
        }

        // Views are looked up once and reused by later calls, so an earlier rating and typed text
        // are still there when the dialog is shown again.
        if (view == null) {
            view = View.inflate(mContext, R.layout.trans_dialog_feedback, null);
            iv_trans_calling_exit = (ImageView) view.findViewById(R.id.iv_trans_calling_exit);
            rb_feedback_score = (RatingBar) view.findViewById(R.id.rb_feedback_score);
            tv_trans_calling_feedback_score = (TextView) view.findViewById(R.id.tv_trans_calling_feedback_score);
            et_trans_calling_suggest = (EditText) view.findViewById(R.id.et_trans_calling_suggest);
            bt_trans_calling_Evaluation = (Button) view.findViewById(R.id.bt_trans_calling_Evaluation);
        }
        dialog.setContentView(view);

        // Listeners are replaced on every call, so clicks report to the latest callback; the exit
        // icon reports through the dismiss listener.
        iv_trans_calling_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        rb_feedback_score.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                LogUtils.i("rating= %s  fromUser=%s", rating, fromUser);
                // The rating is truncated to int, so 3.5 picks the case 3 label. A rating of 0, or
                // any value outside 1 to 5, leaves the label text unchanged.
                switch ((int) rating) {
                    case 1:
                        tv_trans_calling_feedback_score.setText(R.string.trans_calling_score_bm);
                        break;
                    case 2:
                        tv_trans_calling_feedback_score.setText(R.string.trans_calling_score_yb);
                        break;
                    case 3:
                        tv_trans_calling_feedback_score.setText(R.string.trans_calling_score_jmy);
                        break;
                    case 4:
                        tv_trans_calling_feedback_score.setText(R.string.trans_calling_score_my);
                        break;
                    case 5:
                        tv_trans_calling_feedback_score.setText(R.string.trans_calling_score_fcmy);
                        break;
                    default:
                        break;
                }
            }
        });

        bt_trans_calling_Evaluation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // More than 60 characters, e.g. 61, only shows a toast and keeps the dialog open;
                // 60 or fewer go on to the callback.
                if (et_trans_calling_suggest.getText().toString().length() > 60) {
                    // 字数不能超过60
                    App.getApp().showToast(mContext.getString(R.string.trans_calling_feedback_content_limit60));
                } else {
                    if (feedBackCallBack != null) {
                        // The score is truncated the same way, e.g. 4.5 stars is sent as 4. The
                        // dismiss that follows also fires the dismiss listener, so onDissmissClick
                        // comes after onConfirmClick.
                        feedBackCallBack.onConfirmClick((int) rb_feedback_score.getRating(), et_trans_calling_suggest.getText().toString());
                    }
                    dialog.dismiss();

                }
            }
        });
        dialog.show();
    }

    /**
     * 关闭dialog
     */
    public void disMissDialog() {
        // Does nothing if the dialog was never built or is already hidden.
        if (dialog != null){
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * dialog是否显示
     */
    public boolean isShowing(){
        // Returns false until showEvaluationDialog has run at least once.
        if (dialog != null)
            return dialog.isShowing();
        return false;
    }

    /**
     * onConfirmClick receives the truncated score and the suggestion text. onDissmissClick fires
     * whenever the dialog closes, including after a confirm or a tap on the exit icon.
     */
    public interface IFeedBackCallBack {
        public void onConfirmClick(int score, String desc);

        public void onDissmissClick();
    }

}
