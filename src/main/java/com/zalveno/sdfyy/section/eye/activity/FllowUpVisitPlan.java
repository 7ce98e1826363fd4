/*
 * Shows the follow-up visits scheduled for one date, starting with the current system date and
 * reloading whenever another date is picked. selectData sends the date, doctor id and token, and
 * on errcode "0" replaces fup_list with the parsed "list" array, updates the header count and
 * binds a new adapter. That adapter receives the date view and a callback that reruns selectData
 * for the same date. Tapping a row opens the record details for that row's visit id, along with
 * the date currently shown.
 */
package com.zalveno.sdfyy.section.eye.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.sdfyy.section.eye.R;
import com.zalveno.sdfyy.section.eye.adapter.FollowUpVisitPlanAdapter;
import com.zalveno.sdfyy.section.eye.base.BaseTitleActivity;
import com.zalveno.sdfyy.section.eye.javabean.FollowUpPlanPatient;
import com.zalveno.sdfyy.section.eye.utils.Http;
import com.zalveno.sdfyy.section.eye.utils.HttpBean;
import com.zalveno.sdfyy.section.eye.utils.MyToast;
import com.zalveno.sdfyy.section.eye.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 随访安排
 * 
 */
public class FllowUpVisitPlan extends BaseTitleActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private FollowUpVisitPlanAdapter adapter;
	/**
	 * Replaced wholesale on each successful load; onItemClick indexes it by row position, so it
	 * must be the list the current adapter was built on.
	 */
	List<FollowUpPlanPatient> fup_list = new ArrayList<FollowUpPlanPatient>();
	
	private LinearLayout fup_choosetime;
	private TextView fup_time;
	private TextView fup_tit;
	private ListView fup_listView;
	
	@Override
	protected void setTitlename() {
		titleName.setText(R.string.mdept_retrunvisit);
	}

	@Override
	protected void initView() {
		titleRightVisible(false, true);
		
		fup_listView = (ListView) findViewById(R.id.fup_listView);
		fup_choosetime = (LinearLayout) findViewById(R.id.fup_choosetime);
		fup_time = (TextView) findViewById(R.id.fup_time);
		fup_tit = (TextView) findViewById(R.id.fup_tit);
		
		// fup_time always holds the date on display; onItemClick forwards its text as the check
		// time.
		fup_time.setText(Utils.getSystemTime());
		fup_choosetime.setOnClickListener(this);
		fup_listView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		selectData(Utils.getSystemTime());
	}

	@Override
	protected int getViewByXml() {
		return R.layout.activity_return_vist_plan;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, FllowUpVisitRecordDetails.class);
		Bundle bundle = new Bundle();
		// The position is valid for fup_list because the adapter was created with this same list
		// object.
		bundle.putString("f_id", fup_list.get(position).getVisit_id());
		bundle.putString("f_checktime", fup_time.getText().toString());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fup_choosetime:
			   //获取系统时间
	        Calendar calendar = Calendar.getInstance();   
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
	
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// monthOfYear is zero-based, so 1 is added, and month and day are padded to
					// two digits; month index 2 and day 5 give "-03-05" after the year.
					String choose_time = year + "-" + ((monthOfYear + 1) < 10 ? ("0" + (monthOfYear + 1)) : (monthOfYear + 1)) + "-" + (dayOfMonth < 10 ? ("0" + dayOfMonth) : dayOfMonth);
					fup_time.setText(choose_time);
					selectData(choose_time);
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
			break;
		default:
			break;
		}
	}

	public void selectData(final String time) {
		HttpBean httpBean = new HttpBean("http://api.example:18088/v2/visit/follow_up");
		httpBean.addRequstParams("date", time);
		httpBean.addRequstParams("doctor_uid", Utils.getDoctorId(this));
		httpBean.addRequstParams("token", Utils.getToken(this));
		Http.httpRequst(httpBean, this, new Http.HttpCallBack() {
			
			@Override
			public void success(String result) {
				Gson gson = new Gson();
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Only errcode "0" changes the screen; any other code leaves the previous
					// header, list and adapter as they were.
					if (jsonObject.get("errcode").toString().equals("0")) {
						fup_tit.setText("当日随访安排 " + jsonObject.getString("count") + " 人");
						JSONArray  jsonArray = jsonObject.getJSONArray("list");
						// An empty array yields an empty list, which shows the no-data toast and
						// is still bound below, clearing the rows.
						fup_list = gson.fromJson(jsonArray.toString(), new TypeToken<List<FollowUpPlanPatient>>() {}.getType());
						if (fup_list.size() == 0) {
							MyToast.makeText(FllowUpVisitPlan.this, R.string.followupplan_nodata).show();
						}
						
						adapter = new FollowUpVisitPlanAdapter(FllowUpVisitPlan.this, fup_list, new FollowUpVisitPlanAdapter.ReflashData() {
							
							@Override
							public void reflashData() {
								// time is captured by this request, so a refresh asked for by the
								// adapter reloads this date even if the picker has moved on since.
								selectData(time);
							}
						}, fup_time);
						fup_listView.setAdapter(adapter);
					}
				} catch (JSONException e) {
					// Malformed JSON or a missing key is only logged, and the screen keeps its
					// previous contents.
					e.printStackTrace();
				}
			}
			
			@Override
			public void error(Throwable ex, boolean isOnCallback) {
				
			}
		});
	}
	
}
