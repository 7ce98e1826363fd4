/*
 * Receives push-service callbacks and acts only on notification taps and text messages. A tapped
 * notification is matched by its target activity name against two fixed class names. A match sends
 * an action-only broadcast for that screen and writes flags through SPUtils for the app to read
 * later. The two Intent fields are built once per receiver instance and reused for every
 * broadcast. Several other callbacks have empty bodies.
 */
package com.zalveno.sdfyy.section.eye.receiver;

import android.content.Context;
import android.content.Intent;

import com.zalveno.sdfyy.section.eye.utils.SPUtils;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {
	// 随访记录推送方法
	private Intent fuIntent = new Intent(
			"com.zalveno.sdfyy.section.eye.FllowUpVisitRecord");
	// 预约管理推送方法
	private Intent amIntent = new Intent(
			"com.zalveno.sdfyy.section.eye.AppointmentManage");

	private void show(Context context, String text) {

	}

	// 通知展示
	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt) {

	}

	// 反注册
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode != XGPushBaseReceiver.SUCCESS) {
			text = "反注册失败" + errorCode;
		}
	}

	// 设置标签
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {

	}

	// 删除标签
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {

	}

	// 通知点击回调 actionType=0为该消息被点击，actionType=2为该消息被清除。
	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {

		if (context == null || message == null) {
			return;
		}

		// Compared against a long literal; only the clicked case does work, and a cleared
		// notification falls into the empty branch below.
		if (message.getActionType() == 0L) {
			String activityName = message.getActivityName();
			String customContent = message.getCustomContent();
			if (activityName != null
					&& activityName
							.equals("com.zalveno.sdfyy.section.eye.activity.FllowUpVisitRecord")) {
				// Missing or empty custom content skips this whole branch: no broadcast is sent
				// and no push_click flag is written.
				if (customContent != null && customContent.length() != 0) { // 自定义内容中带有随访患者信息
					try {
						// 发送广播，重新获取ListView数据
						context.sendBroadcast(fuIntent);
						JSONObject obj = new JSONObject(customContent);
						SPUtils.put(context, "push_namevalue", obj.get(
								"patient_name").toString());
						SPUtils.put(context, "push_idvalue", obj.get(
								"patient_uid").toString());
						// Written last, so it is only set once both patient fields were read and
						// stored.
						SPUtils.put(context, "push_click", "1");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
			// 预约管理通知被点击，向预约管理界面发送广播
			else if (activityName != null
					&& activityName
							.equals("com.zalveno.sdfyy.section.eye.activity.AppointmentManage")) {
				// This branch ignores the custom content entirely and only broadcasts and sets the
				// click flag.
				context.sendBroadcast(amIntent);
				SPUtils.put(context, "push_click", "1");
			}
		} else if (message.getActionType() == 2L) {
		}

	}

	// 注册
	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {

	}

	// 推送消息
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		// 获取自定义key-value
		String text = "收到消息:" + message.toString();

		String customContent = message.getCustomContent();

		// The custom content is parsed only to read the "key" field when it is present and not
		// null; malformed JSON is caught and printed.
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				// key为前台配置的key
				if (!obj.isNull("key")) {
					String value = obj.getString("key");

				}
			} catch (JSONException e) {

				e.printStackTrace();
			}

		}

	}

}
