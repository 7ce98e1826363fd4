/*
 * Serializable patient summary holding uid, medical type, name, age, gender and g_patient_id, all
 * as strings with plain getters and setters. Only the implicit no-argument constructor exists, so
 * every field starts as null until it is set.
 */
package com.zalveno.sdfyy.section.eye.javabean;

import java.io.Serializable;

public class Patient implements Serializable {
    private String patient_uid;
    private String medical_type;
    private String patient_name;
    /**
     * Age is a String here, as in AppointDe and AppointmentManagePatient, so any numeric
     * comparison needs parsing first.
     */
    private String age;
    private String g_patient_id;
    private String gender;

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPatient_uid() {
        return patient_uid;
    }

    public void setPatient_uid(String patient_uid) {
        this.patient_uid = patient_uid;
    }

    public String getMedical_type() {
        return medical_type;
    }

    public void setMedical_type(String medical_type) {
        this.medical_type = medical_type;
    }

    public String getPatient_name() {
        return patient_name;
    }

    public void setPatient_name(String patient_name) {
        this.patient_name = patient_name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getG_patient_id() {
        return g_patient_id;
    }

    public void setG_patient_id(String g_patient_id) {
        this.g_patient_id = g_patient_id;
    }
}
