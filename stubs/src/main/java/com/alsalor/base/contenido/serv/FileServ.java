/*
 * Stand-in for the base framework's file service: answers a stored file, or its thumbnail, by the
 * id of its Contenido record, from the files that FileUtils keeps.
 */
package com.alsalor.base.contenido.serv;

import com.alsalor.base.contenido.cont.ContenidoCont;
import com.alsalor.base.contenido.entities.Contenido;
import com.alsalor.core.CoreGlobal;
import com.alsalor.core.util.FileUtils;

import java.io.File;

import javax.enterprise.context.RequestScoped;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

@RequestScoped
@Path("file")
public class FileServ {

    @GET
    public Response get(@QueryParam("id") Long id) {
        Contenido contenido = CoreGlobal.injectEJB(ContenidoCont.class).find(id);
        return answer(FileUtils.file(id, ""), contenido == null ? null : contenido.getContentType());
    }

    @GET
    @Path("thumbnail")
    public Response thumbnail(@QueryParam("id") Long id) {
        return answer(FileUtils.file(id, "_thumbnail.png"), "image/png");
    }

    private Response answer(File file, String contentType) {
        if (!file.exists()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        return Response.ok(file, contentType).build();
    }
}
