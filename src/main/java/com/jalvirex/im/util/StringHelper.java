package com.jalvirex.im.util;

import java.util.ArrayList;

/**
 * 报文字符串工具类
 */
public class StringHelper {

	/**
	 * 按分隔符分割报文：每个值（行）都以分隔符结尾，所以只取分隔符之前的各段，最后一个分隔符之后的文字丢弃
	 * （"a|b|" 得 ["a","b"]，与ParsePacketHelper.splitToken相同）
	 */
	public static String[] split(String source, String token) {
		ArrayList<String> list = new ArrayList<String>();
		int s = 0;
		int e;
		while ((e = source.indexOf(token, s)) >= 0) {
			list.add(source.substring(s, e));
			s = e + token.length();
		}
		return list.toArray(new String[list.size()]);
	}
}
