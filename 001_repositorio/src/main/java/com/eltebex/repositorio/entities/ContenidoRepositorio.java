/*
 * Audited, sortable JPA entity for an item in a repository's folder tree, with Directorio as the
 * subclass for folders. An item has a name, a description, tags, an optional category, an optional
 * Contenido, a parent directorio and a list of links. The parent pointers form the tree: getRoot
 * climbs them, while tipo and isDirectorio tell folders from other items. Size, content type and
 * extension are read from the attached Contenido, with defaults when there is none. The JConf
 * custom attributes exist, url and thumbnail are bound to FileCustExist and FileCustUrl.
 */
package com.eltebex.repositorio.entities;

import com.alsalor.base.contenido.entities.Contenido;
import com.alsalor.core.AuditableEntitySortable;
import com.alsalor.core.EntityInfo;
import com.alsalor.core.Gender;
import com.alsalor.core.converters.SetStrComaConverter;
import com.alsalor.jconf.annot.JConfCustomAttr;
import com.alsalor.jconf.annot.JConfCustomAttrs;
import com.alsalor.jconf.annot.JConfMethod;
import com.eltebex.repositorio.extras.FileCustExist;
import com.eltebex.repositorio.extras.FileCustUrl;

import java.util.List;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * ContenidoRepositorio.find.createdByUserId compares createdBy itself with the userId parameter,
 * so the bound value must match the type that AuditableEntitySortable declares for createdBy.
 */
@Entity
@Table(name = "contenido_repositorio", schema = "repo")
@NamedQueries({@NamedQuery(name = "Contenido.list.categoria", query = "Select c FROM ContenidoRepositorio as c WHERE c.categoria = :categoria"), @NamedQuery(name = "ContenidoRepositorio.find.directorio", query = "Select c FROM ContenidoRepositorio as c WHERE c.directorio = :directorio"), @NamedQuery(name = "ContenidoRepositorio.find.createdByUserId", query = "Select c FROM ContenidoRepositorio as c WHERE c.createdBy = :userId")})
@EntityInfo(name = "Contenido", gender = Gender.MALE)
@JConfCustomAttrs({@JConfCustomAttr(name = "exist", value = FileCustExist.class), @JConfCustomAttr(name = "url", value = FileCustUrl.class), @JConfCustomAttr(name = "thumbnail", value = FileCustUrl.class)})
public class ContenidoRepositorio extends AuditableEntitySortable {

    @NotNull(message = "Por favor ingresa el <b>nombre</b>")
    @Size(max = 100, message = "El nombre puede tener un máximo de <b>100</b> letras")
    private String nombre;

    @Column(length = 1500)
    @Size(max = 1500, message = "La descripción puede tener un máximo de <b>1500</b> letras")
    private String descripcion;

    // Bean Validation counts the Set's elements for @Size, while the 1500 column length limits the
    // comma-joined text.
    @Convert(converter = SetStrComaConverter.class)
    @Column(name = "tags", length = 1500)
    @Size(max = 1500, message = "El grupo puede tener como maximo 1500 caracteres en la lista de mimetypes")
    private Set<String> tags;

    @ManyToOne
    private CategoriaContenido categoria;

    // mappedBy makes ContenidoLink.contenidoRepositorio the owning side, so adding a link to this
    // list alone persists nothing.
    @OneToMany(mappedBy = "contenidoRepositorio")
    private List<ContenidoLink> contenidoLinks;

    @OneToOne
    private Contenido contenido;
    @ManyToOne
    private Directorio directorio;

    // Mapped to column search_col. Nothing in this class fills it; it holds whatever value a
    // caller sets.
    @Column(name = "search_col")
    private String search;

    public ContenidoRepositorio() {
    }

    // Tests the runtime class, returning "D" for a Directorio and "C" for anything else. It agrees
    // with the isDirectorio override.
    @JConfMethod(visible = JConfMethod.Visible.TRUE)
    public String tipo() {
        if (this instanceof Directorio) {
            return "D";
        }
        return "C";
    }

    // Recurses through parent directorio links until it reaches an item with no parent, then casts
    // that item to Directorio. For a file three levels deep, the calls go file, folder, folder,
    // root. A parentless item that is not a Directorio throws ClassCastException. A cycle in the
    // parent links recurses until the stack overflows.
    public Directorio getRoot() {
        if (getDirectorio() == null) {
            return (Directorio) this;
        }
        return getDirectorio().getRoot();
    }

    public Set<String> getTags() {
        return tags;
    }

    public void setTags(Set<String> tags) {
        this.tags = tags;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public CategoriaContenido getCategoria() {
        return categoria;
    }

    public void setCategoria(CategoriaContenido categoria) {
        this.categoria = categoria;
    }

    // Directorio overrides this to return true, so callers can detect folders without using
    // instanceof.
    public boolean isDirectorio() {
        return false;
    }

    // Enabled only while both deletedAt and deletedBy, inherited from the audited base class, are
    // null. Directorio overrides this to always return true.
    public boolean isEnabled() {
        return getDeletedAt() == null && this.getDeletedBy() == null;
    }

    public List<ContenidoLink> getContenidoLinks() {
        return contenidoLinks;
    }

    public void setContenidoLinks(List<ContenidoLink> contenidoLinks) {
        this.contenidoLinks = contenidoLinks;
    }

    public Contenido getContenido() {
        return contenido;
    }

    public void setContenido(Contenido contenido) {
        this.contenido = contenido;
    }

    public Directorio getDirectorio() {
        return directorio;
    }

    public void setDirectorio(Directorio directorio) {
        this.directorio = directorio;
    }

    // Returns 0 when no Contenido is attached, so an item without content counts as zero bytes.
    // The two getters below return an empty string in the same case.
    public Long getSize() {
        return getContenido() != null ? getContenido().getSize() : Long.valueOf(0L);
    }

    public String getContentType() {
        return getContenido() != null ? getContenido().getContentType() : "";
    }

    public String getExtension() {
        return getContenido() != null ? getContenido().getExtension() : "";
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public String myName() {
        return nombre;
    }

}
