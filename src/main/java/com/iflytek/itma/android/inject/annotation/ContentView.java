/*
 * Marks a class with a single int value. RUNTIME retention keeps the annotation readable through
 * reflection while the app runs.
 */
package com.iflytek.itma.android.inject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The TYPE target allows it on classes, interfaces and enums, and the compiler rejects it anywhere
 * else.
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ContentView {
    int value();
}
