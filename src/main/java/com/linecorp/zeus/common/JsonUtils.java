/*
 * Converts between JSON text and Java objects with Gson, creating a new Gson for each call. The
 * three parsers catch every exception: parseJsonObject then returns null and the list parsers
 * return a new empty list. createJsonString catches nothing, so serialization errors reach the
 * caller.
 */
package com.linecorp.zeus.common;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JsonUtils {
	private final static String TAG = "JsonUtils";

	/**
	 * 解析json字串
	 * 
	 * @param jsonString
	 *            json字符串
	 * @param cl
	 *            类型
	 * @return 解析成功返回对应的类型的对象，解析失败返回为null
	 */
	public static <T> T parseJsonObject(String jsonString, Class<T> cl) {
		Gson mGson = new Gson();
		try {
			return mGson.fromJson(jsonString, cl);
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * 解析json字符串为list
	 * 
	 * @param jsonString
	 *            json字符串
	 * @param cl
	 *            类型
	 * @return 解析成功返回对应的类型的对象list，解析失败返回空list
	 */
	public static <T> List<T> paseJsonList(String jsonString, Class<T> cl) {
		List<T> dataList = new ArrayList<T>();
		Gson mGson = new Gson();
		try {
			// Builds the runtime type List of cl, so Gson creates elements of cl. For null or
			// empty input Gson returns null, so the result is null, not the empty list.
			dataList = mGson.fromJson(jsonString, TypeToken.getParameterized(List.class, cl).getType());
		} catch (Exception exception) {

		} 
		

		return dataList;
	}

	/**
	 * 解析json字符创为list格式数据
	 * 
	 * @param jsonString
	 * @return List<Map<String, Object>>，解析失败返回空list
	 */
	public static List<Map<String, Object>> parsMapList(String jsonString) {
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		Gson mGson = new Gson();
		try {
			// The anonymous TypeToken subclass captures the full generic type. Gson's default
			// mapping turns JSON numbers in the Object values into Double, so 3 comes back as 3.0.
			dataList = mGson.fromJson(jsonString,
					new TypeToken<List<Map<String, Object>>>() {
					}.getType());
		} catch (Exception e) {

		}

		return dataList;
	}

	/**
	 * 从对象产生json字符串
	 */
	public static String createJsonString(Object object) {
		Gson mGson = new Gson();
		return mGson.toJson(object);
	}
}
