/*
 * Audited JPA entity for a repository. It holds a name, an owner User, a root Directorio for its
 * folder tree, a MIME Policy with its type groups, and two notification flags. Capacidad is
 * embedded twice with separate column names, once for the repository quota and once for the user
 * quota. Per-user rows live in CapacidadUser, which the userId queries join to find a user's
 * repositories. The capacidadCurrentUser custom attribute is bound to
 * RepositorioCustCapacidadCurrent.
 */
package com.eltebex.repositorio.entities;

import com.alsalor.base.security.entities.User;
import com.alsalor.core.AuditableEntity;
import com.alsalor.core.EntityInfo;
import com.alsalor.core.Gender;
import com.alsalor.jconf.annot.JConfCustomAttr;
import com.alsalor.jconf.annot.JConfCustomAttrs;
import com.eltebex.repositorio.extras.RepositorioCustCapacidadCurrent;

import java.util.Set;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.JoinTable;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

@Entity
@Table(schema = "repo")
@NamedQueries({
        // Repositorio.by.root matches on the root Directorio entity. The userId queries use
        // DISTINCT because nothing here stops a user from having several CapacidadUser rows in the
        // same repository.
        @NamedQuery(name = "Repositorio.by.ownerId", query = "SELECT DISTINCT(r) FROM Repositorio AS r WHERE r.owner.id = :ownerId"),
        @NamedQuery(name = "Repositorio.by.root", query = "SELECT DISTINCT(r) FROM Repositorio AS r WHERE r.root = :root"),
        @NamedQuery(name = "Repositorio.by.userId", query = "SELECT DISTINCT(c.repositorio) FROM CapacidadUser AS c WHERE c.user.id = :userId "),
        @NamedQuery(name = "Repositorio.by.userId&nombre", query = "SELECT DISTINCT(c.repositorio) FROM CapacidadUser AS c WHERE c.user.id = :userId AND c.repositorio.nombre LIKE :nombre")
})
@JConfCustomAttrs(@JConfCustomAttr(name = "capacidadCurrentUser", value = RepositorioCustCapacidadCurrent.class))
@EntityInfo(name = "Repositorio", gender = Gender.MALE)
public class Repositorio extends AuditableEntity {

    @Column(name = "nombre")
    private String nombre;

    @ManyToOne
    private User owner;

    // The overrides give each embedded Capacidad its own columns. Without them, both embeddings
    // would map capacidadIndividual, capacidadTotal and espacioUtilizado to the same column names
    // and the mapping would clash.
    @AttributeOverrides({
            @AttributeOverride(name = "capacidadIndividual", column = @Column(name = "capacidad_individual_repositorio")),
            @AttributeOverride(name = "capacidadTotal", column = @Column(name = "capacidad_total_repositorio")),
            @AttributeOverride(name = "espacioUtilizado", column = @Column(name = "espacio_utilizado_repositorio"))
    })
    @Embedded
    private Capacidad capacidad;

    @AttributeOverrides({
            @AttributeOverride(name = "capacidadIndividual", column = @Column(name = "capacidad_individual_usuario")),
            @AttributeOverride(name = "capacidadTotal", column = @Column(name = "capacidad_total_usuario")),
            @AttributeOverride(name = "espacioUtilizado", column = @Column(name = "espacio_utilizado_usuario"))
    })
    @Embedded
    private Capacidad capacidadUser;

    // One-to-one link to the top folder. ContenidoRepositorio.getRoot reaches a Directorio of this
    // kind by climbing parent links, and Repositorio.by.root maps it back to its repository.
    @OneToOne
    private Directorio root;

    // Without @Enumerated, JPA stores the Policy ordinal, so DENY is 0 and ACCEPT is 1, and
    // reordering the enum changes what stored rows mean. The mapping allows null.
    private Policy mimePolicy;

    // Unidirectional relation stored through the join table repo.repositorio_mimetypegroups.
    // MimeTypeGroup has no field pointing back to Repositorio.
    @OneToMany
    @JoinTable(schema = "repo", name = "repositorio_mimetypegroups")
    private Set<MimeTypeGroup> mimeTypeGroups;

    // Primitive booleans, so they default to false and cannot be null, unlike the other fields.
    private boolean notificationOwner;
    private boolean notificationMembers;

    public User getOwner() {
        return owner;
    }

    public void setOwner(User owner) {
        this.owner = owner;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public Capacidad getCapacidad() {
        return capacidad;
    }

    public void setCapacidad(Capacidad capacidad) {
        this.capacidad = capacidad;
    }

    public Directorio getRoot() {
        return root;
    }

    public void setRoot(Directorio root) {
        this.root = root;
    }

    public Capacidad getCapacidadUser() {
        return capacidadUser;
    }

    public void setCapacidadUser(Capacidad capacidadUser) {
        this.capacidadUser = capacidadUser;
    }

    public Policy getMimePolicy() {
        return mimePolicy;
    }

    public void setMimePolicy(Policy mimePolicy) {
        this.mimePolicy = mimePolicy;
    }

    public Set<MimeTypeGroup> getMimeTypeGroups() {
        return mimeTypeGroups;
    }

    public void setMimeTypeGroups(Set<MimeTypeGroup> mimeTypeGroups) {
        this.mimeTypeGroups = mimeTypeGroups;
    }

    public boolean isNotificationOwner() {
        return notificationOwner;
    }

    public void setNotificationOwner(boolean notificationOwner) {
        this.notificationOwner = notificationOwner;
    }

    public boolean isNotificationMembers() {
        return notificationMembers;
    }

    public void setNotificationMembers(boolean notificationMembers) {
        this.notificationMembers = notificationMembers;
    }

    public String myName() {
        return nombre;
    }
}
