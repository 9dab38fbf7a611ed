/*
 * Function numbers that go into the 4-byte function field of a packet head and select the server
 * operation a packet stands for.
 */
package com.jalvirex.im.util;

/**
 * <p>Description:IM功能号封装</p>
 */
public class FunctionHelper {
	
	public static final int IM_LOGIN_IN = 20001;// IM登陆
	public static final int IM_TG_REL = 21001;//查询是否有E组合服务组
	public static final int IM_TG_MEB = 21002;//用E组合服务id查询投顾id
	public static final int IM_CUST_INFO = 21005;//客户端发送自己的信息
	public static final int IM_LOGIN_SUCCESS = 21006;//登陆成功通知
	public static final int IM_LOGIN_OUT = 21008;//IM离线通知
}
