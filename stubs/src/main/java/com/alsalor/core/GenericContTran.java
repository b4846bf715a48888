/*
 * Stand-in for the base framework: a controller whose create and update take a transfer object R.
 */
package com.alsalor.core;

import com.alsalor.core.logicalremove.RemoveTran;

public abstract class GenericContTran<T, R> extends GenericCont<T> {

    public GenericContTran() {
    }

    public GenericContTran(Class<T> entityClass, String noIdMessage, String notFoundMessage) {
        super(entityClass, noIdMessage, notFoundMessage);
    }

    public abstract T create(R tran) throws Exception;

    public abstract T update(R tran) throws Exception;

    public abstract T remove(RemoveTran tran) throws Exception;
}
