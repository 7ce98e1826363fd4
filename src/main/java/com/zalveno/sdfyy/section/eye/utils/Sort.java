/*
 * Orders TimeLine items in descending date order by comparing rhs to lhs; a non-TimeLine element
 * throws ClassCastException on its cast.
 */
package com.zalveno.sdfyy.section.eye.utils;

import com.zalveno.sdfyy.section.eye.javabean.TimeLine;

import java.util.Comparator;

/**
 * 时间的比较，用在按时间排序
 */
public class Sort implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        TimeLine timeLinelhs = (TimeLine) lhs;
        TimeLine timeLinerhs = (TimeLine) rhs;
        //使用的是降序排列
        return timeLinerhs.getDate().compareTo(timeLinelhs.getDate());
    }
}
