/*
 * Overlays GNSS satellites on a live camera preview. Accelerometer and magnetometer readings are
 * low-pass filtered into a smoothed azimuth and pitch, held in the static xCenter and yCenter.
 * Each sensor event pushes the latest satellite list into a lazily created GpsArView, which places
 * satellites within ±6° of azimuth and ±12° of elevation around that heading. The satellite switch
 * cycles tableIndex through icon, picture and combined drawing, and a tap opens a list or a detail
 * popup with a looping video. Static drawable tables loaded in onCreateView are shared by the
 * fragment, its worker threads and the nested view.
 */
package talteDex.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.beidouin.iBeidou.R;
import com.google.android.material.imageview.ShapeableImageView;
import com.tbruyelle.rxpermissions3.Permission;
import com.tbruyelle.rxpermissions3.RxPermissions;

import talteDex.adapter.SatelliteAdapter;
import talteDex.models.GnssData;
import talteDex.models.GnssSatellite;
import talteDex.models.SysParam;
import talteDex.utils.CameraHelper;
import talteDex.utils.CameraPreview;
import talteDex.utils.SiteFactory;
import talteDex.utils.SiteUIDataBeiDou;
import talteDex.utils.SiteUIDataGalileo;

import io.reactivex.rxjava3.functions.Consumer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.support.content.res.SkinCompatResources;

/**
 * The fragment is its own SensorEventListener, so one instance is registered for all four sensors
 * in onResume and removed with a single unregisterListener call in onPause.
 */
public class GpsArFragment extends Fragment implements SensorEventListener {
    /**
     * Smoothed azimuth in degrees, kept in [0, 360) and written by onSensorChanged. It is static
     * so that GpsArView, a static nested class with no fragment reference, can read it when
     * mapping satellites to screen positions.
     */
    public static float xCenter;
    /**
     * Smoothed pitch in degrees, with the sign flipped relative to SensorManager.getOrientation.
     * Together with xCenter it is the centre of the visible sky window.
     */
    public static float yCenter;
    private AlertDialog dialog1;
    private ViewPager vp;
    private List<View> viewList;
    private ViewGroup vg;
    private ImageView iv_point;
    private Button ib_start;
    /**
     * Holds one indicator dot per guide page, indexed like viewList. It is filled by initPoint, so
     * it is only valid after Pop has run initViewPager and then initPoint.
     */
    private ImageView[] ivPointArray;
    private TextView mxxx,myyy,mzzz;
    private Button mImage,mSatellite;
    public RelativeLayout satelliteView;
    private PopupWindow popupWindow;
    /**
     * Becomes true once onActivityCreated has run. Pop will not show the guide before that and
     * only dismisses instead.
     */
    private boolean isvisible;
    private boolean mCameraRequested;
    /**
     * Measured size of satelliteView in px, filled by the post in onCreateView. GpsArView takes
     * the shorter side as its horizontal scale and mHeight as its vertical scale, so both stay at
     * their previous values (zero on first use) until layout has run.
     */
    public static int mWidth;
    public static  int mHeight;
    private View inflate;
    /**
     * Display-mode codes shared with GpsArView.tableIndex. drawSatellite draws only the
     * bmpSatellite_1 icon for national, only the subtype picture for model, and both for
     * nationalmodel.
     */
    public static int national=1;
    public static int model=2;
    public static int nationalmodel=3;
    /**
     * BeiDou subtype pictures, indexed 0 MEO, 1 IGSO, 2 GEO to match the strings SiteFactory
     * returns. drawSatellite selects an entry by that string and uses it only if it is a
     * BitmapDrawable.
     */
    public  static Drawable[] bitmaps;
    /**
     * GPS subtype pictures indexed by generation string: 0 III-F, 1 II-F, 2 II-R, 3 III-A, 4
     * IIR-M. Entries 0 and 3 load the same resource.
     */
    public static Drawable[] bitmapsgps;
    /**
     * GLONASS subtype pictures: index 0 for GLONASS-M, index 1 for GLONASS-K.
     */
    public static Drawable[] bitmapsglonass;
    /**
     * Single Galileo picture, used for every Galileo satellite that has a site record.
     */
    public static Drawable[] bitmapsgalileo;
    /**
     * QZSS pictures: index 0 for IGSO, index 1 for GEO. onCreateView makes both slots point at one
     * drawable instance.
     */
    public static Drawable[] bitmapsqzss;
    private static GnssSatellite satellite[];
    /**
     * Per-system icon table rebuilt on the UI thread or a worker thread by the satellite switch.
     * showClickPoint reads row 5 of it for SATE_OTHER satellites.
     */
    private static Bitmap bmpSatellite[][];
    /**
     * Icon table used for drawing and list buttons. Rows are 0 GPS, 1 GLONASS, 2 Galileo, 3
     * BeiDou, 4 QZSS. Column 0 is for satellites used in the fix and column 1 for the rest; row 5
     * is never filled.
     */
    private static  Bitmap bmpSatellite_1[][];
    /**
     * Per-PRN satellite record tables. It is initialised in onCreateView and handed to GpsArView,
     * so the fragment's reload threads and the view look up the same records.
     */
    private SiteFactory siteFactory = new SiteFactory();
    private FrameLayout mAspectLayout;
    CameraPreview cameraPreview;
    public  GpsArView gpsArViewr;
    /**
     * Filtered accelerometer and magnetometer vectors after the axis remap in translateVector.
     * They start at zero and are passed to getRotationMatrix on every sensor event.
     */
    float[] accValues = new float[3];
    float[] magValues = new float[3];
    /**
     * 3×3 rotation matrix in row-major order. getRotationMatrix writes it and getOrientation reads
     * it.
     */
    float[] r = new float[9];
    /**
     * Smoothed azimuth, pitch and roll in degrees. UpdateOrientation keeps index 0 wrapped into
     * [0, 360); pitch and roll are not wrapped.
     */
    float[] orientation = new float[3];
    /**
     * Each new accelerometer or magnetometer sample is blended in as new = old × 0.9 + sample ×
     * 0.1.
     */
    final float accWeight = 0.1f;
    final float magWeight = 0.1f;
    /**
     * Blend factors selected by CalcWeight: 0.4 when an angle changes by more than 10°, 0.1 for
     * more than 3°, and 0.005 otherwise. Large turns are followed quickly while small jitter is
     * nearly ignored.
     */
    final float orientationWeight[] =  {0.4f,0.1f,0.005f};
    public static float x,y,z;
    /**
     * Mode that the next release of the satellite switch will apply. The tap copies the previous
     * mode into tableIndex and advances this field, so the cycle runs national → model →
     * nationalmodel → national.
     */
    int currentType=national;
    SensorManager sensorManager;
    Sensor sensorAccelerometer;
    Sensor sensorMagnetic;
    Sensor sensorGravity;
    Sensor sensorientation;
    /**
     * Builds a fragment whose arguments bundle carries the share string under the key share.
     */
    public static GpsArFragment newInstance(int position, String pageName,String share){

        GpsArFragment articleFragment = new GpsArFragment();
        // 然后通过一个Bundle将我们的参数传进去
        Bundle bundle = new Bundle();

        bundle.putString("share",share);

        articleFragment.setArguments(bundle);
        return articleFragment;
    }

    /**
     * Feeds the AR view with the live array from GnssData when data comes from the driver and no
     * replay is running, and with the NMEA tables otherwise. It does nothing until UpdateSatellite
     * has created gpsArViewr.
     */
    public void validateUI(){   //刷新
        if(gpsArViewr!=null){

            if(SysParam.getDataSource() == SysParam.FROM_DRIVER && !SysParam.isReplaying()) {
                gpsArViewr.setSats(GnssData.getInstance().getSatellites());
            } else {
                gpsArViewr.setSatsNmea();
            }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order of the following steps matters. initView finds satelliteView and mSatellite,
        // which the drawable loading and the listeners below dereference. It also looks up the
        // sensors that onResume registers.
        inflate = inflater.inflate(R.layout.fragment_vr_view, container, false);
        // The site tables must be loaded before any GpsArView lookup or satellite-switch thread
        // reads them.
        siteFactory.init(getActivity());
        initView(inflate);
        initMarcer();
        // The static drawable arrays are re-created each time a view is built, replacing anything
        // left by an earlier fragment instance. GpsArView reads them by fixed index, so the array
        // sizes must match the subtype lists in drawSatellite.
        bitmaps = new Drawable[3];
        bitmapsgps = new Drawable[5];
        bitmapsglonass = new Drawable[2];
        bitmapsgalileo = new Drawable[1];
        bitmapsqzss = new Drawable[2];
        // star and end only bracket the resource loading for the timing log line.
        long star=System.currentTimeMillis();
        bitmaps[0] = satelliteView.getContext().getResources().getDrawable(R.drawable.bds_meo);
        bitmaps[1] = satelliteView.getContext().getResources().getDrawable(R.drawable.bds_igso);
        bitmaps[2] = satelliteView.getContext().getResources().getDrawable(R.drawable.bds_geo);
        bitmapsgps[0] = satelliteView.getContext().getResources().getDrawable(R.drawable.gps_iii);
        bitmapsgps[1] = satelliteView.getContext().getResources().getDrawable(R.drawable.gps_iif);
        bitmapsgps[2] = satelliteView.getContext().getResources().getDrawable(R.drawable.gps_iir);
        bitmapsgps[3] = satelliteView.getContext().getResources().getDrawable(R.drawable.gps_iii);
        bitmapsgps[4] = satelliteView.getContext().getResources().getDrawable(R.drawable.gps_iir_m);
        bitmapsglonass[0] = satelliteView.getContext().getResources().getDrawable(R.drawable.glonass_m);
        bitmapsglonass[1] = satelliteView.getContext().getResources().getDrawable(R.drawable.glonass_k);
        bitmapsgalileo[0] = satelliteView.getContext().getResources().getDrawable(R.drawable.galileomeo);
        bitmapsqzss[0] = satelliteView.getContext().getResources().getDrawable(R.drawable.qzss_qz);
        // QZSS IGSO and GEO share one drawable instance.
        bitmapsqzss[1] = bitmapsqzss[0];
        // Six rows to match bmpSatellite. Rows 0 to 4 are filled below and row 5 stays null.
        bmpSatellite_1 = new Bitmap[6][2];
        bmpSatellite_1[3][0]= BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.beidou);
        bmpSatellite_1[3][1]= BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.beidou2);
        bmpSatellite_1[0][0]= BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.gps);
        bmpSatellite_1[0][1]= BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.gps2);
        bmpSatellite_1[1][0]= BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.glonass);
        bmpSatellite_1[1][1]= BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.glonass2);
        bmpSatellite_1[2][0]= BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.galileo);
        bmpSatellite_1[2][1]= BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.galileo2);
        bmpSatellite_1[4][0]= BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.qzss);
        bmpSatellite_1[4][1]= BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.qzss2);
        long end=System.currentTimeMillis();
        Log.d("time_duration","" + (end-star));
        // Swaps the switch background while it is pressed and advances the display mode on
        // release. The listener returns false, so the button's own touch handling still runs.
        mSatellite.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    v.setBackgroundResource(R.drawable.icon_satellite_switch2_orange);
                }else if(event.getAction()==MotionEvent.ACTION_UP){
                    v.setBackgroundResource(R.drawable.icon_satellite_switch);
                    // A release after the fragment is detached, or before the first satellite has
                    // created the AR view, is consumed without changing the mode.
                    if(getActivity()==null || gpsArViewr==null){
                        return true;
                    }
                    // Worked cycle: with currentType national, tableIndex becomes 1 and
                    // currentType becomes model. The next release sets tableIndex 2 and the one
                    // after sets 3. Since the view starts at nationalmodel, the first release
                    // moves it to national.
                    if(currentType == national){
                        currentType = model;
                        gpsArViewr.tableIndex = national;
                        Log.e("account","tableIndex11: "+gpsArViewr.tableIndex);
                        // This branch rebuilds every row of the per-system icon table
                        // synchronously on the UI thread, replacing the previous table.
                        bmpSatellite = new Bitmap[6][2];
                        bmpSatellite[0][0]= BitmapFactory.decodeResource(getResources(), R.drawable.gps);
                        bmpSatellite[0][1]= BitmapFactory.decodeResource(getResources(), R.drawable.gps2);
                        bmpSatellite[1][0]= BitmapFactory.decodeResource(getResources(), R.drawable.glonass);
                        bmpSatellite[1][1]= BitmapFactory.decodeResource(getResources(), R.drawable.glonass2);
                        bmpSatellite[2][0]= BitmapFactory.decodeResource(getResources(), R.drawable.galileo);
                        bmpSatellite[2][1]= BitmapFactory.decodeResource(getResources(), R.drawable.galileo2);

                        bmpSatellite[3][0]= BitmapFactory.decodeResource(getResources(), R.drawable.beidou);
                        bmpSatellite[3][1]= BitmapFactory.decodeResource(getResources(), R.drawable.beidou2);

                        bmpSatellite[4][0]= BitmapFactory.decodeResource(getResources(), R.drawable.qzss);
                        bmpSatellite[4][1]= BitmapFactory.decodeResource(getResources(), R.drawable.qzss2);
                    }else if(currentType == model){
                        currentType= nationalmodel;
                        gpsArViewr.tableIndex = model;
                        Log.d("account","tableIndex: "+ gpsArViewr.tableIndex);

                    // A background thread walks the current satellites and reloads the picture for
                    // each system and subtype found among them into the shared static arrays that
                    // onDraw reads.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Stops at once if the fragment was detached before the thread
                            // started.
                            if(getActivity()==null){
                                return ;
                            }
                            GnssSatellite satellites[];
                            new GnssData();
                            satellites = GnssData.getInstance().getSatellites();
                            // No satellite array means there is nothing to reload.
                            if (satellites == null) {
                                return;
                            }
                            for (int i = 0; i < satellites.length; i++) {
                                GnssSatellite satellite = satellites[i];
                                // Once the fragment is no longer added, the remaining entries are
                                // skipped, so a detach during the loop leaves later slots as they
                                // were.
                                if(!isAdded()){
                                }else if(satellite != null){
                                    if(satellite.getType() ==GnssSatellite.SATE_BEIDOU ){
                                        int prn = satellite.getPrn1Based();
                                        SiteUIDataBeiDou beidou = siteFactory.getBeidou(prn);
                                        // A satellite without a site record keeps whatever
                                        // drawable is already in its slot.
                                        if (beidou==null){

                                        }else {
                                            String satellitetype = beidou.getSatellitetype();
                                            // Subtype strings are compared exactly. Any other
                                            // value leaves all three BeiDou slots untouched.
                                            if(satellitetype.equals("MEO")){
                                                bitmaps[0] = satelliteView.getContext().getResources().getDrawable(R.drawable.bds_meo);
                                            }else if(satellitetype.equals("IGSO")) {
                                                bitmaps[1] = satelliteView.getContext().getResources().getDrawable(R.drawable.bds_igso);
                                            }else if(satellitetype.equals("GEO")){
                                                bitmaps[2] = satelliteView.getContext().getResources().getDrawable(R.drawable.bds_geo);
                                            }
                                        }
                                    }else if(satellite.getType() == GnssSatellite.SATE_GPS) {
                                        int prn = satellite.getPrn1Based();
                                        SiteUIDataBeiDou gps = siteFactory.getGps(prn);
                                        if (gps==null){

                                        }else {
                                            String seq= gps.getLeixing();
                                            if(seq.equals("III-F")){
                                                bitmapsgps[0] = satelliteView.getContext().getResources().getDrawable(R.drawable.gps_iii);
                                            }else if(seq.equals("II-F")){
                                                bitmapsgps[1] = satelliteView.getContext().getResources().getDrawable(R.drawable.gps_iif);
                                            }else if(seq.equals("II-R")){
                                                bitmapsgps[2] = satelliteView.getContext().getResources().getDrawable(R.drawable.gps_iir);
                                            }else if(seq.equals("III-A")){
                                                bitmapsgps[3] = satelliteView.getContext().getResources().getDrawable(R.drawable.gps_iii);
                                            }else if(seq.equals("IIR-M")){
                                                bitmapsgps[4] = satelliteView.getContext().getResources().getDrawable(R.drawable.gps_iir_m);
                                            }
                                        }
                                    }else if(satellite.getType() ==GnssSatellite.SATE_GLONASS){
                                        int prn = satellite.getPrn1Based();
                                        SiteUIDataBeiDou glonass = siteFactory.getGlonass(prn);
                                        if (glonass==null){
                                        }else {
                                            String seq= glonass.getLeixing();
                                            if(seq.equals("GLONASS-M")){
                                                bitmapsglonass[0] = satelliteView.getContext().getResources().getDrawable(R.drawable.glonass_m);
                                            }else if(seq.equals("GLONASS-K")){
                                                bitmapsglonass[1] = satelliteView.getContext().getResources().getDrawable(R.drawable.glonass_k);
                                            }
                                        }
                                    }else if(satellite.getType() ==GnssSatellite.SATE_GALILEO){
                                        int prn = satellite.getPrn1Based();
                                        SiteUIDataGalileo galileo = siteFactory.getGalileo(prn);
                                        if(galileo !=null){
                                            if(galileo.getSeq().equals("MEO")){
                                                bitmapsgalileo[0] = satelliteView.getContext().getResources().getDrawable(R.drawable.galileomeo);
                                                Log.e("galileo","============走了模型");
                                            }
                                        }
                                    }else if(satellite.getType() ==GnssSatellite.SATE_QZSS) {
                                       int prn = satellite.getPrn1Based();
                                        SiteUIDataBeiDou qzss = siteFactory.getqzss(prn);
                                        if (qzss==null){
                                        }else {
                                            String seq= qzss.getLeixing();
                                            if(seq.equals("IGSO")){
                                                bitmapsqzss[0] = satelliteView.getContext().getResources().getDrawable(R.drawable.qzss_qz);
                                            }else if(seq.equals("GEO")){
                                                bitmapsqzss[1] = satelliteView.getContext().getResources().getDrawable(R.drawable.qzss_qz);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }).start();
                    }else if(currentType == nationalmodel){
                        // The third mode also starts a thread. It rebuilds bmpSatellite from an
                        // empty table, filling only the rows of systems that appear among the
                        // current satellites, so rows of absent systems remain null.
                        currentType= national;
                        gpsArViewr.tableIndex = nationalmodel;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if(getActivity()==null){
                                    return ;
                                }
                                // The activity is captured once and reused as the context for
                                // every decode in this thread.
                                Context context = getActivity();
                                if (context == null){
                                    return;
                                }
                                bmpSatellite = new Bitmap[6][2];
                                GnssSatellite satellites[];
                                new GnssData();
                                satellites = GnssData.getInstance().getSatellites();
                                if (satellites == null) {
                                    return;
                                }
                                for (int i = 0; i < satellites.length; i++) {
                                    GnssSatellite satellite = satellites[i];
                                    if(!isAdded()){
                                    }else if(satellite != null){
                                        if(satellite.getType() ==GnssSatellite.SATE_BEIDOU ){
                                            int prn = satellite.getPrn1Based();
                                            SiteUIDataBeiDou beidou = siteFactory.getBeidou(prn);
                                            if (beidou==null){
                                                }else {
                                                String satellitetype = beidou.getSatellitetype();
                                                if(satellitetype.equals("MEO")){
                                                    bitmaps[0] = satelliteView.getContext().getResources().getDrawable(R.drawable.bds_meo);
                                                }else if(satellitetype.equals("IGSO")) {
                                                    bitmaps[1] = satelliteView.getContext().getResources().getDrawable(R.drawable.bds_igso);
                                                }else if(satellitetype.equals("GEO")){
                                                    bitmaps[2] = satelliteView.getContext().getResources().getDrawable(R.drawable.bds_geo);
                                                }
                                            }
                                            // BeiDou icon rows are decoded for each BeiDou
                                            // satellite whether or not it has a site record.
                                            bmpSatellite[3][0]= BitmapFactory.decodeResource(context.getResources(), R.drawable.beidou);
                                            bmpSatellite[3][1]= BitmapFactory.decodeResource(context.getResources(), R.drawable.beidou2);
                                        }else if(satellite.getType() == GnssSatellite.SATE_GPS) {
                                            int prn = satellite.getPrn1Based();
                                            SiteUIDataBeiDou gps = siteFactory.getGps(prn);
                                            if (gps==null){
                                            }else {
                                                String seq= gps.getLeixing();
                                                if(seq.equals("III-F")){
                                                    bitmapsgps[0] = satelliteView.getContext().getResources().getDrawable(R.drawable.gps_iii);
                                                }else if(seq.equals("II-F")){
                                                    bitmapsgps[1] = satelliteView.getContext().getResources().getDrawable(R.drawable.gps_iif);
                                                }else if(seq.equals("II-R")){
                                                    bitmapsgps[2] = satelliteView.getContext().getResources().getDrawable(R.drawable.gps_iir);
                                                }else if(seq.equals("III-A")){
                                                    bitmapsgps[3] = satelliteView.getContext().getResources().getDrawable(R.drawable.gps_iii);
                                                }else if(seq.equals("IIR-M")){
                                                    bitmapsgps[4] = satelliteView.getContext().getResources().getDrawable(R.drawable.gps_iir_m);
                                                }
                                                // GPS icon rows are decoded only inside the branch
                                                // where the satellite has a site record. BeiDou,
                                                // GLONASS, Galileo and QZSS rows are decoded
                                                // regardless of the record.
                                                bmpSatellite[0][0]= BitmapFactory.decodeResource(context.getResources(), R.drawable.gps);
                                                bmpSatellite[0][1]= BitmapFactory.decodeResource(context.getResources(), R.drawable.gps2);
                                            }
                                        }else if(satellite.getType() ==GnssSatellite.SATE_GLONASS){
                                            int prn = satellite.getPrn1Based();
                                            SiteUIDataBeiDou glonass = siteFactory.getGlonass(prn);
                                            if (glonass==null){
                                            }else {
                                                String seq= glonass.getLeixing();
                                                if(seq.equals("GLONASS-M")){
                                                    bitmapsglonass[0] = satelliteView.getContext().getResources().getDrawable(R.drawable.glonass_m);
                                                }else if(seq.equals("GLONASS-K")){
                                                    bitmapsglonass[1] = satelliteView.getContext().getResources().getDrawable(R.drawable.glonass_k);
                                                }
                                            }
                                            bmpSatellite[1][0]= BitmapFactory.decodeResource(context.getResources(), R.drawable.glonass);
                                            bmpSatellite[1][1]= BitmapFactory.decodeResource(context.getResources(), R.drawable.glonass2);
                                        }else if(satellite.getType() ==GnssSatellite.SATE_GALILEO){
                                            int prn = satellite.getPrn1Based();
                                            SiteUIDataGalileo galileo = siteFactory.getGalileo(prn);
                                            if(galileo !=null){
                                                if(galileo.getSeq().equals("MEO")){
                                                    bitmapsgalileo[0] = satelliteView.getContext().getResources().getDrawable(R.drawable.galileomeo);
                                                    Log.e("galileo","============走了国旗模型");
                                                }
                                            }
                                            bmpSatellite[2][0]= BitmapFactory.decodeResource(context.getResources(), R.drawable.galileo);
                                            bmpSatellite[2][1]= BitmapFactory.decodeResource(context.getResources(), R.drawable.galileo2);
                                        }else if(satellite.getType() ==GnssSatellite.SATE_QZSS) {
                                            int prn = satellite.getPrn1Based();
                                            SiteUIDataBeiDou qzss = siteFactory.getqzss(prn);
                                            if (qzss==null){
                                            }else {
                                                String seq= qzss.getLeixing();
                                                if(seq.equals("IGSO")){
                                                    bitmapsqzss[0] = satelliteView.getContext().getResources().getDrawable(R.drawable.qzss_qz);
                                                }else if(seq.equals("GEO")){
                                                    bitmapsqzss[1] = satelliteView.getContext().getResources().getDrawable(R.drawable.qzss_qz);
                                                }
                                            }
                                            bmpSatellite[4][0]= BitmapFactory.decodeResource(context.getResources(), R.drawable.qzss);
                                            bmpSatellite[4][1]= BitmapFactory.decodeResource(context.getResources(), R.drawable.qzss2);
                                        }
                                    }
                                }
                            }
                        }).start();
                    }
                }
                // Returning false lets the button's default touch handling, including click
                // dispatch, run as well.
                return false;
            }
        });
        // Posted so that it runs after the layout pass has measured satelliteView. Reading the
        // size directly in onCreateView would give zero.
        satelliteView.post(new Runnable() {
            @Override
            public void run() {
                mWidth = satelliteView.getMeasuredWidth();
                mHeight = satelliteView.getMeasuredHeight();
            }
        });
        return inflate;
    }
    /**
     * Places a new CameraPreview inside the camera_preview frame. It runs from onCreateView and
     * again from the permission callback when the camera is granted, and each call adds another
     * child.
     */
    private void initMarcer() {
        mAspectLayout = (FrameLayout) inflate.findViewById(R.id.camera_preview);
        cameraPreview = new CameraPreview(getActivity());
        mAspectLayout.addView(cameraPreview);
    }


    /**
     * Binds the text and button views and looks up the four sensors. getDefaultSensor returns null
     * on devices that lack a given sensor type.
     */
    private void initView(View inflate) {
        satelliteView = (RelativeLayout) inflate.findViewById(R.id.satellite);
        mxxx = (TextView) inflate.findViewById(R.id.xxx);
        myyy = (TextView) inflate.findViewById(R.id.yyy);
        mzzz = (TextView) inflate.findViewById(R.id.zzz);
        mImage = (Button) inflate.findViewById(R.id.inquiry);
        mSatellite = (Button) inflate.findViewById(R.id.satellite_cut);
        sensorManager = (SensorManager)getActivity().getSystemService(Context.SENSOR_SERVICE);
        sensorAccelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorMagnetic = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        sensorGravity=sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        sensorientation = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }
    /**
     * Registers for all four sensors at the normal delay. Only accelerometer and magnetometer
     * events update the filters, but an event from any of the four triggers a full recompute and
     * redraw.
     */
    @Override
    public void onResume() {
        super.onResume();
        sensorManager.registerListener(GpsArFragment.this, sensorAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(GpsArFragment.this, sensorMagnetic, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(GpsArFragment.this, sensorGravity, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(GpsArFragment.this, sensorientation, SensorManager.SENSOR_DELAY_NORMAL);

    }

    /**
     * Marks the host activity as created, which unlocks Pop.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isvisible=true;
        Log.e("demo","true");
    }
    /**
     * Reacts to the page being shown or hidden. If the camera permission is missing, it dims the
     * window, asks for permission and shows the guide the first time. If permission is granted, it
     * wires the help button to reopen the guide. When hidden, it stops the camera preview.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible() is false until the view is attached and showing, so an early hint falls into
        // the else branch and stops the camera.
        if (isVisibleToUser && isVisible()) {
            Log.e("long","isVisibleToUser");
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ) {
                darkenBackground(0.3f);
                initPermission();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The guide shows only while isFirstStart in the base preferences is still
                        // true. commit writes the flag synchronously before the next visit can
                        // read it.
                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("base", Context.MODE_PRIVATE);
                        boolean isFirstStart = sharedPreferences.getBoolean("isFirstStart", true);
                        if (isFirstStart) {
                            Pop(isVisibleToUser);
                            SharedPreferences.Editor editor =  sharedPreferences.edit();
                            editor.putBoolean("isFirstStart", false);
                            editor.commit();
                        }
                    }
                });
            }else {
                // The help button gets its touch listener only on a visit where the camera
                // permission is already granted. The listener shows the guide on release and
                // returns false.
                mImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction()==MotionEvent.ACTION_DOWN){
                        v.setBackgroundResource(R.drawable.help2_orange);
                    }else if(event.getAction()==MotionEvent.ACTION_UP){
                        v.setBackgroundResource(R.drawable.help);
                        Pop(isVisibleToUser);
                    }
                    return false;
                }
            });
            }
        } else {
            // A fresh CameraHelper is created solely to stop the preview and release the camera.
            CameraHelper camera = new CameraHelper(getActivity());
            camera.stopPreviewAndFreeCamera();
            Log.e("long","====页面不可见停止预览");
        }
    }
    /**
     * Sets the alpha of the whole activity window and adds FLAG_DIM_BEHIND. 0.3 dims and 1
     * restores. Pop and pophint dim, and the guide's start button and each permission result
     * restore.
     */
    private void darkenBackground(Float bgcolor) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgcolor;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
    }
    /**
     * Requires viewList to have been built by initViewPager, because it sizes ivPointArray from
     * it. It adds one dot per guide page, with the first dot marked as selected.
     */
    private void initPoint(View inflate) {
        vg = (ViewGroup) inflate.findViewById(R.id.guide_ll_point);
        ivPointArray = new ImageView[viewList.size()];
        for (int i = 0, size = viewList.size(); i < size; i++) {
            iv_point = new ImageView(getContext());//动态创建点
            // Sizes are raw pixels: a 20×20 px dot with 10 px margins on each side.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10*2, 10*2);
            lp.setMargins(10,0,10,0);//设置点的间距
            iv_point.setLayoutParams(lp);
            iv_point.setPadding(10,0,10,0);//设置点的内边距
            ivPointArray[i] = iv_point;
            if (i == 0) {//初始化启动页时，第一个点为选中状态
                iv_point.setBackground(SkinCompatResources.getDrawable(getActivity(), R.drawable.enable));
            } else {
                iv_point.setBackgroundResource(R.drawable.disable);
            }
            //将数组中的ImageView加入到ViewGroup
            vg.addView(ivPointArray[i]);
        }
    }

    //初始化适配器
    private void initViewPager(View v) {
        // The four guide drawables are resolved through SkinCompatResources, so they follow the
        // active skin. Each becomes the background of its own page view.
        vp = (ViewPager) v.findViewById(R.id.guide_vp);
        Drawable[] guideDrawables = new Drawable[]{
                SkinCompatResources.getDrawable(getContext(),R.drawable.guide1),
                SkinCompatResources.getDrawable(getContext(),R.drawable.guide2),
                SkinCompatResources.getDrawable(getContext(),R.drawable.guide3),
                SkinCompatResources.getDrawable(getContext(),R.drawable.guide4)
        }; //多张引导界面
        viewList = new ArrayList<View>();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for(int i=0;i<guideDrawables.length;i++){
            ShapeableImageView iv = new ShapeableImageView(getContext());
            iv.setLayoutParams(params);
            iv.setPadding(5,5,5,5);
            iv.setBackground(guideDrawables[i]);
            viewList.add(iv);
        }
        // The adapter is given the same viewList that initPoint later uses to size the dot array.
        vp.setAdapter(new GuidePageAdapter(viewList));//绑定适配器
        //设置页面滚动监听器
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            //页面滚动事件
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }
            //页面选中事件
            @Override
            public void onPageSelected(int position) {

                // Every dot except the selected one is set to disabled, and the selected dot is
                // set to enabled on each pass. Example with four pages and position 2: dots 0, 1
                // and 3 are disabled and dot 2 is enabled.
                for (int i = 0, length = guideDrawables.length; i < length; i++) {
                    ivPointArray[position].setBackground(SkinCompatResources.getDrawable(getActivity(), R.drawable.enable));
                    if (position != i) {

                        ivPointArray[i].setBackgroundResource(R.drawable.disable);
                    }
                }
                // The start button is visible only on the last page, index 3 of 4. ib_start is
                // assigned in Pop before the popup is shown, so it is set by the time a swipe
                // fires this listener.
                if (position == guideDrawables.length - 1) {
                    ib_start.setVisibility(View.VISIBLE);
                } else {
                    ib_start.setVisibility(View.GONE);
                }
            }

            //页面滚动状态改变事件
            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Shows the full-screen guide pager over the activity's decor view once the activity exists
     * and the page is visible. Otherwise it dismisses any guide already open.
     */
    public void Pop(boolean isVisibleToUser) {
        if (isvisible && isVisibleToUser) {
           View  v=LayoutInflater.from(getContext()).inflate(R.layout.guidance,null,false);
            initViewPager(v);
            initPoint(v);
            // MATCH_PARENT in both directions makes the guide cover the whole window. It is
            // anchored at 0, 0 with no gravity.
            popupWindow = new PopupWindow(v, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(false);
            popupWindow.setTouchable(true);
            popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);//popupWindow位置
            darkenBackground(0.3f);
            //初始化按钮
             ib_start = (Button) v.findViewById(R.id.guide_ib_start);
            ib_start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    darkenBackground(1f);
                    popupWindow.dismiss();
                }
            });
        } else {
            dismissPop();
        }
    }

    /**
     * Safe to call before any guide was shown, because it only dismisses an existing popup.
     */
    public void dismissPop() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Unregisters this listener from every sensor registered in onResume, so no sensor events or
     * redraws happen while paused.
     */
    @Override
    public void onPause() {
        sensorManager.unregisterListener(this);
        super.onPause();
    }

    /**
     * A static nested view with no reference to the fragment. It reaches shared state only through
     * the outer class's static fields: xCenter, yCenter, mWidth, mHeight and the drawable and
     * bitmap tables.
     */
    public static class GpsArView  extends View{
        /**
         * Half-sizes in px. SAT_RADIUS (30) sizes the tap box and the small icon, and SAT_RADIUS1
         * (80) sizes the icon box used in national mode.
         */
        private static final int SAT_RADIUS = 30;
        private static final int TEXT_SIZE = 24;
        private static final int SAT_RADIUS1 = 80;

        private double rotation;
        /**
         * Column of bmpSatellite_1 for the satellite being drawn: 0 when it is used in the fix, 1
         * otherwise. It is rewritten on every drawSatellite call.
         */
        public int bmpSel = 10;
        /**
         * Starts at nationalmodel, so the first frames draw both the picture and the icon until
         * the switch is pressed.
         */
        public int tableIndex = nationalmodel;
        private boolean mStarted;
        /**
         * Parallel per-slot arrays filled by setSats or setSatsNmea. Only indices below mSvCount
         * hold data from the latest update; the arrays are reallocated only when the required
         * length changes.
         */
        public int[] mAzims;
        public int[] mElevs;
        public int[] mSnrs;
        private boolean[] mUsed;
        private int[] msvPrn;
        public int[] mSateType;
        public int mSvCount;
        SiteFactory siteFactory;
        private Paint mHorizonActiveFillPaint;
        private Paint mHorizonInactiveFillPaint;
        private Paint mPrnIdPaint;
        private Paint mHorizonStrokePaint;
        private Paint mGridStrokePaint;
        private Paint mSatelliteFillPaint;
        private Paint mSatelliteStrokePaint;
        private Paint mNorthPaint;
        private Paint mNorthFillPaint;
        private final Paint paint;
        WindowManager mWindowManager;

        private VideoView mVideo;
        PopupWindow listPop,infoPop;
        private float mOrientation =0.0f;
        /**
         * Offsets added to the touch point before hit testing: translateY is 160 and moveRight is
         * 50, derived from SAT_RADIUS1 of 80 and SAT_RADIUS of 30.
         */
        private int translateY = SAT_RADIUS1 *2;
        int moveRight =SAT_RADIUS1 -SAT_RADIUS;
        /**
         * Maps slot index to the tap box of each satellite passed to drawSatellite in the most
         * recent onDraw. It is cleared at the start of every draw and read by onTouchEvent.
         */
        private Map<Integer, Rect> positionMap = new HashMap<Integer, Rect>();

        Context mContext;
        final private float[] mSnrThresholds;
        final private int[] mSnrColors;
        private final Paint mPrnIdPaint1;
        /**
         * Keeps the context for inflating popups and the SiteFactory for record lookups. The
         * constructor then builds every Paint once, so onDraw allocates no paints.
         */
        public GpsArView(Context context,SiteFactory siteFactory ) {
            super(context);

            setClickable(true);
            setFocusable(true);
            // The listener returns false, so every touch still reaches onTouchEvent, where hit
            // testing happens.
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    return false;
                }
            });
            mContext = context;
            this.siteFactory = siteFactory;
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            mHorizonActiveFillPaint = new Paint();
            mHorizonActiveFillPaint.setColor(0xffffffff);
            mHorizonActiveFillPaint.setStyle(Paint.Style.FILL);
            mHorizonActiveFillPaint.setAntiAlias(true);

            mHorizonInactiveFillPaint = new Paint();
            mHorizonInactiveFillPaint.setColor(0xff888888);
            mHorizonInactiveFillPaint.setStyle(Paint.Style.FILL);
            mHorizonInactiveFillPaint.setAntiAlias(true);

            mHorizonStrokePaint = new Paint();
            mHorizonStrokePaint.setColor(0xff888888);
            mHorizonStrokePaint.setStyle(Paint.Style.STROKE);
            mHorizonStrokePaint.setStrokeWidth(2.0f);
            mHorizonStrokePaint.setAntiAlias(true);

            mGridStrokePaint = new Paint();
            mGridStrokePaint.setColor(0xff888888);
            mGridStrokePaint.setStyle(Paint.Style.STROKE);
            mGridStrokePaint.setAntiAlias(true);
            mGridStrokePaint.setPathEffect(new DashPathEffect(new float[] { 10, 20 }, 0));

            mSatelliteFillPaint = new Paint();
            mSatelliteFillPaint.setColor(0xffffff00);
            mSatelliteFillPaint.setStyle(Paint.Style.FILL);
            mSatelliteFillPaint.setAntiAlias(true);

            mSatelliteStrokePaint = new Paint();
            mSatelliteStrokePaint.setColor(0xffffffff);
            mSatelliteStrokePaint.setStyle(Paint.Style.STROKE);
            mSatelliteStrokePaint.setStrokeWidth(2.0f);
            mSatelliteStrokePaint.setAntiAlias(true);

            mSnrThresholds = new float[] { 0.f, 10.f, 20.f, 30.f, };
            mSnrColors = new int[] { 0xffff0000,// red
                    0xff00ff00,// green
                    0xffff0000,// red
                    0xff00ff00,// green
            };

            mNorthPaint = new Paint();
            mNorthPaint.setColor(0xff0000ff);
            mNorthPaint.setStyle(Paint.Style.STROKE);
            mNorthPaint.setStrokeWidth(4.0f);
            mNorthPaint.setAntiAlias(true);

            mNorthFillPaint = new Paint();
            mNorthFillPaint.setColor(0xff888888);
            mNorthFillPaint.setStyle(Paint.Style.FILL);
            mNorthFillPaint.setStrokeWidth(4.0f);
            mNorthFillPaint.setAntiAlias(true);

            // mPrnIdPaint is a white stroke and mPrnIdPaint1 a black fill at the same size and
            // alignment. Drawing a PRN with both in turn gives black digits with a white outline.
            mPrnIdPaint = new Paint();
            mPrnIdPaint.setColor(0xffffffff);
            mPrnIdPaint.setStyle(Paint.Style.STROKE);
            mNorthPaint.setStrokeWidth(4.0f);
            mPrnIdPaint.setAntiAlias(true);
            mPrnIdPaint.setStrokeWidth(1.0f);
            // TEXT_SIZE × 2.5 gives 60 px text, centred horizontally on the x passed to drawText.
            mPrnIdPaint.setTextSize(TEXT_SIZE * 2.5f);
            mPrnIdPaint.setTextAlign(Paint.Align.CENTER);

            mPrnIdPaint1 = new Paint();
            mPrnIdPaint1.setColor(0xff000000);
            mNorthPaint.setStrokeWidth(4.0f);
            mPrnIdPaint1.setStrokeWidth(1.0f);
            mPrnIdPaint1.setStyle(Paint.Style.FILL);
            mPrnIdPaint1.setTextSize(TEXT_SIZE * 2.5f);
            mPrnIdPaint1.setTextAlign(Paint.Align.CENTER);
            paint = new Paint();
            setFocusable(true);

        }
        /**
         * Copies elevation, azimuth, SNR, fix use, PRN and system type from the live array into
         * the slot arrays, then requests a redraw. mStarted is set and invalidate queues onDraw.
         */
        public void setSats(GnssSatellite[] satellites){

            int numSats = satellites.length;
            // Arrays are reallocated only when the satellite count changes. Otherwise they are
            // overwritten in place, and slots beyond the new mSvCount keep stale values that are
            // never read.
            if ( mSnrs == null || mSnrs.length != numSats) {
                mSnrs = new int[numSats];
                mElevs = new int[numSats];
                mAzims = new int[numSats];
                mUsed = new boolean[numSats];
                msvPrn = new int[numSats];
                mSateType = new int[numSats];
            }
            int cnt = 0;
            // Copying stops at the first null entry, so satellites after a gap are not shown.
            // Example: [A, B, null, C] gives mSvCount 2.
            for(int index = 0; index < numSats && satellites[index] != null; ++index, ++cnt) {
                mElevs[index] = (int)satellites[index].getElevation();
                mAzims[index] = (int)satellites[index].getAzimuth();
                mSnrs[index] = (int)satellites[index].getSnr();
                mUsed[index] = satellites[index].isUsedInFix();
                msvPrn[index] = satellites[index].getPrn1Based();
                mSateType[index] = satellites[index].getType();
            }
            mSvCount = cnt;
            mStarted = true;
            invalidate();
        }

        /**
         * Flattens the per-system NMEA tables into consecutive slots. Returns without changing
         * anything when GnssData has no NMEA tables yet.
         */
        public void setSatsNmea() {

            GnssSatellite[][] satellitesNmea = GnssData.getInstance().getSatellitesNmea();

            if (satellitesNmea == null){
                return ;
            }
            // The slot arrays are sized to getSatellitesMax, the upper bound on how many entries
            // this call can store.
            int numSats = GnssData.getInstance().getSatellitesMax();
            if ( mSnrs == null || mSnrs.length != numSats) {
                mSnrs = new int[numSats];
                mElevs = new int[numSats];
                mAzims = new int[numSats];
                mUsed = new boolean[numSats];
                msvPrn = new int[numSats];
                mSateType = new int[numSats];
            }
            int cnt = 0;
            try {
                // Scans six system groups in order. A null group is skipped, and so is any null
                // entry inside a group.
                for(int i=0 ; i < 6 ; ++i) {
                    if(satellitesNmea[i] != null){
                        for(int k=0; k < satellitesNmea[i].length; ++k)	{
                            if(satellitesNmea[i][k] == null) {
                                continue;
                            }
                            // Entries beyond the array length are dropped instead of overflowing,
                            // so cnt never exceeds getSatellitesMax.
                            if(cnt < mSnrs.length) {
                                mSnrs[cnt] = (int)satellitesNmea[i][k].getSnr();
                                mElevs[cnt] = (int)satellitesNmea[i][k].getElevation();
                                mAzims[cnt] = (int)satellitesNmea[i][k].getAzimuth();
                                mUsed[cnt] = satellitesNmea[i][k].isUsedInFix();
                                msvPrn[cnt] = satellitesNmea[i][k].getPrn1Based();
                                mSateType[cnt] = satellitesNmea[i][k].getType();
                                cnt++;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception during the copy is printed and swallowed. Slots already written
                // are kept, and mSvCount below counts them.
                System.out.println( "Catch a exception in GpsSkyFragment:setSatsNmea");
            }

            // mSvCount counts only the entries filled in this call, so slots left from an earlier
            // update with more satellites are neither drawn nor tapped.
            mSvCount = cnt;
            mStarted = true;
            invalidate();
        }
        /**
         * Maps one satellite from azimuth and elevation to screen coordinates, records its tap box
         * and draws it according to tableIndex. The picture must resolve for the satellite's own
         * system, or nothing is drawn.
         */
        private void drawSatellite(int index, Canvas canvas,int width, int elev, int azim, int snr, int svId, int svType, boolean bUsed) {
            // The PRN is looked up in all five system tables regardless of svType. Only the bitmap
            // belonging to svType is used in the switch below.
            SiteUIDataBeiDou beidou = siteFactory.getBeidou(svId);
            Drawable drawable = null;
            if (beidou != null){
                String seq = beidou.getSatellitetype();
                if(seq.equals("MEO")){
                    drawable = bitmaps[0];
                }else if(seq.equals("IGSO")) {
                    drawable = bitmaps[1];
                }else if(seq.equals("GEO")){
                    drawable = bitmaps[2];
                }
            }
            Bitmap satelliteBitmap = null;
            // If the drawable is null or not a BitmapDrawable, the bitmap stays null. A null
            // bitmap suppresses drawing in every mode, including the icon-only national mode.
            if(drawable instanceof BitmapDrawable){
                satelliteBitmap = ((BitmapDrawable) drawable).getBitmap();
            }
            Drawable drawable2 = null;
            SiteUIDataBeiDou gps = siteFactory.getGps(svId);
            if (gps != null){
                String seq = gps.getLeixing();
                if(seq.equals("III-F")){
                    drawable2 = bitmapsgps[0];
                }else if(seq.equals("II-F")){
                    drawable2 = bitmapsgps[1];
                }else if(seq.equals("II-R")){
                    drawable2 = bitmapsgps[2];
                }else if(seq.equals("III-A")){
                    drawable2 = bitmapsgps[3];
                }else if(seq.equals("IIR-M")){
                    drawable2 = bitmapsgps[4];
                }

            }
            Bitmap satelliteBitmap2 = null;
            if(drawable2 instanceof BitmapDrawable){
                satelliteBitmap2 = ((BitmapDrawable) drawable2).getBitmap();
            }

            Drawable drawable3 = null;
            SiteUIDataBeiDou glonass = siteFactory.getGlonass(svId);
            if (glonass != null){
                String seq = glonass.getLeixing();
                if(seq.equals("GLONASS-M")){
                    drawable3 = bitmapsglonass[0];
                }else if(seq.equals("GLONASS-K")){
                    drawable3 = bitmapsglonass[1];
                }
            }
            Bitmap satelliteBitmap3 = null;
            if(drawable3 instanceof BitmapDrawable){
                satelliteBitmap3 = ((BitmapDrawable) drawable3).getBitmap();
            }

            Drawable drawable4 = null;
            SiteUIDataGalileo galileo = siteFactory.getGalileo(svId);
            // Any Galileo record, MEO or not, maps to the single Galileo picture.
            if (galileo != null){
                if(galileo.getSeq().equals("MEO")){
                    drawable4 = bitmapsgalileo[0];
                }else {
                    drawable4 = bitmapsgalileo[0];
                }
            }
            Bitmap satelliteBitmap4 = null;
            if(drawable4 instanceof BitmapDrawable){
                satelliteBitmap4 = ((BitmapDrawable) drawable4).getBitmap();
            }
            Drawable drawable5 = null;
            SiteUIDataBeiDou qzss = siteFactory.getqzss(svId);
            if (qzss != null){
                String seq = qzss.getLeixing();
                if(seq.equals("IGSO")){
                    drawable5 = bitmapsqzss[0];
                }else if(seq.equals("GEO")){
                    drawable5 = bitmapsqzss[1];
                }
            }
            Bitmap satelliteBitmap5 = null;
            if(drawable5 instanceof BitmapDrawable){
                satelliteBitmap5 = ((BitmapDrawable) drawable5).getBitmap();
            }

            // The fix-use flag selects the icon column.
            if(bUsed) {
                bmpSel = 0;
            }else {
                bmpSel = 1;
            }

            // map the azimuth/elevation offset from the view center onto screen coordinates
            float x = ((azim - (xCenter - xoffset)) / 2) / xoffset * width;
            // Worked example with xoffset 6 and yoffset 12. When azim equals xCenter, (6/2)/6 =
            // 0.5, so x = width/2; azim of xCenter+6 gives x = width, and xCenter−6 gives 0. When
            // elev equals yCenter, y = mHeight/2; yCenter+12 gives y = 0 and yCenter−12 gives y =
            // mHeight.
            float y = mHeight - ((elev - (yCenter - yoffset)) / 2) / yoffset * mHeight;

            // The small icon box doubles as the tap box: 60×60 px, centred 50 px left of and 130
            // px below the mapped point.
            Rect rect = new Rect((int) (x - 50) - SAT_RADIUS, (int) (y + 130) - SAT_RADIUS,
                    (int) (x - 50) + SAT_RADIUS, (int) (y + 130) + SAT_RADIUS);


            // A 160×160 px box centred on the mapped point, used for the icon in national mode.
            Rect rect2 = new Rect((int) (x) - SAT_RADIUS1, (int) (y) - SAT_RADIUS1,
                    (int) (x ) + SAT_RADIUS1, (int) (y) + SAT_RADIUS1);
            // The tap box is stored before the switch, so a satellite is tappable even when its
            // branch below draws nothing.
            positionMap.put(index, rect);
            switch (svType) {
                case GnssSatellite.SATE_GPS: // GPS
                    // In national mode only the system icon is drawn, scaled into rect2, with the
                    // PRN 130 px below. It still requires the GPS subtype picture to have
                    // resolved.
                    if (tableIndex == national){
                        if (satelliteBitmap2 != null) {
                            canvas.drawBitmap(bmpSatellite_1[0][bmpSel], null , rect2, null);
                            canvas.drawText(String.valueOf(svId), x - 10, y + 130, mPrnIdPaint);
                            canvas.drawText(String.valueOf(svId), x - 10, y + 130, mPrnIdPaint1);
                            Log.e("qwe","=====国旗===="+tableIndex);
                        }
                        break;
                    }else if(tableIndex == model){
                        if (satelliteBitmap2 != null) {
                            Rect rect1 = new Rect((int) x - 150, (int) y - 150,
                                    (int) x + 150, (int) y + 150);
                            canvas.drawBitmap(satelliteBitmap2, null, rect1, null);
                            canvas.drawText(String.valueOf(svId), x - 5, y + 120, mPrnIdPaint);
                            canvas.drawText(String.valueOf(svId), x - 5, y + 120, mPrnIdPaint1);
                            Log.e("qwe","=====模型===="+tableIndex);
                        }else {
                            break;
                        }
                    }else if(tableIndex == nationalmodel){
                        if (satelliteBitmap2 != null) {
                            Rect rect1 = new Rect((int) x - 150, (int) y - 150,
                                    (int) x + 150, (int) y + 150);
                            canvas.drawBitmap(satelliteBitmap2, null, rect1, null);
                            canvas.drawBitmap(bmpSatellite_1[0][bmpSel], null , rect, null);
                            canvas.drawText(String.valueOf(svId), x + 35, y + 152, mPrnIdPaint);
                            canvas.drawText(String.valueOf(svId), x + 35, y + 152, mPrnIdPaint1);
                            Log.e("qwe","=====国旗加模型===="+tableIndex);
                        }else {
                            break;
                        }
                    }
                    break;
                // BeiDou uses the same three modes, with icon row 3 and the BeiDou subtype picture
                // from bitmaps.
                case GnssSatellite.SATE_BEIDOU: // BeiDou

                    if (tableIndex == national){
                        if (satelliteBitmap != null) {
                            canvas.drawBitmap(bmpSatellite_1[3][bmpSel], null , rect2, null);
                            canvas.drawText(String.valueOf(svId), x - 10, y + 130, mPrnIdPaint);
                            canvas.drawText(String.valueOf(svId), x - 10, y + 130, mPrnIdPaint1);
                            Log.e("qwe","=====国旗===="+tableIndex);
                        }
                        break;
                    }else if(tableIndex == model){
                        if (satelliteBitmap != null) {
                            Rect rect1 = new Rect((int) x - 150, (int) y - 150,
                                    (int) x + 150, (int) y + 150);
                            Log.d("test_click","show new : " +tableIndex);
                            canvas.drawBitmap(satelliteBitmap, null, rect1,null);
                            canvas.drawText(String.valueOf(svId), x - 5, y + 120, mPrnIdPaint);
                            canvas.drawText(String.valueOf(svId), x - 5, y + 120, mPrnIdPaint1);
                        }else {
                            break;
                        }
                    }else if(tableIndex == nationalmodel){
                        if (satelliteBitmap != null) {
                            Rect rect1 = new Rect((int) x - 150, (int) y - 150,
                                    (int) x + 150, (int) y + 150);
                            Log.d("test_click","show new : " +tableIndex);
                            canvas.drawBitmap(satelliteBitmap, null, rect1, null);
                            canvas.drawBitmap(bmpSatellite_1[3][bmpSel], null , rect, null);
                            canvas.drawText(String.valueOf(svId), x + 35, y + 152, mPrnIdPaint);
                            canvas.drawText(String.valueOf(svId), x + 35, y + 152, mPrnIdPaint1);
                        }else {
                            break;
                        }
                    }


                    break;
                // GLONASS uses the same three modes, with icon row 1 and the picture from
                // bitmapsglonass.
                case GnssSatellite.SATE_GLONASS: // GLONASS
                    if (tableIndex == national){
                        if (satelliteBitmap3 != null) {
                            canvas.drawBitmap(bmpSatellite_1[1][bmpSel], null , rect2, null);
                            canvas.drawText(String.valueOf(svId), x - 10, y + 130, mPrnIdPaint);
                            canvas.drawText(String.valueOf(svId), x - 10, y + 130, mPrnIdPaint1);
                            Log.e("qwe","=====国旗===="+tableIndex);
                        }
                        break;
                    }else if(tableIndex == model){
                        if (satelliteBitmap3 != null) {
                            Rect rect1 = new Rect((int) x - 150, (int) y - 150,
                                    (int) x + 150, (int) y + 150);
                            Log.d("test_click","show new : " +tableIndex);
                            canvas.drawBitmap(satelliteBitmap3,null,rect1,null);
                            canvas.drawText(String.valueOf(svId), x - 5, y + 120, mPrnIdPaint);
                            canvas.drawText(String.valueOf(svId), x - 5, y + 120, mPrnIdPaint1);
                        }else {
                            break;
                        }
                    }else if(tableIndex == nationalmodel){
                        if (satelliteBitmap3 != null) {
                            Rect rect1 = new Rect((int) x - 150, (int) y - 150,
                                    (int) x + 150, (int) y + 150);
                            Log.d("test_click","show new : " +tableIndex);
                            canvas.drawBitmap(satelliteBitmap3, null, rect1,null);
                            canvas.drawBitmap(bmpSatellite_1[1][bmpSel], null , rect, null);
                            canvas.drawText(String.valueOf(svId), x + 35, y + 152, mPrnIdPaint);
                            canvas.drawText(String.valueOf(svId), x + 35, y + 152, mPrnIdPaint1);
                        }else {
                            break;
                        }
                    }
                    break;
                // Galileo uses the same three modes, with icon row 2 and the single Galileo
                // picture.
                case GnssSatellite.SATE_GALILEO: // Galileo
                    if (tableIndex == national){
                        if (satelliteBitmap4 != null) {
                            canvas.drawBitmap(bmpSatellite_1[2][bmpSel], null , rect2, null);
                            canvas.drawText(String.valueOf(svId), x - 10, y + 130, mPrnIdPaint);
                            canvas.drawText(String.valueOf(svId), x - 10, y + 130, mPrnIdPaint1);
                            Log.e("qwe","=====国旗===="+tableIndex);
                        }
                        break;
                    }else if(tableIndex == model){
                        if (satelliteBitmap4 != null) {
                            Rect rect1 = new Rect((int) x - 150, (int) y - 150,
                                    (int) x + 150, (int) y + 150);
                            Log.d("test_click","show new : " +tableIndex);
                            canvas.drawBitmap(satelliteBitmap4, null, rect1,null);
                            canvas.drawText(String.valueOf(svId), x - 5, y + 120, mPrnIdPaint);
                            canvas.drawText(String.valueOf(svId), x - 5, y + 120, mPrnIdPaint1);
                        }else {
                            break;
                        }
                    }else if(tableIndex == nationalmodel){
                        if (satelliteBitmap4 != null) {
                            Rect rect1 = new Rect((int) x - 150, (int) y - 150,
                                    (int) x + 150, (int) y + 150);
                            Log.d("test_click","show new : " +tableIndex);
                            canvas.drawBitmap(satelliteBitmap4, null, rect1 ,null);
                            canvas.drawBitmap(bmpSatellite_1[2][bmpSel], null , rect, null);
                            canvas.drawText(String.valueOf(svId), x + 35, y + 152, mPrnIdPaint);
                            canvas.drawText(String.valueOf(svId), x + 35, y + 152, mPrnIdPaint1);
                        }else {
                            break;
                        }
                    }
                    break;
                // QZSS uses the same three modes, with icon row 4. In national mode its PRN sits
                // 120 px below the point instead of 130.
                case GnssSatellite.SATE_QZSS: // QZSS
                    if (tableIndex == national){
                        if (satelliteBitmap5 != null) {
                            canvas.drawBitmap(bmpSatellite_1[4][bmpSel], null , rect2, null);
                            canvas.drawText(String.valueOf(svId), x - 10, y + 120, mPrnIdPaint);
                            canvas.drawText(String.valueOf(svId), x - 10, y + 120, mPrnIdPaint1);
                            Log.e("qwe","=====国旗===="+tableIndex);
                        }
                        break;
                    }else if(tableIndex == model){
                        if (satelliteBitmap5 != null) {
                            Rect rect1 = new Rect((int) x - 150, (int) y - 150,
                                    (int) x + 150, (int) y + 150);
                            Log.d("test_click","show new : " +tableIndex);
                            canvas.drawBitmap(satelliteBitmap5,null,rect1,null);
                            canvas.drawText(String.valueOf(svId), x - 5, y + 120, mPrnIdPaint);
                            canvas.drawText(String.valueOf(svId), x - 5, y + 120, mPrnIdPaint1);
                        }else {
                            break;
                        }
                    }else if(tableIndex == nationalmodel){
                        if (satelliteBitmap5 != null) {
                            Rect rect1 = new Rect((int) x - 150, (int) y - 150,
                                    (int) x + 150, (int) y + 150);
                            Log.d("test_click","show new : " +tableIndex);
                            canvas.drawBitmap(satelliteBitmap5,null,rect1,null);
                            canvas.drawBitmap(bmpSatellite_1[4][bmpSel], null , rect, null);
                            canvas.drawText(String.valueOf(svId), x + 35, y + 152, mPrnIdPaint);
                            canvas.drawText(String.valueOf(svId), x + 35, y + 152, mPrnIdPaint1);
                        }else {
                            break;
                        }
                    }
                    break;
                default:
                    break;


            }
        }
        /**
         * Clears the tap boxes and redraws every slot below mSvCount that has a signal and a
         * position. Nothing is drawn until setSats or setSatsNmea has allocated mElevs.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            // Takes the shorter side of satelliteView as the horizontal scale. Example: 1080×1920
            // gives width 1080, while vertical placement still uses mHeight 1920.
            final int width = mWidth >= mHeight ? mHeight : mWidth;//判断最短边
            int satCount = 0;
            positionMap.clear();
            if (mElevs != null){

                // mSvCount is the number of slots to scan: those filled by the last setSats or
                // setSatsNmea call.
                satCount = mSvCount;

                // BeiDou satellites are drawn last so they appear on top
                for (int i = 0; i < satCount; ++i) {
                    if (mSateType[i] == GnssSatellite.SATE_BEIDOU)
                        continue;
                    // A slot counts as drawable only with SNR above zero and a position that is
                    // not exactly 0° elevation at 0° azimuth.
                    if(mSnrs[i] > 0 && (mElevs[i] != 0 || mAzims[i] != 0)) {
                        drawSatellite(i, canvas, width, mElevs[i], mAzims[i], mSnrs[i], msvPrn[i], mSateType[i], mUsed[i]);
                    }
                }
                // The second pass draws only BeiDou slots, with the same filter as the first pass.
                for (int i = 0; i < satCount; ++i) {
                    if (mSateType[i] == GnssSatellite.SATE_BEIDOU){
                        if(mSnrs[i] > 0 && (mElevs[i] != 0 || mAzims[i] != 0)) {
                            drawSatellite(i, canvas, width, mElevs[i], mAzims[i], mSnrs[i], msvPrn[i], mSateType[i], mUsed[i]);
                        }
                    }else
                        continue;
                }
            }
        }

        /**
         * Strict intersection test. Rectangles that only share an edge do not overlap. Example:
         * rc1 spanning left 100 to 150 and rc2 starting at left 150 returns false.
         */
        public boolean isOverlap(Rect rc1, Rect rc2){
            if(rc1.left >= rc2.left + rc2.width()){
                return false;
            }else if(rc1.left + rc1.width() <= rc2.left){
                return false;
            }else if(rc1.top >= rc2.top + rc2.height()){
                return false;
            }else if(rc1.top + rc1.height() <= rc2.top){
                return false;
            }

            return true;
        }

        /**
         * On touch down or move, builds a tap area around the shifted touch point and passes every
         * overlapping satellite slot to showClickPoint.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {

            final int eventaction = event.getAction();
            switch (eventaction ) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    final int nAxisX = (int)event.getX();
                    final int nAxisY = (int)event.getY();
                    // Example: a touch at (500, 400) gives the tap area 450..650 horizontally and
                    // 460..660 vertically. The centre is shifted 50 px right and 160 px down.
                    Rect rect = new Rect(nAxisX + moveRight - 100,
                            nAxisY + translateY - 100, nAxisX + moveRight + 100,
                            nAxisY + translateY + 100);

                    List<Integer> inIndexList = new ArrayList<>();

                    // Every tap box intersecting the 200×200 area counts as a hit, so satellites
                    // drawn close together are selected together.
                    for (int i : positionMap.keySet()) {
                        if(isOverlap(rect, positionMap.get(i))){
                            inIndexList.add(i);
                        }
                    }
                    if(inIndexList.size() > 0) {
                        showClickPoint(inIndexList);
                    }
                    Log.e("ontouch","=============点击了屏幕");
                    break;

                case MotionEvent.ACTION_UP:

                    break;
            }
            // Always consumes the event, so the view keeps receiving the rest of the gesture, and
            // each move event re-runs the hit test.
            return true ;
        }

        /**
         * Builds a button per hit slot that passes the signal filter. Two or more buttons open the
         * list popup; otherwise the first hit index opens its detail popup directly.
         */
        private void showClickPoint(List<Integer> inIndexList) {
            List<Button> buttonList = new ArrayList<>();
            String msg = "";

            for (int i = 0;i< inIndexList.size();i++){
                int index = inIndexList.get(i);
                // An index at or beyond mSvCount ends the whole method, so nothing is shown for
                // this touch.
                if (index >= mSvCount)
                    return;
                if(mSnrs[index] <= 0 || (mElevs[index] == 0 && mAzims[index] == 0))
                    continue;
                msg += index + " ," + mElevs[index] + ",,," + mAzims[index] + ",,," + mSnrs[index] + ",,,"+msvPrn[index] +",,,"+mSateType[index]+",,,"+mUsed[index]+"\n";

                Button button = new Button(getContext());
                Paint p = new Paint(mSatelliteFillPaint);
                Bitmap bm=null;
                int sbind = 1;

                // Green paint and icon column 0 for satellites used in the fix, red and column 1
                // otherwise. The same column rule as bmpSel in drawSatellite.
                if (mUsed[index]) {
                    p.setColor(0xff00ff00);
                    sbind =0;
                } else {
                    p.setColor(0xffff0000);
                    sbind =1;
                }
                Drawable  drawable;
                // Chooses the button icon by system and mode. BeiDou and Galileo use their system
                // icon in every mode, while GPS and GLONASS switch to a subtype picture in model
                // mode.
                switch (mSateType[index]) {
                    case GnssSatellite.SATE_GPS: // GPS
                        if (tableIndex == national){
                            bm=bmpSatellite_1[0][sbind];
                            drawable = new BitmapDrawable(bm);
                            Log.e("zxczxc" , "==============");
                        }else if(tableIndex == model){
                            drawable = bitmapsgps[0];
                        }else if(tableIndex == nationalmodel){
                            bm=bmpSatellite_1[0][sbind];
                            drawable = new BitmapDrawable(bm);
                        }else {
                            drawable = null;
                        }
                        break;
                    case GnssSatellite.SATE_GLONASS: // GLONASS
                        if (tableIndex == national){
                            bm=bmpSatellite_1[1][sbind];
                            drawable = new BitmapDrawable(bm);
                        }
                        else if(tableIndex == model){
                            drawable = bitmapsglonass[1];
                        }else if(tableIndex == nationalmodel){
                            bm=bmpSatellite_1[1][sbind];
                            drawable = new BitmapDrawable(bm);
                        }else {
                            drawable = null;
                        }
                        break;
                    case GnssSatellite.SATE_BEIDOU: // BeiDou
                        if (tableIndex == national){
                            bm=bmpSatellite_1[3][sbind];
                            drawable = new BitmapDrawable(bm);
                        }else if(tableIndex == model){
                            bm =bmpSatellite_1[3][sbind];
                            drawable = new BitmapDrawable(bm);
                        }else if(tableIndex == nationalmodel){
                            bm=bmpSatellite_1[3][sbind];
                            drawable = new BitmapDrawable(bm);
                        }else {
                            drawable = null;
                        }
                        break;
                    case GnssSatellite.SATE_GALILEO: // Galileo
                        if (tableIndex == national){
                            bm=bmpSatellite_1[2][sbind];
                            drawable = new BitmapDrawable(bm);
                        }else if(tableIndex == model){
                            bm=bmpSatellite_1[2][sbind];
                            drawable = new BitmapDrawable(bm);
                        }else if(tableIndex == nationalmodel){
                            bm=bmpSatellite_1[2][sbind];
                            drawable = new BitmapDrawable(bm);
                        }else {
                            drawable = null;
                        }
                        break;

                    case GnssSatellite.SATE_QZSS: // QZSS
                        if (tableIndex == national){
                            bm=bmpSatellite_1[4][sbind];
                            new BitmapDrawable(bm);
                        }else if(tableIndex == model){
                            bm=null;
                        }else if(tableIndex == nationalmodel){
                            bm=bmpSatellite_1[4][sbind];
                        }
                        drawable = new BitmapDrawable(bm);
                        break;
                    case GnssSatellite.SATE_OTHER:
                        bm=bmpSatellite[5][sbind];
                        drawable = new BitmapDrawable(bm);
                        break;

                    default:
                        drawable = null;
                        break;
                }
                // newDrawable gives a separate drawable instance, so setting 70×70 px bounds for
                // the button does not change the bounds of the shared drawable used elsewhere.
                if (drawable != null) {
                    Drawable dawDrawable = drawable.getConstantState().newDrawable();//重新设置图片的宽度和高度
                    dawDrawable.setBounds(0, 0, 70, 70);
                    button.setCompoundDrawables(dawDrawable, null, null, null);
                }
                // The button label is the PRN, and its colour comes from the active skin.
                button.setText(msvPrn[index]+"");
                button.setTextColor(SkinCompatResources.getColor(getContext(), R.color.activity_textcolor));
                button.setTop(20);
                buttonList.add(button);
                // index is captured per button, so each button opens the record for its own slot.
                // If the PRN has no record in its system's table, the click does nothing.
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mSateType[index] ==GnssSatellite.SATE_BEIDOU){
                            SiteUIDataBeiDou beidou = siteFactory.getBeidou(msvPrn[index]);
                            if (beidou == null){
                                return;
                            }else {
                                // An android.resource URI built from the package name and a
                                // numeric resource id addresses a raw resource of this app, which
                                // VideoView can play.
                                Uri uri = Uri.parse("android.resource://" + getContext().getPackageName() + "/" + beidou.getResId());
                                // Here getSatellitetype is passed before getLeixing. The GPS,
                                // GLONASS and QZSS calls pass the two in the other order, so which
                                // label shows which value depends on the caller.
                                showInfoPopbeidou(GpsArView.this.getRootView(),index,uri,beidou.getSatellitetype(),beidou.getLeixing(),beidou.getCountry(),beidou.getTime(),beidou.getSeq());
                            }
                        }else if(mSateType[index] ==GnssSatellite.SATE_GPS){
                            SiteUIDataBeiDou gps = siteFactory.getGps(msvPrn[index]);
                            if (gps == null){
                                return;
                            }else {
                                Uri uri = Uri.parse("android.resource://" + getContext().getPackageName() + "/" + gps.getResId());
                                showInfoPopbeidou(GpsArView.this.getRootView(),index,uri, gps.getLeixing(),gps.getSatellitetype(),gps.getCountry(),gps.getTime(),gps.getSeq());
                            }
                        }else if(mSateType[index] ==GnssSatellite.SATE_GLONASS){
                            SiteUIDataBeiDou glonass = siteFactory.getGlonass(msvPrn[index]);
                            if (glonass == null){
                                return;
                            }else {
                                Uri uri = Uri.parse("android.resource://" + getContext().getPackageName() + "/" + glonass.getResId());
                                showInfoPopbeidou(GpsArView.this.getRootView(),index,uri,glonass.getLeixing(),glonass.getSatellitetype(),glonass.getCountry(),glonass.getTime(),glonass.getSeq());
                            }
                        }else if(mSateType[index] ==GnssSatellite.SATE_GALILEO){
                            SiteUIDataGalileo galileo = siteFactory.getGalileo(msvPrn[index]);
                            if (galileo == null){
                                return;
                            }else {
                                Uri uri = Uri.parse("android.resource://" + getContext().getPackageName() + "/" + galileo.getMp4ResId());
                                showInfoPopgalileo(GpsArView.this.getRootView(),index,uri,galileo.getLeixingxitonh(),galileo.getLeixing(),galileo.getClock(),
                                        galileo.getCountry(),galileo.getTime());
                            }
                        }else if(mSateType[index] ==GnssSatellite.SATE_QZSS){
                            SiteUIDataBeiDou qzss = siteFactory.getqzss(msvPrn[index]);
                            if (qzss == null){
                                return;
                            }else {
                                Uri uri = Uri.parse("android.resource://" + getContext().getPackageName() + "/" + qzss.getResId());
                                showInfoPopbeidou(GpsArView.this.getRootView(), index,uri,qzss.getLeixing(),qzss.getSatellitetype(),qzss.getCountry(),qzss.getTime(),qzss.getSeq());
                            }
                        }

                    }
                });
            }
            // With one button, or none because every hit was filtered out, the first entry of
            // inIndexList is opened directly. The caller guarantees that the list is not empty.
            if (buttonList.size() > 1) {
                showListPop(buttonList);
            } else {
                // The single-hit path repeats the per-system lookup from the button handler, but
                // anchors the popup on this view rather than its root view.
                if(mSateType[inIndexList.get(0)] ==GnssSatellite.SATE_BEIDOU){
                    SiteUIDataBeiDou beidou = siteFactory.getBeidou(msvPrn[inIndexList.get(0)]);
                    if (beidou == null){
                        return;
                    }else {
                        Uri uri = Uri.parse("android.resource://" + getContext().getPackageName() + "/" + beidou.getResId());
                        showInfoPopbeidou(GpsArView.this,inIndexList.get(0),uri,beidou.getSatellitetype(),beidou.getLeixing(),beidou.getCountry(),beidou.getTime(),beidou.getSeq());
                    }
                }else if(mSateType[inIndexList.get(0)] ==GnssSatellite.SATE_GPS){
                    SiteUIDataBeiDou gps = siteFactory.getGps(msvPrn[inIndexList.get(0)]);
                    if (gps == null){
                        return;
                    }else {
                        Uri uri = Uri.parse("android.resource://" + getContext().getPackageName() + "/" + gps.getResId());
                        showInfoPopbeidou(GpsArView.this,inIndexList.get(0),uri, gps.getLeixing(),gps.getSatellitetype(),gps.getCountry(),gps.getTime(),gps.getSeq());
                    }
                }else if(mSateType[inIndexList.get(0)] ==GnssSatellite.SATE_GLONASS){
                    SiteUIDataBeiDou glonass = siteFactory.getGlonass(msvPrn[inIndexList.get(0)]);
                    if (glonass == null){
                        return;
                    }else {
                        Uri uri = Uri.parse("android.resource://" + getContext().getPackageName() + "/" + glonass.getResId());
                        showInfoPopbeidou(GpsArView.this,inIndexList.get(0),uri,glonass.getLeixing(),glonass.getSatellitetype(),glonass.getCountry(),glonass.getTime(),glonass.getSeq());
                    }
                }else if(mSateType[inIndexList.get(0)] ==GnssSatellite.SATE_GALILEO){
                    SiteUIDataGalileo galileo = siteFactory.getGalileo(msvPrn[inIndexList.get(0)]);
                    if (galileo == null){
                        return;
                    }else {
                        Uri uri = Uri.parse("android.resource://" + getContext().getPackageName() + "/" + galileo.getMp4ResId());
                        showInfoPopgalileo(GpsArView.this,inIndexList.get(0),uri,galileo.getLeixingxitonh(),galileo.getLeixing(),galileo.getClock(),
                                galileo.getCountry(),galileo.getTime());
                    }
                }else if(mSateType[inIndexList.get(0)] ==GnssSatellite.SATE_QZSS){
                    SiteUIDataBeiDou qzss = siteFactory.getqzss(msvPrn[inIndexList.get(0)]);
                    if (qzss == null){
                        return;
                    }else {
                        Uri uri = Uri.parse("android.resource://" + getContext().getPackageName() + "/" + qzss.getResId());
                        showInfoPopbeidou(GpsArView.this,inIndexList.get(0),uri,qzss.getLeixing(),qzss.getSatellitetype(),qzss.getCountry(),qzss.getTime(),qzss.getSeq());
                    }
                }

            }
        }

        /**
         * Closes any list or detail popup first so that only one popup is open, then shows the
         * buttons in a full-screen list with a close control.
         */
        private void showListPop(List<Button> buttonList) {
            if (listPop != null) {
                listPop.dismiss();
            }
            if (infoPop != null) {
                infoPop.dismiss();
            }

            View view = LayoutInflater.from(getContext()).inflate(R.layout.popupwindow_view_list, null);
            View close = view.findViewById(R.id.open);
            ViewGroup contentLL = view.findViewById(R.id.contentLL);
            // All buttons share one 400×100 px params object, and its 20 px vertical margins are
            // set again on each pass with the same values.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(400, 100);

            for(Button btn : buttonList) {
                btn.setBackground(SkinCompatResources.getDrawable(getContext(),R.drawable.rl_backgroundpop));
                btn.setPadding(80,10,0,10);
                params.setMargins(0, 20, 0, 20);
                contentLL.addView(btn, params);
            }

            listPop = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            listPop.dismiss();

            // Shown as a drop-down from this view with fixed offsets. The close control only
            // dismisses the popup and does not reopen anything.
            listPop.showAsDropDown(GpsArView.this, 17, -1000, -50);
            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    listPop.dismiss();
                }
            });
        }

        /**
         * Closes whichever of the two popups exists. Safe to call when neither has been created.
         */
        public void dismissPop(){
            if (listPop != null) {
                listPop.dismiss();
            }
            if (infoPop != null) {
                infoPop.dismiss();
            }
        }

        /**
         * Stores the value and requests a redraw.
         */
        public void setRotation(double rotation) {
            this.rotation = rotation;
            invalidate();
        }


        /**
         * Fills the detail popup for BeiDou, GPS, GLONASS and QZSS records. Static fields come
         * from the record arguments, and PRN, SNR, azimuth and elevation are read from the slot
         * arrays at index at the time it opens.
         */
        private void showInfoPopbeidou(View v, int index, Uri uri,String satellitetyp,String leixing,String country,String fashetime,String frequency) {
            if (listPop != null) {
                listPop.dismiss();
            }
            if (infoPop != null) {
                infoPop.dismiss();
            }
            View view = LayoutInflater.from(getContext()).inflate(R.layout.popupwindow_view_beidou, null);
            Button close = view.findViewById(R.id.oppen);
            VideoView video =(VideoView) view.findViewById(R.id.video);
            TextView Prntxt = view.findViewById(R.id.text1);
            TextView leixingxit = view.findViewById(R.id.leixingxit);
            TextView satellitetyp1 = view.findViewById(R.id.leixing);
            TextView snrtxt = view.findViewById(skin.support.R.id.text2);
            TextView azimuth = view.findViewById(R.id.text3);
            TextView elevation = view.findViewById(R.id.text4);
            TextView countrytext = view.findViewById(R.id.country);
            TextView fahetext = view.findViewById(R.id.fashe);
            TextView pindian = view.findViewById(R.id.pindian);
            // Full-screen popup. Any earlier list or detail popup has already been dismissed
            // above, so only this one remains.
            infoPop = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

            leixingxit.setText("卫星系统：" + leixing);
            satellitetyp1.setText("卫星类型：" +satellitetyp);
            countrytext.setText("发射国家：" + country);
            Prntxt.setText("PRN：" + msvPrn[index]);
            fahetext.setText("发射时间：" + fashetime);
            pindian.setText("频点：" + frequency);
            snrtxt.setText("信号强度："+mSnrs[index]);
            azimuth.setText("方位角："+mAzims[index]);
            elevation.setText("仰角："+mElevs[index]);
            infoPop.dismiss();
            infoPop.showAtLocation(v, Gravity.NO_GRAVITY,0,0);
            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    infoPop.dismiss();
                }
            });

            // Playback starts immediately and again from onPrepared with looping turned on, so the
            // clip repeats while the popup stays open.
            video.setVideoURI(uri);
            video.start();
            video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setLooping(true);
                    mp.start();
                }
            });
        }

        /**
         * Same flow as showInfoPopbeidou with the Galileo layout. That layout shows a clock field
         * instead of the frequency field and takes the video id from getMp4ResId.
         */
        private void showInfoPopgalileo(View v, int index, Uri uri,String leixingxitonh,String satellitetyp,String clock,String country,String fashetime) {
            if (listPop != null) {
                listPop.dismiss();
            }
            if (infoPop != null) {
                infoPop.dismiss();
            }
            View view = LayoutInflater.from(getContext()).inflate(R.layout.popupwindow_view_galileo, null);
            Button close = view.findViewById(R.id.oppen);
            VideoView video =(VideoView) view.findViewById(R.id.video);
            TextView Prntxt = view.findViewById(R.id.text1);
            TextView leixingxit = view.findViewById(R.id.leixingxit);
            TextView satellitetyp1 = view.findViewById(R.id.leixing);
            TextView clock1 = view.findViewById(R.id.clock);
            TextView fahetext = view.findViewById(R.id.fashe);
            TextView snrtxt = view.findViewById(skin.support.R.id.text2);
            TextView azimuth = view.findViewById(R.id.text3);
            TextView elevation = view.findViewById(R.id.text4);
            TextView countrytext = view.findViewById(R.id.country);

            infoPop = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

            leixingxit.setText("卫星系统：" + leixingxitonh);
            satellitetyp1.setText("卫星类型：" +satellitetyp);
            clock1.setText("卫星时钟：" + clock);
            countrytext.setText("发射国家：" + country);
            fahetext.setText("发射时间："+fashetime);
            Prntxt.setText("PRN："+msvPrn[index]);
            snrtxt.setText("信号强度："+mSnrs[index]);
            azimuth.setText("方位角："+mAzims[index]);
            elevation.setText("仰角："+mElevs[index]);
            infoPop.dismiss();
            infoPop.showAtLocation(v, Gravity.NO_GRAVITY,0,0);
            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    infoPop.dismiss();
                }
            });

            video.setVideoURI(uri);
            video.start();
            video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setLooping(true);
                    mp.start();
                }
            });
        }

    }


    /**
     * Formats with one decimal place using DecimalFormat's default half-even rounding and locale
     * symbols. Example: 358.44 becomes 358.4.
     */
    public static String format2(double f){
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        return decimalFormat.format(f);
    }

    /**
     * Remaps device axes as (x, y, z) → (x, −z, y), a quarter turn about the x axis. Example: (1,
     * 2, 3) becomes (1, −3, 2).
     */
    public float[] translateVector(float[] oriValue){

        return new float[]{oriValue[0],-oriValue[2],oriValue[1]};
    }

    /**
     * Exponential moving average per axis. Example: starting from 0 with a 9.8 reading, the first
     * update gives 0.98 and the second 0.98 × 0.9 + 0.98 = 1.862.
     */
    private void UpdateAcc(float tempacc[]){
        accValues[0] = accValues[0] * (1.0f - accWeight) + tempacc[0] * accWeight;
        accValues[1] = accValues[1] * (1.0f - accWeight) + tempacc[1] * accWeight;
        accValues[2] = accValues[2] * (1.0f - accWeight) + tempacc[2] * accWeight;
    }
    /**
     * Half-widths in degrees of the visible window: ±6° of azimuth maps across the horizontal
     * scale and ±12° of elevation across mHeight.
     */
    public static final int xoffset=6;
    public static final int yoffset=12;



    /**
     * Same moving average as UpdateAcc, applied to the magnetometer vector with weight 0.1.
     */
    private void UpdateMag(float tempmag[]){
        magValues[0] = magValues[0] * (1.0f - magWeight) + tempmag[0] * magWeight;
        magValues[1] = magValues[1] * (1.0f - magWeight) + tempmag[1] * magWeight;
        magValues[2] = magValues[2] * (1.0f - magWeight) + tempmag[2] * magWeight;
    }
    /**
     * Returns an index into orientationWeight: 0 for a change above 10°, 1 above 3°, 2 otherwise.
     * Example: old 100, new 115 gives 0, and old 100, new 102 gives 2.
     */
    private int CalcWeight(float oldValue,float newValue){
        int weight;
        float diff = oldValue - newValue;
        if(Math.abs(diff) > 10)
            weight = 0;
        else if(Math.abs(diff) > 3)
            weight = 1;
        else
            weight = 2;
        return weight;
    }
    /**
     * Blends a new azimuth, pitch and roll into orientation with a weight picked per angle. It
     * rewrites the caller's array when unwrapping the azimuth.
     */
    private void UpdateOrientation(float[] temporientation){
        if(Math.abs(orientation[0] - temporientation[0]) > 180){//防止171(358)这种角度差从171(-2)变到358
            if(orientation[0] >180)
                temporientation[0]+=360;
            else
                temporientation[0]-=360;
        }
        int weight;
        weight = CalcWeight(orientation[0], temporientation[0]);
        // Example: orientation 358 and a reading of 2 is first unwrapped to 362. The difference of
        // 4 selects weight 0.1, so 358 × 0.9 + 362 × 0.1 = 358.4.
        orientation[0] = orientation[0] * (1.0f - orientationWeight[weight]) + temporientation[0] * orientationWeight[weight];
        // The blend can leave the range after unwrapping. Example: orientation 2 and reading 358
        // unwrap to −2 and blend to 1.6, while values just below 0 wrap up by 360.
        if (orientation[0] < 0)
            orientation[0] += 360;
        else if (orientation[0] >= 360)
            orientation[0] -= 360;
        // Pitch and roll are blended without any wrap handling.
        weight = CalcWeight(orientation[1], temporientation[1]);
        orientation[1] = orientation[1] * (1.0f - orientationWeight[weight]) + temporientation[1] * orientationWeight[weight];

        weight = CalcWeight(orientation[2], temporientation[2]);
        orientation[2] = orientation[2] * (1.0f - orientationWeight[weight]) + temporientation[2] * orientationWeight[weight];
    }

    /**
     * On every event, updates the matching filter, recomputes the rotation and smoothed angles,
     * refreshes the three angle labels, publishes the centre angles and refreshes the AR view.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Accelerometer and magnetometer values are remapped by translateVector and then
            // low-pass filtered. The filters start from zeros, so the first readings are pulled
            // toward zero until roughly a few dozen events have arrived.
            UpdateAcc(translateVector(event.values.clone()));
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            UpdateMag(translateVector(event.values.clone()));
        }

        // Recomputed for events of every registered type. Gravity and orientation events feed
        // neither filter, but each extra pass pulls the smoothed angles further toward the same
        // target.
        SensorManager.getRotationMatrix(r, null, accValues, magValues);
        float[] newOrientation = new float[3];
        SensorManager.getOrientation(r, newOrientation);
        for (int i = 0; i < 3; i++) {
            // Radians to degrees. Example: an azimuth of −π/2 becomes −90° and is then shifted to
            // 270° below.
            newOrientation[i] = newOrientation[i] / (float) Math.PI * 180.0f;
        }
        // getOrientation reports azimuth in [−180°, 180°], so adding 360 to negatives moves it
        // into [0, 360), the range UpdateOrientation expects.
        if (newOrientation[0] < 0) {
            newOrientation[0] += 360.f;//方位角
        }
        // The sign is flipped so that tilting upward gives positive values, the same sense as
        // satellite elevation in drawSatellite.
        newOrientation[1] = -newOrientation[1];//俯仰角
        UpdateOrientation(newOrientation);

            mxxx.setText("" + orientation[0]);
            myyy.setText(orientation[1] + "\n" + orientation[2]);
            String msg = "方位角：" + format2(orientation[0]);
            String msg1 = "俯仰角：" + format2(orientation[1]);
            String msg2 = "横滚角：" + format2(orientation[2]);
            mxxx.setText(msg);
            myyy.setText(msg1);
            mzzz.setText(msg2);


        // Publishes the smoothed angles through static fields. GpsArView reads them on its next
        // draw, which UpdateSatellite triggers right after.
        xCenter = orientation[0];
        yCenter = orientation[1];
        UpdateSatellite();
    }
    /**
     * Returns true when either the wrapped azimuth gap is under xoffset or the elevation gap is
     * under yoffset. Example: xCenter 358 and azimuth 3 give a gap of 355, wrapped to 5, which is
     * under 6.
     */
    private boolean CheckSatelliteVisible(float azimuth,float elevation){
        //判断是否在视野范围内
        float x = Math.abs(xCenter - azimuth);
        float y = Math.abs(yCenter - elevation);
        // Azimuth gaps wrap around north, so the shorter way round the circle is used.
        if(x > 180)
            x = 360 - x;
        if((x < xoffset) ||(y < yoffset))
            return true;
        return false;
    }
    /**
     * Runs on each sensor event. It lazily creates the AR view, puts it back into satelliteView
     * when needed, and feeds it the current satellites.
     */
    private void UpdateSatellite() {
        try {
            // Nothing happens until SatelliteAdapter.gnssSatellites has entries, so the AR view is
            // created only after satellites have been seen.
            if(SatelliteAdapter.gnssSatellites.size()>0) {
                List<GnssSatellite> sat_data = new ArrayList<>();
                sat_data.clear();
                //选取视野内的点
                for (GnssSatellite i : SatelliteAdapter.gnssSatellites ) {
                    if (CheckSatelliteVisible(i.getAzimuth(), i.getElevation())) {

                            sat_data.add(i);
                    }
                }
                // The first call clears satelliteView and adds a new GpsArView that shares
                // siteFactory. Later calls reuse the same view.
                if (gpsArViewr == null) {
                    //判断是否是第一次加载，初始化gpsArView
                    satelliteView.removeAllViews();
                    gpsArViewr = new GpsArView(getActivity(), siteFactory);
                    satelliteView.addView(gpsArViewr);
                    Log.d("test_arview", "加入新的arView" + this.toString());
                } else {
                    // If satelliteView has lost its children while the view is still attached
                    // elsewhere, the view is moved back. If it has no parent at all, nothing is
                    // re-added.
                    if (satelliteView.getChildCount() == 0)
                        // 加入失败的arView再次加入
                        if (gpsArViewr.getParent() != null) {
                            ((ViewGroup) gpsArViewr.getParent()).removeView(gpsArViewr);
                            satelliteView.addView(gpsArViewr);
                            Log.d("test_arview", "加入新的arView" + this.toString());
                        }
                }
                // Uses the same source choice as validateUI: live driver data unless replaying,
                // otherwise the NMEA tables.
                if(SysParam.getDataSource() == SysParam.FROM_DRIVER && !SysParam.isReplaying()) {
                    gpsArViewr.setSats(GnssData.getInstance().getSatellites());
                } else {
                    gpsArViewr.setSatsNmea();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Accuracy changes are ignored, and the filters treat every reading alike.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
    /**
     * The camera is the only permission requested.
     */
    private String[] permissionsGroup = new String[]{
            Manifest.permission.CAMERA,
    };
    /**
     * Shows the hint dialog first so that dialog1 exists before any result arrives. Each result
     * then restores brightness and closes that dialog.
     */
    private void initPermission() {
        pophint();
        RxPermissions rxPermissions = new RxPermissions(GpsArFragment.this);
        // requestEach emits one Permission result per requested permission, here a single result
        // for the camera.
        rxPermissions.requestEach(permissionsGroup)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        // On grant, another CameraPreview is added to the preview frame.
                        if (permission.granted){
                            Log.e("123qwe","yes1");
                            initMarcer();
                            darkenBackground(1f);
                            dialog1.dismiss();
                        }else if(permission.shouldShowRequestPermissionRationale){
                            CameraHelper camera = new CameraHelper(getActivity());
                            camera.stopPreviewAndFreeCamera();
                            Log.e("123qwe","yes2");
                            Toast.makeText(getContext(),"请打开相机权限",Toast.LENGTH_SHORT).show();
                            darkenBackground(1f);
                            dialog1.dismiss();
                        }else{
                            CameraHelper camera = new CameraHelper(getActivity());
                            camera.stopPreviewAndFreeCamera();
                            darkenBackground(1f);
                            dialog1.dismiss();
                            Log.e("123qwe","yes3");
                        }
                    }
                });
    }
    /**
     * Builds a non-cancelable hint dialog, dims the window and shows the dialog near the top of
     * the screen.
     */
    private void pophint() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        View customdailog = LayoutInflater.from(getActivity()).inflate(R.layout.update_manage_hint2,null);
        builder.setView(customdailog);
        dialog1 = builder.create();
        darkenBackground(0.3f);
        // The dialog window is set to 220×200 px at offset (10, 50) before the dialog is shown.
        Window window = dialog1.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 10;
        params.y = 50;
        params.width = 220;
        params.height = 200;
        window.setAttributes(params);
        dialog1.show();
        // Gravity is applied to the window after show, with the position and size already set
        // above.
        window.setGravity(Gravity.TOP);
    }
    /**
     * Pager adapter over views built in advance. Each page object is its own view, which
     * instantiateItem adds and destroyItem removes.
     */
    public class GuidePageAdapter extends PagerAdapter {

        private List<View> viewList;
        //初始化数据源
        public GuidePageAdapter(List<View> viewList) {
            this.viewList = viewList;
        }
        // 获取当前窗口页的总个数
        @Override
        public int getCount() {
            // A null list gives zero pages.
            if (viewList != null) {
                return viewList.size();
            }
            return 0;
        }

        //初始化position位置的界面
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // The page's view is added to the pager and returned as the page key.
            container.addView(viewList.get(position));
            return viewList.get(position);
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added for this position.
            container.removeView(viewList.get(position));
        }
        // 判断是否由对象生成界面
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key is the view itself, so identity comparison is enough.
            return view == object;
        }
    }
}
