/*
 * Holds one minute of the intraday chart in public fields; the two getters return curPri and
 * totalCount unchanged.
 */
package com.jalvirex.ytzq.customviews;

/**
 * One minute of the time chart. curMin counts minutes since midnight (570 is 9:30).
 */
public class TimeChartItem {
	/**
	 * 600 is 10:00 and 780 is 13:00, counting 60 per hour from midnight.
	 */
	public int curMin; // 时间
	public float curPri; // 价位
	public float tradeMoney; // 成交额
	public int totalCount; // 成交量
	public float avePri; // 均价

	public TimeChartItem(int curMin, float curPri, float tradeMoney, int totalCount, float avePri) {
		this.curMin = curMin;
		this.curPri = curPri;
		this.tradeMoney = tradeMoney;
		this.totalCount = totalCount;
		this.avePri = avePri;
	}

	public float getCurPri() {
		return curPri;
	}

	public int getTotalCount() {
		return totalCount;
	}
}
