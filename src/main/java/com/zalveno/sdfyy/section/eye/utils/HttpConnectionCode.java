/*
 * Reports whether an active network exists and is connected. A missing ConnectivityManager or no
 * active network counts as offline, so the method returns false instead of throwing.
 */
package com.zalveno.sdfyy.section.eye.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class HttpConnectionCode {

    /**
     * 是否有可用网络
     */
    public static boolean isNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
