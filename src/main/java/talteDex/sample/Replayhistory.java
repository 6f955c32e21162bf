/*
 * Replays a saved track on a satellite map. A worker thread reads the file named by the "itemfile"
 * intent extra, parses each line as a JSON list of LsLatLng records, and hands the plottable
 * points to the handler, which runs on the main thread. The handler draws a red polyline through
 * the distinct points and drops a pin for each tagged record. The marker-click listener shows that
 * pin's description and coordinates in a centered popup. Meanwhile a location client started in
 * onCreate feeds the device position to the map's location layer until onDestroy stops it.
 */
package talteDex.sample;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import talteDex.bean.LsLatLng;
import talteDex.utils.MapUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class Replayhistory extends AppCompatActivity{
    private BaiduMap mBaiduMap;
    private MapView mMapView;
    private Overlay mPolyline;
    private LocationClient mLocationClient;
    private MyLocationConfiguration.LocationMode locationMode;

    private Gson gson;
    private String info;
    /**
     * Filled on the worker thread and read on the main thread only after the handler receives the
     * message sent once filling is done.
     */
    private List<LsLatLng> tempData;
    private StringBuffer stringBuffer;
    private int tempindex;
    /**
     * Track vertices in file order, possibly with repeats: records with no desc whose latitude and
     * longitude both exceed 2.
     */
    private List<LatLng> allPoint;


    /**
     * The handler is created while the activity is constructed, so this callback runs on the main
     * thread and may touch the map; the worker posts the point list to it once.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            message.what = 1;
            List<LatLng> Alllatlng = (List<LatLng>) message.obj;
            // 去掉重复的轨迹点
            List<LatLng> newAlllatlng = new ArrayList<>();
            // Keeps the first occurrence of each exact coordinate pair, in order, at O(n²)
            // comparisons; for A,B,A,C the result is A,B,C, so a later revisit is dropped and the
            // line joins the points around it. The outer loop starts at 0, so the seeded first
            // point is checked again, matches itself and is not added twice.
            if (Alllatlng.size() > 0) {
                newAlllatlng.add(Alllatlng.get(0));
                for (int i = 0; i < Alllatlng.size(); i++) {
                    // Stays true only when no kept point has the same latitude and longitude;
                    // doubles are compared exactly, so points differing in the last digit are both
                    // kept.
                    boolean isRepeat = true;
                    for (int j = 0; j < newAlllatlng.size(); j++) {
                        if (Alllatlng.get(i).latitude == newAlllatlng.get(j).latitude && Alllatlng.get(i).longitude == newAlllatlng.get(j).longitude) {
                            isRepeat = false;
                            break;
                        }
                    }
                    if (isRepeat) {
                        newAlllatlng.add(Alllatlng.get(i));
                    }
                }
            }
            // A polyline needs at least two vertices, so a track with zero or one distinct point
            // draws no line but still gets its markers below.
            if (newAlllatlng.size() >= 2) {
                //在地图上描绘航迹
                OverlayOptions mPolylineOptions = new PolylineOptions()
                        // 设置宽度和颜色
                        .width(10 / 2).color(0xAAFF0000)
                        // 显示点的数组
                        .points(newAlllatlng);

                //添加折线
                mPolyline = (Polyline) mBaiduMap
                        .addOverlay((PolylineOptions) mPolylineOptions);
                if (mPolyline != null) {

                    mPolyline.setZIndex(1);

                }
                // Logs the list as received, before duplicates were removed.
                Log.e("newAlllatlng", "==========" + Alllatlng);
            }
            // tempData holds the points of every line the worker parsed, so markers come from
            // all of them.
            if (tempData != null) {
                for (int i = 0; i < tempData.size(); i++) {
                    // Only records with the tag flag set become pins, and the worker's coordinate
                    // filter does not apply here, so a tagged record at (0, 0) still gets a pin.
                    // Its desc goes into the marker's bundle under "desc", where the click
                    // listener reads it back.
                    if (tempData.get(i).isTag()) {
                        // The icon is decoded and scaled to 70 by 94 inside the loop, once per
                        // tagged record.
                        LatLng latLng = new LatLng(tempData.get(i).getLatitude(), tempData.get(i).getLongitude());
                        //构建Marker图标
                        BitmapDescriptor bitmap = BitmapDescriptorFactory
                                .fromBitmap(MapUtils.zoomImg(BitmapFactory.decodeResource(getResources(), R.drawable.dingwei), 70, 94));
                        //设置额外数据-实现Pop
                        Bundle bundle = new Bundle();
                        bundle.putString("desc", tempData.get(i).getDesc());
                        //构建MarkerOption，配置属性并用于在地图上生成Marker
                        OverlayOptions option = new MarkerOptions()
                                .position(latLng)
                                .icon(bitmap)
                                .extraInfo(bundle);
                        //在地图上添加Marker，并显示
                        mBaiduMap.addOverlay(option);
                    }
                }
            }
            // Returning false lets Handler also run its own handleMessage, which is the default
            // no-op because Handler is not subclassed here.
            return false;
        }

    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replayhistory);
        //实现状态栏文字颜色的改变
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // White status bar with the light-status-bar flag, so the system draws dark icons on
            // it; both need API 23.
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(android.R.color.white));
            //动态修改图标颜色
            int flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            window.getDecorView().setSystemUiVisibility(flag);
        }
        //点击返回按钮跳转到MapActivity
        findViewById(R.id.imagefanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a new MapActivity without calling finish() on this one.
                Intent intent = new Intent(Replayhistory.this, MapActivity.class);
                startActivity(intent);
            }
        });
        mMapView = findViewById(R.id.bmapViewhistor);
        // Satellite tiles and the my-location layer are on, and the overlooking and rotation
        // gestures are turned off below, so touch cannot tilt or rotate the map.
        mBaiduMap = mMapView.getMap();
        //设置为卫星地图
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        //开启地图的定位图层
        mBaiduMap.setMyLocationEnabled(true);
        mLocationClient = new LocationClient(this);


        //配置定位SDK参数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll is the coordinate system the Baidu map uses, so fixes land where the map draws
        // them.
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);//设置发起定位的时间间隔，单位是毫秒

        option.setIsNeedAddress(true);//需要得到具体地址信息
        option.setIsNeedLocationDescribe(true);//需要得到位置信息


        //在内部类中定义定位SDK的接口方法
        MyLocationListener listener = new MyLocationListener();

        // Options and listener are set before start(), so the first fix already uses them.
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(listener);


        //定位图层显示方式
        locationMode = MyLocationConfiguration.LocationMode.FOLLOWING;
        // From here fixes reach MyLocationListener about every 1000 ms until onDestroy stops the
        // client.
        mLocationClient.start();


        UiSettings uiSettings = mBaiduMap.getUiSettings();

        //关闭地图俯视手势
        uiSettings.setOverlookingGesturesEnabled(false);
        //关闭地图旋转手势
        uiSettings.setRotateGesturesEnabled(false);

        //Gson用来解析Json数据
        gson = new Gson();

        //开启一个线程，解析完毕后一次性把所有轨迹点交给PolylineOptions描绘完整的轨迹
        new Thread(new Runnable() {
            @Override
            public void run() {
                //读取传入的足迹文件内容
                String saveFileName = getIntent().getStringExtra("itemfile");
                // On any read failure readTxtFile returns empty content. Split then yields one
                // empty entry, which parses to nothing, and an empty list still reaches the
                // handler.
                String result = readTxtFile(saveFileName);

                //从本地数据文件中的字符串中获取所有轨迹点
                String strPoints[] = result.split("\n");
                // String.split drops trailing empty strings, so the final newline that readTxtFile
                // appends adds no extra entry; a file of three JSON lines gives three entries.
                allPoint = new ArrayList<>();
                tempData = new ArrayList<>();
                for (int i = 0; i < strPoints.length; i++) {
                    // Each line's points are added to tempData, so the handler sees them all.
                    List<LsLatLng> lineData = gson.fromJson(strPoints[i], new TypeToken<List<LsLatLng>>() {
                    }.getType());
                    Log.e("tempData", "======" + lineData);
                    // Gson returns null for a blank line, which is logged and skipped; malformed
                    // JSON makes fromJson throw, which ends the worker before any message is sent.
                    if (lineData != null) {
                        tempData.addAll(lineData);
                        for (LsLatLng item : lineData) {
                            LatLng point = new LatLng(item.getLatitude(), item.getLongitude());
                            // Only records without a desc become track vertices, and a coordinate
                            // of 2 or less drops the point; for example (0, 0) fails both checks
                            // and is skipped.
                            if (item.getDesc() == null && point.latitude > 2 && point.longitude > 2) {
                                allPoint.add(point);
                            }
                        }
                    } else {
                        Log.e("空", "======" + lineData);

                    }
                }
                // obtain() takes a pooled message; obj carries the point list, which the handler
                // casts back to List<LatLng>.
                Message message = Message.obtain();
                message.obj = allPoint;
                message.what = 1;
                handler.sendMessage(message);
            }
        }).start();
        // Each marker this activity adds carries an extra bundle, so getExtraInfo() is non-null in
        // this listener.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {// 自定义弹出pop内容
                View view = LayoutInflater.from(Replayhistory.this).inflate(R.layout.file_marker, null, false);
                view.setBackgroundColor(SkinCompatResources.getColor(Replayhistory.this,R.color.settingPopu));
                TextView title = view.findViewById(R.id.title_desc);
                TextView markerlat = view.findViewById(R.id.lat);
                TextView markerlng = view.findViewById(R.id.lon);
                TextView markerdu3 = view.findViewById(R.id.du3);
                TextView markerdu4 = view.findViewById(R.id.du4);
                markerdu3.setText("" + '\u00B0');
                markerdu4.setText("" + '\u00B0');
                String desc = marker.getExtraInfo().getString("desc");
                // The LsLatLng is built only to carry the position and desc into the text views.
                LsLatLng latlng = new LsLatLng(marker.getPosition().latitude, marker.getPosition().longitude, true, desc);
                title.setText(latlng.getDesc());
                Log.e("desc", "-----" + latlng.getDesc());
                markerlat.setText("" + latlng.getLatitude());
                markerlng.setText("" + latlng.getLongitude());
                // A fixed 800 by 310 pixel popup centered over the window; each click creates a
                // new one, and none is kept in a field.
                final PopupWindow mSelectHeangImgPop = new PopupWindow(view, 800, 310);
                mSelectHeangImgPop.setTouchable(true);
                mSelectHeangImgPop.setFocusable(true);
                mSelectHeangImgPop.setBackgroundDrawable(new BitmapDrawable());
                mSelectHeangImgPop.setOutsideTouchable(false);
                mSelectHeangImgPop.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    /**
     * 读取txt里的内容
     */
    public String readTxtFile(String strFilePath) {
        // Returns the text with a \n after every line, using the platform default charset. It
        // returns the empty string when the path is a directory or cannot be opened, and if an
        // IOException occurs mid-read it returns the lines read so far.
        String path = strFilePath;
        String content = ""; //文件内容字符串
        //打开文件
        File file = new File(path);
        //如果path是传递过来的参数，可以做一个非目录的判断
        if (file.isDirectory()) {
            Log.d("TestFile", "The File doesn't not exist.");
        } else {
            try {
                InputStream instream = new FileInputStream(file);
                InputStreamReader inputreader = new InputStreamReader(instream);
                BufferedReader buffreader = new BufferedReader(inputreader);
                String line = "";
                //分行读取
                while ((line = buffreader.readLine()) != null) {
                    // readLine strips each line terminator, and \n is put back, so content that
                    // holds any line ends with \n.
                    content += line + "\n";
                }
                instream.close();//关闭输入流
                return content;
            } catch (FileNotFoundException e) {
                Log.d("TestFile", "The File doesn't not exist.");
            } catch (IOException e) {
                Log.d("TestFile", e.getMessage());
            }
        }
        return content;
    }

    /**
     * Runs for each fix from mLocationClient. Each fix replaces the location layer's data and
     * reapplies NORMAL mode with direction shown and, through the null icon argument, the default
     * marker.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //此处的BDLocation为定位结果信息类，通过它的各种get方法可获取定位相关的全部结果

            if (location == null || mMapView == null) {
                // Returns early when a null fix arrives or there is no map view.
                return;
            }

            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())  //获取定位精度
                    .direction(location.getDirection()) //获取手机当前的方向
                    .latitude(location.getLatitude()) //获取纬度坐标
                    .longitude(location.getLongitude()) //获取经度坐标
                    .accuracy(0) // 定位精度
                    .build();
            mBaiduMap.setMyLocationData(locData);
            MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
            mBaiduMap.setMyLocationConfigeration(config);


            StringBuilder sb = new StringBuilder();
            sb.append("\n经度：" + location.getLatitude());
            sb.append("\n纬度：" + location.getLongitude());
            sb.append("\n状态码：" + location.getLocType());
            sb.append("\n国家：" + location.getCountry());
            sb.append("\n城市：" + location.getCity());
            sb.append("\n区：" + location.getDistrict());
            sb.append("\n街道：" + location.getStreet());
            sb.append("\n地址：" + location.getAddrStr());


        }
    }

    /*
     * 生命周期管理
     */
    @Override
    public void onResume() {
        super.onResume();
        // MapView has to follow the activity lifecycle, so each callback is forwarded after the
        // super call.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the client first ends location callbacks before the map view they update is
        // destroyed.
        mLocationClient.stop();
        mMapView.onDestroy();
    }
}
