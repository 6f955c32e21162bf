package talteDex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.beidouin.iBeidou.R;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Round gauge: a dial, a scale of ticks on the arc from 150 to 390 degrees (open at the bottom)
 * and coloured stripes on a ring inside the scale. Nothing sets a value, so no needle is drawn.
 */
public class DashboardView extends View {

    //表盘样式:NORMAL 只画轮廓,FILL 填充
    public enum CircleMode {
        NORMAL, FILL
    }

    // Scale arc in drawArc degrees, one tick every 6 degrees and a long one every 30.
    private static final int scaleStart = 150;
    private static final int scaleSweep = 240;
    private static final int tikeStep = 6;

    private List<HighlightCR> stripes = new ArrayList<>();
    private CircleMode circleMode = CircleMode.NORMAL;

    private Paint paintDial, paintTike, paintStripe;
    private int colorMain, colorText;
    private RectF stripeRect = new RectF();

    public DashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        colorMain = SkinCompatResources.getColor(context, R.color.app_main);
        colorText = SkinCompatResources.getColor(context, R.color.activity_textcolor);

        paintDial = new Paint();
        paintDial.setAntiAlias(true);
        paintDial.setStrokeWidth(3);

        paintTike = new Paint();
        paintTike.setColor(colorText);
        paintTike.setStyle(Paint.Style.STROKE);
        paintTike.setAntiAlias(true);

        paintStripe = new Paint();
        paintStripe.setStyle(Paint.Style.STROKE);
        paintStripe.setAntiAlias(true);
    }

    //设置高亮色带(颜色与角度范围)
    public void setStripeHighlightColorAndRange(List<HighlightCR> stripes) {
        this.stripes = stripes;
        invalidate();
    }

    //设置表盘样式
    public void setCircleMode(CircleMode circleMode) {
        this.circleMode = circleMode;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // With a 400 px square view: dial 190, ticks 171 to 152 (long) or 161.5 (short), stripe
        // ring centred on 133 and 19 px wide, so stripes and ticks never overlap.
        float radius = Math.min(cx, cy) * 0.95f;
        float tikeOuter = radius * 0.9f;
        float tikeLong = radius * 0.1f;
        float stripeRadius = radius * 0.7f;

        //表盘
        if (circleMode == CircleMode.FILL) {
            paintDial.setColor(colorMain);
            paintDial.setStyle(Paint.Style.FILL);
        } else {
            paintDial.setColor(colorText);
            paintDial.setStyle(Paint.Style.STROKE);
        }
        canvas.drawCircle(cx, cy, radius, paintDial);

        //刻度
        for (int a = 0; a <= scaleSweep; a += tikeStep) {
            double rad = Math.toRadians(scaleStart + a);
            float len = a % 30 == 0 ? tikeLong : tikeLong / 2;
            paintTike.setStrokeWidth(a % 30 == 0 ? 3 : 1);
            canvas.drawLine(
                    cx + (float) Math.cos(rad) * tikeOuter, cy + (float) Math.sin(rad) * tikeOuter,
                    cx + (float) Math.cos(rad) * (tikeOuter - len), cy + (float) Math.sin(rad) * (tikeOuter - len),
                    paintTike);
        }

        //高亮色带
        stripeRect.set(cx - stripeRadius, cy - stripeRadius, cx + stripeRadius, cy + stripeRadius);
        paintStripe.setStrokeWidth(tikeLong);
        for (HighlightCR stripe : stripes) {
            paintStripe.setColor(stripe.getColor());
            canvas.drawArc(stripeRect, stripe.getStartAngle(), stripe.getSweepAngle(), false, paintStripe);
        }
    }
}
