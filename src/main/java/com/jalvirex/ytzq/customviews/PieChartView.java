/*
 * Draws a pie chart: a title at the top left, an outer ring, then one filled wedge per added
 * PieChartData, each with its text lines placed outside the ring near the wedge's middle angle.
 * Items are added with addChartItem, which also fixes each item's colour from the palette chosen
 * by flagColors. Every onDraw runs beforeDraw, which recomputes centre, radius and rectangles from
 * the measured size and resets the running angle, and then startDraw. drawEach then lays the
 * wedges end to end by advancing the shared arc field. Call update() after changing items to
 * trigger a redraw.
 */
package com.jalvirex.ytzq.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalvirex.ytzq.beans.PieChartData;
import com.jalvirex.ytzq.helpers.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 饼状图View
 */
public class PieChartView extends View{
    /**
     * Palette used when flagColors is 1; item colours are taken from it in order, and its first
     * entry also colours the outer ring.
     */
    private static final int[] DEFAULT_COLORS = new int[]{ Color.parseColor("#C96C4A"),
                                                           Color.parseColor("#C5834C"),
                                                           Color.parseColor("#D0A458"),
                                                           Color.parseColor("#AF934E"),
                                                           Color.parseColor("#8D744A"),
                                                           Color.parseColor("#917F65"),
                                                           Color.parseColor("#517383"),
                                                           Color.parseColor("#AAC8C1"),
                                                           Color.parseColor("#71545D"),
                                                           Color.parseColor("#595A5C")};
    /**
     * Palette used when flagColors is 2, the default; same ordering rules as DEFAULT_COLORS.
     */
    private static final int[] DEFAULT_COLORS_2 = new int[]{ Color.parseColor("#712D7D"),
                                                             Color.parseColor("#8967AC"),
                                                             Color.parseColor("#C498C5"),
                                                             Color.parseColor("#99A0D1"),
                                                             Color.parseColor("#27688F"),
                                                             Color.parseColor("#0F90C0"),
                                                             Color.parseColor("#68B4F2"),
                                                             Color.parseColor("#8ED8F8"),
                                                             Color.parseColor("#557D7B"),
                                                             Color.parseColor("#57BD84")};
    private Paint         textPaint;
    private String        title;
    private Paint linePaint;
    private Paint         piePaint;
    private Paint         circlePaint;
    /**
     * Running start angle in degrees for the next wedge; beforeDraw resets it to config.startArc
     * on each draw and drawEach advances it, so wedges follow list order.
     */
    private float         arc;
    private RectF         pieOutsideRect;
    private RectF         circleOutsideRect;
    private PieChartConfig config;
    private List<PieChartData> items;
    /**
     * Kept parallel to items: the colour at index i belongs to item i and is fixed when the item
     * is added.
     */
    private List<Integer> itemsColors;
    /**
     * Only 1 or 2 can be stored, because setFlagColors ignores other values; it is read when
     * colours are assigned and again on every draw for the ring colour.
     */
    private int flagColors = 2;
    private int colorIndex = 0;

    /**
     *
     * @param flagColors 基准颜色，分为原值和新值
     * flagColors    =  1       使用原值
     * flagColors    =  2       使用新值
     * 两个情况不覆盖的使用随机颜色
     */
    public void setFlagColors(int flagColors) {
        if (flagColors == 1 || flagColors == 2) {
            this.flagColors = flagColors;
        }
    }

    /**
     * Layout and style values read on every draw. centerPoint and pieRadius are overwritten by
     * beforeDraw from the view size, so values set in them do not last.
     */
    public static final class PieChartConfig{
        public PointF centerPoint       = new PointF(0,0);
        /**饼状图主线宽度*/
        public float  lineWidth         = 1;
        /**饼状图线外圆宽度*/
        public float  circleLineWidth   = 10;
        /**饼状图与外圆的间隔*/
        public float  circlePieGap      = 17;
        /**饼状图半径*/
        public float  pieRadius         = 30;
        /**标题字体大小*/
        public float  titleFontSize     = 26;
        /**饼圆上的字体的大小*/
        public float  plainFontSize     = 16;
        /**标题的字体颜色*/
        public int    titleFontColor    = Color.DKGRAY;
        /**饼圆上的字体的颜色*/
        public int    plainFontColor    = Color.DKGRAY;

        public int    lineColor         = Color.DKGRAY;
        /**饼圆外圆的颜色*/
        public int    circleColor       = Color.parseColor("#C8704C");
        /**空仓的颜色*/
        public int    emptyColor        = Color.WHITE;
        
        /**背景色*/
        public int    bgColor           = Color.LTGRAY;

        /**开始的角度*/
        public float startArc = 0f;

        /**上间隔*/
        public float topGap=10;
        /**左间隔*/
        public float leftGap=7;
        /**字体离圆的间隔*/
        public float textCircleGap=4;
        /**线离圆的偏差*/
        public float linePieOffset=20;
        /**字体之间的间距*/
        public float textLineSpacing=4;
    }


    public PieChartView(Context context) {
        super(context);
        initialize();
    }

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public PieChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    /**
     * lineWidth, lineColor and circleLineWidth are copied into the paints only here, so later
     * changes to those config fields, or a config passed to setConfig, don't reach the paints.
     */
    private void initialize(){
        title = "";
        items = new ArrayList<PieChartData>();
        itemsColors = new ArrayList<Integer>();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        piePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        config = new PieChartConfig();
        linePaint.setStrokeWidth(config.lineWidth);
        linePaint.setColor(config.lineColor);
        linePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(config.circleLineWidth);
        circlePaint.setColor(config.circleColor);
        circlePaint.setStyle(Paint.Style.STROKE);
        piePaint.setStyle(Paint.Style.FILL);
        pieOutsideRect = new RectF();
        circleOutsideRect = new RectF();
    }

    /**
     * Null items are ignored. Each accepted item takes its colour now, from the palette flagColors
     * selects at this moment; the return value is the item count.
     */
    public int addChartItem(PieChartData chartItem){
        if(chartItem != null){
            items.add(chartItem);
            itemsColors.add(getNextColor());
        }
        return items.size();
    }

    /**
     * Resetting colorIndex makes the next added item start again at the palette's first colour.
     */
    public void clearItems(){
        items.clear();
        itemsColors.clear();
        colorIndex = 0;
    }

    public PieChartView.PieChartConfig getConfig() {
        return config;
    }

    public void setConfig(PieChartView.PieChartConfig config) {
        this.config = config;
    }

    public void update(){
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background is filled first, so the title, ring and wedges are painted over it.
        canvas.drawColor(config.bgColor);
        beforeDraw();
        startDraw(canvas);
    }

    /**
     * Geometry comes from the measured size on every pass. Example: a 400x310 view with topGap 10
     * gives centre (200, 150) and pieRadius min(200, 150)/2 = 75, so the pie spans x 125..275.
     */
    private void beforeDraw(){
        config.centerPoint.x = getMeasuredWidth()/2f;
        config.centerPoint.y = (getMeasuredHeight() - config.topGap)/2f;
        config.pieRadius = Math.min(config.centerPoint.x, config.centerPoint.y);
        config.pieRadius /= 2;
        arc = config.startArc;
        pieOutsideRect.left = config.centerPoint.x - config.pieRadius;
        pieOutsideRect.top = config.centerPoint.y - config.pieRadius;
        pieOutsideRect.right = config.centerPoint.x + config.pieRadius;
        pieOutsideRect.bottom = config.centerPoint.y + config.pieRadius;
        // circleOutsideRect reaches past the pie by the gap plus the ring's stroke width; with the
        // defaults 17 and 10 and radius 75 it extends 102 from the centre.
        circleOutsideRect.left = config.centerPoint.x - config.pieRadius - config.circlePieGap - config.circleLineWidth;
        circleOutsideRect.top = config.centerPoint.y - config.pieRadius - config.circlePieGap - config.circleLineWidth;
        circleOutsideRect.right = config.centerPoint.x + config.pieRadius + config.circlePieGap + config.circleLineWidth;
        circleOutsideRect.bottom = config.centerPoint.y + config.pieRadius + config.circlePieGap + config.circleLineWidth;
    }

    private void startDraw(Canvas canvas){
        textPaint.setTextSize(config.titleFontSize);
        textPaint.setColor(config.titleFontColor);
        textPaint.setFakeBoldText(false);
        title = StringHelper.ensure(title);
        Rect rect = new Rect();
        textPaint.getTextBounds(title, 0, title.length(), rect);
        // drawText takes a baseline, so adding the measured text height puts the top of the title
        // near topGap.
        canvas.drawText(title, config.leftGap, config.topGap + rect.height(), textPaint);
        canvas.save();
        // 画外层的圆
        if (flagColors == 1) {
            // flagColors is always 1 or 2, so the ring takes the active palette's first colour,
            // and the config.circleColor set in initialize is replaced on every draw.
            circlePaint.setColor(DEFAULT_COLORS[0]);
        } else if (flagColors == 2) {
            circlePaint.setColor(DEFAULT_COLORS_2[0]);
        }
        // The ring is stroked at radius pieRadius + circlePieGap, leaving a gap around the wedges;
        // drawPieText anchors labels on this same radius.
        canvas.drawCircle(config.centerPoint.x, config.centerPoint.y, config.pieRadius + config.circlePieGap, circlePaint);
        canvas.save();

        // The index pairs each item with its stored colour, in the same order the wedges are laid
        // around the circle.
        int i = 0;
        for(PieChartData item : items){
            drawEach(canvas, item, itemsColors.get(i));
            ++i;
        }
    }

    private void drawEach(Canvas canvas, PieChartData chartData, int color){
        // Fraction to degrees: percent 0.25 sweeps 90. The percents are not rescaled here, so the
        // wedges only close the circle when they sum to 1.
        float thisArc = chartData.percent*360;

        if(chartData.texts != null){
            for(String text : chartData.texts){
                // Any text line containing 空仓 switches both the wedge and its label to
                // config.emptyColor; the first match ends the search.
                if(StringHelper.ensure(text).indexOf("空仓") > -1){
                    color = config.emptyColor;
                    break;
                }
            }
        }

        piePaint.setColor(color);
        canvas.drawArc(pieOutsideRect, arc, thisArc, true, piePaint);
        canvas.save();
        // The label uses the wedge's start angle before arc is advanced past it.
        drawPieText(canvas, chartData, arc, thisArc, color);
        arc += thisArc;
    }

    /**
     * Places the text lines as one block outside the wedge near its middle angle; angles are
     * degrees clockwise from the positive x axis as in drawArc, with y growing downward.
     */
    private void drawPieText(Canvas canvas, PieChartData chartData, float startArc, float sweepArc, int color){
        if(chartData.texts == null || chartData.texts.length < 1)
            return;

        textPaint.setTextSize(config.plainFontSize);
        textPaint.setColor(color);
        textPaint.setFakeBoldText(true);

        // First pass measures the block: height is the sum of each line's height plus
        // textLineSpacing, width is the widest line.
        float totalTextHeight = 0;
        float maxTextWidth = 0;
        Rect textRect = new Rect();

        for(String text : chartData.texts){
            text = StringHelper.ensure(text);
            textPaint.getTextBounds(text, 0, text.length(), textRect);
            totalTextHeight += textRect.height() + config.textLineSpacing;
            if(maxTextWidth < textRect.width()){
                maxTextWidth = textRect.width();
            }
        }

        double _startArc = Math.PI*2*startArc/360;
        double _sweepArc = Math.PI*2*sweepArc/360;

        // Anchor on the ring's radius at the wedge's middle angle. Example: start 0, sweep 90
        // gives 45 degrees, so with radius 75 and gap 17 the anchor is about 65 px right of and 65
        // px below the centre.
        float topX = config.centerPoint.x + (float)Math.cos(_sweepArc/2 + _startArc)*(config.pieRadius + config.circlePieGap);
        float topY = config.centerPoint.y + (float)Math.sin(_sweepArc/2 + _startArc)*(config.pieRadius + config.circlePieGap);

        float moveX = 10;
        float moveY = 10;

        // Shifts the block by quadrant so it sits outside the ring: on the right half it starts
        // right of the anchor, on the left half it ends at it, below it hangs down, above it sits
        // over it. Exactly 90 or 270 centres it horizontally and 180 centres it vertically; a
        // middle angle of 0, or 360 and above, matches no branch and leaves the anchor unshifted.
        float middleArc = startArc + sweepArc/2;
        if(middleArc > 0 && middleArc < 90){
            topX += moveX;
            topY += moveY;
        }
        else if(middleArc == 90){
            topX -= maxTextWidth/2;
            topY += moveY;
        }
        else if(middleArc > 90 && middleArc < 180){
            topX = topX - moveX - maxTextWidth;
            topY += moveY;
        }
        else if(middleArc == 180){
            topX = topX - moveX - maxTextWidth;
            topY -= totalTextHeight/2;
        }
        else if(middleArc > 180 && middleArc < 270){
            topX = topX - moveX - maxTextWidth;
            topY = topY - moveY - totalTextHeight;
        }
        else if(middleArc == 270){
            topX -= maxTextWidth/2;
            topY = topY - moveY - totalTextHeight;
        }
        else if(middleArc > 270 && middleArc < 360){
            topX += moveX;
            topY = topY - moveY - totalTextHeight;
        }

        // Each baseline moves down by that line's height plus spacing before drawing, so the first
        // line's top starts at the shifted anchor.
        for(String text : chartData.texts){
            text = StringHelper.ensure(text);
            textPaint.getTextBounds(text, 0, text.length(), textRect);
            topY += textRect.height() + config.textLineSpacing;
            canvas.drawText(text, topX, topY, textPaint);
        }
        canvas.save();
    }

    /**
     * 判断该角的顶点是否在左边
     * @param arc 角度
     * @return 是否在左边
     */
    private boolean alignLeft(float arc){
        return arc >= 90 && arc < 270;
    }

    /**
     * 判断该角的顶点是否在顶边
     * @param arc 角度
     * @return 是否在顶边
     */
    private boolean alignTop(float arc){
        return arc > 180;
    }

    /**
     * The four forward checks split the circle into 90-degree sectors centred on 180, 270, 0 and
     * 90 degrees; for an angle in [0, 360) exactly one of them is true.
     */
    private boolean forwardLeft(float arc){
        return arc >= 135 && arc < 225;
    }

    private boolean forwardTop(float arc){
        return arc >= 225 && arc < 315;
    }

    protected boolean forwardRight(float arc){
        return arc >= 315 || arc < 45;
    }

    private boolean forwardBottom(float arc){
        return arc >= 45 && arc < 135;
    }

    private double toRadians(float angle) {
        return Math.toRadians(angle);
    }

    private int getNextColor(){
        int result = 0;
        // colorIndex grows until clearItems and is shared by both palettes. After the 10th colour
        // has been handed out, every new item gets a random colour with each channel in 0..199.
        if (flagColors == 1   &&   colorIndex < DEFAULT_COLORS.length ) {
            result = DEFAULT_COLORS[ colorIndex ++ ];
        } else if (flagColors == 2  &&  colorIndex < DEFAULT_COLORS_2.length) {
            result = DEFAULT_COLORS_2[ colorIndex ++ ];
        } else {
            Random random = new Random();
            result = Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200));
        }
        return result;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The new title shows on the next redraw; startDraw passes it through StringHelper.ensure
     * before measuring.
     */
    public void setTitle(String title) {
        this.title = title;
    }
}
