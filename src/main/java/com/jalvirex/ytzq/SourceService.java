/*
 * Runs as a background service that asks a data interface for an advertisement image address and
 * then downloads that image to external storage unless it is already the recorded one. onStart
 * takes the interface function id from the intent and starts a worker thread. run calls getAdUrl,
 * which sets the shared url and source_name fields, and then download, which reads them, writes
 * the image and records its name through SystemHelper. The two steps must run in this order, and
 * every path through download ends by stopping the service.
 */
package com.jalvirex.ytzq;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.jalvirex.ytzq.beans.DataWrapper;
import com.jalvirex.ytzq.beans.HttpRequestData;
import com.jalvirex.ytzq.beans.HttpResult;
import com.jalvirex.ytzq.helpers.FileHelper;
import com.jalvirex.ytzq.helpers.SystemHelper;
import com.jalvirex.ytzq.http.DefaultHttpRequest;
import com.jalvirex.ytzq.http.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 广告获取
 */
public class SourceService extends Service implements Runnable{
	private Thread thread;
	private String url;
	private String source_name;
	private String functionId;
	private HttpRequest request;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		request = new HttpRequest();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// With a null intent no worker starts, and functionId keeps whatever value it had before.
		if(intent!=null){
			 functionId = intent.getStringExtra("update.fns");
			// Clearing the old reference does not stop a worker that is already running; each
			// start launches its own new thread.
			if(thread!=null){
				thread = null;
			}
			thread = new Thread(this);
			thread.start();
		}
	}

	@Override
	public void run() {
		// getAdUrl has to run first because download reads the url and source_name fields it fills
		// in.
		getAdUrl();
		download();
	}
	
	/**
	 * 下载广告图
	 */
	private void download(){
		String localFileName = SystemHelper.getAdFile();
		// The image is only fetched when its file name differs from the recorded one; for example,
		// if the recorded name is ad1.png and the new url also ends in ad1.png, the service just
		// stops.
		if(!localFileName.equals(source_name)){//保证更新的是不同的图片
			Log.d("JALVIREX","原始图片"+localFileName+"新的图片地址"+source_name);
			try {
				//首先初始化一个URL 
				URL adUrl = new URL(url); 
				//获得连接 
				HttpURLConnection conn=(HttpURLConnection)adUrl.openConnection(); 
			    InputStream in = conn.getInputStream();
			    byte[] imageByte = FileHelper.readInput(in);
			    // The file is placed under SystemHelper.YTZQ_FILE in external storage and named by
			    // the last path segment of the url.
			    File outFile = new File(Environment.getExternalStorageDirectory(),SystemHelper.YTZQ_FILE+source_name);
		        outFile.mkdirs();
		        // The exists/delete step clears whatever mkdirs or an earlier download left at
		        // this path before createNewFile makes an empty file.
		        if(outFile.exists()){
		        	outFile.delete();
		        }
		        outFile.createNewFile();
		        FileOutputStream out = new FileOutputStream(outFile);
		        out.write(imageByte);
		        out.close();
		        // The new name is recorded only after the bytes are written, so a failed download
		        // keeps the old name and the next run tries again.
		        SystemHelper.setAdFile(source_name);
			} catch (MalformedURLException e) {
				
			} catch (IOException e) {
				
			} finally{
				// This runs after success and after either caught failure, so each start ends with
				// the service stopping.
				stopSelf();//不管下载成功失败自己去销毁自己
			}
		}else{
			stopSelf();
		}
        
	}
	
	/**
	 * 获取数据接口返回的下载地址
	 */
	private void getAdUrl(){
		try {
			HttpRequestData aReqData = new HttpRequestData();
			aReqData.putParameter("source_id", "android");
			DefaultHttpRequest request = new DefaultHttpRequest(aReqData);
			HttpResult aResData = request.post(functionId);
			if (aResData != null) {
				aResData.requestCode = aReqData.requestCode;
				DataWrapper wrapper = null;
				// Only the first record of the result is read.
				if(aResData.hasNext()){
					wrapper = aResData.next();
				}
				if(wrapper!=null){
					url = wrapper.getString("ad_url");
				}
				if(url!=null){
					// Takes the text after the last slash as the file name, so a/b/c.jpg gives
					// c.jpg; with no slash, source_name keeps its previous value.
					int lindex = url.lastIndexOf("/");
					if(lindex!=-1){
						source_name = url.substring(lindex+1);
					}
				}
			}
		} catch (Exception e) {

		}
		Log.d("JALVIREX","getAdUrl--"+source_name+"--"+url);
	}
}
