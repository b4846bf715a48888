/*
 * Listens for the servlet context: on start it brings up the timer module, then the repository
 * module on a new Vert.x instance, and on stop it closes that instance.
 */
package com.eltebex.repositorio.serv;

import com.eltebex.repositorio.InitRepositorio;
import com.eltebex.timers.InitTimers;

import io.vertx.core.Vertx;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.annotation.WebListener;

/**
 * Starts the modules when the web application starts: the timers, then the repository.
 */
@WebListener
public class StartListener implements ServletContextListener {

    private Vertx vertx;

    @Override
    public void contextInitialized(ServletContextEvent sce) {
        // A timer failure is rethrown unchecked, so startup stops before Vert.x and the repository
        // are created.
        try {
            InitTimers.init(sce);
        } catch (Exception e) {
            throw new IllegalStateException("Error inicializando Timers", e);
        }
        vertx = Vertx.vertx();
        InitRepositorio.init(vertx);
    }

    @Override
    public void contextDestroyed(ServletContextEvent sce) {
        // Null when startup failed before Vert.x was created.
        if (vertx != null) {
            vertx.close();
        }
    }
}
