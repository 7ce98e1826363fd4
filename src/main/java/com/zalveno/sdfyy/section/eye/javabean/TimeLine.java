/*
 * One node of a case timeline: id, date, type, and treatment progress and estimate texts, all
 * strings. Serializable, so it can be put in a Bundle or Intent.
 */
package com.zalveno.sdfyy.section.eye.javabean;

import java.io.Serializable;

/**
 * 病例时间轴节点
 */
public class TimeLine implements Serializable {
    private String id;
    private String date;
    private String type;
    private String treat_progress;
    private String treat_estimate;

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public String getTreat_progress() {
        return treat_progress;
    }

    public String getTreat_estimate() {
        return treat_estimate;
    }
}
