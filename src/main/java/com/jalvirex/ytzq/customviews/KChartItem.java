/*
 * Holds one trading day's values, set once by the constructor and then read field by field; all
 * fields stay public and mutable.
 */
package com.jalvirex.ytzq.customviews;

/**
 * One day of the K chart: prices in yuan, volume in shares.
 */
public class KChartItem {
	public String date; // 日期
	public float startPri; // 开盘
	public float endPri; // 收盘
	public float highPri; // 最高
	public float lowPri; // 最低
	public long vol; // 成交量
	public float ma5;
	public float ma10;
	public float ma20;

	/**
	 * The arguments fill the fields in declaration order (open, close, high, low), so swapping two
	 * float prices compiles cleanly and only shows up in the drawing.
	 */
	public KChartItem(String date, float startPri, float endPri, float highPri, float lowPri, long vol,
			float ma5, float ma10, float ma20) {
		this.date = date;
		this.startPri = startPri;
		this.endPri = endPri;
		this.highPri = highPri;
		this.lowPri = lowPri;
		this.vol = vol;
		this.ma5 = ma5;
		this.ma10 = ma10;
		this.ma20 = ma20;
	}
}
