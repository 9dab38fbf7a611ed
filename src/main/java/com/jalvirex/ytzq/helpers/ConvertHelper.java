/*
 * Parses trimmed strings into boxed Integer, Float, Double or Long values. When the text is empty
 * or malformed it returns a default instead of throwing, and the one-argument forms use zero as
 * that default.
 */
package com.jalvirex.ytzq.helpers;

public class ConvertHelper {

	public static Integer parseInt(String src){
		return parseInt(src, 0);
	}
	
	/**
	 * Out-of-range text such as "2147483648" makes Integer.parseInt throw, so defaultValue is
	 * returned rather than a wrapped number.
	 */
	public static Integer parseInt(String src, int defaultValue){
		Integer value = defaultValue;
		if(!StringHelper.isEmpty(src)){
			try{
				value = Integer.parseInt(src.trim());
			}catch(Exception exp){
				
			}
		}
		
		return value;
	}
	
	
	public static Float parseFloat(String src){
		return parseFloat(src,0);
	}
	
	/**
	 * For example, " 1.5 " is trimmed and yields 1.5, while "abc" yields defaultValue.
	 */
	public static Float parseFloat(String src, float defaultValue){
		Float value = defaultValue;
		if(!StringHelper.isEmpty(src)){
			try{
				value = Float.parseFloat(src.trim());
			}catch(Exception exp){
				
			}
		}
		
		return value;
	}
	
	
	public static Double parseDouble(String src){
		return parseDouble(src, 0);
	}
	
	public static Double parseDouble(String src, double defaultValue){
		Double value = defaultValue;
		if(!StringHelper.isEmpty(src)){
			try{
				value = Double.parseDouble(src.trim());
			}catch(Exception exp){
				
			}
		}
		
		return value;
	}
	
	
	
	public static Long parseLong(String src){
		return parseLong(src, 0);
	}
	
	public static Long parseLong(String src, long defaultValue){
		Long value = defaultValue;
		if(!StringHelper.isEmpty(src)){
			try{
				value = Long.parseLong(src.trim());
			}catch(Exception exp){
				
			}
		}
		
		return value;
	}
	
}
