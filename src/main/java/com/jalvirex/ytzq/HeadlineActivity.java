/*
 * Shows a paged list of headlines, where each group is a title and date and its single child is
 * the article content. Pages load through the base class's asynLoad; onReceived advances page,
 * records pageCount and appends rows. Scrolling to the last row while idle asks for the next page,
 * and refresh starts again from page 1 with empty lists. Expanding one group collapses the others.
 */
package com.jalvirex.ytzq;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.jalvirex.ytzq.adapters.ExpandableListAdapter;
import com.jalvirex.ytzq.beans.DataWrapper;
import com.jalvirex.ytzq.beans.HttpRequestData;
import com.jalvirex.ytzq.beans.HttpResult;
import com.jalvirex.ytzq.beans.ListItem;
import com.jalvirex.ytzq.res.Constance;

import java.util.ArrayList;
import java.util.List;

/**
 * 财经头条
 *
 */
public class HeadlineActivity extends BaseActivity implements ExpandableListView.OnGroupExpandListener, AbsListView.OnScrollListener {

    /** 请求数据 1 */
    private static final int GET_DATA = 1;

    private ExpandableListView expList;

    private ExpandableListAdapter adapter;

    /**
     * Parallel to children: index i of children holds the content list for group i.
     */
    private List<ListItem> groups;

    private List<List<String>> children;

    /**
     * One-based number of the next page to request. It advances only after a successful response.
     */
    private int page;

    /**
     * Unknown until the first response, so MAX_VALUE lets the first request pass the check in
     * loadData.
     */
    private int pageCount = Integer.MAX_VALUE ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        defaultInflater.inflate(R.layout.layout_headline, container, true);
        
        initList();
        resumeTitle();
        
        page = 1;
        loadData();
    }

    private void initList() {
        expList = (ExpandableListView) container.findViewById(R.id.exp_head_line);
        groups = new ArrayList<ListItem>();
        children = new ArrayList<List<String>>();
        adapter = new ExpandableListAdapter(this, groups, children);
        
        expList.setAdapter(adapter);
        expList.setOnGroupExpandListener(this);
        expList.setOnScrollListener(this);
        expList.setCacheColorHint(0x00000000);
        expList.setGroupIndicator(getResources().getDrawable(R.drawable.expandable_list_indicator_selector));
    }

    private void loadData() {
        // With pageCount 3, pages 1 to 3 load; page then becomes 4 and further scroll requests are
        // skipped.
        if (page <= pageCount) {
            HttpRequestData requestData = new HttpRequestData();
            requestData.requestCode = GET_DATA;
            requestData.putParameter("page_num", String.valueOf(page));
            asynLoad(Constance.fns.HEADLINE, requestData);
        }
    }

    @Override
    public void beforeRequest() {
        super.beforeRequest();
        showProgressDialog(null);
    }

    @Override
    public void onReceived(HttpResult result) {
        super.onReceived(result);
        closeProgressDialog();

        if (isHttpOkAndNotify(result)) {
            if (result.requestCode == GET_DATA) {
                // On a failed response page is not advanced, so the next scroll to the bottom
                // retries the same page.
                ++page;
                pageCount = result.getPageCount();
                updateData(result);
            }
        }
    }

    private void updateData(HttpResult result) {
        boolean isEmpty = true;
        // Each record adds one group and one single-item child list, keeping the two lists
        // aligned.
        while(result.hasNext()){
            DataWrapper wrapper = result.next();
            ListItem item = new ListItem();
            item.title = wrapper.getString("title");
            item.date = wrapper.getString("create_date");
            groups.add(item);
            
            ArrayList<String> list = new ArrayList<String>();
            list.add(wrapper.getString("zx_content"));
            children.add(list);
            
            isEmpty = false;
        }
        
        // A page with no records shows a tip and skips the notify. page has already been advanced.
        if (isEmpty) {
            showTip(getResources().getString(R.string.no_result));
            return;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires only once scrolling stops with the last flat row visible; for example, with 20
        // rows the last visible position must be 19.
        if(scrollState == SCROLL_STATE_IDLE && (view.getLastVisiblePosition() == view.getCount()-1)) {
            loadData();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        
        page = 1;
        // The lists are emptied and shown empty until the first page arrives, and pageCount is
        // unknown again.
        pageCount = Integer.MAX_VALUE;
        groups.clear();
        children.clear();
        adapter.notifyDataSetChanged();
        loadData();
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // The expanded group is marked rolling, and every other group is collapsed, un-marked and
        // given a black title.
        groups.get(groupPosition).isRoll = true;
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (groupPosition != i) {
                expList.collapseGroup(i);
                groups.get(i).isRoll = false;
                groups.get(i).titleColor = Color.BLACK;
            }
        }
    }

}
