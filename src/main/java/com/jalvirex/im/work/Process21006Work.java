/*
 * Each row's first value sets the session state. "0" marks both online statuses offline and clears
 * the login flag. "1" marks the user online and logged in. Other values change neither. Every row
 * with at least one value enables message display.
 */
package com.jalvirex.im.work;

import com.jalvirex.im.Request;
import com.jalvirex.im.util.IMHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Process21006Work extends BaseWork {
	public void process(Request request) {
		List dl = request.getDataList();
		if(dl != null && dl.size() > 0){
			Iterator iter = dl.iterator();
			while(iter.hasNext()){
				List ival = (ArrayList)iter.next();
				if(ival != null && ival.size() >= 1){
					if("0".equals(ival.get(0).toString())){
						IMHelper.setRYX_IM_ONLINE(IMHelper.RYX_OFFLINE);
						IMHelper.setRYX_IM_TG_ONLINE(IMHelper.RYX_OFFLINE);
						IMHelper.setIM_IS_LOGINED(false);
					}else if("1".equals(ival.get(0).toString())){
						IMHelper.setRYX_IM_ONLINE(IMHelper.RYX_ONLINE);
						IMHelper.setIM_IS_LOGINED(true);
					}
					IMHelper.setCanShowMsg(true);
				}
			}
		}
	}
}
