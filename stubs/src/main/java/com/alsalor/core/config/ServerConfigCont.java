/*
 * Stand-in for the base framework: reads the settings file "name.properties" from the class path
 * into a new object of the given class, each key into the field of the same name.
 */
package com.alsalor.core.config;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Properties;

public class ServerConfigCont {

    public static Object read(String name, Class<?> type) {
        try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(name + ".properties")) {
            Properties properties = new Properties();
            if (in != null) {
                properties.load(in);
            }
            Object config = type.getDeclaredConstructor().newInstance();
            for (String key : properties.stringPropertyNames()) {
                Field field = type.getDeclaredField(key);
                field.setAccessible(true);
                String value = properties.getProperty(key).trim();
                field.set(config, field.getType() == boolean.class ? Boolean.valueOf(value) : value);
            }
            return config;
        } catch (Exception ex) {
            throw new IllegalStateException("Error leyendo la configuracion " + name, ex);
        }
    }
}
