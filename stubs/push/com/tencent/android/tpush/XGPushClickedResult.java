// 替身：信鸽推送 SDK（com.tencent.android.tpush）的本地替身，无注册中心提供，随应用一起编译。
package com.tencent.android.tpush;

/**
 * 通知被点击（actionType 0）或被清除（actionType 2）的结果
 */
public class XGPushClickedResult {
    /**
     * SDK class also exposes message id, title and content.
     */
    private final long actionType;
    private final String activityName;
    private final String customContent;

    public XGPushClickedResult(long actionType, String activityName, String customContent) {
        this.actionType = actionType;
        this.activityName = activityName;
        this.customContent = customContent;
    }

    public long getActionType() {
        return actionType;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getCustomContent() {
        return customContent;
    }
}
