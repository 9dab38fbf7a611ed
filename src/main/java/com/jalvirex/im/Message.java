/*
 * Holds one chat message. IMMessageManage reads only send_id, receive_id and content when sending.
 * state, send_time and messageId describe a message with the values the server gives it.
 */
package com.jalvirex.im;

/**
 * 一条IM短信
 */
public class Message {

	private String send_id;
	private String receive_id;
	private String content;
	private String state;// 为"0"时send_time由服务端给出，格式yyyyMMddHHmmss
	private String send_time;
	private String messageId;

	public String getSend_id() {
		return send_id;
	}

	public void setSend_id(String send_id) {
		this.send_id = send_id;
	}

	public String getReceive_id() {
		return receive_id;
	}

	public void setReceive_id(String receive_id) {
		this.receive_id = receive_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getSend_time() {
		return send_time;
	}

	public void setSend_time(String send_time) {
		this.send_time = send_time;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
}
