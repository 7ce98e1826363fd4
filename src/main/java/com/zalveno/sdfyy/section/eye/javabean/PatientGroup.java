/*
 * A patient group with a numeric id, a name and a member count; Serializable, so it can be put in
 * a Bundle or Intent.
 */
package com.zalveno.sdfyy.section.eye.javabean;

import java.io.Serializable;

/**
 * 患者分组
 */
public class PatientGroup implements Serializable {
    private int id;
    private String group_name;
    /**
     * 组内患者人数
     */
    private String num;

    public int getId() {
        return id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getNum() {
        return num;
    }
}
