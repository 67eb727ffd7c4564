package com.iflytek.itma.android.inject;

import android.view.View;

import com.iflytek.itma.android.inject.annotation.ViewInject;

import java.lang.reflect.Field;

/**
 * Sets each field marked @ViewInject(id), in the target's class and its superclasses, to the view
 * with that id under root.
 */
public class ViewInjectTool {

    public static void inject(Object target, View root) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    field.set(target, root.findViewById(inject.value()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("cannot inject " + field, e);
                }
            }
        }
    }
}
