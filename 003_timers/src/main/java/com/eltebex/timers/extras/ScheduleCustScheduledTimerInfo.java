/*
 * Computes a ScheduledTimerInfo value for a ScheduleEntity by asking the injected
 * ScheduleManagment bean for the running timer found under the entity's name.
 */
package com.eltebex.timers.extras;

import com.alsalor.core.CoreGlobal;
import com.alsalor.jconf.JConfCustomValue;
import com.eltebex.timers.ScheduleManagment;
import com.eltebex.timers.entities.ScheduleEntity;
import com.eltebex.timers.entities.ScheduledTimerInfo;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ScheduleCustScheduledTimerInfo implements JConfCustomValue<ScheduledTimerInfo, ScheduleEntity> {

    @Override
    public ScheduledTimerInfo getValue(ScheduleEntity entity, String propertyName) {
        // Stays null if injection or lookup throws; the exception is logged at SEVERE rather than
        // rethrown, and propertyName is not used.
        ScheduledTimerInfo timerInfo = null;
        try {
            ScheduleManagment sm = CoreGlobal.injectEJB(ScheduleManagment.class);
            timerInfo = sm.findRunning(entity.getName());
        } catch (Exception ex) {
            Logger.getLogger(ScheduleCustScheduledTimerInfo.class.getName()).log(Level.SEVERE, null, ex);
        }
        return timerInfo;
    }

    /**
     * Reports the type that getValue returns.
     */
    public Class getReturnClass() {
        return ScheduledTimerInfo.class;
    }

}
