/*
 * Splits a string into the pieces that come before each occurrence of a separator token.
 */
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
		int startPos = 0;
		int curPos = strSource.indexOf(token, startPos);
		ArrayList<String> list = new ArrayList<String>();
		// Only text followed by a token is kept: with token "," input "a,b," gives [a, b], "a,b"
		// gives [a], adjacent tokens give an empty piece, and no token gives an empty array.
		while(curPos >= 0){
			list.add(strSource.substring(startPos, curPos));
			startPos = curPos+token.length();
			curPos = strSource.indexOf(token, startPos);
		}
		String[] items = new String[list.size()];
		for(int i = 0; i < list.size(); i++){
			items[i] = list.get(i);
		}
		list.clear();
		
		return items;
	}

}
