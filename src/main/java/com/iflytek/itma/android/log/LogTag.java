/*
 * Log categories, each carrying three fixed flags: print to the console, write to a file, and
 * upload immediately. Every constant listed is built with (true, true, false). The tag name is the
 * constant's own identifier.
 */
package com.iflytek.itma.android.log;

public enum LogTag implements LogTagInterface {
    TEMP(true,true,false),
    LOCATION(true,true,false),
    GLOBAL(true,true,false),
    BLUETOOTH(true,true,false),
    IMTAG(true,true,false),
    FRAMEWORK(true,true,false),
    UI(true,true,false),
    HTTP_NET(true,true,false),
    ;

    /**
     * Backs isLog(). Together with isLogFile it feeds LogManager's checks.
     */
    private final boolean flag;
    private final boolean isLogFile;
    private final boolean isUploadNow;

    @Override
    public boolean isLog() {
        return flag;
    }

    LogTag(boolean isLog, boolean isLogFile, boolean isUploadNow) {
        this.flag = isLog;
        this.isLogFile = isLogFile;
        this.isUploadNow = isUploadNow;
    }

    @Override
    public String getTagName() {
        // Returns the identifier exactly as declared, for example "HTTP_NET", so renaming a
        // constant changes the tag text.
        return name();
    }

    @Override
    public boolean isLogFile() {
        return isLogFile;
    }

    @Override
    public boolean isUploadNow() {
        return isUploadNow;
    }
}
