/*
 * Stand-in for the base framework: a text search (query parameter q) with paging.
 */
package com.alsalor.core;

import com.alsalor.core.pagination.PaginateTran;

import javax.ws.rs.QueryParam;

public class SearchDTO extends PaginateTran {

    @QueryParam("q")
    private String q;

    public String getQ() {
        return q;
    }
}
