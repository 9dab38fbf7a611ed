/*
 * Draws a holding-ratio chart with a title and the current ratio on the right, a frame with fixed
 * 0% to 100% bands, vertical separators, date labels under the frame and a line through each
 * item's percent. addItem appends items and clearItems removes them; neither redraws, so callers
 * call update() afterwards. Each onDraw runs beforeDraw to take the measured size into chartWidth
 * and chartHeight. startDraw then paints everything in one pass from those fields.
 */
package com.jalvirex.ytzq.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.jalvirex.ytzq.beans.CurrentHoldingCombinationData;
import com.jalvirex.ytzq.helpers.StringHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * 组合持仓线
 */
public class CurrentHoldingCombinationChartView extends View {
	private ChartConf config;
	private List<CurrentHoldingCombinationData> items;
	private float height;//画图区域的高
	private float width;//画图区域的宽
	/**
	 * The value axis is fixed, with percent 0 at the bottom edge and 1 at the top. Values outside
	 * 0 to 1 are drawn outside the frame.
	 */
	private final float yMaxVal = 1f; // y轴表示的最大值
	private final float yMinVal = 0f; // y轴表示的最小值
	
	private float chartHeight; // 坐标图表中表示数据那部分的高度
	private float chartWidth; // 坐标图表中表示数据那部分的宽度
	
	/**
	 * Fraction shown in the title, rounded to a whole percent, so 0.126 reads 13%.
	 */
	private float currentHoldingPercent;//现有持仓比例  0.1表示10%
	
	private Paint basePaint;
	private Paint linePaint;
	private Paint textPaint;
	private Paint pathPaint;
	
	public CurrentHoldingCombinationChartView(Context context) {
		super(context);
		this.initialize();
	}

	public CurrentHoldingCombinationChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initialize();
	}

	public CurrentHoldingCombinationChartView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initialize();
	}

	/**
	 * 初始化配置信息
	 */
	private void initialize() {
		// The frame, grid and line paints read their colors and widths only here. startDraw sets
		// text colors and sizes on every draw, so among the colors only those follow a config
		// given later to setConfig.
		config = new ChartConf();

		this.basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		this.basePaint.setColor(config.baseLineColor);
		this.basePaint.setStyle(Style.STROKE);
		this.basePaint.setStrokeWidth(config.baseLineWidth);

		this.linePaint.setColor(config.sepLineColor);
		this.linePaint.setStyle(Style.STROKE);
		this.linePaint.setStrokeWidth(config.sepLineWidth);

		this.textPaint.setColor(config.textColor);
		this.pathPaint.setColor(config.pathColor);
		this.pathPaint.setStrokeWidth(config.pathWidth);
		this.pathPaint.setStyle(Style.STROKE);
		
		this.items = new LinkedList<CurrentHoldingCombinationData>();
	}

	/**
	 * 绘制持仓线图
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(config.bgColor);
		this.beforeDraw();
		this.startDraw(canvas);
	}
	
	/**
	 * 画图之前，做数据的预加工
	 */
	private void beforeDraw(){
		height = this.getMeasuredHeight();
		width = this.getMeasuredWidth();

		chartHeight = height - config.topCap - config.botCap;
		chartWidth = width - config.leftCap - config.rightCap;
	}
	
	private void startDraw(Canvas canvas){
		//绘制边框
		Path basePath = new Path();
		basePath.moveTo(config.leftCap, config.topCap + this.chartHeight);
		basePath.lineTo(config.leftCap, config.topCap);
		basePath.lineTo(config.leftCap + this.chartWidth, config.topCap);
		basePath.lineTo(config.leftCap + this.chartWidth, config.topCap + this.chartHeight);
		basePath.lineTo(config.leftCap, config.topCap + this.chartHeight);
		basePath.close();
		canvas.drawPath(basePath, this.basePaint);
		canvas.save();

		textPaint.setTextSize(config.plainTextSize);
		textPaint.setColor(config.textColor);
		float yWholeDis = this.yMaxVal - this.yMinVal;
		float textEachVal = yWholeDis / config.yItemCount;
		float lineEachVal = this.chartHeight / config.yItemCount;
		String text = "100%"; //最宽的刻度文字
		// All value labels start at this same x, leftCap minus the widest label's width, so "100%"
		// ends 2 pixels before the frame.
		float x = textPaint.measureText(text) + 2; //刻度文字距左边框的偏移
		float gap = 12;//边框顶部距离顶部标题部分的距离
		
		//绘制标题
		textPaint.setTextSize(config.titleTextSize);
		textPaint.setColor(config.titleColor);
		canvas.drawText("组合持仓线", config.leftCap, config.topCap - gap, textPaint);
		if(this.items.size() > 0){
			// When items exist, each draw overwrites currentHoldingPercent with the last item's
			// percent. A value from the setter is shown only while the list is empty.
			this.currentHoldingPercent = this.items.get(this.items.size()-1).percent;
		}
		String tmp = "现有持仓比例："+ Math.round(this.currentHoldingPercent * 100) + "%";
		// The caption starts where the whole string tmp would start if right-aligned. The number
		// is then drawn right-aligned in pathColor, so the two read as one line with a colored
		// percent.
		canvas.drawText("现有持仓比例：", config.leftCap + chartWidth - textPaint.measureText(tmp),//右对齐
				config.topCap - gap, textPaint);
		textPaint.setColor(config.pathColor);
		tmp = Math.round(this.currentHoldingPercent * 100)+ "%";
		canvas.drawText(tmp, config.leftCap + chartWidth - textPaint.measureText(tmp),//右对齐
				config.topCap - gap, textPaint);

		//Y轴
		textPaint.setColor(config.textColor);
		textPaint.setTextSize(config.plainTextSize);
		// With yItemCount 5 the step is 0.2, giving labels 100%, 80%, 60%, 40%, 20% and 0% from
		// top to bottom.
		for (int i = 0; i <= config.yItemCount; i++) {
			float y = config.topCap + i * lineEachVal;
			canvas.drawLine(config.leftCap, y, config.leftCap
					+ this.chartWidth, y, this.linePaint);

			// 绘制Y轴刻度文字
			canvas.save();
			canvas.drawText(Math.round((this.yMaxVal - i * textEachVal) * 100)+"%",
					config.leftCap - x,
					3 + y, this.textPaint);
			canvas.save();
		}
		
		//X轴
		if(this.items.size() < 1){
			return;
		}
		//竖向分隔线
		int lineCount = Math.min(this.items.size()-1, config.xItemCount-1);
		// Lines are spaced over lineCount gaps, but only j from 0 to lineCount - 1 is drawn, since
		// the right edge is the frame. With 10 items and xItemCount 7, lineCount is 6 and the
		// lines fall at sixths of the width. A single item makes lineCount 0, so this gives
		// Infinity, but the loop does not run.
		lineEachVal = this.chartWidth / lineCount;
		Rect rect = new Rect();
		// A date is printed every dateCount items, so 10 items give 3 and label items 0, 3, 6 and
		// 9. Fewer than 3 items give 0, which is raised to 1 so each item is labelled and the
		// modulo below never divides by zero.
		int dateCount = this.items.size() / 3;
		dateCount = dateCount==0?1:dateCount;
		for(int j=0;j<lineCount;j++){
			float x1 = config.leftCap + j * lineEachVal;
			canvas.drawLine(x1, config.topCap, 
					x1, config.topCap+this.chartHeight,
					this.linePaint);
			canvas.save();
		}
		
		//绘制线的数据
		Path path = new Path(); 
		// Using size - 1 gaps puts the first item on the left edge and the last on the right. The
		// max keeps a lone item at the left edge instead of dividing by zero.
		float xItemDis = chartWidth / Math.max(this.items.size() - 1, 1); //数据线之间的间隔
		int k = 0;
		for(CurrentHoldingCombinationData e : this.items){
			float x1 = config.leftCap + k * xItemDis;
			if(k % dateCount == 0){
				text = StringHelper.ensure(e.date);
				textPaint.getTextBounds(text, 0, text.length(), rect);
				// Centers the date under its point, with the baseline 10 pixels plus the text
				// height below the frame.
				canvas.drawText(text, x1-rect.width()/2, config.topCap+this.chartHeight+10+rect.height(), textPaint);
				canvas.save();
			}			
			//第一个点作为起点
			if(k == 0){
				path.moveTo(x1, this.calculateYPos(e.percent));
			}else{
				path.lineTo(x1, this.calculateYPos(e.percent));
			}
			
			k++;
		}
		canvas.drawPath(path, this.pathPaint);
		canvas.save();
	}
	
	/**
	 * 百分比与位置的计算
	 * @param percent
	 * @return
	 */
	private float calculateYPos(float percent){
		// Example: percent 0.3 with chartHeight 200 gives topCap + 140.
		float h = percent * chartHeight;//此部分为从0点开始的h值
		return chartHeight - h+config.topCap;
	}
	
	public ChartConf getConfig() {
		return config;
	}

	public void setConfig(ChartConf config) {
		this.config = config;
	}
	
	/**
	 * 重新绘制图表
	 */
	public void update() {
		this.invalidate();
	}
	
	/**
	 * Null is ignored, and the returned count is the list size after the call. The chart is not
	 * redrawn until update() is called.
	 */
	public int addItem(CurrentHoldingCombinationData data){
		if(data != null){
			this.items.add(data);
		}
		
		return this.items.size();
	}
	
	public void clearItems(){
		this.items.clear();
	}
	
	/**
	 * 画图配置项
	 *
	 */
	public static class ChartConf {
		public float leftCap = 50; // 左侧留白
		public float topCap = 45; // 顶部留白
		public float rightCap = 20;
		public float botCap = 45;

		public int yItemCount = 5; // y轴分段个数
		public int xItemCount = 7; // x轴分段个数

		public int bgColor = Color.BLACK; // 画布背景色
		public int baseLineColor = Color.RED; // 矩形线color
		public int sepLineColor = Color.RED; // 各种界限线
		public int textColor = Color.WHITE; // 文字color
		public int pathColor = Color.YELLOW; // 线曲线color
		public int titleColor = Color.WHITE; // 标题文字颜色
		public int plainTextSize = 14;//基本文字大小
		public int titleTextSize = 20;//标题文字大小

		public float baseLineWidth = 1.5f; // 矩形线宽度
		public float sepLineWidth = 0.5f; // 各种界限线
		public float pathWidth = 2; // 线宽度
	}

	/**
	 * Returns the stored value, which the last draw may have replaced with the final item's
	 * percent.
	 */
	public float getCurrentHoldingPercent() {
		return currentHoldingPercent;
	}

	public void setCurrentHoldingPercent(float currentHoldingPercent) {
		this.currentHoldingPercent = currentHoldingPercent;
	}
}
