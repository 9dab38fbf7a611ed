/*
 * Handles incoming messages. Each reply row from the current TG becomes a Message, a receipt is
 * sent back, and the row is stored through IMMessageDao. It then plays the IM sound and is added
 * to a static queue exposed through getMsgQueue. Rows from any other sender are dropped before a
 * receipt is sent, and initMsgQueue replaces the queue with an empty one.
 */
package com.jalvirex.im.work;

import com.jalvirex.db.common.dao.IMMessageDao;
import com.jalvirex.db.common.entity.IMMessage;
import com.jalvirex.im.Message;
import com.jalvirex.im.Request;
import com.jalvirex.im.util.Constant;
import com.jalvirex.im.util.IMHelper;
import com.jalvirex.ytzq.helpers.DateHelper;
import com.jalvirex.ytzq.helpers.SystemHelper;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * <p>Description: 接收投顾发来的消息</p>
 */
public class Process21003Work extends BaseWork {

	/**
	 * Static and concurrent so several threads can share it; because initMsgQueue reassigns it, a
	 * reference taken before a reset keeps pointing at the old queue.
	 */
	private static ConcurrentLinkedQueue<IMMessage> msgQueue = new ConcurrentLinkedQueue<IMMessage>();

	/**
	 * 重置消息队列
	 */
	public static void initMsgQueue(){
		msgQueue = null;
		msgQueue = new ConcurrentLinkedQueue<IMMessage>();
	}
	
	public static ConcurrentLinkedQueue<IMMessage> getMsgQueue(){
		return msgQueue;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void process(Request request) {
		List list = request.getDataList();
		List<Message> mList = new ArrayList<Message>();
		if (null != list && list.size() > 0) {
			for (Iterator it = list.iterator(); it.hasNext();) {
				Message message = new Message();
				List oList = (ArrayList) it.next();
				if (oList == null || oList.size() < 5) {
					continue;
				}
				// 第1个值为发送id，第2个值为接收id，第3个值为短信内容，第5个值为状态，第6个值为发送时间，第7个值为消息id
				message.setSend_id(oList.get(0).toString());
				// The sender must equal the TG id stored from the 21002 reply, which is "0" until
				// that reply arrives.
				if (!message.getSend_id().equals(
						IMHelper.getRYX_IM_TG_ID())) {
					// 如果发送短信的人不是该客户所对应的投顾,则不加入到消息队列
					continue;
				}
				message.setReceive_id(oList.get(1).toString());
				message.setContent(oList.get(2).toString());
				message.setState(oList.get(4).toString());
				// For state "0" the send time comes from column 5 in the 14-digit form the
				// substring cuts below expect; any other state uses the local time.
				if (message.getState().equals("0")) {
					// 状态为"0"时发送时间由服务端传过来，否则以当前时间作为发送时间
					message.setSend_time(oList.get(5).toString());
				} else {
					message.setSend_time(DateHelper.formatDate(new Date()));
				}
				// The message id from column 6 is echoed in the receipt, which is sent before the
				// record is stored.
				message.setMessageId(oList.get(6).toString());
				// 发送回执
				receipt(request.getSocketChannel(), message);
				mList.add(message);
				IMMessageDao immessageDao = IMMessageDao.getDao();
				IMMessage m = new IMMessage();
				// Send and receive ids are swapped relative to the wire message, so receive_id
				// holds the TG. A non-numeric id makes Integer.valueOf throw, which ends the whole
				// batch.
				m.setOwner_id(Integer.valueOf(message.getReceive_id()));
				m.setReceive_id(Integer.valueOf(message.getSend_id()));
				m.setSend_id(Integer.valueOf(message.getReceive_id()));
				String rawSendTime = message.getSend_time();
				String sendTime = rawSendTime;
				// Characters 0-3, 4-5, 6-7, 8-9, 10-11 and 12-13 become year-month-day
				// hour:minute:second, turning 14 digits into 19 characters; local-time values are
				// stored unchanged.
				if(message.getState().equals("0")){
					String year = rawSendTime.substring(0, 4);
					String month = rawSendTime.substring(4, 6);
					String day = rawSendTime.substring(6, 8);
					String hour = rawSendTime.substring(8, 10);
					String minute = rawSendTime.substring(10, 12);
					String second = rawSendTime.substring(12, 14);
					sendTime = new StringBuilder(year).append("-").append(month).append("-").append(day)
							.append(" ").append(hour).append(":").append(minute)
							.append(":").append(second).toString();
				}
				SystemHelper.d("Process21003Work--短信时间----------------" + sendTime);
				m.setRecord_date(sendTime);
				m.setContent(message.getContent());
				m.setSign(2);
				immessageDao.insert(m);
				// The sound and the queueing come after the insert, so every queued record has
				// already been stored.
				IMHelper.playIM();//播放短信铃声
				msgQueue.add(m);
			}
		}
	}

	/**
	 * 
	 * 描述:发送回执
	 * @return void
	 */
	private void receipt(SocketChannel socketChannel,Message message){
		// Receipt body: sender, receiver and message id, each followed by SOH with no STX, encoded
		// with the platform default charset.
		StringBuffer sb = new StringBuffer();
		sb.append(message.getSend_id()).append(SOH).append(message.getReceive_id()).append(SOH)
		.append(message.getMessageId()).append(SOH);
		byte[] packSocket = sb.toString().getBytes();
		
		// The 18-byte head is built inline with function number 20013 and no unique key.
		int headLength = Constant.PackageSize.RESPONSE_HEAD_LENGTH;
		
		int reqContentLength = packSocket.length;
        reqContentLength += headLength;

        ByteBuffer sentdata = ByteBuffer.allocate(reqContentLength);		
        sentdata.order(ByteOrder.LITTLE_ENDIAN);
        
        //报头码 封送到报头中 2字节
        sentdata.put((byte) 0x54).put((byte) 0x4B);
        
        //功能号 封送到报文头中   功能号 4字节
        sentdata.putInt(20013);
        
        //真实性标志 明文 封送到报文头中   真实性标志4字节
        sentdata.putInt(0);
        
        //序列号 封送到报文头中   序列号 4字节
        sentdata.putInt(0);
        
        //报体长度 封送到报文头中,报体长度 4字节
        sentdata.putInt(packSocket.length);
        
        sentdata.put(packSocket);
        ((Buffer) sentdata).flip();
        try {
			// A write failure is only logged, so a lost receipt does not stop the message from
			// being stored and queued.
			socketChannel.write(sentdata);
        } catch (IOException e) {
        	SystemHelper.e(e.getMessage());
        }
	}
}
