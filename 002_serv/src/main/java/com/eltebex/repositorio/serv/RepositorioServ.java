/*
 * Serves the repositories themselves at the root path repositorio, which the other endpoint
 * classes extend with their own segments. There are two list reads: the plain list after
 * REPOSITORIO_LIST, and the me sub-path after REPOSITORIO_ME_LIST. Create, update and remove
 * delegate to cont and answer through genSms.
 */
package com.eltebex.repositorio.serv;

import com.alsalor.core.GenericServ;
import com.alsalor.core.GetTran;
import com.alsalor.core.extras.Op;
import com.alsalor.core.logicalremove.RemoveTran;
import com.alsalor.core.security.SecurityM;
import com.eltebex.repositorio.cont.RepositorioCont;
import com.eltebex.repositorio.entities.Repositorio;
import com.eltebex.repositorio.tran.RepositorioTran;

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
@Path("repositorio")
public class RepositorioServ extends GenericServ<RepositorioCont> {

   @Override
    @GET
    public String get(@BeanParam GetTran tran) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException, Exception {
        SecurityM.testPermited("REPOSITORIO_LIST");
        return super.get(tran);
    }

    @GET
    @Path("me")
    public String getMe(@BeanParam GetTran tran, @QueryParam("filter") String filter) throws Exception {
        SecurityM.testPermited("REPOSITORIO_ME_LIST");
        return genList(cont.findMe(tran,filter), tran.getJconf());
    }
    

    @POST
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public String create(RepositorioTran repositorioTran) throws Exception {
        Repositorio repositorio = cont.create(repositorioTran);
        return genSms(repositorio, Op.CREATE);
    }

    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public String update(RepositorioTran repositorioTran) throws Exception {
        Repositorio repositorio = cont.update(repositorioTran);
        return genSms(repositorio, Op.UPDATE);
    }

    @DELETE
    @Produces(MediaType.APPLICATION_JSON)
    public String remove(@BeanParam RemoveTran removeTran) throws Exception {
        Repositorio repositorio = cont.remove(removeTran);
        return genSms(repositorio, Op.DELETE);
    }

}
