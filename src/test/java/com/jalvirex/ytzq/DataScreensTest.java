/*
 * Runs the data screens end to end against the local servers. Each test logs in, opens the main
 * panel, taps a tile, and checks what the screen built from the server's replies. Views are read
 * directly, and charts that keep their data private are read through reflection. Replies arrive on
 * background threads, so every check goes through waitFor, and settle advances the main looper's
 * clock so animations and delayed posts finish. Several tests end the data server's sessions
 * partway through to drive the failure paths, so the order of steps inside a test matters.
 */
package com.jalvirex.ytzq;

import static com.jalvirex.ytzq.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalvirex.ytzq.beans.CurrentHoldingCombinationData;
import com.jalvirex.ytzq.beans.ListItem;
import com.jalvirex.ytzq.beans.PieChartData;
import com.jalvirex.ytzq.customviews.SpecialTable;
import com.jalvirex.ytzq.customviews.WebBrowser;
import com.jalvirex.ytzq.res.Constance;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.DataServer;

/** Jobs 6-13: the screens on the data server, opened as the main panel (or the screen before) opens them. */
@RunWith(RobolectricTestRunner.class)
public class DataScreensTest {

	/**
	 * The servers are started once for all tests of the class rather than once per test.
	 */
	@BeforeClass
	public static void stubs() throws Exception {
		startStubs();
	}

	@Test
	public void todaysOperationsShowTheRowsAndTheNoteAndARowOpensItsQuote() {
		// Tile "0" is the day's operations; open checks that its intent resolves to this activity
		// before starting it.
		TodaySummaryOperationActivity today = open(TodaySummaryOperationActivity.class,
				tapTile(mainPanel(USER, USER_PWD), "0"));
		SpecialTable table = (SpecialTable) today.findViewById(R.id.specialTable_today_sum_opr);
		TextView note = (TextView) today.findViewById(R.id.textView_today_opr_info);
		// The rows and the note come from the reply, so the wait covers both before anything reads
		// them.
		waitFor("rows and note", () -> rows(table).size() == 2 && note.length() > 0);
		// Each row is its cells joined by '|', in the order the table shows them.
		assertEquals(Arrays.asList("600036|招商银行|买入|32.00以下|加仓至30%", "000002|万科A|卖出|8.50以上|减仓至10%"), rows(table));
		assertEquals(today.getString(R.string.title_today_opr_warning), text(today, R.id.textView_warning));
		assertTrue(note.getText().toString().startsWith("今日大盘震荡整理"));
		// Advancing two seconds lets the drawer opening, started when the note arrives, finish
		// before isOpened is read.
		settle();
		assertTrue("the note opens the drawer", ((SlidingDrawer) today.findViewById(R.id.slidingDrawer_opr_info)).isOpened());

		// The second row is clicked so the extras checked below must come from that row, not the
		// first.
		row(table, 1).performClick();
		Intent quote = shadowOf(today).getNextStartedActivity();
		assertEquals(HQDetailActivity.class.getName(), resolve(quote));
		assertEquals("000002", quote.getStringExtra("stk_code"));
		assertEquals("SZ", quote.getStringExtra("market"));
		assertEquals("万科A", quote.getStringExtra("stk_name"));
	}

	@Test
	public void anEmptyDayShowsItsWarningAndLeavesTheDrawerClosed() {
		TodaySummaryOperationActivity today = open(TodaySummaryOperationActivity.class,
				tapTile(mainPanel("880012345", "135790"), "0"));
		// The warning text is set when the reply is handled, so its presence marks that point.
		waitFor("the reply", () -> text(today, R.id.textView_warning).length() > 0);
		assertEquals(today.getString(R.string.title_today_opr_warning_2), text(today, R.id.textView_warning));
		assertEquals(today.getString(R.string.no_result), ShadowToast.getTextOfLatestToast());
		// The clock moves on before the check, so a delayed open would already have happened.
		settle();
		assertFalse(((SlidingDrawer) today.findViewById(R.id.slidingDrawer_opr_info)).isOpened());
	}

	@Test
	public void currentHoldingShowsTheTableAndThreeChartsAndARowOpensTheDetail() throws Exception {
		CurrentHoldingActivity holding = open(CurrentHoldingActivity.class, tapTile(mainPanel(USER, USER_PWD), "1"));
		SpecialTable table = (SpecialTable) holding.findViewById(R.id.specialTable_current_holding);
		ViewPager pager = (ViewPager) holding.findViewById(R.id.chart_papers);
		// The pager adapter keeps its pages in a private list named views: page 0 holds
		// industries, page 1 stocks, and page 2 the combination history.
		List<?> pages = (List<?>) field(pager.getAdapter(), "views");
		// These are the same list objects the charts fill, so the wait below can watch their sizes
		// grow.
		List<?> industries = (List<?>) field(pages.get(0), "items");
		List<?> stocks = (List<?>) field(pages.get(1), "items");
		List<?> combination = (List<?>) field(pages.get(2), "items");
		waitFor("table and charts", () -> rows(table).size() == 3 && industries.size() == 4 && stocks.size() == 4
				&& combination.size() == 6);
		// Only the name, 30.80 and 30% are fixed; the other two columns are matched by form, with
		// two decimals and an optional minus sign.
		assertTrue(rows(table).get(0), rows(table).get(0).matches("招商银行\\|30.80\\|\\d+\\.\\d\\d\\|-?\\d+\\.\\d\\d%\\|30%"));
		assertEquals(Arrays.asList("银行", "30%"), Arrays.asList(((PieChartData) industries.get(0)).texts));
		// percent is stored as a fraction: 0.3 for a slice whose text reads 30%.
		assertEquals(0.3f, ((PieChartData) industries.get(3)).percent, 1e-6);
		assertEquals(Arrays.asList("酿酒", "贵州茅台", "25%"), Arrays.asList(((PieChartData) stocks.get(2)).texts));
		assertEquals("2024/01/31", ((CurrentHoldingCombinationData) combination.get(0)).date);
		assertEquals(0.55f, ((CurrentHoldingCombinationData) combination.get(0)).percent, 1e-6);
		// Drawing each page runs its drawing code with the loaded data, so an exception there
		// fails the test.
		for (Object page : pages) {
			draw((View) page);
		}

		LinearLayout dots = (LinearLayout) holding.findViewById(R.id.paper_indicator);
		// The pager opens on page 1 with its dot lit; tapping dot 2 moves the pager and the lit
		// colour together.
		assertEquals("the pager opens on the stock page", 1, pager.getCurrentItem());
		assertEquals(3, dots.getChildCount());
		int on = holding.getResources().getColor(R.color.page_indicator_on);
		assertEquals(on, ((TextView) dots.getChildAt(1)).getCurrentTextColor());
		dots.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(on, ((TextView) dots.getChildAt(2)).getCurrentTextColor());
		assertEquals(holding.getResources().getColor(R.color.page_indicator), ((TextView) dots.getChildAt(1)).getCurrentTextColor());

		row(table, 0).performClick();
		ViewHoldingStockDetailActivity detail = open(ViewHoldingStockDetailActivity.class,
				shadowOf(holding).getNextStartedActivity());
		assertEquals("招商银行", text(detail, R.id.textView_top_title));
		assertEquals("600036 2024-03-12 30.80 30%", text(detail, R.id.textView_stockcode) + " " + text(detail,
				R.id.textView_stockdate) + " " + text(detail, R.id.textView_stock_price) + " " + text(detail, R.id.textView_stockcangwei));
		assertEquals(rows(table).get(0).split("\\|")[3], text(detail, R.id.textView_stock_yingkui));

		// The copy keeps the first palette, since the field's list may be refilled in place by the
		// refreshes.
		List<?> colours = new ArrayList<>((List<?>) field(pages.get(0), "itemsColors"));
		for (int i = 0; i < 2; i++) { // each refresh fills the pies again
			holding.findViewById(R.id.button_refresh).performClick();
			boolean[] replied = {false};
			// A task queued after the refresh on AsyncTask's serial executor runs only once the
			// refresh task ahead of it has finished, which marks the reply as handled.
			AsyncTask.SERIAL_EXECUTOR.execute(() -> replied[0] = true);
			waitFor("the refreshed charts", () -> replied[0]);
			// Idling afterwards runs the result callbacks the finished task posted to the main
			// thread.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// After two refreshes the colours must be the same and in the same order, so each fill
		// starts the palette from its beginning.
		assertEquals("the palette again", colours, field(pages.get(0), "itemsColors"));
	}

	@Test
	public void theHoldingDrawerReopensOnItsFirstCloseAndShowsTheTableOnTheNext() {
		CurrentHoldingActivity holding = open(CurrentHoldingActivity.class, tapTile(mainPanel(USER, USER_PWD), "1"));
		SpecialTable table = (SpecialTable) holding.findViewById(R.id.specialTable_current_holding);
		SlidingDrawer drawer = (SlidingDrawer) holding.findViewById(R.id.slidingDrawer_opr_info);
		// Waiting for the progress dialog to close as well means the drawer is in its settled
		// state.
		waitFor("table", () -> rows(table).size() == 3 && !isProgressShowing(holding));
		assertTrue(drawer.isOpened());
		// The first tap on the handle leaves the drawer open with an empty table; the second tap
		// closes it and shows the three rows again.
		drawer.getHandle().performClick();
		settle();
		assertTrue(drawer.isOpened());
		assertEquals(0, rows(table).size());
		drawer.getHandle().performClick();
		settle();
		assertFalse(drawer.isOpened());
		assertEquals(3, rows(table).size());
	}

	@Test
	public void historyAchievementShowsTheSummaryChartAndTablesAndARowOpensTheSoldStock() throws Exception {
		HistoryAchievementActivity history = open(HistoryAchievementActivity.class, tapTile(mainPanel(USER, USER_PWD), "2"));
		SpecialTable sold = (SpecialTable) history.findViewById(R.id.tab_stk_sale);
		SpecialTable top = (SpecialTable) history.findViewById(R.id.tab_stk_sale_top10);
		View chart = history.findViewById(R.id.view_profitChart);
		// Four replies fill this screen (sold table, top ten, chart points and summary), and the
		// wait needs all of them.
		waitFor("four replies", () -> rows(sold).size() == 3 && rows(top).size() == 10 && field(chart, "items") != null
				&& text(history, R.id.textView_current_profit).length() > 0);
		assertEquals("稳健成长组合", text(history, R.id.textView_product_name));
		assertEquals("2023-03-01", text(history, R.id.textView_found_day));
		assertEquals("12.62%", text(history, R.id.textView_current_profit));
		assertEquals("0.69%", text(history, R.id.textView_today_up_profit));
		List<?> points = (List<?>) field(chart, "items");
		// The first point, 0.012, pairs with the first entry of the parallel dates list,
		// 2023-03-31.
		assertEquals(11, points.size());
		assertEquals(0.012f, (Float) points.get(0), 1e-6);
		assertEquals("2023-03-31", ((List<?>) field(chart, "dates")).get(0));
		draw(chart);
		// The fifth cell is (third - second) / second: (44.20 - 38.50) / 38.50 = 14.81%, and
		// (139.60 - 150.20) / 150.20 = -7.06%.
		assertEquals(Arrays.asList("中国平安|38.50|44.20|2024-06-12|14.81", "长江电力|24.10|28.90|2024-06-20|19.92",
				"五粮液|150.20|139.60|2024-06-25|-7.06"), rows(sold));
		assertTrue(rows(top).get(0), rows(top).get(0).startsWith("美的集团|"));

		row(sold, 0).performClick();
		SelledStockDetailActivity detail = open(SelledStockDetailActivity.class, shadowOf(history).getNextStartedActivity());
		assertEquals("中国平安", text(detail, R.id.textView_top_title));
		// The last figure is the profit weighted by the position: 14.81% x 10% = 1.481%, shown as
		// 1.48%.
		assertEquals("601318 2024-06-12 10% 14.81% 1.48%", text(detail, R.id.textView_stockcode) + " "
				+ text(detail, R.id.textView_stock_sale_date) + " " + text(detail, R.id.textView_stockcangwei) + " "
				+ text(detail, R.id.textView_stock_yingkui) + " " + text(detail, R.id.textView_stockio));
	}

	@Test
	public void historyFiguresAreRedWhenUpAndGreenWhenDown() {
		HistoryAchievementActivity history = open(HistoryAchievementActivity.class,
				tapTile(mainPanel("10005678", "654321"), "2"));
		SpecialTable sold = (SpecialTable) history.findViewById(R.id.tab_stk_sale);
		waitFor("summary and table", () -> rows(sold).size() == 2 && text(history, R.id.textView_today_up_profit).length() > 0);
		assertEquals("7.45%", text(history, R.id.textView_current_profit));
		assertEquals(Color.RED, ((TextView) history.findViewById(R.id.textView_current_profit)).getCurrentTextColor());
		assertEquals("-0.69%", text(history, R.id.textView_today_up_profit));
		assertEquals(Color.GREEN, ((TextView) history.findViewById(R.id.textView_today_up_profit)).getCurrentTextColor());
		// Cell 4 holds the profit: a rise is Color.RED, but a fall in the table uses #008B00,
		// unlike the summary's Color.GREEN.
		assertEquals(Color.RED, ((TextView) row(sold, 0).getChildAt(4)).getCurrentTextColor());
		assertTrue(((TextView) row(sold, 1).getChildAt(4)).getText().toString().startsWith("-"));
		assertEquals(Color.parseColor("#008B00"), ((TextView) row(sold, 1).getChildAt(4)).getCurrentTextColor());
	}

	@Test
	public void marketStudyPagesToTheLastPageOpensOneGroupAtATimeAndRefreshesTheOpenTab() {
		MarketOverallStudyActivity study = open(MarketOverallStudyActivity.class, tapTile(mainPanel(USER, USER_PWD), "3"));
		ExpandableListView mkt = (ExpandableListView) study.findViewById(R.id.exp_market_study);
		ExpandableListView opr = (ExpandableListView) study.findViewById(R.id.exp_opr_strategy);
		// Each list's first page has five groups; reaching the end of the market list fetches page
		// two, which adds three groups.
		waitFor("first pages", () -> groups(mkt) == 5 && groups(opr) == 5);
		assertEquals("市场研判：指数缩量震荡", title(mkt, 0));
		scrollToEnd(mkt);
		waitFor("second page", () -> groups(mkt) == 8);
		// A second drag past the last page must not ask again: no loading dialog and no no-result
		// toast.
		scrollToEnd(mkt);
		assertNoRequest(study);

		// Expanding group 2 collapses group 0, so at most one group is open at a time.
		mkt.expandGroup(0);
		mkt.expandGroup(2);
		assertFalse(mkt.isGroupExpanded(0));
		assertTrue(mkt.isGroupExpanded(2));

		((TabHost) study.findViewById(R.id.market_tabhost)).setCurrentTab(1);
		// Paging the strategy tab leaves the market list at its eight groups.
		scrollToEnd(opr);
		waitFor("second strategy page", () -> groups(opr) == 6);
		assertEquals(8, groups(mkt));
		// Refresh reloads only the open tab, starting from page one, so the strategy list drops
		// back to five groups.
		study.findViewById(R.id.button_refresh).performClick();
		waitFor("strategy page one again", () -> groups(opr) == 5 && !isProgressShowing(study));

		// With the sessions ended, the refresh's reply fails and the list stays cleared instead of
		// keeping its old rows.
		DataServer.endSessions(); // a refresh whose reply fails
		study.findViewById(R.id.button_refresh).performClick();
		waitFor("the failed refresh", () -> !isProgressShowing(study));
		assertEquals("the emptied list is shown empty", 0, opr.getCount());
	}

	@Test
	public void headlinesPageAsTheListEndsAndARefreshStartsAgainAtPageOne() {
		HeadlineActivity headline = open(HeadlineActivity.class, tapTile(mainPanel(USER, USER_PWD), "4"));
		ExpandableListView list = (ExpandableListView) headline.findViewById(R.id.exp_head_line);
		waitFor("first page", () -> groups(list) == 5);
		scrollToEnd(list);
		// The second page adds two groups and is the last page, so the next drag asks for nothing.
		waitFor("second page", () -> groups(list) == 7);
		scrollToEnd(list);
		assertNoRequest(headline);
		// Expanding group 1 after group 6 closes 6, the same one-open rule as in the study lists.
		list.expandGroup(6);
		list.expandGroup(1);
		assertFalse(list.isGroupExpanded(6));
		settle(); // a frame passes before the next tap

		headline.findViewById(R.id.button_refresh).performClick();
		// Refresh restarts at page one, so seven groups drop to five, with the first page's first
		// headline on top.
		waitFor("page one again", () -> groups(list) == 5 && !isProgressShowing(headline));
		assertEquals("央行开展逆回购操作", title(list, 0));

		DataServer.endSessions(); // a refresh whose reply fails
		headline.findViewById(R.id.button_refresh).performClick();
		waitFor("the failed refresh", () -> !isProgressShowing(headline));
		assertEquals("the emptied list is shown empty", 0, list.getCount());
	}

	@Test
	public void investmentOpinionListsPagesShowsTheAdvisorAndAnItemOpensItsContent() throws Exception {
		InvestmentOpinionActivity opinion = open(InvestmentOpinionActivity.class, tapTile(mainPanel(USER, USER_PWD), "5"));
		ListView list = (ListView) opinion.findViewById(R.id.listView_self_opinion);
		waitFor("first page", () -> list.getCount() == 5);
		// Settling lets the list lay out its children, so getChildAt(0) is not null for the click.
		settle();
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		Intent intent = shadowOf(opinion).getNextStartedActivity();
		// The item's id, type and title travel as extras; this same intent is opened at the end of
		// the test.
		assertEquals("1001", intent.getStringExtra(Constance.keys.http.ARTICLE_ID));
		assertEquals("0", intent.getStringExtra(Constance.keys.http.ARTICLE_TYPE));
		assertEquals("银行股仍有配置价值", intent.getStringExtra(Constance.keys.http.ARTICLE_TITLE));
		scrollToEnd(list);
		// The second page adds one item, for six in all.
		waitFor("second page", () -> list.getCount() == 6);
		DataServer.endSessions(); // a refresh whose reply fails
		opinion.findViewById(R.id.button_refresh).performClick();
		waitFor("the failed refresh", () -> !isProgressShowing(opinion));
		assertEquals("the emptied list is shown empty", 0, list.getCount());

		((TabHost) opinion.findViewById(R.id.opinion_tabhost)).setCurrentTab(1);
		// The second tab loads the advisor page into the screen's WebBrowser; page fetches that
		// URL again to read its HTML.
		assertTrue(page(opinion).contains("<h3>投资顾问介绍</h3>"));

		// The intent captured earlier is opened only now, after the sessions were ended, and it
		// still shows its title and page.
		ViewContentActivity content = open(ViewContentActivity.class, intent);
		assertEquals("银行股仍有配置价值", text(content, R.id.textView_top_title));
		assertTrue(page(content).contains("<h3>银行股仍有配置价值</h3>") && page(content).contains("股息率普遍在5%以上"));
	}

	@Test
	public void theMoneyCenterAndProductTilesShowTheirContent() throws Exception {
		MainPanelActivity panel = mainPanel(USER, USER_PWD);
		// Tiles 6 and 7 both open ViewContentActivity and differ only in the title and page their
		// intents carry.
		ViewContentActivity money = open(ViewContentActivity.class, tapTile(panel, "6"));
		assertEquals("理财中心", text(money, R.id.textView_top_title));
		assertTrue(page(money).contains("<h3>款项中心介绍</h3>"));
		ViewContentActivity product = open(ViewContentActivity.class, tapTile(panel, "7"));
		assertEquals("产品推荐", text(product, R.id.textView_top_title));
		assertTrue(page(product).contains("<h3>稳健成长组合</h3>"));
	}

	@Test
	public void productIntroductionShowsTheSetOfTheSession() {
		// The panel is opened only so that the session holds the set the introduction shows.
		mainPanel(USER, USER_PWD);
		ProductIntroduceActivity intro = open(ProductIntroduceActivity.class,
				new Intent(Constance.action.PROD_INTROD_ACTIVITY, Uri.parse(Constance.uri.PROD_INTROD_URI)));
		waitFor("the set", () -> text(intro, R.id.textView_prod_fx_info).length() > 0);
		// The detail text is two lines, one per 【】 heading, joined by a newline.
		assertTrue(text(intro, R.id.textView_prod_detail_info).matches("【稳健型】以蓝筹股.*\n【稳健成长组合】精选.*"));
		assertTrue(text(intro, R.id.textView_prod_sum_info).startsWith("投资顾问每日"));
		assertTrue(text(intro, R.id.textView_prod_service_info).startsWith("每日操作提示"));
		assertTrue(text(intro, R.id.textView_prod_fx_info).startsWith("股市有风险"));
	}

	@Test
	public void aRefusedSessionAsksToLogInAgainAndLeadsToLogin() {
		MainPanelActivity panel = mainPanel(USER, USER_PWD);
		// Ending the sessions before the tap makes the screen's first request come back as a
		// refused session.
		DataServer.endSessions();
		TodaySummaryOperationActivity today = open(TodaySummaryOperationActivity.class, tapTile(panel, "0"));
		waitFor("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(String.valueOf(shadowOf(dialog).getMessage()), shadowOf(dialog).getMessage().toString().contains("重新登录"));
		// The positive button leads back to login; idling runs the activity start it posts.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(today).getNextStartedActivity();
		// A null next intent is compared as null, so the failure shows that nothing started
		// instead of throwing.
		assertEquals(LoginActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
	}

	/** Draws a chart as the screen would, so that its drawing of the data runs. */
	private static void draw(View chart) {
		// The bitmap takes the view's laid-out size; a zero width or height would make
		// createBitmap throw.
		chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	private static void settle() {
		// Advancing the paused looper's clock by two seconds runs the delayed posts and animation
		// frames due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Drags the list up by a screen, as a finger would to reach its end. */
	private static void scrollToEnd(AbsListView list) {
		settle();
		// All events share one down time, with moves 10 ms apart, so the list reads them as a
		// single drag.
		long t = SystemClock.uptimeMillis();
		int x = list.getWidth() / 2;
		// The drag starts 5 px above the bottom of the last visible child and moves to the top in
		// ten steps: with y = 400, the moves reach 360, 320 and so on down to 0.
		int y = list.getChildAt(list.getChildCount() - 1).getBottom() - 5;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * y / 10, 0));
		}
		// The up event at y = 0 ends the gesture; the settle that follows lets any scroll or
		// paging it caused finish.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, 0, 0));
		settle();
	}

	/** Past total_pages no page is asked for: no loading shown, and no empty page came back. */
	private static void assertNoRequest(Activity activity) {
		assertFalse(isProgressShowing(activity));
		// String.equals is false for a null toast text, so a test that showed no toast at all
		// passes this check.
		assertFalse(activity.getString(R.string.no_result).equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String title(ExpandableListView list, int group) {
		// The groups are ListItem objects, so title is read from the data rather than from the
		// row's view.
		return ((ListItem) list.getExpandableListAdapter().getGroup(group)).title;
	}

	private static int groups(ExpandableListView list) {
		return list.getExpandableListAdapter().getGroupCount();
	}

	private static String resolve(Intent intent) {
		// resolveActivity gives null when nothing matches, which throws here and fails the test.
		return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static LinearLayout row(SpecialTable table, int index) {
		// Rows are the children of the table's special_table_list layout, in display order.
		return (LinearLayout) ((LinearLayout) table.findViewById(R.id.special_table_list)).getChildAt(index);
	}

	/** The rows of a table, each as its cells joined by '|'. */
	private static List<String> rows(SpecialTable table) {
		LinearLayout rows = (LinearLayout) table.findViewById(R.id.special_table_list);
		String[] out = new String[rows.getChildCount()];
		for (int r = 0; r < out.length; r++) {
			LinearLayout row = (LinearLayout) rows.getChildAt(r);
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < row.getChildCount(); i++) {
				// Empty cells still add their separator, so "a||c" shows a blank middle cell.
				b.append(i == 0 ? "" : "|").append(((TextView) row.getChildAt(i)).getText());
			}
			out[r] = b.toString();
		}
		// Each call reads the table afresh, so the list is a snapshot of the moment it was taken.
		return Arrays.asList(out);
	}

	/** The data a chart view was given (the views keep it private). */
	private static Object field(Object view, String name) {
		try {
			Field f = view.getClass().getDeclaredField(name);
			// getDeclaredField looks only at the runtime class, so a field declared in a
			// superclass is not found and the test fails.
			f.setAccessible(true);
			return f.get(view);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** What the stand-in serves for the URL the screen's browser loaded. */
	private static String page(Activity activity) throws Exception {
		String url = shadowOf((WebBrowser) activity.findViewById(R.id.content_browser)).getLastLoadedUrl();
		// The page is fetched again from the same URL, so the assertion sees what the server
		// serves now, not what the browser rendered.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
