/*
 * One choice in a questionnaire question: a numeric id and the label shown.
 */
package com.zalveno.sdfyy.section.eye.javabean;

/**
 * 问卷题目的选项
 */
public class Option {
    private int option_id;
    private String content;

    public int getOption_id() {
        return option_id;
    }

    public String getContent() {
        return content;
    }
}
