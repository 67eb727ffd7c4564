// Stand-in for the iFlytek autoupdate SDK (not served by any registry): kinds of update answer.
package com.iflytek.autoupdate;

public enum UpdateType {
    NoNeed, Normal, Forced
}
