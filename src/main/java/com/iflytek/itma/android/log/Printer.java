/*
 * Logging facade with a pair of methods for each level (d, e, w, i, v, wtf). One method takes a
 * message with varargs arguments and the other takes any object, while json and xml take raw
 * strings.
 */
package com.iflytek.itma.android.log;

@SuppressWarnings("unused")
public interface Printer {

    void d(String message, Object... args);

    void d(Object object);

    void e(String message, Object... args);

    void e(Object object);

    void w(String message, Object... args);

    void w(Object object);

    void i(String message, Object... args);

    void i(Object object);

    void v(String message, Object... args);

    void v(Object object);

    void wtf(String message, Object... args);

    void wtf(Object object);

    void json(String json);

    void xml(String xml);

}
