/*
 * Stand-in for the base framework: paging and JSON view (jconf) query parameters. A request is
 * paginated when it names a page (counted from 0); size defaults to 20.
 */
package com.alsalor.core.pagination;

import javax.ws.rs.QueryParam;

public class PaginateTran {

    @QueryParam("page")
    private Integer page;

    @QueryParam("size")
    private Integer size;

    @QueryParam("jconf")
    private String jconf;

    public boolean isPaginated() {
        return page != null;
    }

    public Integer getPage() {
        return page;
    }

    public Integer getSize() {
        return size == null || size < 1 ? 20 : size;
    }

    public String getJconf() {
        return jconf;
    }
}
