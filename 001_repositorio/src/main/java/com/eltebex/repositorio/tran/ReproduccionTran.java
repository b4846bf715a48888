/*
 * Records a playback of repository content by a user, with two millisecond values, and copies them
 * onto a Reproduccion in build. Build reads the transient user and contenido objects rather than
 * the ids, so those must be resolved and set beforehand.
 */
package com.eltebex.repositorio.tran;

import com.alsalor.base.security.entities.User;
import com.alsalor.core.GenericTran;
import com.alsalor.core.extras.Op;
import com.eltebex.repositorio.entities.ContenidoRepositorio;
import com.eltebex.repositorio.entities.Reproduccion;

public class ReproduccionTran extends GenericTran<Reproduccion> {

    private Long contenidoId;
    private Long milisecondsInit;
    private Long miliseconds;
    private Long userId;
    private transient User user;
    private transient ContenidoRepositorio contenido;

    @Override
    public Reproduccion build(Op op) {
        // The op is ignored, so both create and update require getMe() to already hold an entity.
        // All four fields are written even when null.
        Reproduccion retorno = getMe();
        retorno.setContenido(contenido);
        retorno.setUser(user);
        retorno.setMiliseconds(miliseconds);
        retorno.setMilisecondsInit(milisecondsInit);
        return retorno;
    }

    public Long getContenidoId() {
        return contenidoId;
    }

    public void setContenidoId(Long contenidoId) {
        this.contenidoId = contenidoId;
    }

    public Long getMiliseconds() {
        return miliseconds;
    }

    public void setMiliseconds(Long miliseconds) {
        this.miliseconds = miliseconds;
    }

    public Long getMilisecondsInit() {
        return milisecondsInit;
    }

    public void setMilisecondsInit(Long milisecondsInit) {
        this.milisecondsInit = milisecondsInit;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public ContenidoRepositorio getContenido() {
        return contenido;
    }

    public void setContenido(ContenidoRepositorio contenido) {
        this.contenido = contenido;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

}
