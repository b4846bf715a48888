/*
 * String keys passed to @MethodName on the schedule operations in ScheduleManagment and
 * ScheduleEntityCont; each constant's value equals its own field name.
 */
package com.eltebex.timers;

public class MethodsNameTimers
{

  public final static String SCHEDULE_ADD = "SCHEDULE_ADD";
  public final static String SCHEDULE_UPD = "SCHEDULE_UPD";
  public final static String SCHEDULE_REM = "SCHEDULE_REM";
  public final static String SCHEDULE_START = "SCHEDULE_START";
  public final static String SCHEDULE_START_ID = "SCHEDULE_START_ID";
  public final static String SCHEDULE_STOP = "SCHEDULE_STOP";
  public final static String SCHEDULE_FORCE_ID = "SCHEDULE_FORCE_ID";
  public final static String SCHEDULE_FORCE = "SCHEDULE_FORCE";

  public final static String GESTION_SCHEDULE = "GESTION_SCHEDULE";

}
