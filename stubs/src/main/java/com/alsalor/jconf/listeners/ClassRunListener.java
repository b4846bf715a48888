/*
 * Stand-in for the base framework: asked before an object is written to JSON; false leaves it out.
 */
package com.alsalor.jconf.listeners;

public interface ClassRunListener<T> {

    boolean beaforAddObj(T obj);
}
