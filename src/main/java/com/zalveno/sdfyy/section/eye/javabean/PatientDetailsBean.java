/*
 * Carries a single read-only user_name field for a patient's details.
 */
package com.zalveno.sdfyy.section.eye.javabean;

/**
 * 患者详情（电话号码）
 */
public class PatientDetailsBean {
    private String user_name;

    public String getUser_name() {
        return user_name;
    }
}
