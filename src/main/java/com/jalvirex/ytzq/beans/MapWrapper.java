/*
 * A HashMap that is also a DataWrapper, so map-backed rows can be read through the same typed
 * getters as JSON rows.
 */
package com.jalvirex.ytzq.beans;

import com.jalvirex.ytzq.helpers.ConvertHelper;

import java.util.HashMap;
import java.util.Iterator;

public class MapWrapper extends HashMap<String, Object> implements DataWrapper {

	private static final long serialVersionUID = 1L;
	

	/**
	 * Numeric getters stringify the stored value first, so a missing key reaches ConvertHelper as
	 * the text "null".
	 */
	@Override
	public Integer getInt(Object key) {

		return ConvertHelper.parseInt(String.valueOf(get(key)));
	}

	@Override
	public Float getFloat(Object key) {

		return ConvertHelper.parseFloat(String.valueOf(get(key)));
	}

	@Override
	public Double getDouble(Object key) {

		return ConvertHelper.parseDouble(String.valueOf(get(key)));
	}

	@Override
	public Long getLong(Object key) {

		return ConvertHelper.parseLong(String.valueOf(get(key)));
	}

	/**
	 * Unlike the numeric getters, this returns an empty string for a missing or null value.
	 */
	@Override
	public String getString(Object key) {

		Object valObject = get(key);
		return valObject == null ? "" : String.valueOf(valObject);
	}

	@Override
	public Iterator<String> keys() {

		return keySet().iterator();
	}
}
