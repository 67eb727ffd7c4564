// Stand-in for the iFlytek MSC speech cloud SDK (not served by any registry): the recording dialog. It drives the
// shared SpeechRecognizer (so it sees the parameters set on it), shows the state and the volume, "Done" ends the
// recording, back / dismiss cancels it; after the last result it closes itself.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

public class RecognizerDialog extends Dialog implements RecognizerListener {
    private final SpeechRecognizer mRecognizer;
    private final TextView mState;
    private final ProgressBar mVolume;
    private RecognizerDialogListener mListener;
    private boolean mActive;

    public RecognizerDialog(Context context, InitListener listener) {
        super(context);
        mRecognizer = SpeechRecognizer.createRecognizer(context, listener);
        context = getContext(); // the dialog's theme, so its texts read on its background
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(48, 48, 48, 48);
        mState = new TextView(context);
        mVolume = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mVolume.setMax(30);
        Button done = new Button(context);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mRecognizer.stopListening();
            }
        });
        box.addView(mState);
        box.addView(mVolume);
        box.addView(done);
        setContentView(box);
        setTitle("Voice input");
    }

    public void setListener(RecognizerDialogListener listener) {
        mListener = listener;
    }

    public void setParameter(String key, String value) {
        mRecognizer.setParameter(key, value);
    }

    @Override
    public void show() {
        super.show();
        mState.setText("Speak now");
        mActive = true;
        mRecognizer.startListening(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mActive) mRecognizer.cancel();
        mActive = false;
    }

    public void onVolumeChanged(int volume, byte[] data) {
        mVolume.setProgress(volume);
    }

    public void onBeginOfSpeech() {
        mState.setText("Listening…");
    }

    public void onEndOfSpeech() {
        mState.setText("Recognizing…");
    }

    public void onResult(RecognizerResult result, boolean isLast) {
        mActive = !isLast;
        if (mListener != null) mListener.onResult(result, isLast);
        if (isLast && isShowing()) dismiss();
    }

    public void onError(SpeechError error) {
        mActive = false;
        mState.setText(error.getPlainDescription(true));
        if (mListener != null) mListener.onError(error);
    }

    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
    }
}
