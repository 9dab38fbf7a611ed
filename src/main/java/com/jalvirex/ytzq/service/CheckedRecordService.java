/*
 * Keeps scoring records in a local table through CheckedMessageDao and uploads them in batches.
 * Each record call inserts a row and reads back every stored row. When there are more than 10 rows
 * and no upload is waiting, all rows are joined into one parameter and sent asynchronously through
 * AsynLoader. A successful reply deletes the rows up to the id that triggered the send. The static
 * sending flag is shared by all instances, so only one upload is outstanding at a time. record
 * must run first, because it sets the context and DAO that the other methods use.
 */
package com.jalvirex.ytzq.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalvirex.db.common.dao.CheckedMessageDao;
import com.jalvirex.db.common.entity.CheckedMessage;
import com.jalvirex.ytzq.beans.HttpRequestData;
import com.jalvirex.ytzq.beans.HttpResult;
import com.jalvirex.ytzq.beans.RequestDataWrapper;
import com.jalvirex.ytzq.http.AsynLoader;
import com.jalvirex.ytzq.http.IAsynActivity;
import com.jalvirex.ytzq.res.Constance;

import java.util.List;

/**
 * 打分记录方法类
 */
public class CheckedRecordService implements IAsynActivity {
	private CheckedMessageDao checkedMessageDao;
	private CheckedMessage checkedMessage;
	private Context context;
	private ConnectivityManager connectivityManager;
	/** a sending is waiting for its reply, so later events don't send the same records again */
	private static volatile boolean sending;
	/** the last record of the list being sent */
	private long sentId;
	
	/**
	 * 记录回显
	 * 先插入，再判断数据库的记录条数，如果记录条数大于10，发送到服务器
	 * @param context
	 * @param checkedMessage
	 */
	public void record(Context context,CheckedMessage checkedMessage){
		this.context = context;
		checkedMessageDao = CheckedMessageDao.getDao(context);
		// The new row's id is later the upper bound of what a successful reply deletes.
		long id = checkedMessageDao.insert(checkedMessage);
		List<CheckedMessage> checkedMessageList = checkedMessageDao.find();
		// The 11th stored row triggers a send, with sentId set to that row's id; while a send is
		// pending, rows keep accumulating instead.
		if(checkedMessageList.size() > 10 && !sending){
			sentId = id;
			recordToServer(checkedMessageList);
		}
		// The size is the one read before the send, so at 21 or more rows every stored row is
		// deleted, including rows belonging to a pending send.
		if(checkedMessageList.size() > 20){
			clearRecords();
		}
	}
	
	/**
	 * 把记录发送到服务器
	 * @param checkedMessageList
	 */
	public void recordToServer(List<CheckedMessage> checkedMessageList){
		HttpRequestData requestData = new HttpRequestData();
		requestData.requestCode = 1;
		String checkedContents = "";
		for(CheckedMessage checkedMessage: checkedMessageList) {
			// Each record's toString is followed by "#", so two records give "a#b#", including a
			// trailing separator.
			checkedContents += checkedMessage.toString()+"#";
		}
		System.out.println(checkedContents);
		requestData.putParameter("log_content", checkedContents);
		this.asynLoad(Constance.fns.CHECKED_RECORD, requestData);
	}
	
	/**
	 * 清空本地备份的打分记录
	 */
	public void clearRecords(){
		checkedMessageDao.delete(null, null);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void asynLoad(String functionId, HttpRequestData requestData) {
		// 先判断是否存在有效网络连接
		connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager
				.getActiveNetworkInfo();
		// With no usable network, the method returns before setting sending, so the next record
		// call tries to send again.
		if (info == null || false == info.isAvailable()) {
			return;
		}
		RequestDataWrapper<HttpRequestData> wrapper = new RequestDataWrapper<HttpRequestData>();
		wrapper.key = functionId;
		wrapper.value = requestData;

		// Set before the loader starts, so record calls made meanwhile on any instance see a send
		// as pending.
		sending = true;
		AsynLoader loader = new AsynLoader(this);
		loader.execute(wrapper, null);
	}
	@Override
	public void beforeRequest() {
	}

	@Override
	public void onReceived(HttpResult httpResult) {
		// Cleared before any check, so a failed or empty reply still allows the next record call
		// to retry the upload.
		sending = false;
		// null when the server could not be reached: the records stay for the next sending
		if (httpResult == null) {
			return;
		}
		System.out.println("getErrorNumber()="+httpResult.getErrorNumber());
		if (HttpResult.REQ_OK == httpResult.getErrorNumber()) {
			// Only rows with ids up to sentId are removed, so rows inserted while the request was
			// in flight stay for the next batch.
			checkedMessageDao.delete("_id <= ?", new String[] { String.valueOf(sentId) });
		}
	}
}
