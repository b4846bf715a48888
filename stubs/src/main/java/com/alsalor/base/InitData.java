/*
 * Stand-in for the base framework: seeds the root user ("root", person "Admin Admin") when there is
 * none.
 */
package com.alsalor.base;

import com.alsalor.base.rrhh.entities.Persona;
import com.alsalor.base.security.cont.UserCont;
import com.alsalor.base.security.entities.User;
import com.alsalor.core.CoreGlobal;

import io.vertx.core.Vertx;

public class InitData {

    public static void init(Vertx vertx) {
        UserCont userCont = CoreGlobal.injectEJB(UserCont.class);
        if (userCont.findUserRoot() == null) {
            userCont.create(new User("root", null, true, new Persona("Admin", "Admin")));
        }
    }
}
