/*
 * Lists every TimeLineStyle row from the shared xUtils database and lets the user delete one with
 * a long press. initView fetches the rows once into list, which the adapter shows. A confirmed
 * delete removes the row from the database by id, then removes it from list, then refreshes the
 * adapter, so the screen and the storage stay in step.
 */
package com.zalveno.sdfyy.section.eye.activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalveno.sdfyy.section.eye.R;
import com.zalveno.sdfyy.section.eye.adapter.TimelineStyleApter;
import com.zalveno.sdfyy.section.eye.base.BaseApplication;
import com.zalveno.sdfyy.section.eye.base.BaseTitleActivity;
import com.zalveno.sdfyy.section.eye.javabean.TimeLineStyle;
import com.zalveno.sdfyy.section.eye.utils.MyToast;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * 功能Activity: 时间轴事件类型选择界面
 */

public class TimelineAddChoiceStyle extends BaseTitleActivity implements AdapterView.OnItemLongClickListener {
	private ListView listView;
	private TimelineStyleApter adapter;
	private List<TimeLineStyle> list;
	private DbManager db;

	@Override
	protected void setTitlename() {
		titleName.setText(R.string.TimelineAddChoiceStyle_title);
	}

	@Override
	protected void initView() {

		db = BaseApplication.getDb();
		list = getByDb();
		listView = (ListView) findViewById(R.id.acs_list);
		listView.setOnItemLongClickListener(this);
		adapter = new TimelineStyleApter(this, list);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected int getViewByXml() {
		return R.layout.activity_timeline_add_choice_style;
	}

	public List<TimeLineStyle> getByDb() {
		// Stays null when the query throws DbException, and that null is what the method returns.
		List<TimeLineStyle> list = null;

		try {
			list = db.selector(TimeLineStyle.class).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(TimelineAddChoiceStyle.this);
		dialog.setTitle("删除类型").setMessage("确定要删除该条数据？")
				.setPositiveButton(R.string.confirmone, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// The database is changed first; if deleteById throws, the in-memory
							// list and the screen are left unchanged.
							db.deleteById(TimeLineStyle.class, list.get(position).getId());
							list.remove(position);
							adapter.notifyDataSetChanged();
							MyToast.makeText(TimelineAddChoiceStyle.this, "删除成功").show();
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();

					}
				});
		dialog.show();
		// Returning true consumes the long press so that no regular item click follows it.
		return true;
	}

}
