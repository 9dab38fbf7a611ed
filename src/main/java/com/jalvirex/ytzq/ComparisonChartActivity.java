/*
 * Fetches 50 date-line records for the given stock and for a fixed comparison code on a background
 * thread, then draws both series on a ComparisonChartView. The stock code and market come from the
 * launching Intent's "stk_code" and "market" extras. The worker posts UPDATE_CHART to the handler,
 * and updateChart then runs on the main thread to close the progress dialog and hand both lists to
 * the view.
 */
package com.jalvirex.ytzq;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.jalvirex.ytzq.beans.DateLineStock;
import com.jalvirex.ytzq.customviews.ComparisonChartView;
import com.jalvirex.ytzq.http.HQRequest;

import java.util.List;

public class ComparisonChartActivity extends BaseActivity {
	private static final int UPDATE_CHART = 1;
	private ComparisonChartView comparisonChartView;
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg != null){
				if(msg.what == UPDATE_CHART){
					updateChart();
				}
			}					
		}		
	};
	/**
	 * Both lists are fetched one after the other on the worker thread and stored in fields. Only
	 * then is the message sent, so updateChart sees both. isLoading is cleared after the message
	 * is sent.
	 */
	private Runnable runnable = new Runnable() {		
		@Override
		public void run() {
			hs300List = request.getDateLineStocks("399300", "SZ", 50);
			items = request.getDateLineStocks(stockCode, market,50);
			Message message = new Message();
			message.what = UPDATE_CHART;
			handler.sendMessage(message);
			isLoading = false;
		}
	};
	/**
	 * Guards loadChartData so a refresh while a fetch is running does not start a second thread.
	 */
	private boolean isLoading = false;
	private HQRequest request;
	private String stockCode;
	private String market;
	private List<DateLineStock> hs300List;
	private Thread requestThread;
	private List<DateLineStock> items;
	@Override
	public void onCreate(Bundle instanceState){
		super.onCreate(instanceState);
		defaultInflater.inflate(R.layout.comparison_chart, container, true);
		comparisonChartView = (ComparisonChartView) container.findViewById(R.id.cmp_chart);
		init();
	}

	private void init() {
		request = new HQRequest(getResources().getString(R.string.hq_server));
		Intent intent = getIntent();
		if(intent != null){
			stockCode = intent.getStringExtra("stk_code");
			market = intent.getStringExtra("market");
			loadChartData();
		}
	}
	private void loadChartData(){
		if(!isLoading){
			isLoading = true;
			showProgressDialog(getResources().getString(R.string.label_loading));
			requestThread = new Thread(runnable);
			requestThread.start();
		}
	}
	@Override
	protected void onDestroy() {
		// requestThread is still null when the Intent was missing and no load ever started; the
		// catch absorbs that case.
		try{
			requestThread.interrupt();
		}
		catch(Exception e){
			
		}
		super.onDestroy();
	}
	private void updateChart(){
		closeProgressDialog();
		comparisonChartView.setHs300Items(hs300List);
		comparisonChartView.setItems(items);
		comparisonChartView.update();
	}
	@Override
	public void onRefresh() {
		super.onRefresh();
		loadChartData();
	}
}
