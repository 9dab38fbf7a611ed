/*
 * Builds the main screen inside BaseActivity's container: a grid of function items from a resource
 * array, a quote table, and a request for the current set. While the screen is resumed, quotes
 * refresh on a timer: hqRefresh fetches on a worker thread and posts the rows back to the main
 * thread through handler. The answer to the set request comes to onReceived, which stores the set
 * id and name in MainApplication's session data for later screens. Each grid or quote click is
 * first recorded through CheckedManage and then starts the matching activity.
 */
package com.jalvirex.ytzq;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.jalvirex.ytzq.adapters.MainGridAdapter;
import com.jalvirex.ytzq.beans.DataWrapper;
import com.jalvirex.ytzq.beans.HttpRequestData;
import com.jalvirex.ytzq.beans.HttpResult;
import com.jalvirex.ytzq.beans.MainGridItem;
import com.jalvirex.ytzq.beans.PareData;
import com.jalvirex.ytzq.beans.Stock;
import com.jalvirex.ytzq.helpers.ViewHelper;
import com.jalvirex.ytzq.http.HQRequest;
import com.jalvirex.ytzq.res.Constance;
import com.jalvirex.ytzq.service.CheckedManage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 主面板：功能宫格、组合数据与沪深指数行情
 */
public class MainPanelActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Sent as the request code so onReceived can tell the set-data answer from other answers.
	 */
	private final int GET_SET_DATA = 1;
	private TableLayout hqTable;
	private HQRequest hqRequest;
	/**
	 * Created with the activity on the main thread, so everything it runs, showStocks included,
	 * touches views on that thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Only decides whether hqRefresh schedules itself again; a fetch already under way still posts
	 * its rows.
	 */
	private boolean hqRunning;

	private Runnable hqRefresh = new Runnable() {
		public void run() {
			// The network fetch runs on a new thread at each tick, even if the previous fetch has
			// not returned.
			new Thread(new Runnable() {
				public void run() {
					final List<Stock> stocks = hqRequest.getStocks("000001", "399001");
					handler.post(new Runnable() {
						public void run() {
							showStocks(stocks);
						}
					});
				}
			}).start();
			if (hqRunning) {
				// Re-posting itself makes a repeating timer, which stops once onPause clears
				// hqRunning.
				handler.postDelayed(this, Constance.number.HQ_REFRESH_DELAY);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		defaultInflater.inflate(R.layout.layout_main_center, container, true);
		resumeTitle();
		List<MainGridItem> items = new ArrayList<MainGridItem>();
		for (Map.Entry<String, String> entry : getMapFromResource(R.array.main_grid_items).entrySet()) {
			MainGridItem item = Constance.setcodes.getGridItem(entry.getKey());
			// Keys without a grid item are skipped, so the grid can have fewer cells than the
			// resource array has entries.
			if (item != null) {
				item.functionCode = entry.getKey();
				item.label = entry.getValue();
				items.add(item);
			}
		}
		GridView grid = (GridView) container.findViewById(R.id.gridView_mainPanel);
		grid.setAdapter(new MainGridAdapter(this, R.layout.main_grid_item, items,
				(int) getResources().getDimension(R.dimen.main_grid_image_item_height)));
		grid.setOnItemClickListener(this);
		hqTable = (TableLayout) container.findViewById(R.id.tableLayout_hqtable);
		ViewHelper.fill((LinearLayout) container.findViewById(R.id.tablerow_hqtitle),
				getResources().getStringArray(R.array.hq_titles));
		hqRequest = new HQRequest(getResources().getString(R.string.hq_server));
		// Set data is requested on every create, and again from onRefresh.
		loadSetData();
	}

	private void loadSetData() {
		HttpRequestData requestData = new HttpRequestData();
		requestData.requestCode = GET_SET_DATA;
		asynLoad(Constance.fns.GET_SET_DATA, requestData);
	}

	@Override
	protected void onResume() {
		super.onResume();
		hqRunning = true;
		// Posting at once gives a first quote as soon as the screen shows, instead of after one
		// delay.
		handler.post(hqRefresh);
	}

	@Override
	protected void onPause() {
		super.onPause();
		hqRunning = false;
		// Removes a pending tick; without it, a tick posted before the pause would still run once.
		handler.removeCallbacks(hqRefresh);
	}

	@Override
	public void onRefresh() {
		loadSetData();
		// Removing first keeps a single chain of ticks; posting alone would start a second chain
		// and refresh twice as often.
		handler.removeCallbacks(hqRefresh);
		handler.post(hqRefresh);
	}

	private void showStocks(List<Stock> stocks) {
		// 保留标题行
		hqTable.removeViews(1, hqTable.getChildCount() - 1);
		// Only a negative change, such as -0.01, chooses hq_row_down; exactly 0 uses the up
		// layout. Values show two decimals, so 3.14159 appears as 3.14 and a percent of 1.5 as
		// 1.50%.
		for (final Stock stock : stocks) {
			View row = defaultInflater.inflate(stock.getZhangDie() < 0 ? R.layout.hq_row_down
					: R.layout.hq_row_up, hqTable, false);
			((TextView) row.findViewById(R.id.stk_name)).setText(stock.getStockName());
			((TextView) row.findViewById(R.id.stk_price)).setText(String.format("%.2f", stock.getXianJia()));
			((TextView) row.findViewById(R.id.stk_ud)).setText(String.format("%.2f", stock.getZhangDie()));
			((TextView) row.findViewById(R.id.stk_ud_percent)).setText(String.format("%.2f%%", stock.getZhangDieBaiFenBi()));
			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The visit is recorded before the quote screen opens, keyed by the stock
					// code.
					new CheckedManage(MainPanelActivity.this).recordStockMarket(stock.getStockCode());
					Intent intent = new Intent(Constance.action.HQ_ACTIVITY, Uri.parse(Constance.uri.HQ_URI));
					intent.putExtra(Constance.keys.http.STOCK_CODE, stock.getStockCode());
					intent.putExtra(Constance.keys.http.MARKET, stock.getMarketType());
					intent.putExtra(Constance.keys.http.STOCK_NAME, stock.getStockName());
					startActivity(intent);
				}
			});
			hqTable.addView(row);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The key comes from the clicked cell's tag; String.valueOf turns a missing tag into
		// "null".
		String key = String.valueOf(view.getTag());
		new CheckedManage(this).recordFunction(key);
		PareData intentData = Constance.setcodes.getIntentData(key);
		// previousObject is used as the intent action and nextObject as its URI.
		Intent intent = new Intent((String) intentData.previousObject, Uri.parse((String) intentData.nextObject));
		// Only keys 6 and 7 open an article and get its id, type and title. Key 6 uses the fixed
		// money-centre id, and key 7 uses the current set id from the session data.
		if ("6".equals(key) || "7".equals(key)) {
			boolean moneyCenter = "6".equals(key);
			// If the set data has not arrived yet, String.valueOf of the missing value sends the
			// text "null" as the article id.
			intent.putExtra(Constance.keys.http.ARTICLE_ID, moneyCenter ? Constance.MONEY_CENTER_INTROD_ID
					: String.valueOf(MainApplication.getInstance().getSessionData(Constance.keys.CURRENT_SET)));
			intent.putExtra(Constance.keys.http.ARTICLE_TYPE, String.valueOf(moneyCenter
					? Constance.value.MONEY_CENTER_INTROD : Constance.value.PRODUCT_INTROD));
			intent.putExtra(Constance.keys.http.ARTICLE_TITLE, ((MainGridItem) parent.getItemAtPosition(position)).label);
		}
		startActivity(intent);
	}

	@Override
	public void onReceived(HttpResult result) {
		super.onReceived(result);
		// Only the first record of the answer is read, and only when the HTTP call succeeded and
		// its request code is GET_SET_DATA.
		if (isHttpOkAndNotify(result) && result.requestCode == GET_SET_DATA && result.hasNext()) {
			DataWrapper wrapper = result.next();
			MainApplication application = MainApplication.getInstance();
			application.addSessionData(Constance.keys.CURRENT_SET, wrapper.getString("set_id"));
			application.addSessionData(Constance.keys.CURRENT_SET_NAME, wrapper.getString("set_name"));
		}
	}
}
