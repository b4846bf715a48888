/*
 * Stand-in for the base framework: answers an Ex as a client error (400) with its message.
 */
package com.alsalor.core.ex;

import com.alsalor.jconf.JConfUtils;

import java.util.Collections;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

@Provider
public class ExMapper implements ExceptionMapper<Ex> {

    @Override
    public Response toResponse(Ex ex) {
        return Response.status(Response.Status.BAD_REQUEST)
                .entity(JConfUtils.gen(Collections.singletonMap("message", ex.getMessage()), null))
                .type(MediaType.APPLICATION_JSON).build();
    }
}
