// 替身：信鸽推送 SDK（com.tencent.android.tpush）的本地替身，无注册中心提供，随应用一起编译。
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 没有推送服务器：registerPush 直接以成功回答（flag 0，data 为由包名与账号得出的固定 token），
 * onActivityStarted / onActivityStoped 不做任何事。
 */
public class XGPushManager {

    /**
     * Local token, delivered synchronously; the real SDK fetches it from its server
     * asynchronously.
     */
    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        String token = UUID.nameUUIDFromBytes((context.getPackageName() + ":" + account)
                .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        if (callback != null) {
            callback.onSuccess(token, 0);
        }
    }

    public static void onActivityStarted(Activity activity) {
    }

    public static void onActivityStoped(Activity activity) {
    }
}
