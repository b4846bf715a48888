/*
 * Stand-in for the base framework: an audited entity with a position, set by GenericCont.sort.
 */
package com.alsalor.core;

import javax.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class AuditableEntitySortable extends AuditableEntity {

    private Integer orden;

    public Integer getOrden() {
        return orden;
    }

    public void setOrden(Integer orden) {
        this.orden = orden;
    }
}
