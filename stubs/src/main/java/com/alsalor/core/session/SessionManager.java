/*
 * Stand-in for the base framework: the session of the request being served, kept per thread.
 */
package com.alsalor.core.session;

public class SessionManager {

    private static final ThreadLocal<SessionData> SESSION = new ThreadLocal<>();

    public static SessionData generateSession(SessionUser user) {
        SessionData data = new SessionData(user);
        SESSION.set(data);
        return data;
    }

    public static void closeSession() {
        SESSION.remove();
    }

    public static SessionData getSessionData() {
        return SESSION.get();
    }

    public static <U extends SessionUser> U getUser() {
        SessionData data = SESSION.get();
        return data == null ? null : (U) data.getUser();
    }

    public static Long getUserId() {
        SessionUser user = getUser();
        return user == null ? null : user.getId();
    }
}
