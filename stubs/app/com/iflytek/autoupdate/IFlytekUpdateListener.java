// Stand-in for the iFlytek autoupdate SDK (not served by any registry): result callback.
package com.iflytek.autoupdate;

public interface IFlytekUpdateListener {
    void onResult(int errorcode, UpdateInfo result);
}
