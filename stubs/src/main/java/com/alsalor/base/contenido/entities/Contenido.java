/*
 * Stand-in for the base framework: a stored file's record; the bytes are kept by FileUtils under
 * the record's id.
 */
package com.alsalor.base.contenido.entities;

import com.alsalor.core.AuditableEntity;
import com.alsalor.core.EntityInfo;
import com.alsalor.core.Gender;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "contenido", schema = "base")
@EntityInfo(name = "Archivo", gender = Gender.MALE)
public class Contenido extends AuditableEntity {

    private String name;
    private Long size;
    @Column(name = "content_type")
    private String contentType;
    private String extension;
    @Column(name = "search_col")
    private String search;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }
}
