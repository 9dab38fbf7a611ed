/*
 * Turns screen events into usage-scoring records and hands each one to a fresh
 * CheckedRecordService to store. Every public method first looks up the logged-in user in
 * MainApplication session data and does nothing when there is none. Otherwise it fills in the
 * account id from the user, today's date through DateHelper, and a set id. The set id is either
 * the session's current set or the fixed "0". It then maps the tab index, stock code or function
 * code to a function id taken from string resources. The tab and stock methods drop codes they
 * don't know, while recordFunction still records them with an empty function id.
 */
package com.jalvirex.ytzq.service;

import android.content.Context;

import com.jalvirex.db.common.entity.CheckedMessage;
import com.jalvirex.ytzq.MainApplication;
import com.jalvirex.ytzq.R;
import com.jalvirex.ytzq.beans.User;
import com.jalvirex.ytzq.helpers.DateHelper;

import java.util.Date;

/**
 * 功效打分管理
 * 提供统一的插入打分事件的方法
 *
 */
public class CheckedManage {
	
	/**
	 * Used to resolve the function-id string resources and passed on to
	 * CheckedRecordService.record, which needs it for database and network access.
	 */
	private Context context;
	
	public CheckedManage(Context context) {
		this.context = context;
	}
	
	/**
	 * 
	 * 功能：个人观点--投资顾问打分
	 * @param tabId
	 */
	public void recordInvestmentOpinion(String tabId){
		MainApplication mainApplication = MainApplication.getInstance();
		User user = (User) mainApplication.getSessionData("com.jalvirex.ytzq.user");
		if(user != null) {
			CheckedRecordService checkedRecord = new CheckedRecordService();
			CheckedMessage checkedMessage = new CheckedMessage();
			String accountId  = user.getClientId();
			String setId = (String) mainApplication.getSessionData("com.jalvirex.ytzq.currentSet");
			checkedMessage.setAccount_id(accountId);
			checkedMessage.setSet_id(setId);
			checkedMessage.setChecked_date(DateHelper.formatDate(new Date()));
			// Only tab ids "0" and "1" lead to a stored record; any other value, including null,
			// builds the message and then discards it.
			if("0".equals(tabId)) {
				//个人观点
				checkedMessage.setFunction_id(context.getString(R.string.dict_checked_log_personalViews));
				checkedRecord.record(context, checkedMessage);
			}else if("1".equals(tabId)) {
				//投资顾问
				checkedMessage.setFunction_id(context.getString(R.string.dict_checked_log_investmentAdviser));
				checkedRecord.record(context, checkedMessage);
			}
		}
	}
	
	/**
	 * 
	 * 功能： 大盘研判-市场研究--盈亏分析
	 * @param tabId
	 */
	public void recordLargeCapStudy(String tabId){
		MainApplication mainApplication = MainApplication.getInstance();
		User user = (User) mainApplication.getSessionData("com.jalvirex.ytzq.user");
		if(user != null) {
			CheckedRecordService checkedRecord = new CheckedRecordService();
			CheckedMessage checkedMessage = new CheckedMessage();
			String accountId  = user.getClientId();
			String setId = (String) mainApplication.getSessionData("com.jalvirex.ytzq.currentSet");
			checkedMessage.setAccount_id(accountId);
			checkedMessage.setSet_id(setId);
			checkedMessage.setChecked_date(DateHelper.formatDate(new Date()));
			// Same tab rule as recordInvestmentOpinion: "0" and "1" select one of two function
			// ids, and every other value stores nothing.
			if("0".equals(tabId)) {
				//盈亏分析
				checkedMessage.setFunction_id(context.getString(R.string.dict_checked_log_marketStudy));
				checkedRecord.record(context, checkedMessage);
			}else if("1".equals(tabId)) {
				//操盘策略
				checkedMessage.setFunction_id(context.getString(R.string.dict_checked_log_operationStrategy));
				checkedRecord.record(context, checkedMessage);
			}
		}
	}
	
	/**
	 * 功效打分-市场研究-交易入口
	 */
	public void recordTrade(){
		MainApplication mainApplication = MainApplication.getInstance();
		User user = (User) mainApplication.getSessionData("com.jalvirex.ytzq.user");
		if(user != null) {
			CheckedRecordService checkedRecord = new CheckedRecordService();
			CheckedMessage checkedMessage = new CheckedMessage();
			String accountId  = user.getClientId();
			checkedMessage.setAccount_id(accountId);
			checkedMessage.setChecked_date(DateHelper.formatDate(new Date()));
			checkedMessage.setFunction_id(context.getString(R.string.dict_checked_log_trade));
			// Set id is fixed at "0" here rather than read from the session, so this record does
			// not depend on the user's current set.
			checkedMessage.setSet_id("0");
			checkedRecord.record(context, checkedMessage);
		}
	}
	
	/**
	 * 功效打分-市场研究-沪市、深市
	 * @param stockCode
	 */
	public void recordStockMarket(String stockCode){
		MainApplication mainApplication = MainApplication.getInstance();
		User user = (User) mainApplication.getSessionData("com.jalvirex.ytzq.user");
		if(user != null) {
			CheckedRecordService checkedRecord = new CheckedRecordService();
			CheckedMessage checkedMessage = new CheckedMessage();
			String accountId  = user.getClientId();
			checkedMessage.setAccount_id(accountId);
			checkedMessage.setChecked_date(DateHelper.formatDate(new Date()));
			// As in recordTrade, the set id is "0" no matter which set the session holds.
			checkedMessage.setSet_id("0");
			// Only these two exact codes record anything; every other stock code, including null,
			// is dropped without touching the database.
			if("000001".equals(stockCode)) {
				//沪市
				checkedMessage.setFunction_id(context.getString(R.string.dict_checked_log_shhq));
				checkedRecord.record(context, checkedMessage);
			}else if("399001".equals(stockCode)) {
				//深证
				checkedMessage.setFunction_id(context.getString(R.string.dict_checked_log_szhq));
				checkedRecord.record(context, checkedMessage);
			}
		}
	}
	
	/**
	 * 功能打分-响应各个条目点击事件
	 * @param functionCode
	 */
	public void recordFunction(String functionCode) {
		MainApplication mainApplication = MainApplication.getInstance();
		User user = (User) mainApplication.getSessionData("com.jalvirex.ytzq.user");
		if(user != null) {
			CheckedRecordService checkedRecord = new CheckedRecordService();
			CheckedMessage checkedMessage = new CheckedMessage();
			String accountId  = user.getClientId();
			checkedMessage.setAccount_id(accountId);
			String setId = (String) mainApplication.getSessionData("com.jalvirex.ytzq.currentSet");
			checkedMessage.setChecked_date(DateHelper.formatDate(new Date()));
			// An unrecognised code maps to "" and is still recorded, unlike the tab and stock
			// methods, which skip unknown input.
			checkedMessage.setFunction_id(getFunction_id(functionCode));
			// Feedback is detected by comparing the resolved function id with the feedback
			// resource string, so code "8" gets set id "0" and all other codes get the session's
			// current set.
			if(context.getString(R.string.dict_checked_log_feedback).equals(checkedMessage.getFunction_id())) {
				checkedMessage.setSet_id("0");
			}else {
				checkedMessage.setSet_id(setId);
			}
			checkedRecord.record(context, checkedMessage);
		}
	}

	
	/**
	 * Maps codes "0" through "8" to resource strings by exact match, for example "3" resolves to
	 * dict_checked_log_largeCapStudy. Any other value, including null, returns the initial "".
	 */
	private String getFunction_id(String functionCode){
		String function_id = "";
		if("0".equals(functionCode)) {
			//今日操作总结
			function_id = context.getString(R.string.dict_checked_log_todayOprSummery);
		}else if("1".equals(functionCode)) {
			//当前持仓
			function_id = context.getString(R.string.dict_checked_log_currentHolding);
		}else if("2".equals(functionCode)) {
			//历史成就
			function_id = context.getString(R.string.dict_checked_log_historyAchievement);
		}else if("3".equals(functionCode)) {
			//大盘研判
			function_id = context.getString(R.string.dict_checked_log_largeCapStudy);
		}else if("4".equals(functionCode)) {
			//头条新闻
			function_id = context.getString(R.string.dict_checked_log_topNewsReading);
		}else if("5".equals(functionCode)) {
			//投资参考
			function_id = context.getString(R.string.dict_checked_log_investmentOpinion);
		}else if("6".equals(functionCode)) {
			//理财中心
			function_id = context.getString(R.string.dict_checked_log_fortuneCenter);
		}else if("7".equals(functionCode)) {
			//产品推荐
			function_id = context.getString(R.string.dict_checked_log_products);
		}else if("8".equals(functionCode)) {
			//我要反馈
			function_id = context.getString(R.string.dict_checked_log_feedback);
		}
		return function_id;
	}
}
