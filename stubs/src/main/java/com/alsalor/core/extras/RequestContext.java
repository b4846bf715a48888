/*
 * Stand-in for the base framework: the JAX-RS request being served on this thread.
 */
package com.alsalor.core.extras;

import javax.ws.rs.container.ContainerRequestContext;

public class RequestContext {

    private static final ThreadLocal<ContainerRequestContext> CONTEXT = new ThreadLocal<>();

    public static ContainerRequestContext getContainerRequestContext() {
        return CONTEXT.get();
    }

    public static void setContainerRequestContext(ContainerRequestContext context) {
        if (context == null) {
            CONTEXT.remove();
        } else {
            CONTEXT.set(context);
        }
    }
}
