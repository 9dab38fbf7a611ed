/*
 * Keeps one socket connection to the IM server. connect opens the channel, marks the client logged
 * in and starts a Reader thread. The Reader reads one framed packet after another, splits its body
 * into rows and fields, and creates a Work for the packet's function number. sendMessage writes on
 * the same channel. A failed send, a closed connection or a bad header all end in offline, which
 * clears the login and online flags and closes the channel, and closing the channel in turn ends
 * the Reader.
 */
package com.jalvirex.im;

import com.jalvirex.im.util.Constant;
import com.jalvirex.im.util.IMHelper;
import com.jalvirex.im.util.SocketHelper;
import com.jalvirex.im.util.StringHelper;
import com.jalvirex.im.work.Work;
import com.jalvirex.ytzq.helpers.SystemHelper;

import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * IM客户端：连接IM服务器，读线程把收到的每个报文交给com.jalvirex.im.work.Process&lt;5位功能号&gt;Work处理
 */
public class IMClient {

	/**
	 * Replaced on each connect; a running Reader keeps the channel it was started with.
	 */
	private SocketChannel socketChannel;

	/**
	 * 连接IM服务器，成功则置为已登录并启动读线程，失败则置为未登录
	 */
	public void connect() {
		try {
			// SocketChannel.open(address) connects in blocking mode, so this call waits until the
			// connection is made or fails.
			socketChannel = SocketChannel.open(new InetSocketAddress(
					SystemHelper.getIm_server(), SystemHelper.getIm_port()));
			IMHelper.setIM_IS_LOGINED(true);
			// The flag is set before the reader starts, so a packet that arrives at once finds the
			// client marked logged in.
			new Thread(new Reader(socketChannel), "IMClient-reader").start();
		} catch (Exception e) {
			SystemHelper.e("IMClient---连接IM服务器失败---" + e.getMessage());
			IMHelper.setIM_IS_LOGINED(false);
		}
	}

	/**
	 * 封送登录包：报文头 + 报体（UTF-8）
	 * @param body 报体
	 * @param funcno 功能号
	 */
	public byte[] doClientConnect(StringBuffer body, int funcno) {
		// The header's length field counts these UTF-8 bytes, not characters: a body "a中" is 4
		// bytes.
		byte[] bytes = body.toString().getBytes(Charset.forName("UTF-8"));
		ByteBuffer pack = ByteBuffer.allocate(Constant.PackageSize.REQUEST_HEAD_LENGTH + bytes.length);
		// Every int of the header is written little-endian, matching how Reader decodes responses.
		pack.order(ByteOrder.LITTLE_ENDIAN);
		pack.put((byte) 'T').put((byte) 'K');
		pack.putInt(funcno);// 功能号
		pack.putInt(0);// 真实性标志（0:明文）
		pack.putInt(0);// 序列号
		pack.putInt(bytes.length);// 报体长度
		pack.put(bytes);
		return pack.array();
	}

	/**
	 * 在连接上发送，失败时置为离线
	 */
	public void sendMessage(byte[] bytes) {
		try {
			SocketHelper.send(socketChannel, bytes);
		} catch (Exception e) {
			SystemHelper.e("IMClient---发送失败---" + e.getMessage());
			// Closing the channel here also makes the Reader's blocked read fail, so the Reader
			// stops and calls offline again.
			offline(socketChannel);
		}
	}

	private static void offline(SocketChannel sc) {
		IMHelper.setRYX_IM_ONLINE(IMHelper.RYX_OFFLINE);
		IMHelper.setIM_IS_LOGINED(false);
		try {
			if (sc != null) {
				sc.close();
			}
		} catch (IOException e) {
		}
	}

	/**
	 * 读线程：逐个读取"TK"报文并分发，连接断开或报文头错误时置为离线并结束
	 */
	static class Reader implements Runnable {
		private final SocketChannel sc;

		Reader(SocketChannel sc) {
			this.sc = sc;
		}

		public void run() {
			try {
				while (true) {
					// Header fields are read in the order doClientConnect writes them: the two
					// marker bytes, then the function number, authenticity flag, sequence number
					// and body length.
					ByteBuffer head = read(Constant.PackageSize.RESPONSE_HEAD_LENGTH);
					if (head.get() != 'T' || head.get() != 'K') {
						throw new IOException("报文头错误");
					}
					int funcno = head.getInt();
					head.getInt();// 真实性标志
					head.getInt();// 序列号
					int len = head.getInt();
					// A negative length would make ByteBuffer.allocate throw, so it becomes an
					// IOException that ends the connection like any other read error.
					if (len < 0) {
						throw new IOException("报体长度错误:" + len);
					}
					String body = new String(read(len).array(), "UTF-8");
					List<ArrayList<String>> rows = new ArrayList<ArrayList<String>>();
					// The body is cut into rows at STX and each row into fields at SOH; text after
					// the last delimiter is dropped.
					for (String row : StringHelper.split(body, Constant.Protocol.STX)) {
						rows.add(new ArrayList<String>(Arrays.asList(
								StringHelper.split(row, Constant.Protocol.SOH))));
					}
					dispatch(funcno, new Request(sc, rows));
				}
			} catch (IOException e) {
				SystemHelper.e("IMClient---连接断开---" + e.getMessage());
			}
			offline(sc);
		}

		private ByteBuffer read(int len) throws IOException {
			ByteBuffer bb = ByteBuffer.allocate(len);
			bb.order(ByteOrder.LITTLE_ENDIAN);
			// A read may return fewer bytes than asked, so reading repeats until the buffer is
			// full. A length of 0 skips the loop and gives an empty buffer.
			while (bb.hasRemaining()) {
				if (sc.read(bb) < 0) {
					throw new EOFException("连接已关闭");
				}
			}
			((Buffer) bb).flip();
			return bb;
		}

		/**
		 * 交给对应的Work处理；没有对应的Work或处理出错时只记录日志
		 */
		private void dispatch(int funcno, Request request) {
			// The function number is zero-padded to five digits: 21003 gives Process21003Work and
			// 5 gives Process00005Work.
			String name = "com.jalvirex.im.work.Process" + String.format("%05d", funcno) + "Work";
			try {
				// A new Work is created for every packet, so no state survives in it between
				// packets; the class needs a public no-argument constructor.
				Work work = (Work) Class.forName(name).newInstance();
				work.process(request);
			} catch (ClassNotFoundException e) {
				SystemHelper.d("IMClient---没有处理功能号" + funcno + "的Work");
			} catch (Exception e) {
				SystemHelper.e("IMClient---" + name + "处理出错---" + e);
			}
		}
	}
}
