/*
 * Describes a named group of MIME types and writes the name and types onto a MimeTypeGroup in
 * build. Build edits the entity held by getMe() whatever the op. The static build(name) together
 * with add(mime) defines groups fluently in code, for example
 * build("images").add("image/png").add("image/jpeg").
 */
package com.eltebex.repositorio.tran;

import com.alsalor.core.GenericTran;
import com.alsalor.core.extras.Op;
import com.eltebex.repositorio.entities.MimeTypeGroup;

import java.util.HashSet;
import java.util.Set;

public class MimeTypeGroupTran extends GenericTran<MimeTypeGroup> {

    private String name;
    private Set<String> mimeTypes;

    public MimeTypeGroupTran() {
    }

    /**
     * Only this constructor creates the type set. The no-argument one leaves mimeTypes null.
     */
    public MimeTypeGroupTran(String name) {
        this.mimeTypes = new HashSet<>();
        this.name = name;
    }

    @Override
    public MimeTypeGroup build(Op op) {
        MimeTypeGroup res = getMe();
        res.setName(name);
        // Null becomes an empty set, so the entity never receives null types from this step.
        res.setMimeTypes(mimeTypes == null ? new HashSet<>() : mimeTypes);
        return res;
    }

    public Set<String> getMimeTypes() {
        return mimeTypes;
    }

    public void setMimeTypes(Set<String> mimeTypes) {
        this.mimeTypes = mimeTypes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static MimeTypeGroupTran build(String name) {
        return new MimeTypeGroupTran(name);
    }

    /**
     * Requires a non-null mimeTypes. After the no-argument constructor this throws
     * NullPointerException until setMimeTypes is called. Returns this so that calls can be
     * chained.
     */
    public MimeTypeGroupTran add(String mime) {
        mimeTypes.add(mime);
        return this;
    }

}
