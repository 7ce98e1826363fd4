/*
 * One question as it appears in a recorded follow-up, with a title, a type code and its
 * OptionDetails entries; unlike Questionnaire, it carries no question id.
 */
package com.zalveno.sdfyy.section.eye.javabean;

import java.util.List;

/**
 * 随访记录详情中的一题
 */
public class QuestionnaireDetails {
    private String title;
    private int type;
    private List<OptionDetails> options;

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public List<OptionDetails> getOptions() {
        return options;
    }
}
