/*
 * Stand-in for the base framework: the core's start. The stand-in has nothing to prepare here: its
 * settings are read when used.
 */
package com.alsalor.core;

import javax.servlet.ServletContextEvent;

public class InitCore {

    public static void init(ServletContextEvent sce) {
    }
}
