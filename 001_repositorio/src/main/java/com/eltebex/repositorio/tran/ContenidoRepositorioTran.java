/*
 * Gathers the editable fields of a repository content item: name, description, category, tags,
 * directory and an attached content payload. Build writes them onto the ContenidoRepositorio held
 * by getMe() for every op, so that entity must exist before build runs, even on create. Build
 * reads the transient category, directory and content objects rather than the ids, so those must
 * be resolved and set first. The stored search text is derived from the attached content's search
 * value through SearchUtil.toStore.
 */
package com.eltebex.repositorio.tran;

import com.alsalor.base.contenido.tran.ContenidoTran;
import com.alsalor.base.contenido.tran.GenericContenidoTran;
import com.alsalor.core.extras.Op;
import com.alsalor.core.util.SearchUtil;
import com.eltebex.repositorio.entities.CategoriaContenido;
import com.eltebex.repositorio.entities.ContenidoRepositorio;
import com.eltebex.repositorio.entities.Directorio;
import com.eltebex.repositorio.entities.Repositorio;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ContenidoRepositorioTran<T extends ContenidoRepositorio> extends GenericContenidoTran<ContenidoRepositorio> {

    private Long categoriaId;
    private Long directorioId;
    private Long repositorioId;
    private String nombre;
    private String descripcion;
    private Set<String> tags;
    private List<ContenidoLinkTran> contenidoLinks;
    private transient CategoriaContenido categoria;
    private transient Directorio directorio;
    private transient Repositorio repositorio;
    private transient ContenidoTran contenido;

    @Override
    public ContenidoRepositorio build(Op op) throws IllegalArgumentException, IllegalAccessException {
        ContenidoRepositorio retorno = getMe();
        // The entity's id is taken from this carrier and overwrites whatever getMe() held.
        retorno.setId(getId());
        if (Op.CREATE.equals(op)) {
            // Only new items get an empty link list. On update the existing links stay, and
            // contenidoLinks from the input is not copied in this step.
            retorno.setContenidoLinks(new LinkedList<>());
        }
        retorno.setNombre(getNombre());
        retorno.setDescripcion(getDescripcion());
        retorno.setCategoria(getCategoria());
        // Null tags become an empty set, so this step never writes null tags.
        retorno.setTags(tags == null ? new HashSet<>() : tags);
        // The payload replaces the entity's content only when it is present and set. Otherwise the
        // entity keeps its previous content.
        if (contenido != null && contenido.isSet()) {
            retorno.setContenido(contenido.getMe());
        }
        // Unlike content, the directory is written unconditionally, so a null directorio clears
        // it.
        retorno.setDirectorio(directorio);
        // Search is recomputed from whichever content the entity now has, whether new or kept.
        // With no content, the previous search value is left untouched.
        if (retorno.getContenido() != null) {
            retorno.setSearch(SearchUtil.toStore(retorno.getContenido().getSearch()));
        }
        return retorno;
    }

    // Declared here so that the controller, which takes this class raw, gets the entity type.
    @Override
    public ContenidoRepositorio getMe() {
        return super.getMe();
    }

    public ContenidoTran getContenido() {
        return contenido;
    }

    public void setContenido(ContenidoTran contenido) {
        this.contenido = contenido;
    }

    public Long getRepositorioId() {
        return repositorioId;
    }

    public void setRepositorioId(Long repositorioId) {
        this.repositorioId = repositorioId;
    }

    public Repositorio getRepositorio() {
        return repositorio;
    }

    public void setRepositorio(Repositorio repositorio) {
        this.repositorio = repositorio;
    }

    public Long getDirectorioId() {
        return directorioId;
    }

    public void setDirectorioId(Long directorioId) {
        this.directorioId = directorioId;
    }

    public Directorio getDirectorio() {
        return directorio;
    }

    public void setDirectorio(Directorio directorio) {
        this.directorio = directorio;
    }

    public Set<String> getTags() {
        return tags;
    }

    public void setTags(Set<String> tags) {
        this.tags = tags;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public Long getCategoriaId() {
        return categoriaId;
    }

    public void setCategoriaId(Long categoriaId) {
        this.categoriaId = categoriaId;
    }

    public CategoriaContenido getCategoria() {
        return categoria;
    }

    public void setCategoria(CategoriaContenido categoria) {
        this.categoria = categoria;
    }

    public List<ContenidoLinkTran> getContenidoLinks() {
        return contenidoLinks;
    }

    public void setContenidoLinks(List<ContenidoLinkTran> contenidoLinks) {
        this.contenidoLinks = contenidoLinks;
    }

}
