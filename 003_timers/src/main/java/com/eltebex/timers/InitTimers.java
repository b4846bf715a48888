/*
 * Bootstraps the timers module once: it initializes the core, applies the timers Liquibase
 * changelog, then starts each stored schedule marked autostart whose name is not already the info
 * of an active timer. A static flag turns later calls into no-ops, and initData does nothing.
 */
package com.eltebex.timers;

import com.alsalor.core.CoreGlobal;
import com.alsalor.core.InitCore;
import com.alsalor.core.InitLiquiBase;
import com.eltebex.timers.cont.ScheduleEntityCont;
import com.eltebex.timers.entities.ScheduleEntity;

import java.util.List;

import javax.servlet.ServletContextEvent;

public class InitTimers
{

  private static boolean initialized = false;

  public static void init(ServletContextEvent sce) throws Exception
  {
    if (!initialized)
    {
      InitCore.init(sce);
      InitLiquiBase.update(InitTimers.class.getClassLoader(), "liquibase-changeLog-timers_1.1.0.xml");
      ScheduleManagment scheduleManagment = CoreGlobal.injectEJB(ScheduleManagment.class);
      ScheduleEntityCont scheduleCont = CoreGlobal.injectEJB(ScheduleEntityCont.class);
      List<ScheduleEntity> schedules = scheduleCont.findAll();
      // Start every autostart schedule that is not already running
      for (ScheduleEntity schedule : schedules)
      {
        if (schedule.isAutostart() == true && scheduleManagment.getAllTimersName().contains(schedule.getName()) == false)
        {
          scheduleManagment.start(schedule);
        }
      }

      // Set only after the loop ends, so an exception from any start leaves the flag false and the
      // next call repeats the whole sequence.
      initialized = true;
    }
  }

  public static void initData(ServletContextEvent sce) throws Exception
  {
  }
}
