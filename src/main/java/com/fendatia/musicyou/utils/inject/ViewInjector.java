/*
 * Walks the target's class and every superclass, so fields declared in a base class such as
 * EngineFragment are filled for its subclasses too. Each marked field gets root.findViewById of
 * its id, which is null when the id is absent. A null root leaves all fields untouched.
 */
package com.fendatia.musicyou.utils.inject;

import android.view.View;

import java.lang.reflect.Field;

/**
 * Fills the target's fields marked with InjectView, in its class and its superclasses, from the
 * root view.
 */
public class ViewInjector {

    public static void inject(Object target, View root) {
        if (root == null) {
            return;
        }
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                InjectView injectView = field.getAnnotation(InjectView.class);
                if (injectView == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, root.findViewById(injectView.value()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
