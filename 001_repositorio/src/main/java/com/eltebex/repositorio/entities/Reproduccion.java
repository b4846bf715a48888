/*
 * Audited JPA entity that records one playback of a ContenidoRepositorio item by a User, with a
 * session id and two millisecond counts. One playback can span several rows, so watch time is
 * found by summing miliseconds across rows rather than read from a single row. The named queries
 * produce those sums per content and per user, filtered by a minimum, and also list raw rows by
 * content or by user and content.
 */
package com.eltebex.repositorio.entities;

import com.alsalor.base.security.entities.User;
import com.alsalor.core.AuditableEntity;
import com.alsalor.core.EntityInfo;
import com.alsalor.core.Gender;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * viewedBy.userIds&contenidoId groups by user and keeps only totals above minMiliseconds. Rows of
 * 30000 and 45000 ms give visualizaciones 2 and sumMiliseconds 75000, which passes a minimum of
 * 60000. viewedBy.userId filters only on contenidoId, so it totals every user's rows for that
 * content. history.userIds&contenidoId compares with =, so it takes a single id.
 */
@Entity
@Table(schema = "repo")
@NamedQueries(value = {
        @NamedQuery(name = "Reproduccion.viewedBy.userIds&contenidoId", query = "SELECT r.user, COUNT(r.id) as visualizaciones, SUM(r.miliseconds) as sumMiliseconds FROM Reproduccion AS r WHERE r.user.id IN :userIds AND r.contenido.id = :contenidoId GROUP BY r.user HAVING sumMiliseconds > :minMiliseconds"),
        @NamedQuery(name = "Reproduccion.findBy.contenidoId", query = "SELECT r FROM Reproduccion AS r WHERE r.contenido.id = :contenidoId"),
        @NamedQuery(name = "Reproduccion.viewedBy.userId", query = "SELECT COUNT(r.id), SUM(r.miliseconds) as sumMiliseconds FROM Reproduccion AS r WHERE r.contenido.id = :contenidoId HAVING sumMiliseconds > :minMiliseconds"),
        @NamedQuery(name = "Reproduccion.history.userIds&contenidoId", query = "SELECT r FROM Reproduccion AS r WHERE r.user.id = :userIds AND r.contenido.id = :contenidoId")
})
@EntityInfo(name = "Reproduccion", gender = Gender.MALE)
public class Reproduccion extends AuditableEntity {

    @ManyToOne
    private User user;

    @ManyToOne
    private ContenidoRepositorio contenido;

    private Long sessionId;

    // Only miliseconds is summed by the named queries; none of them read milisecondsInit.
    private Long miliseconds;
    private Long milisecondsInit;

    public Reproduccion() {

    }

    public Long getSessionId() {
        return sessionId;
    }

    public void setSessionId(Long sessionId) {
        this.sessionId = sessionId;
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

    public String myName() {
        return "Reproduccion";
    }
}
