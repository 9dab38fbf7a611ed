/*
 * Carries one row of checked_message as four strings. CheckedMessageDao fills it from a cursor and
 * writes it back column by column, and toString joins the fields in column order.
 */
package com.jalvirex.db.common.entity;

/**
 * 一条功效打分记录（表checked_message）
 */
public class CheckedMessage {

	private String account_id;
	private String set_id;
	private String function_id;
	private String checked_date;

	public String getAccount_id() {
		return account_id;
	}

	public void setAccount_id(String account_id) {
		this.account_id = account_id;
	}

	public String getSet_id() {
		return set_id;
	}

	public void setSet_id(String set_id) {
		this.set_id = set_id;
	}

	public String getFunction_id() {
		return function_id;
	}

	public void setFunction_id(String function_id) {
		this.function_id = function_id;
	}

	public String getChecked_date() {
		return checked_date;
	}

	public void setChecked_date(String checked_date) {
		this.checked_date = checked_date;
	}

	/**
	 * 发送到服务器的形式：account_id,set_id,function_id,checked_date
	 */
	@Override
	public String toString() {
		// Java string concatenation writes a null field as the text "null": fields a, s, f and
		// null give "a,s,f,null".
		return account_id + "," + set_id + "," + function_id + "," + checked_date;
	}
}
