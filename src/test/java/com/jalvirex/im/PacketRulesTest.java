package com.jalvirex.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalvirex.im.util.SocketHelper;
import com.jalvirex.im.work.BaseWork;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "TK" packet rules: the head BaseWork packs, rows and values, and what SocketHelper refuses. */
@RunWith(RobolectricTestRunner.class)
public class PacketRulesTest {

	private final BaseWork work = new BaseWork();

	@Test
	public void packArrayWritesTheHeadAndTheBody() throws Exception {
		byte[] packet = work.packArray(20001, new String[] {"IM1", "888888"}, null);
		ByteBuffer head = ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals('T', head.get());
		assertEquals('K', head.get());
		assertEquals(20001, head.getInt());
		assertEquals(0, head.getInt());
		assertEquals(0, head.getInt());
		int length = head.getInt();
		assertEquals(packet.length - 18, length);
		String body = new String(packet, 18, length, "UTF-8");
		assertEquals("IM1\u0001888888\u0001\u0002", body);
		assertArrayEquals(new String[] {"IM1", "888888"}, work.unPackToArray(body.replace("\u0002", "").getBytes("UTF-8")));
	}

	@Test
	public void packListRoundTripsRowsAndEmptyValues() throws Exception {
		ArrayList<String[]> rows = new ArrayList<String[]>();
		rows.add(new String[] {"1", "", "中文"});
		rows.add(new String[] {"2", "x", "y"});
		byte[] packet = work.packList(21003, rows, null);
		byte[] body = Arrays.copyOfRange(packet, 18, packet.length);
		List<?> back = work.unPackToList(body);
		assertEquals(2, back.size());
		assertArrayEquals(rows.get(0), (String[]) back.get(0));
		assertArrayEquals(rows.get(1), (String[]) back.get(1));
	}

	@Test
	public void socketHelperReadsAReplyAndRefusesBadOnes() throws Exception {
		ArrayList<String[]> rows = new ArrayList<String[]>();
		rows.add(new String[] {"a", "b"});
		byte[] good = work.packList(21001, rows, null);
		assertArrayEquals(new String[] {"a", "b"}, answer(good).get(0));

		byte[] wrongHead = good.clone();
		wrongHead[0] = 'X';
		assertNull(answer(wrongHead));

		byte[] shortBody = Arrays.copyOf(good, good.length - 2);
		assertNull(answer(shortBody));

		try (ServerSocket silent = new ServerSocket(0)) { // takes the connection, never answers
			FutureTask<ArrayList<String[]>> send = new FutureTask<>(
					() -> SocketHelper.send("127.0.0.1", silent.getLocalPort(), good, true));
			new Thread(send).start();
			assertNull(send.get(30, TimeUnit.SECONDS));
		}
	}

	/** One exchange through SocketHelper with a peer that answers the given bytes. */
	private static ArrayList<String[]> answer(final byte[] reply) throws Exception {
		try (final ServerSocket server = new ServerSocket(0)) {
			Thread peer = new Thread(() -> {
				try (Socket socket = server.accept()) {
					InputStream in = socket.getInputStream();
					in.read(new byte[64]);
					OutputStream out = socket.getOutputStream();
					out.write(reply);
					out.flush();
				} catch (Exception e) {
					// the client's side reports the failure
				}
			});
			peer.start();
			ArrayList<String[]> result = SocketHelper.send("127.0.0.1", server.getLocalPort(),
					new BaseWork().packArray(2, new String[] {"ping"}, null), true);
			peer.join(5000);
			return result;
		}
	}
}
