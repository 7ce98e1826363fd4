/*
 * Adds or edits a schedule entry depending on the "schedule" extra: "edit" selects editing, and
 * any other value selects adding. In edit mode the text and date come straight from the extras,
 * and saving calls ScheduleDAO.update with the existing id. In add mode getScheduleDate builds the
 * shown date from the four-element date list. Saving then inserts the ScheduleVO and records a
 * date tag linking the new id to its year, month and day, so ScheduleInfoView can find it. Both
 * paths read the intent stored by initView, so initView must run before onClick.
 */
package com.zalveno.sdfyy.section.eye.activity;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveno.sdfyy.section.eye.R;
import com.zalveno.sdfyy.section.eye.base.BaseApplication;
import com.zalveno.sdfyy.section.eye.base.BaseTitleActivity;
import com.zalveno.sdfyy.section.eye.javabean.ScheduleDateTag;
import com.zalveno.sdfyy.section.eye.javabean.ScheduleVO;
import com.zalveno.sdfyy.section.eye.sqlite.ScheduleDAO;
import com.zalveno.sdfyy.section.eye.utils.LunarCalendar;
import com.zalveno.sdfyy.section.eye.utils.MyToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 功能Activity: 日程添加编辑页面
 */

public class ScheduleView extends BaseTitleActivity implements View.OnClickListener {

	private ImageView back;
	private TextView dateText, scheduleSave;
	private EditText scheduleText;
	private ScheduleVO scheduleVO;
	private Intent intent;
	private LunarCalendar lc = null;
	/**
	 * Filled from the "scheduleDate" extra by getScheduleDate; if that extra is absent the field
	 * stays null and the first get in getScheduleDate throws NullPointerException.
	 */
	private ArrayList<String> scheduleDate = null;
	private String scheduleYear = "";
	private String scheduleMonth = "";
	private String scheduleDay = "";
	private String week = "";
	/**
	 * Unpadded month and day kept for storage, because scheduleMonth and scheduleDay receive a
	 * leading zero for display.
	 */
	private String tempMonth, tempDay;
	/**
	 * Each add appends one tag, and the whole list is then passed to saveTagDate.
	 */
	private ArrayList<ScheduleDateTag> dateTagList = new ArrayList<ScheduleDateTag>();
	private ScheduleDAO dao;

	public ScheduleView() {
		lc = new LunarCalendar();
		dao = new ScheduleDAO(ScheduleView.this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setTitlename() {
		titleMydept.setText(getString(R.string.save));

	}

	@Override
	protected void initView() {
		dateText = (TextView) findViewById(R.id.scheduleDate);
		scheduleText = (EditText) findViewById(R.id.scheduleText);
		intent = getIntent();
		// equals is called on the extra itself, so every launcher must supply "schedule";
		// ScheduleDetailsView sends "edit" and ScheduleInfoView sends "add".
		if (intent.getStringExtra("schedule").equals("edit")) {
			scheduleText.setText(intent.getStringExtra("schedulecontent"));
			dateText.setText(intent.getStringExtra("scheduledate"));
		} else {
			dateText.setText(getScheduleDate());
		}
		titleMydept.setOnClickListener(this);
	}

	@Override
	protected int getViewByXml() {
		return R.layout.activity_schedule_view;
	}

	// 根据传递的参数获取显示到页面的日程时间
	private CharSequence getScheduleDate() {
		// 根据Intent获取Activity间传值集合参数用于获取前一页面时间显示
		if (intent.getStringArrayListExtra("scheduleDate") != null) {
			scheduleDate = intent.getStringArrayListExtra("scheduleDate");
		}
		scheduleYear = scheduleDate.get(0);
		scheduleMonth = scheduleDate.get(1);
		tempMonth = scheduleMonth;
		// Pads to two digits for display only: for the list ["Y", "3", "7", "W"], scheduleMonth
		// becomes "03" while tempMonth keeps "3".
		if (Integer.parseInt(scheduleMonth) < 10) {
			scheduleMonth = "0" + scheduleMonth;
		}
		scheduleDay = scheduleDate.get(2);
		tempDay = scheduleDay;
		if (Integer.parseInt(scheduleDay) < 10) {
			scheduleDay = "0" + scheduleDay;
		}
		week = scheduleDate.get(3);
		StringBuffer scheduleDateStr = new StringBuffer();
		scheduleDateStr.append(scheduleYear).append("-").append(scheduleMonth).append("-").append(scheduleDay)
				.append(" ").append(" ").append(week);
		return scheduleDateStr.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_mydept:
			if (intent.getStringExtra("schedule").equals("edit")) {
				scheduleEdite();
			} else {
				scheduleSave();
			}
			break;
		default:
			break;
		}

	}

	// 修改日程数据
	private void scheduleEdite() {
		// Empty text only shows a warning dialog; nothing is written.
		if (TextUtils.isEmpty(scheduleText.getText().toString())) {
			new AlertDialog.Builder(ScheduleView.this).setTitle("输入日程").setMessage("日程信息不能为空")
					.setPositiveButton("确认", null).show();
		} else {
			// Reuses the original id and date extras, so only the content changes and the stored
			// date string is kept as it was.
			scheduleVO = new ScheduleVO(Integer.valueOf(intent.getStringExtra("scheduleid")),
					scheduleText.getText().toString(), intent.getStringExtra("scheduledate"));
			Boolean updateResult = dao.update(scheduleVO);
			if (updateResult) {
				MyToast.makeText(ScheduleView.this, "编辑成功").show();
				ScheduleView.this.finish();
				// Reached only after a successful update; a false result leaves this page open
				// without any message.
				BaseApplication.destroyToActivity("ScheduleDetailsView");
			}
		}
	}

	// 保存日程数据
	private void scheduleSave() {
		if (TextUtils.isEmpty(scheduleText.getText().toString())) {
			new AlertDialog.Builder(ScheduleView.this).setTitle("输入日程").setMessage("日程信息不能为空")
					.setPositiveButton("确认", null).show();
		} else {
			// Uses the unpadded month and day, so the stored date reads like "Y-3-7\tW" rather
			// than the padded form shown on screen.
			String showDate = handleInfo(Integer.parseInt(scheduleYear), Integer.parseInt(tempMonth),
					Integer.parseInt(tempDay), week);
			ScheduleVO schedulevo = new ScheduleVO();
			schedulevo.setScheduleDate(showDate);
			schedulevo.setScheduleContent(scheduleText.getText().toString());
			// The value returned by save is used as the new entry's id and becomes the key of its
			// date tag.
			int scheduleID = dao.save(schedulevo);
			setScheduleDateTag(scheduleYear, tempMonth, tempDay, scheduleID);
		}

	}

	/**
	 * 根据数据库保存的单个ScheduleID值组合年月日到list集合并保存到数据库
	 */
	private void setScheduleDateTag(String year, String month, String day, int scheduleID) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
		String d = year + "-" + month + "-" + day;
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(format.parse(d));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		ScheduleDateTag dateTag = new ScheduleDateTag();
		dateTag.setYear(Integer.parseInt(year));
		dateTag.setMonth(Integer.parseInt(month));
		dateTag.setDay(Integer.parseInt(day));
		dateTag.setScheduleID(scheduleID);
		dateTagList.add(dateTag);
		// Only a successful tag save shows the toast and closes the page; on failure the page
		// stays open.
		Boolean saveResult = dao.saveTagDate(dateTagList);
		if (saveResult) {
			MyToast.makeText(ScheduleView.this, "保存成功").show();
			finish();
		}
	}

	// 获取日程显示列表页日程保存时间
	public String handleInfo(int year, int month, int day, String week) {
		// The week is separated by a tab; for example (Y, 3, 7, "W") gives "Y-3-7\tW".
		return year + "-" + month + "-" + day + "\t" + week;
	}

}
