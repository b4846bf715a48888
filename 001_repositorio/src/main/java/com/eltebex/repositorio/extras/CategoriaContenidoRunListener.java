/*
 * Blocks the add step for a CategoriaContenido unless the session carries a user id. Only
 * SessionManager.getUserId() is consulted, not the object.
 */
package com.eltebex.repositorio.extras;

import com.alsalor.core.session.SessionManager;
import com.alsalor.jconf.listeners.ClassRunListener;
import com.eltebex.repositorio.entities.CategoriaContenido;

public class CategoriaContenidoRunListener implements ClassRunListener<CategoriaContenido> {

    @Override
    public boolean beaforAddObj(CategoriaContenido obj) {
        Long userId = SessionManager.getUserId();
        if(userId==null) return false;
        return true;
    }

}
