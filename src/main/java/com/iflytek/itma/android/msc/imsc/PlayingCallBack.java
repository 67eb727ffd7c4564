/*
 * Receives playback events: start, stop with an MscError, and volume changes.
 */
package com.iflytek.itma.android.msc.imsc;

public interface PlayingCallBack {
    void onStart();

    /**
     *
     * @param mscError  errorCode为0表示正常停止，否则为异常停止
     */
    void onStop(MscError mscError);

    void onVolumeChange(int volume);
}
