/*
 * Embeddable storage quota made of three Long byte counts: an individual allowance, a total
 * allowance and the space already used. It has no table of its own. Repositorio embeds it twice
 * under overridden column names, and CapacidadUser embeds it once, so its fields become columns of
 * the owning row. The ToByte methods return the stored values unchanged, and espacioDisponible is
 * derived from two of them.
 */
package com.eltebex.repositorio.entities;

import com.alsalor.core.EntityInfo;
import com.alsalor.core.Gender;
import com.alsalor.jconf.annot.JConfEntity;
import com.alsalor.jconf.annot.JConfMethod;
import com.eltebex.repositorio.extras.CapacidadRunListener;

import java.io.Serializable;

import javax.persistence.Embeddable;

@Embeddable
@EntityInfo(name = "Capacidad", gender = Gender.FEMALE)
@JConfEntity(beaforAddRun = CapacidadRunListener.class)
public class Capacidad implements Serializable {
    /**
     * Capacidad asignada individualmente
     */
    private Long capacidadIndividual;

    /**
     * capacidad total que tine asignaza
     */
    private Long capacidadTotal;

    /**
     * Espacio de almacenamiento utilizado
     */
    private Long espacioUtilizado;

    public Capacidad() {
    }

    public Capacidad(Long capacidadIndividual, Long capacidadTotal) {
        this.capacidadIndividual = capacidadIndividual;
        this.capacidadTotal = capacidadTotal;
    }

    /**
     * Available space is capacidadTotal minus espacioUtilizado, so 1000 and 250 give 750. Both
     * values are unboxed, so a null in either throws NullPointerException. The two-argument
     * constructor leaves espacioUtilizado null. If usage exceeds the total, the result is
     * negative.
     */
    @JConfMethod(name = "espacioDisponible", visible = JConfMethod.Visible.TRUE)
    public Long getEspacioDisponibleToByte() {
        return capacidadTotal - espacioUtilizado;
    }

    @JConfMethod(name = "capacidadTotalToByte", visible = JConfMethod.Visible.TRUE)
    public Long capacidadTotalToByte() {
        return capacidadTotal;
    }

    public Long capacidadIndividualToByte() {
        return capacidadIndividual;
    }

    public Long espacioUtilizadoToByte() {
        return espacioUtilizado;
    }

    public Long getCapacidadIndividual() {
        return capacidadIndividual;
    }

    public void setCapacidadIndividual(Long capacidadIndividual) {
        this.capacidadIndividual = capacidadIndividual;
    }

    public Long getCapacidadTotal() {
        return capacidadTotal;
    }

    public void setCapacidadTotal(Long capacidadTotal) {
        this.capacidadTotal = capacidadTotal;
    }

    public Long getEspacioUtilizado() {
        return espacioUtilizado;
    }

    public void setEspacioUtilizado(Long espacioUtilizado) {
        this.espacioUtilizado = espacioUtilizado;
    }
}
