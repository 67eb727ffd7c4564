/*
 * Turns an object of type T into text for logging. parseClassType reports which class a parser
 * handles, and LINE_SEPARATOR reuses Constant.BR.
 */
package com.iflytek.itma.android.log;

/**
 *
 * 自定义解析器
 */
@SuppressWarnings("unused")
public interface Parser<T> {

    String LINE_SEPARATOR = Constant.BR;

    Class<T> parseClassType();

    String parseString(T t);

}
