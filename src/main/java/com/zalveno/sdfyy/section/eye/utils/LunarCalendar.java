package com.zalveno.sdfyy.section.eye.utils;

/**
 * 农历（日程页只创建，不调用任何方法）
 */
public class LunarCalendar {
}
