/*
 * Stand-in for the base framework: a controller that disables and enables its entities itself.
 */
package com.alsalor.core.logicalremove;

public interface LogicalRemoveOverride<T> {

    T disable(T entity) throws Exception;

    T enable(T entity) throws Exception;
}
