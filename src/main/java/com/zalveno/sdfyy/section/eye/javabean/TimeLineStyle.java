/*
 * A diagnosis type stored in a local table through xUtils annotations; the database generates id
 * on insert, so callers only set style.
 */
package com.zalveno.sdfyy.section.eye.javabean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 诊断类型（本地数据库）
 */
@Table(name = "timeline_style")
public class TimeLineStyle {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "style")
    private String style;

    public int getId() {
        return id;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }
}
