package com.rentavan.dropin.util;

import java.lang.reflect.Field;

public class ReflectUtil {

    /**
     * The value of a static field, or null when it cannot be read.
     */
    public static Object getStaticFieldValue(Class<?> clazz, String fieldName) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(null);
        } catch (Exception e) {
            return null;
        }
    }
}
