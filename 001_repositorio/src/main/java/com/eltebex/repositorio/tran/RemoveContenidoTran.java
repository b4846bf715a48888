/*
 * Extends the logical-removal request with a repositorioId, which JAX-RS fills from the request's
 * query parameter of that name.
 */
package com.eltebex.repositorio.tran;

import com.alsalor.core.logicalremove.RemoveTran;

import javax.ws.rs.QueryParam;

public class RemoveContenidoTran extends RemoveTran {

    @QueryParam("repositorioId")
    private Long repositorioId;

    public Long getRepositorioId() {
        return repositorioId;
    }

    public void setRepositorioId(Long repositorioId) {
        this.repositorioId = repositorioId;
    }

}
