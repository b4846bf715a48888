/*
 * Stand-in for the base framework: a rule the request broke. The transaction is rolled back and the
 * REST layer answers it as a client error with its message.
 */
package com.alsalor.core.ex;

import javax.ejb.ApplicationException;

@ApplicationException(rollback = true)
public class Ex extends Exception {

    public Ex(String message) {
        super(message);
    }

    /**
     * The flag marks a message meant for developers; this stand-in answers it like any other.
     */
    public Ex(String message, boolean internal) {
        super(message);
    }
}
