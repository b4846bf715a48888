/*
 * Records and reads playback entries at repositorio/reproduccion; neither method checks a
 * permission. GET chooses between a history for given users and the generic list, and POST stores
 * an entry through cont.
 */
package com.eltebex.repositorio.serv;

import com.alsalor.core.GenericServ;
import com.alsalor.core.GetTran;
import com.alsalor.jconf.JConfUtils;
import com.eltebex.repositorio.cont.ReproduccionCont;
import com.eltebex.repositorio.tran.ReproduccionTran;

import java.util.List;

import javax.ejb.LocalBean;
import javax.enterprise.context.RequestScoped;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

@RequestScoped
@LocalBean
@Path("repositorio/reproduccion")
public class ReproduccionServ extends GenericServ<ReproduccionCont> {
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public String get(@BeanParam GetTran tran, @QueryParam("userIds") List<Long> usersIds,
            @QueryParam("contenidoId") Long contenidoId) throws Exception {
        String res;
        // History is used only when userIds holds at least one id and contenidoId is given. For
        // example, ?userIds=3&userIds=8&contenidoId=12 goes to cont.findHistory, while omitting
        // contenidoId falls back to super.get.
        if (usersIds != null && !usersIds.isEmpty() && contenidoId != null) {
            res = JConfUtils.gen(cont.findHistory(usersIds, contenidoId), tran.getJconf());
        } else {
            res = super.get(tran);
        }
        return res;
    }

   @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public String create(ReproduccionTran dt) throws Exception {
    cont.create(dt);
        return "";
    }

}
