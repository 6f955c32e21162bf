/*
 * Draws a compass dial with a two-ended needle, re-rendering them on a timer. The constructor
 * builds the paints and starts a timer that sends message 1 to the handler every 50 ms. The
 * handler invalidates the view and, on every fourth tick, posts the needle and device angles on
 * the EventBus. On each draw, onDraw recomputes the sizes through init or init1, and those methods
 * repaint both dial bitmaps through drawFrame. It then rotates the canvas by the smoothed device
 * angle to paint the dial, and by the difference between the device and needle angles to paint the
 * needle through drawArrow. Callers push state through updateAngleDevice, updateAngleSpeed and
 * updateIsUp, and each value is picked up by the next timer-driven redraw.
 */
package talteDex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.beidouin.iBeidou.R;

import de.greenrobot.event.EventBus;

import talteDex.models.EventToActivity;
import talteDex.models.GnssData;
import talteDex.models.SysParam;
import talteDex.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

import skin.support.content.res.SkinCompatResources;

public class CompassView extends View {

    TextView compassTestView;

    /**
     * Static, so every instance shares them; onDraw overwrites them with the default display size
     * and uses them to pick init or init1.
     */
    public static int mWidth;
    public static int mHeight;

    /**
     * Counts refresh ticks and resets at 4, so with a 50 ms timer the angle event goes out about
     * every 200 ms.
     */
    int updateActivityFlag = 0;

    //角度平滑时旧角度的权重
    private static final double updateAngleWeight = 0.85;
    private static final int updateRate = 20;	//画面刷新频率(次/秒)
    /**
     * 36 labelled ticks means a label every 360/36 = 10 degrees.
     */
    private final int tikeCount = 36;   //带标注的刻度个数
    //以下是各种尺寸
    private float radius1;
    private float radius2;
    /**
     * Used as both the x and the y of the dial centre, because the dial is drawn into a square
     * bitmap viewWidth pixels on a side.
     */
    private float viewCenter;
    private float tikeLength1;
    private float tikeLength2;
    private float arrowLength;
    private float arrowWidth;
    private float radiusArrowCenter;
    private float arrowLength1;
    private float arrowLength2;
    private float arrowWidth1;
    private float arrowWidth2;
    private int viewWidth = 0;

    private TimerTask timerTask;
    private Timer mTimer;

    /**
     * angleSpeed is the needle heading and is stored as given; angleDevice is the smoothed device
     * heading, kept within -180..180 by updateAngleDevice; isUp picks which dial bitmap is used
     * and the sign of every rotation.
     */
    float angleSpeed = 0;
    float angleDevice = 0;
    boolean isUp = true;

    private Paint paintLine;
    private Paint paintTikeLine1;
    private Paint paintTikeLine2;
    private Paint paintLabelText;
    private Paint paintArrowText1;
    private Paint paintArrowText2;
    private Paint paintArrowNorth;
    private Paint paintArrowNorth2;
    private Paint paintArrowSouth;
    private Paint paintArrowSouth2;
    private Paint paintArrowCenter;
    private Paint paintColorLine;


    //消息处理->刷新
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    invalidate();
                    // Only every fourth redraw posts an EventToActivity carrying both angles.
                    if (++updateActivityFlag >= 4) {
                        updateActivityFlag = 0;
                        EventToActivity event = new EventToActivity(angleSpeed, angleDevice);
                        EventBus.getDefault().post(event);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Index 0 holds the dial for isUp true and index 1 the mirrored dial for isUp false; init or
     * init1 replace both on every draw.
     */
    Bitmap[] bufferBitmap = new Bitmap[2];
    Canvas[] bufferCanvas = new Canvas[2];

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //初始化各种画笔
        compassTestView = (TextView) findViewById(R.id.compass_status_txt);

        paintLine = new Paint();
        paintLine.setColor(SkinCompatResources.getColor(context, R.color.activity_textcolor));
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setAntiAlias(true);
        paintTikeLine1 = new Paint();
        paintTikeLine1.setColor(SkinCompatResources.getColor(context, R.color.activity_textcolor));
        paintTikeLine1.setStyle(Paint.Style.STROKE);
        paintTikeLine1.setStrokeWidth(2);
        paintTikeLine1.setAntiAlias(true);
        paintTikeLine2 = new Paint();
        paintTikeLine2.setColor(SkinCompatResources.getColor(context, R.color.activity_textcolor));
        paintTikeLine2.setStyle(Paint.Style.STROKE);
        paintTikeLine2.setAntiAlias(true);
        paintLabelText = new Paint();
        paintLabelText.setColor(SkinCompatResources.getColor(context, R.color.activity_textcolor));
        paintLabelText.setStyle(Paint.Style.FILL_AND_STROKE);
        // A size of 1 is only a starting value; init and init1 replace it once the dial size is
        // known.
        paintLabelText.setTextSize(1);
        paintLabelText.setAntiAlias(true);
        paintArrowText1 = new Paint();
        paintArrowText1.setColor(SkinCompatResources.getColor(context, R.color.activity_textcolor));
        paintArrowText1.setStyle(Paint.Style.FILL_AND_STROKE);
        paintArrowText1.setTextSize(1);
        paintArrowText1.setAntiAlias(true);
        paintArrowText2 = new Paint();
        paintArrowText2.setColor(SkinCompatResources.getColor(context, R.color.activity_textcolor));
        paintArrowText2.setStyle(Paint.Style.FILL_AND_STROKE);
        paintArrowText2.setTextSize(1);
        paintArrowText2.setAntiAlias(true);
        paintArrowNorth = new Paint();
        // North half uses the main colour, south half the text colour, and the hub and no-fix fill
        // use the orange paint.
        paintArrowNorth.setColor(SkinCompatResources.getColor(context, R.color.app_main));
        paintArrowNorth.setStyle(Paint.Style.FILL);
        paintArrowNorth.setAntiAlias(true);
        paintArrowNorth2 = new Paint();
        paintArrowNorth2.setColor(SkinCompatResources.getColor(context, R.color.app_main));
        paintArrowNorth2.setStyle(Paint.Style.FILL);
        paintArrowNorth2.setAntiAlias(true);
        paintArrowNorth2.setStrokeWidth(2);
        paintArrowSouth = new Paint();
        paintArrowSouth.setColor(SkinCompatResources.getColor(context, R.color.activity_textcolor));
        paintArrowSouth.setStyle(Paint.Style.FILL);
        paintArrowSouth.setAntiAlias(true);
        paintArrowSouth2 = new Paint();
        paintArrowSouth2.setColor(SkinCompatResources.getColor(context, R.color.activity_textcolor));
        paintArrowSouth2.setStyle(Paint.Style.FILL);
        paintArrowSouth2.setAntiAlias(true);
        paintArrowSouth2.setStrokeWidth(2);
        paintArrowCenter = new Paint();
        paintArrowCenter.setColor(SkinCompatResources.getColor(context, R.color.app_orange));
        paintArrowCenter.setStyle(Paint.Style.FILL_AND_STROKE);
        paintArrowCenter.setAntiAlias(true);
        paintColorLine = new Paint();
        paintColorLine.setColor(SkinCompatResources.getColor(context, R.color.app_main));
        paintColorLine.setStyle(Paint.Style.STROKE);
        paintColorLine.setStrokeWidth(2);
        paintColorLine.setAntiAlias(true);

        //定时刷新
        mTimer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        // The first tick comes after 50 ms and then one every 50 ms, i.e. 20 redraw requests per
        // second.
        mTimer.schedule(timerTask, 50, 50);
    }

    //视图移除(页面关闭)时停止定时刷新，不再留住视图
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops further ticks, so no more refresh messages are sent once the view leaves the
        // window.
        mTimer.cancel();
    }

    //角度更新方法2(指针方向)
    public void updateAngleSpeed(float angleSpeed) {
        // No smoothing or range check here, unlike updateAngleDevice.
        this.angleSpeed = angleSpeed;
    }

    //角度更新方法1(手机方向)
    public void updateAngleDevice(float angleDevice) {

        // Inputs are taken to lie in -180..180; when the two angles sit on opposite sides of the
        // ±180 seam, one of them is moved by 360 so the blend takes the short way round.
        double oldAngle = this.angleDevice;
        float newAngle = angleDevice;

        // Example: old 170 and new -170 become 170 and 190, which differ by 20, so the blend gives
        // 170*0.85 + 190*0.15 = 173 instead of swinging through 0.
        if (oldAngle > 90 && newAngle < -90) {
            newAngle = 360 + newAngle;
        } else if (oldAngle < -90 && newAngle > 90) {
            oldAngle = 360 + oldAngle;
        }

        // Changes smaller than 5 degrees are dropped entirely, so sensor jitter leaves the dial
        // still.
        if (Math.abs(oldAngle - newAngle) < 5.0) return;

        this.angleDevice =
                (float) (oldAngle * updateAngleWeight + newAngle * (1 - updateAngleWeight));

        // Brings the blend back into range; for example, old 179 and new -170 blend to 180.65,
        // which becomes -179.35.
        if (this.angleDevice > 180) {
            this.angleDevice -= 360;
        } else if (this.angleDevice < -180) {
            this.angleDevice += 360;
        }
    }

    //界面方向更新方法
    public void updateIsUp(boolean isUp) {
        // true selects bitmap 0 with positive rotations; false selects bitmap 1 and negates each
        // rotation in onDraw.
        this.isUp = isUp;
    }

    //绘图更新
    @Override
    protected void onDraw(Canvas canvas) {

        // Displays under 1300 px in either dimension use init with the dial filling the view
        // width; larger ones use init1, whose centre is 300 px left of half the width, which the
        // 300 px translate puts back.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        mWidth = wm.getDefaultDisplay().getWidth();
        mHeight = wm.getDefaultDisplay().getHeight();
        if (mWidth < 1300 || mHeight < 1300) {
            // init runs on every draw, so the dial bitmaps are reallocated and repainted at each
            // refresh.
            init();
            //设定视图偏移
            canvas.translate(0, (Utils.getScreenHeightPx(getContext()) - viewWidth) / 2 - Utils.dip2px(getContext(), 100));
        } else {
            init1();
            //设定视图偏移
            canvas.translate(300, (Utils.getScreenHeightPx(getContext()) - Math.min(mWidth, mHeight)) / 2 - Utils.dip2px(getContext(), 10));
        }

        // isUpPtr indexes the bitmap pair and isUpInt flips each rotation direction when isUp is
        // false.
        int isUpPtr = 0;
        int isUpInt = 1;
        if (isUp == false) {
            isUpPtr = 1;
            isUpInt = -1;
        }

        //回放时表盘不随设备方向旋转
        float angleDevice = this.angleDevice;
        // This local copy shadows the field, so during replay only the dial is pinned at 0 while
        // the needle still follows angleSpeed.
        if (SysParam.isReplaying()) {
            angleDevice = 0;
        }

        // Android canvas rotation is clockwise, so with angleDevice 30 the dial turns 30 degrees
        // back and its "30" label, drawn 30 degrees clockwise from the top, lands at the top.
        canvas.rotate(-angleDevice * isUpInt, viewCenter, viewCenter);
        canvas.drawBitmap(bufferBitmap[isUpPtr], 0, 0, new Paint());
        // Undoes the dial rotation so that the heading marker below stays fixed at the top of the
        // view.
        canvas.rotate(angleDevice * isUpInt, viewCenter, viewCenter);

        //当前朝向标记
        canvas.drawLine(
                viewCenter, viewCenter - radius2,
                viewCenter, viewCenter - radius2 - tikeLength1,
                paintColorLine);

        // The needle turns by angleSpeed - angleDevice relative to the screen; with device 30 and
        // needle 90 it sits 60 degrees clockwise, which is where the dial's "90" label now is.
        canvas.rotate(-(angleDevice - angleSpeed) * isUpInt, viewCenter, viewCenter);
        drawArrow(canvas);
        canvas.rotate((angleDevice - angleSpeed) * isUpInt, viewCenter, viewCenter);

        super.onDraw(canvas);
    }

    /**
     * Paints the static dial into bufferCanvas[isUp] and does nothing for an index other than 0 or
     * 1; with index 1 the rotation signs flip, so the labels run counterclockwise.
     */
    private void drawFrame(int isUp) {
        if (isUp > 1 || isUp < 0) return;

        int isUpInt = 1;
        if (isUp == 1) {
            isUpInt = -1;
        } else {
            isUpInt = 1;
        }

        //最外层的圈
        bufferCanvas[isUp].drawCircle(viewCenter, viewCenter, radius1, paintLine);
        bufferCanvas[isUp].drawCircle(viewCenter, viewCenter, radius2, paintLine);

        String tikeString;
        int textWidth;
        //整十度刻度及标注
        for (int i = 0; i < tikeCount; i++) {
            // Integer arithmetic gives i*10, so the labels read 0, 10, ..., 350.
            tikeString = "" + i * 360 / tikeCount;
            textWidth = (int) paintLabelText.measureText(tikeString);
            // Each rotation is undone after its tick is drawn, so the rotations never build up on
            // the buffer canvas.
            bufferCanvas[isUp].rotate(
                    i * 360 / tikeCount * isUpInt,
                    viewCenter, viewCenter);
            bufferCanvas[isUp].drawLine(
                    viewCenter, viewCenter - radius2,
                    viewCenter, viewCenter - radius2 - tikeLength1,
                    paintTikeLine1);
            // The text is centred on the tick, with its baseline 3 px beyond the tick's outer end.
            bufferCanvas[isUp].drawText(
                    tikeString,
                    viewCenter - textWidth / 2, viewCenter - radius2 - tikeLength1 - 3,
                    paintLabelText);
            bufferCanvas[isUp].rotate(
                    -i * 360 / tikeCount * isUpInt,
                    viewCenter, viewCenter);
        }


        //其余度数的小刻度
        for (int i = 0; i < 360; i++) {
            // Multiples of 10 already have labelled ticks; of the rest, even degrees get the full
            // tick length and odd degrees get half, both drawn with the thinner paint.
            if (i % (360 / tikeCount) != 0) {
                bufferCanvas[isUp].rotate(
                        i * 360 / 360 * isUpInt,
                        viewCenter, viewCenter);
                if (i % 2 == 0) {
                    bufferCanvas[isUp].drawLine(
                            viewCenter, viewCenter - radius2,
                            viewCenter, viewCenter - radius2 - tikeLength1,
                            paintTikeLine2);
                } else {
                    bufferCanvas[isUp].drawLine(
                            viewCenter, viewCenter - radius2,
                            viewCenter, viewCenter - radius2 - tikeLength2,
                            paintTikeLine2);
                }
                bufferCanvas[isUp].rotate(
                        -i * 360 / 360 * isUpInt,
                        viewCenter, viewCenter);
            }
        }

        //8角星本体
        //正4角星
        //以下为正向直角
        bufferCanvas[isUp].drawLine(
                viewCenter - arrowWidth1, viewCenter,
                viewCenter, viewCenter - arrowLength1,
                paintLine);
        bufferCanvas[isUp].drawLine(
                viewCenter + arrowWidth1, viewCenter,
                viewCenter, viewCenter - arrowLength1,
                paintLine);
        bufferCanvas[isUp].drawLine(
                viewCenter - arrowWidth1, viewCenter,
                viewCenter, viewCenter + arrowLength1,
                paintLine);
        bufferCanvas[isUp].drawLine(
                viewCenter + arrowWidth1, viewCenter,
                viewCenter, viewCenter + arrowLength1,
                paintLine);

        bufferCanvas[isUp].drawLine(
                viewCenter, viewCenter - arrowWidth1,
                viewCenter - arrowLength1, viewCenter,
                paintLine);
        bufferCanvas[isUp].drawLine(
                viewCenter, viewCenter + arrowWidth1,
                viewCenter - arrowLength1, viewCenter,
                paintLine);
        bufferCanvas[isUp].drawLine(
                viewCenter, viewCenter - arrowWidth1,
                viewCenter + arrowLength1, viewCenter,
                paintLine);
        bufferCanvas[isUp].drawLine(
                viewCenter, viewCenter + arrowWidth1,
                viewCenter + arrowLength1, viewCenter,
                paintLine);

        // The canvas is turned 45 degrees so the same strokes, with the smaller lengths, draw the
        // diagonal star.
        bufferCanvas[isUp].rotate(45.0f, viewCenter, viewCenter);
        //小一点的4角星
        //以下为斜向直角
        bufferCanvas[isUp].drawLine(
                viewCenter - arrowWidth2, viewCenter,
                viewCenter, viewCenter - arrowLength2,
                paintLine);
        bufferCanvas[isUp].drawLine(
                viewCenter + arrowWidth2, viewCenter,
                viewCenter, viewCenter - arrowLength2,
                paintLine);
        bufferCanvas[isUp].drawLine(
                viewCenter - arrowWidth2, viewCenter,
                viewCenter, viewCenter + arrowLength2,
                paintLine);
        bufferCanvas[isUp].drawLine(
                viewCenter + arrowWidth2, viewCenter,
                viewCenter, viewCenter + arrowLength2,
                paintLine);

        bufferCanvas[isUp].drawLine(
                viewCenter, viewCenter - arrowWidth2,
                viewCenter - arrowLength2, viewCenter,
                paintLine);
        bufferCanvas[isUp].drawLine(
                viewCenter, viewCenter + arrowWidth2,
                viewCenter - arrowLength2, viewCenter,
                paintLine);
        bufferCanvas[isUp].drawLine(
                viewCenter, viewCenter - arrowWidth2,
                viewCenter + arrowLength2, viewCenter,
                paintLine);
        bufferCanvas[isUp].drawLine(
                viewCenter, viewCenter + arrowWidth2,
                viewCenter + arrowLength2, viewCenter,
                paintLine);
        //旋转回去
        bufferCanvas[isUp].rotate(-45.0f, viewCenter, viewCenter);

        //指针外侧的北南东西
        String[] textArrowString1 = {"北", "东", "南", "西"};
        // The labels are placed at 0, 90, 180 and 270 degrees just beyond the large star's tips;
        // with isUp false the sign flips, so east lands on the left.
        for (int i = 0; i < 4; i++) {
            bufferCanvas[isUp].rotate(i * 360 / 4 * isUpInt, viewCenter, viewCenter);
            textWidth = (int) paintArrowText1.measureText(textArrowString1[i]);
            bufferCanvas[isUp].drawText(
                    textArrowString1[i],
                    viewCenter - textWidth / 2, viewCenter - arrowLength1 - 5,
                    paintArrowText1);
            // i*360/-4 equals -i*90, undoing the rotation above.
            bufferCanvas[isUp].rotate(i * 360 / -4 * isUpInt, viewCenter, viewCenter);
        }

        //指针外侧的东北、东南、西北、西南
        String[] textArrowString2 = {"东北", "东南", "西南", "西北"};
        for (int i = 0; i < 4; i++) {
            // The offsets are 45, 135, 225 and 315 degrees, which place the intercardinal labels
            // past the smaller star's tips.
            bufferCanvas[isUp].rotate((i * 360 / 4 + 45) * isUpInt, viewCenter, viewCenter);
            textWidth = (int) paintArrowText2.measureText(textArrowString2[i]);
            bufferCanvas[isUp].drawText(
                    textArrowString2[i],
                    viewCenter - textWidth / 2, viewCenter - arrowLength2 - 5,
                    paintArrowText2);
            bufferCanvas[isUp].rotate((i * 360 / -4 - 45) * isUpInt, viewCenter, viewCenter);
        }
    }

    /**
     * Draws the two needle triangles and the hub on a canvas that has already been rotated; the
     * fix status from GnssData picks the paints, and without a fix each shape is painted twice,
     * first with the orange paint and then with the second north or south paint.
     */
    private void drawArrow(Canvas canvas) {

        Path arrowPath = new Path();
        //指向北方的指针
        arrowPath.moveTo(viewCenter - arrowWidth, viewCenter);
        arrowPath.lineTo(viewCenter + arrowWidth, viewCenter);
        arrowPath.lineTo(viewCenter, viewCenter - arrowLength);
        arrowPath.close();
        if (GnssData.getInstance().getFixStatus() != GnssData.Status_Not_Fixed) {
            canvas.drawPath(arrowPath, paintArrowNorth);
        } else {
            canvas.drawPath(arrowPath, paintArrowCenter);
            canvas.drawPath(arrowPath, paintArrowNorth2);
        }

        arrowPath = new Path();
        //指向南方的指针
        arrowPath.moveTo(viewCenter - arrowWidth, viewCenter);
        arrowPath.lineTo(viewCenter + arrowWidth, viewCenter);
        arrowPath.lineTo(viewCenter, viewCenter + arrowLength);
        arrowPath.close();
        if (GnssData.getInstance().getFixStatus() != GnssData.Status_Not_Fixed) {
            canvas.drawPath(arrowPath, paintArrowSouth);
        } else {
            canvas.drawPath(arrowPath, paintArrowCenter);
            canvas.drawPath(arrowPath, paintArrowSouth2);
        }

        //添加原点的小花纹
        if (GnssData.getInstance().getFixStatus() != GnssData.Status_Not_Fixed) {
            canvas.drawCircle(viewCenter, viewCenter, radiusArrowCenter, paintArrowCenter);
        } else {
            canvas.drawCircle(viewCenter, viewCenter, radiusArrowCenter, paintArrowSouth2);
            canvas.drawCircle(viewCenter, viewCenter, radiusArrowCenter, paintArrowCenter);
        }
    }

    private void init() {
        // Example for width 1000: centre 500, radii 475 and 425, ticks 25 and 12.5, needle 425
        // long and 34 wide, hub 20.4, star tips 297.5 and 212.5.
        viewWidth = getWidth();
        viewCenter = viewWidth / 2f;
        radius1 = viewCenter * 0.95f;
        radius2 = viewCenter * 0.85f;
        tikeLength1 = (radius1 - radius2) / 2;
        tikeLength2 = tikeLength1 / 2;
        arrowLength = radius2;
        arrowWidth = radius2 * 0.08f;
        radiusArrowCenter = arrowWidth * 0.6f;
        arrowLength1 = radius2 * 0.7f;
        arrowLength2 = radius2 * 0.5f;
        arrowWidth1 = arrowLength1 * 0.05f;
        arrowWidth2 = arrowLength2 * 0.05f;

        // In that example the label height is floor(475 - 425 - 25) = 25 and the cardinal text
        // height is floor(127.5 * 0.8) = 102; the intercardinal text is 0.7 times the cardinal
        // size.
        paintLabelText.setTextSize(
                calculateFontSize((int) Math.floor((double) radius1 - radius2 - tikeLength1)));
        int arrowText1Size = calculateFontSize(
                (int) Math.floor((radius2 - arrowLength1) * 0.8));
        paintArrowText1.setTextSize(arrowText1Size);
        paintArrowText2.setTextSize((int) Math.round(arrowText1Size * 0.7));

        // Both bitmaps are square and viewWidth on a side, and the ones from the previous call are
        // replaced.
        bufferBitmap[0] = Bitmap.createBitmap(
                viewWidth, viewWidth, Bitmap.Config.ARGB_8888);
        bufferCanvas[0] = new Canvas(bufferBitmap[0]);
        bufferBitmap[1] = Bitmap.createBitmap(
                viewWidth, viewWidth, Bitmap.Config.ARGB_8888);
        bufferCanvas[1] = new Canvas(bufferBitmap[1]);
        drawFrame(0);
        drawFrame(1);
    }

    private void init1() {
        viewWidth = getWidth();
        // Example for width 1600: the centre is 500, so all sizes match the 1000-wide case, while
        // the bitmaps stay 1600 wide.
        viewCenter = viewWidth / 2f - 300;
        radius1 = viewCenter * 0.95f;
        radius2 = viewCenter * 0.85f;
        tikeLength1 = (radius1 - radius2) / 2;
        tikeLength2 = tikeLength1 / 2;
        arrowLength = radius2;
        arrowWidth = radius2 * 0.08f;
        radiusArrowCenter = arrowWidth * 0.6f;
        arrowLength1 = radius2 * 0.7f;
        arrowLength2 = radius2 * 0.5f;
        arrowWidth1 = arrowLength1 * 0.05f;
        arrowWidth2 = arrowLength2 * 0.05f;

        paintLabelText.setTextSize(
                calculateFontSize((int) Math.floor((double) radius1 - radius2 - tikeLength1)));
        int arrowText1Size = calculateFontSize(
                (int) Math.floor((radius2 - arrowLength1) * 0.8));
        paintArrowText1.setTextSize(arrowText1Size);
        paintArrowText2.setTextSize((int) Math.round(arrowText1Size * 0.7));

        bufferBitmap[0] = Bitmap.createBitmap(
                viewWidth, viewWidth, Bitmap.Config.ARGB_8888);
        bufferCanvas[0] = new Canvas(bufferBitmap[0]);
        bufferBitmap[1] = Bitmap.createBitmap(
                viewWidth, viewWidth, Bitmap.Config.ARGB_8888);
        bufferCanvas[1] = new Canvas(bufferBitmap[1]);
        drawFrame(0);
        drawFrame(1);
    }

    /**
     * Raises the size from 1 until the line height (ceil(descent - ascent)) plus 2 reaches height,
     * then returns one step lower, which is the largest size that stays under height; a height too
     * small for size 1, or zero or negative, gives 0.
     */
    private int calculateFontSize(int height) {
        Paint paint = new Paint();
        int size = 0;
        Paint.FontMetrics fm;
        do {
            paint.setTextSize(++size);
            fm = paint.getFontMetrics();
        } while (
                (int) (Math.ceil(fm.descent - fm.ascent) + 2) < height);
        return --size;
    }
}
