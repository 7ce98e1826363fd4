/*
 * Describes one doctor with six strings: name, department, job, time, doctorDoing and introduction
 * text. No no-argument constructor is declared, so every instance starts from the six values
 * passed to the constructor. The setters still allow each field to be changed afterward.
 */
package com.zalveno.sdfyy.section.eye.javabean;

public class DoctorIntroduce {
    private String doctorName;
    private String doctorDept;
    private String doctorJob;
    private String doctorTime;
    private String doctorDoing;
    private String doctorIntroduce;

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorDept() {
        return doctorDept;
    }

    public void setDoctorDept(String doctorDept) {
        this.doctorDept = doctorDept;
    }

    public String getDoctorJob() {
        return doctorJob;
    }

    public void setDoctorJob(String doctorJob) {
        this.doctorJob = doctorJob;
    }

    public String getDoctorTime() {
        return doctorTime;
    }

    public void setDoctorTime(String doctorTime) {
        this.doctorTime = doctorTime;
    }

    public String getDoctorDoing() {
        return doctorDoing;
    }

    public void setDoctorDoing(String doctorDoing) {
        this.doctorDoing = doctorDoing;
    }

    public String getDoctorIntroduce() {
        return doctorIntroduce;
    }

    public void setDoctorIntroduce(String doctorIntroduce) {
        this.doctorIntroduce = doctorIntroduce;
    }

    /**
     * Arguments are taken in field order. Since all six are Strings, swapped arguments still
     * compile, for example a department passed where the job belongs, and only show up as wrong
     * text later.
     */
    public DoctorIntroduce(String doctorName, String doctorDept, String doctorJob, String doctorTime, String doctorDoing, String doctorIntroduce) {
        this.doctorName = doctorName;
        this.doctorDept = doctorDept;
        this.doctorJob = doctorJob;
        this.doctorTime = doctorTime;
        this.doctorDoing = doctorDoing;
        this.doctorIntroduce = doctorIntroduce;
    }
}
