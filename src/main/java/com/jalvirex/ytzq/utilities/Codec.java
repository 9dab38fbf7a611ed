/*
 * Offers static password encoding and decoding built on DESCodec. Empty input, and any exception
 * thrown by DESCodec, both become an empty string, so callers never receive an exception from
 * these methods.
 */
package com.jalvirex.ytzq.utilities;

import com.jalvirex.ytzq.helpers.StringHelper;

public class Codec
{
	public Codec()
	{
	}
	
	public static final class Password
	{
		public Password()
		{
		}
		
		/**
		 * 将密码进行编码的操作
		 * 
		 * @param password
		 */
		public static final String encode(String password)
		{
			if (StringHelper.isEmpty(password))
			{
				return "";
			}
			DESCodec instance = new DESCodec();
			try
			{
				password = instance.encode(password);
			}
			catch (Exception e)
			{
				// On failure the caller gets "" rather than the original input, which looks the
				// same as an empty password.
				password = "";
			}
			return password;
		}
		
		/**
		 * 将密码进行解码的操作
		 * 
		 * @param password
		 */
		public static final String decode(String password)
		{
			if (StringHelper.isEmpty(password))
			{
				return "";
			}
			DESCodec instance = new DESCodec();
			try
			{
				password = instance.decode(password);
			}
			catch (Exception e)
			{
				// Decoding follows the same rule: any exception from DESCodec yields "".
				password = "";
			}
			return password;
		}
	}
}
