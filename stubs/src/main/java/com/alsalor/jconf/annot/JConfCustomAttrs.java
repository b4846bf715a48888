/*
 * Stand-in for the base framework: the custom JSON attributes of a class.
 */
package com.alsalor.jconf.annot;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JConfCustomAttrs {

    JConfCustomAttr[] value();
}
