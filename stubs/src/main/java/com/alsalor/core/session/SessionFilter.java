/*
 * Stand-in for the base framework's sign-in: the user named (by user name) in the request header
 * X-User becomes the session user of the request, with no password. A request without the header
 * runs with no session user; an unknown name is refused.
 */
package com.alsalor.core.session;

import com.alsalor.base.security.cont.UserCont;
import com.alsalor.base.security.entities.User;
import com.alsalor.core.CoreGlobal;
import com.alsalor.core.extras.RequestContext;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Provider;

@Provider
public class SessionFilter implements ContainerRequestFilter, ContainerResponseFilter {

    public static final String HEADER = "X-User";

    @Override
    public void filter(ContainerRequestContext request) {
        RequestContext.setContainerRequestContext(request);
        SessionManager.closeSession();
        String name = request.getHeaderString(HEADER);
        if (name != null && !name.isEmpty()) {
            User user = CoreGlobal.injectEJB(UserCont.class).findByName(name);
            if (user == null) {
                request.abortWith(Response.status(Response.Status.UNAUTHORIZED).entity("Usuario desconocido: " + name).build());
                return;
            }
            SessionManager.generateSession(user);
        }
    }

    @Override
    public void filter(ContainerRequestContext request, ContainerResponseContext response) {
        SessionManager.closeSession();
        RequestContext.setContainerRequestContext(null);
    }
}
