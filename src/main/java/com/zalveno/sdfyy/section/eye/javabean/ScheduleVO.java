/*
 * A schedule entry with an id, content and a date string. ScheduleDAO.save ignores the id and
 * returns the generated one, while update and getScheduleByID rely on it. There is no id setter,
 * so an entry with a real id must be built with the three-argument constructor.
 */
package com.zalveno.sdfyy.section.eye.javabean;

/**
 * 日程
 */
public class ScheduleVO {
    private int scheduleID;
    private String scheduleContent;
    private String scheduleDate;

    public ScheduleVO() {
    }

    public ScheduleVO(int scheduleID, String scheduleContent, String scheduleDate) {
        this.scheduleID = scheduleID;
        this.scheduleContent = scheduleContent;
        this.scheduleDate = scheduleDate;
    }

    public int getScheduleID() {
        return scheduleID;
    }

    public String getScheduleContent() {
        return scheduleContent;
    }

    public void setScheduleContent(String scheduleContent) {
        this.scheduleContent = scheduleContent;
    }

    public String getScheduleDate() {
        return scheduleDate;
    }

    public void setScheduleDate(String scheduleDate) {
        this.scheduleDate = scheduleDate;
    }
}
