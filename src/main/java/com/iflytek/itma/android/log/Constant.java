/*
 * Holds the platform line separator that ends each line LogUtils writes to the file.
 */
package com.iflytek.itma.android.log;

public class Constant {
    public static final String BR = System.getProperty("line.separator");
}
