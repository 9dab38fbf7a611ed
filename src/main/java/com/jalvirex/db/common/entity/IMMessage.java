/*
 * Holds one row of im_message for IMMessageDao, which copies each field to or from the column of
 * the same name.
 */
package com.jalvirex.db.common.entity;

/**
 * 一条聊天记录（表im_message）
 * sign为1表示自己发出，为2表示收到；record_date格式为yyyy-MM-dd HH:mm:ss
 */
public class IMMessage {

	private Integer owner_id;// 记录所属的IM id
	/**
	 * The ids are Integer so IMMessageDao.find can leave them null when the column was not queried
	 * or holds SQL NULL.
	 */
	private Integer send_id;
	private Integer receive_id;
	private String content;
	private String record_date;
	/**
	 * A primitive, so an IMMessage built by find without the sign column reports 0, which is
	 * neither of the two values named above.
	 */
	private int sign;

	public Integer getOwner_id() {
		return owner_id;
	}

	public void setOwner_id(Integer owner_id) {
		this.owner_id = owner_id;
	}

	public Integer getSend_id() {
		return send_id;
	}

	public void setSend_id(Integer send_id) {
		this.send_id = send_id;
	}

	public Integer getReceive_id() {
		return receive_id;
	}

	public void setReceive_id(Integer receive_id) {
		this.receive_id = receive_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRecord_date() {
		return record_date;
	}

	public void setRecord_date(String record_date) {
		this.record_date = record_date;
	}

	public int getSign() {
		return sign;
	}

	public void setSign(int sign) {
		this.sign = sign;
	}
}
