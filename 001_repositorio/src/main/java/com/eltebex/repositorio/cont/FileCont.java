/*
 * Stateless EJB that writes uploaded bytes to a file keyed by a repository content id and builds a
 * thumbnail from that content's type. It also deletes the file for a given id.
 */
package com.eltebex.repositorio.cont;

import com.alsalor.core.GenericCont;
import com.alsalor.core.ex.Ex;
import com.alsalor.core.logicalremove.RemoveTran;
import com.alsalor.core.util.FileUtils;
import com.alsalor.methodname.MethodName;
import com.eltebex.repositorio.entities.ContenidoRepositorio;

import java.io.File;
import java.io.IOException;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import org.jcodec.api.JCodecException;

@Stateless
@LocalBean

public class FileCont extends GenericCont<File> {

    @EJB
    ContenidoRepositorioCont contenidoCont;

    ////////////////////////
    //ADD or REPLACE
    ////////////////////////
    @MethodName(name = "FILE_ADD")
    public File createOrReplace(byte[] bytes, Long id) throws IOException, JCodecException, Ex, Exception {

        // The content record is fetched before any file is written, because its content type
        // drives thumbnail generation below.
        ContenidoRepositorio contenidoRepositorio = contenidoCont.findEx(id);

        File entity = FileUtils.createOrReplace(bytes, id);

        //GENERAR THUMBNAIL
        FileUtils.generateThumbNail(entity, id, contenidoRepositorio.getContentType());

        return entity;

    }

    @MethodName(name = "FILE_REM")
    public void remove(RemoveTran removeTran) throws Exception {
        // Deletion only happens when a file exists for the id; otherwise an Ex is thrown, so
        // callers see a missing file as an error.
        if (FileUtils.exist(removeTran.getId())) {
            FileUtils.deleteFile(removeTran.getId());
        } else {
            throw new Ex("El archivo no existe.");
        }

    }

}
