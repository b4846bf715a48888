/*
 * Stand-in for the base framework: the ids of entities in the order they must take.
 */
package com.alsalor.core;

import java.util.List;

public class SortableTran {

    private List<Long> ids;

    public List<Long> getIds() {
        return ids;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }
}
