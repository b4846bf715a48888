/*
 * Stand-in for the base framework: a JSON answer with a message.
 */
package com.alsalor.core.extras;

import com.alsalor.jconf.JConfUtils;

import java.util.Collections;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

public class ResponseParser {

    public static Response genOk(String message) {
        return Response.ok(JConfUtils.gen(Collections.singletonMap("message", message), null), MediaType.APPLICATION_JSON).build();
    }
}
