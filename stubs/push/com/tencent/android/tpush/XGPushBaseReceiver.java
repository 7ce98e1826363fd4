// 替身：信鸽推送 SDK（com.tencent.android.tpush）的本地替身，无注册中心提供，随应用一起编译。
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 推送接收器基类。没有推送服务器，收到的广播由 onReceive 转成回调：
 * <ul>
 * <li>action {@value #ACTION_FEEDBACK}：通知点击结果 → onNotifactionClickedResult。
 * extras：{@value #EXTRA_ACTION_TYPE}（long，0 点击、2 清除，缺省 0）、
 * {@value #EXTRA_ACTIVITY}（要打开的 Activity 全名）、{@value #EXTRA_CUSTOM_CONTENT}（自定义内容 JSON）。
 * 与 SDK 一样，点击（0）且带 Activity 名时随后打开该 Activity（FLAG_ACTIVITY_NEW_TASK）。</li>
 * <li>action {@value #ACTION_PUSH_MESSAGE}：透传消息 → onTextMessage。
 * extras：{@value #EXTRA_CUSTOM_CONTENT}。</li>
 * </ul>
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final int SUCCESS = 0;

    public static final String ACTION_PUSH_MESSAGE = "stubs.push.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "stubs.push.action.FEEDBACK";
    public static final String EXTRA_ACTION_TYPE = "action_type";
    public static final String EXTRA_ACTIVITY = "activity";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";

    /**
     * This method reaches only the click and text-message callbacks. Nothing here calls the
     * showed, register, unregister or tag callbacks, which the SDK itself delivers to its
     * receiver.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String customContent = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
        if (ACTION_FEEDBACK.equals(intent.getAction())) {
            long actionType = intent.getLongExtra(EXTRA_ACTION_TYPE, 0L);
            String activityName = intent.getStringExtra(EXTRA_ACTIVITY);
            onNotifactionClickedResult(context, new XGPushClickedResult(actionType, activityName, customContent));
            if (actionType == 0L && !TextUtils.isEmpty(activityName)) {
                Intent open = new Intent().setClassName(context, activityName);
                open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(open);
            }
        } else if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(customContent));
        }
    }

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);
}
