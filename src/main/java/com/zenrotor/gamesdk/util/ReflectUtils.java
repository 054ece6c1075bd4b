/*
 * Calls public static methods of a class named by a string, loading it from a given class loader
 * on the first call. reflect() builds a handle; method() finds and invokes a matching static
 * method and wraps its return value in a new handle; get() takes that value out. Any failure
 * surfaces as a RuntimeException naming the class and method.
 */
package com.zenrotor.gamesdk.util;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 反射调用插件的静态方法。类在第一次调用方法时才加载，反射失败抛出RuntimeException
 */
public class ReflectUtils {
    private final String className;
    private final ClassLoader classLoader;
    private Class<?> type;
    private Object result;

    private ReflectUtils(String className, ClassLoader classLoader, Object result) {
        this.className = className;
        this.classLoader = classLoader;
        this.result = result;
    }

    public static ReflectUtils reflect(String className, ClassLoader classLoader) {
        return new ReflectUtils(className, classLoader, null);
    }

    /**
     * 调用参数能接受args的静态方法，返回包装了结果的ReflectUtils
     */
    public ReflectUtils method(String name, Object... args) {
        try {
            if (type == null) {
                // Loads and initialises the class once per handle. The handle returned below
                // starts again with type null, so chaining method() on it calls the same class,
                // not the returned value.
                type = Class.forName(className, true, classLoader);
            }
            // Invokes the first public static method, own or inherited, whose name matches and
            // whose parameters accept args. Among overloads, the order of getMethods decides which
            // one is called.
            for (Method method : type.getMethods()) {
                if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers())
                        && accepts(method.getParameterTypes(), args)) {
                    return new ReflectUtils(className, classLoader, method.invoke(null, args));
                }
            }
            throw new NoSuchMethodException(className + "." + name);
        } catch (Exception e) {
            // A missing class, no matching method, and an exception thrown inside the invoked
            // method (wrapped by invoke) all end here.
            throw new RuntimeException("reflect " + className + "." + name + " failed", e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        // The cast is unchecked, so a wrong T shows up as a ClassCastException where the caller
        // assigns the value.
        return (T) result;
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> wanted = wrap(types[i]);
            // A null argument fits only a reference parameter. Otherwise the argument must be an
            // instance of the boxed parameter type, so an Integer fits int but a Long does not,
            // since no widening is done.
            if (args[i] == null ? types[i].isPrimitive() : !wanted.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == boolean.class) return Boolean.class;
        if (type == long.class) return Long.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == byte.class) return Byte.class;
        if (type == short.class) return Short.class;
        // char is the only primitive left, as void never appears as a parameter type.
        return Character.class;
    }
}
