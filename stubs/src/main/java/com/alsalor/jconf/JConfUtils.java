/*
 * Stand-in for the base framework: writes objects as JSON. Texts, numbers, booleans, enums, dates
 * and collections of those are always written; an object, a collection of objects and a custom
 * attribute only when jconf names it. jconf is a comma-separated list of dotted paths, e.g.
 * "owner.persona,root", so nesting stops where the paths end. Getters and @JConfMethod methods give
 * the properties; @JConfCustomAttrs and Listeners.addCustomField give custom attributes; an object
 * whose @JConfEntity listener answers false is left out.
 */
package com.alsalor.jconf;

import com.alsalor.core.pagination.ResultPaginated;
import com.alsalor.jconf.annot.JConfCustomAttr;
import com.alsalor.jconf.annot.JConfCustomAttrs;
import com.alsalor.jconf.annot.JConfEntity;
import com.alsalor.jconf.annot.JConfMethod;
import com.alsalor.jconf.listeners.ClassRunListener;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.time.temporal.Temporal;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class JConfUtils {

    private static final Map<Class<?>, Object> INSTANCES = new ConcurrentHashMap<>();

    /** Custom attributes added by the modules at start. */
    public static class Listeners {

        private static final Map<Class<?>, Map<String, JConfCustomValue>> CUSTOM = new ConcurrentHashMap<>();

        public static void addCustomField(Class<?> type, String name, JConfCustomValue value) {
            CUSTOM.computeIfAbsent(type, t -> new ConcurrentHashMap<>()).put(name, value);
        }
    }

    public static String gen(Object object, String jconf) {
        Map<String, Map> paths = new LinkedHashMap<>();
        if (jconf != null) {
            for (String path : jconf.split(",")) {
                Map node = paths;
                for (String part : path.trim().split("\\.")) {
                    if (!part.isEmpty()) {
                        node = (Map) node.computeIfAbsent(part, k -> new LinkedHashMap<>());
                    }
                }
            }
        }
        StringBuilder json = new StringBuilder();
        write(json, object, paths);
        return json.toString();
    }

    private static void write(StringBuilder json, Object value, Map<String, Map> paths) {
        if (value == null) {
            json.append("null");
        } else if (value instanceof Number || value instanceof Boolean) {
            json.append(value);
        } else if (value instanceof Date) {
            json.append(((Date) value).getTime());
        } else if (value instanceof CharSequence || value instanceof Character || value instanceof Enum || value instanceof Temporal) {
            quote(json, value.toString());
        } else if (value instanceof Collection || value.getClass().isArray()) {
            json.append('[');
            Collection<?> items = value instanceof Collection ? (Collection<?>) value : java.util.Arrays.asList(toObjects(value));
            boolean first = true;
            for (Object item : items) {
                if (included(item)) {
                    json.append(first ? "" : ",");
                    write(json, item, paths);
                    first = false;
                }
            }
            json.append(']');
        } else if (value instanceof Map) {
            Map<String, Object> entries = new LinkedHashMap<>();
            ((Map<?, ?>) value).forEach((k, v) -> entries.put(String.valueOf(k), v));
            writeObject(json, entries, paths);
        } else if (value instanceof ResultPaginated) {
            ResultPaginated page = (ResultPaginated) value;
            json.append("{\"total\":").append(page.getTotal()).append(",\"page\":").append(page.getPage())
                    .append(",\"size\":").append(page.getSize()).append(",\"data\":");
            write(json, page.getData(), paths);
            json.append('}');
        } else {
            writeObject(json, properties(value, paths), paths);
        }
    }

    private static void writeObject(StringBuilder json, Map<String, Object> properties, Map<String, Map> paths) {
        json.append('{');
        boolean first = true;
        for (Map.Entry<String, Object> p : properties.entrySet()) {
            if (included(p.getValue())) {
                json.append(first ? "" : ",");
                quote(json, p.getKey());
                json.append(':');
                Map<String, Map> sub = paths.get(p.getKey());
                write(json, p.getValue(), sub == null ? new LinkedHashMap<>() : sub);
                first = false;
            }
        }
        json.append('}');
    }

    /**
     * The properties of a bean that the paths let through, by name.
     */
    private static Map<String, Object> properties(Object bean, Map<String, Map> paths) {
        Map<String, Object> properties = new TreeMap<>();
        for (Method m : bean.getClass().getMethods()) {
            if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() > 0 || m.getDeclaringClass() == Object.class
                    || m.getReturnType() == void.class) {
                continue;
            }
            JConfMethod conf = m.getAnnotation(JConfMethod.class);
            String name = propertyName(m);
            if (conf != null) {
                if (conf.visible() == JConfMethod.Visible.FALSE) {
                    continue;
                }
                name = conf.name().isEmpty() ? (name != null ? name : m.getName()) : conf.name();
            }
            if (name != null && (scalar(m.getGenericReturnType()) || paths.containsKey(name))) {
                try {
                    properties.put(name, m.invoke(bean));
                } catch (ReflectiveOperationException | RuntimeException ex) {
                    // a property that cannot be read is left out
                }
            }
        }
        for (Map.Entry<String, JConfCustomValue> custom : customValues(bean.getClass()).entrySet()) {
            if (paths.containsKey(custom.getKey())) {
                properties.put(custom.getKey(), custom.getValue().getValue(bean, custom.getKey()));
            }
        }
        return properties;
    }

    private static Map<String, JConfCustomValue> customValues(Class<?> type) {
        Map<String, JConfCustomValue> values = new LinkedHashMap<>();
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            JConfCustomAttrs attrs = c.getAnnotation(JConfCustomAttrs.class);
            if (attrs != null) {
                for (JConfCustomAttr attr : attrs.value()) {
                    values.putIfAbsent(attr.name(), (JConfCustomValue) instance(attr.value()));
                }
            }
        }
        Listeners.CUSTOM.forEach((t, fields) -> {
            if (t.isAssignableFrom(type)) {
                fields.forEach(values::putIfAbsent);
            }
        });
        return values;
    }

    private static boolean included(Object value) {
        if (value == null) {
            return true;
        }
        for (Class<?> c = value.getClass(); c != null; c = c.getSuperclass()) {
            JConfEntity conf = c.getAnnotation(JConfEntity.class);
            if (conf != null) {
                return ((ClassRunListener<Object>) instance(conf.beaforAddRun())).beaforAddObj(value);
            }
        }
        return true;
    }

    private static Object instance(Class<?> type) {
        return INSTANCES.computeIfAbsent(type, t -> {
            try {
                return t.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException(ex);
            }
        });
    }

    private static String propertyName(Method m) {
        String n = m.getName();
        int start = n.startsWith("get") ? 3 : n.startsWith("is") && m.getReturnType() == boolean.class ? 2 : 0;
        if (start == 0 || n.length() == start) {
            return null;
        }
        return Character.toLowerCase(n.charAt(start)) + n.substring(start + 1);
    }

    private static boolean scalar(Type type) {
        if (type instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) type;
            return Collection.class.isAssignableFrom((Class<?>) p.getRawType()) && scalar(p.getActualTypeArguments()[0]);
        }
        if (!(type instanceof Class)) {
            return false;
        }
        Class<?> c = (Class<?>) type;
        return c.isPrimitive() || Number.class.isAssignableFrom(c) || c == Boolean.class || CharSequence.class.isAssignableFrom(c)
                || c == Character.class || c.isEnum() || Date.class.isAssignableFrom(c) || Temporal.class.isAssignableFrom(c);
    }

    private static Object[] toObjects(Object array) {
        Object[] items = new Object[Array.getLength(array)];
        for (int i = 0; i < items.length; i++) {
            items[i] = Array.get(array, i);
        }
        return items;
    }

    private static void quote(StringBuilder json, String text) {
        json.append('"');
        for (char ch : text.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                json.append('\\').append(ch);
            } else if (ch < 0x20) {
                json.append(String.format("\\u%04x", (int) ch));
            } else {
                json.append(ch);
            }
        }
        json.append('"');
    }
}
