/*
 * Stateless bean that starts, forces, cancels and lists calendar timers for stored schedules. Each
 * schedule names a GenericScheduler subclass, which getScheduler loads by reflection and obtains
 * through CoreGlobal.injectEJB, and the timers it creates carry the schedule name as their info.
 * getTimers merges the timers from every schedule's TimerService, and the lookups by name scan
 * that merged list, so a timer is identified only by its info string.
 */
package com.eltebex.timers;

import com.alsalor.core.CoreGlobal;
import com.alsalor.core.ex.Ex;
import com.alsalor.methodname.MethodName;
import com.eltebex.timers.cont.GenericScheduler;
import com.eltebex.timers.cont.ScheduleEntityCont;
import com.eltebex.timers.entities.ScheduleEntity;
import com.eltebex.timers.entities.ScheduledTimerInfo;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.ejb.Timer;
import javax.ejb.TimerService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Stateless
public class ScheduleManagment {

    @EJB
    private ScheduleEntityCont sc;

    private final static Logger logger = LoggerFactory.getLogger(ScheduleManagment.class.getName());

    /**
     * Loads the entity through findEx and delegates to the entity overload, so the duplicate-name
     * check and scheduler lookup apply the same way.
     */
    @MethodName(name = MethodsNameTimers.SCHEDULE_START_ID)
    public Timer start(Long scheduleId) throws Exception {
        ScheduleEntity scheduleEntity = sc.findEx(scheduleId);
        return start(scheduleEntity);
    }

    @MethodName(name = MethodsNameTimers.SCHEDULE_FORCE_ID)
    public void force(Long scheduleId) throws Exception {
        ScheduleEntity scheduleEntity = sc.findEx(scheduleId);
        force(scheduleEntity);
    }

    @MethodName(name = MethodsNameTimers.SCHEDULE_START)
    public Timer start(ScheduleEntity scheduleEntity) throws Exception {
        if (scheduleEntity == null) {
            throw new Ex("No se recibio 'scheduleEntity'", true);
        }
        // Rejects a second timer with the same name, because the lookups below act only on the
        // first timer whose info matches.
        validateExistStartedEx(scheduleEntity.getName());
        GenericScheduler scheduler = getScheduler(scheduleEntity.getName());
        Timer timer = null;
        // getScheduler yields null when the class name cannot be loaded; then no timer is created
        // and null is returned.
        if (scheduler != null) {
            timer = scheduler.start(scheduleEntity);
        }
        return timer;
    }

    @MethodName(name = MethodsNameTimers.SCHEDULE_FORCE)
    public void force(ScheduleEntity scheduleEntity) throws Exception {
        if (scheduleEntity == null) {
            throw new Ex("No se recibio 'scheduleEntity'", true);
        }
        GenericScheduler scheduler = getScheduler(scheduleEntity.getName());
        // Calls the subclass's timeOut directly with a null Timer in the caller's thread,
        // bypassing timeOutReal, so running and the last-run timings are not updated.
        scheduler.timeOut(null);

    }

    @MethodName(name = MethodsNameTimers.SCHEDULE_STOP)
    public ScheduleEntity cancel(Long id) throws Exception {
        ScheduleEntity scheduleEntity = sc.findEx(id);
        // findRunning serves only as an existence test here; the stream below searches the timer
        // list again to find the timer to cancel.
        ScheduledTimerInfo timerRunning = findRunning(scheduleEntity.getName());
        if (timerRunning != null) {
            getTimers().stream()
                    .filter(t -> ((String) t.getInfo()).equals(scheduleEntity.getName()))
                    .findFirst().get().cancel();
        }
        return scheduleEntity;
    }

    /**
     * Unlike cancel, throws when no timer carries this name instead of returning quietly.
     */
    public ScheduleEntity cancelExe(Long id) throws Exception {
        ScheduleEntity scheduleEntity = sc.findEx(id);
        validateNotExistStartedEx(scheduleEntity.getName());
        getTimers().stream()
                .filter(t -> ((String) t.getInfo()).equals(scheduleEntity.getName()))
                .findFirst().get().cancel();
        return scheduleEntity;
    }

    public ScheduledTimerInfo findRunning(String name) throws Exception {
        ScheduledTimerInfo scheduledTimerInfo = null;
        // Scans the timer list once to test for a match, then again to wrap the first match in
        // ScheduledTimerInfo; null means no timer carries the name.
        boolean timerExists = getTimers().stream().anyMatch(t -> ((String) t.getInfo()).equals(name));
        if (timerExists) {
            scheduledTimerInfo = getTimers().stream().filter(t -> ((String) t.getInfo()).equals(name)).findFirst().map(t -> new ScheduledTimerInfo(t)).get();
        }
        return scheduledTimerInfo;
    }

    private void validateExistStartedEx(String name) throws Exception {
        boolean timerExists = isTimerStarted(name);
        if (timerExists) {
            throw new Ex("Timer '" + name + "' already exist");
        }
    }

    private void validateNotExistStartedEx(String name) throws Exception {
        boolean timerExists = isTimerStarted(name);
        if (!timerExists) {
            throw new Ex("Timer '" + name + "' does not exist");
        }
    }

    public boolean isTimerStarted(String name) throws Exception {
        for (Timer t : getTimers()) {
            // Compares the info object itself with the name, so a timer whose info is not that
            // exact string never matches.
            if (t.getInfo().equals(name)) {
                return true;
            }
        }
        return false;
    }

    public GenericScheduler getScheduler(String name) throws Exception {
        ScheduleEntity scheduleEntity = sc.findByName(name);
        GenericScheduler scheduler = null;
        try {
            // The entity's className must name a GenericScheduler subclass available as an EJB; a
            // class that cannot be loaded is logged and null is returned.
            scheduler = (GenericScheduler) CoreGlobal.injectEJB(Class.forName(scheduleEntity.getClassName()));
        } catch (ClassNotFoundException ex) {
            logger.error(ScheduleManagment.class.getName(), ex);
        }
        return scheduler;
    }

    public TimerService getTimerService(String name) throws Exception {
        GenericScheduler scheduler = getScheduler(name);
        return scheduler.getTimerService();
    }

    public List<Timer> getTimers() {
        List<ScheduleEntity> scheduleEntitys = sc.findAll();
        List<Timer> timers = new LinkedList<>();
        for (ScheduleEntity scheduleEntity : scheduleEntitys) {
            try {
                TimerService timerService = getTimerService(scheduleEntity.getName());
                Collection<Timer> t = timerService.getAllTimers();
                // TimerService.getAllTimers returns the timers of the whole module, so several
                // schedules can report the same timers; the contains check keeps each one once.
                t.stream().filter((timer) -> !(timers.contains(timer))).forEach((timer) -> {
                    timers.add(timer);
                });
            } catch (Exception ex) {
                logger.error(ex.getMessage());
            }
        }
        return timers;
    }

    public List<String> getAllTimersName() throws Exception {
        // Casts every timer's info to String, so a timer with another info type makes this throw.
        return getTimers().stream().map(t -> (String) t.getInfo()).collect(Collectors.toList());
    }

    public List<ScheduledTimerInfo> getAllTimers() throws Exception {
        return getTimers().stream().map(t -> new ScheduledTimerInfo(t)).collect(Collectors.toList());
    }

}
