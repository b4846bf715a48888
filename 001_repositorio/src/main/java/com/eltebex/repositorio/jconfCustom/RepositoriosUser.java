/*
 * Computes the repositories to list, driven by the session user. A root session user gets every
 * repository from RepositorioCont.findAll. Anyone else gets what
 * CapacidadUserCont.findRepositorios returns for the session user id.
 */
package com.eltebex.repositorio.jconfCustom;

import com.alsalor.base.security.entities.User;
import com.alsalor.core.CoreGlobal;
import com.alsalor.core.session.SessionManager;
import com.alsalor.jconf.JConfCustomValue;
import com.eltebex.repositorio.InitRepositorio;
import com.eltebex.repositorio.cont.CapacidadUserCont;
import com.eltebex.repositorio.cont.RepositorioCont;
import com.eltebex.repositorio.entities.Repositorio;

import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RepositoriosUser implements JConfCustomValue<List<Repositorio>, User> {
    
    @Override
    public List<Repositorio> getValue(User usuario, String classPropName) {
        RepositorioCont repositorioCont=CoreGlobal.injectEJB(RepositorioCont.class);
        CapacidadUserCont capacidadUserCont=CoreGlobal.injectEJB(CapacidadUserCont.class);
        List<Repositorio> repositorios = new LinkedList<>();
        // On failure the exception is logged and the list is returned with whatever was added
        // before it, so the caller never gets null.
        try {
            if(SessionManager.getUser()!=null&&((User)SessionManager.getUser()).isRoot()){
                repositorios.addAll(repositorioCont.findAll());
            }else{
                repositorios.addAll(capacidadUserCont.findRepositorios(SessionManager.getUserId()));
            }
        } catch (Exception ex) {
            Logger.getLogger(InitRepositorio.class.getName()).log(Level.SEVERE, null, ex);
        }
        return repositorios;
    }

    public Class getReturnClass() {
        // Reports the raw List type, since the element type is erased at runtime.
        return List.class;
    }
}
