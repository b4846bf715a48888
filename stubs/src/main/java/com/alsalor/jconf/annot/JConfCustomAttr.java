/*
 * Stand-in for the base framework: a custom JSON attribute of a class and the class that gives its
 * value.
 */
package com.alsalor.jconf.annot;

import com.alsalor.jconf.JConfCustomValue;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface JConfCustomAttr {

    String name();

    Class<? extends JConfCustomValue> value();
}
