/*
 * Folder subclass of ContenidoRepositorio. It reports isDirectorio as true and isEnabled as always
 * true, whatever its deletion fields hold. getRoot expects the top of every parent chain to be
 * this type.
 */
package com.eltebex.repositorio.entities;

import com.alsalor.core.EntityInfo;
import com.alsalor.core.Gender;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(schema = "repo")
@EntityInfo(name = "Directorio", gender = Gender.MALE)
public class Directorio extends ContenidoRepositorio {

    public Directorio() {
    }

    @Override
    public boolean isDirectorio() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

}
