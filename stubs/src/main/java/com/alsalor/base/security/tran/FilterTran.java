/*
 * Stand-in for the base framework: a listing filtered by a text (query parameter texto).
 */
package com.alsalor.base.security.tran;

import com.alsalor.core.GetTran;

import javax.ws.rs.QueryParam;

public class FilterTran extends GetTran {

    @QueryParam("texto")
    private String texto;

    public String getTexto() {
        return texto;
    }
}
