/*
 * Routes every level method into log, which first asks LogManager whether the tag and level are
 * enabled, then builds the text, prints it to logcat and, for tags with file logging, appends it
 * with a timestamp through writeFile. All file writes go through a single synchronized method,
 * which also keeps the shared date formatter on one thread at a time.
 */
package com.iflytek.itma.android.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * Logs to logcat under the tag's name, and appends to LogManager's log file for tags that keep a
 * file. Calls without a tag log under LogTag.GLOBAL. A message with % is a format for the
 * arguments; otherwise the arguments are appended.
 */
public class LogUtils {
    /**
     * SimpleDateFormat is not thread-safe; it is used only inside the synchronized writeFile.
     */
    private static final SimpleDateFormat TIME = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);
    /**
     * Indexed by the Log priority constants: VERBOSE 2 gives 'V', ERROR 6 gives 'E' and ASSERT 7
     * gives 'A'; the first two characters fill the unused indexes 0 and 1.
     */
    private static final String LEVELS = "??VDIWEA";

    public static boolean isLoggable(LogTag tag, int level) {
        return LogManager.getInstance().isLog(tag, level);
    }

    public static void v(LogTag tag, Object message, Object... args) {
        log(Log.VERBOSE, tag, message, args);
    }

    public static void d(LogTag tag, Object message, Object... args) {
        log(Log.DEBUG, tag, message, args);
    }

    public static void i(LogTag tag, Object message, Object... args) {
        log(Log.INFO, tag, message, args);
    }

    public static void w(LogTag tag, Object message, Object... args) {
        log(Log.WARN, tag, message, args);
    }

    public static void e(LogTag tag, Object message, Object... args) {
        log(Log.ERROR, tag, message, args);
    }

    public static void v(Object message, Object... args) {
        log(Log.VERBOSE, LogTag.GLOBAL, message, args);
    }

    public static void d(Object message, Object... args) {
        log(Log.DEBUG, LogTag.GLOBAL, message, args);
    }

    public static void i(Object message, Object... args) {
        log(Log.INFO, LogTag.GLOBAL, message, args);
    }

    public static void w(Object message, Object... args) {
        log(Log.WARN, LogTag.GLOBAL, message, args);
    }

    public static void e(Object message, Object... args) {
        log(Log.ERROR, LogTag.GLOBAL, message, args);
    }

    private static void log(int level, LogTag tag, Object message, Object... args) {
        // Returns before any formatting, so disabled messages cost only this check.
        if (!isLoggable(tag, level)) {
            return;
        }
        String text = toText(message);
        if (args != null && args.length > 0) {
            try {
                // ("id %d", 5) gives "id 5", and ("id", 5) also gives "id 5". ("100%", x) throws
                // an IllegalFormatException and falls back to "100% x".
                text = text.contains("%") ? String.format(text, args) : text + " " + join(args);
            } catch (IllegalFormatException e) {
                text = text + " " + join(args);
            }
        }
        Log.println(level, tag.getTagName(), text);
        if (LogManager.getInstance().isLogFile(tag)) {
            writeFile(LEVELS.charAt(level) + "/" + tag.getTagName() + ": " + text);
        }
    }

    private static String toText(Object message) {
        if (message instanceof Throwable) {
            // A Throwable is logged as its full stack trace, both as the message and as an
            // argument.
            return Log.getStackTraceString((Throwable) message);
        }
        return String.valueOf(message);
    }

    private static String join(Object[] args) {
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            sb.append(sb.length() > 0 ? " " : "").append(toText(arg));
        }
        return sb.toString();
    }

    private static synchronized void writeFile(String line) {
        File file = new File(LogManager.getInstance().getLogFilePath());
        file.getParentFile().mkdirs();
        // Opened in append mode on every call, so each line is added to the end of the file.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(TIME.format(new Date()) + " " + line + Constant.BR);
        } catch (IOException ignored) {
        }
    }
}
