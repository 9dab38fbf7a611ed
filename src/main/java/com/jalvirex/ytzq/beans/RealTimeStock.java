/*
 * Mutable per-minute record with one getter and setter per field and no validation. All five
 * fields start at zero until they are set.
 */
package com.jalvirex.ytzq.beans;

public class RealTimeStock {
	/** 分钟时間 **/
	private int minutes;

	/** 当前股价 **/
	private float currentPrice;

	/** 累计成交金额 **/
	private float tradeMoney;

	/** 累计成交数量 **/
	private int tradeAmount;

	/** 考虑到买盘和卖盘的均衡价格 **/
	private float tradeBalancePrice;

	public int getMinutes() {
		return minutes;
	}

	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}

	public float getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(float currentPrice) {
		this.currentPrice = currentPrice;
	}

	/**
	 * tradeMoney is a float, which keeps only about seven significant digits, so large sums are
	 * rounded when they are stored.
	 */
	public float getTradeMoney() {
		return tradeMoney;
	}

	public void setTradeMoney(float tradeMoney) {
		this.tradeMoney = tradeMoney;
	}

	/**
	 * tradeAmount is an int, so the values it can store stop at 2147483647.
	 */
	public int getTradeAmount() {
		return tradeAmount;
	}

	public void setTradeAmount(int tradeAmount) {
		this.tradeAmount = tradeAmount;
	}

	public float getTradeBalancePrice() {
		return tradeBalancePrice;
	}

	public void setTradeBalancePrice(float tradeBalancePrice) {
		this.tradeBalancePrice = tradeBalancePrice;
	}

}
