/*
 * Summary of one date's appointments, with undo and done counts as strings plus a public service
 * name and id. It implements Serializable so Java serialization can write it out.
 */
package com.zalveno.sdfyy.section.eye.javabean;

import java.io.Serializable;

public class AppointmentManageBean implements Serializable {
    private String date;
    private String undo_number;
    private String done_number;
    /**
     * service_name and service_id are public and have no accessors, so callers read and write them
     * directly.
     */
    public String service_name;
    public String service_id;

    public String getDate() {
        return date;
    }


    public void setDate(String date) {
        this.date = date;
    }


    public String getUndo_number() {
        return undo_number;
    }


    public void setUndo_number(String undo_number) {
        this.undo_number = undo_number;
    }


    public String getDone_number() {
        return done_number;
    }


    public void setDone_number(String done_number) {
        this.done_number = done_number;

    }

}
