/*
 * Stand-in for the base framework: grammatical gender of an entity's name, for messages.
 */
package com.alsalor.core;

public enum Gender {
    MALE,
    FEMALE;

    /**
     * Gives the participle ending of this gender: "o" or "a".
     */
    public String ending() {
        return this == MALE ? "o" : "a";
    }
}
