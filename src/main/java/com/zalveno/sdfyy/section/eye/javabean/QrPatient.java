/*
 * A patient found by phone number; Serializable because CaptureResult puts it in a Bundle for
 * QrPatientDetails. Gender and age are strings, so gender is matched against "0" or "1" as text.
 */
package com.zalveno.sdfyy.section.eye.javabean;

import java.io.Serializable;

/**
 * 按电话查到的患者
 */
public class QrPatient implements Serializable {
    private String name;
    /**
     * "0" 女，"1" 男
     */
    private String gender;
    private String age;
    private String user_name;
    private String patient_uid;

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getPatient_uid() {
        return patient_uid;
    }
}
