/*
 * Draws a percentage line chart on a black canvas. The chart has a red frame, horizontal bands
 * labelled in percent, vertical sections labelled with dates, and a yellow line through the values
 * given to setItems. Each onDraw call first runs initialize, which reads the measured size into
 * the shared config and widens the symmetric value range until every item fits. drawBase then
 * paints the grid and labels, and drawPaths paints the line, both from that same config. While the
 * item list is null or empty, only the background is drawn.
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

import com.jalvirex.ytzq.helpers.StringHelper;

import java.util.List;

public class ChartView extends View {

	/* 画图所需要的一些配置项 */
	public ChartConf config = new ChartConf();
	/**
	 * Values are fractions, so 0.05 is labelled as 5.0%. Both the line in drawPaths and the range
	 * widening in initialize read them.
	 */
	private List<Float> items;
	/**
	 * Read only by drawBase for the labels under the frame. It must be set and non-empty whenever
	 * items are, because the first date is read unconditionally once items exist.
	 */
	private List<String> dates;

	public ChartView(Context context) {
		super(context);
	}

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置要显示的point点
	 * 
	 * @param items
	 */
	public void setItems(List<Float> items) {
		this.items = items;
	}

	public void setDates(List<String> dates) {
		this.dates = dates;
	}

	/**
	 * 绘制折线图
	 * 
	 * @param canvas
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Runs on every draw, so size changes and new items are picked up. The value range it
		// widens lives in config and never shrinks on later draws.
		initialize();
		canvas.drawColor(config.bgColor);
		if (this.items != null && this.items.size() > 0) {
			this.drawBase(canvas);
			this.drawPaths(canvas);
		}
	}

	/*
	 * 基类，矩形，y轴分层数据，x轴分段标记
	 */
	private void drawBase(Canvas canvas) {
		Path basePath = new Path();
		basePath.moveTo(config.leftCap, config.topCap + config.chartHeight);
		basePath.lineTo(config.leftCap, config.topCap);
		basePath.lineTo(config.leftCap + config.chartWidth, config.topCap);
		basePath.lineTo(config.leftCap + config.chartWidth, config.topCap
				+ config.chartHeight);
		basePath.lineTo(config.leftCap, config.topCap + config.chartHeight);
		basePath.close();
		canvas.drawPath(basePath, config.basePaint);
		canvas.save();

		float yWholeDis = config.yMaxVal - config.yMinVal;
		float textEachVal = yWholeDis / config.yItemCount;
		float lineEachVal = config.chartHeight / config.yItemCount;

		// Draws yItemCount + 1 lines from top to bottom. With the default range of -0.15 to 0.15
		// and 6 bands, textEachVal is 0.05, so the labels read 15.0% down to -15.0%, red above
		// zero and green below.
		for (int i = 0; i <= config.yItemCount; i++) {
			float y = config.topCap + i * lineEachVal;
			canvas.drawLine(config.leftCap, y, config.leftCap
					+ config.chartWidth, y, config.linePaint);

			// 绘制文字
			if ((config.yMaxVal - i * textEachVal) * 100 < 0) {
				config.textPaint.setColor(config.textColorForDown);
			} else if ((config.yMaxVal - i * textEachVal) * 100 > 0) {
				config.textPaint.setColor(config.textColorForUp);
			} else {
				config.textPaint.setColor(config.textColor);
			}
			config.textPaint.setTextSize(config.yTextSize);
			canvas.drawText(
					String.format("%1$02.01f", (config.yMaxVal - i * textEachVal) * 100)
							+ "%", config.leftCap - 55,
					3 + y, config.textPaint);
		}
		canvas.save();

		// The vertical lines reuse lineEachVal as the column width. With xItemCount 4, only i = 0,
		// 2 and 4 get labels, because integer division 4 / i equals 2 only at i = 2. The i == 0
		// test comes first, so there is no division by zero.
		lineEachVal = config.chartWidth / config.xItemCount;
		for (int i = 0; i <= config.xItemCount; i++) {
			float x = config.leftCap + i * lineEachVal;
			float y = config.topCap + config.chartHeight;
			canvas.drawLine(x, config.topCap, x, y,
					config.linePaint);
			config.textPaint.setColor(config.textColor);
			config.textPaint.setTextSize(config.xTextSize);
			if (i == 0) {
				canvas.drawText(StringHelper.ensure(dates.get(0)), x - 40,
						20 + y, config.textPaint);
			} else if (config.xItemCount / i == 2) {
				canvas.drawText(
						StringHelper.ensure(dates.get(dates.size() / 2)), x - 40, 20
								+ y, config.textPaint);
			} else if (i == config.xItemCount && dates.size() >= 3) {
				// The last date is shifted further left so it ends near the right edge. It is left
				// out when fewer than three dates exist.
				canvas.drawText(
						StringHelper.ensure(dates.get(dates.size() - 1)), x - 70, 20
								+ y, config.textPaint);
			}
		}
		canvas.save();
	}

	private void drawPaths(Canvas canvas) {
		// xPointCount is items.size() - 1, so the first value sits on the left edge and the last
		// on the right. With a single item this float division gives Infinity, but that value is
		// never read, because the loop below runs only for more than one item.
		float xItemDis = config.chartWidth / config.xPointCount;

		Path path = new Path();
		if (this.items.size() > 1) {
			for (int i = 0; i < this.items.size(); i++) {
				Float val = this.items.get(i);
				Float x = config.leftCap + i * xItemDis;
				// Zero maps to the vertical middle and yMaxVal to the top. This depends on the
				// range staying symmetric, which initialize() keeps by widening both ends by the
				// same step. Example: chartHeight 300, yMaxVal 0.15 and val 0.075 give topCap + 75.
				Float y = config.topCap + config.chartHeight / 2
						- config.chartHeight / 2
						* (val / config.yMaxVal);
				if (i == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
		}

		// A single value becomes a zero-length path at the left edge, at the height its value maps
		// to.
		if (this.items.size() == 1) {
			Float val = this.items.get(0);
			Float x = config.leftCap;
			Float y = config.topCap + config.chartHeight / 2
					- config.chartHeight / 2 * (val / config.yMaxVal);
			path.moveTo(x, y);
			path.lineTo(x, y);
		}

		canvas.drawPath(path, config.pathPaint);
		canvas.save();
	}

	/*
	 * 初始化画图配置项
	 */
	public void initialize() {
		config.height = this.getMeasuredHeight();
		config.width = this.getMeasuredWidth();
		config.chartHeight = config.height - config.topCap - config.botCap;
		config.chartWidth = config.width - config.leftCap - config.rightCap;
		if (this.items != null && this.items.size() > 0) {
			// Points are spaced over size - 1 gaps, as drawPaths expects.
			config.xPointCount = this.items.size() - 1;

			for (Float e : this.items) {
				// Each step widens both ends by 0.05 and adds two bands until yMaxItemCount is
				// reached, so bands stay 5% wide while the count is below the cap. For example, a
				// value of 0.23 from the default range takes two steps, giving -0.25 to 0.25 over
				// 10 bands.
				while (config.yMaxVal < e || config.yMinVal > e) {
					config.yMaxVal = config.yMaxVal + 0.05f; // 涨跌最大/最小值
					config.yMinVal = config.yMinVal - 0.05f;

					if (config.yItemCount < config.yMaxItemCount) {
						config.yItemCount = config.yItemCount + 2;
					}
				}
			}
		}
	}

	/*
	 * 画图配置项
	 */
	private class ChartConf {
		public float height = 400; // 画图需要的高度
		public float width = 400; // 画图需要的宽度
		public float leftCap = 60; // 左侧留白
		public float topCap = 20; // 顶部留白
		public float rightCap = 15;
		public float botCap = 35;

		/**
		 * These start from the 400 by 400 defaults, but initialize replaces them from the measured
		 * size on every draw.
		 */
		public float chartWidth = width - leftCap - rightCap; // 坐标图表中表示数据那部分的宽度
		public float chartHeight = height - topCap - botCap; // 坐标图表中表示数据那部分的高度

		public int xItemCount = 4; // x轴分段个数
		public int yItemCount = 6; // y轴分段个数
		public int yMaxItemCount = 12;
		public float yMaxVal = 0.15f; // y轴表示的最大值
		public float yMinVal = -0.15f; // y轴表示的最小值
		public int xPointCount = 5; // x轴分成的段数

		public int bgColor = Color.BLACK; // 画布背景色
		public int baseLineColor = Color.RED; // 矩形线color
		public int sepLineColor = Color.RED; // 各种界限线
		public int textColor = Color.WHITE; // 文字color
		public int textColorForUp = Color.RED;// 上涨价格
		public int textColorForDown = Color.GREEN;// 下跌价格
		public int plainPathColor = Color.YELLOW; // 真实曲线color

		public float baseLineWidth = 1.5f; // 矩形线宽度
		public float sepLineWidth = 0.5f; // 各种界限线
		public float pathWidth = 1; // 线宽度
		
		public float xTextSize = 16;
		public float yTextSize = 16;

		public Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		public Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		public Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		/**
		 * The paints copy these colors and widths only here, so changing a color field later
		 * leaves basePaint, linePaint and pathPaint as they were. textPaint has its color and size
		 * set again for each label.
		 */
		public ChartConf() {
			this.basePaint.setColor(baseLineColor);
			this.basePaint.setStyle(Style.STROKE);
			this.basePaint.setStrokeWidth(baseLineWidth);

			this.linePaint.setColor(sepLineColor);
			this.linePaint.setStyle(Style.STROKE);
			this.linePaint.setStrokeWidth(sepLineWidth);

			this.textPaint.setColor(this.textColorForUp);
			this.pathPaint.setColor(plainPathColor);
			this.pathPaint.setStrokeWidth(this.pathWidth);
			this.pathPaint.setStyle(Style.STROKE);
		}
	}

}
