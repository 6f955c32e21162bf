/*
 * Draws a sky chart of satellites with per-system used/received counts, and opens a detail popup
 * when a satellite icon is tapped. validateUI picks either the live satellite array or the NMEA
 * table from GnssData, passes it to the nested GpsSkyView for drawing, and fills six count labels.
 * A tap is matched by the view to the nearest drawn satellite, which is then looked up in
 * SiteFactory; SiteFactory is initialised in onCreateView before any tap can arrive. When a
 * shared-preference flag asks for it, the fragment also saves a screenshot of itself for a later
 * sharing step.
 */
package talteDex.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.beidouin.iBeidou.R;

import talteDex.models.GnssData;
import talteDex.models.GnssSatellite;
import talteDex.models.SysParam;
import talteDex.utils.SiteFactory;
import talteDex.utils.SiteUIDataBeiDou;
import talteDex.utils.SiteUIDataGalileo;
import talteDex.utils.SpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 卫星天顶图：按方位角、仰角画出卫星，下方为各系统参与定位/收到的卫星数。
 */
public class GpsSkyFragment extends Fragment {
    private GpsSkyView skyView;
    private TextView[] numViews;
    private PopupWindow infoPop;
    /**
     * Holds the satellite description records for each system; init in onCreateView fills them
     * before any tap can look one up.
     */
    private SiteFactory siteFactory = new SiteFactory();

    public static GpsSkyFragment newInstance(int num, String pic, String share) {
        GpsSkyFragment f = new GpsSkyFragment();
        Bundle args = new Bundle();
        args.putString("share", share);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_satellite_sky, container, false);
        siteFactory.init(getActivity());
        skyView = view.findViewById(R.id.sky_view);
        // 顺序同 getSatelliteNumber 的行号：3 北斗、0 GPS、1 GLONASS、2 伽利略、4 QZSS、6 全部
        numViews = new TextView[]{view.findViewById(R.id.sky_beidou), view.findViewById(R.id.sky_gps),
                view.findViewById(R.id.sky_glonass), view.findViewById(R.id.sky_galileo),
                view.findViewById(R.id.sky_qzss), view.findViewById(R.id.sky_all)};
        // Returning true for every event claims the gesture from ACTION_DOWN onward, which is what
        // lets the later ACTION_UP reach this listener. The lookup runs only on that release.
        skyView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    GnssSatellite satellite = skyView.findSatellite(event.getX(), event.getY());
                    if (satellite != null) {
                        showInfoPop(v, satellite);
                    }
                }
                return true;
            }
        });
        validateUI();
        return view;
    }

    /**
     * Can be called before the view exists, and then it does nothing. Once the view is there, it
     * redraws the chart and rewrites every count label.
     */
    public void validateUI() {   //刷新
        if (skyView == null) {
            return;
        }
        // 与 GpsArFragment 相同：数据源 1 且未回放时读实时卫星，否则读 NMEA 卫星表
        if (SysParam.getDataSource() == SysParam.FROM_DRIVER && !SysParam.isReplaying()) {
            skyView.setSats(GnssData.getInstance().getSatellites());
        } else {
            skyView.setSatsNmea();
        }
        // Each row holds two counts, shown as column 0 then column 1, so a row of {5, 9} reads
        // "5/9".
        int[][] number = GnssData.getInstance().getSatelliteNumber();
        // Row indexes are listed in the same order as numViews, so label i shows row rows[i].
        int[] rows = {GnssSatellite.SATE_BEIDOU, GnssSatellite.SATE_GPS, GnssSatellite.SATE_GLONASS,
                GnssSatellite.SATE_GALILEO, GnssSatellite.SATE_QZSS, GnssSatellite.SATE_TOTAL};
        for (int i = 0; i < rows.length; i++) {
            // 实时数据源尚无卫星时 getSatelliteNumber 返回 null
            numViews[i].setText(number == null ? "0/0" : number[rows[i]][0] + "/" + number[rows[i]][1]);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible() rules out a call made before the view is created; onResume covers that case.
        if (isVisibleToUser && isVisible()) {
            checkScreenshot();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 打开卫星页时天顶图是首页，此时 setUserVisibleHint 早于视图创建，在这里补查
        if (getUserVisibleHint()) {
            checkScreenshot();
        }
    }

    /**
     * 分享截图第二步：MainActivity 置 mapIntent2 为 "all"，本页显示 1 秒后截图存为 screenshot3，
     * 随后列表页截图并一起分享。
     */
    private void checkScreenshot() {
        // The flag is cleared before the capture is posted, so one request gives one screenshot
        // even if both setUserVisibleHint and onResume reach here.
        if ("all".equals(SpUtil.get("mapIntent2", ""))) {
            SpUtil.put("mapIntent2", "");
            final View rootView = getView();
            // The one-second delay gives the chart time to draw before the capture.
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    screenshot3(rootView);
                }
            }, 1000);
        }
    }

    private void screenshot3(View rootView) {
        // The drawing cache holds a bitmap of what the view currently shows; it is released once
        // the file has been saved.
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache();
        Bitmap bitmap = rootView.getDrawingCache();
        if (bitmap != null) {
            try {
                // The file sits at the root of external storage under a fixed name, so each
                // capture overwrites the previous one.
                String path = Environment.getExternalStorageDirectory().getPath() + File.separator + "screenshot3.png";
                File file = new File(path);
                file.getParentFile().mkdirs();
                // try-with-resources closes the stream even when compressing or writing fails. PNG
                // is lossless, so the quality value of 100 has no effect.
                try (FileOutputStream fout = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
                }
                // The saved path is stored for the later sharing step to pick up. After an I/O
                // failure no path is stored.
                SpUtil.put("screenshot3", path);
                Log.e("screenshot4", "screenshot3:" + path);
            } catch (IOException e) {
                Log.e("excep", "Error saving screenshot: " + e.getMessage());
            }
            rootView.destroyDrawingCache();
        }
    }

    /**
     * 卫星详情弹窗，内容与列表页相同：北斗/GPS/GLONASS/QZSS 用 popupwindow_view_beidou，
     * 伽利略用 popupwindow_view_galileo。site.txt 中没有的卫星不弹出。
     */
    private void showInfoPop(View parentView, GnssSatellite satellite) {
        // The lookup key is the satellite's 1-based PRN within its own system. Types other than
        // the five listed leave both records null, and so does a PRN missing from the data, so no
        // popup is shown.
        int prn = satellite.getPrn1Based();
        int type = satellite.getType();
        SiteUIDataBeiDou bean = null;
        SiteUIDataGalileo galileo = null;
        if (type == GnssSatellite.SATE_BEIDOU) {
            bean = siteFactory.getBeidou(prn);
        } else if (type == GnssSatellite.SATE_GPS) {
            bean = siteFactory.getGps(prn);
        } else if (type == GnssSatellite.SATE_GLONASS) {
            bean = siteFactory.getGlonass(prn);
        } else if (type == GnssSatellite.SATE_QZSS) {
            bean = siteFactory.getqzss(prn);
        } else if (type == GnssSatellite.SATE_GALILEO) {
            galileo = siteFactory.getGalileo(prn);
        }
        if (bean == null && galileo == null) {
            return;
        }
        // Only one detail popup is open at a time; a new tap closes the previous one.
        if (infoPop != null) {
            infoPop.dismiss();
        }
        // The layout follows whichever record was found. The Galileo-only views clock and pin are
        // therefore looked up only in the Galileo branch, and pindian only in the other branch.
        View contentView = LayoutInflater.from(getContext()).inflate(
                galileo != null ? R.layout.popupwindow_view_galileo : R.layout.popupwindow_view_beidou, null);
        TextView leixingxit = contentView.findViewById(R.id.leixingxit);
        TextView leixing = contentView.findViewById(R.id.leixing);
        TextView text1 = contentView.findViewById(R.id.text1);
        TextView countryV = contentView.findViewById(R.id.country);
        TextView fasheV = contentView.findViewById(R.id.fashe);
        int resId;
        if (galileo != null) {
            resId = galileo.getMp4ResId();
            leixingxit.setText("卫星系统：" + galileo.getLeixingxitonh());
            leixing.setText("卫星类型：" + galileo.getLeixing());
            ((TextView) contentView.findViewById(R.id.clock)).setText("卫星时钟：" + galileo.getClock());
            ((TextView) contentView.findViewById(R.id.pin)).setText("频点：" + galileo.getPin());
            text1.setText("PRN：" + galileo.getPrnId());
            countryV.setText("发射国家：" + galileo.getCountry());
            fasheV.setText("发射时间：" + galileo.getTime());
        } else {
            resId = bean.getResId();
            // 与列表页一致：北斗的系统、类型两栏与其他系统的顺序相反
            leixingxit.setText("卫星系统：" + (type == GnssSatellite.SATE_BEIDOU ? bean.getLeixing() : bean.getSatellitetype()));
            leixing.setText("卫星类型：" + (type == GnssSatellite.SATE_BEIDOU ? bean.getSatellitetype() : bean.getLeixing()));
            ((TextView) contentView.findViewById(R.id.pindian)).setText("频点：" + bean.getSeq());
            text1.setText("PRN：" + bean.getPrnId());
            countryV.setText("发射国家：" + bean.getCountry());
            fasheV.setText("发射时间：" + bean.getTime());
        }
        ((TextView) contentView.findViewById(R.id.text2)).setText("信号强度：" + satellite.getSnr());
        ((TextView) contentView.findViewById(R.id.text3)).setText("方位角：" + satellite.getAzimuth());
        ((TextView) contentView.findViewById(R.id.text4)).setText("仰角：" + satellite.getElevation());

        // The popup fills the whole window. It closes through the oppen button or is replaced by
        // the popup from the next tap.
        infoPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        infoPop.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
        Button oppen = contentView.findViewById(R.id.oppen);
        oppen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoPop.dismiss();
            }
        });
        VideoView videoView = contentView.findViewById(R.id.video);
        // The clip is an app resource referenced by id through an android.resource URI. Looping is
        // turned on once the player is prepared, and start is called again at that point.
        videoView.setVideoURI(Uri.parse("android.resource://" + getContext().getPackageName() + "/" + resId));
        videoView.start();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // 设置视频循环播放
                mp.setLooping(true);
                mp.start();
            }
        });
    }

    /**
     * 天顶图：圆心为天顶，外圈为地平线（仰角 0°），内圈为仰角 30°、60°，正上方为北，
     * 方位角顺时针。卫星半径 r = (90 - 仰角) / 90 * 地平线半径。
     */
    public static class GpsSkyView extends View {
        /**
         * Satellites to draw and hit-test; setSats or setSatsNmea rebuilds this list on each
         * refresh.
         */
        private final List<GnssSatellite> mSats = new ArrayList<>();
        // 行号为卫星系统类型：0 GPS、1 GLONASS、2 伽利略、3 北斗、4 QZSS；列 0 参与定位（彩色），列 1 未参与（灰色）
        private final Bitmap[][] bmpSatellite = new Bitmap[5][2];
        private final Paint mGridPaint;
        private final Paint mTextPaint;
        /**
         * Icon side in pixels, 24 dp. It is also the margin kept around the outer circle and the
         * tap radius that findSatellite uses.
         */
        private final float mIconSize;

        /**
         * All ten icons are decoded once here and reused on every draw.
         */
        public GpsSkyView(Context context, AttributeSet attrs) {
            super(context, attrs);
            bmpSatellite[0][0] = BitmapFactory.decodeResource(getResources(), R.drawable.gps);
            bmpSatellite[0][1] = BitmapFactory.decodeResource(getResources(), R.drawable.gps2);
            bmpSatellite[1][0] = BitmapFactory.decodeResource(getResources(), R.drawable.glonass);
            bmpSatellite[1][1] = BitmapFactory.decodeResource(getResources(), R.drawable.glonass2);
            bmpSatellite[2][0] = BitmapFactory.decodeResource(getResources(), R.drawable.galileo);
            bmpSatellite[2][1] = BitmapFactory.decodeResource(getResources(), R.drawable.galileo2);
            bmpSatellite[3][0] = BitmapFactory.decodeResource(getResources(), R.drawable.beidou);
            bmpSatellite[3][1] = BitmapFactory.decodeResource(getResources(), R.drawable.beidou2);
            bmpSatellite[4][0] = BitmapFactory.decodeResource(getResources(), R.drawable.qzss);
            bmpSatellite[4][1] = BitmapFactory.decodeResource(getResources(), R.drawable.qzss2);
            // At density 3, icons come out 72 px wide and the label text 36 px high.
            float density = getResources().getDisplayMetrics().density;
            mIconSize = 24 * density;

            mGridPaint = new Paint();
            mGridPaint.setColor(0xff888888);
            mGridPaint.setStyle(Paint.Style.STROKE);
            mGridPaint.setStrokeWidth(2.0f);
            mGridPaint.setAntiAlias(true);

            mTextPaint = new Paint();
            mTextPaint.setColor(SkinCompatResources.getColor(context, R.color.activity_textcolor));
            mTextPaint.setTextSize(12 * density);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setAntiAlias(true);
        }

        /**
         * 实时卫星数组，取到第一个空位为止（后面的位置已被 GnssData 置空）
         */
        public void setSats(GnssSatellite[] satellites) {
            mSats.clear();
            // The loop stops at the first null slot, so a null array or a null first element
            // leaves the chart empty.
            for (int i = 0; satellites != null && i < satellites.length && satellites[i] != null; i++) {
                mSats.add(satellites[i]);
            }
            invalidate();
        }

        /**
         * NMEA 卫星表的六行依次展开，跳过空行和空位
         */
        public void setSatsNmea() {
            GnssSatellite[][] nmeaSatellites = GnssData.getInstance().getSatellitesNmea();
            // When the table is null, the previous satellites are kept and no redraw is requested.
            if (nmeaSatellites == null) {
                return;
            }
            mSats.clear();
            // Rows 0 to 5 are flattened in order into one list, skipping null rows and null
            // entries.
            for (int i = 0; i < 6; i++) {
                if (nmeaSatellites[i] != null) {
                    for (GnssSatellite satellite : nmeaSatellites[i]) {
                        if (satellite != null) {
                            mSats.add(satellite);
                        }
                    }
                }
            }
            invalidate();
        }

        /**
         * Gives the horizon radius: half of the shorter side less one icon size. For a 1080 by
         * 1200 view at density 3 that is 540 - 72 = 468 px.
         */
        private float radius() {
            // 留出 N 和图标的位置
            return Math.min(getWidth(), getHeight()) / 2f - mIconSize;
        }

        /**
         * 仰角、方位角都为 0 的是没有位置的空卫星（如 GSV 未填满的位置），不画也不响应点击
         */
        private boolean hasPosition(GnssSatellite s) {
            // The check type < 5 also keeps the icon lookup inside the five rows of bmpSatellite.
            return s.getType() < 5 && (s.getElevation() != 0 || s.getAzimuth() != 0);
        }

        private float[] position(GnssSatellite s) {
            // Worked example with a radius of 300: elevation 30 and azimuth 90 give r = 60 / 90 *
            // 300 = 200, so x = cx + 200 and y = cy, due east on the right. Elevation 90 lands on
            // the centre. Screen y grows downward, hence the minus that puts north at the top.
            float r = (90 - s.getElevation()) / 90f * radius();
            double a = Math.toRadians(s.getAzimuth());
            return new float[]{getWidth() / 2f + (float) (r * Math.sin(a)), getHeight() / 2f - (float) (r * Math.cos(a))};
        }

        /**
         * 点击位置 mIconSize 范围内最近的卫星，没有则为 null
         */
        public GnssSatellite findSatellite(float x, float y) {
            GnssSatellite nearest = null;
            // Starting best at mIconSize limits hits to that distance from an icon's centre.
            // Because of <=, when two satellites are equally near, the later one in the list wins.
            float best = mIconSize;
            for (GnssSatellite s : mSats) {
                if (!hasPosition(s)) {
                    continue;
                }
                float[] p = position(s);
                float d = (float) Math.hypot(p[0] - x, p[1] - y);
                if (d <= best) {
                    best = d;
                    nearest = s;
                }
            }
            return nearest;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float radius = radius();
            // Circle radii follow r = (90 - elevation) / 90, so 30 degrees gives 2/3 of the
            // horizon radius and 60 degrees gives 1/3.
            canvas.drawCircle(cx, cy, radius, mGridPaint);              // 0°
            canvas.drawCircle(cx, cy, radius * 2 / 3, mGridPaint);      // 30°
            canvas.drawCircle(cx, cy, radius / 3, mGridPaint);          // 60°
            // N sits above the top of the outer circle. Its baseline is raised by the text descent
            // plus 4 px so the letter clears the line.
            canvas.drawText("N", cx, cy - radius - mTextPaint.descent() - 4, mTextPaint);
            float half = mIconSize / 2;
            for (GnssSatellite s : mSats) {
                if (!hasPosition(s)) {
                    continue;
                }
                float[] p = position(s);
                // Column 0 is the coloured icon for satellites used in the fix, and column 1 the
                // grey one.
                Bitmap bm = bmpSatellite[s.getType()][s.isUsedInFix() ? 0 : 1];
                // The icon is scaled into an mIconSize square centred on the satellite, and its
                // PRN is drawn just below that square.
                canvas.drawBitmap(bm, null, new RectF(p[0] - half, p[1] - half, p[0] + half, p[1] + half), null);
                canvas.drawText(String.valueOf(s.getPrn1Based()), p[0], p[1] + half + mTextPaint.getTextSize(), mTextPaint);
            }
        }
    }
}
