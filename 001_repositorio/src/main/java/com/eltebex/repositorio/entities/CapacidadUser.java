/*
 * JPA entity that links one User to one Repositorio and stores that user's own Capacidad quota,
 * embedded in the capacidad_user table. The named queries find rows by user id, by user and
 * repository id, and by repository, and list the repositories a user has a row for. Repositorio's
 * userId queries read this same table, so a user's membership in a repository is recorded by these
 * rows.
 */
package com.eltebex.repositorio.entities;

import com.alsalor.base.security.entities.User;
import com.alsalor.core.AuditableEntity;
import com.alsalor.core.EntityInfo;
import com.alsalor.core.Gender;

import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

@Entity
@Table(name = "capacidad_user", schema = "repo")
@NamedQueries({
        // The mapping declares no unique constraint on the user and repository pair, so this query
        // may return several rows for one pair.
        @NamedQuery(name = "CapacidadUser.find.userId&repositorioId", query = "Select c FROM CapacidadUser as c WHERE c.user.id=:userId AND c.repositorio.id=:repoId"),
        @NamedQuery(name = "CapacidadUser.find.userId", query = "Select c FROM CapacidadUser as c WHERE c.user.id=:userId"),
        @NamedQuery(name = "CapacidadUser.find.repositorio", query = "Select c FROM CapacidadUser as c WHERE c.repositorio = :repositorio"),
        @NamedQuery(name = "CapacidadUser.findRepositorio.userId", query = "Select c.repositorio FROM CapacidadUser as c WHERE c.user.id=:userId")
})
@EntityInfo(name = "Capacidad del usuario", gender = Gender.FEMALE)
public class CapacidadUser extends AuditableEntity {

    @ManyToOne
    private User user;

    @Embedded
    private Capacidad capacidad;

    @ManyToOne
    private Repositorio repositorio;

    public CapacidadUser() {
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Capacidad getCapacidad() {
        return capacidad;
    }

    public void setCapacidad(Capacidad capacidad) {
        this.capacidad = capacidad;
    }

    public Repositorio getRepositorio() {
        return repositorio;
    }

    public void setRepositorio(Repositorio repositorio) {
        this.repositorio = repositorio;
    }

    public String myName() {
        return "";
    }
}
