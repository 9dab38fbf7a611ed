/*
 * Draws a daily candlestick chart over a volume band, and while touched shows a cursor and details
 * for one selected day. Each onDraw first runs calcuAllArgs, which stores the frame size, price
 * and volume ranges and pixel scales in fields. drawScale and drawKLineAndVol then read those
 * fields through getXbyIndex, getYbyPrice and getYbyVol to place everything. onTouchEvent sets
 * showNotice and, through updateNotice, picks curItem from the finger's x before asking for a
 * redraw. updateItems swaps the data and clears the selection so the next draw picks the last
 * item.
 */
package com.jalvirex.ytzq.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * 自定义日K图
 */
public class KChartView extends View
{
    /**
     * Items in drawing order; item i is drawn in slot i, counting from the left.
     */
    List<KChartItem> _items;
    /**
     * The day whose cursor and details are shown; null until a draw or touch picks one from
     * _items.
     */
    private KChartItem curItem;
    String stkCode;
    String stkName;
    /**
     * Insets, colours, font sizes and the volume share of the height; every draw reads it, so it
     * must not be null.
     */
    KChartConf _conf;

    /**
     * 构造函数，使用默认配置
     * @param context
     * @param __items 日K图数据项
     * @param _stkCode 代码
     * @param _stkName 名称
     */
    public KChartView(Context context, List<KChartItem> __items, String _stkCode, String _stkName)
    {
        super(context);
        this._items = __items;
        this.stkCode = _stkCode;
        this.stkName = _stkName;

        // The first constructor falls back to a default KChartConf, while the second uses the one
        // passed in.
        _conf = new KChartConf();
    }

    /**
     * 构造函数，使用自定义配置
     * @param context
     * @param __items 日K图数据项
     * @param _stkCode 代码
     * @param _stkName 名称
     * @param __conf 日K图配置数据
     */
    public KChartView(Context context, List<KChartItem> __items, String _stkCode, String _stkName, KChartConf __conf)
    {
        super(context);
        this.stkCode = _stkCode;
        this.stkName = _stkName;
        this._items = __items;
        this._conf = __conf;
    }


    /**
     * Controls the overlay; it is true while a finger is down or moving and false after up or
     * cancel, and is auto-unboxed where it is read.
     */
    private Boolean showNotice = new Boolean(false);

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // itemCount is set only while drawing, so before the first draw it is zero, get(-1) throws
        // and the touch returns false, declining the gesture; otherwise the last item becomes the
        // default selection.
        if (curItem == null && _items.size() > 0)
        {
        	try {
	            KChartItem item = this._items.get(itemCount - 1);
	            if (item != null)
	            {
	                curItem = item;
	            }
        	}catch (Exception e) {
				return false;
			}
        }
        // Down and move show the overlay, up and cancel hide it, and outside or any other action
        // leaves it unchanged.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_CANCEL:
        			showNotice = false;
                break;
            case MotionEvent.ACTION_DOWN:
                showNotice = true;
                break;
            case MotionEvent.ACTION_MOVE:
                showNotice = true;
                break;
            case MotionEvent.ACTION_OUTSIDE:
                break;
            case MotionEvent.ACTION_UP:
                showNotice = false;
                break;
            default:
                break;
        }
        // Every action, including up, reselects by x and redraws, so the overlay change takes
        // effect on screen.
        updateNotice(event.getX());
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    private void updateNotice(float _x)
    {
        // An empty list ignores the touch and does not redraw.
        if (_items.size() > 0)
        {
            // Touches at or left of the origin, or past the right edge of the frame, keep the
            // selection; the redraw hides the overlay when the finger lifts there.
            if (_x <= pointZero.x || _x > pointZero.x + xLength)
            {
                invalidate();
                return;
            }
            // Slot k, where item k is drawn, selects item k. With pointZero.x 50 and itemCenterDis
            // 10, x = 75 gives slot 2, xIndex 3 and so item 2.
            int xIndex = (int) ((_x - pointZero.x) / itemCenterDis) + 1;
            // With fewer than 50 items the right side holds empty slots; touches there clamp to
            // the last item, so with 10 items, slot 30 gives xIndex 31, which becomes 10.
            if (xIndex > this.itemCount)
            {
                xIndex = this.itemCount;
            }
            // A failed lookup keeps the previous selection and skips the redraw.
            try {
            	  curItem = this._items.get(xIndex - 1);
			} catch (Exception e) {
				return;
			}
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        try {
        	  // Order matters, because both draw methods read the geometry and scales that
        	  // calcuAllArgs stores.
        	  calcuAllArgs(canvas);
              drawScale(canvas);

              // With no items the frame and labels still draw, using the fallback ranges, but no
              // candles.
              if (this.itemCount >= 1)
              {
                  drawKLineAndVol(canvas);
              }
		} catch (Exception e) {
		}
      
    }

    /**
     * Frame width and height inside the conf insets.
     */
    private float xLength;
    private float yLength;
    private int itemCount;
    /**
     * Left end of the solid divider between the price area above and the volume area below.
     */
    private PointF pointZero;
    private float maxPri;
    private float minPri;
    private float maxVol;
    private float minVol;
    /**
     * Horizontal step between candle centres; candles and bars are 80% of it wide.
     */
    private float itemCenterDis;
    private float itemWidth;
    /**
     * Pixels per price unit and per volume unit.
     */
    private float pixPerPri;
    private float pixPerVol;

    private void calcuAllArgs(Canvas canvas)
    {
        this.itemCount = this._items.size();
        if (curItem == null && this.itemCount > 0)
        {
            this.curItem = this._items.get(itemCount - 1);
        }
        this.xLength = this.getWidth() - _conf.leftCap - _conf.rightCap;
        this.yLength = this.getHeight() - _conf.topCap - _conf.botCap;
        // The price area takes the top (1 - _volHeightPerc) of the frame, so with topCap 40,
        // yLength 400 and a share of 0.25, pointZero.y is 40 + 300 = 340.
        this.pointZero = new PointF(_conf.leftCap, (_conf.topCap + this.yLength * 1.0f
                * (1.0f - _conf._volHeightPerc)));

        // Each extreme starts from the opposite end so that the items replace it.
        maxPri = Float.MIN_VALUE;
        minPri = Float.MAX_VALUE;
        maxVol = Float.MIN_VALUE;
        minVol = Float.MAX_VALUE;
        for (int i = 0; i < itemCount; i++)
        {
            KChartItem temp = _items.get(i);
            maxPri = temp.highPri > maxPri ? temp.highPri : maxPri;
            minPri = temp.lowPri < minPri ? temp.lowPri : minPri;
            maxVol = temp.vol > maxVol ? temp.vol : maxVol;
            minVol = temp.vol < minVol ? temp.vol : minVol;
        }
        // With no items the start values survive the loop, and the ranges fall back to 0 to 100.
        maxPri = maxPri == Float.MIN_VALUE ? 100 : maxPri;
        minPri = minPri == Float.MAX_VALUE ? 0 : minPri;
        maxVol = maxVol == Float.MIN_VALUE ? 100 : maxVol;
        minVol = minVol == Float.MAX_VALUE ? 0 : minVol;
        // A constant volume would leave a zero range to divide by, so the floor drops to 0 and
        // every bar then reaches the divider.
        if (maxVol == minVol)
            minVol = 0;
        // The same holds for a flat price series, such as a single one-price day.
        if (maxPri == minPri)
            minPri = 0;

        int totalcount = itemCount;
        // At least 50 slots are laid out so a short series keeps a fixed candle width; with
        // xLength 500 and 20 items the step is 10 and candles are 8 wide.
        if (itemCount <= 50)
            totalcount = 50;
        itemCenterDis = xLength * 1.0f / (totalcount);
        itemWidth = itemCenterDis * 0.8f;

        // With yLength 400, a share of 0.25 and prices from 10 to 20, pixPerPri is 300 / 10 = 30.
        pixPerPri = this.yLength * (1 - _conf._volHeightPerc) / (maxPri - minPri);
        pixPerVol = this.yLength * _conf._volHeightPerc / (maxVol - minVol);
    }

    private void drawScale(Canvas canvas)
    {
        // Clears to the background colour on every frame.
        canvas.drawColor(_conf._bgColor);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(_conf._baseLineColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(_conf._baseLineWidth);
        // Outer frame rectangle plus the solid divider at pointZero.y, drawn together with one
        // stroke.
        Path linePath = new Path();
        linePath.moveTo(_conf.leftCap, _conf.topCap);
        linePath.lineTo(_conf.leftCap, _conf.topCap + this.yLength);
        linePath.lineTo(_conf.leftCap + this.xLength, _conf.topCap + this.yLength);
        linePath.lineTo(_conf.leftCap + this.xLength, _conf.topCap);
        linePath.lineTo(_conf.leftCap, _conf.topCap);
        linePath.close();
        linePath.moveTo(pointZero.x, pointZero.y);
        linePath.lineTo(pointZero.x + xLength, pointZero.y);
        linePath.close();
        canvas.drawPath(linePath, paint);
        linePath.reset();

        paint.setColor(_conf._sepLineColor);
        paint.setStrokeWidth(_conf._sepLineWidth);
        // Dashed guides at a quarter, half and three quarters of the price area and midway down
        // the volume area.
        PathEffect effects = new DashPathEffect(new float[]
        { 5, 5, 5, 5 }, 1);
        paint.setPathEffect(effects);
        linePath.moveTo(_conf.leftCap, _conf.topCap + this.yLength * (1.0f - _conf._volHeightPerc) * 1.0f
                / 4.0f);
        linePath.lineTo(_conf.leftCap + this.xLength, _conf.topCap + this.yLength * (1.0f - _conf._volHeightPerc)
                * 1.0f / 4.0f);
        linePath.close();
        linePath.moveTo(_conf.leftCap, _conf.topCap + this.yLength * (1.0f - _conf._volHeightPerc) * 2.0f
                / 4.0f);
        linePath.lineTo(_conf.leftCap + this.xLength, _conf.topCap + this.yLength * (1.0f - _conf._volHeightPerc)
                * 2.0f / 4.0f);
        linePath.close();
        linePath.moveTo(_conf.leftCap, _conf.topCap + this.yLength * (1.0f - _conf._volHeightPerc) * 3.0f
                / 4.0f);
        linePath.lineTo(_conf.leftCap + this.xLength, _conf.topCap + this.yLength * (1.0f - _conf._volHeightPerc)
                * 3.0f / 4.0f);
        linePath.close();
        linePath.moveTo(_conf.leftCap, (_conf.topCap + this.yLength - this.yLength * _conf._volHeightPerc / 2.0f));
        linePath.lineTo(_conf.leftCap + this.xLength, (_conf.topCap + this.yLength - this.yLength
                * _conf._volHeightPerc / 2.0f));
        linePath.close();
        canvas.drawPath(linePath, paint);
        paint.reset();

       // Fixed pixel offsets left of the frame, where labels and values start.
       float  leftValueCap = 60,leftTitleCap = 60;
       
        paint.setAntiAlias(true);
        paint.setColor(_conf._volColor);
        paint.setStrokeWidth(_conf._baseLineWidth);
        paint.setTextSize(_conf._titleFontSize);
        // Volume labels for the maximum, middle and minimum, dropped half a font size so each sits
        // about on its level.
        canvas.drawText(getVolByFloat(maxVol), _conf.leftCap - leftValueCap , getYbyVol(maxVol)
                + _conf._titleFontSize / 2.0f, paint);
        canvas.drawText(getVolByFloat((maxVol + minVol) / 2.0f), _conf.leftCap - leftValueCap, getYbyVol((maxVol + minVol) / 2.0f)
                + _conf._titleFontSize / 2.0f, paint);
        canvas.drawText(getVolByFloat(minVol), _conf.leftCap - leftValueCap, getYbyVol(minVol)
                + _conf._titleFontSize / 2.0f, paint);

        // 左上角的标题
        Rect rect = new Rect();
        paint.setColor(_conf._titleColor);
        paint.setTextSize(_conf._stkNameSize);
        // The name goes above the frame, and its measured width places the code after it with a
        // 10-pixel gap.
        canvas.drawText(this.stkName, pointZero.x + 5.0f, _conf.topCap - _conf._stkNameSize
                / 2.0f, paint);
        paint.getTextBounds(stkName, 0, stkName.length(), rect);
        paint.setTextSize(_conf._stkCodeSize);
        canvas.drawText(stkCode + " (日线)",
                pointZero.x + 15.0f + rect.width(), _conf.topCap - _conf._stkCodeSize / 2.0f, paint);

        // With a selection: a vertical cursor through its candle, moving averages along the top,
        // its volume under the divider and a detail column in the left margin; otherwise the
        // margin shows five price grid labels.
        if (showNotice && (curItem != null))
        {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(_conf._titleColor);
            paint.setTextSize(_conf._titleFontSize);
            paint.setStrokeWidth(_conf._sepLineWidth);
            Path noticePath = new Path();
            // indexOf turns curItem back into its slot so the cursor runs through the candle
            // centre.
            noticePath.moveTo(getXbyIndex(this._items.indexOf(curItem)), _conf.topCap);
            noticePath.lineTo(getXbyIndex(this._items.indexOf(curItem)), _conf.topCap + this.yLength);
            canvas.drawPath(noticePath, paint);
            
            paint.setTextSize(15.0f);

            float curX = _conf.leftCap;
            paint.setColor(_conf._ma5Color);
            canvas.drawText("MA5:" + getStrByFloat(curItem.ma5), curX, _conf.topCap + 15.0f, paint);
            curX += 100.0f;
            paint.setColor(_conf._ma10Color);
            canvas.drawText("MA10:" + getStrByFloat(curItem.ma10), curX, _conf.topCap + 15.0f, paint);
            curX += 100.0f;
            paint.setColor(_conf._ma20Color);
            canvas.drawText("MA20:" + getStrByFloat(curItem.ma20), curX, _conf.topCap + 15.0f, paint);

            paint.setColor(_conf._titleColor);
            paint.setTextSize(_conf._titleFontSize);
            canvas.drawText("VOLUME: " + getVolByFloat(curItem.vol), pointZero.x + 3.0f, pointZero.y
                    + _conf._titleFontSize, paint);

            // Rows step by font size plus 10, with titles on even rows 0 to 10 and values on odd
            // rows 1 to 11.
            canvas.drawText("日期", _conf.leftCap - leftTitleCap , _conf.topCap + (_conf._titleFontSize + 10.0f) * 0.0f, paint);
            canvas.drawText(curItem.date, _conf.leftCap - 70.0f, _conf.topCap
                    + (_conf._titleFontSize + 10.0f) * 1.0f, paint);
            canvas.drawText("开盘", _conf.leftCap - leftTitleCap, _conf.topCap + (_conf._titleFontSize + 10.0f) * 2.0f,
                    paint);

            canvas.drawText("收盘", _conf.leftCap - leftTitleCap, _conf.topCap + (_conf._titleFontSize + 10.0f) * 4.0f,
                    paint);

            canvas.drawText("最高", _conf.leftCap - leftTitleCap, _conf.topCap + (_conf._titleFontSize + 10.0f) * 6.0f,
                    paint);

            canvas.drawText("最低", _conf.leftCap - leftTitleCap, _conf.topCap + (_conf._titleFontSize + 10.0f) * 8.0f,
                    paint);

            canvas.drawText("涨跌幅", _conf.leftCap - leftTitleCap, _conf.topCap + (_conf._titleFontSize + 10.0f) * 10.0f, paint);

            // Open, close and change are red when the close is at least the open, else green; high
            // and low are each coloured against the open.
            if (curItem.endPri >= curItem.startPri)
            {
                paint.setColor(Color.RED);
            } else
            {
                paint.setColor(Color.GREEN);
            }
            canvas.drawText(getStrByFloat(curItem.startPri), _conf.leftCap - leftValueCap,
                    _conf.topCap + (_conf._titleFontSize + 10.0f) * 3.0f, paint);
            canvas.drawText(getStrByFloat(curItem.endPri), _conf.leftCap - leftValueCap,
                    _conf.topCap + (_conf._titleFontSize + 10.0f) * 5.0f, paint);
            // Change is relative to the open, so an open of 10 and a close of 10.5 give 0.05,
            // shown as 5.00%.
            canvas.drawText(getPercentByFloat((curItem.endPri - curItem.startPri) / curItem.startPri),
                    _conf.leftCap - leftValueCap,
                     _conf.topCap + (_conf._titleFontSize + 10.0f) * 11.0f, paint);

            if (curItem.highPri >= curItem.startPri)
            {
                paint.setColor(Color.RED);
            } else
            {
                paint.setColor(Color.GREEN);
            }
            canvas.drawText(getStrByFloat(curItem.highPri), _conf.leftCap - leftValueCap, _conf.topCap
                    + (_conf._titleFontSize + 10.0f) * 7.0f, paint);

            if (curItem.lowPri >= curItem.startPri)
            {
                paint.setColor(Color.RED);
            } else
            {
                paint.setColor(Color.GREEN);
            }
            canvas.drawText(getStrByFloat(curItem.lowPri), _conf.leftCap - leftValueCap,
                    _conf.topCap + (_conf._titleFontSize + 10.0f) * 9.0f, paint);
        } else
        {
            paint.setColor(_conf._titleColor);
            // The top four labels sit 7 pixels below their level and the lowest 7 above it,
            // keeping it off the divider.
            canvas.drawText(getStrByFloat(maxPri), _conf.leftCap - leftValueCap, getYbyPrice(maxPri) + 7.0f, paint);
            canvas.drawText(getStrByFloat(minPri + (maxPri - minPri) * 3.0f / 4.0f),
                    _conf.leftCap - leftValueCap,
                    getYbyPrice(minPri + (maxPri - minPri) * 3.0f / 4.0f) + 7.0f, paint);
            canvas.drawText(getStrByFloat(minPri + (maxPri - minPri) * 2.0f / 4.0f),
                    _conf.leftCap - leftValueCap, getYbyPrice(minPri + (maxPri - minPri) * 2.0f / 4.0f) + 7.0f,
                    paint);
            canvas.drawText(getStrByFloat(minPri + (maxPri - minPri) * 1.0f / 4.0f),
                    _conf.leftCap - leftValueCap, getYbyPrice(minPri + (maxPri - minPri) * 1.0f / 4.0f) + 7.0f,
                    paint);
            canvas.drawText(getStrByFloat(minPri), _conf.leftCap - leftValueCap,
                    getYbyPrice(minPri) - 7.0f, paint);
        }
    }

    private void drawKLineAndVol(Canvas canvas)
    {
        Paint paint = new Paint();
        Path tempPath = new Path();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(_conf._commonLineWidth);

        float start_m5_x = 0.0f;
        float start_m5_y = 0.0f;
        float start_m10_x = 0.0f;
        float start_m10_y = 0.0f;
        float start_m20_x = 0.0f;
        float start_m20_y = 0.0f;

        for (int i = 0; i < itemCount; i++)
        {
            KChartItem item = this._items.get(i);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // Falling days fill cyan, others red; the top and bottom are swapped so the
            // rectangle's top is the higher price, since a smaller y is higher.
            if (item.endPri < item.startPri)
            {
                paint.setColor(Color.argb(255, 47, 241, 243));
                float cLeft = getXbyIndex(i) - itemWidth / 2;
                float cTop = getYbyPrice(item.startPri);
                float cRight = cLeft + itemWidth;
                float cBot = getYbyPrice(item.endPri);
                canvas.drawRect(cLeft, cTop, cRight, cBot, paint);
            } else
            {
                paint.setColor(Color.RED);
                float cLeft = getXbyIndex(i) - itemWidth / 2;
                float cTop = getYbyPrice(item.endPri);
                float cRight = cLeft + itemWidth;
                float cBot = getYbyPrice(item.startPri);
                canvas.drawRect(cLeft, cTop, cRight, cBot, paint);
            }
            // The wick runs from high to low through the candle centre in the candle's colour.
            tempPath.moveTo(getXbyIndex(i), getYbyPrice(item.highPri));
            tempPath.lineTo(getXbyIndex(i), getYbyPrice(item.lowPri));
            tempPath.close();
            canvas.drawPath(tempPath, paint);
            tempPath.reset();

            // 画量
            float vLeft = getXbyIndex(i) - this.itemWidth / 2;
            float vTop = getYbyVol(item.vol);
            float vRight = vLeft + itemWidth;
            float vBot = _conf.topCap + this.yLength;
            canvas.drawRect(vLeft, vTop, vRight, vBot, paint);

            paint.setStrokeWidth(_conf._commonLineWidth);
            // Each moving average is a polyline: item 0 only stores its points, and later items
            // join a segment from the stored point and then store their own.
            if (i == 0)
            {
                start_m5_x = getXbyIndex(i);
                start_m5_y = getYbyPrice(item.ma5);
                start_m10_x = getXbyIndex(i);
                start_m10_y = getYbyPrice(item.ma10);
                start_m20_x = getXbyIndex(i);
                start_m20_y = getYbyPrice(item.ma20);

            } else
            {
                paint.setColor(_conf._ma5Color);
                canvas.drawLine(start_m5_x, start_m5_y, getXbyIndex(i), getYbyPrice(item.ma5), paint);
                paint.setColor(_conf._ma10Color);
                canvas.drawLine(start_m10_x, start_m10_y, getXbyIndex(i), getYbyPrice(item.ma10),
                        paint);
                paint.setColor(_conf._ma20Color);
                canvas.drawLine(start_m20_x, start_m20_y, getXbyIndex(i), getYbyPrice(item.ma20),
                        paint);

                start_m5_x = getXbyIndex(i);
                start_m5_y = getYbyPrice(item.ma5);
                start_m10_x = getXbyIndex(i);
                start_m10_y = getYbyPrice(item.ma10);
                start_m20_x = getXbyIndex(i);
                start_m20_y = getYbyPrice(item.ma20);
            }
        }
    }

    /**
     * Centre of slot _ind, half a step right of the slot's start; with pointZero.x 50 and a step
     * of 10, index 2 is at 75.
     */
    private float getXbyIndex(int _ind)
    {
        return this.pointZero.x + this.itemCenterDis / 2 + this.itemCenterDis * _ind;
    }

    /**
     * A larger price gives a smaller y; minPri lands on the divider and maxPri on the frame top.
     */
    private float getYbyPrice(float _pri)
    {
        return this.pointZero.y - this.pixPerPri * (_pri - this.minPri);
    }

    private float getYbyVol(float _vol)
    {
        // minVol lands on the frame bottom and maxVol on the divider.
        return this.pointZero.y + yLength * _conf._volHeightPerc - (_vol - minVol) * this.pixPerVol;
    }

    /**
     * Takes a ratio, so 0.0523 becomes 5.23%.
     */
    private String getPercentByFloat(float _num)
    {

        return String.format("%.2f%%", _num * 100);
    }

    /**
     * Large values are scaled: 2.5e8 gives 2.50亿, 3,456,789 gives 346万, 12,345 gives 1.23万 and
     * 1234.5 gives 1235, while values under 1000 keep two decimals.
     */
    private String getStrByFloat(float _num)
    {
        String result;
        if (_num >= 1e8)
        {
            result = String.format("%.2f亿", _num / 1e8f);
        } else if (_num >= 1e6)
        {
            result = String.format("%.0f万", _num / 10000f);
        } else if (_num >= 1e4)
        {
            result = String.format("%.2f万", _num / 10000f);
        } else if (_num >= 1e3)
        {
            result = String.format("%.0f", _num);
        } else
        {
            result = String.format("%.2f", _num);
        }
        return result;
    }

    /**
     * Uses the same steps as getStrByFloat, except that anything under 10,000 is a whole number,
     * so 850.4 gives 850.
     */
    private String getVolByFloat(float _num)
    {
        String result;
        if (_num >= 1e8)
        {
            result = String.format("%.2f亿", _num / 1e8f);
        } else if (_num >= 1e6)
        {
            result = String.format("%.0f万", _num / 10000f);
        } else if (_num >= 1e4)
        {
            result = String.format("%.2f万", _num / 10000f);
        } else
        {
            result = String.format("%.0f", _num);
        }
        return result;
    }
    
    /**
     * Geometry is rebuilt on the next draw, and the selection goes back to the last item.
     */
    public void updateItems(List<KChartItem> __items)
    {
        this._items = __items;
        this.curItem = null;
        invalidate();
    }
}
