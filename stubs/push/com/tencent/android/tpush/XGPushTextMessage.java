// 替身：信鸽推送 SDK（com.tencent.android.tpush）的本地替身，无注册中心提供，随应用一起编译。
package com.tencent.android.tpush;

/**
 * 透传（文本）消息
 */
public class XGPushTextMessage {
    /**
     * SDK class also exposes title and content.
     */
    private final String customContent;

    public XGPushTextMessage(String customContent) {
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushTextMessage{customContent=" + customContent + "}";
    }
}
