/*
 * A group name paired with p_gid, both strings; CaptureResult passes both to the details screen.
 */
package com.zalveno.sdfyy.section.eye.javabean;

/**
 * 按电话查到的患者所在分组；p_gid 为患者在该组的记录 id
 */
public class QrGroup {
    private String group_name;
    private String p_gid;

    public String getGroup_name() {
        return group_name;
    }

    public String getP_gid() {
        return p_gid;
    }
}
