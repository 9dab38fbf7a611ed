/*
 * Investment-opinion screen with two tabs: a paged list of personal opinions and an introduction
 * page shown in a web browser view. Opinions are fetched with page_num; selfPage is the next page
 * to ask for and advances only on a successful response, while selfPageCount comes from that
 * response and stops getData once passed. Scrolling to the last row while idle requests the next
 * page, and tapping a row opens its article. The selected tab id is parsed into currentTab so that
 * onRefresh reloads only the tab on screen.
 */
package com.jalvirex.ytzq;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalvirex.ytzq.adapters.UtilListAdapter;
import com.jalvirex.ytzq.beans.DataWrapper;
import com.jalvirex.ytzq.beans.HttpRequestData;
import com.jalvirex.ytzq.beans.HttpResult;
import com.jalvirex.ytzq.customviews.WebBrowser;
import com.jalvirex.ytzq.helpers.ConvertHelper;
import com.jalvirex.ytzq.helpers.SystemHelper;
import com.jalvirex.ytzq.helpers.ViewHelper;
import com.jalvirex.ytzq.http.DefaultHttpRequest;
import com.jalvirex.ytzq.service.CheckedManage;
import com.jalvirex.ytzq.res.Constance;

import java.util.LinkedList;
import java.util.List;

/**
 * 投资观点
 */
public class InvestmentOpinionActivity extends BaseTabActivity implements TabHost.OnTabChangeListener,AdapterView.OnItemClickListener, AbsListView.OnScrollListener
{
	
	private static final int SELF_OPN_REQUEST = 0;
	private static final int INVE_INTRO_REQUEST =1;
	private TabHost tabHost;

	/**
	 * Integer.MAX_VALUE means the page count is still unknown, so the first page request always
	 * passes the check in getData.
	 */
	private int selfPageCount = Integer.MAX_VALUE;
	private int selfPage;

	private UtilListAdapter opnAdapter;
	private List<DataWrapper> opnDataList;
	/**
	 * Holds the request code of the selected tab; its default of 0 matches the opinion tab.
	 */
	private int currentTab;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		defaultInflater.inflate(R.layout.layout_invest_opinion,container, true);
		
		tabHost = (TabHost)container.findViewById(R.id.opinion_tabhost);
		tabHost.setup();
		tabHost.setOnTabChangedListener(this);
		
		View opnTab = defaultInflater.inflate(R.layout.tab_item, null, false);
		View invesTab = defaultInflater.inflate(R.layout.tab_item, null, false);
		
		TextView opnTextView = (TextView)opnTab.findViewById(R.id.textView_tabText);
		opnTextView.setText("个人观点");
		TextView invesTextView = (TextView)invesTab.findViewById(R.id.textView_tabText);
		invesTextView.setText("投顾介绍");
		
		opnTextView.setBackgroundResource(R.drawable.tab_item_left_selector);
		invesTextView.setBackgroundResource(R.drawable.tab_item_right_selector);
		
		// Tab tags are the request codes as strings, so onTabChanged can parse a tag straight back
		// into currentTab.
		tabHost.addTab(tabHost.newTabSpec(String.valueOf(SELF_OPN_REQUEST)).setIndicator(opnTab).setContent(R.id.tab_self_opinion));
		tabHost.addTab(tabHost.newTabSpec(String.valueOf(INVE_INTRO_REQUEST)).setIndicator(invesTab).setContent(R.id.tab_invest_intr));
		
		initTabViews();
		
		initTabs(tabHost.getTabWidget());
		
		resumeTitle();
		loadOpinionData();
		loadInvestData();
		
	}

	private void initTabViews()
	{
		
		opnDataList=new LinkedList<DataWrapper>();
		int[] textResId={R.id.textView_list_left,R.id.textView_list_right};
		// Each list row shows title on the left and create_date on the right; doc_id is given to
		// the adapter as the tag key, and onItemClick sends the row view's tag as article_id.
		String[] keyNames={"title","create_date"};
		String tagKey="doc_id";
		opnAdapter=new UtilListAdapter(this, opnDataList, textResId, keyNames,tagKey);
		ListView opnListView=(ListView)findViewById(R.id.listView_self_opinion);
		opnListView.setAdapter(opnAdapter);
		opnListView.setOnItemClickListener(this);
		opnListView.setOnScrollListener(this);
	}
	
	/**
	 * Restarts paging at page 1, with the page count unknown until the new response arrives.
	 */
	private void loadOpinionData(){
		// Emptying the list and notifying at once removes old rows from the screen before the
		// first page comes back.
		opnDataList.clear();
		opnAdapter.notifyDataSetChanged();
		selfPage = 1;
		selfPageCount = Integer.MAX_VALUE;
		getData(SELF_OPN_REQUEST);
	}
	
	private void loadInvestData() {
		WebBrowser browser = (WebBrowser)container.findViewById(R.id.content_browser);
		HttpRequestData requestData = new HttpRequestData();
		// The introduction is loaded into the browser by URL rather than through asynLoad.
		requestData.putParameter("type", 3);
		requestData.putParameter("id", 0);
		browser.loadUrl(new DefaultHttpRequest(requestData).getWebUrl("ClientInfo"));
	}
	
	@Override
	public void beforeRequest()
	{
		super.beforeRequest();
		showProgressDialog(null);
	}
	
	@Override
	public void onReceived(HttpResult result)
	{
		super.onReceived(result);
		closeProgressDialog();
		
		if (isHttpOkAndNotify(result)) {
			
			if(result.requestCode == SELF_OPN_REQUEST)
			{
				// With a page count of 3, pages 1 to 3 move selfPage to 4, and getData then sends
				// nothing more; a failed response leaves selfPage, so the next scroll asks for the
				// same page again.
				selfPage++;
				selfPageCount = result.getPageCount();
				updateOpnData(result);
			}
			else if(result.requestCode == INVE_INTRO_REQUEST)
			{
				updateInvestData(result);
			}
		}
	}
	
	private void updateOpnData(HttpResult result){ 
		boolean isempty=true;		
		while(result.hasNext()){
			DataWrapper wrapper = result.next();
			opnDataList.add(wrapper);
			// Each pass also writes the item's date and zx_content into the tab's text views, so
			// after the loop they show the last item's values.
			ViewHelper.fill((ViewGroup)container.findViewById(R.id.tab_self_opinion),
					new int[]{R.id.textView_view_content_date,R.id.textView_view_content_contents},
					new String[]{"date","zx_content"},
					wrapper);
			isempty=false;
		}
		// A page with no records shows the no-result tip and leaves the list unchanged.
		if(isempty)
			showTip(getResources().getString(R.string.no_result));
		else
			opnAdapter.notifyDataSetChanged();
	}
	
	private void updateInvestData(HttpResult result) {
		boolean isempty=true;
		// Only the first record is shown; any further records are not read.
		if(result.hasNext()){
			ViewHelper.fill((ViewGroup)container.findViewById(R.id.tab_invest_intr),
					new int[]{R.id.textView_view_content_date,R.id.textView_view_content_contents},
					new String[]{"date","zx_content"},
					result.next());
			isempty=false;
		}
		if(isempty)
			showTip(getResources().getString(R.string.no_result));
	}
	
	private void getData(int requestCode)
	{
		HttpRequestData requestData = new HttpRequestData();
		requestData.requestCode = requestCode;
		
		String typeString="article_type";
		String pageString="page_num";
		// article_type is the request code itself, so an opinion request sends "0".
		requestData.putParameter(typeString, String.valueOf(requestCode));
		switch (requestCode) {
		case SELF_OPN_REQUEST:
			// Past the last known page the method returns before asynLoad, so scrolling at the end
			// of the list sends no request.
			if(selfPage<=selfPageCount) requestData.putParameter(pageString,String.valueOf(selfPage));
			else return;
			break;
		default:
			break;
		}
		asynLoad(Constance.fns.INVEST_OPINION, requestData);
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
	{
		// String.valueOf turns a missing tag into the text "null" rather than throwing.
		String code=String.valueOf(view.getTag());
		Bundle dataBundle=new Bundle();
		dataBundle.putString("article_id", code);
		dataBundle.putString("type", String.valueOf(SELF_OPN_REQUEST));
		TextView titleView=(TextView)view.findViewById(R.id.textView_list_left);
		if(titleView!=null) {
			// The clicked row's title text is resized to the font size in SystemHelper before its
			// text is copied for the next screen.
			titleView.setTextSize(SystemHelper.getValueFontSize());
			dataBundle.putString("title",titleView.getText().toString());
		}
		Intent intent=new Intent("com.jalvirex.ytzq.viewContent",Uri.parse("ytzq://viewContent"));
		intent.putExtras(dataBundle);
		startActivity(intent);

	}

	@Override
	public void onTabChanged(String tabId)
	{
		CheckedManage checkedManage = new CheckedManage(this);
		// Every tab switch is passed to CheckedManage before currentTab changes.
		checkedManage.recordInvestmentOpinion(tabId);

		currentTab=ConvertHelper.parseInt(tabId);
	}
	
	@Override
	public void onRefresh() {
		super.onRefresh();
		// Only the visible tab is reloaded; refreshing the opinion tab restarts paging at page 1.
		if(currentTab==SELF_OPN_REQUEST)
			loadOpinionData();
		else if(currentTab==INVE_INTRO_REQUEST)
			loadInvestData();
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page is requested only once scrolling stops with the last row visible, not on
		// each scroll event.
		if(scrollState==SCROLL_STATE_IDLE){
			if(view.getLastVisiblePosition()==view.getCount()-1)
				getData(SELF_OPN_REQUEST);
		}
	}
	
}
