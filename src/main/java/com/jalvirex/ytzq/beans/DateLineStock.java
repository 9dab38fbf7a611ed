/*
 * Holds one row of daily price data. The getters for the int fields other than riqi divide by
 * 100f, so a stored 1234 reads as 12.34, while the setters store the raw integer. riqi, chengJiaoE
 * and chengJiaoLiang are returned exactly as stored.
 */
package com.jalvirex.ytzq.beans;

public class DateLineStock {
	private int riqi;// 1
	private int kaiPanJia;// 2
	private int zuiGaoJia;// 3
	private int zuiDiJia;// 4
	private int shouPanJia;// 5
	private double chengJiaoE;// 6
	private long chengJiaoLiang;// 7
	private int zuoRiShouPanJia;// 8
	private int MA5;// 9
	private int MA10;// 10
	private int MA20;// 11
	private int MA60;// 12

	@Override
	public String toString() {
		// Prints the raw integers rather than the scaled prices, so a price read as 12.34 appears
		// here as 1234.
		return "日期" + riqi + "--开盘价" + kaiPanJia + "--最高价" + zuiGaoJia
				+ "--最低价" + zuiDiJia + "--收盘价" + shouPanJia + "--成交额" + chengJiaoE
				+ "--成交量" + chengJiaoLiang + "--昨日收盘价" + zuoRiShouPanJia + "--MA5"
				+ MA5 + "--MA10" + MA10 + "--MA20" + MA20 + "--MA60" + MA60;

	}

	public int getRiqi() {
		return riqi;
	}

	public void setRiqi(int riqi) {
		this.riqi = riqi;
	}

	public float getKaiPanJia() {
		// The division is done in float because integer division would drop the decimals, turning
		// 1234/100 into 12 instead of 12.34.
		return kaiPanJia / 100f;
	}

	public void setKaiPanJia(int kaiPanJia) {
		this.kaiPanJia = kaiPanJia;
	}

	public float getZuiGaoJia() {
		return zuiGaoJia / 100f;
	}

	public void setZuiGaoJia(int zuiGaoJia) {
		this.zuiGaoJia = zuiGaoJia;
	}

	public float getZuiDiJia() {
		return zuiDiJia / 100f;
	}

	public void setZuiDiJia(int zuiDiJia) {
		this.zuiDiJia = zuiDiJia;
	}

	public float getShouPanJia() {
		return shouPanJia / 100f;
	}

	public void setShouPanJia(int shouPanJia) {
		this.shouPanJia = shouPanJia;
	}

	public double getChengJiaoE() {
		return chengJiaoE;
	}

	public void setChengJiaoE(double chengJiaoE) {
		this.chengJiaoE = chengJiaoE;
	}

	public long getChengJiaoLiang() {
		return chengJiaoLiang;
	}

	public void setChengJiaoLiang(long chengJiaoLiang) {
		this.chengJiaoLiang = chengJiaoLiang;
	}

	public float getZuoRiShouPanJia() {
		return zuoRiShouPanJia / 100f;
	}

	public void setZuoRiShouPanJia(int zuoRiShouPanJia) {
		this.zuoRiShouPanJia = zuoRiShouPanJia;
	}

	public float getMA5() {
		return MA5 / 100f;
	}

	/**
	 * Takes the scaled integer like the price setters, so a moving average meant to read as 12.34
	 * is set as 1234.
	 */
	public void setMA5(int mA5) {
		MA5 = mA5;
	}

	public float getMA10() {
		return MA10 / 100f;
	}

	public void setMA10(int mA10) {
		MA10 = mA10;
	}

	public float getMA20() {
		return MA20 / 100f;
	}

	public void setMA20(int mA20) {
		MA20 = mA20;
	}

	public float getMA60() {
		return MA60 / 100f;
	}

	public void setMA60(int mA60) {
		MA60 = mA60;
	}

}
