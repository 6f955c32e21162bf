/*
 * Keeps GPS data flowing into the app's shared models while the service is started. When the
 * device has GPS, the provider is on and fine location is granted, it requests GPS updates,
 * registers a status callback and, from Android N, an NMEA listener. Each status event that passes
 * the data-source check copies the last known GPS location into the GnssData singleton, adds a
 * point to PointList and posts a refresh event on EventBus. Satellite status events also rebuild
 * GnssData's satellite table, deduplicated by SatelliteKey. NMEA sentences go to NmeaParser or to
 * the activity depending on SysParam's data source, and onDestroy removes what onStartCommand
 * registered.
 */
package talteDex.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.ActivityCompat;

import de.greenrobot.event.EventBus;

import talteDex.adapter.NmeaParser;
import talteDex.models.EventToActivity;
import talteDex.models.GnssData;
import talteDex.models.GnssSatellite;
import talteDex.models.PointList;
import talteDex.models.SysParam;
import talteDex.sample.Application;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PosService extends Service implements LocationListener {

    private String notificationId = "serviceid";
    private String notificationName = "servicename";
    private LocationManager locationManager;
    private LocationManager locationManager1;
    private GnssStatus.Callback gnssCallback;
    private OnNmeaMessageListener nmeaMessageListener;
    private final Object satelliteFrequenciesLock = new Object();
    private Map<Integer, Set<Float>> satelliteFrequencies;
    Set<Integer> printedSvIds = new HashSet<>();
    Map<Integer, Double> snrMap = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @SuppressLint("MissingPermission")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // Without the GPS hardware feature nothing is registered, the service stays idle and
        // GnssData is left untouched.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)) {
            locationManager = (LocationManager) Application.getInstance().getSystemService(Context.LOCATION_SERVICE);
            // The enabled provider and the granted permission are both checked on each start
            // command; if either is missing no listener is added, and a later start command checks
            // again.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationManager1 = (LocationManager) Application.getInstance().getSystemService(Context.LOCATION_SERVICE);
                // Updates are requested at most every 1000 ms and after at least 1 metre of
                // movement, but onLocationChanged ignores them; positions are read from
                // getLastKnownLocation when a status event arrives.
                locationManager1.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, this);
                // update() must run before the next line because it is what creates gnssCallback;
                // without it the registration would be given null.
                update();
                locationManager1.registerGnssStatusCallback(gnssCallback);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    nmeaMessageListener=new OnNmeaMessageListener() {
                        @Override
                        public void onNmeaMessage(String nmeaSentence, long timestamp) {
                            receivedNmea(nmeaSentence);
                        }
                    };
                    // OnNmeaMessageListener exists only from API N, so on older versions no
                    // sentences reach receivedNmea.
                    locationManager.addNmeaListener(nmeaMessageListener);
                }
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Runs only when the data source is 1 and no replay is active. The event name is not used. The
     * flags {true,true,true,true} give update level 1|2|8|16 = 27, the course for the compass too.
     */
    public void myOnGpsStatusChanged(String event) {

        if (SysParam.getDataSource() == SysParam.FROM_DRIVER
                && (!SysParam.isReplaying())) {

            // GnssData and PointList are written before the event is posted, so subscribers that
            // read those singletons on the event see this update.
            updateGnssData();
            boolean bUpdate[] = {true, true, true, true};
            updateActivity(bUpdate);
        }
    }

    /**
     * Builds the status callback once and stores it in gnssCallback. It does not register it, and
     * a later call keeps the registered one, which onDestroy unregisters.
     */
    private void update() {

        if (gnssCallback != null) return;
        gnssCallback = new GnssStatus.Callback() {
            @Override
            public void onStarted() {
                myOnGpsStatusChanged("onStarted"); // gps交付使用
            }

            @Override
            public void onStopped() {
                myOnGpsStatusChanged("onStopped");
            }

            @Override
            public void onFirstFix(int ttffMillis) {
                myOnGpsStatusChanged("onFirstFix");
            }

            @Override
            public void onSatelliteStatusChanged(GnssStatus status) {
                myOnGpsStatusChanged("onSatelliteStatusChanged");
                // Under the same condition as myOnGpsStatusChanged, so a replay's or the NMEA
                // source's satellite table stays.
                if (SysParam.getDataSource() != SysParam.FROM_DRIVER || SysParam.isReplaying()) return;
                int currentSatellite = status.getSatelliteCount();
                int currentUsed = 0;
                // The table is rebuilt only when the reported count differs from GnssData's
                // received count; if the count is unchanged, new signal strengths or fix flags in
                // this status are not copied.
                if (GnssData.getInstance().getSatellitesRecv() == currentSatellite) return;
                GnssSatellite[][] sat= new GnssSatellite[0][1];
                GnssSatellite[] sat1 = new GnssSatellite[currentSatellite];
                // A receiver can list the same satellite more than once, for example once per
                // frequency band; keying on svid plus constellation keeps only the first entry.
                Set<SatelliteKey> satelliteSet = new HashSet<>();// 用于去重

                int totalsat = 0;
                for (int i = 0; i < status.getSatelliteCount() && totalsat <= currentSatellite; i++) {
                    int svid = status.getSvid(i); // 获取 vid
                    int constellationType = status.getConstellationType(i); // 获取星座
                    SatelliteKey satelliteKey = new SatelliteKey(svid, constellationType);
                    if (satelliteSet.contains(satelliteKey)) {// 跳过重复的卫星数据
                        continue;
                    }
                    // totalsat counts unique satellites and also gives the next free slot.
                    // Example: entries GPS 5, GPS 5 and GPS 7 fill slots 0 and 1 and leave
                    // totalsat at 2, so sat1[2] stays null, and a used-in-fix flag on the skipped
                    // duplicate is not counted.
                    totalsat = totalsat + 1;
                    if (status.usedInFix(i)) { // 判断是否用于定位
                        currentUsed = currentUsed + 1;
                    }

                    GnssSatellite mysat = new GnssSatellite();

                    mysat.setUsedInFix(status.usedInFix(i)); // 定位成功卫星
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // The baseband C/N0 is only available from API R; it is truncated to int
                        // and stored through setPrn1Based, and on earlier versions that field is
                        // not set here.
                        mysat.setPrn1Based((int) (status.getBasebandCn0DbHz(i))); // 基带信噪比
                    }
                    mysat.setPrn(svid);
                    mysat.setSateType(status.getConstellationType(i)); // 卫星类型

                    mysat.setSnr(status.getCn0DbHz(i)); // 信噪比

                    mysat.setAzimuth(status.getAzimuthDegrees(i)); // 方位角
                    mysat.setElevation(status.getElevationDegrees(i)); // 高度角

                    sat1[totalsat - 1] = mysat;
                    satelliteSet.add(satelliteKey); // 记录已处理的卫星数据
                }
                // The used count, the array and the unique count are written together; only the
                // first totalsat slots of sat1 hold satellites, and the rest are null when
                // duplicates were skipped.
                GnssData.getInstance().setSatellitesUsed(currentUsed); // 实际参与定位卫星
                GnssData.getInstance().setSatellites(sat1);
                GnssData.getInstance().setGnssSatellite(sat, totalsat);
            }
        };
    }

    @SuppressLint("MissingPermission")
    private void updateGnssData() {


        // The values come from the last known GPS fix, not a fresh one, so the stored time is the
        // time of that fix and can lag behind the event.
        Location locationLast = locationManager1.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (locationLast != null) {
            long tmTime=locationLast.getTime();
            Date d = new Date(tmTime);
            GnssData.getInstance().setFixStatus(GnssData.Status_Fixed);
            GnssData.getInstance().setDateTime(d);
            GnssData.getInstance().setLatitude(locationLast.getLatitude());
            GnssData.getInstance().setLongitude(locationLast.getLongitude());
            GnssData.getInstance().setAltitude(locationLast.getAltitude());
            GnssData.getInstance().setSpeed(locationLast.getSpeed());
            GnssData.getInstance().setDirection(locationLast.getBearing());
            // Location gives no PDOP, so it is set to 0.
            GnssData.getInstance().setPdop(0);

        } else {
            // With no last fix, only the clock time and the not-fixed status are written;
            // latitude, longitude and the other fields keep their previous values.
            Date d = new Date(System.currentTimeMillis());
            GnssData.getInstance().setDateTime(d);
            GnssData.getInstance().setFixStatus(GnssData.Status_Not_Fixed);
        }
        // AddPoint runs on both branches, once for each status event that passes the source check.
        PointList.getInstance().AddPoint();

    }


    /**
     * Packs the flags into a bit level: index 0 → 1, index 1 → 2, index 2 → 8, index 3 → 16
     * (course). Level 4 is used by NMEA events in receivedNmea.
     */
    private void updateActivity(boolean bUpdate[]) {


        // 各标志位组合成更新级别
        int nUpdateLevel = (bUpdate[0] ? EventToActivity.UPDATE_MAIN : 0)
                | (bUpdate[1] ? EventToActivity.UPDATE_SATELLITE : 0)
                | (bUpdate[2] ? EventToActivity.UPDATE_PVT : 0)
                | (bUpdate[3] ? EventToActivity.UPDATE_COMPASS : 0);
        // Status events carry empty text; only NMEA events from receivedNmea put a sentence in the
        // third argument.
        EventToActivity updata = new EventToActivity(EventToActivity.EVENT_UPDATE_ACTIVITY, nUpdateLevel, "");
        EventBus.getDefault().post(updata);

    }

    private void receivedNmea(String nmea) {
        // With NMEA as the data source, sentences are parsed only while receiving or recording and
        // are dropped otherwise.
        if (SysParam.getDataSource() == SysParam.FROM_NMEA) {
            if ((SysParam.isReceiving())
                    || SysParam.isRecording()) {
                NmeaParser.parseNmea(nmea);
            }
        } else if (SysParam.getDataSource() == SysParam.FROM_DRIVER) {
            // With the driver source, live sentences are dropped during a replay; for any other
            // data source nothing is done.
            if (!SysParam.isReplaying()) {
                // A sentence passes when the show mode is all or the parser reports it as used;
                // each passing sentence is posted with level UPDATE_NMEA first and then stored.
                if (SysParam.nmeaShowMode == SysParam.NMEA_SHOW_ALL
                        || NmeaParser.isNmeaUsed(nmea)) {
                    EventToActivity update = new EventToActivity(EventToActivity.EVENT_UPDATE_ACTIVITY, EventToActivity.UPDATE_NMEA, nmea);
                    EventBus.getDefault().post(update);
                    NmeaParser.driveStore(nmea);
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and runs only through start commands.
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        // locationManager1 and gnssCallback are set in the same branch of onStartCommand, so if
        // both are non-null, the updates and the callback were registered.
        if (locationManager1 != null && gnssCallback != null) {
            locationManager1.removeUpdates(this);
            locationManager1.unregisterGnssStatusCallback(gnssCallback);
        }

        // The NMEA listener was added on locationManager and only from API N, so removal uses the
        // same manager and the same guard.
        if(locationManager != null&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            if(nmeaMessageListener != null){
                locationManager.removeNmeaListener(nmeaMessageListener);
            }
        }
        super.onDestroy();
    }
    /**
     * Maps GnssStatus constellation constants to names: 1 GPS, 2 SBAS, 3 GLONASS, 4 QZSS, 5 BeiDou
     * and 6 Galileo; any other value, such as 0 or 7, gives Unknown.
     */
    private String getConstellationTypeName(int constellationType) {
        switch (constellationType) {
            case 1:
                return "GPS";
            case 2:
                return "SBAS";
            case 3:
                return "GLONASS";
            case 4:
                return "QZSS";
            case 5:
                return "BeiDou";
            case 6:
                return "Galileo";
            default:
                return "Unknown";
        }
    }

}
