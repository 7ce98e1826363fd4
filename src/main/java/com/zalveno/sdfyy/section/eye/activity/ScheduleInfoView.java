/*
 * Lists the schedules of one day, taken from a four-element "scheduleDate" string list (year,
 * month, day, week) in the launching intent. getInfoList looks up the day's schedule ids through
 * ScheduleDAO, loads each ScheduleVO and refills the shared list the adapter displays. onStart
 * repeats this so that entries added, edited or deleted on other pages show up on return. Tapping
 * a row opens ScheduleDetailsView with that entry's extras, and the title add button opens
 * ScheduleView in "add" mode for the same date.
 */
package com.zalveno.sdfyy.section.eye.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalveno.sdfyy.section.eye.R;
import com.zalveno.sdfyy.section.eye.adapter.SclendarInfoAdapter;
import com.zalveno.sdfyy.section.eye.base.BaseTitleActivity;
import com.zalveno.sdfyy.section.eye.javabean.ScheduleVO;
import com.zalveno.sdfyy.section.eye.sqlite.ScheduleDAO;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能Activity: 日程显示列表页面
 */

public class ScheduleInfoView extends BaseTitleActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ListView scheduleInfoList;
	private LinearLayout scheduleInfonoDate;
	private Intent intent;
	private ImageView add, back;
	private ScheduleDAO dao = new ScheduleDAO(ScheduleInfoView.this);
	private SclendarInfoAdapter adapter;
	/**
	 * The adapter receives this same instance from getInfoList, which clears and refills it in
	 * place rather than replacing it, so notifyDataSetChanged sees the new contents.
	 */
	public ArrayList<ScheduleVO> list;

	@Override
	protected void initData() {

	}

	@Override
	protected void onStart() {
		super.onStart();
		getInfoList();
		// The empty-state layout is toggled on every start so it matches the reloaded list, for
		// example becoming visible after the day's last entry is deleted.
		if (list.size() == 0) {
			scheduleInfonoDate.setVisibility(View.VISIBLE);
		} else {
			scheduleInfonoDate.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void setTitlename() {
		titleName.setText(getString(R.string.schedule_title));
	}

	@Override
	protected void initView() {
		titleRightVisible(true, false);
		scheduleInfoList = (ListView) findViewById(R.id.sclendarinfo_list);
		scheduleInfonoDate = (LinearLayout) findViewById(R.id.scheduleinfo_nodate);

		// The list must exist before getInfoList runs, because getInfoList calls list.size()
		// first.
		list = new ArrayList<ScheduleVO>();
		adapter = new SclendarInfoAdapter(this, getInfoList());
		// Only hides the empty view here; showing it for an empty list is left to onStart.
		if (list.size() > 0) {
			scheduleInfonoDate.setVisibility(View.GONE);
		}
		titleadd.setOnClickListener(this);
		scheduleInfoList.setAdapter(adapter);
		scheduleInfoList.setOnItemClickListener(this);
	}

	@Override
	protected int getViewByXml() {
		return R.layout.activity_schedule_info_view;
	}

	private List<ScheduleVO> getInfoList() {
		if (list.size() > 0) {
			list.clear();
		}
		intent = getIntent();
		// Indices 0 to 3 must exist and hold year, month, day and week, and the first three must
		// parse as integers, or the lines below throw.
		ArrayList<String> scheduleDateList = intent.getStringArrayListExtra("scheduleDate");
		String scheduleYear = scheduleDateList.get(0);
		String scheduleMonth = scheduleDateList.get(1);
		String scheduleDay = scheduleDateList.get(2);
		String scheduleWeek = scheduleDateList.get(3);

		// The DAO returns the ids tagged for that date as strings; each is parsed and loaded in
		// turn, so a day with three tagged ids yields three list entries in the returned order.
		String[] scheduleIDs = dao.getScheduleByTagDate(Integer.parseInt(scheduleYear),
				Integer.parseInt(scheduleMonth), Integer.parseInt(scheduleDay));
		if (scheduleIDs.length > 0) {
			for (int i = 0; i < scheduleIDs.length; i++) {
				ScheduleVO scheduleVO = dao.getScheduleByID(Integer.valueOf(scheduleIDs[i]));
				list.add(scheduleVO);
			}
		}
		return list;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_add:
			Intent scheduleViewIntent = new Intent(ScheduleInfoView.this, ScheduleView.class);
			// The same date list is passed on so ScheduleView can show the new entry's date and
			// tag it with this day.
			scheduleViewIntent.putStringArrayListExtra("scheduleDate", intent.getStringArrayListExtra("scheduleDate"));
			scheduleViewIntent.putExtra("schedule", "add");
			startActivity(scheduleViewIntent);
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ScheduleDetailsView.class);
		// The id is sent as a string, and ScheduleDetailsView and ScheduleView parse it back to an
		// int.
		intent.putExtra("scheduleid", String.valueOf(list.get(position).getScheduleID()));
		intent.putExtra("schedulecontent", list.get(position).getScheduleContent());
		intent.putExtra("scheduledate", list.get(position).getScheduleDate());
		startActivity(intent);
	}

}
