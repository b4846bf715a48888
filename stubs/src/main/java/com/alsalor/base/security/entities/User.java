/*
 * Stand-in for the base framework: a user. The root user holds every permission; any other holds
 * the permissions listed for him and those of the permission groups listed for him.
 */
package com.alsalor.base.security.entities;

import com.alsalor.base.rrhh.entities.Persona;
import com.alsalor.core.AuditableEntity;
import com.alsalor.core.EntityInfo;
import com.alsalor.core.Gender;
import com.alsalor.core.converters.SetStrComaConverter;
import com.alsalor.core.session.SessionUser;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "usuario", schema = "base")
@EntityInfo(name = "Usuario", gender = Gender.MALE)
public class User extends AuditableEntity implements SessionUser {

    @Column(unique = true)
    private String name;

    private String correo;

    private boolean root;

    @ManyToOne
    private Persona persona;

    @Convert(converter = SetStrComaConverter.class)
    @Column(name = "permisos", length = 4000)
    private Set<String> permisos = new HashSet<>();

    @Convert(converter = SetStrComaConverter.class)
    @Column(name = "grupos", length = 4000)
    private Set<String> grupos = new HashSet<>();

    public User() {
    }

    public User(String name, String correo, boolean root, Persona persona) {
        this.name = name;
        this.correo = correo;
        this.root = root;
        this.persona = persona;
    }

    @Override
    public boolean isPermission(String permissionId) {
        if (root || permisos.contains(permissionId)) {
            return true;
        }
        return grupos.stream().anyMatch(g -> PermissionList.groupHas(g, permissionId));
    }

    public String getName() {
        return name;
    }

    public String getCorreo() {
        return correo;
    }

    public boolean isRoot() {
        return root;
    }

    public Persona getPersona() {
        return persona;
    }

    public Set<String> getPermisos() {
        return permisos;
    }

    public Set<String> getGrupos() {
        return grupos;
    }
}
