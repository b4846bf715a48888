/*
 * Stand-in for the base framework: the user a session belongs to.
 */
package com.alsalor.core.session;

public interface SessionUser {

    Long getId();

    boolean isPermission(String permissionId);
}
