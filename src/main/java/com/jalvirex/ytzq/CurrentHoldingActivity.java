/*
 * Shows current holdings as a clickable five-column table inside a sliding drawer, next to a
 * three-page ViewPager of charts with a row of clickable dot indicators. Four asynchronous loads
 * each carry a request code, and onReceived routes each accepted result by that code to the
 * matching update method, which clears and refills its view. Opening the drawer clears the table
 * rows; later closes refill them from the stored holdingResult, tracked with drawerCloseCount.
 * Clicking a row copies its fields into a Bundle and opens a stock detail screen through an
 * implicit Intent.
 */
package com.jalvirex.ytzq;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.jalvirex.ytzq.adapters.ViewPagerAdapter;
import com.jalvirex.ytzq.beans.CurrentHoldingCombinationData;
import com.jalvirex.ytzq.beans.DataWrapper;
import com.jalvirex.ytzq.beans.HttpRequestData;
import com.jalvirex.ytzq.beans.HttpResult;
import com.jalvirex.ytzq.beans.PieChartData;
import com.jalvirex.ytzq.customviews.CurrentHoldingCombinationChartView;
import com.jalvirex.ytzq.customviews.PieChartView;
import com.jalvirex.ytzq.customviews.SpecialTable;
import com.jalvirex.ytzq.helpers.ConvertHelper;
import com.jalvirex.ytzq.helpers.ViewHelper;
import com.jalvirex.ytzq.res.Constance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class CurrentHoldingActivity extends BaseActivity implements View.OnClickListener  {
	/**
	 * These request codes are set on each HttpRequestData and read back from
	 * HttpResult.requestCode in onReceived to pick the update method.
	 */
	private static final int GET_COMBINATION_DATA = 4;
	private static final int GET_HOLDING_PERCENT_DATA = 3;
	private static final int GET_INDUS_DIS_DATA = 2;
	private static final int GET_DATA = 1;
	private SpecialTable table;
	private SlidingDrawer drawer;
	private ArrayList<View> views;
	private LinearLayout indicatorContainer;
	/**
	 * The selected page and the page selected before it; onPageSelected uses them to move the
	 * highlight between dots.
	 */
	private int currentIndex = 0;
	private int previousIndex = -1;
	private int indicatorOnColor;
	private int indicatorColor;
	private PieChartView industryDistributionPieChartView;
	private PieChartView holdingPercentPieChartView;
	private CurrentHoldingCombinationChartView combinationChartView;
	private ViewPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private HttpResult holdingResult;
	private View.OnClickListener onIndicatorClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag is the page index set in addPagerView.
			Integer index = (Integer)v.getTag();
			if(index != null){
				viewPager.setCurrentItem(index);
			}			
		}
	};
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int pos) {
			previousIndex = currentIndex;
			currentIndex = pos;
			TextView textView = ((TextView)indicatorContainer.getChildAt(currentIndex));
			if(textView != null){
				textView.setTextColor(indicatorOnColor);
			}
			if(currentIndex != previousIndex){
				TextView pTextView = ((TextView)indicatorContainer.getChildAt(previousIndex));
				if(pTextView != null){
					pTextView.setTextColor(indicatorColor);
				}
			}		
		}
		
		@Override
		public void onPageScrolled(int currIndex, float speed, int dis) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		// Listeners are attached after drawer.open(), so this first open does not run the open
		// listener below.
		defaultInflater.inflate(R.layout.layout_current_holding, container,true);
		table = ((SpecialTable) container.findViewById(R.id.specialTable_current_holding));
		viewPager = ((ViewPager)container.findViewById(R.id.chart_papers));
		indicatorContainer = ((LinearLayout)container.findViewById(R.id.paper_indicator));
		drawer = (SlidingDrawer) container.findViewById(R.id.slidingDrawer_opr_info);
		drawer.open();
		drawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			
			@Override
			public void onDrawerOpened() {
				// views is already built by initViewPager in onCreate, so this check only rebuilds
				// the pager if views was never set.
				clearTableRows();
				if(views == null){
					initViewPager();
				}
				drawer.getHandle().setBackgroundResource(R.drawable.today_opr_info_trigger_on);
			}
		});
		drawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			
			@Override
			public void onDrawerClosed() {
				// The first close reopens the drawer; later closes show the holding table
				if(drawerCloseCount==0){
					clearTableRows();
					drawer.open();
					drawerCloseCount++;
				}
				else{
					updateData(holdingResult);
					drawer.getHandle().setBackgroundResource(R.drawable.today_opr_info_trigger);
				}	
			}
		});
		LinearLayout headerContent = ((LinearLayout) defaultInflater.inflate(R.layout.specialtable_header_5c, null,false));
		String [] orgfields = getResources().getStringArray(R.array.current_holding_titles);
		// getPercentWidth turns the width strings into the per-column scales that setHeader
		// applies to the five header cells.
		int[] scales = getPercentWidth(getResources().getStringArray(R.array.current_holding_table_width));
		ViewHelper.fill(headerContent, orgfields);
		table.setHeader(headerContent, scales);
		table.setBorderBottomWidth(Float.valueOf(getResources().getDimension(R.dimen.bottom_line_height)).intValue());
		initViewPager();
		resumeTitle();
		loadData();
	}
	/**
	 * Each call replaces views and the adapter, adds three pages and fires three chart loads.
	 */
	private void initViewPager(){
		views = new ArrayList<View>();
		pagerAdapter = new ViewPagerAdapter(views);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		// Colours must be read before addPagerView, which paints the first dot with
		// indicatorOnColor.
		indicatorColor = getResources().getColor(R.color.page_indicator);
		indicatorOnColor = getResources().getColor(R.color.page_indicator_on);
		industryDistributionPieChartView = 
			(PieChartView)defaultInflater.inflate(R.layout.industry_distribution_chart, null);
		holdingPercentPieChartView = 
			(PieChartView)defaultInflater.inflate(R.layout.holding_percent_chart, null);
		industryDistributionPieChartView.setTitle("行业分布");
		holdingPercentPieChartView.setTitle("股票配置");
		combinationChartView = (CurrentHoldingCombinationChartView)defaultInflater.
		inflate(R.layout.holding_combination_chart, null,false);
		// Page order is fixed: 0 industry pie, 1 holding-percent pie, 2 combination chart,
		// matching the dot tags.
		addPagerView(industryDistributionPieChartView);
		addPagerView(holdingPercentPieChartView);
		addPagerView(combinationChartView);
		pagerAdapter.notifyDataSetChanged();
		// The page-change listener is already attached, so selecting page 1 runs onPageSelected
		// and moves the highlight from dot 0 to dot 1.
		viewPager.setCurrentItem(1);
		loadHoldingStockPercentData();
		loadIndustryDistributeData();
		loadCombinationData();
	}

	/**
	 * The index is read before the add, so each dot's tag equals its page position. For example,
	 * the third call tags its dot 2. The dot layout's root must be a TextView, since it is cast
	 * here and in onPageSelected.
	 */
	private void addPagerView(View inflate) {
		Integer index = views.size();
		views.add(inflate);
		View indicatorItem = defaultInflater.inflate(R.layout.dot_indicator_item, null, true);
		indicatorItem.setTag(index);
		indicatorItem.setOnClickListener(onIndicatorClickListener);
		indicatorContainer.addView(indicatorItem);
		if(index == 0){
			TextView firstItem = (TextView)indicatorItem;
			firstItem.setTextColor(indicatorOnColor);
		}
	}
	private void loadData(){
		HttpRequestData requestData = new HttpRequestData();
		requestData.requestCode = GET_DATA;
		asynLoad(Constance.fns.CURRENT_HOLDING, requestData);
	}
	private void loadIndustryDistributeData(){
		HttpRequestData requestData = new HttpRequestData();
		requestData.requestCode = GET_INDUS_DIS_DATA;
		asynLoad(Constance.fns.INDUSTRY_DISTRIBUTE, requestData);
	}
	private void loadHoldingStockPercentData(){
		HttpRequestData requestData = new HttpRequestData();
		requestData.requestCode = GET_HOLDING_PERCENT_DATA;
		asynLoad(Constance.fns.HOLDING_STOCK_PERCENT, requestData);
	}
	private void loadCombinationData(){
		HttpRequestData requestData = new HttpRequestData();
		requestData.requestCode = GET_COMBINATION_DATA;
		asynLoad(Constance.fns.HOLDING_COMBINATION, requestData);
	}
	
	@Override
	public void beforeRequest() {
		super.beforeRequest();
		showProgressDialog(getResources().getString(R.string.label_loading));
	}
	/**
	 * Counts drawer closes; only the first close takes the reopen branch in onDrawerClosed.
	 */
	int drawerCloseCount=0;
	@Override
	public void onReceived(HttpResult result) {
		super.onReceived(result);
		closeProgressDialog();
		// Only results accepted by isHttpOkAndNotify are routed. The holdings result is also kept
		// so a later drawer close can rebuild the table.
		if(isHttpOkAndNotify(result)){
			if(result.requestCode == GET_DATA){
				holdingResult=result;
				updateData(result);
			}
			else if(result.requestCode == GET_HOLDING_PERCENT_DATA){
				updateHoldingStockPercentData(result);
			}
			else if(result.requestCode == GET_INDUS_DIS_DATA){
				updateIndustryDistributeData(result);
			}
			else if(result.requestCode == GET_COMBINATION_DATA){
				updateCombinationData(result);
			}
		}
	}
	/**
	 * A raw list of more than five entries closes the drawer first. The old rows are then removed
	 * and one clickable row is added per remaining record, tagged with its DataWrapper for
	 * onClick.
	 */
	public void updateData(HttpResult result) {
		if(result.getRawDataList().length()>5){
			drawer.close();
		}
		clearTableRows();
		Resources res = getResources();
		// isEmpty records whether this call added any row; the no-result tip needs both that and
		// an empty table.
		boolean isEmpty = true;
		// The key order must match the five cells of the row layout, left to right.
		String [] keys = new String[]{"stk_name","interest_price","price","stk_profit","positions_cfg"};
		while(result.hasNext()){
			DataWrapper rowData = result.next();
			LinearLayout rowContent = 
				(LinearLayout) defaultInflater.inflate( R.layout.specialtable_clickable_rows_5c, null,false) ;
			ViewHelper.fill(rowContent, keys, rowData);
			rowContent.setTag(rowData);
			rowContent.setOnClickListener(this);
			table.addRow(rowContent);
			isEmpty = false;
		}
		if(table.isEmpty() && isEmpty){
			showTip(res.getString(R.string.no_result));
		}
	}
	private void updateIndustryDistributeData(HttpResult result){
		industryDistributionPieChartView.clearItems();
		while(result.hasNext()){
			DataWrapper rowData = result.next();
			ArrayList<String> textList = new  ArrayList<String>();
			textList.add(rowData.getString("industry"));
			// A percent of "12.5" is shown as "12.5%" and stored as 0.125.
			textList.add(rowData.getString("percent") + '%');
			PieChartData dataItem = new PieChartData();
			dataItem.texts = textList.toArray(new String[0]);
			dataItem.percent = ConvertHelper.parseFloat(rowData.getString("percent")) / 100.0f;
			industryDistributionPieChartView.addChartItem(dataItem);
			industryDistributionPieChartView.setFlagColors(2);
		}
		industryDistributionPieChartView.update();
	}
	private void updateHoldingStockPercentData(HttpResult result){
		holdingPercentPieChartView.clearItems();
		while(result.hasNext()){
			DataWrapper rowData = result.next();
			ArrayList<String> textList = new  ArrayList<String>();
			textList.add(rowData.getString("industry"));
			// The name field is split on a literal bar, so "A|B" gives texts of industry, A, B and
			// the percent with "%".
			String[] stk_names =  rowData.getString("stk_name").split("\\|");
			textList.addAll(Arrays.asList(stk_names));
			textList.add(rowData.getString("percent") + '%');
			PieChartData dataItem = new PieChartData();
			dataItem.texts = textList.toArray(new String[0]);
			dataItem.percent = ConvertHelper.parseFloat(rowData.getString("percent")) / 100.0f;
			holdingPercentPieChartView.addChartItem(dataItem);
			holdingPercentPieChartView.setFlagColors(1);
		}
		holdingPercentPieChartView.update();
	}
	private void updateCombinationData(HttpResult result){
		combinationChartView.clearItems();
		while(result.hasNext()){
			DataWrapper rowData = result.next();
			CurrentHoldingCombinationData item = new CurrentHoldingCombinationData();
			// Dashes become slashes, so "a-b-c" is stored as "a/b/c". A percent of 35 is stored as
			// 0.35.
			item.date = rowData.getString("date").replaceAll("\\-", "/");
			item.percent = rowData.getFloat("percent") / 100;
			combinationChartView.addItem(item);
		}
		combinationChartView.update();
	}
	private void clearTableRows() {
		if (table != null) {
			table.removeAllRows();
		}
	}
	@Override
	public void onClick(View v) {
		// Every key of the row is copied as a string into the extras. Any exception, such as a tag
		// that is not a DataWrapper, ends the click with no action.
		try {
			DataWrapper rowData = (DataWrapper)v.getTag();
			Bundle bundle = new Bundle();
			Iterator<String> keys = rowData.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				bundle.putString(key, rowData.getString(key));
			}
			
			Intent intent = new Intent(
					"com.jalvirex.ytzq.stkdetail",
					Uri.parse("ytzq://stkdetail"));
			intent.putExtras(bundle);
			startActivity(intent);
		} catch (Exception exception) {
		}
	}
	
	@Override
	public void onRefresh() {
		super.onRefresh();
		drawer.close();
		loadData();
		loadHoldingStockPercentData();
		loadIndustryDistributeData();
		loadCombinationData();
	}
}
