package com.jalvirex.im.util;

import java.util.ArrayList;

/**
 * <p>Description:解析报文工具类</p>
 */
public class ParsePacketHelper {

	/**
	 * 通过指定字符分割字符串
	 * @param strSource 原字符串
	 * @param token 分隔符
	 * @return 分隔后的字符串数组
	 */
	public static String[] splitToken(String strSource,String token){
		int s = 0;
		int e = strSource.indexOf(token, s);
		ArrayList<String> list = new ArrayList<String>();
		while(e >= 0){
			String r = strSource.substring(s, e);
			list.add(r);
			s = e+token.length();
			e = strSource.indexOf(token, s);
		}
		String[] z = new String[list.size()];
		for(int i = 0; i < list.size(); i++){
			z[i] = (String)list.get(i);
		}
		list.clear();
		
		return z;
	}

}
