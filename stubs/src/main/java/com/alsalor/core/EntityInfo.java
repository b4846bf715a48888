/*
 * Stand-in for the base framework: the name and grammatical gender of an entity, for messages.
 */
package com.alsalor.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EntityInfo {

    String name();

    Gender gender();
}
