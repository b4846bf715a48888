/*
 * Stand-in for the base framework: the session of one signed-in user.
 */
package com.alsalor.core.session;

public class SessionData {

    private final SessionUser user;

    public SessionData(SessionUser user) {
        this.user = user;
    }

    public SessionUser getUser() {
        return user;
    }
}
