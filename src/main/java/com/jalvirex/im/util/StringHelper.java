/*
 * Gives IM code one entry point for the packet splitting that ParsePacketHelper performs.
 */
package com.jalvirex.im.util;

/**
 * 报文字符串工具类
 */
public class StringHelper {

	/**
	 * 按分隔符分割报文：每个值（行）都以分隔符结尾，所以只取分隔符之前的各段，最后一个分隔符之后的文字丢弃
	 * （"a|b|" 得 ["a","b"]），即ParsePacketHelper.splitToken
	 */
	public static String[] split(String source, String token) {
		return ParsePacketHelper.splitToken(source, token);
	}
}
