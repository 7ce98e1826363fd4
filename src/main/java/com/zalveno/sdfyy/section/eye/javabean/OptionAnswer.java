/*
 * The content is set only by the constructor and cannot change afterwards.
 */
package com.zalveno.sdfyy.section.eye.javabean;

/**
 * 一题的答案：选项 id 或填写的文字
 */
public class OptionAnswer {
    private String content;

    public OptionAnswer(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
