/*
 * Computes, for a Repositorio, the CapacidadUser that links it to the session user, via
 * RepositorioCont.findCapacidadUser. With no session user the value is null.
 */
package com.eltebex.repositorio.extras;

import com.alsalor.base.security.entities.User;
import com.alsalor.core.CoreGlobal;
import com.alsalor.core.session.SessionManager;
import com.alsalor.jconf.JConfCustomValue;
import com.eltebex.repositorio.cont.RepositorioCont;
import com.eltebex.repositorio.entities.CapacidadUser;
import com.eltebex.repositorio.entities.Repositorio;

public class RepositorioCustCapacidadCurrent implements JConfCustomValue<CapacidadUser, Repositorio> {
    /**
     * Injected once per instance, when the field initializer runs.
     */
    RepositorioCont repositorioCont=CoreGlobal.injectEJB(RepositorioCont.class);
    @Override
    public CapacidadUser getValue(Repositorio repositorio, String classPropName) {
        User user=SessionManager.getUser();
        if(user==null) return null;
        return repositorioCont.findCapacidadUser(repositorio, user);
    }

    public Class getReturnClass() {
        return CapacidadUser.class;
    }

}
