/*
 * Marks a field with a single int value. RUNTIME retention lets reflection read the annotation
 * from that field at run time.
 */
package com.iflytek.itma.android.inject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The FIELD target restricts use to field declarations; methods and classes cannot carry it.
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    int value();
}
