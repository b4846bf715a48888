/*
 * Serves repository content at repositorio/contenido: listing, related items, folder contents,
 * search, file-backed create and update, removal and moving. Reads that check a permission use
 * CONTENIDO_REPOSITORIO_LIST before asking cont, while search calls cont.search directly. Create
 * and update accept multipart form data, so the uploaded file travels inside
 * ContenidoRepositorioTran. Their results, like removal, go through genSms. Moving is the one
 * method that returns a JAX-RS Response rather than a String.
 */
package com.eltebex.repositorio.serv;

import com.alsalor.core.GenericServ;
import com.alsalor.core.GetTran;
import com.alsalor.core.SearchDTO;
import com.alsalor.core.extras.Op;
import com.alsalor.core.extras.ResponseParser;
import com.alsalor.core.security.SecurityM;
import com.alsalor.jconf.JConfUtils;
import com.eltebex.repositorio.cont.ContenidoRepositorioCont;
import com.eltebex.repositorio.entities.ContenidoRepositorio;
import com.eltebex.repositorio.tran.ContenidoFilterTran;
import com.eltebex.repositorio.tran.ContenidoMoveTran;
import com.eltebex.repositorio.tran.ContenidoRepositorioTran;
import com.eltebex.repositorio.tran.RemoveContenidoTran;

import java.lang.reflect.InvocationTargetException;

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
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@RequestScoped
@LocalBean
@Path("repositorio/contenido")
public class ContenidoRepositorioServ extends GenericServ<ContenidoRepositorioCont> {

    @Override
    @GET
    public String get(@BeanParam GetTran tran) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException, Exception {
        SecurityM.testPermited("CONTENIDO_REPOSITORIO_LIST");
        return super.get(tran);
    }

    @GET
    @Path("relacionado")
    public String get(@BeanParam GetTran tran, @QueryParam("contenidoId") Long contenidoId, @QueryParam("tipo") String tipo) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException, Exception {
        SecurityM.testPermited("CONTENIDO_REPOSITORIO_LIST");
        return genList(cont.find(tran, contenidoId, tipo), tran.getJconf());
    }

    @POST
    @Produces({MediaType.APPLICATION_JSON})
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    public String add(ContenidoRepositorioTran tran) throws Exception {
        ContenidoRepositorio contenido = cont.create(tran);
        return genSms(contenido, Op.CREATE);
    }

    @PUT
    @Produces({MediaType.APPLICATION_JSON})
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    public String put(ContenidoRepositorioTran tran) throws Exception {
        ContenidoRepositorio contenido = cont.update(tran);
        return genSms(contenido, Op.UPDATE);
    }

    @DELETE
    @Produces(MediaType.APPLICATION_JSON)
    public String remove(@BeanParam RemoveContenidoTran removeTran) throws Exception {
        ContenidoRepositorio contenido = cont.remove(removeTran);
        return genSms(contenido, Op.DELETE);
    }

    @PUT
    @Path("move")
    @Produces(MediaType.APPLICATION_JSON)
    public Response move(ContenidoMoveTran tran) throws Exception {
        ContenidoRepositorio contenido = cont.move(tran);
        // The reply text wraps the moved entity's nombre in <b> tags, so a name such as Informe
        // appears bold inside the message.
        return ResponseParser.genOk("Se movió el contenido :<b>" + contenido.getNombre() + "</b> correctamente");
    }

    @GET
    @Path("/directorio")
    @Produces(MediaType.APPLICATION_JSON)
    public String getContenidos(@BeanParam ContenidoFilterTran tran) throws Exception {
        SecurityM.testPermited("CONTENIDO_REPOSITORIO_LIST");
        return JConfUtils.gen(cont.findContenidos(tran), tran.getJconf());

    }

    @GET
    @Path("search")
    public String search(@BeanParam SearchDTO search) throws Exception {
        return JConfUtils.gen(cont.search(search), search.getJconf());
    }

}
