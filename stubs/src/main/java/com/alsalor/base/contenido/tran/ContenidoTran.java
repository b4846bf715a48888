/*
 * Stand-in for the base framework: an uploaded file. It is set once ContenidoCont.save has stored
 * it.
 */
package com.alsalor.base.contenido.tran;

import com.alsalor.base.contenido.entities.Contenido;
import com.alsalor.core.GenericTran;
import com.alsalor.core.extras.Op;

public class ContenidoTran extends GenericTran<Contenido> {

    private String name;
    private String contentType;
    private Long size;
    private byte[] content;

    @Override
    public Contenido build(Op op) {
        Contenido contenido = getMe();
        contenido.setName(name);
        contenido.setContentType(contentType);
        contenido.setSize(size != null ? size : Long.valueOf(content.length));
        int dot = name == null ? -1 : name.lastIndexOf('.');
        contenido.setExtension(dot < 0 ? "" : name.substring(dot + 1));
        contenido.setSearch(name);
        return contenido;
    }

    public boolean isSet() {
        return getMe().getId() != null;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }
}
