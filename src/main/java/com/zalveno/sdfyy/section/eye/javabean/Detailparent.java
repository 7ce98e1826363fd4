/*
 * One patient booked with a doctor for a day; every field, including age, is a string and can only
 * be read through getters.
 */
package com.zalveno.sdfyy.section.eye.javabean;

/**
 * 医生某天的预约患者
 */
public class Detailparent {
    private String user_name;
    private String age;
    private String phone;
    /**
     * "3" 已处理
     */
    private String order_state;
    private String order_id;

    public String getUser_name() {
        return user_name;
    }

    public String getAge() {
        return age;
    }

    public String getPhone() {
        return phone;
    }

    public String getOrder_state() {
        return order_state;
    }

    public String getOrder_id() {
        return order_id;
    }
}
