/*
 * Shows today's operations in a five-column table, along with an information text inside a sliding
 * drawer. onCreate builds the table header and the drawer listeners, then sends two asynchronous
 * requests through the base class, each tagged with its own request code. onReceived routes each
 * reply by that code: to updateData, which rebuilds the table rows, or to showInfo, which fills
 * the drawer text and opens it. Every row carries stock code, market and name as view tags, so
 * that onClick can open the quote screen for that stock. onRefresh repeats both requests.
 */
package com.jalvirex.ytzq;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.jalvirex.ytzq.beans.DataWrapper;
import com.jalvirex.ytzq.beans.HttpRequestData;
import com.jalvirex.ytzq.beans.HttpResult;
import com.jalvirex.ytzq.customviews.SpecialTable;
import com.jalvirex.ytzq.helpers.SystemHelper;
import com.jalvirex.ytzq.helpers.ViewHelper;
import com.jalvirex.ytzq.res.Constance;

public class TodaySummaryOperationActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * These codes come back in HttpResult.requestCode, which is how onReceived tells the two
	 * replies apart.
	 */
	private final int LOAD_DATA = 1;
	private final int LOAD_INFO = 2;
	private SpecialTable specialTable;
	private SlidingDrawer drawer;
	private Button trigger;
	private TextView infoTextView;
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		defaultInflater.inflate(R.layout.layout_today_summary_opr, container);
		//明细
		specialTable = (SpecialTable)container.findViewById(R.id.specialTable_today_sum_opr);
		LinearLayout header = (LinearLayout)defaultInflater.inflate(R.layout.specialtable_header_5c,null,false);
		final String[] titleStrings = this.getResources().getStringArray(R.array.today_opr_summery_titles);
        // Column widths come from a string array resource and are converted by getPercentWidth
        // before being handed to setHeader along with the header row.
        final int[] width = getPercentWidth(this.getResources().getStringArray(R.array.today_opr_table_width));
        ViewHelper.fill(header, titleStrings);
		specialTable.setHeader(header, width);
		
		// The dimension is returned in pixels as a float and truncated to an int for the row
		// bottom border.
		specialTable.setBorderBottomWidth(Float.valueOf(this.getResources().getDimension(R.dimen.bottom_line_height)).intValue());
		//信息
		drawer = (SlidingDrawer)container.findViewById(R.id.slidingDrawer_opr_info);
		// The two listeners swap the handle background so that it shows whether the drawer is open
		// or closed.
		drawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener(){
			@Override
			public void onDrawerOpened() {
				drawer.getHandle().setBackgroundResource(R.drawable.today_opr_info_trigger_on);
			}
		});
		drawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener(){
			@Override
			public void onDrawerClosed() {
				drawer.getHandle().setBackgroundResource(R.drawable.today_opr_info_trigger);
			}
		});
		trigger = (Button)container.findViewById(R.id.handle);
		infoTextView = (TextView)container.findViewById(R.id.textView_today_opr_info);

		resumeTitle();
		// Both requests are sent one after the other without waiting; their replies may arrive in
		// either order, and onReceived handles each one separately.
		loadData();
		loadInfo();
	}
	private void loadData(){
		HttpRequestData aReqData = new HttpRequestData();
		aReqData.requestCode = LOAD_DATA;
		asynLoad(Constance.fns.TODAY_OPERATION, aReqData);
	}
	private void loadInfo(){
		HttpRequestData aReqData = new HttpRequestData();
		aReqData.requestCode = LOAD_INFO;
		asynLoad(Constance.fns.TODAY_OPR_INFO, aReqData);
	}
	public void beforeRequest() {
		super.beforeRequest();
		showProgressDialog(getResources().getString(R.string.label_loading));
	}
	public void onReceived(HttpResult aResData) {
		super.onReceived(aResData);
		// The loading dialog is closed on every reply, before the reply is checked.
		closeProgressDialog();
		// Replies that fail isHttpOkAndNotify are not routed to either update method.
		if(isHttpOkAndNotify(aResData)){
			if(aResData.requestCode == LOAD_DATA){
				updateData(aResData);
			}else if(aResData.requestCode == LOAD_INFO){
				showInfo(aResData);
			}
		}
	}
	@Override
	public void onClick(View v) {
		try{
			// The tags are keyed by the hashCode of fixed strings, the same keys set in
			// updateData; String.valueOf turns a missing tag into the text null rather than
			// failing.
			String thisCode = String.valueOf(v.getTag("stk_code".hashCode()));
			String thisMarket = String.valueOf(v.getTag("market".hashCode()));
			
			Intent intent = new Intent("com.jalvirex.ytzq.hq", Uri.parse("ytzq://hq"));
			intent.putExtra("stk_code", thisCode);
			intent.putExtra("market",thisMarket);
			intent.putExtra("stk_name", String.valueOf(v.getTag("stk_name".hashCode())));
			startActivity(intent);
		}catch(Exception e){
			
		}
	}
	private void updateData(HttpResult aResData){
		// Old rows are removed first, so a refresh replaces the table instead of appending to it.
		clearTableRows();
		Resources resources = this.getResources();
		String stkCode = "stk_code";
		// Field names are listed in the order of the five columns and given to ViewHelper.fill for
		// each row.
		String[] names = {stkCode,"stk_name","opr_orientation","relative_price","positions"};
		
		LinearLayout row = null;
		boolean isempty = true;
		while(aResData.hasNext()){
			DataWrapper wrapper = aResData.next();
			row = (LinearLayout)defaultInflater.inflate(R.layout.specialtable_clickable_rows_5c, null, false);
			ViewHelper.fill(row, names, wrapper);
			// These tags are what onClick reads back when the row is tapped.
			row.setTag("stk_code".hashCode(),wrapper.getString(stkCode));
			row.setTag("market".hashCode(),wrapper.getString("market"));
			row.setTag("stk_name".hashCode(),wrapper.getString("stk_name"));
			specialTable.addRow(row);
			row.setOnClickListener(this);
			isempty = false;
		}
		
		// The warning text depends on whether any row was added; both variants are red, and an
		// empty list also shows the no-result tip.
		if(!isempty){
			TextView textView_warning =  (TextView)container.findViewById(R.id.textView_warning);
			textView_warning.setText(R.string.title_today_opr_warning);
			textView_warning.setTextColor(0xffff0000);
		}
		if(isempty) {
			TextView textView_warning =  (TextView)container.findViewById(R.id.textView_warning);
			textView_warning.setText(R.string.title_today_opr_warning_2);
			textView_warning.setTextColor(0xffff0000);
			showTip(resources.getString(R.string.no_result));
		}
	}
	private void showInfo(HttpResult aResData){
		// Only the first record is used as the information text.
		if(aResData.hasNext()){
			DataWrapper wrapper = aResData.next();
			infoTextView.setText(wrapper.getString("zx_content"));
			infoTextView.setTextSize(SystemHelper.getValueFontSize());
			// Opens the drawer by clicking its handle only when it is closed, so an already open
			// drawer is not toggled shut.
			if(!drawer.isOpened()){
				trigger.performClick();
			}
		}
	}
	private void clearTableRows(){
		if(specialTable != null) {
			specialTable.removeAllRows();
		}
	}
	public void onRefresh(){
		super.onRefresh();
		loadData();
		loadInfo();
	}
}
