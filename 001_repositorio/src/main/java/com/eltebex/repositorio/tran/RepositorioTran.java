/*
 * Carries the settings of a repository and turns them into a Repositorio in build. The settings
 * are name, owner, MIME policy and groups, capacity limits and notification flags. On create a new
 * repository is made with a root Directorio; otherwise the entity held by getMe() is edited. Every
 * setting is then written unconditionally, so a null field clears the matching value on update.
 * The owner comes from the transient owner object, not from ownerId, so it must be resolved first.
 * Build does not store its result with setMe.
 */
package com.eltebex.repositorio.tran;

import com.alsalor.base.security.entities.User;
import com.alsalor.core.GenericTran;
import com.alsalor.core.extras.Op;
import com.eltebex.repositorio.entities.Capacidad;
import com.eltebex.repositorio.entities.Directorio;
import com.eltebex.repositorio.entities.MimeTypeGroup;
import com.eltebex.repositorio.entities.Policy;
import com.eltebex.repositorio.entities.Repositorio;

import java.util.HashSet;
import java.util.Set;

public class RepositorioTran extends GenericTran<Repositorio> {

    private String nombre;

    private Long ownerId;

    private Policy mimePolicy;

    private Set<MimeTypeGroup> mimeTypeGroups;

    private transient User owner;

    /**
     * Both capacity objects are handed to the entity as given, not assembled from separate values
     * the way CapacidadUserTran does.
     */
    private Capacidad capacidad;
    private Capacidad capacidadUser;
    /**
     * Primitive flags default to false when not set, so an object built without them turns both
     * notifications off.
     */
    private boolean notificationOwner;
    private boolean notificationMembers;

    @Override
    public Repositorio build(Op op) {
        Repositorio repositorio;
        if (Op.CREATE.equals(op)) {
            repositorio = new Repositorio();
            repositorio.setRoot(new Directorio());
            // The root is named only at creation. Later updates rename the repository but not its
            // root directory.
            repositorio.getRoot().setNombre(nombre);
            // This empty set is replaced below by mimeTypeGroups, so a new repository ends up with
            // whatever the input held, including null.
            repositorio.setMimeTypeGroups(new HashSet<>());
        } else {
            repositorio = getMe();
        }

        repositorio.setNombre(nombre);
        repositorio.setOwner(owner);
        repositorio.setCapacidad(capacidad);
        repositorio.setCapacidadUser(capacidadUser);
        repositorio.setMimePolicy(mimePolicy);
        repositorio.setMimeTypeGroups(mimeTypeGroups);
        repositorio.setNotificationMembers(notificationMembers);
        repositorio.setNotificationOwner(notificationOwner);
        return repositorio;
    }

    public Policy getMimePolicy() {
        return mimePolicy;
    }

    public void setMimePolicy(Policy mimePolicy) {
        this.mimePolicy = mimePolicy;
    }

    public Capacidad getCapacidadUser() {
        return capacidadUser;
    }

    public void setCapacidadUser(Capacidad capacidadUser) {
        this.capacidadUser = capacidadUser;
    }

    public Capacidad getCapacidad() {
        return capacidad;
    }

    public void setCapacidad(Capacidad capacidad) {
        this.capacidad = capacidad;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public User getOwner() {
        return owner;
    }

    public void setOwner(User owner) {
        this.owner = owner;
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

}
