/*
 * Carries the input for a per-user capacity record in a repository and turns it into a
 * CapacidadUser entity in build. Build reads the transient repositorio and user objects, not the
 * ids, so those objects must be resolved and set first. On create it makes a new entity with its
 * own Capacidad; otherwise it edits the entity held by getMe(). Either way it writes both capacity
 * values and stores the result back with setMe.
 */
package com.eltebex.repositorio.tran;

import com.alsalor.base.security.entities.User;
import com.alsalor.core.GenericTran;
import com.alsalor.core.extras.Op;
import com.eltebex.repositorio.entities.Capacidad;
import com.eltebex.repositorio.entities.CapacidadUser;
import com.eltebex.repositorio.entities.Repositorio;

public class CapacidadUserTran extends GenericTran<CapacidadUser> {

    private Long repositorioId;
    private Long userId;
    private Long capacidadIndividual;
    private Long capacidadTotal;
    /**
     * These hold resolved objects rather than ids. Transient keeps them out of Java serialization.
     */
    private transient Repositorio repositorio;
    private transient User user;
    private transient Capacidad capacidad;

    public CapacidadUserTran() {
    }

    public CapacidadUserTran(Long repositorioId, Long userId, Long capacidadIndividual, Long capacidadTotal) {
        this.repositorioId = repositorioId;
        this.userId = userId;
        this.capacidadIndividual = capacidadIndividual;
        this.capacidadTotal = capacidadTotal;
    }

    @Override
    public CapacidadUser build(Op op) {
        CapacidadUser capacidadUser;
        if (Op.CREATE.equals(op)) {
            capacidadUser = new CapacidadUser();
            capacidadUser.setCapacidad(new Capacidad());
            // A new record starts with zero used space; the update path leaves the stored value as
            // it is.
            capacidadUser.getCapacidad().setEspacioUtilizado(0L);
        } else {
            // On update, getMe() must already hold an entity with a non-null Capacidad, or the
            // capacity setters below throw NullPointerException.
            capacidadUser = getMe();
        }

        capacidadUser.setRepositorio(repositorio);
        capacidadUser.setUser(user);
        capacidadUser.getCapacidad().setCapacidadIndividual(capacidadIndividual);
        capacidadUser.getCapacidad().setCapacidadTotal(capacidadTotal);
        // Stores the built entity so that later getMe() calls return it.
        this.setMe(capacidadUser);
        return capacidadUser;
    }

    public Long getRepositorioId() {
        return repositorioId;
    }

    public void setRepositorioId(Long repositorioId) {
        this.repositorioId = repositorioId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getCapacidadIndividual() {
        return capacidadIndividual;
    }

    public void setCapacidadIndividual(Long capacidadIndividual) {
        this.capacidadIndividual = capacidadIndividual;
    }

    public Long getCapacidadTotal() {
        return capacidadTotal;
    }

    public void setCapacidadTotal(Long capacidadTotal) {
        this.capacidadTotal = capacidadTotal;
    }

    public Repositorio getRepositorio() {
        return repositorio;
    }

    public void setRepositorio(Repositorio repositorio) {
        this.repositorio = repositorio;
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

}
