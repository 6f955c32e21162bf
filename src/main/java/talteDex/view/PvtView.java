/*
 * Draws a scatter plot of position offsets read from the shared PointList singleton inside a ring
 * chart whose scale adapts to how far the points spread. Each onDraw call first runs PreDraw,
 * which copies the offsets into the view's arrays and picks the smallest range step larger than
 * the farthest distance. It then draws the frame labelled with that step and plots the stored
 * points, with the current point in the main color. Callers trigger a redraw through updateView.
 * The radius and position of the chart change when the shorter display side reaches 1300 pixels.
 */
package talteDex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.beidouin.iBeidou.R;

import talteDex.models.PointList;
import talteDex.utils.Utils;

import skin.support.content.res.SkinCompatResources;

public class PvtView extends View {

    private Paint paintTextColor, paintLine, paintLineDash, paintPoint1, paintPoint2,  paintBkground;
    private int colorMain, colorText, colorBkground;
    /**
     * Static, so all PvtView instances share these, and onDraw overwrites them with the display
     * size on each draw.
     */
    public static int mWidth, mHeight;

    // selectable view ranges in meters
    private int[] range = {2, 10, 30, 100, 500, 2000, 10000, 50000, 200000, 1000000};
    // current view range, begin from 0, max is range.length - 1
    private int curRange = 0;
    
    /**
     * Offsets copied from PointList, one x,y pair per row, with a fixed capacity of 1000 rows;
     * only the first diffNum rows are plotted, so leftover rows past that count are ignored.
     */
    private double[][] diffXY = new double[1000][2];
    /**
     * Euclidean length of each offset, in the same units as range; it is used only to find the
     * largest one.
     */
    private double[] distance = new double[1000];
    /**
     * Offset of the point at PointList's current position, drawn highlighted over the others.
     */
    private double[] newDiffXY = new double[2];
    // the current valid point number
    private int diffNum = 0;

    public PvtView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        colorMain = SkinCompatResources.getColor(context, R.color.app_main);
        colorText = SkinCompatResources.getColor(context, R.color.activity_textcolor);
        colorBkground = SkinCompatResources.getColor(context, R.color.activity_background);

        paintTextColor = new Paint();
        paintTextColor.setColor(colorText);
        paintTextColor.setStyle(Paint.Style.FILL_AND_STROKE);
        paintTextColor.setAntiAlias(true);
        paintTextColor.setTextSize(20);

        paintLine = new Paint();
        paintLine.setColor(colorText);
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setAntiAlias(true);

        paintLineDash = new Paint();
        paintLineDash.setColor(colorText);
        paintLineDash.setStyle(Paint.Style.STROKE);
        paintLineDash.setAntiAlias(true);
        // Dashes of 10 pixels with 20-pixel gaps, used for the half-range circle and the cross
        // axes.
        paintLineDash.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));

        paintPoint1 = new Paint();
        paintPoint1.setColor(colorText);
        paintPoint1.setStyle(Paint.Style.FILL_AND_STROKE);
        paintPoint1.setAntiAlias(true);
        // A stroke width of 10 makes drawPoint render a visible dot rather than a single pixel.
        paintPoint1.setStrokeWidth(10);

        paintPoint2 = new Paint();
        // The main color sets the current point apart from the other points, which use
        // paintPoint1.
        paintPoint2.setColor(colorMain);
        paintPoint2.setStyle(Paint.Style.FILL_AND_STROKE);
        paintPoint2.setAntiAlias(true);
        paintPoint2.setStrokeWidth(10);

        paintBkground = new Paint();
        paintBkground.setColor(colorBkground);
        paintBkground.setStyle(Paint.Style.FILL_AND_STROKE);
        paintBkground.setAntiAlias(true);
    }

    public void updateView(){
        // invalidate only schedules a redraw; onDraw then re-reads PointList through PreDraw, so
        // data changes appear only after this is called.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // scroll to center
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // These are the full display sizes in pixels, not this view's own size.
        mWidth = wm.getDefaultDisplay().getWidth();
        mHeight = wm.getDefaultDisplay().getHeight();
        // the shorter screen side picks the layout
        int curHeight = (mWidth < mHeight ? mWidth : mHeight);
        // Below 1300 pixels the chart spans the view width; otherwise it is shifted 300 pixels
        // right and its radius is reduced by 300 through DrawPvtFrame1 and DrawPvtPoint1.
        if (curHeight < 1300){
            canvas.translate(0, (Utils.getScreenHeightPx(getContext())-getWidth())/2 - Utils.dip2px(getContext(),120));//内容大小小于画布大小且居中
            // PreDraw must run before the frame, because the frame's range label reads curRange,
            // which PreDraw sets.
            PreDraw();
            DrawPvtFrame(canvas);
            DrawPvtPoint(canvas);
        }else{
            canvas.translate(300, (Utils.getScreenHeightPx(getContext())-curHeight)/2 - Utils.dip2px(getContext(),20));//内容大小小于画布大小且居中
            PreDraw();
            DrawPvtFrame1(canvas);
            DrawPvtPoint1(canvas);
        }

        super.onDraw(canvas);
    }

    private void PreDraw(){
        // reset when there are no points
        if (PointList.getInstance().getPointNum() == 0){
            curRange = 0;
            diffNum = 0;
            return;
        }

        diffNum = PointList.getInstance().getListLength();
        int curIdx = PointList.getInstance().getCurrentPos();

        for (int i = 0; i < diffNum; i++){
            diffXY[i] = PointList.getInstance().getDiffXY(i);
            distance[i] = Math.sqrt(Math.pow(diffXY[i][0], 2) + Math.pow(diffXY[i][1], 2));
        }
        // The current point is fetched separately by its index so it can be drawn in the highlight
        // color.
        newDiffXY = PointList.getInstance().getDiffXY(curIdx);

        double maxDis = distance[0];
        for (int i = 1; i < diffNum; i++)
            maxDis = Math.max(maxDis, distance[i]);

        // Picks the first step strictly greater than maxDis: for maxDis 25 the loop passes 2 and
        // 10 and stops at 30 (index 2); a distance of exactly 10 also moves on to 30, since the
        // test is >=.
        curRange = 0;
        while (curRange < range.length && maxDis >= range[curRange])
        {
            curRange++;
        }
        // handle case when diff is larger than max range or simply bound
        if (curRange == range.length)
            curRange--;
    }

    private void DrawPvtFrame(Canvas canvas){
        // getWidth()/2 is integer division done before the float assignment, so an odd width drops
        // the half pixel.
        float circleRadius = getWidth()/2;

        // Fills a square 5 pixels taller than the canvas width with the theme background before
        // the rings are drawn on it.
        canvas.drawRect(new Rect(0, 0, canvas.getWidth(), canvas.getWidth() + 5), paintBkground);

        // draw big Circle
        canvas.drawCircle(circleRadius, circleRadius, circleRadius, paintLine);
        // draw small Circle
        canvas.drawCircle(circleRadius, circleRadius, circleRadius/2, paintLineDash);

        // draw cross line
        Path path = new Path();
        path.moveTo(0, circleRadius);
        path.lineTo(2 * circleRadius, circleRadius);
        canvas.drawPath(path, paintLineDash);
        Path path2 = new Path();
        path2.moveTo(circleRadius, 0);
        path2.lineTo(circleRadius, 2 * circleRadius);
        canvas.drawPath(path2, paintLineDash);

        // draw string
        String curRangeStr = String.valueOf(range[curRange])+"m";
        // "N" sits just right of the top of the vertical axis, putting north at the top of the
        // chart.
        canvas.drawText("N", circleRadius+2, 23, paintTextColor);
        // The range label sits at the left end, just above the horizontal axis, and gives the
        // radius of the outer circle.
        canvas.drawText(curRangeStr, 3, circleRadius-2, paintTextColor);
    }

    public void DrawPvtPoint(Canvas canvas){
        float circleRadius = (float)canvas.getWidth()/2;

        // nothing to draw without points
        if (PointList.getInstance().getPointNum() == 0)
            return;

        double curRangeVal = range[curRange];

        // draw point
        for (int i = 0; i < diffNum; i++)
        {
            // Each offset is scaled so the range maps to the radius: with radius 400, range 30 and
            // offset (15, -30), the point lands at (600, 0), x on the dashed half-range circle and
            // y on top of the outer circle, since canvas y grows downward.
            canvas.drawPoint((float)(circleRadius+diffXY[i][0]*circleRadius/curRangeVal), (float)(circleRadius+diffXY[i][1]*circleRadius/curRangeVal), paintPoint1);
        }
        // draw new current point
        if (PointList.getInstance().getIsValidNewPoint()) {
            canvas.drawPoint((float) (circleRadius + newDiffXY[0] * circleRadius / curRangeVal), (float) (circleRadius + newDiffXY[1] * circleRadius / curRangeVal), paintPoint2);
        }
    }

    private void DrawPvtFrame1(Canvas canvas){
        // Same frame as DrawPvtFrame, with the radius shrunk by 300 to match the 300-pixel shift
        // applied in onDraw.
        float circleRadius = getWidth()/2-300;

        canvas.drawRect(new Rect(0, 0, canvas.getWidth(), canvas.getWidth() + 5), paintBkground);

        // draw big Circle
        canvas.drawCircle(circleRadius, circleRadius, circleRadius, paintLine);
        // draw small Circle
        canvas.drawCircle(circleRadius, circleRadius, circleRadius/2, paintLineDash);

        // draw cross line
        Path path = new Path();
        path.moveTo(0, circleRadius);
        path.lineTo(2 * circleRadius, circleRadius);
        canvas.drawPath(path, paintLineDash);
        Path path2 = new Path();
        path2.moveTo(circleRadius, 0);
        path2.lineTo(circleRadius, 2 * circleRadius);
        canvas.drawPath(path2, paintLineDash);

        // draw string
        String curRangeStr = String.valueOf(range[curRange])+"m";
        canvas.drawText("N", circleRadius+2, 23, paintTextColor);
        canvas.drawText(curRangeStr, 3, circleRadius-2, paintTextColor);
    }

    public void DrawPvtPoint1(Canvas canvas){
        // This must match DrawPvtFrame1's radius so the points line up with its circles.
        float circleRadius = (float)canvas.getWidth()/2-300;

        // nothing to draw without points
        if (PointList.getInstance().getPointNum() == 0)
            return;

        double curRangeVal = range[curRange];

        // draw point
        for (int i = 0; i < diffNum; i++)
        {
            canvas.drawPoint((float)(circleRadius+diffXY[i][0]*circleRadius/curRangeVal), (float)(circleRadius+diffXY[i][1]*circleRadius/curRangeVal), paintPoint1);
        }
        // draw new current point
        if (PointList.getInstance().getIsValidNewPoint()) {
            canvas.drawPoint((float) (circleRadius + newDiffXY[0] * circleRadius / curRangeVal), (float) (circleRadius + newDiffXY[1] * circleRadius / curRangeVal), paintPoint2);
        }
    }

}
