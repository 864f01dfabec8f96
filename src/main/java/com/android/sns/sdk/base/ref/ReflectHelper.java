package com.android.sns.sdk.base.ref;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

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
            Constructor<?> constructor = clazz.getDeclaredConstructor(
                    paramTypes != null ? paramTypes : new Class<?>[0]);
            constructor.setAccessible(true);
            return constructor.newInstance(args != null ? args : new Object[0]);
        } catch (Exception | LinkageError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same as createInstanceByClass for a class loaded by name; null when the class is missing.
     */
    public static Object createInstanceByName(String className, Class<?>[] paramTypes, Object[] args) {
        Class<?> clazz = loadClass(className);
        if (clazz == null) {
            return null;
        }
        return createInstanceByClass(clazz, paramTypes, args);
    }

    public static boolean isAnnotation(Field field, Class<? extends Annotation> annotationClass) {
        return field != null && annotationClass != null && field.isAnnotationPresent(annotationClass);
    }

    /**
     * Reads the element elementName of the field's annotation; null when the field does not carry
     * it or the element cannot be read.
     */
    public static String getAnnotationValue(Field field, Class<? extends Annotation> annotationClass,
                                            String elementName) {
        if (!isAnnotation(field, annotationClass) || elementName == null) {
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
        if (className == null || className.length() == 0) {
            return null;
        }
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException | LinkageError e) {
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
         * Calls the public static method whose parameters accept the given arguments and returns
         * its result; null when the class or method is missing or the call fails.
         */
        public static Object invokeMethodWithReturn(String className, String methodName, Object... args) {
            Class<?> clazz = loadClass(className);
            if (clazz == null || methodName == null) {
                return null;
            }
            Object[] callArgs = args != null ? args : new Object[0];
            for (Method method : clazz.getMethods()) {
                if (method.getName().equals(methodName)
                        && Modifier.isStatic(method.getModifiers())
                        && accepts(method.getParameterTypes(), callArgs)) {
                    try {
                        return method.invoke(null, callArgs);
                    } catch (Exception | LinkageError e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            }
            return null;
        }

        private static boolean accepts(Class<?>[] types, Object[] args) {
            if (types.length != args.length) {
                return false;
            }
            for (int i = 0; i < types.length; i++) {
                Class<?> type = types[i].isPrimitive() ? wrap(types[i]) : types[i];
                if (args[i] == null) {
                    if (types[i].isPrimitive()) {
                        return false;
                    }
                } else if (!type.isInstance(args[i])) {
                    return false;
                }
            }
            return true;
        }

        private static Class<?> wrap(Class<?> primitive) {
            if (primitive == int.class) {
                return Integer.class;
            } else if (primitive == long.class) {
                return Long.class;
            } else if (primitive == boolean.class) {
                return Boolean.class;
            } else if (primitive == float.class) {
                return Float.class;
            } else if (primitive == double.class) {
                return Double.class;
            } else if (primitive == short.class) {
                return Short.class;
            } else if (primitive == byte.class) {
                return Byte.class;
            } else if (primitive == char.class) {
                return Character.class;
            }
            return Void.class;
        }
    }
}
