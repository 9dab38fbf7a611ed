package com.jalvirex.ytzq.helpers;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Environment;
import android.util.Log;

import com.jalvirex.ytzq.MainApplication;
import com.jalvirex.ytzq.R;

/**
 * 公共的处理逻辑封装类
 */
public class SystemHelper {

	public static final String LOG_TAG = "JALVIREX";

	public static final String SOH = new String("\u0001");
	public static final String STX = new String("\u0002");

	public static int progress ;
	// 请求服务器的地址
	private static String server;
	private static String port;
	private static String uri;
	private static String im_server;
	private static String im_port;
	// 获取广告地址
	private static String AD_URL = "";
	// 广告图片部份
	public static final String SD_CARD_NAME = "/sdcard";
	public static String YTZQ_FILE = "/ytzq_e/";
	private static int user_type = 1;

	static {
		MainApplication application = MainApplication.getInstance();
		Resources resources = application.getResources();
		server = resources.getString(R.string.http_server);
		port = resources.getString(R.string.http_port);
		uri = resources.getString(R.string.request_uri);
		AD_URL = server+":"+port+"/servlet/ws/WebRequest?function=GetAdForClient";
		
		im_server = resources.getString(R.string.im_server);
		im_port = resources.getString(R.string.im_port);
	}

	public static String getRealAdPath(){
		return Environment.getExternalStorageDirectory()+YTZQ_FILE+getAdFile();
	}
	
	public static String getIm_server() {
		return im_server;
	}

	public static int getIm_port() {
		return Integer.valueOf(im_port);
	}

	// 获取广告图片地址
	public static String getAdUrl() {
		return AD_URL;
	}
	 
	public static boolean isNeedUpdate(){
		return true;
	}
	
	public static int getUserType(){
		String login_account = MainApplication.getSharedPreferences().getString("com.jalvirex.ytzq.loginAccount", "");
		if(login_account!=null&&login_account.startsWith("88")){
			user_type = 2;
		}else{
			user_type = 1;
		}
			Log.d(LOG_TAG, login_account+"用户类型："+user_type);
		return user_type ;
	}
	
	public static String getFontSize() {
		String flag = MainApplication.getSharedPreferences().getString("setting.font.size", "1");
		return flag;
	}
	
	public static String getAdFile(){
		String ad_file = MainApplication.getSharedPreferences().getString("ad.name", "");
		Log.d(LOG_TAG,"xml文件中保存的配置-------"+ad_file);
		return ad_file;
	}
	
	public static void setAdFile(String ad_file){
		SharedPreferences sharedPre = MainApplication
				.getSharedPreferences();
		SharedPreferences.Editor et = sharedPre.edit();
		et.putString("ad.name", ad_file);
		et.commit();
	}

	/**
	 * 配置写入
	 * 
	 * @param key
	 * @param value
	 */
	public static void setPro(String key, String value) {
		SharedPreferences sharedPre = MainApplication
				.getSharedPreferences();
		SharedPreferences.Editor et = sharedPre.edit();
		et.putString(key, value);
		et.commit();
	}

	/**
	 * 配置读取
	 * 
	 * @param key
	 */
	public static String getPro(String key) {
		SharedPreferences sharedPre = MainApplication
				.getSharedPreferences();
		String value = sharedPre.getString(key, "");
		return value;
	}

	public static String getPro(String flag, String defaultValue) {
		String retValue;

		retValue = MainApplication.getSharedPreferences().getString(flag, "");
		if (retValue == null || "".equals(retValue.trim()))
			retValue = defaultValue;

		return retValue;
	}

	public static int getValueFontSize() {
		int ftsize = 14;
		String index = SystemHelper.getFontSize();
		if (index.equals("0")) {
			ftsize = 16;
		} else if (index.equals("1")) {
			ftsize = 18;
		} else if (index.equals("2")) {
			ftsize = 20;
		}
		
		return ftsize;
	}

	/**
	 * 记录异常日志
	 * 
	 */
	public static void e(String message) {
		Log.e(LOG_TAG, message);
	}

	/**
	 * 记录调试日志
	 * 
	 */
	public static void d(String message) {
		Log.d(LOG_TAG, message);
	}
	
	public static void IMd(String message){
		Log.d("IM",message);
	}
	
	public static void IMe(String message){
		Log.e("IM",message);
	}

	/**
	 * 记录消息日志
	 * 
	 */
	public static void i(String info) {
		Log.i(LOG_TAG, info);
	}

	/**
	 * 记录警告日志
	 * 
	 */
	public static void w(String text) {
		Log.w(LOG_TAG, text);
	}

	public static String getValueForApp(MainApplication app, String key) {

		return "";
	}

}
