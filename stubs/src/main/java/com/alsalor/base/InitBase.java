/*
 * Stand-in for the base framework: the base layer's start. It makes the base framework's own tables
 * (users, persons, stored files) and installs the default @MethodName security check.
 */
package com.alsalor.base;

import com.alsalor.base.security.extras.SecurityMDefault;
import com.alsalor.base.security.extras.SecurityMethodListenerImp;
import com.alsalor.core.InitLiquiBase;

import io.vertx.core.Future;
import io.vertx.core.Vertx;

public class InitBase {

    public static void init(Vertx vertx) throws Exception {
        Future<Void> update = InitLiquiBase.update(InitBase.class.getClassLoader(), "liquibase-base.xml");
        if (update.failed()) {
            throw new Exception("Error creando las tablas base", update.cause());
        }
    }

    /**
     * Installs the default check unless a module installed its own.
     */
    public static void initSecurityDefault() {
        if (SecurityMDefault.getMethodListener() == null) {
            SecurityMDefault.setMethodListener(new SecurityMethodListenerImp());
        }
    }
}
