/*
 * Stand-in for the base framework: the public permissions, which need no session, and the listener
 * the @MethodName aspect calls.
 */
package com.alsalor.base.security.extras;

import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class SecurityMDefault {

    private static final Set<String> PUBLIC_PERMISSIONS = new CopyOnWriteArraySet<>();
    private static volatile SecurityMethodListenerImp methodListener;

    public static void addPublicPermission(String[] permissionIds) {
        PUBLIC_PERMISSIONS.addAll(Arrays.asList(permissionIds));
    }

    public static boolean isPublic(String permissionId) {
        return PUBLIC_PERMISSIONS.contains(permissionId);
    }

    public static SecurityMethodListenerImp getMethodListener() {
        return methodListener;
    }

    public static void setMethodListener(SecurityMethodListenerImp listener) {
        methodListener = listener;
    }
}
