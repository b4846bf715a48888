package com.eltebex.timers.entities;

import java.util.Date;

import javax.ejb.Timer;

/**
 * What a running timer tells of itself: its name (the schedule's), when it fires next and whether
 * it survives a restart.
 */
public class ScheduledTimerInfo {

    private final String name;
    private final Date nextTimeout;
    private final long timeRemaining;
    private final boolean persistent;

    public ScheduledTimerInfo(Timer timer) {
        this.name = (String) timer.getInfo();
        this.nextTimeout = timer.getNextTimeout();
        this.timeRemaining = timer.getTimeRemaining();
        this.persistent = timer.isPersistent();
    }

    public String getName() {
        return name;
    }

    public Date getNextTimeout() {
        return nextTimeout;
    }

    public long getTimeRemaining() {
        return timeRemaining;
    }

    public boolean isPersistent() {
        return persistent;
    }

}
