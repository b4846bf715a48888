/*
 * Exposes the capacidad records as JAX-RS endpoints under repositorio/capacidad, with one
 * container-created instance per request. Reads first call SecurityM.testPermited with the
 * CAPACIDAD_USER_LIST name. They then either defer to GenericServ.get or ask cont for the rows
 * tied to one repository and render them with JConfUtils.gen. Writes pass the JSON body or the
 * removal parameters to cont and wrap the returned entity with genSms and the matching Op value.
 */
package com.eltebex.repositorio.serv;

import com.alsalor.base.security.tran.FilterTran;
import com.alsalor.core.GenericServ;
import com.alsalor.core.GetTran;
import com.alsalor.core.extras.Op;
import com.alsalor.core.logicalremove.RemoveTran;
import com.alsalor.core.security.SecurityM;
import com.alsalor.jconf.JConfUtils;
import com.eltebex.repositorio.cont.CapacidadUserCont;
import com.eltebex.repositorio.entities.CapacidadUser;
import com.eltebex.repositorio.tran.CapacidadUserTran;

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

@RequestScoped
@LocalBean
@Path("repositorio/capacidad")
public class CapacidadUserServ extends GenericServ<CapacidadUserCont> {

    @Override
    @GET
    public String get(@BeanParam GetTran tran) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException, Exception {
        SecurityM.testPermited("CAPACIDAD_USER_LIST");
        return super.get(tran);
    }

    @GET
    @Path("repositorio")
    public String getByRepositorio(@BeanParam FilterTran tran, @QueryParam("repositorioId") Long repositorioId) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException, Exception {
        SecurityM.testPermited("CAPACIDAD_USER_LIST");
        return JConfUtils.gen(cont.findCapacidadUserByRepository(tran, repositorioId), tran.getJconf());
    }

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public String create(CapacidadUserTran dt) throws Exception {
        // No permission name is checked in this method; JAX-RS has already deserialized the JSON
        // body into dt before the call.
        CapacidadUser capacidad = cont.create(dt);
        return genSms(capacidad, Op.CREATE);
    }

    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public String update(CapacidadUserTran dt) throws Exception {
        CapacidadUser capacidad = cont.update(dt);
        return genSms(capacidad, Op.UPDATE);
    }

    @DELETE
    @Produces(MediaType.APPLICATION_JSON)
    public String remove(@BeanParam RemoveTran removeTran) throws Exception {
        CapacidadUser capacidad = cont.remove(removeTran);
        return genSms(capacidad, Op.DELETE);
    }
}
