/*
 * Sends queued chat messages over one connection. addMessage may be called from any thread, while
 * run, on its own thread, takes messages one at a time and packs each into a 21003 packet through
 * BaseWork. The queue is static, so messages added before any run starts wait for the next one.
 */
package com.jalvirex.im;

import com.jalvirex.im.util.IMHelper;
import com.jalvirex.im.util.SocketHelper;
import com.jalvirex.im.work.BaseWork;
import com.jalvirex.ytzq.helpers.SystemHelper;

import java.nio.channels.SocketChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 发送短信：addMessage放入队列，run()在构造时给定的连接上逐条发出，直到该连接关闭
 * 报文为功能号21003，报体与Process21003Work读取的列相同：
 * 发送id、接收id、内容、（空）、状态"0"、发送时间yyyyMMddHHmmss、消息id（空，由服务端编号）
 */
public class IMMessageManage implements Runnable {

	public static final int IM_SEND_MSG = 21003;
	private static LinkedBlockingQueue<Message> msgQueue = new LinkedBlockingQueue<Message>();
	private final SocketChannel socketChannel;

	public IMMessageManage(SocketChannel socketChannel) {
		this.socketChannel = socketChannel;
	}

	public static void addMessage(Message message) {
		msgQueue.add(message);
	}

	public void run() {
		BaseWork packer = new BaseWork();
		while (socketChannel.isOpen()) {
			Message m;
			try {
				// Waiting at most one second means a closed channel is noticed within about a
				// second even when no message arrives.
				m = msgQueue.poll(1, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				return;
			}
			if (m == null) {
				continue;
			}
			// The send time is taken when the message leaves, not when it was queued.
			String sendTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			byte[] pack = packer.packArray(IM_SEND_MSG, new String[] { m.getSend_id(),
					m.getReceive_id(), m.getContent(), "", "0", sendTime, "" }, null);
			try {
				SocketHelper.send(socketChannel, pack);
			} catch (Exception e) {
				SystemHelper.e("IMMessageManage---短信发送失败---" + e.getMessage());
				IMHelper.setRYX_IM_ONLINE(IMHelper.RYX_OFFLINE);
				IMHelper.setIM_IS_LOGINED(false);
				return;
			}
		}
	}
}
