/*
 * Shows a trading portfolio's track record on three tabs: a profit chart, a table of stocks sold
 * and a top-10 table of stocks sold, plus a summary of current profit. onCreate builds the tabs
 * and table headers, then loadData fires four asynchronous requests, each tagged with its own
 * request code. onReceived closes the progress dialog on every response and sends each successful
 * one to the update method for its code. Table rows carry their record as a tag, so a tap on a row
 * opens a detail screen with that record's fields, and a refresh reissues all four requests.
 */
package com.jalvirex.ytzq;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalvirex.ytzq.beans.DataWrapper;
import com.jalvirex.ytzq.beans.HttpRequestData;
import com.jalvirex.ytzq.beans.HttpResult;
import com.jalvirex.ytzq.customviews.ChartView;
import com.jalvirex.ytzq.customviews.SpecialTable;
import com.jalvirex.ytzq.helpers.ConvertHelper;
import com.jalvirex.ytzq.helpers.ViewHelper;
import com.jalvirex.ytzq.res.Constance;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HistoryAchievementActivity extends BaseTabActivity implements TabHost.OnTabChangeListener, View.OnClickListener {
	
	/**
	 * Tags for the four requests; onReceived matches result.requestCode against them to pick the
	 * update method, so the four values must stay distinct.
	 */
	private static final int REQUEST_CODE_CURRENT_PROFIT = 1;
	private static final int REQUEST_CODE_PROFIT_CHART = 2;
	private static final int REQUEST_CODE_STK_SALE = 3;
	private static final int REQUEST_CODE_STK_SALE_TOP10 = 4;
	
	private TabHost tabHost;
	
	private SpecialTable tab_stk_sale;
	private SpecialTable tab_stk_sale_top10;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		defaultInflater.inflate(R.layout.layout_history_achievement, container, true);
		
		tabHost = (TabHost)container.findViewById(R.id.tabhost_history_achievement);
		tabHost.setup();
		
		View ssTab = defaultInflater.inflate(R.layout.tab_item, null, false);
		View lsTab = defaultInflater.inflate(R.layout.tab_item, null, false);
		View tsTab = defaultInflater.inflate(R.layout.tab_item, null, false);
		
		TextView ssTextView = (TextView)ssTab.findViewById(R.id.textView_tabText);
		ssTextView.setText("组合收益率");
		TextView lsTextView = (TextView)lsTab.findViewById(R.id.textView_tabText);
		lsTextView.setText("本月已规避个股");
		TextView tsTextView = (TextView)tsTab.findViewById(R.id.textView_tabText);
		tsTextView.setText("荐股收益排行");
		
		ssTextView.setBackgroundResource(R.drawable.tab_item_left_selector);
		lsTextView.setBackgroundResource(R.drawable.tab_item_selector);
		tsTextView.setBackgroundResource(R.drawable.tab_item_right_selector);
		
		// Each tab's content is a view id already in the inflated layout, so switching tabs only
		// changes which of those views is shown.
		tabHost.addTab(tabHost.newTabSpec("1").setIndicator(ssTab).setContent(R.id.view_profitChart));
		tabHost.addTab(tabHost.newTabSpec("2").setIndicator(lsTab).setContent(R.id.tab_stk_sale));
		tabHost.addTab(tabHost.newTabSpec("3").setIndicator(tsTab).setContent(R.id.tab_stk_sale_top10));
		
		// Called after all three tabs are added, so the widget passed in holds every indicator.
		initTabs(tabHost.getTabWidget());
		
		tab_stk_sale = (SpecialTable)container.findViewById(R.id.tab_stk_sale);
		// Each table gets its own header instance, because one inflated view can have only one
		// parent.
		LinearLayout header1 = (LinearLayout)defaultInflater.inflate(R.layout.specialtable_header_5c, null, false);
		String[] titleStrings=null;
		int[] width=null;
		titleStrings = getResources().getStringArray(R.array.history_achievement_titles);
		width = getPercentWidth(getResources().getStringArray(R.array.history_arc_table_width));
		ViewHelper.fill(header1, titleStrings);
		tab_stk_sale.setHeader(header1, width);
		// getDimension returns pixels as a float and intValue truncates it, so 1.5 becomes 1.
		tab_stk_sale.setBorderBottomWidth(Float.valueOf(getResources().getDimension(R.dimen.bottom_line_height)).intValue());
		
		tab_stk_sale_top10 = (SpecialTable)container.findViewById(R.id.tab_stk_sale_top10);
		LinearLayout header2 = (LinearLayout)defaultInflater.inflate(R.layout.specialtable_header_5c, null, false);
		titleStrings = getResources().getStringArray(R.array.history_achievement_titles);
		width = getPercentWidth(getResources().getStringArray(R.array.history_arc_table_width));
		ViewHelper.fill(header2, titleStrings);
		tab_stk_sale_top10.setHeader(header2, width);
		tab_stk_sale_top10.setBorderBottomWidth(Float.valueOf(getResources().getDimension(R.dimen.bottom_line_height)).intValue());
	
		resumeTitle();
		loadData();
	}
	
	private void loadData() {
		
		HttpRequestData requestData_currentProfit = new HttpRequestData();
		requestData_currentProfit.requestCode = REQUEST_CODE_CURRENT_PROFIT;
		asynLoad(Constance.fns.HISTORY_ARC, requestData_currentProfit);
		
		HttpRequestData requestData_profitChart = new HttpRequestData();
		requestData_profitChart.requestCode = REQUEST_CODE_PROFIT_CHART;
		asynLoad(Constance.fns.PROFIT_CHART, requestData_profitChart);
		
		HttpRequestData requestData_stkSale = new HttpRequestData();
		requestData_stkSale.requestCode = REQUEST_CODE_STK_SALE;
		asynLoad(Constance.fns.STK_SALE, requestData_stkSale);
		
		HttpRequestData requestData_stkSaleTop10 = new HttpRequestData();
		requestData_stkSaleTop10.requestCode = REQUEST_CODE_STK_SALE_TOP10;
		asynLoad(Constance.fns.STK_SALE_TOP10, requestData_stkSaleTop10);
		
	}
	
	@Override
	public void beforeRequest()
	{
		super.beforeRequest();
		showProgressDialog(getResources().getString(R.string.label_loading));
	}
	
	@Override
	public void onReceived(HttpResult result)
	{
		super.onReceived(result);
		closeProgressDialog();
		boolean isOk = isHttpOkAndNotify(result);
		
		if (isOk && result.requestCode == REQUEST_CODE_CURRENT_PROFIT) {
			updateCurrentProfit(result);
		}
		if (isOk && result.requestCode == REQUEST_CODE_PROFIT_CHART) {
			updateProfitChart(result);
		}
		if (isOk && result.requestCode == REQUEST_CODE_STK_SALE) {
			updateStkSale(result);
		}
		if (isOk && result.requestCode == REQUEST_CODE_STK_SALE_TOP10) {
			updateStkSaleTop10(result);
		}
	}
	
	public void updateCurrentProfit(HttpResult result) {
		List<Map<String, String>> list = result.getDataList();
		// With an empty list none of the summary views are changed.
		if(list.size() >= 1){
			Map<String, String> currentProfit = list.get(0);
			TextView textView_product_name = (TextView)container.findViewById(R.id.textView_product_name);
			// The product name comes from session data, not from the response, and is shown at
			// size 18.
			textView_product_name.setText(MainApplication.getInstance().getSessionData("com.jalvirex.ytzq.currentSetName").toString());
			textView_product_name.setTextSize(18);
			
			TextView textView_found_day = (TextView)container.findViewById(R.id.textView_found_day);
			textView_found_day.setText(currentProfit.get("se_date"));
			textView_found_day.setTextColor(Color.YELLOW);
			
			TextView textView_current_profit = (TextView)container.findViewById(R.id.textView_current_profit);
			textView_current_profit.setText(currentProfit.get("sa_profits"));
			textView_current_profit.setTextColor(Color.RED);
			// The percent sign is stripped before parsing, so "-1.25%" parses to -1.25 and turns
			// the text green; zero or positive stays red.
			if(ConvertHelper.parseFloat(currentProfit.get("sa_profits").replace("%", "")) < 0){
				textView_current_profit.setTextColor(Color.GREEN);
			}
			
			TextView textView_today_up_profit = (TextView)container.findViewById(R.id.textView_today_up_profit);
			textView_today_up_profit.setText(currentProfit.get("day_profits"));
			textView_today_up_profit.setTextColor(Color.RED);
			if(ConvertHelper.parseFloat(currentProfit.get("day_profits").replace("%", "")) < 0){
				textView_today_up_profit.setTextColor(Color.GREEN);
			}
		}
	}
	
	public void updateProfitChart(HttpResult result) {
		ChartView view_profitChart = (ChartView)container.findViewById(R.id.view_profitChart);
		List<Float> items = new ArrayList<Float>();
		List<String> dates = new ArrayList<String>();
		for(Map<String, String> res : result.getDataList())
		{
			// Percent values are scaled to fractions for the chart, so "12.5" becomes 0.125; each
			// date is added at the same index as its value.
			items.add(ConvertHelper.parseFloat(res.get("ud_persent")) / 100);
			dates.add(res.get("date"));
		}
		view_profitChart.setItems(items);
		view_profitChart.setDates(dates);
		// initialize runs after both lists are set, and invalidate then requests a redraw with the
		// new data.
		view_profitChart.initialize();
		view_profitChart.invalidate();
	}
	
	public void updateStkSale(HttpResult result)
	{
		
		// Clearing first makes a refresh replace the rows instead of appending to them.
		clearTableRows(tab_stk_sale);
		
		// The key order sets the column order, so the fifth key, stk_ud_persent, lands in child 4,
		// which is recolored below.
		String[] names={"stk_name","buy_price","sale_price","sale_date","stk_ud_persent"};
		while(result.hasNext()) {
			DataWrapper wrapper = result.next();
			LinearLayout row = (LinearLayout)defaultInflater.inflate(R.layout.specialtable_clickable_rows_5c, null, false);
			ViewHelper.fill(row,names,wrapper);
			// The record is kept on the row so onClick can read it back with getTag.
			row.setTag(wrapper);
			row.setOnClickListener(this);
			TextView view_stk_ud_persent = (TextView)row.getChildAt(4);
			// Positive change is red and negative is dark green; exactly zero keeps the layout's
			// default color.
			if(wrapper.getFloat("stk_ud_persent") > 0){
				view_stk_ud_persent.setTextColor(Color.RED);
			}
			else if(wrapper.getFloat("stk_ud_persent") < 0){
				view_stk_ud_persent.setTextColor(Color.parseColor("#008B00"));
			}
			tab_stk_sale.addRow(row);
		}
	}
	
	public void updateStkSaleTop10(HttpResult result)
	{
		// Same as updateStkSale, but fills the top-10 table; a refresh again replaces its rows.
		clearTableRows(tab_stk_sale_top10);
		
		String[] names={"stk_name","buy_price","sale_price","sale_date","stk_ud_persent"};
		while(result.hasNext()) {
			DataWrapper wrapper = result.next();
			LinearLayout row = (LinearLayout)defaultInflater.inflate(R.layout.specialtable_clickable_rows_5c, null, false);
			ViewHelper.fill(row,names,wrapper);
			row.setTag(wrapper);
			row.setOnClickListener(this);
			TextView view_stk_ud_persent = (TextView)row.getChildAt(4);
			if(wrapper.getFloat("stk_ud_persent") > 0){
				view_stk_ud_persent.setTextColor(Color.RED);
			}
			else if(wrapper.getFloat("stk_ud_persent") < 0){
				view_stk_ud_persent.setTextColor(Color.parseColor("#008B00"));
			}
			tab_stk_sale_top10.addRow(row);
		}
	}
	
	private void clearTableRows(SpecialTable table)
	{
		if(table != null)
			table.removeAllRows();
	}
	
	
	@Override
	public void onClick(View v) {
		try {
			// Every key of the tapped row's record is copied into the Bundle as a string, so the
			// detail screen receives all fields of that row.
			DataWrapper wrapper = (DataWrapper)v.getTag();
			Bundle bundle = new Bundle();
			for (Iterator<String> i = wrapper.keys(); i.hasNext();) {
				String key = i.next();
				String value = wrapper.getString(key);
				bundle.putString(key, value);
			}
			Intent viewDetail = new Intent("com.jalvirex.ytzq.selledStkDetail", Uri.parse("ytzq://selledStkDetail"));
			viewDetail.putExtras(bundle);
			startActivity(viewDetail);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onRefresh() {
		super.onRefresh();
		// All four requests are sent again; the old table rows stay until each table's response
		// arrives and its update method clears it.
		loadData();
	}
	
	@Override
	public void onTabChanged(String tabId) {
		
	}
	
}
