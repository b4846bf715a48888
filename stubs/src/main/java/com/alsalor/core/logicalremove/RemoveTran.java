/*
 * Stand-in for the base framework: the id of the entity to remove, as a query parameter.
 */
package com.alsalor.core.logicalremove;

import javax.ws.rs.QueryParam;

public class RemoveTran {

    @QueryParam("id")
    private Long id;

    public Long getId() {
        return id;
    }
}
