/*
 * Service that starts an IM session for the logged-in user. On start it needs a session user with
 * is_free equal to "0" and a non-empty IM login code; in that case it resets both online flags to
 * offline, connects an IMClient, sends a login only if IMHelper reports the client logged in, and
 * registers itself with IMHelper. Otherwise it clears that registration and stops itself. onBind
 * returns null, so the service can only be started, not bound, and onDestroy hands cleanup to
 * IMHelper.
 */
package com.jalvirex.ytzq;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jalvirex.im.IMClient;
import com.jalvirex.im.util.FunctionHelper;
import com.jalvirex.im.util.IMHelper;
import com.jalvirex.ytzq.beans.User;
import com.jalvirex.ytzq.helpers.SystemHelper;

public class IMService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		SystemHelper.d("---进入imservice的onDestroy方法：-------------------");
		super.onDestroy();
		IMHelper.destroyMp();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		SystemHelper.d("---进入imservice的onCreate方法：-------------------");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		SystemHelper.d("---进入imservice的start方法：-------------------");
		User user = (User) ((MainApplication) getApplication())
				.getSessionData("com.jalvirex.ytzq.user");
		if (user != null && "0".equals(user.getIs_free())
				&& !user.getIm_login_code().equals("")) {
			// 启动im主线程
			IMHelper.setRYX_IM_ONLINE(IMHelper.RYX_OFFLINE);
			IMHelper.setRYX_IM_TG_ONLINE(IMHelper.RYX_OFFLINE);
			SystemHelper.d("启动im主线程--------------------");
			StringBuffer loginMessage = new StringBuffer();
			// The login message is fields joined by SystemHelper.SOH, with a trailing SOH after
			// the last field as well.
			loginMessage.append(user.getIm_login_code()).append(SystemHelper.SOH)
					.append("888888").append(SystemHelper.SOH).append("10")
					.append(SystemHelper.SOH).append("0")
					.append(SystemHelper.SOH).append("2")
					.append(SystemHelper.SOH);
			IMClient imclient = new IMClient();
			imclient.connect();
			if (IMHelper.isIM_IS_LOGINED()) {
				imclient.sendMessage(imclient.doClientConnect(loginMessage, FunctionHelper.IM_LOGIN_IN));
			}
			IMHelper.setMp(this);
		} else {
			// 无法启动im主线程
			SystemHelper.e("无法获取im登录所需的参数--------------------");
			IMHelper.setMp(null);
			this.stopSelf();
		}
	}
	
	
	class CheckNetWork extends Thread {
		
		@Override
		public void run(){
			
		}
	}
	
	
}
