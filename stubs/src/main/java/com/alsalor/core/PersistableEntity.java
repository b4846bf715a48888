/*
 * Stand-in for the base framework: the root of every entity, with an id from the sequence base.id_seq. Two entities are
 * equal when they are of the same class and have the same id.
 */
package com.alsalor.core;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.SequenceGenerator;

@MappedSuperclass
public abstract class PersistableEntity implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "id_seq")
    @SequenceGenerator(name = "id_seq", sequenceName = "base.id_seq", allocationSize = 1)
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o != null && getClass() == o.getClass() && id != null && id.equals(((PersistableEntity) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getClass().getName());
    }
}
