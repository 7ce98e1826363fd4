/*
 * Shows a day's appointments on two swipeable pages: a list of doctors and an expandable list of
 * orders grouped by type. Every request reads its date from the `current` text field, and
 * `initData` fires the doctor and type requests together whenever the date changes or the activity
 * resumes. A search button opens a bottom menu that leads to phone entry or a scan, and both end
 * in `getInfo`. `getInfo` shows the first matching order and lets the user confirm `dealWeath`,
 * which sends the order id and reloads both pages.
 */
package com.zalveno.sdfyy.section.eye.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalveno.sdfyy.section.eye.R;
import com.zalveno.sdfyy.section.eye.adapter.AppointDocSortAdapter;
import com.zalveno.sdfyy.section.eye.adapter.ExpandAdapter;
import com.zalveno.sdfyy.section.eye.base.BaseTitleActivity;
import com.zalveno.sdfyy.section.eye.javabean.AppointDoctors;
import com.zalveno.sdfyy.section.eye.javabean.AppointRes;
import com.zalveno.sdfyy.section.eye.utils.CustomDatePickerDialog;
import com.zalveno.sdfyy.section.eye.utils.FormatDate;
import com.zalveno.sdfyy.section.eye.utils.GsonTool;
import com.zalveno.sdfyy.section.eye.utils.Http;
import com.zalveno.sdfyy.section.eye.utils.HttpBean;
import com.zalveno.sdfyy.section.eye.utils.MyToast;
import com.zalveno.sdfyy.section.eye.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class AppointmentLook extends BaseTitleActivity implements
		RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnClickListener {

	private RadioGroup tab_group;
	/**
	 * Maps page index to tab id: page 0 is the doctor list and page 1 the type list, matching the
	 * order in which `views` is filled.
	 */
	private int rb[] = { R.id.docsort, R.id.typesort };
	private ViewPager viewPager;
	private RadioButton docsort, typesort;
	private ArrayList<View> views = new ArrayList<View>();
	private ListView appointdocsort;
	private AppointRes appointry;// 科室医生分类
	/**
	 * Also overwritten by the response in `dealWeath`, so after handling an order it holds that
	 * reply rather than the type data.
	 */
	private AppointRes appointres;// 医生类型分类
	private AppointDocSortAdapter appointdocadapter;
	private TextView current, appointnumber;

	private ExpandableListView eplistview;
	private ExpandableListView ex_listview;
	/**
	 * Order groups from the last type response; the child click listener indexes into it, so it
	 * must be the same list `epadapter` was built from.
	 */
	private ArrayList<AppointDoctors> parents;
	private ExpandAdapter epadapter;
	/**
	 * Recreated on each `showAddDialog` call; `onClick` cancels them, so their buttons can only
	 * fire after the matching dialog has been shown.
	 */
	private Dialog d_addall, d_addpatient;
	private EditText pd_addpatientnum;
	private final int PD_ADDALL = 1;
	private final int PD_ADDPATIENT = 2;

	@Override
	protected void setTitlename() {
		titleName.setText(R.string.appointmentlook_title);
	}

	@Override
	protected void initView() {
		titleRightVisible(true, false);
		titleadd.setImageResource(R.mipmap.search);
		tab_group = (RadioGroup) findViewById(R.id.TabGroup);
		docsort = (RadioButton) findViewById(R.id.docsort);
		typesort = (RadioButton) findViewById(R.id.typesort);
		tab_group.setOnCheckedChangeListener(this);
		titleadd.setOnClickListener(this);
		current = (TextView) findViewById(R.id.fup_time);
		current.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Parses the field as year-month-day. The picker takes zero-based months, so a
				// stored month of 3 is passed as 2, and `onDateSet` adds 1 back.
				String time = current.getText().toString().trim();
				String dateParts[] = time.split("-");
				CustomDatePickerDialog dateDialog = new CustomDatePickerDialog(AppointmentLook.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						current.setText(year + "-" + FormatDate.format(monthOfYear + 1) + "-" + FormatDate.format(dayOfMonth));
						// A new date reloads both pages for that day.
						initData();
					}
				}, Integer.parseInt(dateParts[0]), (Integer.parseInt(dateParts[1])) - 1, Integer.parseInt(dateParts[2]));
				dateDialog.show();
			}
		});
		appointnumber = (TextView) findViewById(R.id.appointnumber);
		// Seeds the field with today, since each request reads it as the date parameter.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Date date = new Date();
		current.setText(sdf.format(date));
		viewPager = (ViewPager) findViewById(R.id.vp_ap);
		// Inflated without a parent because the pager adds these views itself in
		// `instantiateItem`.
		View l_view = LayoutInflater.from(this).inflate(R.layout.docsortlist,
				null);
		View r_view = LayoutInflater.from(this).inflate(
				R.layout.view_right_ap, null);
		appointdocsort = (ListView) l_view.findViewById(R.id.appointdocsort);
		eplistview = (ExpandableListView) r_view
				.findViewById(R.id.r_eplistview);
		appointdocsort.setOnItemClickListener(this);
		// Adding order fixes the page indices that `rb` and `onCheckedChanged` rely on.
		views.add(l_view);
		views.add(r_view);
		eplistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Intent resultIntent = new Intent(AppointmentLook.this,
						CaptureResult.class);
				Bundle cpbundle = new Bundle();
				// Passes the patient's phone under "result", the same key `onActivityResult` reads
				// from a scan. Returning true marks the click as consumed.
				cpbundle.putString(
						"result",
						parents.get(groupPosition).patients
								.get(childPosition).phone);
				resultIntent.putExtras(cpbundle);
				startActivity(resultIntent);
				return true;
			}
		});
		// The adapter serves the two stored views directly: `instantiateItem` adds the view and
		// returns it as its key, so `isViewFromObject` is an identity check.
		PagerAdapter adapter = new PagerAdapter() {

			@Override
			public void destroyItem(View v, int position, Object obj) {
				((ViewPager) v).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(View v, int position) {
				((ViewPager) v).addView(views.get(position));
				return views.get(position);
			}

			@Override
			public boolean isViewFromObject(View v, Object obj) {
				return v == obj;
			}

			@Override
			public int getCount() {
				return views.size();
			}
		};
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Keeps the tabs in step with swipes. Checking the button triggers
				// `onCheckedChanged`, which only reselects the page already shown.
				RadioButton rb_d = (RadioButton) tab_group.findViewById(rb[position]);
				rb_d.setChecked(true);
			}
		});
	}

	@Override
	protected void initData() {
		// The two requests are independent. Their responses may arrive in either order, and each
		// fills only its own page.
		getDoctoerData();
		getTypeData();

	}

	/**
	 * Sends token and date. On errcode 0 with a non-null doctor list, it shows the total, rebuilds
	 * the list adapter and closes the shared loading dialog. On any other reply or error nothing
	 * changes and that dialog stays open.
	 */
	public void getDoctoerData() {
		HttpBean httpBean = new HttpBean("http://api.service.example:18088/v2/service/doctors");
		httpBean.addRequstParams("token",Utils.getToken(this));
		httpBean.addRequstParams("date", current.getText().toString().trim());
		Http.httpRequst(httpBean, this, new Http.HttpCallBack() {
			@Override
			public void success(String result) {
				appointry = GsonTool.fromJson(result, AppointRes.class);
				// The next `if` is this one's body, so both conditions must hold.
				if(   appointry!=null && appointry.getErrcode() == 0)
				if (appointry.getResult().getDoctors() != null) {
					appointnumber.setText("(" + appointry.getResult().getTotal()
							+ ")人");
					appointdocadapter = new AppointDocSortAdapter(
							AppointmentLook.this, appointry.getResult().getDoctors());
					appointdocsort.setAdapter(appointdocadapter);
					Http.dialogUtils.closeDiag();
				}
			}
			public void error(Throwable ex, boolean isOnCallback) {
			}
		});
	}

	/**
	 * Requests the type grouping for the date. Unlike the doctor request it checks no errcode,
	 * only that parsing gave a result. It then rebuilds the expandable adapter from `orders`.
	 */
	public void getTypeData() {
		HttpBean httpBean_t = new HttpBean("http://api.service.example:18088/v2/service/show");
		httpBean_t.addRequstParams("token", Utils.getToken(this));
		httpBean_t.addRequstParams("date", current.getText().toString().trim());
		httpBean_t.addRequstParams("act", "type");
		Http.httpRequst(httpBean_t, this, new Http.HttpCallBack() {
			@Override
			public void success(String result) {
				appointres = GsonTool.fromJson(result, AppointRes.class);
				if (appointres == null) return;
				parents = appointres.orders;
				epadapter = new ExpandAdapter(AppointmentLook.this, parents, new ExpandAdapter.Callback() {
					@Override
					public void myclick(View v) {
						// Tag `gp` holds the order's state. When it is "3", the same value
						// `dealWeath` sends, no confirm dialog is shown.
						if(!"3".equals(v.getTag(R.id.gp).toString()))
						new AlertDialog.Builder(AppointmentLook.this)
								.setMessage("确认处理吗?")
								.setNegativeButton("取消",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								})
								.setPositiveButton("确认",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Tag `cp` holds the order id that is sent.
										dealWeath(v.getTag(R.id.cp).toString());
									}
								}).show();
					}
				});
				eplistview.setAdapter(epadapter);
				Http.dialogUtils.closeDiag();
			}

			public void error(Throwable ex, boolean isOnCallback) {
			}
		});
	}

	@Override
	protected int getViewByXml() {
		return R.layout.activity_appointment_look;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.docsort:
			viewPager.setCurrentItem(0);
			break;
		case R.id.typesort:
			viewPager.setCurrentItem(1);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Depends on `appointry` from the last doctor reply; the position matches because the
		// adapter was built from that same list.
		bundle.putString("docid", appointry.getResult().getDoctors().get(position).getDoctor_id());
		bundle.putString("docdate", current.getText().toString().trim());
		intent.setClass(AppointmentLook.this, TypeSortActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	/**
	 * Sends the order id with state "3". On errcode 0 it shows a success toast and calls
	 * `initData` so both pages show the new state. Otherwise it shows a failure toast.
	 */
	public void dealWeath(String orderId) {
		HttpBean httpBean = new HttpBean("http://api.service.example:18088/v2/service/handle");
		httpBean.addRequstParams("token",Utils.getToken(this));
		httpBean.addRequstParams("id", orderId);//order_id 订单号；
		httpBean.addRequstParams("state", "3");
		Http.httpRequst(httpBean, this, new Http.HttpCallBack() {
			@Override
			public void success(String result) {
				appointres = GsonTool.fromJson(result, AppointRes.class);
				if(appointres != null && appointres.getErrcode() == 0)
				{
					MyToast.makeText(AppointmentLook.this, "处理成功,并把手术记录添加至患者时间轴中").show();
					initData();
				}else{
					MyToast.makeText(AppointmentLook.this, "处理失败").show();
				}
			}

			public void error(Throwable ex, boolean isOnCallback) {
			}
		});
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// Reloading on every resume refreshes the lists after returning from the detail, result or
		// scan screens.
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_add:
			showAddDialog(PD_ADDALL);
			break;
		// Opens the phone entry dialog, then closes the menu.
		case R.id.di_addpatient:
			showAddDialog(PD_ADDPATIENT);
			d_addall.cancel();
			break;
		case R.id.di_addpatient_qrcode:
			d_addall.cancel();
			Intent captureIntent = new Intent(this, CaptureActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("style", "appointmentLook");
			captureIntent.putExtras(bundle);
			// Uses request code 3, but `onActivityResult` checks only the result code.
			startActivityForResult(captureIntent, 3);
			break;
		case R.id.cancel:
			d_addall.cancel();
			break;
		case R.id.pd_addpatinetcancel:
			d_addpatient.cancel();
			break;
		case R.id.pd_addpatientcon:
			// `pd_addpatientnum` is set when the phone dialog is built, and this button exists
			// only inside that dialog.
			getInfo(pd_addpatientnum.getText().toString().trim());
			break;
		}

	}

	/**
	 * Looks up an order by phone for the current date. Errcode 30078 shows the server message, 0
	 * shows a confirm card, 30041 reports no data, and any other code reports failure. An
	 * unparseable reply is ignored.
	 */
	public void getInfo(String phone) {
		HttpBean httpBean = new HttpBean("http://api.service.example:18088/v2/service/show");
		httpBean.addRequstParams("token", Utils.getToken(this));
		httpBean.addRequstParams("act", "scan");
		httpBean.addRequstParams("phone", phone);
		httpBean.addRequstParams("date", current.getText().toString().trim());
		Http.httpRequst(httpBean, this, new Http.HttpCallBack() {
			@Override
			public void success(String result) {
				// The phone dialog is null when the lookup came from a scan instead.
				if( d_addpatient!=null )
				d_addpatient.cancel();
				AppointRes appointRes = GsonTool.fromJson(result, AppointRes.class);
				if (appointRes == null) return;
				if(appointRes.getErrcode() == 30078)
				{
					MyToast.makeText(AppointmentLook.this,appointRes.getErrmsg()).show();
				}else if(appointRes.getErrcode() == 0)
				{
					ArrayList<AppointDoctors> orders = appointRes.orders;
					// Only the first group's first patient is used, so the card and the handled
					// order both come from that entry.
					final String order_id = orders.get(0).patients.get(0).order_id;
					View view = LayoutInflater.from(AppointmentLook.this).inflate(R.layout.view_search_result, null);
					TextView tv_name=(TextView)view.findViewById(R.id.tv_name);
					TextView tv_type=(TextView)view.findViewById(R.id.tv_type);
					TextView tv_phone=(TextView)view.findViewById(R.id.tv_phone);
					tv_name.setText(orders.get(0).patients.get(0).user_name);
					tv_type.setText(orders.get(0).service_name);
					tv_phone.setText(orders.get(0).patients.get(0).phone);
					new AlertDialog.Builder(AppointmentLook.this)
							.setView(view)
							.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).setPositiveButton(R.string.confirm_deal,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dealWeath(order_id);
								}
							}).show();
				}else if(appointRes.getErrcode() == 30041)
				{
					MyToast.makeText(AppointmentLook.this, "没有相关数据").show();
				}else{
					MyToast.makeText(AppointmentLook.this, "查询失败").show();
				}
			}

			public void error(Throwable ex, boolean isOnCallback) {
			}
		});
	}

	/**
	 * `PD_ADDALL` builds a bottom-aligned menu and `PD_ADDPATIENT` a full-width phone input. Both
	 * route their buttons to this activity's `onClick`, and any other value does nothing.
	 */
	public void showAddDialog(int style) {
		switch (style) {
		case PD_ADDALL:
			d_addall = new Dialog(this, R.style.dialogBackground);
			d_addall.setContentView(R.layout.dialog_search);
			Window window = d_addall.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.findViewById(R.id.di_addpatient).setOnClickListener(this);
			window.findViewById(R.id.di_addpatient_qrcode).setOnClickListener(
					this);
			window.findViewById(R.id.cancel).setOnClickListener(this);
			d_addall.show();
			break;
		case PD_ADDPATIENT:
			d_addpatient = new Dialog(this, R.style.ImageDialogBackground);
			d_addpatient.setContentView(R.layout.pd_addpatient_dialog);
			WindowManager.LayoutParams layoutParamsone = d_addpatient
					.getWindow().getAttributes();
			// Overrides the dialog style's size so the input spans the screen width.
			layoutParamsone.width = WindowManager.LayoutParams.MATCH_PARENT;
			layoutParamsone.height = WindowManager.LayoutParams.WRAP_CONTENT;
			d_addpatient.getWindow().setAttributes(layoutParamsone);
			d_addpatient.getWindow()
					.findViewById(R.id.pd_addpatinetcancel)
					.setOnClickListener(this);
			d_addpatient.getWindow()
					.findViewById(R.id.pd_addpatientcon)
					.setOnClickListener(this);
			pd_addpatientnum = (EditText) d_addpatient.getWindow()
					.findViewById(R.id.pd_addpatientnum);
			d_addpatient.show();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 3 carries the scanned phone under "result", which is then looked up as
		// if typed.
		if ( resultCode  == 3) {
			String mPhone = data.getExtras().getString("result");
			getInfo(mPhone);
		}
	}
}
