/*
 * Publishes the content categories at repositorio/categoria. GET checks the
 * CATEGORIA_CONTENIDO_LIST permission and then hands the bound GetTran to GenericServ.get. POST,
 * PUT and DELETE send their input to the inherited cont and turn the resulting entity into a reply
 * through genSms with Op.CREATE, Op.UPDATE or Op.DELETE.
 */
package com.eltebex.repositorio.serv;

import com.alsalor.core.GenericServ;
import com.alsalor.core.GetTran;
import com.alsalor.core.extras.Op;
import com.alsalor.core.logicalremove.RemoveTran;
import com.alsalor.core.security.SecurityM;
import com.eltebex.repositorio.cont.CategoriaContenidoCont;
import com.eltebex.repositorio.entities.CategoriaContenido;
import com.eltebex.repositorio.tran.CategoriaContenidoTran;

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
@Path("repositorio/categoria")
public class CategoriaContenidoServ extends GenericServ<CategoriaContenidoCont> {
    
    @EJB
    CategoriaContenidoCont cCont;

    @Override
    @GET
    public String get(@BeanParam GetTran tran) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException, Exception {
        // The permission check sits before super.get, so it runs before any read is made.
        SecurityM.testPermited("CATEGORIA_CONTENIDO_LIST");
        return super.get(tran);
    }

  

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public String create(CategoriaContenidoTran dt) throws Exception {
        CategoriaContenido categoria = cont.create(dt);
        return genSms(categoria, Op.CREATE);
    }

    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public String update(CategoriaContenidoTran dt) throws Exception {
        CategoriaContenido categoria = cont.update(dt);
        return genSms(categoria, Op.UPDATE);
    }

    @DELETE
    @Produces(MediaType.APPLICATION_JSON)
    public String remove(@BeanParam RemoveTran removeTran) throws Exception {
        // removeTran is filled by @BeanParam from the request parameters, since this DELETE
        // consumes no body. The removed entity is still returned so genSms can describe it.
        CategoriaContenido categoria = cont.remove(removeTran);
        return genSms(categoria, Op.DELETE);
    }

    
}
