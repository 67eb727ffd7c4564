/*
 * Requests and gives back transient audio focus on the music stream for a recording session.
 */
package com.iflytek.aipsdk.util;

import android.content.Context;
import android.media.AudioManager;

/** Takes and gives back the audio focus around a recording session, when the session asks for it. */
public class FuncAdapter {
    /**
     * Ignores focus changes; the same instance is passed to abandon so that it matches the
     * request.
     */
    private static final AudioManager.OnAudioFocusChangeListener FOCUS = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    /**
     * Nothing happens when requestFocus is false; the third argument is never read.
     */
    public static void Lock(Context context, boolean requestFocus, Object unused) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (requestFocus && am != null) {
            am.requestAudioFocus(FOCUS, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    public static void UnLock(Context context, boolean requestFocus, Object unused) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (requestFocus && am != null) {
            am.abandonAudioFocus(FOCUS);
        }
    }
}
