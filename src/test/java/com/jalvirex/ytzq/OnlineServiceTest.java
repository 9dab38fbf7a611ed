package com.jalvirex.ytzq;

import static com.jalvirex.ytzq.AppTestSupport.login;
import static com.jalvirex.ytzq.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvirex.db.common.dao.IMMessageDao;
import com.jalvirex.db.common.entity.IMMessage;
import com.jalvirex.im.util.IMHelper;
import com.jalvirex.ytzq.beans.User;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import stubs.ImStub;
import stubs.StubServers;

/** Jobs 18 and 19: the IM login through IMService and IMClient, and the chat of FeedBackActivity. */
@RunWith(RobolectricTestRunner.class)
public class OnlineServiceTest {

	@Before
	public void reset() throws Exception {
		AppTestSupport.startStubs();
		IMHelper.setRYX_IM_ID(null);
		IMHelper.setRYX_IM_GROUP_ID("0");
		IMHelper.setRYX_IM_TG_ID("0");
		IMHelper.setRYX_IM_TG_ONLINE("3");
		IMHelper.setRYX_IM_ONLINE("3");
	}

	/** Drops every IM connection and ends the threads the app started for it. */
	@After
	public void stopIm() throws Exception {
		ImStub.stop();
		IMHelper.setIM_IS_LOGINED(false);
		for (Thread t : threads("Process21005Work$HeartBeat")) {
			t.interrupt();
		}
		for (String part : new String[] {"Process21005Work$HeartBeat", "IMClient$Reader", "IMMessageManage", "FeedBackActivity"}) {
			for (Thread t : threads(part)) {
				t.join(5000);
			}
		}
		ImStub.start(StubServers.IM_PORT);
	}

	@Test
	public void aPayingUserLogsInToTheImServerAndKeepsItsHeartbeat() throws Exception {
		Set<Thread> earlier = threads("Process21005Work$HeartBeat");
		login(AppTestSupport.USER, AppTestSupport.USER_PWD);
		ServiceController<IMService> service = runStartedService(RuntimeEnvironment.getApplication());
		waitFor("IM login", () -> "0".equals(IMHelper.getRYX_IM_ONLINE()) && "30001".equals(IMHelper.getRYX_IM_TG_ID()));
		assertEquals("20001", IMHelper.getRYX_IM_ID());
		assertEquals("7001", IMHelper.getRYX_IM_GROUP_ID());
		assertEquals("3", IMHelper.getRYX_IM_TG_ONLINE());
		assertFalse(shadowOf(service.get()).isStoppedBySelf());

		Advisor advisor = new Advisor();
		waitFor("advisor online (21010)", () -> "0".equals(IMHelper.getRYX_IM_TG_ONLINE()));
		advisor.socket.close();
		waitFor("advisor offline (21010)", () -> "3".equals(IMHelper.getRYX_IM_TG_ONLINE()));

		Set<Thread> beats = threads("Process21005Work$HeartBeat");
		beats.removeAll(earlier);
		assertEquals(1, beats.size());
		long before = IMHelper.getLastServerConnectedTime();
		beats.iterator().next().interrupt(); // ends its 30 s sleep: the beat goes out now
		waitFor("heartbeat answer (2)", () -> IMHelper.getLastServerConnectedTime() > before);
		assertTrue(beats.iterator().next().isAlive());
		assertEquals("0", IMHelper.getRYX_IM_ONLINE());
	}

	@Test
	public void theChatShowsHistorySendsReceivesAndLogsInAgain() throws Exception {
		login(AppTestSupport.USER, AppTestSupport.USER_PWD);
		runStartedService(RuntimeEnvironment.getApplication());
		waitFor("IM login", () -> "30001".equals(IMHelper.getRYX_IM_TG_ID()));
		Advisor advisor = new Advisor();
		waitFor("advisor online", () -> "0".equals(IMHelper.getRYX_IM_TG_ONLINE()));
		IMMessageDao dao = IMMessageDao.getDao();
		dao.delete(null, null);
		for (int i = 0; i <= 100; i++) {
			dao.insert(record(String.format("2012-03-05 09:%02d:%02d", i / 60, i % 60), "h" + i, 1));
		}

		Intent intent = new Intent("com.jalvirex.ytzq.feedback", Uri.parse("ytzq://feedback"));
		assertEquals(FeedBackActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		ActivityController<FeedBackActivity> controller = Robolectric.buildActivity(FeedBackActivity.class, intent).setup();
		FeedBackActivity chat = controller.get();
		ListView panel = (ListView) chat.findViewById(R.id.im_message_panel);
		Adapter shown = panel.getAdapter();
		assertEquals(101, shown.getCount()); // the greeting, then the newest 100, oldest first
		assertEquals("h1", content(shown, 1));
		assertEquals("h100", content(shown, 100));
		GridView faces = (GridView) chat.findViewById(R.id.im_face_gv);
		assertEquals(50, faces.getAdapter().getCount());
		TextView self = (TextView) chat.findViewById(R.id.im_isonline_tv);
		TextView adviser = (TextView) chat.findViewById(R.id.im_tg_isonline_tv);
		waitFor("status line", () -> "在线".equals(self.getText().toString()));
		assertEquals("在线服务（在线）", adviser.getText().toString());
		waitFor("one poller", () -> threads("FeedBackActivity").size() == 1);
		controller.pause().stop().start().resume();
		waitFor("one poller after a quick return", () -> threads("FeedBackActivity").size() == 1);

		EditText input = (EditText) chat.findViewById(R.id.editText_feedback_content);
		input.setText("你好");
		chat.findViewById(R.id.button_feedback_submit).performClick();
		assertEquals("", input.getText().toString());
		assertEquals(Arrays.asList("20001", "30001", "你好"), advisor.read(21003).subList(0, 3));
		faces.performItemClick(null, 3, 3);
		chat.findViewById(R.id.button_feedback_submit).performClick();
		assertEquals("[face:3]", advisor.read(21003).get(2));
		assertEquals(103, shown.getCount());
		TextView face = (TextView) shown.getView(102, null, panel).findViewById(R.id.im_message_content);
		assertEquals(1, ((Spanned) face.getText()).getSpans(0, face.length(), ImageSpan.class).length);
		assertEquals(1, stored("你好", 1).size());
		assertEquals(1, stored("[face:3]", 1).size());

		input.setText("  ");
		chat.findViewById(R.id.button_feedback_submit).performClick();
		assertEquals("您输入的内容为空", ShadowToast.getTextOfLatestToast());
		assertEquals(103, shown.getCount());

		advisor.send(21003, "30001", "20001", "收到", "", "0", "20120305093000", "");
		waitFor("the advisor's message", () -> shown.getCount() == 104);
		assertEquals("收到", content(shown, 103));
		assertEquals("2012-03-05 09:30:00", stored("收到", 2).get(0).getRecord_date());

		ImStub.stop();
		waitFor("offline", () -> "离线（点击重新登录）".equals(self.getText().toString()));
		assertEquals("在线服务（离线）", adviser.getText().toString());
		ImStub.start(StubServers.IM_PORT);
		Set<Thread> oldBeats = threads("Process21005Work$HeartBeat");
		self.performClick();
		runStartedService(chat);
		waitFor("online again", () -> "在线".equals(self.getText().toString()));
		for (Thread t : oldBeats) { // the dropped connection's heartbeat wakes
			t.interrupt();
			t.join(5000);
		}
		assertEquals("0", IMHelper.getRYX_IM_ONLINE());
		controller.pause().stop().destroy();
	}

	@Test
	public void theChatOpensOfflineWhenTheImServerIsDownAtLogin() throws Exception {
		ImStub.stop();
		login(AppTestSupport.USER, AppTestSupport.USER_PWD);
		runStartedService(RuntimeEnvironment.getApplication());
		ActivityController<FeedBackActivity> controller = Robolectric.buildActivity(FeedBackActivity.class,
				new Intent("com.jalvirex.ytzq.feedback", Uri.parse("ytzq://feedback"))).setup();
		FeedBackActivity chat = controller.get();
		assertEquals(1, ((ListView) chat.findViewById(R.id.im_message_panel)).getAdapter().getCount()); // the greeting
		TextView self = (TextView) chat.findViewById(R.id.im_isonline_tv);
		waitFor("status line", () -> "离线（点击重新登录）".equals(self.getText().toString()));
		controller.pause().stop().destroy();
	}

	@Test
	public void aFreeUserSeesThePlainPageAndNoImService() throws Exception {
		login("880000000", "888888");
		ServiceController<IMService> service = runStartedService(RuntimeEnvironment.getApplication());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		ActivityController<FeedBackActivity> controller = Robolectric.buildActivity(FeedBackActivity.class,
				new Intent("com.jalvirex.ytzq.feedback", Uri.parse("ytzq://feedback"))).setup();
		FeedBackActivity chat = controller.get();
		assertEquals("在线服务", ((TextView) chat.findViewById(R.id.textView_top_title)).getText().toString());
		assertNull(chat.findViewById(R.id.im_message_panel));
		controller.pause().stop().destroy();

		User excluded = new User(); // the client id that gets the plain page though it pays
		excluded.setClientId("88000000");
		excluded.setIs_free("0");
		excluded.setIm_login_code("IM88");
		MainApplication.getInstance().addSessionData("com.jalvirex.ytzq.user", excluded);
		controller = Robolectric.buildActivity(FeedBackActivity.class,
				new Intent("com.jalvirex.ytzq.feedback", Uri.parse("ytzq://feedback"))).setup();
		assertNull(controller.get().findViewById(R.id.im_message_panel));
		assertTrue("no poller for the plain page", threads("FeedBackActivity").isEmpty());
		controller.pause().stop().destroy();
	}

	/** Runs the IMService start that the given context asked for, as Android would. */
	private static ServiceController<IMService> runStartedService(ContextWrapper from) {
		Intent started;
		do {
			started = shadowOf(from).getNextStartedService();
		} while (started != null && !IMService.class.getName().equals(started.getComponent().getClassName()));
		assertTrue("IMService started", started != null);
		return Robolectric.buildService(IMService.class, started).create().startCommand(0, 1);
	}

	private static IMMessage record(String date, String text, int sign) {
		IMMessage m = new IMMessage();
		m.setOwner_id(20001);
		m.setSend_id(20001);
		m.setReceive_id(30001);
		m.setRecord_date(date);
		m.setContent(text);
		m.setSign(sign);
		return m;
	}

	private static List<IMMessage> stored(String text, int sign) {
		return IMMessageDao.getDao().find(null, "content=? and sign=?", new String[] {text, String.valueOf(sign)},
				null, null, null, null);
	}

	private static String content(Adapter adapter, int position) {
		return ((IMMessage) adapter.getItem(position)).getContent();
	}

	/** The app's threads whose stack passes through a class whose name contains the given part. */
	private static Set<Thread> threads(String part) {
		Set<Thread> found = new HashSet<Thread>();
		for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : e.getValue()) {
				if (frame.getClassName().startsWith("com.jalvirex.") && frame.getClassName().contains(part)) {
					found.add(e.getKey());
				}
			}
		}
		return found;
	}

	/** The advisor (TG30001, IM id 30001) on a plain socket. */
	private static final class Advisor {
		final Socket socket = new Socket(StubServers.HOST, StubServers.IM_PORT);
		final DataInputStream in;

		Advisor() throws IOException {
			socket.setSoTimeout(15000);
			in = new DataInputStream(socket.getInputStream());
			send(20001, "TG30001", "888888", "10", "0", "2");
		}

		void send(int funcno, String... values) throws IOException {
			StringBuilder body = new StringBuilder();
			for (String v : values) {
				body.append(v).append('\u0001');
			}
			byte[] bytes = body.append(funcno == 20001 ? "" : "\u0002").toString().getBytes("UTF-8");
			ByteBuffer packet = ByteBuffer.allocate(18 + bytes.length).order(ByteOrder.LITTLE_ENDIAN);
			packet.put((byte) 'T').put((byte) 'K').putInt(funcno).putInt(0).putInt(0).putInt(bytes.length).put(bytes);
			socket.getOutputStream().write(packet.array());
		}

		/** The values of the first row of the next packet with this funcno. */
		List<String> read(int funcno) throws IOException {
			while (true) {
				byte[] head = new byte[18];
				in.readFully(head);
				ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
				byte[] body = new byte[h.getInt(14)];
				in.readFully(body);
				if (h.getInt(2) == funcno) {
					return Arrays.asList(new String(body, "UTF-8").split("\u0002")[0].split("\u0001", -1));
				}
			}
		}
	}
}
