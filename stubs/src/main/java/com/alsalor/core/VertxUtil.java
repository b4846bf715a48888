/*
 * Stand-in for the base framework: hands out the one instance of a service class.
 */
package com.alsalor.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VertxUtil {

    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    public static Object getMs(Class<?> type) {
        return SERVICES.computeIfAbsent(type, t -> {
            try {
                return t.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException(ex);
            }
        });
    }
}
