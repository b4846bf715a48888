package com.eltebex.repositorio.serv;

import com.eltebex.timers.cont.GenericScheduler;

import java.util.concurrent.atomic.AtomicInteger;

import javax.ejb.Stateless;
import javax.ejb.Timer;

/** A scheduler bean as callers of the timers define one: it counts its runs. */
@Stateless
public class ContadorScheduler extends GenericScheduler {

    static final AtomicInteger RUNS = new AtomicInteger();

    @Override
    public void timeOut(Timer timer) {
        RUNS.incrementAndGet();
    }
}
