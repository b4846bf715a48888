/*
 * Pairs a ContenidoServidor with a free string value to describe one link of a content item.
 * ContenidoRepositorioTran keeps a list of these. This class defines only accessors and no build
 * override of its own.
 */
package com.eltebex.repositorio.tran;

import com.alsalor.core.GenericTran;
import com.eltebex.repositorio.entities.ContenidoLink;
import com.eltebex.repositorio.entities.ContenidoServidor;

public class ContenidoLinkTran extends GenericTran<ContenidoLink> {

    private ContenidoServidor contenidoServidor;

    private String value;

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

}
