/*
 * A patient entry in a follow-up plan, linking a visit id to the patient's name, uid and group.
 * Every field is a string, so isconfirmed has to be compared as text, such as "1" or "3".
 */
package com.zalveno.sdfyy.section.eye.javabean;

/**
 * 随访安排中的患者
 */
public class FollowUpPlanPatient {
    private String visit_id;
    private String name;
    private String group_name;
    private String user_name;
    /**
     * 1 待确认，3 已来
     */
    private String isconfirmed;
    private String patient_uid;

    public String getVisit_id() {
        return visit_id;
    }

    public String getName() {
        return name;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getIsconfirmed() {
        return isconfirmed;
    }

    public String getPatient_uid() {
        return patient_uid;
    }
}
