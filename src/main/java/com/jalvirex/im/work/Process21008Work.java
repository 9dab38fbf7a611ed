/*
 * Handles the server closing the connection: it clears the login flag, sets both online statuses
 * offline and logs the resulting flag.
 */
package com.jalvirex.im.work;

import com.jalvirex.im.Request;
import com.jalvirex.im.util.IMHelper;
import com.jalvirex.ytzq.helpers.SystemHelper;

public class Process21008Work extends BaseWork {

	@Override
	public void process(Request request) {
		IMHelper.setRYX_IM_ONLINE(IMHelper.RYX_OFFLINE);
		IMHelper.setIM_IS_LOGINED(false);
		IMHelper.setRYX_IM_TG_ONLINE(IMHelper.RYX_OFFLINE);
		SystemHelper.d("Process21008Work--中心服务器主动关闭客户连接--"+IMHelper.isIM_IS_LOGINED());
	}

}
