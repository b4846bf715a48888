/*
 * Stand-in for the base framework: one page of results with the total count.
 */
package com.alsalor.core.pagination;

import java.util.List;

public class ResultPaginated {

    private final List<?> data;
    private final long total;
    private final int page;
    private final int size;

    public ResultPaginated(List<?> data, long total, int page, int size) {
        this.data = data;
        this.total = total;
        this.page = page;
        this.size = size;
    }

    public List<?> getData() {
        return data;
    }

    public long getTotal() {
        return total;
    }

    public int getPage() {
        return page;
    }

    public int getSize() {
        return size;
    }
}
