/*
 * Fluent logging configuration in which each setter returns the LogConfig so that calls can be
 * chained. The settings cover an on/off switch, a level, a tag prefix and format, border display,
 * and extra Parser classes.
 */
package com.iflytek.itma.android.log;

/**
 *
 * 配置打印的类
 */
public interface LogConfig {

    LogConfig configAllowLog(boolean allowLog);

    LogConfig configLevel(int level);

    LogConfig configTagPrefix(String tagPrefix);

    LogConfig configFormatTag(String formatTag);

    LogConfig configShowBorders(boolean showBorders);

    /**
     * Takes Parser class objects as varargs rather than parser instances.
     */
    LogConfig addParserClass(Class<? extends Parser>... parsers);

}
