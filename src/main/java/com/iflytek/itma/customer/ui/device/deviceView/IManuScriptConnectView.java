/*
 * Adds a read-aloud state callback that takes ManuScriptBean from the connect package, not the
 * device bean package.
 */
package com.iflytek.itma.customer.ui.device.deviceView;

import com.iflytek.itma.android.connect.ManuScriptContentBean;

public interface IManuScriptConnectView extends IBaseConnectView {

    //朗读状态的回调
    void onManuScriptState(ManuScriptContentBean.ManuScriptBean info);
}
