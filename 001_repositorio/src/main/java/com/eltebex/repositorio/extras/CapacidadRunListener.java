/*
 * Vetoes adding a Capacidad when the session has no user id: beaforAddObj returns false in that
 * case and true otherwise.
 */
package com.eltebex.repositorio.extras;

import com.alsalor.core.session.SessionManager;
import com.alsalor.jconf.listeners.ClassRunListener;
import com.eltebex.repositorio.entities.Capacidad;

public class CapacidadRunListener implements ClassRunListener<Capacidad> {

    @Override
    public boolean beaforAddObj(Capacidad obj) {
        Long userId = SessionManager.getUserId();
        if(userId==null) return false;
        return true;
    }

}
