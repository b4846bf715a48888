/*
 * Stand-in for the base framework: a mail to send.
 */
package com.alsalor.mailing;

import java.util.LinkedList;
import java.util.List;

public class Mail {

    private String subject;
    private String text;
    private final List<String> to = new LinkedList<>();

    public Mail setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public Mail setText(String text) {
        this.text = text;
        return this;
    }

    public Mail addTo(String... addresses) {
        to.addAll(List.of(addresses));
        return this;
    }

    @Override
    public String toString() {
        return "to=" + to + " subject=" + subject + " text=" + text;
    }
}
