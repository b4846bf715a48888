/*
 * Handles text content at repositorio/texto, stored through ContenidoRepositorioCont in the same
 * way as uploaded files. Before create or update it derives file metadata from the submitted text.
 * The file name becomes nombre plus .html, the size becomes the length of the content array, and
 * the link list is reset to an empty one. GET checks TEXTO_LIST, and removal reuses
 * RemoveContenidoTran.
 */
package com.eltebex.repositorio.serv;

import com.alsalor.core.GenericServ;
import com.alsalor.core.GetTran;
import com.alsalor.core.extras.Op;
import com.alsalor.core.security.SecurityM;
import com.eltebex.repositorio.cont.ContenidoRepositorioCont;
import com.eltebex.repositorio.entities.ContenidoRepositorio;
import com.eltebex.repositorio.tran.RemoveContenidoTran;
import com.eltebex.repositorio.tran.TextoTran;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;

import javax.ejb.LocalBean;
import javax.enterprise.context.RequestScoped;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.apache.commons.fileupload.FileUploadException;

@RequestScoped
@LocalBean
@Path("repositorio/texto")
public class TextoServ extends GenericServ<ContenidoRepositorioCont> {
    @Override
    @GET
    public String get(@BeanParam GetTran tran) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException, Exception {
        SecurityM.testPermited("TEXTO_LIST");
        return super.get(tran);
    }

    @POST
    @Consumes({MediaType.MULTIPART_FORM_DATA})
    @Produces(MediaType.APPLICATION_JSON)
    public String add(TextoTran tran) throws FileUploadException, IOException, Exception {
        // For nombre Acta and a 2048-element content array, the file is named Acta.html with size
        // 2048. A null nombre or contenido stops here with a NullPointerException before cont is
        // reached.
        tran.getContenido().setName(tran.getNombre().concat(".html"));
        tran.getContenido().setSize((long) tran.getContenido().getContent().length);
        // A fresh empty LinkedList replaces any links the request supplied, so cont receives no
        // links from this request.
        tran.setContenidoLinks(new LinkedList<>());
        ContenidoRepositorio contenido = cont.create(tran);
        return genSms(contenido, Op.CREATE);

    }

    @PUT
    @Consumes({MediaType.MULTIPART_FORM_DATA})
    @Produces(MediaType.APPLICATION_JSON)
    public String put(TextoTran tran) throws FileUploadException, IOException, Exception {
        tran.getContenido().setName(tran.getNombre().concat(".html"));
        tran.getContenido().setSize((long) tran.getContenido().getContent().length);
        // Repeats the preparation from add, so update hands cont the same derived name, size and
        // empty link list.
        tran.setContenidoLinks(new LinkedList<>());
        ContenidoRepositorio contenido = cont.update(tran);
        return genSms(contenido, Op.UPDATE);
    }

    @DELETE
    @Produces(MediaType.APPLICATION_JSON)
    public String remove(@BeanParam RemoveContenidoTran removeTran) throws Exception {
        ContenidoRepositorio contenido = cont.remove(removeTran);
        return genSms(contenido, Op.DELETE);
    }
}
