/*
 * Stand-in for the base framework: looks up a bean of the running application.
 */
package com.alsalor.core;

import javax.enterprise.inject.spi.CDI;

public class CoreGlobal {

    public static <X> X injectEJB(Class<X> type) {
        return CDI.current().select(type).get();
    }
}
