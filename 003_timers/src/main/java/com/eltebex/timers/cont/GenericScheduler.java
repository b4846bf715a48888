/*
 * Base class for schedule beans. start creates a calendar timer on the injected TimerService from
 * the entity's schedule expression, with the schedule name as timer info and the entity's
 * persistent flag. When the timer fires, the container calls timeOutReal, which wraps the
 * subclass's timeOut and records a running flag and wall-clock start, end and duration in
 * milliseconds.
 */
package com.eltebex.timers.cont;

import com.eltebex.timers.entities.ScheduleEntity;

import javax.annotation.Resource;
import javax.ejb.ScheduleExpression;
import javax.ejb.Timeout;
import javax.ejb.Timer;
import javax.ejb.TimerConfig;
import javax.ejb.TimerService;

public abstract class GenericScheduler {

    @Resource
    private TimerService tsvc;

    private long lastDuration = 0;
    private long lastStart = 0;
    private long lastEnd = 0;

    private boolean running = false;

    public Timer start(ScheduleEntity scheduleEntity) {
        TimerConfig timerConfig = new TimerConfig(scheduleEntity.getName(), scheduleEntity.isPersistent());
        ScheduleExpression expression = scheduleEntity.getScheduleExpression();

        return tsvc.createCalendarTimer(expression, timerConfig);
    }

    public abstract void timeOut(Timer timer) throws Exception;

    @Timeout
    public void timeOutReal(Timer timer) throws Exception {
        running = true;
       
        lastStart = System.currentTimeMillis() ;
        // lastEnd is reset to 0 while a run is in progress, so a zero end with a nonzero start
        // marks an unfinished run.
        lastEnd = 0;
        try {
            timeOut(timer);
        } finally {
            running = false;
            lastEnd = System.currentTimeMillis();
            lastDuration = lastEnd - lastStart;
        }
    }

    public TimerService getTimerService() {
        return tsvc;
    }

    public long getLastDuration() {
        return lastDuration;
    }

    public void setLastDuration(long lastDuration) {
        this.lastDuration = lastDuration;
    }

    public long getLastStart() {
        return lastStart;
    }

    public void setLastStart(long lastStart) {
        this.lastStart = lastStart;
    }

    public long getLastEnd() {
        return lastEnd;
    }

    public void setLastEnd(long lastEnd) {
        this.lastEnd = lastEnd;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

}
