/*
 * Stateless CRUD bean for schedule entities that keeps the running timers in step with stored
 * rows. Create and update first check name uniqueness, then persist or merge, while
 * ScheduleManagment starts, cancels or restarts the timer under the schedule's name; remove
 * cancels the timer before deleting. ScheduleManagment reads schedules back through this bean, so
 * the two beans call each other.
 */
package com.eltebex.timers.cont;

import com.alsalor.core.GenericContTran;
import com.alsalor.core.ex.Ex;
import com.alsalor.core.extras.Op;
import com.alsalor.core.logicalremove.RemoveTran;
import com.alsalor.methodname.MethodName;
import com.eltebex.timers.MethodsNameTimers;
import com.eltebex.timers.ScheduleManagment;
import com.eltebex.timers.entities.ScheduleEntity;
import com.eltebex.timers.tran.ScheduleEntityTran;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.Query;

@Stateless
public class ScheduleEntityCont extends GenericContTran<ScheduleEntity, ScheduleEntityTran> {

    @EJB
    ScheduleManagment scheduleManagment;

    public ScheduleEntityCont() {
        super(ScheduleEntity.class, "No se recibio el id", "No se encontro");
    }

    @Override
    @MethodName(name = MethodsNameTimers.SCHEDULE_ADD)
    public ScheduleEntity create(ScheduleEntityTran tran) throws Exception {

        validate(tran, Op.CREATE);
        ScheduleEntity s = tran.build(Op.CREATE);
        // start looks the schedule up again by name through findByName, so the entity is persisted
        // before the timer is started.
        em.persist(s);
        if (tran.isAutostart()) {
            scheduleManagment.start(s);
        }
        return s;
    }

    @Override
    @MethodName(name = MethodsNameTimers.SCHEDULE_UPD)
    public ScheduleEntity update(ScheduleEntityTran tran) throws Exception {
        // validate must run first, because on update it loads the stored entity into tran via
        // setMe, and the timer check below reads that entity.
        validate(tran, Op.UPDATE);

        // A running timer is stopped and restarted so it picks up the new settings
        boolean timerStarted = scheduleManagment.isTimerStarted(tran.getMe().getName());
        if (timerStarted) {
            // cancel finds the entity by id and uses its stored name, which still matches the
            // running timer's info even when this update renames it.
            scheduleManagment.cancel(tran.getId());
        }
        ScheduleEntity s = tran.build(Op.UPDATE);
        // Merged only when the transfer object reports itself persistable; a stopped timer is
        // still restarted with s either way.
        if (tran.isPersistable()) {
            em.merge(s);
        }
        if (timerStarted) {
            scheduleManagment.start(s);
        }
        return s;
    }

    @Override
    @MethodName(name = MethodsNameTimers.SCHEDULE_REM)
    public ScheduleEntity remove(RemoveTran tran) throws Exception {
        ScheduleEntity s = findEx(tran.getId());
        // cancel does nothing when no timer carries the name, so a schedule that was never started
        // can still be removed.
        scheduleManagment.cancel(s.getId());
        em.remove(s);
        return s;
    }

    public void validate(ScheduleEntityTran s, Op op) throws Exception {

        if (Op.UPDATE.equals(op)) {
            ScheduleEntity schedule = findEx(s.getId());
            s.setMe(schedule);
            // On update the uniqueness check runs only when the name changes, so keeping the
            // current name is not reported as a conflict.
            if (!s.getName().equals(schedule.getName())) {
                if (countByName(s.getName()) > 0) {
                    throw new Ex("Timer with name " + s.getName() + " already exist.");
                }
            }
        } else {
            if (countByName(s.getName()) > 0) {
                throw new Ex("Timer with name " + s.getName() + " already exist.");
            }
        }

    }

    @TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
    public long countByName(String name) throws Exception {
        Query q = em.createNamedQuery("ScheduleEntity.count.name");
        q.setParameter("name", name);
        // The cast assumes the named count query returns a Long.
        return (long) q.getSingleResult();
    }

    public ScheduleEntity findByName(String name) throws Exception {
        Query q = em.createNamedQuery("ScheduleEntity.find.name");
        q.setParameter("name", name);
        return singleResult(q);
    }

}
