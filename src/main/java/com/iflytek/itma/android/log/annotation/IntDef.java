/*
 * Meta-annotation that applies only to other annotation types and lists long values. SOURCE
 * retention means the compiler drops it, so it never appears in class files or to reflection.
 */
package com.iflytek.itma.android.log.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.ANNOTATION_TYPE)
public @interface IntDef {
    long[] value() default {};

    boolean flag() default false;
}
