/*
 * Loads and shows the introduction of the current set. onCreate sends one request with the set id,
 * and onReceived passes a successful reply to updateData, which fills four text views from the
 * first record. Refresh repeats the request.
 */
package com.jalvirex.ytzq;

import android.os.Bundle;

import com.jalvirex.ytzq.beans.DataWrapper;
import com.jalvirex.ytzq.beans.HttpRequestData;
import com.jalvirex.ytzq.beans.HttpResult;
import com.jalvirex.ytzq.beans.MapWrapper;
import com.jalvirex.ytzq.helpers.ViewHelper;
import com.jalvirex.ytzq.res.Constance;

import java.util.Iterator;

/**
 * Shows the description of the set stored in the session under "com.jalvirex.ytzq.currentSet",
 * using a single request.
 */
public class ProductIntroduceActivity extends BaseTabActivity {

	private final int GET_DATA = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		defaultInflater.inflate(R.layout.layout_prod_introd, container, true);
		resumeTitle();
		loadData();
	}

	private void loadData() {
		HttpRequestData requestData = new HttpRequestData();
		requestData.requestCode = GET_DATA;
		requestData.putParameter("set_id", MainApplication.getInstance().getSessionData("com.jalvirex.ytzq.currentSet"));
		this.asynLoad(Constance.fns.PRODUCT_INTROD, requestData);
	}

	@Override
	public void beforeRequest() {
		super.beforeRequest();
		this.showProgressDialog(getResources().getString(R.string.label_loading));
	}

	@Override
	public void onReceived(HttpResult result) {
		super.onReceived(result);
		this.closeProgressDialog();
		if (this.isHttpOkAndNotify(result)) {
			if (result.requestCode == GET_DATA) {
				updateData(result);
			}
		}
	}

	/**
	 * Copies every field of the first record into a MapWrapper and adds a composed "detail" entry:
	 * type title and detail, a line break, then set name and detail, with each title in 【】
	 * brackets. ViewHelper.fill pairs the columns with the view ids by position, so "detail" goes
	 * to the detail view and fx_info to the last view. Records after the first are not read.
	 */
	private void updateData(HttpResult result) {
		if (result.hasNext()) {
			DataWrapper wrapper = result.next();
			MapWrapper mapWrapper = new MapWrapper();
			Iterator<String> keys = wrapper.keys();
			while (keys.hasNext()) {
				String keyString = keys.next();
				mapWrapper.put(keyString, wrapper.getString(keyString));
			}
			String detail ="【"+wrapper.getString("typetitle")+"】"+wrapper.getString("typedetail")+"\n"
					+"【"+wrapper.getString("setname")+"】"+wrapper.getString("setdetail");
			mapWrapper.put("detail", detail);
			String[] columnsStrings = { "detail", "pdt_info", "service", "fx_info" };
			ViewHelper.fill(container, new int[] { R.id.textView_prod_detail_info, R.id.textView_prod_sum_info,
					R.id.textView_prod_service_info, R.id.textView_prod_fx_info }, columnsStrings, mapWrapper);

		} else {
			// An empty reply leaves the views as they are and shows the no-result tip.
			showTip(getResources().getString(R.string.no_result));
		}
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		loadData();
	}
}
