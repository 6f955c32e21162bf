/*
 * Compass screen. Accelerometer and magnetic field readings are combined into a device heading,
 * and gravity readings into a face-up flag; both are passed to CompassView. EventBus messages
 * supply the GNSS speed heading and the two-line status text. Sensor listeners are added in
 * onResume and removed in onPause, so readings arrive only while the screen is visible.
 */
package talteDex.sample;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.TextView;

import talteDex.models.EventToActivity;
import talteDex.models.GnssData;
import talteDex.models.SysParam;
import talteDex.view.CompassView;

import skin.support.content.res.SkinCompatResources;

/**
 * 指南针页面
 */
public class CompassActivity extends GnssBaseActivity implements SensorEventListener {


    private CompassView compassView;
    private TextView compassTextView;
    /**
     * Latest readings; each starts zeroed and is replaced by the incoming event's array.
     */
    private float[] accelerometerValues = new float[3];
    private float[] magneticFieldValues = new float[3];
    private float[] gravityFieldValues = new float[3];
    SensorManager sensorManager;

    Sensor sensorAccelerometer;
    Sensor sensorGravity;
    Sensor sensorMagnetic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass);
        initBottomView();
        activityType = ACTIVITY_COMPASS;

        // Highlights the compass tab in the inherited bottom bar with the skin's main color.
        compassImage.setImageResource(R.drawable.icon_compass_select);
        compassText.setTextColor(SkinCompatResources.getColor(this,R.color.app_main));

        compassView = (CompassView) findViewById(R.id.compassView);
        compassTextView = (TextView) findViewById(R.id.compass_status_txt);


        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensorAccelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);      //获取加速度传感器类型
        sensorMagnetic = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);    //获取磁场传感器类型
        // getDefaultSensor returns null on devices without that sensor.
        sensorGravity = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);

    }

    @Override
    protected void onResume() {

        // All three sensors report at UI rate into the same onSensorChanged.
        sensorManager.registerListener(this, sensorAccelerometer, SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this, sensorMagnetic, SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this, sensorGravity, SensorManager.SENSOR_DELAY_UI);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Removes this listener from all three sensors at once.
        sensorManager.unregisterListener(this);
        super.onPause();

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Every accelerometer or magnetic update recomputes the heading from the latest pair of
        // readings.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {   //加速度传感器
            accelerometerValues = event.values;
            calculateOrientation();
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) { //地磁场传感器
            magneticFieldValues = event.values;
            calculateOrientation();
        } else if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
            gravityFieldValues = event.values;
            // Gravity z is about +9.8 when lying face up and about -9.8 face down, so z >= 0 means
            // face up.
            compassView.updateIsUp(gravityFieldValues[2] >= 0);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    private void calculateOrientation() {

        float[] values = new float[3];
        // This local R shadows the resource class R inside this method.
        float[] R = new float[9];

        // 由加速度和地磁场数据得到旋转矩阵
        // Before both sensors have read, or in free fall, there is none and the heading stays.
        if (!SensorManager.getRotationMatrix(R, null, accelerometerValues, magneticFieldValues)) return;

        // 由旋转矩阵得到方位角、俯仰角、翻滚角(弧度)，再转为角度
        SensorManager.getOrientation(R, values);
        // Converts each angle from radians to degrees. Only the azimuth is used; for example,
        // -1.5708 rad gives -90°.
        values[0] = (float) Math.toDegrees(values[0]);
        values[1] = (float) Math.toDegrees(values[1]);
        values[2] = (float) Math.toDegrees(values[2]);


        // 用方位角更新指南针上的设备方向
        compassView.updateAngleDevice(values[0]);
    }



    @Override
    public void onEventMainThread(final EventToActivity msg)
    {
        // Tests only the UPDATE_COMPASS bit of iData; other flags in the same event are ignored
        // here.
        if (msg.eventType == EventToActivity.EVENT_UPDATE_ACTIVITY) {
            if ((msg.iData & EventToActivity.UPDATE_COMPASS) != 0) {
                // 航向角数据有更新
                compassView.updateAngleSpeed((float) GnssData.getInstance().getDirection());
            }
        }
        else if (msg.eventType == EventToActivity.EVENT_COMPASS_UPDATE_TEXT) {
            float direction=msg.angle2;
            // Maps a negative angle into 0 to 360; for example, -90 becomes 270.
            if (msg.angle2<0){
                direction=direction+360;
            }
            // Without a fix the speed heading shows n/a; the int cast truncates, so 123.9 shows as
            // 123.
            String speedText = GnssData.getInstance().getFixStatus() != GnssData.Status_Not_Fixed
                    ? String.format("速度方向：%d°", (int) msg.angle1)
                    : String.format("速度方向：n/a");
            // While replaying, the device heading shows n/a.
            String deviceText = SysParam.isReplaying()
                    ? String.format("设备方向：n/a")
                    : String.format("设备方向：%d°", (int) direction);
            compassTextView.setText(speedText + "\n\n" + deviceText);

        }
    }

    @Override
    protected Activity getCurrentActivity() {
        return this;
    }
}
