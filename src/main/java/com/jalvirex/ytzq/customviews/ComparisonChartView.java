/*
 * Compares two price series on one shared scale: an index list from setHs300Items and a fund list
 * from setItems. Each series is shown as percent change from its own base price. On each onDraw,
 * beforeDraw reads the measured size, recomputes the value range from both lists and limits the
 * point count to the shorter list. drawBase then paints the frame with percent labels on the
 * right, and drawPaths draws each series from a 0% starting point. The range, sizes and base
 * prices are fields that beforeDraw writes and the drawing methods read, so beforeDraw must run
 * first.
 */
package com.jalvirex.ytzq.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.jalvirex.ytzq.beans.DateLineStock;

import java.util.LinkedList;
import java.util.List;

public class ComparisonChartView extends View {
	/* 画图所需要的一些配置项 */
	private ChartConf config;
	private List<DateLineStock> hs300Items;
	private List<DateLineStock> items;
	private float height;//画图区域的高
	private float width;//画图区域的宽
	/**
	 * Base price for the index series, taken from the first index item. It keeps its last value
	 * when the list becomes empty.
	 */
	private float hs300Zuoshou = 0;//沪深300昨日收盘价
	private float zuoshou = 0;//基金昨日收盘价

	/**
	 * Both limits are fractions, with 0.08 meaning 8%. beforeDraw resets them before each
	 * recomputation, so the range can shrink again when the data change.
	 */
	private float yMaxVal = 0.08f; // y轴表示的最大值
	private float yMinVal = 0f; // y轴表示的最小值

	private float chartHeight; // 坐标图表中表示数据那部分的高度
	private float chartWidth; // 坐标图表中表示数据那部分的宽度

	private Paint basePaint;
	private Paint linePaint;
	private Paint textPaint;
	private Paint hs300PathPaint;//沪深300走势画笔
	private Paint pathPaint;//基金走势画笔

	public ComparisonChartView(Context context) {
		super(context);
		this.initialize();
	}

	public ComparisonChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initialize();
	}

	public ComparisonChartView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.initialize();
	}

	/**
	 * 初始化配置信息
	 */
	private void initialize() {
		config = new ChartConf();

		this.basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.hs300PathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		this.basePaint.setColor(config.baseLineColor);
		this.basePaint.setStyle(Style.STROKE);
		this.basePaint.setStrokeWidth(config.baseLineWidth);

		this.linePaint.setColor(config.sepLineColor);
		this.linePaint.setStyle(Style.STROKE);
		this.linePaint.setStrokeWidth(config.sepLineWidth);

		this.textPaint.setColor(config.textColor);
		this.hs300PathPaint.setColor(config.hs300PathColor);
		this.hs300PathPaint.setStrokeWidth(config.pathWidth);
		this.hs300PathPaint.setStyle(Style.STROKE);
		this.pathPaint.setColor(config.plainPathColor);
		this.pathPaint.setStrokeWidth(config.pathWidth);
		this.pathPaint.setStyle(Style.STROKE);
		
		hs300Items = new LinkedList<DateLineStock>();
		items = new LinkedList<DateLineStock>();
	}

	/**
	 * 绘制比较图
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(config.bgColor);
		this.beforeDraw();
		this.drawBase(canvas);
		this.drawPaths(canvas);
	}
	
	/**
	 * 画图之前，做数据的预加工
	 */
	private void beforeDraw(){
		height = this.getMeasuredHeight();
		width = this.getMeasuredWidth();
		// The range always covers 0 to 8%, because calculateYVals only widens these starting
		// values.
		yMaxVal = 0.08f;
		yMinVal = 0f;
		chartHeight = height - config.topCap - config.botCap;
		chartWidth = width - config.leftCap - config.rightCap;
		
		if (this.hs300Items != null && this.hs300Items.size() > 0) {
			// Each series is measured against the getZuoRiShouPanJia value of its own first item,
			// so both lines can be compared as relative changes.
			hs300Zuoshou  = this.hs300Items.get(0).getZuoRiShouPanJia();
		}
		
		if (this.items != null && this.items.size() > 0) {
			this.zuoshou = this.items.get(0).getZuoRiShouPanJia();
		}
		
		// Each call pads and rounds the range it receives. With both lists non-null the padding is
		// applied twice, once per call, even when a list is empty.
		this.calculateYVals(this.items,this.zuoshou);
		this.calculateYVals(this.hs300Items,this.hs300Zuoshou);
		
		// xItemCount becomes the smaller list size. When the index list is empty, it keeps the
		// value from the config or an earlier draw, still capped by the fund list size.
		if(this.hs300Items != null && this.hs300Items.size() > 0){
			this.config.xItemCount = this.hs300Items.size();//横坐标个数根据hs300的数据个数决定
		}
		
		if(this.items != null && this.items.size() > 0){
			this.config.xItemCount = Math.min(this.config.xItemCount, this.items.size());//取两组数据中较少的个数
		}
	}
	/**
	 * 计算最大值最小值
	 * @param list
	 * @param spj 昨日收盘价
	 */
	private void calculateYVals(List<DateLineStock> list,float spj){
		if(list != null){
			for(DateLineStock e : list){
				// A base price of 0 makes this float division produce Infinity or NaN instead of
				// throwing.
				float tmp = (e.getShouPanJia() - spj) / spj;
				if(yMaxVal < tmp){
					yMaxVal = tmp;
				}
				if(yMinVal > tmp){
					yMinVal = tmp;
				}
			}
			
			// Adds 2 points above and subtracts 4 below, then rounds up to a whole percent.
			// Because ceil moves negatives toward zero, a low of -5.3% becomes -9.3 and then -9%.
			// A high of 3.1% stays under the 8% start, so the top becomes 10%.
			yMaxVal = Double.valueOf(Math.ceil(yMaxVal * 100 + 2)).floatValue();
			yMinVal = Double.valueOf(Math.ceil(yMinVal * 100 - 4)).floatValue();
			
			yMaxVal/=100;
			yMinVal/=100;
		}
	}

	/**
	 * 绘制基类，矩形，y轴分层数据
	 * @param canvas
	 */
	private void drawBase(Canvas canvas) {
		Path basePath = new Path();
		basePath.moveTo(config.leftCap, config.topCap + this.chartHeight);
		basePath.lineTo(config.leftCap, config.topCap);
		basePath.lineTo(config.leftCap + this.chartWidth, config.topCap);
		basePath.lineTo(config.leftCap + this.chartWidth, config.topCap
				+ this.chartHeight);
		basePath.lineTo(config.leftCap, config.topCap + this.chartHeight);
		basePath.close();
		canvas.drawPath(basePath, this.basePaint);
		canvas.save();

		// Labels step from yMaxVal at the top down to yMinVal in yItemCount + 1 rows, drawn to the
		// right of the frame. With [-0.04, 0.08] and 20 bands each step is 0.6 points, so the
		// labels read 8.00%, 7.40% and so on.
		float yWholeDis = this.yMaxVal - this.yMinVal;
		float textEachVal = yWholeDis / config.yItemCount;
		float lineEachVal = this.chartHeight / config.yItemCount;

		for (int i = 0; i <= config.yItemCount; i++) {
			float y = config.topCap + i * lineEachVal;
			 
			canvas.drawLine(config.leftCap, y, config.leftCap
					+ this.chartWidth, y, this.linePaint);

			// 绘制文字
			canvas.save();
			canvas.drawText(
					String.format("%1$02.02f", (this.yMaxVal - i * textEachVal) * 100) + "%",
					config.leftCap + this.chartWidth + 5 ,
					3 + y, this.textPaint);
			canvas.save();
		}
	}

	/**
	 * 绘制
	 * @param canvas
	 */
	private void drawPaths(Canvas canvas) {
		// One slot is kept for the 0% starting point. With 20 points each step is chartWidth / 21,
		// and the last point lands at 20/21 of the width.
		float xItemDis = this.chartWidth / (config.xItemCount+1);//x方向单位间距
		
		//沪深300
		if (this.hs300Items != null && this.hs300Items.size() > 0) {
			this.drawEachPath(xItemDis, this.hs300Zuoshou, this.hs300Items, this.hs300PathPaint, canvas);
		}
		//基金走势
		if (this.items != null && this.items.size() > 0) {
			this.drawEachPath(xItemDis, this.zuoshou, this.items, this.pathPaint, canvas);
		}
	}
	
	/**
	 * 绘制每条线
	 * @param xItemDis x 轴方向每个item的距离
	 * @param spj 基准价
	 * @param list 绘制线的数据
	 * @param paint 画笔
	 * @param canvas 画布
	 */
	private void drawEachPath(float xItemDis,float spj,List<DateLineStock> list,Paint paint,Canvas canvas){
		Path path = new Path();
		// Every line starts at the left edge at 0% change, and item n is drawn n steps of xItemDis
		// to the right, so the two series share x positions.
		path.moveTo(config.leftCap, calculateYPosByChange(0));//起点是0点
		int count = 1;
		for(DateLineStock e : list){
			// Stops after xItemCount points, so the longer list is cut to the length of the
			// shorter one.
			if(count > config.xItemCount){// 只画两组数据共有的个数
				break;
			}
			path.lineTo(config.leftCap + count * xItemDis, calculateYPosByChange((e.getShouPanJia() - spj) / spj));
			count++;
		}
		canvas.drawPath(path, paint);
		canvas.save();
	}
	
	/**
	 * 根据涨跌幅计算y轴位置
	 * @param change
	 * @return
	 */
	private float calculateYPosByChange(float change){
		// Linear map: yMaxVal goes to topCap and yMinVal to topCap + chartHeight. With the range
		// [-0.04, 0.08], a price change of 0.02 lands exactly halfway.
		float dis = this.yMaxVal - change;
		float pDis = this.yMaxVal - this.yMinVal;
		float percent = dis / pDis;
		
		return chartHeight * percent + config.topCap;
	}

	/**
	 * 画图配置项
	 *
	 */
	public static class ChartConf {
		/**
		 * The class is static and public so callers can build one for setConfig. Its colors reach
		 * the paints only when initialize reads them.
		 */
		public float leftCap = 10; // 左侧留白
		public float topCap = 10; // 顶部留白
		public float rightCap = 55;
		public float botCap = 15;

		public int xItemCount = 50; // x轴分段个数
		public int yItemCount = 20; // y轴分段个数

		public int bgColor = Color.BLACK; // 画布背景色
		public int baseLineColor = Color.RED; // 矩形线color
		public int sepLineColor = Color.RED; // 各种界限线
		public int textColor = Color.RED; // 文字color
		public int hs300PathColor = Color.YELLOW; // 沪深300曲线color
		public int plainPathColor = Color.LTGRAY; // 基金曲线color

		public float baseLineWidth = 1.5f; // 矩形线宽度
		public float sepLineWidth = 0.5f; // 各种界限线
		public float pathWidth = 1; // 线宽度
	}

	/**
	 * Returns the live object, so edits to its margins or counts show on the next draw. beforeDraw
	 * overwrites xItemCount whenever either list has items.
	 */
	public ChartConf getConfig() {
		return config;
	}

	/**
	 * The paints keep the colors and widths of the config read in initialize. A new config changes
	 * margins, counts and the background, but not line or text colors.
	 */
	public void setConfig(ChartConf config) {
		this.config = config;
	}

	/**
	 * 设置沪深300数据
	 * @param items
	 */
	public void setHs300Items(List<DateLineStock> items) {
		// The list is stored as given and read on each draw. Null is accepted and draws no index
		// line.
		this.hs300Items = items;
	}
	
	/**
	 * 设置基金数据
	 * @param items
	 */
	public void setItems(List<DateLineStock> items){
		this.items = items;
	}

	/**
	 * 重新绘制图表
	 */
	public void update() {
		// Only schedules onDraw, where the range and point count are recomputed from the current
		// lists.
		this.invalidate();
	}
}
