/*
 * Unit tests of CapacidadCont, built directly: generateDefaultCapacidad replaces missing or -1
 * quotas with defaults and keeps the space used, and validate demands both quotas and an
 * individual quota not above the total, checking the used space against the total on UPDATE.
 */
package com.eltebex.repositorio.cont;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.alsalor.core.ex.Ex;
import com.alsalor.core.extras.Op;
import com.eltebex.repositorio.entities.Capacidad;

import org.junit.jupiter.api.Test;

/**
 * The quota rules: defaults for what is not given (-1 too), and the checks of a quota.
 */
class CapacidadContTest {

    private final CapacidadCont cont = new CapacidadCont();

    private static Capacidad capacidad(Long individual, Long total, Long utilizado) {
        Capacidad capacidad = new Capacidad(individual, total);
        capacidad.setEspacioUtilizado(utilizado);
        return capacidad;
    }

    @Test
    void defaultsFillOnlyWhatIsMissing() throws Exception {
        // -1 on the individual quota counts as missing just as null does on the total, while the 5
        // bytes used must survive untouched.
        Capacidad capacidad = capacidad(-1L, null, 5L);
        cont.generateDefaultCapacidad(capacidad);
        // The defaults are the values bytes prints as 100.00 MB and 15.00 GB.
        assertEquals(104857600L, capacidad.getCapacidadIndividual());
        assertEquals(16106127360L, capacidad.getCapacidadTotal());
        assertEquals(5L, capacidad.getEspacioUtilizado());
    }

    @Test
    void validateQuotas() {
        assertEquals("Ingrese la capacidad individual.",
                assertThrows(Ex.class, () -> cont.validate(capacidad(null, 10L, 0L), Op.CREATE)).getMessage());
        assertEquals("Ingrese la capacidad total.",
                assertThrows(Ex.class, () -> cont.validate(capacidad(10L, null, 0L), Op.CREATE)).getMessage());
        assertEquals("La capacidad individual no puede ser mayor a la capacidad total.",
                assertThrows(Ex.class, () -> cont.validate(capacidad(11L, 10L, 0L), Op.CREATE)).getMessage());
        // Equal quotas pass: only a strictly larger individual quota is refused.
        assertDoesNotThrow(() -> cont.validate(capacidad(10L, 10L, 0L), Op.CREATE));

        // the space used is checked against the total only on an update
        assertDoesNotThrow(() -> cont.validate(capacidad(5L, 10L, 11L), Op.CREATE));
        assertEquals("El espacio utilizado por el usuario es superior a la capacidad total asignada.",
                assertThrows(Ex.class, () -> cont.validate(capacidad(5L, 10L, 11L), Op.UPDATE)).getMessage());
    }
}
