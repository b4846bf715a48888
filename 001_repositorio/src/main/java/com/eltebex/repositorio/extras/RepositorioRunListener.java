/*
 * Lets every Repositorio add proceed: beaforAddObj returns true without looking at the object or
 * the session.
 */
package com.eltebex.repositorio.extras;

import com.alsalor.jconf.listeners.ClassRunListener;
import com.eltebex.repositorio.entities.Repositorio;

public class RepositorioRunListener implements ClassRunListener<Repositorio> {

    @Override
    public boolean beaforAddObj(Repositorio obj) {
        return true;
    }

}
