/*
 * Stand-in for the base framework: refuses a request whose session user lacks a permission.
 */
package com.alsalor.core.security;

import com.alsalor.core.ex.Ex;
import com.alsalor.core.session.SessionManager;
import com.alsalor.core.session.SessionUser;

public class SecurityM {

    public static void testPermited(String permissionId) throws Ex {
        SessionUser user = SessionManager.getUser();
        if (user == null) {
            throw new Ex("Debe iniciar sesión para esta operación (" + permissionId + ").");
        }
        if (!user.isPermission(permissionId)) {
            throw new Ex("No tiene permiso para esta operación (" + permissionId + ").");
        }
    }
}
