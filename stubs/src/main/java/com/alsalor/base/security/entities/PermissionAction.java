/*
 * Stand-in for the base framework: what a permission lets do, with the past-tense phrase for
 * messages.
 */
package com.alsalor.base.security.entities;

public class PermissionAction {

    public static final PermissionAction ADD = build("ADD", "agregó", "Agregar");
    public static final PermissionAction UPD = build("UPD", "modificó", "Modificar");
    public static final PermissionAction REM = build("REM", "eliminó", "Eliminar");
    public static final PermissionAction LIST = build("LIST", "listó", "Listar");

    private final String id;
    private final String pastTense;
    private final String description;

    private PermissionAction(String id, String pastTense, String description) {
        this.id = id;
        this.pastTense = pastTense;
        this.description = description;
    }

    public static PermissionAction build(String id, String pastTense, String description) {
        return new PermissionAction(id, pastTense, description);
    }

    public String getDescription() {
        return description;
    }
}
