/*
 * Stand-in for the base framework: gives the value of a custom JSON attribute of an object.
 */
package com.alsalor.jconf;

public interface JConfCustomValue<R, T> {

    R getValue(T object, String propertyName);
}
