/*
 * Wraps org.json lookups so that a missing key, a wrong type or a bad index gives a fallback
 * instead of an exception: null for objects and an empty string for strings.
 */
package com.jalvirex.ytzq.helpers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelper {

	public static Object get(JSONObject src, String name) {
		Object object = null;
		try {
			// A key that holds JSON null returns JSONObject.NULL, not a Java null.
			object = src.get(name);
		} catch (Exception exp) {
		}

		return object;
	}

	public static String getString(JSONObject src, String name) {
		String value = "";
		try {
			value = src.getString(name);
		} catch (Exception exp) {

		}

		return value;
	}

	public static JSONObject getJSONObject(JSONArray src, int index) {
		JSONObject object = null;
		try {
			object = src.getJSONObject(index);
		} catch (JSONException e) {

		}

		return object;
	}

}
