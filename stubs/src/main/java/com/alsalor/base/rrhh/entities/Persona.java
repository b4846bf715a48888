/*
 * Stand-in for the base framework: the person a user is.
 */
package com.alsalor.base.rrhh.entities;

import com.alsalor.core.AuditableEntity;
import com.alsalor.core.EntityInfo;
import com.alsalor.core.Gender;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "persona", schema = "base")
@EntityInfo(name = "Persona", gender = Gender.FEMALE)
public class Persona extends AuditableEntity {

    private String nombres;
    private String apellido;

    public Persona() {
    }

    public Persona(String nombres, String apellido) {
        this.nombres = nombres;
        this.apellido = apellido;
    }

    public String getNombres() {
        return nombres;
    }

    public String getApellido() {
        return apellido;
    }

    public String getNombreCompleto() {
        return nombres + " " + apellido;
    }
}
