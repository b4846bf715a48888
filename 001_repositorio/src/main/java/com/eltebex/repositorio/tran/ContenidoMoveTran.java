/*
 * Carries the destination for moving repository content: the ids of the target directory and
 * repository, plus slots for the Directorio and Repositorio objects. It defines only accessors and
 * no build override. Whatever performs the move reads these fields directly.
 */
package com.eltebex.repositorio.tran;

import com.alsalor.core.GenericTran;
import com.eltebex.repositorio.entities.ContenidoRepositorio;
import com.eltebex.repositorio.entities.Directorio;
import com.eltebex.repositorio.entities.Repositorio;

public class ContenidoMoveTran extends GenericTran<ContenidoRepositorio> {

    private Long directorioId;
    private Long repositorioId;
    /**
     * Nothing in this class derives these from the ids, so the caller must set them. Transient
     * keeps them out of Java serialization.
     */
    private transient Directorio directorio;
    private transient Repositorio repositorio;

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
