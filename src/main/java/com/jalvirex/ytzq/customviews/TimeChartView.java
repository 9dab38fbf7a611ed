/*
 * Draws an intraday stock chart as an Android view, with price and average-price lines in an upper
 * area and volume bars in a lower area, over a 240-slot minute axis split into morning and
 * afternoon halves. Each onDraw call first recomputes layout and scale fields from the view size,
 * the configuration and the item list, then draws the grid and labels, then the lines; the two
 * drawing steps read the fields the first one sets. Touch events set showNotice and curItem and
 * then invalidate, so the next draw shows a vertical marker and a value panel for the touched item
 * instead of the static price labels. The parent can swap the item list or the reference price,
 * and each swap is followed by a redraw.
 */
package com.jalvirex.ytzq.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.text.NumberFormat;
import java.util.List;

public class TimeChartView extends View {
	
	// 股票名称与代码 
	String stkName;
	String stkCode;
	
	// 数据源与传入配置文件 
	List<TimeChartItem> _items;
	TimeChartConf _conf;

	// 初始化变量 
	float originPri;

	// 计算用内部变量 
	private float pixPerPri;
	private float pixPerVol;
	/**
	 * Pixel width of one minute slot; calcuAllArgs sets it to xLength / 240, so a 480 px axis
	 * gives 2 px per minute.
	 */
	private float itemCenterDis;
	private float xLength;
	private float yLength;
	/**
	 * Left end of the line splitting the price area above from the volume area below;
	 * getYFromPrice maps minPri to its y and getXFromTime measures from its x.
	 */
	private PointF pointZero;
	/**
	 * After calcuAllArgs, maxPri and minPri lie symmetric around originPri, so the reference price
	 * sits halfway up the price area.
	 */
	private float maxPri;
	private float minPri;
	private float maxVol;
	private int   itemCount;
	/**
	 * Relative half-range of the price axis: the larger of _priMaxPerc and the largest move away
	 * from originPri in the data; it also feeds the percentage labels.
	 */
	float realPriMaxScale;

	// 手指移动指示变量 
	private Boolean showNotice = new Boolean(false);
	/**
	 * Item shown in the value panel; it defaults to the last item once items exist and
	 * updateNotice replaces it as the finger moves.
	 */
	private TimeChartItem curItem;

	/**
	 * lastPrice becomes the reference price that centres the price axis and splits red from green;
	 * the list reference is kept as given, not copied.
	 */
	public TimeChartView(Context context, List<TimeChartItem> __items, float lastPrice, TimeChartConf curConfig, String stkCode, String stkName) {
		super(context);
		_items = __items;
		originPri = lastPrice;
		_conf = curConfig;
		this.stkCode = stkCode;
		this.stkName = stkName;
	}

	/**
	 * Same as the other constructor but with a default TimeChartConf.
	 */
	public TimeChartView(Context context, List<TimeChartItem> __items, float lastPrice, String stkCode, String stkName) {
		super(context);
		_items = __items;
		originPri = lastPrice;
		_conf = new TimeChartConf();
		this.stkCode = stkCode;
		this.stkName = stkName;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Picks the last item as the default selection; itemCount is set only by calcuAllArgs, so
		// before the first draw it is 0, get(-1) throws and the event is refused by returning
		// false.
		if (curItem == null && _items.size() > 0) {
			try{
				curItem = _items.get(itemCount - 1);
			} catch(Exception ex) {
				return false;
			}
		}
		// Down and move turn the value panel on, up and cancel turn it off; other actions leave
		// the flag as it is.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			showNotice = true;
			break;
		case MotionEvent.ACTION_MOVE:
			showNotice =  true;
			break;
		case MotionEvent.ACTION_CANCEL:
			showNotice = false;
			break;
		case MotionEvent.ACTION_UP:
			showNotice = false;
			break;
		}
		// Called for every action, so an up or cancel event also triggers the redraw that hides
		// the panel.
		updateNotice(event.getX());
		// Returning true keeps the later move and up events of the gesture coming to this view.
		return true;
	}

	/**
	 * Relies on pointZero, xLength and itemCenterDis from the last calcuAllArgs, so it maps
	 * against the layout of the previous frame.
	 */
	private void updateNotice(float _x) {
		// 传入所接受到的x坐标 
		if (_items.size() <= 0) {
			return;
		}
		// Touches left of or past the chart keep the previous curItem but still redraw, so a
		// change to showNotice takes effect.
		if (_x <= pointZero.x || _x > pointZero.x + xLength) {
			invalidate();
			return;
		}
		// Item i is drawn at slot i, counted from the chart's left edge. Example: itemCenterDis 2
		// and x = pointZero.x + 7 gives slot 3 and index 4, which selects item 3.
		int xIndex = (int)((_x - pointZero.x) / itemCenterDis) + 1;
		// A touch right of the last item selects that item, e.g. slot 200 with only 150 items
		// gives index 201, clamped to 150.
		if (xIndex > itemCount) {
			xIndex = itemCount;
		}
		try {curItem = _items.get(xIndex - 1);} catch(Exception ex) {return;}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// calcuAllArgs must run first because both drawing steps read the fields it sets; an
		// exception in any step ends the frame where it happened.
		try {
			calcuAllArgs(canvas);
			drawScale(canvas);
			drawPriceLine(canvas);
		} catch (Exception ex) {
		}
	}

	// 计算绘图所需的一些基础环境参数 
	protected void calcuAllArgs(Canvas canvas) {
		// TODO: 进行数据合法性判断，数据不能有scale项 
		// 首先求出ItemCount
		itemCount = _items.size();
		// The newest item is the default selection, so the panel has something to show before the
		// finger moves.
		if (itemCount > 0 && curItem == null) {
			curItem = _items.get(itemCount - 1);
		}

		// 得到坐标轴长度 
		xLength = (float) getWidth() - _conf.leftCap - _conf.rightCap;
		yLength = (float) getHeight() - _conf.topCap - _conf.botCap;

		// y of the split between the two areas, e.g. topCap 40, yLength 400 and _volHeightPerc
		// 0.25 give 40 + 300 = 340.
		pointZero = new PointF(_conf.leftCap, _conf.topCap + yLength * (1 - _conf._volHeightPerc));

		// 初始化Max行情
		maxPri = originPri * (1 + _conf._priMaxPerc);
		// The range starts at plus or minus _priMaxPerc around originPri so a flat day still gets
		// a band; the loop below can only widen it.
		minPri = originPri * (1 - _conf._priMaxPerc);
		maxVol = 0.0f;

		// 计算极值, 每项提取一次行情 
		for (int i = 0; i < itemCount; ++i) {
			// Widens the price range to every curPri and takes the largest totalCount as the
			// volume scale.
			TimeChartItem temp = _items.get(i);
			maxPri = temp.getCurPri() > maxPri ? temp.getCurPri() : maxPri;
			minPri = temp.getCurPri() < minPri ? temp.getCurPri() : minPri;
			maxVol = temp.getTotalCount() > maxVol ? temp.getTotalCount() : maxVol;
		}

		// 这里计算真实的maxPriScale
		realPriMaxScale = _conf._priMaxPerc;
		// Makes the range symmetric: originPri 10, _priMaxPerc 0.02, high 10.5 and low 9.6 give
		// 0.05 from the high and 10 / 9.6 - 1 ≈ 0.042 from the low, so the axis runs 9.5 to 10.5.
		// On the low side, originPri / minPri - 1 is at least 1 - minPri / originPri, so the
		// lowest price still fits.
		realPriMaxScale = realPriMaxScale > (maxPri / originPri) - 1 ? realPriMaxScale : (maxPri / originPri) - 1;
		realPriMaxScale = realPriMaxScale > (originPri / minPri) - 1 ? realPriMaxScale : (originPri / minPri) - 1;

		// 重新确定行情最大最小值
		maxPri = originPri * (1 + realPriMaxScale);
		minPri = originPri * (1 - realPriMaxScale);
		// 若成交量是0的话, 避免除以0 
		if (maxVol == 0.0f) {
			maxVol = 1.0f;
		}

		// 240 slots: 120 minutes for the morning half and 120 for the afternoon half, matching
		// getXFromTime.
		itemCenterDis = xLength * 1.00f / 240.00f;

		// px per param 
		pixPerPri = yLength * (1 - _conf._volHeightPerc) / (maxPri - minPri);
		// pixPerPri spreads the price range over the upper area, and pixPerVol spreads 0 to maxVol
		// over the lower area.
		pixPerVol = yLength * _conf._volHeightPerc / maxVol;
	}

	// 绘制网格、和坐标文字 
	protected void drawScale(Canvas canvas) {
		// Runs before drawPriceLine because filling the background would cover anything drawn
		// earlier in the frame.
		canvas.drawColor(_conf._bgColor);
		// 实例化画笔初始化样式 
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(_conf._baseLineColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(_conf._baseLineWidth);

		// 初始化画布默认偏移
		float leftCap = 65.0f;

		// 组合路径 
		Path linePath = new Path();
		// 基础框线轮廓 
		linePath.moveTo(_conf.leftCap, _conf.topCap);
		linePath.lineTo(_conf.leftCap, _conf.topCap + yLength);
		linePath.lineTo(_conf.leftCap + xLength, _conf.topCap + yLength);
		linePath.lineTo(_conf.leftCap + xLength, _conf.topCap);
		linePath.lineTo(_conf.leftCap, _conf.topCap);
		linePath.close();

		// 2个坐标轴 
		linePath.moveTo(pointZero.x, pointZero.y);
		// Line at pointZero.y divides the price and volume areas; the line after it marks
		// originPri, which the symmetric range puts halfway up the price area.
		linePath.lineTo(pointZero.x + xLength, pointZero.y);
		linePath.close();
		linePath.moveTo(pointZero.x, getYFromPrice(originPri));
		linePath.lineTo(pointZero.x + xLength, getYFromPrice(originPri));
		linePath.close();

		// 绘制PriBaseLine
		canvas.drawPath(linePath, paint);
		// Reset so the separator lines below are stroked only with the separator paint.
		linePath.reset();

		// 绘制SepLine 
		paint.setColor(_conf._sepLineColor);
		paint.setStrokeWidth(_conf._sepLineWidth);
		paint.setStyle(Paint.Style.STROKE);

		// Quarter steps of the range above and below originPri; with the base lines they split the
		// price area into eight bands.
		linePath.moveTo(pointZero.x, getYFromPrice(originPri + (maxPri - originPri) * 3 / 4));
		linePath.lineTo(pointZero.x + xLength, getYFromPrice(originPri + (maxPri - originPri) * 3 / 4));
		linePath.close();
		linePath.moveTo(pointZero.x, getYFromPrice(originPri + (maxPri - originPri) * 2 / 4));
		linePath.lineTo(pointZero.x + xLength, getYFromPrice(originPri + (maxPri - originPri) * 2 / 4));
		linePath.close();
		linePath.moveTo(pointZero.x, getYFromPrice(originPri + (maxPri - originPri) * 1 / 4));
		linePath.lineTo(pointZero.x + xLength, getYFromPrice(originPri + (maxPri - originPri) * 1 / 4));
		linePath.close();
		linePath.moveTo(pointZero.x, getYFromPrice(originPri - (originPri - minPri) * 3 / 4));
		linePath.lineTo(pointZero.x + xLength, getYFromPrice(originPri - (originPri - minPri) * 3 / 4));
		linePath.close();
		linePath.moveTo(pointZero.x, getYFromPrice(originPri - (originPri - minPri) * 2 / 4));
		linePath.lineTo(pointZero.x + xLength, getYFromPrice(originPri - (originPri - minPri) * 2 / 4));
		linePath.close();
		linePath.moveTo(pointZero.x, getYFromPrice(originPri - (originPri - minPri) * 1 / 4));
		linePath.lineTo(pointZero.x + xLength, getYFromPrice(originPri - (originPri - minPri) * 1 / 4));
		linePath.close();

		// Three lines divide the volume area, which spans yLength * _volHeightPerc below
		// pointZero.y, into quarters.
		linePath.moveTo(pointZero.x, pointZero.y + yLength * _conf._volHeightPerc * 1 / 4);
		linePath.lineTo(pointZero.x + xLength, pointZero.y + yLength * _conf._volHeightPerc * 1 / 4);
		linePath.close();
		linePath.moveTo(pointZero.x, pointZero.y + yLength * _conf._volHeightPerc * 2 / 4);
		linePath.lineTo(pointZero.x + xLength, pointZero.y + yLength * _conf._volHeightPerc * 2 / 4);
		linePath.close();
		linePath.moveTo(pointZero.x, pointZero.y + yLength * _conf._volHeightPerc * 3 / 4);
		linePath.lineTo(pointZero.x + xLength, pointZero.y + yLength * _conf._volHeightPerc * 3 / 4);
		linePath.close();


		// 绘制竖线 
		int[] mins = {600,630,660,690,810,840,870};
		// Minute-of-day values 600 to 690 and 810 to 870 mark 10:00 to 11:30 and 13:30 to 14:30 at
		// each half hour; 690 lands on the axis middle where the afternoon half begins.
		for(int i = 0;i < mins.length;i++){
			linePath.moveTo(getXFromTime(mins[i]), _conf.topCap);
			linePath.lineTo(getXFromTime(mins[i]), _conf.topCap + yLength);
			linePath.close();
		}

		// 绘制SepLine 
		canvas.drawPath(linePath, paint);

		// 初始化text样式 
		paint.setTextSize(_conf._titleFontSize);
		// Right-hand percentage labels: the top and halfway values in red, and below originPri the
		// same magnitudes in green with no minus sign.
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);

		// 绘制所有文字 
		// 红色文字 
		canvas.drawText(getPercentByFloat(realPriMaxScale),
				_conf.leftCap + xLength,
				getYFromPrice(originPri + (maxPri - originPri) * 4 / 4) + _conf._titleFontSize / 2.00f,
				paint);
		canvas.drawText(getPercentByFloat((realPriMaxScale * 2.0f / 4.0f)), 
				_conf.leftCap + xLength,
				getYFromPrice(originPri + (maxPri - originPri) * 2 / 4) + _conf._titleFontSize / 2.00f,
				paint);
		// 绿色 
		paint.setColor(Color.GREEN);
		canvas.drawText(getPercentByFloat(realPriMaxScale), 
				_conf.leftCap + xLength,
				getYFromPrice(originPri - (originPri - minPri) * 4 / 4) + _conf._titleFontSize / 2.00f,
				paint);
		canvas.drawText(getPercentByFloat((realPriMaxScale * 2.0f / 4.0f)), 
				_conf.leftCap + xLength,
				getYFromPrice(originPri - (originPri - minPri) * 2 / 4) + _conf._titleFontSize / 2.00f,
				paint);
		// volscale 
		paint.setColor(_conf._volColor);
		// Volume labels sit 65 px left of the chart, with maxVol near the top of the volume area
		// and half of it at the area's middle.
		canvas.drawText(getVolByFloat(maxVol),
				pointZero.x - leftCap,
				pointZero.y + (_conf._titleFontSize / 2.00f) + _conf._titleFontSize,
				paint);
		canvas.drawText(getVolByFloat(maxVol / 2),
				pointZero.x - leftCap,
				pointZero.y + (yLength * _conf._volHeightPerc / 2.00f) + (_conf._titleFontSize / 2.00f),
				paint);

		// 名称和编码 
		Rect rect = new Rect();
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setColor(_conf._titleColor);
		paint.setTextSize(_conf._stkNameSize);
		canvas.drawText(stkName, pointZero.x + 5, _conf.topCap - _conf._stkNameSize / 2.0f, paint);

		// The name starts at pointZero.x + 5 and the code at 7 px past the name's measured width,
		// which leaves a 2 px gap.
		paint.getTextBounds(stkName, 0, stkName.length(), rect);
		paint.setTextSize(_conf._stkCodeSize);
		canvas.drawText(stkCode, pointZero.x + 7 + rect.width(),_conf.topCap - _conf._stkCodeSize / 2.0f, paint);
		
		
		// 是否显示指示指针和数值 
		if (showNotice && curItem != null) {
			// 绘制竖线 
			paint.setStyle(Paint.Style.STROKE);
			// Vertical marker through the selected item's minute, spanning the full chart height.
			paint.setColor(_conf._priLineColor);
			paint.setTextSize(_conf._titleFontSize);
			Path noticePath = new Path();
			noticePath.moveTo(getXFromTime(curItem.curMin), _conf.topCap);
			noticePath.lineTo(getXFromTime(curItem.curMin), _conf.topCap + yLength);
			canvas.drawPath(noticePath, paint);

			// 绘制数值信息 
			Boolean isRed = false;
			Rect fontframe = new Rect();
			// The height of one measured character sets the line step, and each step adds 10 px of
			// space.
			paint.getTextBounds("是", 0, 1, fontframe);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setColor(_conf._titleColor);
			paint.setTextSize(_conf._titleFontSize);
			float space = 10.0f;
			float curY = _conf.topCap;
			// Price, average and change are shown in red when curPri is at or above originPri and
			// in green when it is below.
			isRed = curItem.curPri >= originPri;
			String temp;
			
			//时间
			canvas.drawText("时间", _conf.leftCap - leftCap, curY,paint);
			// curY starts at topCap and moves down one step per line, so the six label and value
			// pairs stack in a column at the left.
			curY = curY + fontframe.height() + space;
			// Minutes are padded to two digits; 570 gives "9:30" and 605 "10:05".
			temp = String.format("%d:%02d", curItem.curMin/60, curItem.curMin%60);
			canvas.drawText(temp, _conf.leftCap - leftCap, curY, paint);
			curY = curY + fontframe.height() + space;
			
			
			//价位
			canvas.drawText("价位", _conf.leftCap - leftCap, curY,paint);
			curY = curY + fontframe.height() + space;
			if (isRed) {
				paint.setColor(Color.RED);
			} else {
				paint.setColor(Color.GREEN);
			}
			canvas.drawText(getStrByFloat(curItem.curPri), _conf.leftCap - leftCap, curY,paint);
			paint.setColor(_conf._titleColor);
			
			
			//均价
			curY = curY + fontframe.height() + space;
			canvas.drawText("均价", _conf.leftCap - leftCap, curY,paint);
			curY = curY + fontframe.height() + space;
			if (isRed) {
				paint.setColor(Color.RED);
			} else {
				paint.setColor(Color.GREEN);
			}
			canvas.drawText(getStrByFloat(curItem.avePri), _conf.leftCap - leftCap, curY,paint);
			paint.setColor(_conf._titleColor);
			
			//成交量
			curY = curY + fontframe.height() + space;
			canvas.drawText("成交量", _conf.leftCap - leftCap, curY,paint);
			curY = curY + fontframe.height() + space;
			canvas.drawText(getStrWithUnitByFloat(curItem.totalCount), _conf.leftCap - leftCap, curY,paint);
			
			//成交额
			curY = curY + fontframe.height() + space;
			canvas.drawText("成交额", _conf.leftCap - leftCap, curY,paint);
			curY = curY + fontframe.height() + space;
			canvas.drawText(getStrWithUnitByFloat(curItem.tradeMoney), _conf.leftCap - leftCap, curY,paint);
			
			//涨跌幅
			curY = curY + fontframe.height() + space;
			canvas.drawText("涨跌幅", _conf.leftCap - leftCap, curY,paint);
			curY = curY + fontframe.height() + space;
			if (isRed) {
				paint.setColor(Color.RED);
			} else {
				paint.setColor(Color.GREEN);
			}
			// Change is taken relative to originPri, e.g. curPri 10.3 against 10 gives 0.03, shown
			// as 3.00%.
			canvas.drawText(getPercentByFloat((curItem.curPri - originPri) / originPri), _conf.leftCap - leftCap, curY,paint);
			paint.setColor(_conf._titleColor);

		} else {
			// 绘制others到左侧 
			paint.setTextSize(_conf._titleFontSize);
			// Without the panel, the left side shows the top, halfway-up, reference, halfway-down
			// and bottom prices of the axis.
			paint.setColor(Color.RED);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);

			// 绘制所有文字 
			// 红色文字 
			canvas.drawText(getStrByFloat(originPri + (maxPri - originPri) * 4 / 4), _conf.leftCap - leftCap,
					getYFromPrice(originPri + (maxPri - originPri) * 4 / 4) + _conf._titleFontSize / 2.00f, paint);
			canvas.drawText(getStrByFloat(originPri + (maxPri - originPri) * 2 / 4), _conf.leftCap - leftCap,
					getYFromPrice(originPri + (maxPri - originPri) * 2 / 4) + _conf._titleFontSize / 2.00f, paint);
			// 白色 
			paint.setColor(Color.WHITE);
			canvas.drawText(getStrByFloat(originPri), _conf.leftCap - leftCap, getYFromPrice(originPri) + _conf._titleFontSize / 2.00f, paint);
			paint.setColor(Color.GREEN);
			canvas.drawText(getStrByFloat(originPri - (originPri - minPri) * 4 / 4), _conf.leftCap - leftCap,
					getYFromPrice(originPri - (originPri - minPri) * 4 / 4) + _conf._titleFontSize / 2.00f, paint);
			canvas.drawText(getStrByFloat(originPri - (originPri - minPri) * 2 / 4), _conf.leftCap - leftCap,
					getYFromPrice(originPri - (originPri - minPri) * 2 / 4) + _conf._titleFontSize / 2.00f, paint);
		}


	}

	// 开始绘制行情和成交量 
	protected void drawPriceLine(Canvas canvas) {
		// 实例化画笔初始化样式 
		Paint priPaint = new Paint();
		// The price and average lines join each item's point to the previous one, so items are
		// expected in time order; volume bars go into one path that is drawn after the loop.
		priPaint.setAntiAlias(true);
		priPaint.setColor(_conf._priLineColor);
		priPaint.setStyle(Paint.Style.STROKE);
		priPaint.setStrokeWidth(1.0f);

		// 实例化画笔初始化样式 
		Paint avePaint = new Paint();
		avePaint.setAntiAlias(true);
		avePaint.setColor(_conf._aveLineColor);
		avePaint.setStyle(Paint.Style.STROKE);
		avePaint.setStrokeWidth(1.0f);

		// 实例化画笔初始化样式 
		Paint volPaint = new Paint();
		volPaint.setAntiAlias(true);
		volPaint.setColor(_conf._volColor);
		volPaint.setStyle(Paint.Style.STROKE);
		volPaint.setStrokeWidth(1.0f);

		float priStartX = 0.0f;
		float priStartY = 0.0f;
		float aveStartX = 0.0f;
		float aveStartY = 0.0f;

		// 新建成交量的path 
		Path volPath = new Path();

		// 循环绘制各个点 
		for (int i = 0;i < itemCount;++i) {
			TimeChartItem tempItem = _items.get(i);
			// The first item only sets the start points, so a single item draws no line, only its
			// volume bar.
			if (i == 0) {
				priStartX = getXFromTime(tempItem.curMin);
				priStartY = getYFromPrice(tempItem.curPri);
				aveStartX = getXFromTime(tempItem.curMin);
				aveStartY = getYFromPrice(tempItem.avePri);
			} else {
				// 画线
				canvas.drawLine(priStartX, priStartY,
						getXFromTime(tempItem.curMin), getYFromPrice(tempItem.curPri), 
						priPaint);
				canvas.drawLine(aveStartX, aveStartY,
						getXFromTime(tempItem.curMin), getYFromPrice(tempItem.avePri), 
						avePaint);
				priStartX = getXFromTime(tempItem.curMin);
				priStartY = getYFromPrice(tempItem.curPri);
				aveStartX = getXFromTime(tempItem.curMin);
				aveStartY = getYFromPrice(tempItem.avePri);
			}
			// Each bar runs from the chart bottom, topCap + yLength, up to the height getYFromVol
			// gives for the item's totalCount.
			volPath.moveTo(getXFromTime(tempItem.curMin), _conf.topCap + yLength);
			volPath.lineTo(getXFromTime(tempItem.curMin), getYFromVol(tempItem.totalCount));
		}

		// 绘制vol 
		canvas.drawPath(volPath, volPaint);
	}

	//从价格得到对应绘制点Y轴高度 
	private float getYFromPrice(float _pri) {
		// minPri maps to pointZero.y and maxPri to topCap; with a 9.5 to 10.5 range and a 300 px
		// price area, 10.0 lands 150 px above pointZero.y.
		return pointZero.y - (_pri - minPri) * pixPerPri;
	}

	//从时间得到对应绘制点X轴偏移 
	private float getXFromTime(int _minutes) {
		// 将时间换算为index 
		int index = 0;
		float startX = pointZero.x;
		// Minutes 570 to 690 fill the left half from index 0 to 120, and 780 to 900 fill the right
		// half from xLength / 2; with itemCenterDis 2 and xLength 480, 600 maps to pointZero.x +
		// 60 and 810 to pointZero.x + 300.
		if (_minutes >= 570 && _minutes <= 690) {
			// 上午 
			index = _minutes - 570;
		} else if (_minutes >= 780 && _minutes <= 900) {
			// 下午 
			startX += xLength/2;
			index = _minutes - 780;
		} else if (_minutes >= 689 && _minutes < 780) {
			// Minutes past 690 and before 780 stay at index 119; any other minute keeps index 0
			// and lands on the left edge.
			index = 119;
		}
		return index * itemCenterDis + startX;
	}

	//从vol得到对应绘制点Y轴高度
	private float getYFromVol(float _vol) {
		// pointZero.y + yLength * _volHeightPerc is the chart bottom, so zero volume gives a bar
		// of no height and maxVol reaches pointZero.y.
		return (pointZero.y + yLength * _conf._volHeightPerc - pixPerVol * _vol);
	}

	private String getPercentByFloat(float _num) {
		// Takes a fraction, so 0.05 becomes 5.00%.
		return String.format("%.2f%%", _num * 100);
	}

	private String getStrByFloat(float _num) {
		// 数据格式化 
		NumberFormat form = NumberFormat.getNumberInstance();
		form.setMaximumFractionDigits(1);
		return form.format(_num);
	}

	private String getStrWithUnitByFloat(float _num) {
		String result;
		// Picks a unit by size: 350000000 gives 3.50亿, 2500000 gives 250万, 12345 gives 1.23万, 1500
		// gives 1500 and 12.5 gives 12.50.
		if (_num >= 100000000) {
			result = String.format("%.2f亿", _num / 100000000);
		} else if (_num >= 1000000) {
			result = String.format("%.0f万", _num / 10000);
		} else if (_num >= 10000) {
			result = String.format("%.2f万", _num /  10000);
		} else if (_num >= 1000) {
			result = String.format("%.0f", _num);
		} else {
			result = String.format("%.2f", _num);
		}
		return result;
	}

	private String getVolByFloat(float _num) {
		String result;
		if (_num >= 100000000) {
			result = String.format("%.2f亿", _num / 100000000);
		} else if (_num >= 1000000) {
			result = String.format("%.0f万", _num / 10000);
		} else if (_num >= 10000) {
			result = String.format("%.2f万", _num /  10000);
		} else {
			// Unlike getStrWithUnitByFloat, values below 10000 carry no decimals here.
			result = String.format("%.0f", _num);
		}
		return result;
	}

	

	// 响应来自父级的更新事件	
	public void updateItems(List<TimeChartItem> __items) {
		// Only swaps the list reference; itemCount and the scales are recomputed from the new list
		// on the next draw.
		_items = __items;
		invalidate();
	}
	
	// 响应来自父级的更新昨收盘事件
	public void updateLastPrice(float _lsp) {
		// Moves the reference price, which re-centres the price axis and changes the red and green
		// split on the next draw.
		originPri = _lsp;
		invalidate();
	}
}
