/*
 * Stand-in for the base framework: writes a method's value to JSON, under the given name or the
 * method's own (Visible.TRUE), or hides a getter (Visible.FALSE).
 */
package com.alsalor.jconf.annot;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JConfMethod {

    enum Visible {
        TRUE, FALSE
    }

    String name() default "";

    Visible visible() default Visible.TRUE;
}
