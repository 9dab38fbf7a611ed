/*
 * Pairs a string key with a request payload of any HttpRequestData subtype.
 */
package com.jalvirex.ytzq.beans;

public class RequestDataWrapper<T extends HttpRequestData> {

	public String key;
	public T value;
}
