/*
 * Manages one loading dialog per instance. showDiag builds a fresh Dialog from the loading layout
 * on every call and keeps only the latest in the field. closeDiag cancels that latest one.
 */
package com.zalveno.sdfyy.section.eye.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zalveno.sdfyy.section.eye.R;

public class DialogUtils {
	private Context context;
	private Dialog dialog;

	public DialogUtils(Context context) {
		this.context = context;

	}

	// 显示加载对话框
	public void showDiag() {
		LinearLayout diagLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
		dialog = new Dialog(context, R.style.ImageDialogBackground);
		dialog.setContentView(diagLayout);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
	}

	// 关闭加载对话框
	public void closeDiag() {
		// Does nothing before the first showDiag or once the dialog is no longer showing.
		if (dialog != null && dialog.isShowing())
			dialog.cancel();
	}

}
