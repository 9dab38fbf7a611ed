package com.jalvirex.im.work;

import com.jalvirex.im.Request;
import com.jalvirex.im.util.Constant;
import com.jalvirex.im.util.IMHelper;
import com.jalvirex.im.util.SocketHelper;
import com.jalvirex.ytzq.helpers.SystemHelper;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Handles the login reply. The first column of each row is stored as the IM id, and a heartbeat
 * thread is then started on the request's channel.
 */
public class Process21005Work extends BaseWork {

	public void process(final Request request) {
		List dl = request.getDataList();
		if(dl != null && dl.size() > 0){
			Iterator iter = dl.iterator();
			while(iter.hasNext()){
				List ival = (ArrayList)iter.next();
				if(ival != null && ival.size() >= 1){
					IMHelper.setRYX_IM_ID(ival.get(0).toString());
				}
			}
		}
		new Thread(new HeartBeat(request.getSocketChannel())).start();
	}
	protected boolean writeHeartBeat(SocketChannel sc) {
		boolean flag = true;
		try {
			if(IMHelper.isIM_IS_LOGINED() && sc.isOpen()){
				// 18 bytes hold the 2 marker bytes plus four 4-byte ints (2 + 16). Little-endian
				// order applies to the ints.
				ByteBuffer bb = ByteBuffer.allocate(Constant.PackageSize.REQUEST_HEAD_LENGTH);
				bb.order(ByteOrder.LITTLE_ENDIAN);
				bb.put((byte)'T').put((byte)'K');
				bb.putInt(1).putInt(0).putInt(0).putInt(0);
				((Buffer)bb).flip();
				SocketHelper.send(sc,bb.array());
			}	
		} catch (Exception e) {
			// A failed send marks the session logged out. This also ends the heartbeat loop at its
			// next check.
			SystemHelper.e("发送心跳包失败---"+e.getMessage());
			IMHelper.setIM_IS_LOGINED(false);
			IMHelper.setRYX_IM_ONLINE(IMHelper.RYX_OFFLINE);
			IMHelper.setRYX_IM_TG_ONLINE(IMHelper.RYX_OFFLINE);
			flag = false;
		}
		return flag;
	}
	class HeartBeat implements Runnable {
		SocketChannel sc;
		HeartBeat(SocketChannel sc){
			this.sc = sc;
		}
		public void run() {
			// Sleeps 30 s before each beat and ends with its channel. writeHeartBeat rechecks the
			// flag and the channel, so no beat is sent after a logout during the sleep, nor on a
			// dropped channel after a re-login (its failure would mark the new session offline).
			while (IMHelper.isIM_IS_LOGINED() && sc.isOpen()) {
				try {
					Thread.sleep(30000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				writeHeartBeat(sc);
				SystemHelper.d("Process21005Work---發送心跳包"+System.currentTimeMillis());
			}
		}
	}
}
