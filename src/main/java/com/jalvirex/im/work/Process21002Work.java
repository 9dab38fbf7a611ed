/*
 * Finds the first row of the 21002 reply whose group id equals the one stored from the 21001
 * reply. It stores that row's TG id and online state in IMHelper. It then starts an
 * IMMessageManage thread on the request's channel.
 */
package com.jalvirex.im.work;

import com.jalvirex.im.IMMessageManage;
import com.jalvirex.im.Request;
import com.jalvirex.im.util.IMHelper;
import com.jalvirex.ytzq.helpers.SystemHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Description: 查找E组合服务组对应投顾</p>
 */
public class Process21002Work extends BaseWork {

	@Override
	@SuppressWarnings("unchecked")
	public void process(Request request) {
		boolean canSendMsg = false;
		List list = request.getDataList();
		if (null == list || list.size() <= 0) {
			
		} else {
			for (Iterator it = list.iterator(); it.hasNext();) {
				List oList = (ArrayList) it.next();
				// Columns used: 0 group id, 3 online state, 4 TG id; shorter rows are skipped.
				if (oList == null || oList.size() < 5) {
					continue;
				}
				String yxGroupId = oList.get(0).toString();
				String onLine = oList.get(3).toString();
				String touguId = oList.get(4).toString();
				// 当有:
				// 1、是在E组合中有组
				// 2、该组有投顾
				if (IMHelper.getRYX_IM_GROUP_ID().equals(yxGroupId)) {
					IMHelper.setRYX_IM_TG_ID(touguId);
					IMHelper.setRYX_IM_TG_ONLINE(onLine);
					canSendMsg = true;
					SystemHelper.d("Process21002Work--e組合對應的投顧id---" + IMHelper.getRYX_IM_TG_ID());
					SystemHelper.d("Process21002Work--e組合對應的投顧是否在线---" + IMHelper.getRYX_IM_TG_ONLINE());
					break;
				}

			}
		}
		// With no match or an empty reply no thread starts, and the TG id keeps its previous
		// value.
		if(canSendMsg){
			new Thread(new IMMessageManage(request.getSocketChannel())).start();
		}
	}
}
