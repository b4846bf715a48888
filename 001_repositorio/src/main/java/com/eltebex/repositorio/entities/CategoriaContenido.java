/*
 * Sortable, audited JPA entity for a content category. It has a required name of at most 100
 * characters and a set of tags stored as one comma-separated column through SetStrComaConverter.
 * The named queries count and fetch categories by exact name match. ContenidoRepositorio refers to
 * a category through its categoria field, and the JConf beaforAddRun hook is bound to
 * CategoriaContenidoRunListener.
 */
package com.eltebex.repositorio.entities;

import com.alsalor.core.AuditableEntitySortable;
import com.alsalor.core.EntityInfo;
import com.alsalor.core.Gender;
import com.alsalor.core.converters.SetStrComaConverter;
import com.alsalor.jconf.annot.JConfEntity;
import com.eltebex.repositorio.extras.CategoriaContenidoRunListener;

import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

@Entity
@Table(name = "categoria_contenido", schema = "repo")
@NamedQueries({@NamedQuery(name = "CategoriaContenido.count.nombre", query = "Select count(e) FROM CategoriaContenido as e WHERE e.nombre=:nombre"), @NamedQuery(name = "CategoriaContenido.find.nombre", query = "Select c FROM CategoriaContenido as c WHERE c.nombre=:nombre")})
@EntityInfo(name = "Categoría", gender = Gender.FEMALE)
@JConfEntity(beaforAddRun = CategoriaContenidoRunListener.class)
public class CategoriaContenido extends AuditableEntitySortable {

    @NotNull(message = "Por favor ingresa el nombre de la <b>Categoría de contenido</b>")
    @Size(max = 100, message = "El nombre puede tener un máximo de <b>100</b> letras")
    private String nombre;

    // Bean Validation applies @Size to a Set as an element count. The column length is what limits
    // the comma-joined stored text to 1500 characters, so a set that passes validation can still
    // produce text longer than the column.
    @Convert(converter = SetStrComaConverter.class)
    @Column(name = "tags", length = 1500)
    @Size(max = 1500, message = "El grupo puede tener como maximo 1500 caracteres en la lista de mimetypes")
    private Set<String> tags;

    public CategoriaContenido() {
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public Set<String> getTags() {
        return tags;
    }

    public void setTags(Set<String> tags) {
        this.tags = tags;
    }

    // Returns nombre directly, so an unnamed category prints as null, the same value myName gives.
    @Override
    public String toString() {
        return nombre;
    }

    public String myName() {
        return nombre;
    }
}
