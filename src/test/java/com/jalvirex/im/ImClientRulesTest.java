package com.jalvirex.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvirex.db.common.dao.IMMessageDao;
import com.jalvirex.db.common.entity.IMMessage;
import com.jalvirex.im.util.IMHelper;
import com.jalvirex.im.work.Process21003Work;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SocketChannel;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What IMClient's reader does with the packets of the IM server, and the receipt of a chat message. */
@RunWith(RobolectricTestRunner.class)
public class ImClientRulesTest {

	private ServerSocket server;
	private Socket peer;
	private SocketChannel client;
	private Thread reader;

	@Before
	public void connect() throws Exception {
		IMHelper.setRYX_IM_TG_ID("30001");
		IMHelper.setRYX_IM_TG_ONLINE("3");
		IMHelper.setRYX_IM_ONLINE("0");
		IMHelper.setIM_IS_LOGINED(true);
		server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		client = SocketChannel.open(server.getLocalSocketAddress());
		peer = server.accept();
		peer.setSoTimeout(5000);
		reader = new Thread(new IMClient.Reader(client));
		reader.start();
	}

	@After
	public void close() throws Exception {
		peer.close();
		server.close();
		reader.join(5000);
	}

	@Test
	public void eachPacketGoesToTheWorkOfItsFiveDigitFuncnoAndACutGoesOffline() throws Exception {
		long before = IMHelper.getLastServerConnectedTime();
		send(9, row("no work")); // no Process00009Work: skipped
		send(2, ""); // heartbeat answer: Process00002Work
		send(21010, row("30001", "张顾问", "1"));
		until(() -> "1".equals(IMHelper.getRYX_IM_TG_ONLINE()));
		assertTrue(IMHelper.getLastServerConnectedTime() > before);

		peer.close();
		reader.join(5000);
		assertFalse(reader.isAlive());
		assertEquals("3", IMHelper.getRYX_IM_ONLINE());
		assertFalse(IMHelper.isIM_IS_LOGINED());
		assertFalse(client.isOpen());
	}

	@Test
	public void onlyTheAdvisorsMessageIsQueuedAndReceipted() throws Exception {
		IMMessageDao.getDao(RuntimeEnvironment.getApplication());
		Process21003Work.initMsgQueue();
		send(21003, row("99999", "20001", "not the advisor", "", "0", "20120305092900", "40")
				+ row("30001", "20001", "hi", "", "0", "20120305093000", "41"));
		DataInputStream in = new DataInputStream(peer.getInputStream());
		byte[] head = new byte[18];
		in.readFully(head);
		ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(20013, h.getInt(2));
		byte[] body = new byte[h.getInt(14)];
		in.readFully(body);
		assertEquals("30001\u000120001\u000141\u0001", new String(body, "UTF-8"));
		until(() -> !Process21003Work.getMsgQueue().isEmpty());
		IMMessage queued = Process21003Work.getMsgQueue().poll();
		assertEquals("hi", queued.getContent());
		assertEquals("2012-03-05 09:30:00", queued.getRecord_date());
		assertTrue(Process21003Work.getMsgQueue().isEmpty());
	}

	/** Values each ended by 0x01, the row by 0x02. */
	private static String row(String... values) {
		StringBuilder row = new StringBuilder();
		for (String v : values) {
			row.append(v).append('\u0001');
		}
		return row.append('\u0002').toString();
	}

	private void send(int funcno, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		ByteBuffer packet = ByteBuffer.allocate(18 + bytes.length).order(ByteOrder.LITTLE_ENDIAN);
		packet.put((byte) 'T').put((byte) 'K').putInt(funcno).putInt(0).putInt(0).putInt(bytes.length).put(bytes);
		peer.getOutputStream().write(packet.array());
	}

	private static void until(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(10);
		}
	}
}
