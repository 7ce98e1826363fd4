/*
 * One questionnaire question: an id, a title, a numeric type code and the options offered for it,
 * all read only through getters.
 */
package com.zalveno.sdfyy.section.eye.javabean;

import java.util.List;

/**
 * 问卷中的一题
 */
public class Questionnaire {
    private int quest_id;
    private String title;
    /**
     * 1 单选，2 多选，3 填写
     */
    private int type;
    private List<Option> options;

    public int getQuest_id() {
        return quest_id;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public List<Option> getOptions() {
        return options;
    }
}
