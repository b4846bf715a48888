/*
 * Carries a schedule's fields from a caller to the entity. build copies every field onto the
 * entity given by getMe() for any operation, so a field the caller never set is written with its
 * default rather than keeping a stored value. persistable is the only field that build does not
 * copy.
 */
package com.eltebex.timers.tran;

import com.alsalor.core.GenericTran;
import com.alsalor.core.extras.Op;
import com.eltebex.timers.entities.ScheduleEntity;

/**
 * A schedule to create or update; an update merges it only when persistable.
 */
public class ScheduleEntityTran extends GenericTran<ScheduleEntity> {

    private String name;
    private String className;
    private boolean autostart;
    private boolean persistent;
    /**
     * Starts true and is never copied onto the entity; it is only read through isPersistable.
     */
    private boolean persistable = true;
    /**
     * These defaults match the entity's. A transfer object that sets only name and className
     * therefore gives a schedule that fires daily at 00:00:00.
     */
    private String second = "0";
    private String minute = "0";
    private String hour = "0";
    private String dayOfMonth = "*";
    private String month = "*";
    private String dayOfWeek = "*";
    private String year = "*";

    /**
     * The op argument is not read, so creating and updating fill the entity the same way.
     */
    @Override
    public ScheduleEntity build(Op op) {
        ScheduleEntity s = getMe();
        s.setName(name);
        s.setClassName(className);
        s.setAutostart(autostart);
        s.setPersistent(persistent);
        s.setSecond(second);
        s.setMinute(minute);
        s.setHour(hour);
        s.setDayOfMonth(dayOfMonth);
        s.setMonth(month);
        s.setDayOfWeek(dayOfWeek);
        s.setYear(year);
        return s;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public boolean isAutostart() {
        return autostart;
    }

    public void setAutostart(boolean autostart) {
        this.autostart = autostart;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    public boolean isPersistable() {
        return persistable;
    }

    public void setPersistable(boolean persistable) {
        this.persistable = persistable;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setDayOfMonth(String dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public void setYear(String year) {
        this.year = year;
    }

}
