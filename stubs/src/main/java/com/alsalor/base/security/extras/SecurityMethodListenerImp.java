/*
 * Stand-in for the base framework: the check run before every @MethodName method. A method whose
 * name is a registered, non-public permission needs a session user holding it.
 */
package com.alsalor.base.security.extras;

import com.alsalor.base.security.entities.PermissionList;
import com.alsalor.core.security.SecurityM;
import com.alsalor.methodname.MethodName;

import org.aspectj.lang.JoinPoint;

public class SecurityMethodListenerImp {

    public void onMethodInvokeBefore(MethodName methodName, JoinPoint jp) throws Exception {
        if (PermissionList.isRegistered(methodName.name()) && !SecurityMDefault.isPublic(methodName.name())) {
            SecurityM.testPermited(methodName.name());
        }
    }
}
