/*
 * Connects the device's built-in GNSS receiver through the Android LocationManager and feeds its
 * output into the app's shared state. Either requestLocation or InitLocationManager registers a
 * location listener, a GPS status listener and an NMEA listener. Each NMEA sentence is routed by
 * SysParam: with data source 0 it goes to NmeaParser while receiving or recording, and with data
 * source 1 (when not replaying) it is posted on the EventBus and stored. Each GPS status event
 * with data source 1 and no replay refreshes the GnssData singleton from the last known fix and
 * satellite status, adds a point to PointList and posts a refresh event. init must run before
 * getInstance, which returns null until then.
 */
package talteDex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Build;
import android.os.Bundle;

import de.greenrobot.event.EventBus;

import talteDex.models.EventToActivity;
import talteDex.models.GnssData;
import talteDex.models.PointList;
import talteDex.models.SysParam;

import java.util.Date;
import java.util.Iterator;

public class InnerGnssAdapter {

    Context m_context;
    private LocationManager locationManager;
    /**
     * Set only by init; a later init call replaces it with a new adapter that has no listeners
     * registered.
     */
    private static InnerGnssAdapter sInstance;
    private OnNmeaMessageListener nmeaListener;
    private GpsStatus.NmeaListener nmeaListenerOld;
    public static InnerGnssAdapter getInstance() {
        return sInstance;
    }

    public static void init(Context context) {
        sInstance = new InnerGnssAdapter(context);
    }

    public InnerGnssAdapter(Context context) {
        this.m_context = context;
    }

    /**
     * With isReplay true, only locationManager is fetched and no listeners are registered, but
     * updateGnssData can still use it. Otherwise updates are requested every 1000 ms with a 0 m
     * minimum distance.
     */
    @SuppressLint("MissingPermission")
    public void requestLocation(boolean isReplay) {
        locationManager = (LocationManager) m_context.getSystemService(Context.LOCATION_SERVICE);
        if(!isReplay) {
            //get gps info
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    1000, 0, locationListener);
            locationManager.addGpsStatusListener(listener);
            // OnNmeaMessageListener exists only from API 24 (N); older releases take the
            // GpsStatus.NmeaListener form. Both listeners are created once and kept in fields, so
            // repeated calls register the same instance.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if(nmeaListener == null)
                {
                    nmeaListener = new OnNmeaMessageListener() {
                        public void onNmeaMessage(String message, long timestamp) {
                            receivedNmea(message);
                        }
                    };
                }
                locationManager.addNmeaListener(nmeaListener);
            }
            else {
                if(nmeaListenerOld == null)
                {
                    nmeaListenerOld = new GpsStatus.NmeaListener(){
                            @Override
                            public void onNmeaReceived( long timestamp, String message) {
                                receivedNmea(message);
                            }};
                }
                locationManager.addNmeaListener(nmeaListenerOld);
            }
        }
    }

    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Source 0 parses only while receiving or recording. Source 1 forwards a sentence when
     * nmeaShowMode is 1 or NmeaParser accepts it, posting it as event type 4 and then storing it;
     * replay suppresses this path.
     */
    private void receivedNmea(String nmeaStr)
    {
            if(SysParam.getDataSource() == 0 && (SysParam.isReceiving() || SysParam.isRecording())) {
                    NmeaParser.parseNmea(nmeaStr);
            }
            else if(SysParam.getDataSource() == 1 && !SysParam.isReplaying()){
                if(SysParam.nmeaShowMode == 1 || NmeaParser.isNmeaUsed(nmeaStr)) {
                    EventToActivity mEvent = new EventToActivity(0, 4, nmeaStr);
                    EventBus.getDefault().post(mEvent);
                    NmeaParser.driveStore(nmeaStr);
                }
            }
    }

    GpsStatus.Listener listener = new GpsStatus.Listener() {
        public void onGpsStatusChanged(int event) {
            // Every case only breaks, so the refresh below runs for any status event, including
            // first fix and stop.
            switch (event) {
                case GpsStatus.GPS_EVENT_FIRST_FIX:
                    break;
                case GpsStatus.GPS_EVENT_STARTED:
                    break;
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    break;
                case GpsStatus.GPS_EVENT_STOPPED:
                    break;
                default:
                    break;
            }
            if((SysParam.getDataSource() == 1) && !SysParam.isReplaying()) {
                updateGnssData();
                // The flags map to 1 | 2 | 8, so this posts what = 11; the fourth flag is not read
                // by updateActivity.
                updateActivity(new boolean[]{true,true,true,false});
            }
        }
    };

    //Init Location Manager
    @SuppressLint("MissingPermission")
    public void InitLocationManager() {
        locationManager = (LocationManager) m_context.getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return;
        }
        locationManager.addGpsStatusListener(listener);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                1000, 1, locationListener);
        locationManager.addNmeaListener(new GpsStatus.NmeaListener() {
            @Override
            public void onNmeaReceived( long timestamp, String nmeaStr) {
                if(SysParam.getDataSource() == 0 && (SysParam.isReceiving() || SysParam.isRecording())) {
                    NmeaParser.parseNmea(nmeaStr);
                }
                else if(SysParam.getDataSource() == 1 && !SysParam.isReplaying()){
                    if(SysParam.nmeaShowMode == 1 || NmeaParser.isNmeaUsed(nmeaStr)) {
                        EventToActivity mEvent = new EventToActivity(0, 4, nmeaStr);
                        EventBus.getDefault().post(mEvent);
                        NmeaParser.driveStore(nmeaStr);
                    }
                }
            }
        });
    }

    /**
     * Needs locationManager to be set by requestLocation or InitLocationManager first. Otherwise
     * the first call dereferences a null field.
     */
    @SuppressLint("MissingPermission")
    private void updateGnssData() {
        long utcTime = 0;
        Date mdate = null;
        Location location =locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location != null) {
            /*
             * 更新时间
             */
            utcTime = location.getTime();
            mdate = new Date(utcTime);
            GnssData.getInstance().setDateTime(mdate);
            /*
             * 更新纬度
             */
            GnssData.getInstance().setLatitude(location.getLatitude());
            /*
             * 更新经度
             */
            GnssData.getInstance().setLongitude(location.getLongitude());
            /*
             * 更新高度
             */
            GnssData.getInstance().setAltitude(location.getAltitude());
            /*
             * 更新速度
             */
            GnssData.getInstance().setSpeed(location.getSpeed());
            /*
             * 更新方位
             */
            GnssData.getInstance().setDirection(location.getBearing());
            /*
             * 更新pdop
             */
            GnssData.getInstance().setPdop(0.0);
        } else
        {
            // Without a fix, only the time (from the device clock) and a fix status of 0 are
            // written. Latitude, longitude and the other values keep whatever GnssData held
            // before.
            mdate = new Date(System.currentTimeMillis());
            GnssData.getInstance().setDateTime(mdate);
            GnssData.getInstance().setFixStatus(0);
        }

        // Passing null makes LocationManager return a new GpsStatus object, not one refilled in
        // place.
        GpsStatus status = locationManager.getGpsStatus(null);
        int maxSatellites = status.getMaxSatellites();
        Iterator<GpsSatellite> iters = status.getSatellites().iterator();
        int count = 0;
        while (iters.hasNext() && count <= maxSatellites) {
            iters.next();
            count++;
        }
        // The whole GpsStatus is handed over, and GnssData reads the satellite details from it.
        // AddPoint then records the updated state.
        GnssData.getInstance().setGnssSatellite(status);
        PointList.getInstance().AddPoint();
    }

    /**
     * Builds the event code as a bit mask from the first three flags: b[0] sets 1, b[1] sets 2 and
     * b[2] sets 8. For example, {true, false, true} gives 9.
     */
    private void updateActivity(boolean[] b){
        int what=0;
        if(b[0])what |= 1;
        if(b[1])what |= 2;
        if(b[2])what |= 8;
        EventToActivity mEvent = new EventToActivity(0, what, "");
        EventBus.getDefault().post(mEvent);
    }
}
