/*
 * Audited JPA entity for a link attached to a ContenidoRepositorio item, stored in contenido_link.
 * It keeps two texts, value and valueGenerated, each capped at 20000 characters by both column
 * length and validation, and tags the link with a ContenidoServidor constant. Its many-to-one
 * field is the owning side of ContenidoRepositorio.contenidoLinks, so the association is written
 * to the database from here.
 */
package com.eltebex.repositorio.entities;

import com.alsalor.core.AuditableEntity;
import com.alsalor.core.EntityInfo;
import com.alsalor.core.Gender;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.validation.constraints.Size;

@Entity
@Table(name = "contenido_link", schema = "repo")
@EntityInfo(name = "Link", gender = Gender.MALE)
public class ContenidoLink extends AuditableEntity {

    @Column(name = "contenido_servidor")
    private ContenidoServidor contenidoServidor;
    @Column(name = "value", length = 20000)
    @Size(max = 20000, message = "El link no puede superar los 20000 caracteres")
    private String value;

    @Column(name = "value_generated", length = 20000)
    @Size(max = 20000, message = "El link no puede superar los 20000 caracteres")
    private String valueGenerated;

    @ManyToOne
    private ContenidoRepositorio contenidoRepositorio;

    public ContenidoLink() {
    }

    public ContenidoRepositorio getContenidoRepositorio() {
        return contenidoRepositorio;
    }

    public void setContenidoRepositorio(ContenidoRepositorio contenidoRepositorio) {
        this.contenidoRepositorio = contenidoRepositorio;
    }

    public ContenidoServidor getContenidoServidor() {
        return contenidoServidor;
    }

    public void setContenidoServidor(ContenidoServidor contenidoServidor) {
        this.contenidoServidor = contenidoServidor;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValueGenerated() {
        return valueGenerated;
    }

    public void setValueGenerated(String valueGenerated) {
        this.valueGenerated = valueGenerated;
    }

    public String myName() {
        return "";
    }

}
