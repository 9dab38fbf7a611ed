/*
 * Fixed sizes and separators of the IM packet protocol, shared by the packers and parsers; an
 * 18-byte head is a 2-byte marker plus four 4-byte ints.
 */
package com.jalvirex.im.util;

public final class Constant {

	public static class PackageSize {
		public static final int REQUEST_HEAD_LENGTH = 18;// 请求报文头长度
		public static final int UNIQUEKEY_LENGTH = 16;// uniquekey长度
		public static final int RESPONSE_HEAD_LENGTH = 18;// 响应报文头长度
	}
	
	public static class Protocol{
		public static final String SOH = new String(new byte[] { 0x01 });// 值与值分隔符
		public static final String STX = new String(new byte[] { 0x02 });// 行与行分隔符
	}
}
