/*
 * Computes a Boolean status for a ScheduleEntity, true when ScheduleManagment's findRunning gives
 * a non-null timer for the entity's name.
 */
package com.eltebex.timers.extras;

import com.alsalor.core.CoreGlobal;
import com.alsalor.jconf.JConfCustomValue;
import com.eltebex.timers.ScheduleManagment;
import com.eltebex.timers.entities.ScheduleEntity;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ScheduleCustStatus implements JConfCustomValue<Boolean, ScheduleEntity> {

    @Override
    public Boolean getValue(ScheduleEntity entity, String propertyName) {
        // Unlike the lookup, a failure here is not caught.
        ScheduleManagment sm = CoreGlobal.injectEJB(ScheduleManagment.class);
        try {
            if (sm.findRunning(entity.getName()) != null) {
                return true;
            }
        } catch (Exception ex) {
            Logger.getLogger(ScheduleCustStatus.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Reached on a null lookup result or a caught exception, which is logged at SEVERE.
        return false;
    }

    public Class getReturnClass() {
        return Boolean.class;
    }

}
