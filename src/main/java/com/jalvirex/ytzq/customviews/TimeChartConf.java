/*
 * Holds the layout and colour settings for the intraday time chart as public fields with defaults.
 * rightCap is wider than in KChartConf because this chart puts its percent labels right of the
 * drawing area.
 */
package com.jalvirex.ytzq.customviews;

import android.graphics.Color;

/**
 * 分时图配置项. Caps and sizes are in px. TimeChartView draws its price labels 65 px left of
 * leftCap, the percent labels right of the chart, and the name and code above topCap.
 */
public class TimeChartConf {
	public float leftCap = 70; // 左侧留白
	public float topCap = 30; // 顶部留白
	public float rightCap = 60;
	public float botCap = 10;

	public float _volHeightPerc = 0.25f; // 成交量区域占高度的比例
	/**
	 * With yesterday's close at 10.00, the price axis spans at least 9.90 to 10.10, even when the
	 * day's prices stay closer together.
	 */
	public float _priMaxPerc = 0.01f; // 价格区间至少为昨收上下1%

	public int _bgColor = Color.BLACK; // 画布背景色
	public int _baseLineColor = Color.RED; // 矩形线color
	public int _sepLineColor = Color.RED; // 各种界限线
	public int _titleColor = Color.WHITE; // 文字color
	public int _priLineColor = Color.WHITE; // 价位线
	public int _aveLineColor = Color.YELLOW; // 均价线
	public int _volColor = Color.CYAN; // 成交量

	public float _baseLineWidth = 1.5f; // 矩形线宽度
	public float _sepLineWidth = 0.5f; // 各种界限线

	public float _titleFontSize = 14;
	public float _stkNameSize = 18;
	public float _stkCodeSize = 14;
}
