/*
 * Downloads an APK from the address given in the starting intent and reports the result through a
 * notification. onStart reads updateUrl and versionCode and starts a worker thread whose run calls
 * download only when the url is non-empty. download streams the response into a file in external
 * storage named after the app and version. sendNotify then posts either a notification whose tap
 * opens that file as a package archive, or a failure message. Every notification path stops the
 * service.
 */
package com.jalvirex.ytzq;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.jalvirex.ytzq.helpers.StringHelper;
import com.jalvirex.ytzq.http.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpException;

/**
 * 更新服务
 */
public class UpdateService extends Service implements Runnable {

	private String url;
	private String version;
	private Thread thread;
	private HttpRequest request;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		request = new HttpRequest();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if(intent!=null){
			this.url = intent.getStringExtra("updateUrl");
			this.version = intent.getStringExtra("versionCode");
			// Any exception from destroy is swallowed so that a new worker still starts.
			if(thread!=null){
				try{
					thread.destroy();
				}catch(Exception e){	
				}
				thread = null;
			}
			thread = new Thread(this);
			thread.start();
		}
	}

	/**
	 * 下载
	 */
	private void download(String url,String version){
		request.setUrl(url);
		InputStream in = null;
		FileOutputStream out = null;
		try{
			in = request.getAsStream();
	        String fileName = this.getResources().getString(R.string.app_name);
	        // With versionCode 12 the file name is the app name followed by v12.apk.
	        fileName+="v"+version+".apk";
	        File outFile = new File(Environment.getExternalStorageDirectory(),fileName);
	        outFile.mkdirs();
	        if(outFile.exists()){
	        	outFile.delete();
	        }
	        outFile.createNewFile();
	        out = new FileOutputStream(outFile);
	        // Copies in 3072-byte chunks until read returns -1, writing only len bytes each time
	        // so the last partial chunk is not padded.
	        byte[] buff =new byte[3072];
	        int len = in.read(buff);
	        while(len != -1){
	        	out.write(buff,0,len);
	        	len = in.read(buff);
	        }
	        out.close();
	        in.close();
	        // The notification is sent only after both streams are closed, so the file it points
	        // to is complete.
	        sendNotify(outFile);
		}catch(Exception e){
			// An HttpException gets a message saying no network resource was found; any other
			// failure gets a general failure message.
			if(e instanceof HttpException){
				sendNotify("下载更新失败，未发现网络资源");
			}else{
				sendNotify("下载更新失败");
			}
		}finally{
			// Closes any streams still open when an exception skipped the closes above; errors
			// raised here are ignored.
			try{
				if(out != null) out.close();
				if(in != null) in.close();
			}catch(Exception e){
			}
		}
	}
	
	private void sendNotify(File src){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The package archive MIME type makes ACTION_VIEW hand the file to an installer.
		intent.setDataAndType(Uri.fromFile(src),"application/vnd.android.package-archive");
		// NEW_TASK is required to start an activity from a service context.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
		sendNotify(intent,this.getResources().getString(R.string.update_notice));
	}
	private void sendNotify(String msg){
		sendNotify(null,msg);
	}
	private void sendNotify(Intent intent,String msg){
		NotificationManager notificationManager = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.update_done,msg,System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		if(intent==null){
			intent = new Intent();
		}
		// With request code 0 and FLAG_UPDATE_CURRENT, a later notification reuses the same
		// PendingIntent with updated extras.
		PendingIntent pendingIntent=PendingIntent.getActivity(getBaseContext(),0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(getBaseContext(), msg, msg, pendingIntent);
		// R.string.app_name is used as the notification id, so each new notice replaces the
		// previous one.
		notificationManager.cancel(R.string.app_name);
		notificationManager.notify(R.string.app_name,notification);
		// Stops the service after both success and failure notices.
		stopSelf();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void run() {
		/* 如果链接地址不为空 */
		if(!StringHelper.isEmpty(url))
		download(url,version);
	}

}
