/*
 * Accepts this request type and does nothing with it.
 */
package com.jalvirex.im.work;

import com.jalvirex.im.Request;

public class Process21007Work extends BaseWork {
	public void process(Request request) {
		//do nothing
	}
}
