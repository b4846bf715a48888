/*
 * Stand-in for the base framework: one permission, by id, with a label or the entity it acts on.
 */
package com.alsalor.base.security.entities;

public class PermissionObj {

    private final String id;
    private final String label;
    private final Class<?> entity;
    private final PermissionAction action;

    private PermissionObj(String id, String label, Class<?> entity, PermissionAction action) {
        this.id = id;
        this.label = label;
        this.entity = entity;
        this.action = action;
    }

    public static PermissionObj build(String id, String label, PermissionAction action) {
        return new PermissionObj(id, label, null, action);
    }

    public static PermissionObj build(String id, Class<?> entity, PermissionAction action) {
        return new PermissionObj(id, action.getDescription(), entity, action);
    }

    public String getId() {
        return id;
    }
}
