/*
 * Groups helpers for the login session, dates and display. saveLoginMessage stores the token,
 * expires_in and the time of saving through SPUtils, and isTokenTimeout later reads the last two
 * back to decide expiry, so a login must be saved before that check can return false. The date
 * helpers format and parse yyyy-MM-dd strings. MD5, the phone check and the coloured-prefix span
 * stand alone.
 */
package com.zalveno.sdfyy.section.eye.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.zalveno.sdfyy.section.eye.base.BaseApplication;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * MD5 加密，32 位小写
     */
    public static String getMD5(String str, String charset) {
        try {
            // An unsupported charset name or a missing algorithm ends up as an
            // IllegalStateException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(charset));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff and using "%02x" gives exactly two lowercase hex digits per
                // byte: byte 0x0a becomes "0a", so the 16-byte digest yields 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 保存登录返回的 token、有效期（秒）、获取时间与医生信息
     */
    public static void saveLoginMessage(Context context, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // getString throws when "token" is missing, and then nothing is saved. If only
            // "doctor" is missing, the token, expiry and time are already saved by the time the
            // exception is caught.
            upToken(context, jsonObject.getString("token"));
            // optLong yields 0 when expires_in is absent. isTokenTimeout then reports the token as
            // expired on every call.
            SPUtils.put(context, SpKey.expires_in, jsonObject.optLong("expires_in"));
            // The time is recorded next to expires_in so that isTokenTimeout measures the lifetime
            // from this save.
            upTimeMulite(context);
            SPUtils.put(context, SpKey.doctor, jsonObject.getJSONObject("doctor").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 医生 id（登录返回的 doctor.uid），未登录为空串
     */
    public static String getDoctorId(Context context) {
        String doctor = SPUtils.get(context, SpKey.doctor, "");
        if (TextUtils.isEmpty(doctor)) {
            return "";
        }
        try {
            // optString returns "" when uid is absent. Stored text that is not JSON also ends as
            // "" through the catch below.
            return new JSONObject(doctor).optString("uid");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getToken(Context context) {
        return SPUtils.get(context, SpKey.token, "");
    }

    /**
     * token 是否已过期（距上次获取超过有效期，或从未保存）
     */
    public static boolean isTokenTimeout() {
        Context context = BaseApplication.getContext();
        String upTime = SPUtils.get(context, SpKey.upTokenTime, "");
        String expires = SPUtils.get(context, SpKey.expires_in, "");
        if (TextUtils.isEmpty(upTime) || TextUtils.isEmpty(expires)) {
            return true;
        }
        // Both values were stored as text, so they are parsed here. The lifetime is in seconds:
        // with expires_in 7200 the token is expired once 7,200,000 ms have passed since saving.
        return System.currentTimeMillis() - Long.parseLong(upTime) >= Long.parseLong(expires) * 1000;
    }

    public static void upToken(Context context, String token) {
        SPUtils.put(context, SpKey.token, token);
    }

    /**
     * 记录本次获取 token 的时间
     */
    public static void upTimeMulite(Context context) {
        SPUtils.put(context, SpKey.upTokenTime, System.currentTimeMillis());
    }

    /**
     * 手机号：1 开头的 11 位数字
     */
    public static boolean isPhone(String phone) {
        // The whole string must match: "13800000001" passes, but "+8613800000001" and a 10-digit
        // number fail.
        return phone != null && phone.matches("^1\\d{10}$");
    }

    /**
     * 今天，yyyy-MM-dd
     */
    public static String getSystemTime() {
        return getSystemTimeWithParameter(1, 0);
    }

    /**
     * 明天，yyyy-MM-dd
     */
    public static String getSystemTimeAddOne() {
        return getSystemTimeWithParameter(1, 1);
    }

    /**
     * 距今天 days 天的日期，yyyy-MM-dd
     *
     * @param style 1：之后，2：之前
     */
    public static String getSystemTimeWithParameter(int style, int days) {
        Calendar calendar = Calendar.getInstance();
        // Style 2 subtracts days and any other style adds them. Calendar carries the change across
        // month and year ends, so 3 days back from the 2nd of a month lands near the end of the
        // month before.
        calendar.add(Calendar.DAY_OF_MONTH, style == 2 ? -days : days);
        return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(calendar.getTime());
    }

    /**
     * first 是否晚于 second（即 second 早于 first）
     */
    public static boolean compareTime(String first, String second) {
        Date a = parseDate(first), b = parseDate(second);
        // An unparseable string on either side gives false. Equal dates give false here but true
        // in compareTimeone.
        return a != null && b != null && a.after(b);
    }

    /**
     * first 是否不早于 second
     */
    public static boolean compareTimeone(String first, String second) {
        Date a = parseDate(first), b = parseDate(second);
        return a != null && b != null && !a.before(b);
    }

    private static Date parseDate(String date) {
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range month or day rolls over
            // into a real date rather than failing. Text after the date is ignored.
            return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 前 end 个字（如“年龄:”）显示为 colorRes 颜色
     */
    public static SpannableString getSpannableString(Context context, String text, int end, int colorRes) {
        SpannableString spannableString = new SpannableString(text);
        // end must lie within text.length(), or setSpan throws. The colour comes from the resource
        // id through ContextCompat.
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), 0, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
