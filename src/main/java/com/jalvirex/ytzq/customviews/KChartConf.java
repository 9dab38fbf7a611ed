/*
 * Holds the layout and colour settings for the daily K chart as public, mutable fields with
 * defaults, so a caller can change any of them on an instance before the chart reads it.
 */
package com.jalvirex.ytzq.customviews;

import android.graphics.Color;

/**
 * 日K图配置项. Caps and sizes are in px. KChartView draws its value labels 60 px and the date 70 px
 * left of leftCap, and the name and code above topCap.
 */
public class KChartConf {
	public float leftCap = 75; // 左侧留白
	public float topCap = 30; // 顶部留白
	public float rightCap = 10;
	public float botCap = 10;

	/**
	 * This is a fraction of the chart height, not px: at 0.25, a 400 px tall chart gives the
	 * volume area 100 px.
	 */
	public float _volHeightPerc = 0.25f; // 成交量区域占高度的比例

	public int _bgColor = Color.BLACK; // 画布背景色
	public int _baseLineColor = Color.RED; // 矩形线color
	public int _sepLineColor = Color.RED; // 各种界限线
	public int _titleColor = Color.WHITE; // 文字color
	public int _volColor = Color.YELLOW; // 成交量文字color
	public int _ma5Color = Color.WHITE;
	public int _ma10Color = Color.YELLOW;
	public int _ma20Color = Color.MAGENTA;

	public float _baseLineWidth = 1.5f; // 矩形线宽度
	public float _sepLineWidth = 0.5f; // 各种界限线
	public float _commonLineWidth = 1; // 均线宽度

	public float _titleFontSize = 14;
	public float _stkNameSize = 18;
	public float _stkCodeSize = 14;
}
