/*
 * Writes log messages to Android's Log and, while debug output is enabled, also appends each one
 * as a line to a daily text file. Every level method checks the static debugEnabled flag, forwards
 * to the matching Log call and then to writeLogLine. writeLogLine finds the file through
 * getLogFilePath and appends to it under a shared lock. When debug output is disabled, the methods
 * do nothing and return 0. File writes run synchronously on the caller's thread, and the log
 * directory comes from PreferenceHelper, so PreferenceHelper.init must run before any logging
 * while debug is on.
 */
package com.mivanex.xmkit.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class XMLogger {
    /**
     * Off by default, so nothing is logged, either to Log or to the file, until
     * setDebugEnabled(true) is called.
     */
    protected static boolean debugEnabled = false;
    static ExecutorService logExecutor = Executors.newSingleThreadExecutor();
    private static Object lock = new Object();
    private static RandomAccessFile logFile;


    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
        // This line goes to Log whatever the flag's value, so each switch of the flag is visible
        // in Log.
        Log.d("Logs", "setDebugLogging " + enabled);
    }

    public static int verbose(String tag, String msg) {
        int result = 0;

        if (debugEnabled) {
            result = Log.v(tag, msg);
            logToFile(tag, msg, "v");
        }

        return result;
    }

    public static int verbose(String tag, String msg, Throwable tr) {
        int result = 0;

        if (debugEnabled) {
            result = Log.v(tag, msg, tr);
            // In the Throwable overloads the exception reaches only Log; the file line carries
            // just the message.
            logToFile(tag, msg, "v");
        }

        return result;
    }

    public static int debug(String tag, String msg) {
        int result = 0;

        if (debugEnabled) {
            result = Log.d(tag, msg);
            logToFile(tag, msg, "d");
        }

        return result;
    }

    public static int debug(String tag, String msg, Throwable tr) {
        int result = 0;

        if (debugEnabled) {
            result = Log.d(tag, msg, tr);
            logToFile(tag, msg, "d");
        }

        return result;
    }

    public static int info(String tag, String msg) {
        int result = 0;

        if (debugEnabled) {
            result = Log.i(tag, msg);
            logToFile(tag, msg, "i");
        }

        return result;
    }

    public static int info(String tag, String msg, Throwable tr) {
        int result = 0;

        if (debugEnabled) {
            result = Log.i(tag, msg, tr);
            logToFile(tag, msg, "i");
        }

        return result;
    }

    public static int warn(String tag, String msg) {
        int result = 0;

        if (debugEnabled) {
            result = Log.w(tag, msg);
            logToFile(tag, msg, "w");
        }

        return result;
    }

    public static int warn(String tag, String msg, Throwable tr) {
        int result = 0;

        if (debugEnabled) {
            result = Log.w(tag, msg, tr);
            logToFile(tag, msg, "w");
        }

        return result;
    }


    public static int error(String tag, String msg) {
        int result = 0;

        if (debugEnabled) {
            result = Log.e(tag, msg);
            logToFile(tag, msg, "e");
        }

        return result;
    }

    public static int error(String tag, String msg, Throwable tr) {
        int result = 0;

        if (debugEnabled) {
            result = Log.e(tag, msg, tr);
            logToFile(tag, msg, "e");
        }

        return result;
    }


    private static void logToFile(String tag, String msg, String priority) {
        writeLogLine(tag, msg, priority);

    }


    private static void writeLogLine(String tag, String content, String priority) {
        // The lock serializes writers across threads, so lines from concurrent callers do not
        // interleave in the file.
        synchronized (lock) {
            String logDir = getLogFilePath();
            if (!TextUtils.isEmpty(logDir)) {
                RandomAccessFile file = null;
                try {
                    // The file is reopened for every line and positioned at its end, so each write
                    // appends and no handle stays open between calls.
                    file = new RandomAccessFile(logDir, "rw");
                    String logLine = formatLogEntry(tag, content, priority);

                    // Characters that GB2312 cannot represent are replaced in the output bytes.
                    byte[] bytes =logLine.getBytes("gb2312");// 将要写入的字符串转换为gb2312字节数组

                    int p = bytes.length;

                    file.seek(file.length());
                    file.write(bytes, 0, p);// 写入文件
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // A second close has no effect after the close above, and this one still
                    // releases the file when writing throws.
                    if (file != null) {
                        try {
                            file.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }
    }

    private static String getLogFilePath() {
        // A configured path gets a trailing separator, so "/data/logs" becomes "/data/logs/". With
        // no configured path the directory is "<external storage>/XMKF/log/", using "/sdcard" when
        // no external storage directory is returned.
        String path = PreferenceHelper.getLogPath();
        if (!TextUtils.isEmpty(path)) {
            if (!path.endsWith(File.separator)) {
                path += File.separator;
            }

        } else {

            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            String sdDir;
            if (externalStorageDirectory != null) {
                sdDir = externalStorageDirectory.getPath();
            } else {
                sdDir = "/sdcard";
            }

            sdDir += "/";
            sdDir += "XMKF/";

            path = sdDir;
            path += "log/";
        }

        File file = new File(path);
        if (!file.exists()) {
            // If mkdirs fails, createNewFile below throws and the method returns "".
            file.mkdirs();
        }
        String logFile = path;
        // There is one file per local calendar day, named "log_" plus yyyyMMdd plus ".txt", so
        // logging past midnight starts a new file.
        logFile += "log_" + getDateString() + ".txt";

        File f = new File(logFile);

        try {
            if (!f.exists()) {
                f.createNewFile();
            }
        } catch (IOException e) {
            Log.e("Logs", "createLogFile failed, current path is  " + logFile);
            // An empty path makes writeLogLine skip the file write for this line.
            logFile = "";
            e.printStackTrace();
        }


        return logFile;
    }


    private static String formatLogEntry(String tag, String msg, String priority) {
        StringBuffer sb = new StringBuffer();

        // Each line is the timestamp, priority letter, tag and message separated by spaces, ending
        // in a newline, for example "<yyyy-MM-dd HH:mm:ss SSS> d FileUploader responseCode = 200".
        sb.append(currentTimestamp()).append(" ").append(priority).append(" ").append(tag).append(" ").append(msg).append('\n');


        return sb.toString();
    }

    private static String getDateString() {
        Date d = new Date();
        // A new SimpleDateFormat per call means no instance is shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String date = sdf.format(d);

        return date;
    }

    private static String currentTimestamp() {
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
        String date = sdf.format(d);

        return date;
    }
}
