/*
 * Reads the 21001 reply rows and stores, as the IMHelper group id, the first column of the row
 * whose second column equals RYX_IM_GROUP_NAME.
 */
package com.jalvirex.im.work;

import com.jalvirex.im.Request;
import com.jalvirex.im.util.IMHelper;
import com.jalvirex.ytzq.helpers.SystemHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Description: 查找E组合服务组id</p>
 */
public class Process21001Work extends BaseWork {

	@Override
	@SuppressWarnings("unchecked")
	public void process(Request request) {
		List list = request.getDataList();
		if (null == list || list.size() <= 0) {
			return;
		} else {
			for (Iterator it = list.iterator(); it.hasNext();) {
				List oList = (ArrayList) it.next();
				// Rows with fewer than two columns cannot hold both id and name and are skipped.
				if (oList == null || oList.size() < 2) {
					continue;
				}
				String groupName = oList.get(1).toString();
				// There is no break, so if several rows match the last one wins; with no match the
				// stored id is left unchanged.
				if(IMHelper.RYX_IM_GROUP_NAME.equals(groupName)){
					//该用户存在该组
					IMHelper.setRYX_IM_GROUP_ID(oList.get(0).toString());
					SystemHelper.d("Process21001Work--e組合對應的组id---" + IMHelper.getRYX_IM_GROUP_ID());
				}
			}
		}
	}
}
