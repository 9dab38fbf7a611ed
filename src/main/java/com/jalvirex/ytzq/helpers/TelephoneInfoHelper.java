/*
 * Lazily creates one shared helper around the system telephony service. It reads the line number,
 * and it picks a fixed name from the prefix of the subscriber ID.
 */
package com.jalvirex.ytzq.helpers;

import android.content.Context;
import android.telephony.TelephonyManager;

public class TelephoneInfoHelper {

	private TelephonyManager manager;
	private static TelephoneInfoHelper instance;

	private TelephoneInfoHelper(Context context) {
		this.manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	public static TelephoneInfoHelper getInstance(Context context){
		ensureInstance(context);
		
		return instance;
	}

	/**
	 * The context from the first call builds the instance, and contexts passed in later calls are
	 * ignored.
	 */
	private static void ensureInstance(Context context){
		if (instance == null)
			instance = new TelephoneInfoHelper(context);
	}

	/**
	 * 获取手机号码
	 */
	public final String getPhoneNumber() {
		return this.manager.getLine1Number();
	}

	/**
	 * 获取手机卡的运营商名字
	 */
	public String getProviderName() {
		String name = null;

		String imsi = this.manager.getSubscriberId();
		// Returns null for an empty ID or a prefix not listed here. The prefixes 46000 and 46002
		// share one name.
		if (StringHelper.isEmpty(imsi) == false) {
			if (imsi.startsWith("46000") || imsi.startsWith("46002"))
				name = "中国移动";
			else if (imsi.startsWith("46001"))
				name = "中国联通";
			else if (imsi.startsWith("46003"))
				name = "中国电信";
		}

		return name;
	}


}
