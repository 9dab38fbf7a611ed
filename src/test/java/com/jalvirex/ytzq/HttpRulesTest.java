/*
 * Exercises the app's HTTP layer against a local server that lives for one test: query and form
 * building in HttpRequest, session-bearing web URLs from DefaultHttpRequest, JSON reply parsing in
 * HttpResult, HQRequest's text and binary quote replies, and the Codec.Password round trip. Each
 * test sets reply before calling the code under test. The server's handler records what arrived in
 * seenUri and seenBody, and the assertions that follow read those fields.
 */
package com.jalvirex.ytzq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvirex.ytzq.beans.HttpRequestData;
import com.jalvirex.ytzq.beans.HttpResult;
import com.jalvirex.ytzq.beans.Stock;
import com.jalvirex.ytzq.beans.User;
import com.jalvirex.ytzq.http.DefaultHttpRequest;
import com.jalvirex.ytzq.http.HQRequest;
import com.jalvirex.ytzq.http.HttpRequest;
import com.jalvirex.ytzq.utilities.Codec;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Request URLs and parameters, the reply rules of HttpResult and HQRequest, and the password form. */
@RunWith(RobolectricTestRunner.class)
public class HttpRulesTest {

	private HttpServer server;
	private String base;
	/**
	 * Volatile because the server's handler thread writes these fields and the test thread reads
	 * them.
	 */
	private volatile String seenUri;
	private volatile String seenBody;
	/**
	 * Defaults to "ok"; tests that parse a quote reply replace it before their call.
	 */
	private volatile byte[] reply = "ok".getBytes();

	@Before
	public void capture() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Raw path and raw query keep the percent-escapes exactly as sent, so assertions
			// compare the encoded form.
			seenUri = exchange.getRequestURI().getRawPath()
					+ (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery());
			// The body is read before replying; a GET leaves it as "".
			seenBody = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void close() {
		server.stop(0);
	}

	@Test
	public void getAppendsEveryValueEncodedAndPostSendsThePathAndAForm() throws Exception {
		// The URL already ends in "?x=1&", so the expected query shows parameters appended with no
		// doubled separator.
		HttpRequest request = new HttpRequest(base + "/q?x=1&");
		request.addParameter("k", "a b");
		request.addParameter("k", 2);
		request.setParameter("z", "中");
		assertEquals("ok", request.get());
		// Both "k" values are kept in insertion order; the space becomes "+" and 中 becomes its
		// three UTF-8 bytes, each percent-escaped.
		assertEquals("/q?x=1&k=a+b&k=2&z=%E4%B8%AD", seenUri);

		// On post the ";jsessionid" part of the path survives, but the URL's own query is dropped
		// and the body carries only the parameters.
		request.setUrl(base + "/servlet/ws/Request;jsessionid=S1?dropped=1");
		request.removeParameter("z");
		request.post();
		assertEquals("/servlet/ws/Request;jsessionid=S1", seenUri);
		assertEquals("k=a+b&k=2", seenBody);
	}

	@Test
	public void theSessionRidesInTheUrlWithTheUserParameters() throws Exception {
		User user = new User();
		user.setServerSessionId("SID9");
		user.setClientId("10001234");
		MainApplication.getInstance().addSessionData("com.jalvirex.ytzq.user", user);
		HttpRequestData data = new HttpRequestData();
		data.putParameter("id", "7");
		String url = new DefaultHttpRequest(data).getWebUrl("ClientInfo");
		// The web URL uses a fixed host rather than base, so only its text is checked.
		assertTrue(url, url.startsWith("http://127.0.0.1:18080/servlet/ws/WebRequest;jsessionid=SID9?"));
		assertTrue(url, url.contains("id=7") && url.contains("function=ClientInfo") && url.contains("client_id=10001234"));

		MainApplication.getInstance().addSessionData("com.jalvirex.ytzq.user", null);
		url = new DefaultHttpRequest(new HttpRequestData()).getWebUrl("ClientInfo");
		// With no user in the session, the URL has no jsessionid segment and only the function
		// parameter.
		assertEquals("http://127.0.0.1:18080/servlet/ws/WebRequest?function=ClientInfo", url);
	}

	@Test
	public void httpResultReadsPagingErrorsAndRowsOnce() {
		HttpResult result = new HttpResult("{\"head\":{\"error_no\":\"0\",\"total_pages\":\"3\",\"total_lines\":\"11\"},"
				+ "\"resultList\":[{\"a\":\"1\"},{\"a\":\"2\"}]}");
		assertEquals(0, result.getErrorNumber());
		assertEquals(3, result.getPageCount());
		assertEquals(11, result.getPagingResultsCount());
		assertTrue(result.hasNext());
		assertEquals("1", result.next().getString("a"));
		assertTrue(result.hasNext());
		// getInt parses the string value "2".
		assertEquals(Integer.valueOf(2), result.next().getInt("a"));
		assertFalse(result.hasNext());
		// Once hasNext has answered false, the next call rewinds the cursor.
		assertTrue("the cursor starts again", result.hasNext());

		// A reply that is not JSON gives REQ_ERROR, no rows, and an empty message rather than
		// null.
		HttpResult broken = new HttpResult("<html>");
		assertEquals(HttpResult.REQ_ERROR, broken.getErrorNumber());
		assertFalse(broken.hasNext());
		assertEquals("", broken.getErrorMessage());
	}

	@Test
	public void hqRequestSendsTheStockListAndReadsRecords() {
		reply = "0,70007,30,2|000001,上证指数,0,SH,3000.5,3010.25,1,2,9.75,0.32,0,0,0|399001,深证成指,0,SZ,9000,8950,1,2,-50,-0.55,0,0,0"
				.getBytes(java.nio.charset.StandardCharsets.UTF_8);
		// The empty code is skipped and the others are joined by "|", which is sent as %7C.
		List<Stock> stocks = new HQRequest(base + "/hq").getStocks("000001", "", "399001");
		assertTrue(seenUri, seenUri.contains("funcno=70007") && seenUri.contains("stock_list=000001%7C399001"));
		assertEquals(2, stocks.size());
		assertEquals("上证指数", stocks.get(0).getStockName());
		assertEquals(3010.25f, stocks.get(0).getXianJia(), 0.001);
		assertEquals(-50f, stocks.get(1).getZhangDie(), 0.001);
	}

	@Test
	public void hqRequestRefusesAShortReplyOrANonZeroStatus() throws Exception {
		HQRequest request = new HQRequest(base + "/hq");
		reply = new byte[16];
		// Sixteen zero bytes are too short to parse and give null; the lowercase market is sent
		// upper-cased.
		assertNull(request.getStockBaseInfo("600036", "sh"));
		assertTrue(URLDecoder.decode(seenUri, "UTF-8").contains("market=SH"));

		// A 40-byte little-endian reply with funcno 20007 and status -1 is long enough, but the
		// non-zero status still yields null.
		ByteBuffer failed = ByteBuffer.allocate(40).order(ByteOrder.LITTLE_ENDIAN);
		failed.putInt(20007).putInt(-1);
		reply = failed.array();
		assertNull(request.getStockBaseInfo("600036", "SH"));
	}

	@Test
	public void passwordFormRoundTripsAndRefusesGarbage() {
		String encoded = Codec.Password.encode("888888");
		assertNotEquals("888888", encoded);
		assertEquals("888888", Codec.Password.decode(encoded));
		assertEquals("", Codec.Password.encode(""));
		// Input that cannot be decoded gives "" rather than an exception.
		assertEquals("", Codec.Password.decode("not-a-password"));
	}
}
