/*
 * Handles the server heartbeat reply by storing the current wall-clock time in IMHelper as the
 * last time the server answered.
 */
package com.jalvirex.im.work;

import com.jalvirex.im.Request;
import com.jalvirex.im.util.IMHelper;
import com.jalvirex.ytzq.helpers.SystemHelper;

/**
 * <p>Description: 服务器心跳包回应</p>
 */
public class Process00002Work extends BaseWork{
	
	@Override
	public void process(Request request){
		IMHelper.setLastServerConnectedTime(System.currentTimeMillis());
		SystemHelper.d("Process00002Work---收到心跳包回应时间会"+IMHelper.getLastServerConnectedTime());
	}
}
