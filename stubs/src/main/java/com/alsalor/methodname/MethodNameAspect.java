/*
 * Stand-in for the base framework: around every @MethodName method, calls the listener registered in
 * SecurityMDefault before the method runs. Woven at compile time into the modules.
 */
package com.alsalor.methodname;

import com.alsalor.base.security.extras.SecurityMDefault;
import com.alsalor.base.security.extras.SecurityMethodListenerImp;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class MethodNameAspect {

    @Around("execution(@com.alsalor.methodname.MethodName * *(..)) && @annotation(methodName)")
    public Object around(ProceedingJoinPoint jp, MethodName methodName) throws Throwable {
        SecurityMethodListenerImp listener = SecurityMDefault.getMethodListener();
        if (listener != null) {
            listener.onMethodInvokeBefore(methodName, jp);
        }
        return jp.proceed();
    }
}
