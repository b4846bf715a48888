/*
 * Builds a text ContenidoRepositorio with its own build in place of the parent's. It edits the
 * entity held by getMe() and stores it back with setMe. It does not copy the id, add a link list
 * on create or recompute the search text the way the parent does.
 */
package com.eltebex.repositorio.tran;

import com.alsalor.core.extras.Op;
import com.eltebex.repositorio.entities.ContenidoRepositorio;

import java.util.HashSet;

public class TextoTran extends ContenidoRepositorioTran<ContenidoRepositorio> {

    private String cuerpo;

    @Override
    public ContenidoRepositorio build(Op op) throws IllegalArgumentException, IllegalAccessException {
        ContenidoRepositorio retorno = getMe();
        retorno.setNombre(getNombre());
        retorno.setDescripcion(getDescripcion());
        retorno.setCategoria(getCategoria());
        // A missing or unset payload writes null and clears the existing content. The parent build
        // instead keeps the old content in that case.
        retorno.setContenido(getContenido() == null || !getContenido().isSet() ? null : getContenido().getMe());
        // Null tags become an empty set, as in the parent.
        retorno.setTags(getTags() == null ? new HashSet<>() : getTags());
        retorno.setDirectorio(getDirectorio());
        setMe(retorno);
        return retorno;
    }

    public String getCuerpo() {
        return cuerpo;
    }

    public void setCuerpo(String cuerpo) {
        this.cuerpo = cuerpo;
    }

}
