/*
 * Links one schedule, by scheduleID, to a calendar day. ScheduleDAO.saveTagDate stores each tag as
 * a scheduletagdate row, and getScheduleByTagDate matches on all three date fields, so the month
 * must use the same range when saving and when querying.
 */
package com.zalveno.sdfyy.section.eye.javabean;

/**
 * 日程所在的日期（年、月 1-12、日）
 */
public class ScheduleDateTag {
    private int year;
    private int month;
    private int day;
    private int scheduleID;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getScheduleID() {
        return scheduleID;
    }

    public void setScheduleID(int scheduleID) {
        this.scheduleID = scheduleID;
    }
}
