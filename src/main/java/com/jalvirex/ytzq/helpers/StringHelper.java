/*
 * Small null-tolerant string checks used by the other helpers, such as URLHelper and
 * ExpressionUtil.
 */
package com.jalvirex.ytzq.helpers;

public class StringHelper {

	/**
	 * Only null and "" are empty; blanks are not trimmed, so " " is not empty.
	 */
	public static boolean isEmpty(String src) {
		return src == null || src.length() == 0;
	}

	/**
	 * Gives "" for null and the string itself otherwise.
	 */
	public static String ensure(String src) {
		return src == null ? "" : src;
	}
}
