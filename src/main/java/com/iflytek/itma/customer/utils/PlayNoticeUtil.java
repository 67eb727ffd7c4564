/*
 * Plays short sounds through one static MediaPlayer that all methods share, so only one sound
 * plays at a time. The playRaw overloads fill in defaults (no callback, no looping) and end in the
 * three-argument form. That form releases any earlier player, creates and starts a new one, and
 * reports start and completion through PlayingCallBack. The other static methods act on whatever
 * player is current.
 */
package com.iflytek.itma.customer.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.iflytek.itma.customer.protocol.App;

public class PlayNoticeUtil{

    private static MediaPlayer sMediaPlayer;

    public static void playRaw(int resID) {
        playRaw(resID, null);
    }

    public static void playRaw(int resID, PlayingCallBack callBack) {
        playRaw(false, resID, callBack);

    }
    public static void playRaw(boolean loop, int resID, PlayingCallBack callBack) {
        try {
            // The previous player is released first, so two sounds never overlap.
            if (sMediaPlayer != null) {
                sMediaPlayer.release();
            }
            // create returns a player already prepared from the resource, so start can follow at
            // once.
            sMediaPlayer = MediaPlayer.create(App.getApp(), resID);
            sMediaPlayer.setLooping(loop);
            sMediaPlayer.start();
            if (callBack != null) {
                callBack.onStartPlay();
            }
            // On completion the player is reset rather than released, so it stays in the field
            // until the next play or releaseRecorder releases it.
            sMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    sMediaPlayer.reset();
                    if (callBack != null) {
                        callBack.onStopPlay();
                    }
                }
            });
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public static boolean isPlaying() {
        return sMediaPlayer != null && sMediaPlayer.isPlaying();
    }

    public static void stopPlayRaw() {
        if (sMediaPlayer != null && sMediaPlayer.isPlaying()) {
            sMediaPlayer.stop();
        }
    }

    public static void releaseRecorder(Context context) {
        if (sMediaPlayer != null) {
            sMediaPlayer.release();
            sMediaPlayer = null;
        }
    }

    /**
     * Volume applies only to the current player; the next play builds a new one, so the setting
     * must be applied again.
     */
    public static void setLeftOrRight(float left, float right) {
        if (sMediaPlayer != null) {
            sMediaPlayer.setVolume(left, right);
        }
    }

    /**
     * 播放录音文件
     */
    public void playAudio(String audioUri) {
        // Unlike playRaw, this sets no callback or completion listener, and a null result from
        // create leaves the field null.
        Uri uri = Uri.parse(audioUri);
        try {
            if (sMediaPlayer != null) {
                sMediaPlayer.release();
            }
            sMediaPlayer = MediaPlayer.create(App.getApp(), uri);
            if (sMediaPlayer == null) {
                return;
            }
            sMediaPlayer.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

   public interface PlayingCallBack {
        void onStartPlay();
        void onStopPlay();
    }

}
