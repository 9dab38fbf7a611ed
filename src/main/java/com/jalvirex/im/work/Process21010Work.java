/*
 * Handles status rows. Each row with at least three values whose first value equals IMHelper's TG
 * id sets the TG online status to the row's third value. The second value is not read, and all
 * other rows are ignored.
 */
package com.jalvirex.im.work;

import com.jalvirex.im.Request;
import com.jalvirex.im.util.IMHelper;
import com.jalvirex.ytzq.helpers.SystemHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Process21010Work extends BaseWork {
	public void process(Request request) {
		List dl = request.getDataList();
		if(dl != null && dl.size() > 0){
			Iterator iter = dl.iterator();
			while(iter.hasNext()){
				List ival = (ArrayList)iter.next();
				if(ival != null && ival.size() >= 3){
					if(IMHelper.getRYX_IM_TG_ID().equals(ival.get(0).toString())){
						SystemHelper.d("Process21010Work---设置投顾"+IMHelper.getRYX_IM_TG_ID()+"的状态为"+ival.get(2));
						IMHelper.setRYX_IM_TG_ONLINE(ival.get(2).toString());
					}
				}
			}
		}
	}
}
