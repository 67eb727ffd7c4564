// Stand-in for the iFlytek MSC speech cloud SDK (not served by any registry): engine init callback, 0 = ok.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
