/*
 * Carries the fields of a directory and turns them into a Directorio entity in build. On create a
 * new Directorio is made; otherwise the one held by getMe() is edited. In both cases the result is
 * stored back with setMe. Build reads the transient categoria and directorio objects rather than
 * the ids, so those must be resolved and set before calling it.
 */
package com.eltebex.repositorio.tran;

import com.alsalor.core.GenericTran;
import com.alsalor.core.extras.Op;
import com.eltebex.repositorio.entities.CategoriaContenido;
import com.eltebex.repositorio.entities.Directorio;
import com.eltebex.repositorio.entities.Repositorio;

import java.util.HashSet;
import java.util.Set;

public class DirectorioTran extends GenericTran<Directorio> {

    private String nombre;
    private String descripcion;
    private Long categoriaId;
    private Long directorioId;
    private Long repositorioId;
    private Set<String> tags;
    private transient CategoriaContenido categoria;
    /**
     * Build links the new or edited entity to this directory through setDirectorio.
     */
    private transient Directorio directorio;
    private transient Repositorio repositorio;

    @Override
    public Directorio build(Op op) {
        Directorio retorno;
        if (Op.CREATE.equals(op)) {
            retorno = new Directorio();

        } else {
            // On update, getMe() must already hold the Directorio being edited.
            retorno = getMe();
        }
        retorno.setNombre(getNombre());
        retorno.setDescripcion(getDescripcion());

        // The category is written even when null, so an update without a resolved category clears
        // it.
        retorno.setCategoria(getCategoria());
        // Null tags become an empty set instead of being written as null.
        retorno.setTags(getTags() == null ? new HashSet<>() : getTags());
        // Like the category, this is written unconditionally, so null clears the link.
        retorno.setDirectorio(directorio);
        // Stores the result so that later getMe() calls return the built entity.
        setMe(retorno);
        return retorno;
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

    public Long getCategoriaId() {
        return categoriaId;
    }

    public void setCategoriaId(Long categoriaId) {
        this.categoriaId = categoriaId;
    }

    public Long getDirectorioId() {
        return directorioId;
    }

    public void setDirectorioId(Long directorioId) {
        this.directorioId = directorioId;
    }

    public Long getRepositorioId() {
        return repositorioId;
    }

    public void setRepositorioId(Long repositorioId) {
        this.repositorioId = repositorioId;
    }

    public Set<String> getTags() {
        return tags;
    }

    public void setTags(Set<String> tags) {
        this.tags = tags;
    }

    public CategoriaContenido getCategoria() {
        return categoria;
    }

    public void setCategoria(CategoriaContenido categoria) {
        this.categoria = categoria;
    }

    public Directorio getDirectorio() {
        return directorio;
    }

    public void setDirectorio(Directorio directorio) {
        this.directorio = directorio;
    }

    public Repositorio getRepositorio() {
        return repositorio;
    }

    public void setRepositorio(Repositorio repositorio) {
        this.repositorio = repositorio;
    }

}
