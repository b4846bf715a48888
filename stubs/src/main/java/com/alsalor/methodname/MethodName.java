/*
 * Stand-in for the base framework: names an operation; the aspect MethodNameAspect runs the
 * security check before every method so marked.
 */
package com.alsalor.methodname;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MethodName {

    String name();
}
