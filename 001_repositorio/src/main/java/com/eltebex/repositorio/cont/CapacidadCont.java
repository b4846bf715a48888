/*
 * Fills in and checks the size limits of a Capacidad: generateDefaultCapacidad sets any limit that
 * is missing, where null or -1 counts as missing, and validate rejects a missing limit, an
 * individual limit above the total, and, on update only, used space above the total.
 */
package com.eltebex.repositorio.cont;

import com.alsalor.core.GenericCont;
import com.alsalor.core.ex.Ex;
import com.alsalor.core.extras.Op;
import com.eltebex.repositorio.entities.Capacidad;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;

@Stateless
@LocalBean
public class CapacidadCont extends GenericCont {

    public void generateDefaultCapacidad(Capacidad capacidad) throws Exception {

        // 100 MB
        if (isEmpty(capacidad.getCapacidadIndividual())) {
            capacidad.setCapacidadIndividual(104857600L);
        }
        // 15 GB
        if (isEmpty(capacidad.getCapacidadTotal())) {
            capacidad.setCapacidadTotal(16106127360L);
        }
        if (isEmpty(capacidad.getEspacioUtilizado())) {
            capacidad.setEspacioUtilizado(0L);
        }
    }

    public void validate(Capacidad capacidad, Op op) throws Exception {

        emptyExc(capacidad.getCapacidadIndividual(), "Ingrese la capacidad individual.");
        emptyExc(capacidad.getCapacidadTotal(), "Ingrese la capacidad total.");

        if (capacidad.getCapacidadIndividual() > capacidad.getCapacidadTotal()) {
            throw new Ex("La capacidad individual no puede ser mayor a la capacidad total.");
        }

        // Used space is compared with the total only on UPDATE, and both sides go through the
        // byte-conversion methods rather than the raw fields checked above.
        if (Op.UPDATE.equals(op) && capacidad.espacioUtilizadoToByte() > capacidad.capacidadTotalToByte()) {
            throw new Ex("El espacio utilizado por el usuario es superior a la capacidad total asignada.");
        }
    }

    /**
     * A -1 counts as unset just like null, so generateDefaultCapacidad replaces it with the
     * default.
     */
    private boolean isEmpty(Long value) {
        return value == null || value == -1L;
    }
}
