/*
 * Stand-in for the base framework: a transfer object for an entity of type T. "me" is the entity
 * it builds or updates; when nothing has set it, a new T is made on first use.
 */
package com.alsalor.core;

import com.alsalor.core.extras.Op;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class GenericTran<T> {

    private Long id;
    private transient T me;

    public T build(Op op) throws IllegalArgumentException, IllegalAccessException {
        return getMe();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public T getMe() {
        if (me == null) {
            try {
                me = (T) entityClass(getClass()).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return me;
    }

    public void setMe(T me) {
        this.me = me;
    }

    /**
     * The first class argument met going up from type: the T of GenericTran&lt;T&gt; or of the
     * generic class between.
     */
    public static Class<?> entityClass(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType) {
                for (Type arg : ((ParameterizedType) sup).getActualTypeArguments()) {
                    if (arg instanceof Class) {
                        return (Class<?>) arg;
                    }
                    if (arg instanceof ParameterizedType) {
                        return (Class<?>) ((ParameterizedType) arg).getRawType();
                    }
                }
            }
        }
        throw new IllegalStateException("No entity type for " + type.getName());
    }
}
