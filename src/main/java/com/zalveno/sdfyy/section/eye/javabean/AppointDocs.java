/*
 * Appointments grouped by doctor: a total count held as a string, and one entry per doctor.
 */
package com.zalveno.sdfyy.section.eye.javabean;

import java.util.List;

/**
 * 按医生归类的预约：总人数与各医生
 */
public class AppointDocs {
    private String total;
    private List<AppointDoctors> doctors;

    public String getTotal() {
        return total;
    }

    public List<AppointDoctors> getDoctors() {
        return doctors;
    }
}
