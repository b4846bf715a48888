/*
 * Stand-in for the base framework: the listener asked before an object of the class is written.
 */
package com.alsalor.jconf.annot;

import com.alsalor.jconf.listeners.ClassRunListener;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JConfEntity {

    Class<? extends ClassRunListener> beaforAddRun();
}
