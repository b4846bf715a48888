/*
 * Carries a category's name and tags from a request into the entity: build fills the instance
 * getMe answers and turns absent tags into an empty set.
 */
package com.eltebex.repositorio.tran;

import com.alsalor.core.GenericTran;
import com.alsalor.core.extras.Op;
import com.eltebex.repositorio.entities.CategoriaContenido;

import java.util.HashSet;
import java.util.Set;

public class CategoriaContenidoTran extends GenericTran<CategoriaContenido> {

    private String nombre;
    private Set<String> tags;

    @Override
    public CategoriaContenido build(Op op) {
        // The op argument is not read, so create and update build the entity the same way.
        CategoriaContenido res = getMe();
        res.setNombre(nombre);
        res.setTags(tags == null ? new HashSet<>() : tags);
        return res;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setTags(Set<String> tags) {
        this.tags = tags;
    }

}
