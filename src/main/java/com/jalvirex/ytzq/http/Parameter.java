/*
 * Collects request parameters where a key may repeat. Callers add to or replace a key's values,
 * then read everything back in insertion order through getParameterEntries.
 */
package com.jalvirex.ytzq.http;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * Request parameters: each key holds a list of values. Keys keep the order they were first added
 * in, values the order they were added in.
 */
public class Parameter {

	/**
	 * LinkedHashMap keeps the key order and LinkedList the value order; a plain HashMap would lose
	 * the key order.
	 */
	private LinkedHashMap<String, LinkedList<Object>> params = new LinkedHashMap<String, LinkedList<Object>>();

	/**
	 * Adds a value; k=1 then k=2 gives k the values 1 and 2.
	 */
	public void addParameter(String key, Object value) {
		LinkedList<Object> values = params.get(key);
		if (values == null) {
			values = new LinkedList<Object>();
			params.put(key, values);
		}
		// Null values are stored like any other value, and LinkedHashMap also permits one null
		// key.
		values.add(value);
	}

	/**
	 * Entries are added in paramMap's own iteration order, so a HashMap source gives no fixed key
	 * order.
	 */
	public void addParameter(Map<String, Object> paramMap) {
		for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
			addParameter(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Replaces all values of key with this one; the key keeps its place.
	 */
	public void setParameter(String key, Object value) {
		LinkedList<Object> values = new LinkedList<Object>();
		values.add(value);
		// put on a key already in a LinkedHashMap keeps its first insertion place, which is why a
		// replaced key does not move.
		params.put(key, values);
	}

	public void setParameter(Map<String, Object> paramMap) {
		for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
			setParameter(entry.getKey(), entry.getValue());
		}
	}

	public void removeParameter(String key) {
		params.remove(key);
	}

	public Set<Map.Entry<String, LinkedList<Object>>> getParameterEntries() {
		// This is the map's live entry view: removing through it or its iterator removes
		// parameters, and the value lists can be changed in place.
		return params.entrySet();
	}
}
