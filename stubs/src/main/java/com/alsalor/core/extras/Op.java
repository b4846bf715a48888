/*
 * Stand-in for the base framework: the operation a transfer object is built for.
 */
package com.alsalor.core.extras;

public enum Op {
    CREATE,
    UPDATE,
    DELETE
}
