/*
 * Keeps every value as text in one private SharedPreferences file, committing each write
 * synchronously. get returns the stored string when the key exists and otherwise returns the
 * caller's default.
 */
package com.zalveno.sdfyy.section.eye.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存（所有键共用一个文件，值以文本保存）
 */
public class SPUtils {
    private static final String FILE_NAME = "share_data";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object object) {
        getSp(context).edit().putString(key, String.valueOf(object)).commit();
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String key, T defaultObject) {
        SharedPreferences sp = getSp(context);
        // A stored value always comes back as a String whatever type was put: put(…, 5L) is read
        // back as "5". When the key exists, T must therefore be String.
        return sp.contains(key) ? (T) sp.getString(key, null) : defaultObject;
    }
}
