/*
 * Supplies a computed Boolean telling whether the stored file of a ContenidoRepositorio exists,
 * looked up by its contenido id. Any exception, including one from a null contenido, yields false.
 */
package com.eltebex.repositorio.extras;

import com.alsalor.core.util.FileUtils;
import com.alsalor.jconf.JConfCustomValue;
import com.eltebex.repositorio.entities.ContenidoRepositorio;

public class FileCustExist implements JConfCustomValue<Boolean, ContenidoRepositorio> {

    @Override
    public Boolean getValue(ContenidoRepositorio fileClass, String classPropName) {
        try {
            return FileUtils.exist(fileClass.getContenido().getId());
        } catch (Exception ex) {
            return false;
        }
    }

    public Class getReturnClass() {
        return Boolean.class;
    }
}
