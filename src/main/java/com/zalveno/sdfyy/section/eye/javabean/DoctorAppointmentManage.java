/*
 * A surgery type with its id, its name and the doctors who can be assigned to it, all readable
 * only through getters.
 */
package com.zalveno.sdfyy.section.eye.javabean;

import java.util.List;

/**
 * 手术类型及可安排的医生
 */
public class DoctorAppointmentManage {
    private String id;
    private String service_name;
    private List<DoctorAppointmentManageDetail> doctors;

    public String getId() {
        return id;
    }

    public String getService_name() {
        return service_name;
    }

    public List<DoctorAppointmentManageDetail> getDoctors() {
        return doctors;
    }
}
