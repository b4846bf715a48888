/*
 * Handles the groups of MIME types at repositorio/mimetypegroup, following the same pattern as the
 * other endpoint classes. GET checks MIME_GROUP_LIST and defers to GenericServ.get. JSON create
 * and update, and parameter-based delete, call the inherited cont and wrap its entity with genSms.
 */
package com.eltebex.repositorio.serv;

import com.alsalor.core.GenericServ;
import com.alsalor.core.GetTran;
import com.alsalor.core.extras.Op;
import com.alsalor.core.logicalremove.RemoveTran;
import com.alsalor.core.security.SecurityM;
import com.eltebex.repositorio.cont.MimeTypeGroupCont;
import com.eltebex.repositorio.entities.MimeTypeGroup;
import com.eltebex.repositorio.tran.MimeTypeGroupTran;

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
import javax.ws.rs.core.MediaType;

@RequestScoped
@LocalBean
@Path("repositorio/mimetypegroup")
public class MimeTypeGroupServ extends GenericServ<MimeTypeGroupCont> {

    @Override
    @GET
    public String get(@BeanParam GetTran tran) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException, Exception {
        // The permission name here is the literal MIME_GROUP_LIST, not one derived from the class,
        // so renaming the class leaves the check unchanged.
        SecurityM.testPermited("MIME_GROUP_LIST");
        return super.get(tran);
    }

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public String create(MimeTypeGroupTran dt) throws Exception {
        MimeTypeGroup mimeTypeGroup = cont.create(dt);
        return genSms(mimeTypeGroup, Op.CREATE);
    }

    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public String update(MimeTypeGroupTran dt) throws Exception {
        MimeTypeGroup mimeTypeGroup = cont.update(dt);
        return genSms(mimeTypeGroup, Op.UPDATE);
    }

    @DELETE
    @Produces(MediaType.APPLICATION_JSON)
    public String remove(@BeanParam RemoveTran removeTran) throws Exception {
        MimeTypeGroup mimeTypeGroup = cont.remove(removeTran);
        return genSms(mimeTypeGroup, Op.DELETE);
    }
}
