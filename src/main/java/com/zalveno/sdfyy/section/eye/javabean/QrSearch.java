/*
 * Result of a phone lookup: the matching patients and their groups. Both lists start empty, so a
 * new instance reports no patients and no groups.
 */
package com.zalveno.sdfyy.section.eye.javabean;

import java.util.ArrayList;
import java.util.List;

/**
 * 按电话查询患者的结果：患者与其所在分组
 */
public class QrSearch {
    private List<QrPatient> patient_list = new ArrayList<QrPatient>();
    private List<QrGroup> group_list = new ArrayList<QrGroup>();

    public List<QrPatient> getPatient_list() {
        return patient_list;
    }

    public List<QrGroup> getGroup_list() {
        return group_list;
    }
}
