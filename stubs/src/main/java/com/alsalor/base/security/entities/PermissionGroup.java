/*
 * Stand-in for the base framework: a named group of permissions that users are granted at once.
 */
package com.alsalor.base.security.entities;

import java.util.LinkedHashMap;
import java.util.Map;

public class PermissionGroup {

    private final String id;
    private final String label;
    private final Map<String, PermissionObj> permisos = new LinkedHashMap<>();

    private PermissionGroup(String id, String label) {
        this.id = id;
        this.label = label;
    }

    public static PermissionGroup build(String id, String label) {
        return new PermissionGroup(id, label);
    }

    public PermissionGroup addPermiso(PermissionObj permiso) {
        permisos.put(permiso.getId(), permiso);
        return this;
    }

    public String getId() {
        return id;
    }

    public boolean has(String permissionId) {
        return permisos.containsKey(permissionId);
    }
}
