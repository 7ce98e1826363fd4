/*
 * Wraps one shared Gson instance for JSON conversion in both directions. Every method catches any
 * exception, prints it and returns null, so null means either no value or a failed conversion.
 */
package com.zalveno.sdfyy.section.eye.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Gson 转换工具类
 *
 */
public class GsonTool {

	private static Gson gson = new Gson();

	/**
	 * 将json字符串反序列化成集合对象
	 */
	public static <T> T fromJson(String src, TypeToken<T> t) {
		T tobject = null;
		try {
			tobject = gson.fromJson(src, t.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tobject;
	}

	/**
	 * 将json字符串反序列化成单个对象
	 */
	public static <T> T fromJson(String src, Class<T> classOfT) {
		T t = null;
		try {
			t = gson.fromJson(src, classOfT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * 将对象转化成json字符串
	 */
	public static String toString(Object object) {
		String jsonStr = null;
		try {
			jsonStr = gson.toJson(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonStr;
	}
}
