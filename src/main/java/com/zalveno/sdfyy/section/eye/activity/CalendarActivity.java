/*
 * Month view whose day taps open ScheduleInfoView for the chosen date, passing year, month, day
 * and weekday name as a list of four strings.
 */
package com.zalveno.sdfyy.section.eye.activity;

import android.content.Intent;
import android.widget.CalendarView;

import com.zalveno.sdfyy.section.eye.R;
import com.zalveno.sdfyy.section.eye.base.BaseTitleActivity;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 排班：月历，点击某天进入该天的日程列表
 */
public class CalendarActivity extends BaseTitleActivity implements CalendarView.OnDateChangeListener {

    private CalendarView calendarView;

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one; that value runs from 1 for Sunday to 7 for
     * Saturday.
     */
    private String[] weeks = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    @Override
    protected void setTitlename() {
        titleName.setText("排班");
    }

    @Override
    protected void initView() {
        calendarView = (CalendarView) findViewById(R.id.calendar);
        calendarView.setOnDateChangeListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getViewByXml() {
        return R.layout.activity_calendar;
    }

    @Override
    public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // CalendarView reports months counting from 0, so month 0 is sent as "1". The Calendar is
        // set only to look up the weekday; for example, DAY_OF_WEEK 1 gives weeks[0], "星期日".
        calendar.set(year, month, dayOfMonth);
        // 年、月(1-12)、日、星期
        ArrayList<String> scheduleDate = new ArrayList<String>();
        scheduleDate.add(String.valueOf(year));
        scheduleDate.add(String.valueOf(month + 1));
        scheduleDate.add(String.valueOf(dayOfMonth));
        scheduleDate.add(weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
        Intent intent = new Intent(this, ScheduleInfoView.class);
        intent.putStringArrayListExtra("scheduleDate", scheduleDate);
        startActivity(intent);
    }
}
