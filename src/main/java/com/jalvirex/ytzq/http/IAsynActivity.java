/*
 * Callbacks for asynchronous loading: asynLoad takes a function id and request data, and
 * onReceived is handed the resulting HttpResult.
 */
package com.jalvirex.ytzq.http;

import com.jalvirex.ytzq.beans.HttpRequestData;
import com.jalvirex.ytzq.beans.HttpResult;

public interface IAsynActivity{
	/**
	 * 在发送网络请求之前调用
	 */
	void beforeRequest();
	
	void onReceived(HttpResult result);
	
	void asynLoad(String functionId,HttpRequestData requestData);
}
