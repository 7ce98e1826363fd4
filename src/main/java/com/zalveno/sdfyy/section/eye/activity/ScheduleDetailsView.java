/*
 * Shows one schedule entry's text, taken from the launching intent, and offers three actions. Back
 * closes the page. Edit forwards the id, content and date extras to ScheduleView in "edit" mode.
 * Delete asks for confirmation and then removes the row through ScheduleDAO. Every handler reads
 * extras from the intent saved in initView, so initView must run before any click is handled.
 */
package com.zalveno.sdfyy.section.eye.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalveno.sdfyy.section.eye.R;
import com.zalveno.sdfyy.section.eye.base.BaseActivity;
import com.zalveno.sdfyy.section.eye.sqlite.ScheduleDAO;
import com.zalveno.sdfyy.section.eye.utils.MyToast;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * 功能Activity: 日程详情页面
 */
public class ScheduleDetailsView extends BaseActivity implements View.OnClickListener {

	private TextView sDcontent;
	private LinearLayout sDEdite, sDDlete;
	/**
	 * Created once per activity instance and used only by the delete confirmation.
	 */
	private final ScheduleDAO dao = new ScheduleDAO(ScheduleDetailsView.this);
	private Intent intent;
	private ImageView back;

	@Override
	protected void initView() {
		setImmerseLayout();
		intent = getIntent();
		sDEdite = (LinearLayout) findViewById(R.id.scheduled_edite);
		sDDlete = (LinearLayout) findViewById(R.id.scheduled_delete);
		sDcontent = (TextView) findViewById(R.id.scheduled_content);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		// The content extra is set by ScheduleInfoView.onItemClick; if it is absent,
		// getStringExtra yields null.
		sDcontent.setText(intent.getStringExtra("schedulecontent"));
		sDEdite.setOnClickListener(this);
		sDDlete.setOnClickListener(this);
	}

	@Override
	protected int getViewByXml() {
		return R.layout.activity_schedule_details_view;
	}

	protected void setImmerseLayout() {
		// Status bar tinting is applied only on API 19 (KitKat) and above; older versions keep the
		// default bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			// 不为底部虚拟导航栏着色
			tintManager.setNavigationBarTintEnabled(false);
			tintManager.setTintColor(ContextCompat.getColor(this, R.color.dtitle_color));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.scheduled_edite:
			Intent scheduleViewIntent = new Intent(this, ScheduleView.class);
			// The extras are copied unchanged so ScheduleView can rebuild a ScheduleVO with the
			// same id and date on save; the "edit" marker selects its update branch instead of
			// insert.
			scheduleViewIntent.putExtra("scheduleid", intent.getStringExtra("scheduleid"));
			scheduleViewIntent.putExtra("schedulecontent", intent.getStringExtra("schedulecontent"));
			scheduleViewIntent.putExtra("scheduledate", intent.getStringExtra("scheduledate"));
			scheduleViewIntent.putExtra("schedule", "edit");
			startActivity(scheduleViewIntent);
			break;
		case R.id.scheduled_delete:
			deleteScheduled();
			break;
		default:
			break;
		}
	}

	public void deleteScheduled() {
		new AlertDialog.Builder(ScheduleDetailsView.this).setTitle("提示").setMessage("您确定删除该日程")
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).setPositiveButton(R.string.confirmone, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The id travels as a string extra and is parsed back to an int here; a
						// missing or non-numeric id makes Integer.valueOf throw
						// NumberFormatException before the DAO is reached.
						boolean deleted = dao.delete(Integer.valueOf(intent.getStringExtra("scheduleid")));
						if (deleted) {
							MyToast.makeText(ScheduleDetailsView.this, "删除成功").show();
							// On success the page closes and the user returns to ScheduleInfoView,
							// whose onStart reloads the day's entries, so the deleted one no
							// longer appears.
							finish();
						} else {
							MyToast.makeText(ScheduleDetailsView.this, "删除失败").show();
						}
					}
				}).show();
	}

}
