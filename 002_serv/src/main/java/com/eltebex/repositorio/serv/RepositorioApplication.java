package com.eltebex.repositorio.serv;

import javax.ws.rs.ApplicationPath;
import javax.ws.rs.core.Application;

/**
 * The REST API: every resource and provider on the class path, under /api.
 */
@ApplicationPath("api")
public class RepositorioApplication extends Application {
}
