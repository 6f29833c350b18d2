package com.brirelin.core.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.apache.commons.lang3.reflect.ConstructorUtils;

/**
 * Reflection look-ups used by IntroSpectionHelper, resolved through commons-lang3 (a method or
 * constructor matches when the argument classes are assignable, with boxing).
 */
public final class MethodUtils {

    private MethodUtils() {
    }

    /**
     * Invokes the accessible method name of object that best matches parameterTypes.
     */
    public static Object invokeMethod(Object object, String methodName, Object[] args, Class<?>[] parameterTypes)
        throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        return org.apache.commons.lang3.reflect.MethodUtils.invokeMethod(object, methodName, args, parameterTypes);
    }

    /**
     * The accessible constructor of cls that best matches parameterTypes; null when there is none.
     */
    public static <T> Constructor<T> getMatchingAccessibleConstructor(Class<T> cls, Class<?>[] parameterTypes) {
        return ConstructorUtils.getMatchingAccessibleConstructor(cls, parameterTypes);
    }
}
