/*
 * Parses one JSON response body into a top-level object, its "head" object and its "resultList"
 * array, using an empty JSON value for any part that is missing or fails to parse. Header getters
 * read head fields as strings through safeGet before any numeric conversion. Rows come out in one
 * of two ways: all at once as string maps, or one at a time through a hasNext/next cursor that
 * wraps each row as a DataWrapper.
 */
package com.jalvirex.ytzq.beans;

import com.jalvirex.ytzq.helpers.ConvertHelper;
import com.jalvirex.ytzq.helpers.JSONHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HttpResult {
	
	private static final String H_ERROR_NUMBER = "error_no";
	private static final String H_ERROR_MSG = "error_info";
	private static final String H_PAGING_TOTAL_COUNT = "total_lines";
	private static final String H_PAGING_PAGES_COUNT = "total_pages";
	private static final String H_FUNCTION = "function_id";
	
	public static final int REQ_ERROR = -1;
	public static final int REQ_OK = 0;
	public static final String RESULT_DATA_LIST = "resultList";
	public static final String RESULT_HEADER = "head";
	
	private JSONObject result;
	private JSONObject header;
	private JSONArray resultList;
	public int requestCode;
	public Integer loaderId;
	
	
	/**
	 * Each of the three steps falls back to an empty JSON value on failure, so result, header and
	 * resultList are non-null for every later method.
	 */
	public HttpResult(String body) {
		
		try {
			result = new JSONObject(new JSONTokener(body));
		} catch (Exception e) {
			result = new JSONObject();
		}
		
		try {
			header = result.getJSONObject(RESULT_HEADER);
		} catch (JSONException e) {			
			this.header = new JSONObject();
		}
		
		try {
			resultList = this.result.getJSONArray(RESULT_DATA_LIST);
		} catch (Exception e) {
			resultList = new JSONArray();
		}
		
		// Starts before the first row, so the first hasNext call moves the cursor to index 0.
		index = -1;
	}
	
	/**
	 * Copies each row into a HashMap of string values. If any lookup throws, the rows already
	 * added are returned and the rest are dropped.
	 */
	public List<Map<String, String>> getDataList() {
		
		List<Map<String, String>> datas = new LinkedList<Map<String, String>>();
		try {
			
			JSONArray array = getRawDataList();
			if(array == null) return datas;
			Map<String, String> row = null;
			JSONObject each = null;
			for (int i = 0; i < array.length(); i++) {
				
				row = new HashMap<String, String>();
				each = array.getJSONObject(i);
				Iterator<String> keys = each.keys();
				String key = null;
				while(keys.hasNext()) {

					key = keys.next();
					row.put(key, each.getString(key));
					
				}
				
				datas.add(row);
			}
		} catch (Exception e) {
		}
		
		return datas;
	}
	
	public JSONArray getRawDataList() {
		return resultList;
	}
	
	
	
	/**
	 * Returns an empty string when the key is absent or the lookup throws.
	 */
	private String safeGet(JSONObject src, String key) {
		
		String s = "";
		try {
			s = src.getString(key);
		} catch (Exception e) {
		}
		
		return s;
		
	}
	
	/**
	 * A missing error_no reaches parseInt as an empty string, with REQ_ERROR passed as the second
	 * argument.
	 */
	public int getErrorNumber() {
		
		String no = safeGet(header, H_ERROR_NUMBER);
		return ConvertHelper.parseInt(no, REQ_ERROR);
	}
	
	public String getFunctionId() {
		
		return safeGet(header, H_FUNCTION);
	}
	
	

	public int getPagingResultsCount() {
		
		String total = safeGet(header, H_PAGING_TOTAL_COUNT);
		return ConvertHelper.parseInt(total);
	}
	
	public int getPageCount() {
		
		String total = safeGet(header, H_PAGING_PAGES_COUNT);
		return ConvertHelper.parseInt(total);
	}
	
	public String getErrorMessage() {
		
		return safeGet(header, H_ERROR_MSG);
	}
	
	private int index;
	
	/**
	 * Advances the shared cursor on every call, so call it exactly once before each next. With two
	 * rows the calls return true, true, then false, and that false call resets index to -1 so a
	 * new pass can begin.
	 */
	public boolean hasNext() {
			
		index++;
		
		if(index < resultList.length()) {
			return true;
		} else {
			index = -1;
			return false;
		}
		
	}
	
	/**
	 * Wraps the row at the position set by the last hasNext; calling it twice wraps the same
	 * position.
	 */
	public DataWrapper next() {
			
		return new JSONWrapper(JSONHelper.getJSONObject(resultList, index));
	}
	
	private class JSONWrapper implements DataWrapper {

		private JSONObject src;
		
		/**
		 * Replaces a null row with an empty object, so the getters and keys() always have a
		 * non-null src.
		 */
		public JSONWrapper(JSONObject src) {
			
			if(src != null)
				this.src = src;
			else 
				this.src = new JSONObject();
		}
		
		@Override
		public Integer getInt(Object key) {

			String v = JSONHelper.getString(src, String.valueOf(key));
			return ConvertHelper.parseInt(v);
		}

		@Override
		public Float getFloat(Object key) {

			String v = JSONHelper.getString(src, String.valueOf(key));
			return ConvertHelper.parseFloat(v);
		}

		@Override
		public Double getDouble(Object key) {

			String v = JSONHelper.getString(src, String.valueOf(key));
			return ConvertHelper.parseDouble(v);
		}

		@Override
		public Long getLong(Object key) {

			String v = JSONHelper.getString(src, String.valueOf(key));
			return ConvertHelper.parseLong(v);
		}

		@Override
		public String getString(Object key) {

			return JSONHelper.getString(src, String.valueOf(key));
		}

		@Override
		public boolean isEmpty() {
			
			return (src == null || src.length() < 1);
		}
		
		@Override
		public Iterator<String> keys() {
			return src.keys();
		}
		
	}
	
}
