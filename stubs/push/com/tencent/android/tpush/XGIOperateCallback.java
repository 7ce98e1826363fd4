// 替身：信鸽推送 SDK（com.tencent.android.tpush）的本地替身，无注册中心提供，随应用一起编译。
package com.tencent.android.tpush;

/**
 * 推送操作（注册等）的结果回调
 */
public interface XGIOperateCallback {

    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
