/*
 * JPA entity for one schedule row: className names the bean to run, and the seven calendar fields
 * make the EJB ScheduleExpression its timer fires on. The name column is unique, and the two named
 * queries look a schedule up or count it by name. When rendered through JConf, two computed
 * attributes, status and scheduledTimerInfo, are added by the classes named in the annotation. The
 * field defaults give an expression that fires once a day at 00:00:00.
 */
package com.eltebex.timers.entities;

import com.alsalor.core.AuditableEntity;
import com.alsalor.core.EntityInfo;
import com.alsalor.core.Gender;
import com.alsalor.jconf.annot.JConfCustomAttr;
import com.alsalor.jconf.annot.JConfCustomAttrs;
import com.eltebex.timers.extras.ScheduleCustScheduledTimerInfo;
import com.eltebex.timers.extras.ScheduleCustStatus;

import javax.ejb.ScheduleExpression;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * A schedule: the GenericScheduler bean (className) that runs on the calendar expression made of
 * second, minute, hour, dayOfMonth, month, dayOfWeek and year. The timer it starts is named after
 * the schedule, so names are unique.
 */
@Entity
@Table(name = "schedule_entity")
@NamedQueries({
        // Because name is unique, the count is only 0 or 1, and the find query returns at most one
        // row.
        @NamedQuery(name = "ScheduleEntity.count.name", query = "SELECT COUNT(s) FROM ScheduleEntity AS s WHERE s.name = :name"),
        @NamedQuery(name = "ScheduleEntity.find.name", query = "SELECT s FROM ScheduleEntity AS s WHERE s.name = :name")
})
@EntityInfo(name = "Tarea programada", gender = Gender.FEMALE)
@JConfCustomAttrs({@JConfCustomAttr(name = "status", value = ScheduleCustStatus.class), @JConfCustomAttr(name = "scheduledTimerInfo", value = ScheduleCustScheduledTimerInfo.class)})
public class ScheduleEntity extends AuditableEntity {

    // The unique constraint stops two rows sharing a name at the database level, in addition to
    // any check made before saving.
    @Column(unique = true)
    private String name;
    @Column(name = "class_name")
    private String className;
    // In the timer tests, an autostart schedule is started when created, restarted when updated,
    // and started by InitTimers.init if it is not running.
    private boolean autostart;
    private boolean persistent;
    // With the defaults, only the date fields are wildcards, so the timer fires daily at midnight.
    // Setting only second to "*" would fire 60 times, from 00:00:00 to 00:00:59, not every second
    // of the day.
    private String second = "0";
    private String minute = "0";
    private String hour = "0";
    @Column(name = "day_of_month")
    private String dayOfMonth = "*";
    private String month = "*";
    @Column(name = "day_of_week")
    private String dayOfWeek = "*";
    private String year = "*";

    // Builds a new expression on each call from the current field values. The strings are not
    // checked here; any syntax check is left to the timer service when a timer is created from the
    // expression.
    public ScheduleExpression getScheduleExpression() {
        return new ScheduleExpression().second(second).minute(minute).hour(hour)
                .dayOfMonth(dayOfMonth).month(month).dayOfWeek(dayOfWeek).year(year);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassName() {
        return className;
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

    public boolean isPersistent() {
        return persistent;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getDayOfMonth() {
        return dayOfMonth;
    }

    public void setDayOfMonth(String dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

}
