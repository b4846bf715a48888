/*
 * Stand-in for the base framework: a GET by id, or a listing when no id is given.
 */
package com.alsalor.core;

import com.alsalor.core.pagination.PaginateTran;

import javax.ws.rs.QueryParam;

public class GetTran extends PaginateTran {

    @QueryParam("id")
    private Long id;

    public Long getId() {
        return id;
    }
}
