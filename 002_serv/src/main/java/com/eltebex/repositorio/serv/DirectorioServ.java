/*
 * Maps folder operations to repositorio/directorio. GET checks DIRECTORIO_LIST and uses
 * GenericServ.get. Create, update and remove go through the injected directorioCont instead of the
 * inherited cont, and each returns a genSms reply tagged with its operation.
 */
package com.eltebex.repositorio.serv;

import com.alsalor.core.GenericServ;
import com.alsalor.core.GetTran;
import com.alsalor.core.extras.Op;
import com.alsalor.core.security.SecurityM;
import com.eltebex.repositorio.cont.DirectorioCont;
import com.eltebex.repositorio.entities.Directorio;
import com.eltebex.repositorio.tran.DirectorioTran;
import com.eltebex.repositorio.tran.RemoveContenidoTran;

import java.lang.reflect.InvocationTargetException;

import javax.ejb.EJB;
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

@RequestScoped
@LocalBean
@Path("repositorio/directorio")
public class DirectorioServ extends GenericServ<DirectorioCont> {

    /**
     * Injected by the EJB container. All three write endpoints call this field, so replacing it
     * changes the writes but not GET, which goes through GenericServ.
     */
    @EJB
    DirectorioCont directorioCont;

    @Override
    @GET
    public String get(@BeanParam GetTran tran) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException, Exception {
        SecurityM.testPermited("DIRECTORIO_LIST");
        return super.get(tran);
    }

    @POST
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public String create(DirectorioTran directorioTran) throws Exception {
        // The JSON body is deserialized into directorioTran before this call, and the created
        // Directorio is passed to genSms with Op.CREATE.
        Directorio directorio = directorioCont.create(directorioTran);
        return genSms(directorio, Op.CREATE);
    }

    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public String update(DirectorioTran directorioTran) throws Exception {
        Directorio directorio = directorioCont.update(directorioTran);
        return genSms(directorio, Op.UPDATE);
    }

    @DELETE
    @Produces(MediaType.APPLICATION_JSON)
    public String remove(@BeanParam RemoveContenidoTran removeTran) throws Exception {
        Directorio directorio = directorioCont.remove(removeTran);
        return genSms(directorio, Op.DELETE);
    }

}
