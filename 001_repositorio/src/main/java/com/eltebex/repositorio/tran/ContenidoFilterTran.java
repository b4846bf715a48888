package com.eltebex.repositorio.tran;

import com.alsalor.core.pagination.PaginateTran;

import java.util.List;

import javax.ws.rs.QueryParam;

/**
 * Filters the contents of a directory: by name (filtro), state (estado: activo, eliminado or
 * todo), type (tipo: D for directories) and categories.
 */
public class ContenidoFilterTran extends PaginateTran {

    @QueryParam("directorioId")
    private Long directorioId;

    @QueryParam("filtro")
    private String filtro;

    @QueryParam("estado")
    private String estado;

    @QueryParam("tipo")
    private String tipo;

    @QueryParam("categoriaIds")
    private List<Long> categoriaIds;

    public Long getDirectorioId() {
        return directorioId;
    }

    public String getFiltro() {
        return filtro;
    }

    public void setFiltro(String filtro) {
        this.filtro = filtro;
    }

    public String getEstado() {
        return estado;
    }

    public String getTipo() {
        return tipo;
    }

    public List<Long> getCategoriaIds() {
        return categoriaIds;
    }

}
