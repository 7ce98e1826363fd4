/*
 * Serializable contact record for a doctor, with name, sex, phone, department, office phone, email
 * and the dQQ, dLetter and dDeptLetter strings. The nine-argument constructor is the only one
 * declared, so every instance is built with all nine values.
 */
package com.zalveno.sdfyy.section.eye.javabean;

import java.io.Serializable;

public class DoctorMessage implements Serializable {
    /**
     * Names begin with a lowercase d followed by a capital letter, so the accessors are getdName
     * and setdName rather than getDName. ddept has no capital after the d, so its accessors are
     * getDdept and setDdept.
     */
    private String dName;
    private String dSex;
    private String dPhone;
    private String ddept;
    private String dOfficePhone;
    private String dQQ;
    private String dEmail;
    private String dLetter;
    private String dDeptLetter;

    public String getdName() {
        return dName;
    }

    public void setdName(String dName) {
        this.dName = dName;
    }

    public String getdSex() {
        return dSex;
    }

    public void setdSex(String dSex) {
        this.dSex = dSex;
    }

    public String getdPhone() {
        return dPhone;
    }

    public void setdPhone(String dPhone) {
        this.dPhone = dPhone;
    }

    public String getDdept() {
        return ddept;
    }

    public void setDdept(String ddept) {
        this.ddept = ddept;
    }

    public String getdOfficePhone() {
        return dOfficePhone;
    }

    public void setdOfficePhone(String dOfficePhone) {
        this.dOfficePhone = dOfficePhone;
    }

    public String getdQQ() {
        return dQQ;
    }

    public void setdQQ(String dQQ) {
        this.dQQ = dQQ;
    }

    public String getdEmail() {
        return dEmail;
    }

    public void setdEmail(String dEmail) {
        this.dEmail = dEmail;
    }

    public String getdLetter() {
        return dLetter;
    }

    public void setdLetter(String dLetter) {
        this.dLetter = dLetter;
    }

    public String getdDeptLetter() {
        return dDeptLetter;
    }

    public void setdDeptLetter(String dDeptLetter) {
        this.dDeptLetter = dDeptLetter;
    }

    /**
     * All nine parameters are Strings taken in field order. A swap such as phone and office phone
     * therefore compiles without error and goes unnoticed.
     */
    public DoctorMessage(String dName, String dSex, String dPhone, String ddept, String dOfficePhone, String dQQ, String dEmail, String dLetter, String dDeptLetter) {
        this.dName = dName;
        this.dSex = dSex;
        this.dPhone = dPhone;
        this.ddept = ddept;
        this.dOfficePhone = dOfficePhone;
        this.dQQ = dQQ;
        this.dEmail = dEmail;
        this.dLetter = dLetter;
        this.dDeptLetter = dDeptLetter;
    }
}
