/*
 * One follow-up visit with check time, send time and a confirmation status, all read-only strings;
 * isconfirmed has to be compared by its text value.
 */
package com.zalveno.sdfyy.section.eye.javabean;

/**
 * 随访记录
 */
public class FollowUpVisit {
    private String id;
    private String check_time;
    private String send_time;
    /**
     * "0".."3"
     */
    private String isconfirmed;

    public String getId() {
        return id;
    }

    public String getCheck_time() {
        return check_time;
    }

    public String getSend_time() {
        return send_time;
    }

    public String getIsconfirmed() {
        return isconfirmed;
    }
}
