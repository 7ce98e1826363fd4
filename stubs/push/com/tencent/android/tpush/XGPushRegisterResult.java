// 替身：信鸽推送 SDK（com.tencent.android.tpush）的本地替身，无注册中心提供，随应用一起编译。
package com.tencent.android.tpush;

/**
 * 注册结果（应用只接收，不读取任何成员）
 */
public class XGPushRegisterResult {
}
