/*
 * Keyed lookup of string and numeric values, with key iteration and an emptiness check.
 */
package com.jalvirex.ytzq.beans;

import java.util.Iterator;

public interface DataWrapper {
	boolean isEmpty();

	String getString(Object key);

	Integer getInt(Object key);

	Double getDouble(Object key);

	Float getFloat(Object key);

	Long getLong(Object key);

	Iterator<String> keys();
}
