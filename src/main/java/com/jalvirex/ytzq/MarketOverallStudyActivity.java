/*
 * Shows two paged lists of articles on tabs, one per article type, where each row expands to show
 * its content. The tab id, the request code and the article_type parameter are the same constant
 * for each tab, so currentTab picks both the list and the request. onCreate builds the tabs and
 * each tab's lists and adapter, then asks for page 1 of both types. onReceived advances that
 * type's page counter and appends the rows. Scrolling to the last row fetches the next page,
 * refresh restarts the tab in view, and expanding a row collapses the others.
 */
package com.jalvirex.ytzq;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalvirex.ytzq.adapters.ExpandableListAdapter;
import com.jalvirex.ytzq.beans.DataWrapper;
import com.jalvirex.ytzq.beans.HttpRequestData;
import com.jalvirex.ytzq.beans.HttpResult;
import com.jalvirex.ytzq.beans.ListItem;
import com.jalvirex.ytzq.helpers.ConvertHelper;
import com.jalvirex.ytzq.service.CheckedManage;
import com.jalvirex.ytzq.res.Constance;

import java.util.ArrayList;
import java.util.List;

public class MarketOverallStudyActivity extends BaseTabActivity implements TabHost.OnTabChangeListener,
		ExpandableListView.OnGroupExpandListener, AbsListView.OnScrollListener {

	/**
	 * Market tab, value 0; the strategy tab below is 1 and is used the same way.
	 */
	private final static int MKT_REQUEST = 0;

	private final static int OPR_REQUEST = 1;

	private TabHost tabHost;

	private ExpandableListView mktExpList;

	private ExpandableListAdapter mktAdapter;

	private List<ListItem> mktGroups;

	private List<List<String>> mktChildren;

	/**
	 * Page count reported by the server; Integer.MAX_VALUE until the first reply, so page 1 always
	 * passes the bound check in getData.
	 */
	private int mktPageCount = Integer.MAX_VALUE;

	/**
	 * Next page to ask for, starting at 1; it moves on only when a reply arrives, so a failed
	 * request is asked for again on the next scroll.
	 */
	private int mktPageNumber;

	private ExpandableListView oprExpList;

	private ExpandableListAdapter oprAdapter;

	private List<ListItem> oprGroups;

	private List<List<String>> oprChildren;

	private int oprPageCount = Integer.MAX_VALUE;

	private int oprPageNumber;

	/**
	 * Request code of the tab in view, parsed from the tab id; it starts at 0, the market tab.
	 */
	private int currentTab;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		defaultInflater.inflate(R.layout.layout_market_overall, container, true);
		this.tabHost = (TabHost) container.findViewById(R.id.market_tabhost);
		tabHost.setup();
		tabHost.setOnTabChangedListener(this);
		View mktTab = defaultInflater.inflate(R.layout.tab_item, null, false);
		View oprTab = defaultInflater.inflate(R.layout.tab_item, null, false);
		TextView mktTextView = (TextView) mktTab.findViewById(R.id.textView_tabText);
		mktTextView.setText("市场研判");
		TextView oprTextView = (TextView) oprTab.findViewById(R.id.textView_tabText);
		oprTextView.setText("操作策略");
		mktTextView.setBackgroundResource(R.drawable.tab_item_left_selector);
		oprTextView.setBackgroundResource(R.drawable.tab_item_right_selector);
		// The tab id is the request code as text, which onTabChanged parses back into currentTab.
		this.tabHost.addTab(tabHost.newTabSpec(String.valueOf(MKT_REQUEST)).setIndicator(mktTab).setContent(
				R.id.tab_market_study));

		this.tabHost.addTab(tabHost.newTabSpec(String.valueOf(OPR_REQUEST)).setIndicator(oprTab).setContent(
				R.id.tab_opr_strategy));
		// The lists and adapters must exist before the two loads below, which clear them.
		initTabViews();
		initTabs(tabHost.getTabWidget());
		resumeTitle();
		loadMktData();
		loadOprData();
	}

	private void initTabViews() {
		Drawable indicator = getResources().getDrawable(R.drawable.expandable_list_indicator_selector);
		this.mktExpList = (ExpandableListView) container.findViewById(R.id.exp_market_study);
		this.mktGroups = new ArrayList<ListItem>();
		this.mktChildren = new ArrayList<List<String>>();
		// The adapter gets these same list objects, so rows appended later appear after
		// notifyDataSetChanged.
		this.mktAdapter = new ExpandableListAdapter(this, mktGroups, mktChildren);
		this.mktExpList.setAdapter(mktAdapter);
		this.mktExpList.setOnGroupExpandListener(this);
		this.mktExpList.setOnScrollListener(this);
		this.mktExpList.setCacheColorHint(0);
		this.mktExpList.setGroupIndicator(indicator);

		this.oprExpList = (ExpandableListView) container.findViewById(R.id.exp_opr_strategy);
		this.oprGroups = new ArrayList<ListItem>();
		this.oprChildren = new ArrayList<List<String>>();
		this.oprAdapter = new ExpandableListAdapter(this, oprGroups, oprChildren);
		this.oprExpList.setAdapter(oprAdapter);
		this.oprExpList.setOnGroupExpandListener(this);
		this.oprExpList.setOnScrollListener(this);
		this.oprExpList.setCacheColorHint(0);
		this.oprExpList.setGroupIndicator(indicator);
	}

	/**
	 * Resets to page 1, with the page count unknown again, and empties the lists the adapter holds,
	 * so a refresh replaces rows rather than appending them.
	 */
	private void loadMktData() {
		mktGroups.clear();
		mktChildren.clear();
		this.mktAdapter.notifyDataSetChanged();
		this.mktPageNumber = 1;
		this.mktPageCount = Integer.MAX_VALUE;
		getData(MKT_REQUEST);
	}

	private void loadOprData() {
		this.oprPageNumber = 1;
		this.oprPageCount = Integer.MAX_VALUE;
		this.oprGroups.clear();
		this.oprChildren.clear();
		this.oprAdapter.notifyDataSetChanged();
		getData(OPR_REQUEST);
	}

	/**
	 * article_type is the request code and page_num is the type's next page. Once the page number
	 * passes the reported count, it returns without sending. With 3 pages, after three replies the
	 * number is 4, and later scrolls send nothing.
	 */
	private void getData(int requestCode) {
		HttpRequestData requestData = new HttpRequestData();
		requestData.requestCode = requestCode;
// 参数
		String paramPageNumber = "page_num";
		String paramArticleType = "article_type";
		requestData.putParameter(paramArticleType, String.valueOf(requestCode));
		switch (requestCode) {
		case MKT_REQUEST:
			if (mktPageNumber <= mktPageCount) {
				requestData.putParameter(paramPageNumber, String.valueOf(mktPageNumber));
			}else{// 已经到底不用更新
				return;
			}
			
			break;
		case OPR_REQUEST:
			if (oprPageNumber <= oprPageCount) {
				requestData.putParameter(paramPageNumber, String.valueOf(oprPageNumber));
			}else{// 已经到底不用更新
				return;
			}
			break;
		}
		this.asynLoad(Constance.fns.MARKET_OVERALL, requestData);
	}

	@Override
	public void beforeRequest() {
		super.beforeRequest();
		this.showProgressDialog(null);
	}

	@Override
	public void onReceived(HttpResult result) {
		super.onReceived(result);
		this.closeProgressDialog();
		// Only a successful reply moves the page counters and appends rows.
		if (this.isHttpOkAndNotify(result)) {
			switch (result.requestCode) {
			case MKT_REQUEST:
				mktPageNumber++;
				// The reported count replaces the MAX_VALUE placeholder and bounds later requests.
				mktPageCount = result.getPageCount();
				this.updateMktData(result);
				break;
			case OPR_REQUEST:
				oprPageNumber++;
				oprPageCount = result.getPageCount();
				this.updateOprData(result);
				break;
			}
		}
	}

	/**
	 * Turns each record into one group row (title and create_date) and a one-item child list
	 * holding zx_content, so both lists grow by one per record and stay index-aligned.
	 */
	private void updateMktData(HttpResult result) {
		boolean isempty = true;
		while (result.hasNext()) {
			DataWrapper wrapper = result.next();
			ListItem item = new ListItem();
			item.title = wrapper.getString("title");
			item.date = wrapper.getString("create_date");
			this.mktGroups.add(item);
			ArrayList<String> list = new ArrayList<String>();
			list.add(wrapper.getString("zx_content"));
			this.mktChildren.add(list);
			isempty = false;
		}
		if(isempty){
			// Both tabs load at start, so the no-result tip shows only for the tab in view, not
			// for a page fetched behind it.
			if(currentTab==MKT_REQUEST){
				showTip(getResources().getString(R.string.no_result));
			}
		}else{
			this.mktAdapter.notifyDataSetChanged();
		}
	}

	private void updateOprData(HttpResult result) {
		boolean isempty = true;
		while (result.hasNext()) {
			DataWrapper wrapper = result.next();
			ListItem item = new ListItem();
			item.title = wrapper.getString("title");
			item.date = wrapper.getString("create_date");
			this.oprGroups.add(item);
			ArrayList<String> list = new ArrayList<String>();
			list.add(wrapper.getString("zx_content"));
			this.oprChildren.add(list);
			isempty = false;
		}
		if(isempty){
			if(currentTab==OPR_REQUEST){
				showTip(getResources().getString(R.string.no_result));
			}
		}else{
			this.oprAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Asks for a page only when scrolling stops with the final row visible; getData itself
		// stops once all pages are loaded.
		if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
			getData(currentTab);
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		// Turns the tab id "0" or "1" back into the request code used by scrolling, refresh and
		// row expansion.
		currentTab = ConvertHelper.parseInt(tabId); 
		CheckedManage checkedManage=new CheckedManage(this);
		checkedManage.recordLargeCapStudy(tabId);
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// Reloads only the tab in view; the other tab keeps its rows and page position.
		if(this.currentTab==MKT_REQUEST){
			this.loadMktData();
		}else if(this.currentTab==OPR_REQUEST){
			this.loadOprData();
		}
		
	}

	/**
	 * Keeps one row open in the current tab. The expanded group is flagged isRoll, and every other
	 * group is collapsed, unflagged and given a black title. The list is chosen by currentTab, so
	 * the expanded row is taken to be in the tab in view.
	 */
	@Override
	public void onGroupExpand(int groupPosition) {
		ExpandableListView expListView = null;
		int grpCnt = 0;

		List<ListItem> grps = null;
		if (this.currentTab == OPR_REQUEST) {
			expListView = this.oprExpList;
			grpCnt = oprAdapter.getGroupCount();
			grps = this.oprGroups;
		} else {
			expListView = this.mktExpList;
			grpCnt = mktAdapter.getGroupCount();
			grps = this.mktGroups;
		}
		grps.get(groupPosition).isRoll = true;
		for (int i = 0; i < grpCnt; i++) {
			if (groupPosition != i) {
				expListView.collapseGroup(i);
				grps.get(i).isRoll = false;
				grps.get(i).titleColor = Color.BLACK;
			}
		}
	}

}
