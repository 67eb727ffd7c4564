/*
 * Process-wide logging switches and log-file handling, reached through a holder-class singleton.
 * Console output is allowed only when the global isLog switch, the tag's own isLog flag and the
 * level threshold all pass. File output combines the global isLogFile switch with the tag's
 * isLogFile flag. The log file path defaults lazily to a fixed name under external storage.
 * Turning file logging on backs up the existing file under a time-suffixed name, and turning it
 * off deletes the file.
 */
package com.iflytek.itma.android.log;

import android.os.Environment;
import android.text.TextUtils;

import com.iflytek.itma.android.log.utils.Utils;

import java.io.File;

/**
 * 日志开关与日志文件管理
 */
public class LogManager {
    /**
     * getLogFilePath appends this name to the default log directory.
     */
    public static final String file_name = "android_ui_log.txt";
    private boolean isLog = true;
    private boolean isLogFile = true;
    /**
     * The level threshold used by isLog(tag, info). With the default of 1, an info value of 0 is
     * rejected and 1 or higher passes.
     */
    private int logLevel = 1;
    private String logFilePath;
    private String logPath;

    /**
     * logFilePath starts out null, so this call fills it with the default path.
     */
    private LogManager() {
        logFilePath = getLogFilePath();
    }


    /**
     * Example: with both switches on and the default level, isLog(LogTag.UI, 2) is true, while
     * isLog(LogTag.UI, 0) is false because 0 < 1.
     */
    public boolean isLog(LogTag tag, int info) {
        return isLog(tag) && info >= logLevel;
    }

    /**
     * The JVM creates INSTANCE when the holder class is first initialized, which happens on the
     * first getInstance call, and class initialization runs only once even under concurrent calls.
     */
    private static final class InstanceHolder {
        private static final LogManager INSTANCE = new LogManager();
    }

    public static LogManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean isLog(LogTagInterface logTagInterface) {

        // The global switch is ANDed with the tag flag, so turning it off silences every tag
        // whatever the tag's own setting.
        return isLog && logTagInterface.isLog();

    }

    public void setLog(boolean isLog) {

        this.isLog = isLog;

    }
    public boolean isLogFile(LogTagInterface logTagInterface) {

        return isLogFile && logTagInterface.isLogFile();

    }
    /**
     * The file work happens before the flag changes. Each call with true backs up the current file
     * again. If a backup with the same suffix already exists, renameFile only prints a message and
     * leaves the file in place.
     */
    public void setLogFile(boolean isLogFile) {
        if (isLogFile) {
            File file = new File(logFilePath);
            /**
             * 以时间为后缀备份旧日志文件
             */
            renameFile(file.getParentFile().getPath(), file.getName(), file.getName()+Utils.getDataMMDDHHMM(System.currentTimeMillis()));
        }else {
            File file = new File(logFilePath);
            //直接删除
            if (file.exists()) {
                file.delete();
            }
        }
        this.isLogFile= isLogFile;
    }

    /**
     * Falls back to the default only when the path is null or empty. Setting an empty path
     * therefore restores the default on the next call.
     */
    public String getLogFilePath() {
        if (TextUtils.isEmpty(logFilePath)) {
            logFilePath = Environment.getExternalStorageDirectory() + "/xiaoyiyun/log/" + file_name;
        }
        return logFilePath;
    }

    /**
     * Cached separately from logFilePath, so setLogFilePath does not change the directory this
     * method returns.
     */
    public String getLogPath() {
        if (TextUtils.isEmpty(logPath)) {
            logPath = Environment.getExternalStorageDirectory() + "/xiaoyiyun/log/";
        }
        return logPath;
    }

    /**
     * No check is made on the path. The new value is used by later getLogFilePath and setLogFile
     * calls.
     */
    public void setLogFilePath(String logFilePath) {
        this.logFilePath = logFilePath;
    }

    /**
     * Paths are joined with "/". When the old file does not exist, nothing happens and nothing is
     * printed.
     */
    public  void renameFile(String path, String oldname, String newname) {
        if (!oldname.equals(newname)) {//新的文件名和以前文件名不同时,才有必要进行重命名
            File oldfile = new File(path + "/" + oldname);
            File newfile = new File(path + "/" + newname);
            if (oldfile.exists()) {//若在该目录下已经有一个文件和新文件名相同，则不允许重命名
                if (newfile.exists())
                    System.out.println(newname + "已经存在！");
                else {
                    oldfile.renameTo(newfile);
                }
            }
        }else{
            System.out.println("新文件名和旧文件名相同...");
        }

    }
}
