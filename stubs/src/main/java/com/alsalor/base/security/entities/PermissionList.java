/*
 * Stand-in for the base framework: the permission groups the modules register at start.
 */
package com.alsalor.base.security.entities;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PermissionList {

    private static final Map<String, PermissionGroup> GROUPS = new ConcurrentHashMap<>();

    public static void add(PermissionGroup group) {
        GROUPS.put(group.getId(), group);
    }

    public static boolean groupHas(String groupId, String permissionId) {
        PermissionGroup group = GROUPS.get(groupId);
        return group != null && group.has(permissionId);
    }

    /**
     * True when some registered group holds the permission.
     */
    public static boolean isRegistered(String permissionId) {
        return GROUPS.values().stream().anyMatch(g -> g.has(permissionId));
    }
}
