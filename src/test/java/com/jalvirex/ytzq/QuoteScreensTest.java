package com.jalvirex.ytzq;

import static com.jalvirex.ytzq.AppTestSupport.USER;
import static com.jalvirex.ytzq.AppTestSupport.USER_PWD;
import static com.jalvirex.ytzq.AppTestSupport.login;
import static com.jalvirex.ytzq.AppTestSupport.nextStarted;
import static com.jalvirex.ytzq.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;

import com.jalvirex.ytzq.beans.BaseInfo;
import com.jalvirex.ytzq.beans.DateLineStock;
import com.jalvirex.ytzq.beans.RealTimeStock;
import com.jalvirex.ytzq.beans.StockDetail;
import com.jalvirex.ytzq.customviews.ComparisonChartView;
import com.jalvirex.ytzq.customviews.KChartView;
import com.jalvirex.ytzq.customviews.TimeChartView;
import com.jalvirex.ytzq.http.HQRequest;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Jobs 16 and 17: the quote detail and the comparison chart on the quote stand-in, and HQRequest's replies. */
@RunWith(RobolectricTestRunner.class)
public class QuoteScreensTest {

	private final List<ActivityController<?>> opened = new ArrayList<>();
	private HttpServer server;
	private volatile String seenUri;
	private volatile byte[] reply;

	@Before
	public void stubs() throws Exception {
		AppTestSupport.startStubs();
	}

	@After
	public void close() {
		// the quote screen's timers and threads must not outlive the test
		for (ActivityController<?> controller : opened) {
			controller.pause().stop().destroy();
		}
		if (server != null) {
			server.stop(0);
		}
	}

	@Test
	public void anIndexRowOfTheMainPanelOpensItsQuoteWithBothCharts() throws Exception {
		ActivityController<MainPanelActivity> panelController = Robolectric.buildActivity(MainPanelActivity.class,
				login(USER, USER_PWD)).setup();
		opened.add(panelController);
		MainPanelActivity panel = panelController.get();
		TableLayout table = (TableLayout) panel.findViewById(R.id.tableLayout_hqtable);
		waitFor("index rows", () -> table.getChildCount() == 3);
		table.getChildAt(1).performClick();
		Intent intent = nextStarted(panel, "com.jalvirex.ytzq.hq");
		assertEquals(HQDetailActivity.class.getName(),
				panel.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

		HQDetailActivity quote = openQuote(intent);
		assertEquals("上证指数", text(quote, R.id.textView_hq_stkName));
		float now = number(quote, R.id.textView_hq_xianjia);
		float close = number(quote, R.id.textView_hq_zuoshou);
		assertEquals(colour(quote, now > close ? R.color.hq_color_up : now < close ? R.color.hq_color_down : R.color.hq_color_eq),
				textColour(quote, R.id.textView_hq_xianjia));
		assertEquals("an index has no base info", View.GONE, quote.findViewById(R.id.option_row1).getVisibility());
		assertEquals(View.GONE, quote.findViewById(R.id.option_row2).getVisibility());
		assertEquals("minutes of the day", 241, items(chart(quote, R.id.tab_realtime)).size());
		assertEquals("days asked for", 50, items(chart(quote, R.id.tab_history)).size());
	}

	@Test
	public void theComparisonChartSetsTheStocksFiftyDaysAgainstThoseOf399300() {
		Intent intent = new Intent("com.jalvirex.ytzq.cmpchart", Uri.parse("ytzq://cmpchart"))
				.putExtra("stk_code", "600036").putExtra("market", "SH");
		ActivityController<ComparisonChartActivity> controller = Robolectric.buildActivity(ComparisonChartActivity.class, intent);
		assertEquals(ComparisonChartActivity.class.getName(),
				controller.get().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		opened.add(controller.setup());
		ComparisonChartView chart = (ComparisonChartView) controller.get().findViewById(R.id.cmp_chart);
		waitFor("both series", () -> series(chart, "items").size() == 50 && series(chart, "hs300Items").size() == 50);
		// the stand-in's last closes
		assertEquals(3477.58f, series(chart, "hs300Items").get(49).getShouPanJia(), 0.001);
		assertEquals(31.59f, series(chart, "items").get(49).getShouPanJia(), 0.001);
	}

	@Test
	public void priceHighAndLowAreEachColouredAgainstThePreviousClose() {
		// 600036 stays below yesterday's 33.19 all day (high 33.12, now 31.59)
		HQDetailActivity down = openQuote(quoteIntent("600036", "SH", "招商银行"));
		int up = colour(down, R.color.hq_color_up);
		int fall = colour(down, R.color.hq_color_down);
		assertEquals(fall, textColour(down, R.id.textView_hq_xianjia));
		assertEquals(fall, textColour(down, R.id.textView_hq_zhangdie));
		assertEquals(fall, textColour(down, R.id.textView_hq_zuigao));
		assertEquals(fall, textColour(down, R.id.textView_hq_zuidi));
		assertEquals("the ratio shown in percent", "-4.82%", text(down, R.id.textView_hq_zhangdiefu));

		// 399300 ends above yesterday's 3443.04 after a low of 3418.95
		HQDetailActivity rise = openQuote(quoteIntent("399300", "SZ", "沪深300"));
		assertEquals(up, textColour(rise, R.id.textView_hq_xianjia));
		assertEquals(up, textColour(rise, R.id.textView_hq_zhangdiefu));
		assertEquals(up, textColour(rise, R.id.textView_hq_zuigao));
		assertEquals(fall, textColour(rise, R.id.textView_hq_zuidi));
	}

	@Test
	public void baseInfoFillsItsRowsAndGetVolByFloatPicksItsUnit() {
		HQDetailActivity quote = openQuote(quoteIntent("600036", "SH", "招商银行"));
		assertEquals(View.VISIBLE, quote.findViewById(R.id.option_row1).getVisibility());
		assertEquals(View.VISIBLE, quote.findViewById(R.id.option_row2).getVisibility());
		// ZGB 2521985 ten thousands of shares; JLY 70000000 thousands of yuan over ZBNB 6 months
		assertEquals("252.20亿", text(quote, R.id.textView_hq_gb));
		assertEquals("39.65", text(quote, R.id.textView_hq_jz));
		assertEquals("2.78", text(quote, R.id.textView_hq_sy));
		assertEquals("6 x 31.59 / (12 x 2.7756)", "5.69", text(quote, R.id.textView_hq_pe));

		assertEquals("2.50亿", volume(quote, 250000000f));
		assertEquals("346万", volume(quote, 3456789f));
		assertEquals("5.20万", volume(quote, 52000f));
		assertEquals("999", volume(quote, 999f));
	}

	@Test
	public void onlyTheShownTabRefreshesAndPauseStopsTheTimers() {
		Set<Thread> before = timerThreads();
		ActivityController<HQDetailActivity> controller = Robolectric.buildActivity(HQDetailActivity.class,
				quoteIntent("600036", "SH", "招商银行"));
		Set<Thread> timers = timerThreads();
		timers.removeAll(before);
		assertEquals(2, timers.size());
		HQDetailActivity quote = openQuote(controller);
		View time = chart(quote, R.id.tab_realtime);
		View kChart = chart(quote, R.id.tab_history);

		((TabHost) quote.findViewById(R.id.hq_detail_tabhost)).setCurrentTab(1);
		ReflectionHelpers.setField(time, "_items", new ArrayList<>());
		ReflectionHelpers.setField(kChart, "_items", new ArrayList<>());
		controller.pause();
		waitFor("timers stopped", () -> timers.stream().noneMatch(Thread::isAlive));
		ReflectionHelpers.callInstanceMethod(quote, "getStock"); // a lookup that ends while the screen is away
		controller.resume();
		waitFor("the day K chart refreshed", () -> items(kChart).size() == 50);
		long settle = System.currentTimeMillis() + 300;
		waitFor("a moment", () -> System.currentTimeMillis() > settle);
		assertTrue("the hidden time chart stays as it was", items(time).isEmpty());
		ReflectionHelpers.callInstanceMethod(quote, "getStock"); // and one that ends after its return
	}

	@Test
	public void aTouchOnTheDayChartShowsTheTouchedCandleUntilTheFingerLiftsAnywhere() {
		HQDetailActivity quote = openQuote(quoteIntent("600036", "SH", "招商银行"));
		((TabHost) quote.findViewById(R.id.hq_detail_tabhost)).setCurrentTab(1);
		waitFor("the day chart laid out", () -> chart(quote, R.id.tab_history).getWidth() > 0);
		KChartView kChart = (KChartView) chart(quote, R.id.tab_history);
		kChart.draw(new Canvas(Bitmap.createBitmap(kChart.getWidth(), kChart.getHeight(), Bitmap.Config.ARGB_8888)));
		float x0 = ReflectionHelpers.<PointF>getField(kChart, "pointZero").x;
		float slot = ReflectionHelpers.getField(kChart, "itemCenterDis");
		kChart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0 + slot * 3.5f, 100, 0));
		assertTrue(ReflectionHelpers.getField(kChart, "curItem") == items(kChart).get(3));
		shadowOf(kChart).clearWasInvalidated();
		kChart.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 100, 0));
		assertTrue("the overlay is redrawn away", shadowOf(kChart).wasInvalidated());
	}

	@Test
	public void noCodeOrAnUnknownCodeIsToldAndDrawsNoChart() {
		HQDetailActivity none = open(new Intent("com.jalvirex.ytzq.hq", Uri.parse("ytzq://hq")));
		waitFor("no stock tip", () -> "您未选择任何股票".equals(ShadowToast.getTextOfLatestToast()));

		HQDetailActivity unknown = open(quoteIntent("999999", "SH", "?"));
		String noResult = unknown.getString(R.string.no_result);
		waitFor("no result tip", () -> noResult.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(chart(unknown, R.id.tab_realtime) instanceof TextView);
		assertTrue(chart(none, R.id.tab_history) instanceof TextView);
	}

	@Test
	public void hqRequestReadsTheQuoteTimeDayAndBaseInfoReplies() throws Exception {
		HQRequest request = new HQRequest(serve());
		reply = utf8("0,70005,36,1|" + IntStream.rangeClosed(1, 34).mapToObj(String::valueOf).collect(Collectors.joining(",")));
		StockDetail detail = request.getStockDetail("600036", "sh");
		assertTrue(seenUri, seenUri.contains("funcno=70005") && seenUri.contains("market=SH"));
		assertEquals(21f, detail.getYesterday(), 0);
		assertEquals(23f, detail.getHigh(), 0);
		assertEquals(24f, detail.getLow(), 0);
		assertEquals(25f, detail.getNow(), 0);
		assertEquals(30f, detail.getThechange(), 0);
		assertEquals(31f, detail.getChangePercent(), 0);

		reply = utf8("0,70000,33,2|570,10.50,1050,100,10.45|571,10.60,2120,200,10.52");
		List<RealTimeStock> minutes = request.getRealTimeStocks("600036", "SH");
		assertTrue(seenUri, seenUri.contains("funcno=70000") && seenUri.contains("market=sh"));
		assertEquals(2, minutes.size());
		RealTimeStock minute = minutes.get(1);
		assertEquals(571, minute.getMinutes());
		assertEquals(10.60f, minute.getCurrentPrice(), 0);
		assertEquals(2120f, minute.getTradeMoney(), 0);
		assertEquals(200, minute.getTradeAmount());
		assertEquals(10.52f, minute.getTradeBalancePrice(), 0);

		reply = utf8("0,70001,34,1|20240628,1001,1002,1003,1004,5005.5,6006,1007,1008,1009,1010,1011");
		DateLineStock day = request.getDateLineStocks("600036", "SH", 50).get(0);
		assertTrue(seenUri, seenUri.contains("funcno=70001") && seenUri.contains("count=50"));
		// prices come in cents and read out in yuan
		assertEquals(20240628, day.getRiqi());
		assertEquals(10.01f, day.getKaiPanJia(), 0.0001);
		assertEquals(10.02f, day.getZuiGaoJia(), 0.0001);
		assertEquals(10.03f, day.getZuiDiJia(), 0.0001);
		assertEquals(10.04f, day.getShouPanJia(), 0.0001);
		assertEquals(5005.5, day.getChengJiaoE(), 0);
		assertEquals(6006L, day.getChengJiaoLiang());
		assertEquals(10.07f, day.getZuoRiShouPanJia(), 0.0001);
		assertEquals(10.08f, day.getMA5(), 0.0001);
		assertEquals(10.10f, day.getMA20(), 0.0001);

		reply = baseInfo(39);
		BaseInfo info = request.getStockBaseInfo("600036", "SH");
		assertTrue(info.getSC().endsWith("f0"));
		assertEquals("f2", info.getGPDM());
		assertEquals("f4", info.getZGB());
		assertEquals("f32", info.getJLY());
		assertEquals("f34", info.getTZMGJZ());
		assertEquals("f37", info.getZBNB());
		assertEquals("f38", info.getSSDATE());
	}

	@Test
	public void aFailedOrShortReplyGivesNoQuote() throws Exception {
		HQRequest request = new HQRequest(serve());
		reply = utf8("-1,70005,36,0,unknown code 999999 SH");
		assertNull(request.getStockDetail("999999", "SH"));
		assertTrue(request.getRealTimeStocks("999999", "SH").isEmpty());
		assertTrue(request.getDateLineStocks("999999", "SH", 50).isEmpty());

		reply = utf8("0,70005,36,1|1,2,3");
		assertNull(request.getStockDetail("600036", "SH"));
		reply = baseInfo(38);
		assertNull("a field short", request.getStockBaseInfo("600036", "SH"));
	}

	private static Intent quoteIntent(String code, String market, String name) {
		return new Intent("com.jalvirex.ytzq.hq", Uri.parse("ytzq://hq"))
				.putExtra("stk_code", code).putExtra("market", market).putExtra("stk_name", name);
	}

	private HQDetailActivity open(Intent intent) {
		ActivityController<HQDetailActivity> controller = Robolectric.buildActivity(HQDetailActivity.class, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	private HQDetailActivity openQuote(Intent intent) {
		return openQuote(Robolectric.buildActivity(HQDetailActivity.class, intent));
	}

	/** Starts the screen and waits until both charts have their views. */
	private HQDetailActivity openQuote(ActivityController<HQDetailActivity> controller) {
		opened.add(controller.setup());
		HQDetailActivity quote = controller.get();
		waitFor("both charts", () -> chart(quote, R.id.tab_realtime) instanceof TimeChartView
				&& chart(quote, R.id.tab_history) instanceof KChartView);
		return quote;
	}

	private static View chart(Activity activity, int tab) {
		return ((ViewGroup) activity.findViewById(tab)).getChildAt(0);
	}

	private static List<?> items(View chart) {
		return ReflectionHelpers.getField(chart, "_items");
	}

	private static List<DateLineStock> series(ComparisonChartView chart, String field) {
		return ReflectionHelpers.getField(chart, field);
	}

	private static String volume(HQDetailActivity quote, float value) {
		return ReflectionHelpers.callInstanceMethod(quote, "getVolByFloat", ClassParameter.from(float.class, value));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static float number(Activity activity, int id) throws Exception {
		return NumberFormat.getNumberInstance().parse(text(activity, id)).floatValue();
	}

	private static int textColour(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getCurrentTextColor();
	}

	@SuppressWarnings("deprecation")
	private static int colour(Activity activity, int id) {
		return activity.getResources().getColor(id);
	}

	private static Set<Thread> timerThreads() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-"))
				.collect(Collectors.toSet());
	}

	/** A 20007 reply: the 16-byte head, then fields "f0".."f(n-1)" split by SOH. */
	private static byte[] baseInfo(int fields) {
		ByteBuffer head = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putInt(20007).putInt(0);
		byte[] body = utf8(IntStream.range(0, fields).mapToObj(i -> "f" + i).collect(Collectors.joining("\u0001")));
		ByteBuffer all = ByteBuffer.allocate(16 + body.length).put(head.array()).put(body);
		return all.array();
	}

	private static byte[] utf8(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	/** A local quote server that answers with {@link #reply} and keeps the request line. */
	private String serve() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			seenUri = exchange.getRequestURI().getRawQuery();
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/hq";
	}
}
