/*
 * Drives schedules through two EJBs looked up in the constructor: ScheduleEntityCont stores them
 * and ScheduleManagment starts, forces, cancels and lists their timers. Every schedule runs
 * ContadorScheduler, whose shared RUNS counter shows whether a timer fired. A timer's name is its
 * schedule's name, so running() compares sorted name lists. Each test removes the schedules it
 * made, so the next test's running() sees only its own timers. The last test resets InitTimers'
 * private static flag so that init does its work again.
 */
package com.eltebex.repositorio.serv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alsalor.core.CoreGlobal;
import com.alsalor.core.ex.Ex;
import com.alsalor.jconf.JConfUtils;
import com.eltebex.timers.InitTimers;
import com.eltebex.timers.ScheduleManagment;
import com.eltebex.timers.cont.ScheduleEntityCont;
import com.eltebex.timers.entities.ScheduleEntity;
import com.eltebex.timers.entities.ScheduledTimerInfo;
import com.eltebex.timers.tran.ScheduleEntityTran;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import javax.json.Json;
import javax.json.JsonObject;

import org.junit.jupiter.api.Test;

/**
 * Schedules of the test's ContadorScheduler bean, run by the host's EJB timers, through
 * EJB calls that no REST path reaches.
 */
class TimersTest {

    private final ScheduleEntityCont cont;
    private final ScheduleManagment sm;

    /**
     * The base start runs before the EJB lookups that depend on it.
     */
    TimersTest() throws Exception {
        App.base();
        cont = CoreGlobal.injectEJB(ScheduleEntityCont.class);
        sm = CoreGlobal.injectEJB(ScheduleManagment.class);
    }

    /** A schedule of ContadorScheduler firing on the given seconds of every minute. */
    private static ScheduleEntityTran tran(Long id, String name, String second, boolean autostart) {
        ScheduleEntityTran tran = new ScheduleEntityTran();
        tran.setId(id);
        tran.setName(name);
        tran.setClassName(ContadorScheduler.class.getName());
        tran.setSecond(second);
        tran.setMinute("*");
        tran.setHour("*");
        tran.setAutostart(autostart);
        return tran;
    }

    private void remove(long id) throws Exception {
        cont.remove(App.removeTran(id));
    }

    /**
     * Sorting makes the comparison independent of the order the timer service returns, for example
     * ["Arrancada", "Detenida"].
     */
    private List<String> running() throws Exception {
        return sm.getAllTimers().stream().map(ScheduledTimerInfo::getName).sorted().collect(Collectors.toList());
    }

    private JsonObject json(long id) throws Exception {
        // JConfUtils.gen renders the entity with its two custom attributes, status and
        // scheduledTimerInfo, and the string is parsed back to JSON so they can be read.
        return Json.createReader(new StringReader(JConfUtils.gen(cont.findEx(id), "status,scheduledTimerInfo"))).readObject();
    }

    @Test
    void aScheduleRunsOnItsExpressionCanBeForcedListedAndCancelled() throws Exception {
        long id = cont.create(tran(null, "Cada segundo", "*", false)).getId();
        assertEquals(false, json(id).getBoolean("status"));
        sm.start(id);
        int runs = ContadorScheduler.RUNS.get();
        // Polls up to 40 times at 100 ms, about 4 s, until the counter moves. That gives a
        // once-a-second timer time to fire at least once without a fixed wait.
        for (int i = 0; i < 40 && ContadorScheduler.RUNS.get() == runs; i++) {
            Thread.sleep(100);
        }
        assertTrue(ContadorScheduler.RUNS.get() > runs);
        // A second start of a schedule whose timer is running is refused, by name.
        assertEquals("Timer 'Cada segundo' already exist", assertThrows(Ex.class, () -> sm.start(id)).getMessage());
        runs = ContadorScheduler.RUNS.get();
        // The counter is checked right after force returns, so the forced run has already happened
        // when the call ends.
        sm.force(id);
        assertTrue(ContadorScheduler.RUNS.get() > runs);
        assertEquals("Cada segundo", sm.findRunning("Cada segundo").getName());
        assertEquals(List.of("Cada segundo"), running());
        JsonObject json = json(id);
        assertTrue(json.getBoolean("status"));
        assertEquals("Cada segundo", json.getJsonObject("scheduledTimerInfo").getString("name"));

        sm.cancel(id);
        assertNull(sm.findRunning("Cada segundo"));
        assertFalse(json(id).getBoolean("status"));
        runs = ContadorScheduler.RUNS.get();
        // 1.5 s is longer than the one-second period, so a timer that was still running would have
        // raised the counter.
        Thread.sleep(1500);
        assertEquals(runs, ContadorScheduler.RUNS.get());
        remove(id);
    }

    @Test
    void autostartStartsAtCreateAndUpdateRestartsUnderTheNewNameAndExpression() throws Exception {
        // With autostart true, create starts the timer at once, with no call to start.
        long id = cont.create(tran(null, "Autostart", "*/2", true)).getId();
        assertEquals(List.of("Autostart"), running());
        // The name check applies both to a new schedule and to an update that renames another
        // schedule to a taken name.
        assertEquals("Timer with name Autostart already exist.", assertThrows(Ex.class, () -> cont.create(tran(null, "Autostart", "*", false))).getMessage());
        long other = cont.create(tran(null, "Otra", "*", false)).getId();
        assertEquals("Timer with name Autostart already exist.", assertThrows(Ex.class, () -> cont.update(tran(other, "Autostart", "*", false))).getMessage());

        cont.update(tran(id, "Renombrada", "*/3", true));
        assertEquals(List.of("Renombrada"), running());
        // The only running timer now carries the updated expression, so update restarted it under
        // the new name and expression.
        assertEquals("*/3", sm.getTimers().get(0).getSchedule().getSecond());
        remove(id);
        assertEquals(List.of(), running());
        // Removing a schedule also stops its timer, and the row can no longer be found.
        assertNull(cont.find(id));
        remove(other);
    }

    @Test
    void initStartsTheAutostartSchedulesThatAreNotRunning() throws Exception {
        long running = cont.create(tran(null, "Arrancada", "*/2", true)).getId();
        long stopped = cont.create(tran(null, "Detenida", "*/2", true)).getId();
        long manual = cont.create(tran(null, "Manual", "*/2", false)).getId();
        // Cancelling leaves "Detenida" as an autostart schedule that is not running. "Manual" has
        // autostart off.
        sm.cancel(stopped);
        // Resets the private static flag so that InitTimers.init runs its startup again in this
        // JVM.
        Field initialized = InitTimers.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);

        InitTimers.init(null);
        // "Arrancada" appears once, so init did not start a duplicate. "Detenida" was restarted.
        // "Manual" stays stopped.
        assertEquals(List.of("Arrancada", "Detenida"), running());
        for (long id : List.of(running, stopped, manual)) {
            remove(id);
        }
    }
}
