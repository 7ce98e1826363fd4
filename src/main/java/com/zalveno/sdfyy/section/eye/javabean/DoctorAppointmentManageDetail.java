/*
 * A doctor who can be assigned, given by display name and uid.
 */
package com.zalveno.sdfyy.section.eye.javabean;

/**
 * 可安排的医生
 */
public class DoctorAppointmentManageDetail {
    private String doctor_name;
    private String doctor_uid;

    public String getDoctor_name() {
        return doctor_name;
    }

    public String getDoctor_uid() {
        return doctor_uid;
    }
}
