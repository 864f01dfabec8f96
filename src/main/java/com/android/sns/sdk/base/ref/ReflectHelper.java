package com.android.sns.sdk.base.ref;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection helpers: instances by class or class name, field annotations and field values.
 */
public final class ReflectHelper {

    private ReflectHelper() {
    }

    /**
     * Calls the constructor with the given parameter types (private ones too). Returns null when
     * the class is null or the construction fails.
     */
    public static Object createInstanceByClass(Class<?> clazz, Class<?>[] paramTypes, Object[] args) {
        if (clazz == null) {
            return null;
        }
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor(paramTypes);
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same as createInstanceByClass for a class loaded by name; null when the class is missing.
     */
    public static Object createInstanceByName(String className, Class<?>[] paramTypes, Object[] args) {
        Class<?> clazz = loadClass(className);
        return createInstanceByClass(clazz, paramTypes, args);
    }

    public static boolean isAnnotation(Field field, Class<? extends Annotation> annotationClass) {
        return field.isAnnotationPresent(annotationClass);
    }

    /**
     * Reads the element elementName of the field's annotation; null when the field does not carry
     * it or the element cannot be read.
     */
    public static String getAnnotationValue(Field field, Class<? extends Annotation> annotationClass,
                                            String elementName) {
        if (!isAnnotation(field, annotationClass)) {
            return null;
        }
        try {
            Annotation annotation = field.getAnnotation(annotationClass);
            Method element = annotationClass.getMethod(elementName);
            Object value = element.invoke(annotation);
            return value != null ? String.valueOf(value) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sets the field even when it is private. A value of the wrong type leaves it unchanged.
     */
    public static void setField(Object target, Field field, Object value) {
        if (field == null) {
            return;
        }
        try {
            field.setAccessible(true);
            field.set(target, value);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private static Class<?> loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Helpers for static members.
     */
    public static final class Static {

        private Static() {
        }

        /**
         * Calls the class's public static method without arguments and returns its result; null
         * when the class or method is missing or the call fails.
         */
        public static Object invokeMethodWithReturn(String className, String methodName) {
            Class<?> clazz = loadClass(className);
            if (clazz == null) {
                return null;
            }
            try {
                return clazz.getMethod(methodName).invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
