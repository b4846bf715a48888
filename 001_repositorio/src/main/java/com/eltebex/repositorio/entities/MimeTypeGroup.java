/*
 * Audited JPA entity that names a group of MIME types, stored as one comma-separated column
 * through SetStrComaConverter. Repositorio holds a set of these groups next to a Policy value. The
 * named queries count and fetch groups by name using LIKE.
 */
package com.eltebex.repositorio.entities;

import com.alsalor.core.AuditableEntity;
import com.alsalor.core.EntityInfo;
import com.alsalor.core.Gender;
import com.alsalor.core.converters.SetStrComaConverter;

import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.validation.constraints.Size;

@Entity
@Table(name = "mime_type_group", schema = "repo")
@NamedQueries({
        // Because of LIKE, % and _ in the bound name act as wildcards. Binding "image%" matches
        // every group whose name starts with "image", so an exact lookup needs a name without
        // those characters.
        @NamedQuery(name = "MimeTypeGroup.count.name", query = "Select count(m) FROM MimeTypeGroup as m WHERE m.name LIKE :name"),
        @NamedQuery(name = "MimeTypeGroup.find.name", query = "Select m FROM MimeTypeGroup as m WHERE m.name LIKE :name")
})
@EntityInfo(name = "Tipo", gender = Gender.MALE)
public class MimeTypeGroup extends AuditableEntity {

    private String name;

    // @Size counts the elements of the Set, while the column length limits the joined text to 2000
    // characters.
    @Convert(converter = SetStrComaConverter.class)
    @Column(name = "mime_types", length = 2000)
    @Size(max = 2000, message = "El grupo puede tener como maximo 2000 caracteres en la lista de mimetypes")
    private Set<String> mimeTypes;

    public MimeTypeGroup() {
    }

    public MimeTypeGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Set<String> getMimeTypes() {
        return mimeTypes;
    }

    public void setMimeTypes(Set<String> mimeTypes) {
        this.mimeTypes = mimeTypes;
    }

    public String myName() {
        return name;
    }

}
