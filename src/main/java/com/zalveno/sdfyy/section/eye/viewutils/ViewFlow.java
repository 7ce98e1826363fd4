package com.zalveno.sdfyy.section.eye.viewutils;

/**
 * 可左右切换的视图组；FlowIndicator 只用到它的类型与切换监听接口
 */
public class ViewFlow {

    /**
     * 视图切换的监听
     */
    public interface ViewSwitchListener {
    }
}
