/*
 * Shows one doctor's orders for a date in an expandable list and lets the user mark an order as
 * handled. initView reads docid and docdate from the intent extras. initData posts them with the
 * token to the show endpoint, parses the reply into Detailtotal, and builds an ExpectTypeAdapter
 * when errcode is "0" and there are orders. Tapping a child opens CaptureResult with that
 * patient's phone. The adapter's click callback asks for confirmation and calls confirmdata, which
 * posts state "3" and on success calls initData again to reload.
 */
package com.zalveno.sdfyy.section.eye.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ExpandableListView;

import com.zalveno.sdfyy.section.eye.R;
import com.zalveno.sdfyy.section.eye.adapter.ExpectTypeAdapter;
import com.zalveno.sdfyy.section.eye.base.BaseTitleActivity;
import com.zalveno.sdfyy.section.eye.javabean.AppointRes;
import com.zalveno.sdfyy.section.eye.javabean.Detailorder;
import com.zalveno.sdfyy.section.eye.javabean.Detailparent;
import com.zalveno.sdfyy.section.eye.javabean.Detailtotal;
import com.zalveno.sdfyy.section.eye.utils.GsonTool;
import com.zalveno.sdfyy.section.eye.utils.Http;
import com.zalveno.sdfyy.section.eye.utils.HttpBean;
import com.zalveno.sdfyy.section.eye.utils.MyToast;
import com.zalveno.sdfyy.section.eye.utils.Utils;

public class TypeSortActivity extends BaseTitleActivity {

	private ExpandableListView expectlist;
	private AppointRes appointres;
	/**
	 * Set only in the show callback; child clicks index into it, so they depend on the list having
	 * been built from this response.
	 */
	private Detailtotal detailtotal;
	private String docid, docdate;

	@Override
	protected void setTitlename() {
		titleMydept.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void initView() {
		Bundle bundle = getIntent().getExtras();
		docid = bundle.getString("docid");
		docdate = bundle.getString("docdate");
		titleName.setText(docdate);
		expectlist = (ExpandableListView) findViewById(R.id.ex_ListView);
		expectlist.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
			}
		});
		// Passing null removes the default group expand indicator.
		expectlist.setGroupIndicator(null);
		expectlist.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				Intent resultIntent = new Intent(TypeSortActivity.this, CaptureResult.class);
				Bundle cpbundle = new Bundle();
				// Indexes the same orders list the adapter was built from, so group and child
				// positions map directly to an order and one of its patients.
				cpbundle.putString("result",
						detailtotal.getOrders().get(groupPosition).getPatients().get(childPosition).getPhone());
				resultIntent.putExtras(cpbundle);
				startActivity(resultIntent);
				return true;
			}
		});

	}

	@Override
	protected void initData() {
		HttpBean httpBean = new HttpBean("http://api.service-host.example:18088/v2/service/show");
		httpBean.addRequstParams("token", Utils.getToken(TypeSortActivity.this));
		httpBean.addRequstParams("doctor_uid", docid);
		httpBean.addRequstParams("date", docdate);
		Http.httpRequst(httpBean, TypeSortActivity.this, new Http.HttpCallBack() {

			@Override
			public void success(String result) {
				detailtotal = GsonTool.fromJson(result, Detailtotal.class);
				// The errcode is compared here as the string "0", while confirmdata compares
				// AppointRes's errcode with the int 0; an empty order list leaves any previously
				// set adapter in place.
				if ("0".equals(detailtotal.getErrcode()) && detailtotal.getOrders().size() > 0) {
					ExpectTypeAdapter etadapter = new ExpectTypeAdapter(TypeSortActivity.this,
							detailtotal.getOrders(), new ExpectTypeAdapter.onMyClick() {

								@Override
								public void myclick(final View v) {
									// Entries whose R.id.tgp tag already equals "3", the state
									// that confirmdata sends, get no dialog.
									if (!"3".equals(v.getTag(R.id.tgp).toString())) {
										new AlertDialog.Builder(TypeSortActivity.this).setMessage("确认处理吗?")
												.setNegativeButton("取消", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
													}
												}).setPositiveButton("确认", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														// The R.id.tcp tag supplies the id sent to the
														// handle endpoint.
														confirmdata(v.getTag(R.id.tcp).toString());

													}
												}).show();
									}
								}

							});
					expectlist.setAdapter(etadapter);
				}
			}

			@Override
			public void error(Throwable ex, boolean isOnCallback) {
			}

		});

	}

	@Override
	protected int getViewByXml() {
		return R.layout.expect_item;
	}

	private void confirmdata(String id) {
		HttpBean httpBean = new HttpBean("http://api.service-host.example:18088/v2/service/handle");
		httpBean.addRequstParams("token", Utils.getToken(TypeSortActivity.this));
		httpBean.addRequstParams("id", id);
		httpBean.addRequstParams("state", "3");
		Http.httpRequst(httpBean, TypeSortActivity.this, new Http.HttpCallBack() {

			@Override
			public void success(String result) {
				appointres = GsonTool.fromJson(result, AppointRes.class);
				if (appointres.getErrcode() == 0) {
					MyToast.makeText(TypeSortActivity.this, "处理成功,并把手术记录添加至患者时间轴中").show();
					// Reloads the whole order list from the show endpoint so the handled entry is
					// shown with its new state.
					initData();
				} else {
					MyToast.makeText(TypeSortActivity.this, "处理失败").show();
				}
			}

			@Override
			public void error(Throwable ex, boolean isOnCallback) {
			}

		});
	}

}
