/*
 * Mutable record of one patient appointment that combines doctor, patient, timing and order
 * fields. The constructor fills five of the twelve fields, and the other seven Strings stay null
 * until their setters run. order_state is the only int field; everything else is a String.
 */
package com.zalveno.sdfyy.section.eye.javabean;

public class AppointmentManagePatient {

    private String doctor_name;
    private String user_name;
    private String phone;
    private String register_time;
    /**
     * Kept as an int here, whereas AppointDe stores order_state as a String, so moving a state
     * between the two classes needs an explicit conversion.
     */
    private int order_state;
    private String exec_time;
    private String doctor_uid;
    private String age;
    private String service_name;
    private String order_id;
    private String half;
    private String uid;

    /**
     * Takes doctor_name, user_name, phone, order_state and service_name only. register_time,
     * exec_time, doctor_uid, age, order_id, half and uid remain null, so any getter for those can
     * return null until the matching setter is called.
     */
    public AppointmentManagePatient(
            String doctor_name, String user_name,
            String phone, int order_state, String service_name) {
        this.doctor_name = doctor_name;
        this.user_name = user_name;
        this.phone = phone;
        this.order_state = order_state;
        this.service_name = service_name;
    }

    /**
     * uid is never set by the constructor, so this returns null unless setUid ran first.
     */
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRegister_time() {
        return register_time;
    }

    public void setRegister_time(String register_time) {
        this.register_time = register_time;
    }

    /**
     * Returns the raw int as stored; nothing in this class maps particular values to meanings or
     * checks their range.
     */
    public int getOrder_state() {
        return order_state;
    }

    public void setOrder_state(int order_state) {
        this.order_state = order_state;
    }

    public String getExec_time() {
        return exec_time;
    }

    public void setExec_time(String exec_time) {
        this.exec_time = exec_time;
    }

    public String getDoctor_uid() {
        return doctor_uid;
    }

    public void setDoctor_uid(String doctor_uid) {
        this.doctor_uid = doctor_uid;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getHalf() {
        return half;
    }

    public void setHalf(String half) {
        this.half = half;
    }
}
