/*
 * Shows the device location on a satellite map and, while recording, appends each location fix to
 * a footprint file through FileHandler. The location client delivers a fix about every second; the
 * listener moves the location marker and, if isWriting is set, writes that fix as one JSON line.
 * One button opens and closes the file to toggle recording. Two other buttons open a file-list
 * popup built by popupw, where a tapped item either opens Replayhistory with that file's path or
 * deletes the file.
 */
package talteDex.sample;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.google.gson.Gson;

import talteDex.adapter.FileHandler;
import talteDex.adapter.ListAdapter;
import talteDex.bean.LsLatLng;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 地图页：卫星地图上显示本机位置；记录足迹到 iBeidou mapdata 文件夹，列出已存足迹交给 Replayhistory 回放，或删除。
 */
public class MapActivity extends AppCompatActivity {
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private LocationClient mLocationClient;
    private Button btnTrack;
    private boolean isWriting = false;
    private Gson gson = new Gson();
    private ListView listView;
    private TextView textReturn;
    private ListAdapter adapter;
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        mMapView = findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        //设置为卫星地图，开启定位图层
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        mBaiduMap.setMyLocationEnabled(true);
        // The true enables the direction indicator, and null keeps the default marker icon.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));

        //配置定位SDK参数，与 Replayhistory 相同
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // bd09ll coordinates match the map, and a scan span of 1000 ms asks for a fix every
        // second.
        option.setScanSpan(1000);
        mLocationClient = new LocationClient(this);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location == null) {
                    return;
                }
                mBaiduMap.setMyLocationData(new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .direction(location.getDirection())
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude())
                        .build());
                // 记录中：每个定位点写一行，一行是 LsLatLng 列表的 JSON，Replayhistory 逐行读回；
                // desc 为空的点才画进航迹
                if (isWriting) {
                    // Each fix is wrapped in a one-element list so every line has the shape of a
                    // list of LsLatLng. Tag false and a null desc mark it as a plain track point.
                    List<LsLatLng> points = new ArrayList<>();
                    points.add(new LsLatLng(location.getLatitude(), location.getLongitude(), false, null));
                    FileHandler.getInstance().saveLatLngLine(gson.toJson(points));
                }
            }
        });
        mLocationClient.start();

        btnTrack = (Button) findViewById(R.id.btnTrack);
        btnTrack.setOnClickListener(btnClickListener);
        findViewById(R.id.btnHistory).setOnClickListener(btnClickListener);
        findViewById(R.id.btnDeleteTrack).setOnClickListener(btnClickListener);
    }

    View.OnClickListener btnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnTrack:
                    // isWriting becomes true only when startWrite succeeds. A failed open
                    // therefore leaves the button on start, and no points are written.
                    if (isWriting) {
                        // The file is closed before the flag is cleared; fixes that arrive after
                        // this are no longer written.
                        FileHandler.getInstance().stopWritr();
                        isWriting = false;
                        btnTrack.setText("开始记录");
                    } else {
                        // 文件名如 "yyyy-MM-dd_HH-mm-ss.txt"，与 NMEA 存储相同
                        String fileName = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date()) + ".txt";
                        if (FileHandler.getInstance().startWrite(MapActivity.this, fileName)) {
                            isWriting = true;
                            btnTrack.setText("停止记录");
                        }
                    }
                    break;
                case R.id.btnHistory:
                    onClickHistory();
                    break;
                case R.id.btnDeleteTrack:
                    onClickDelete();
                    break;
            }
        }
    };

    /**
     * popupw runs first because it creates the listView and popupWindow that the item listener
     * uses.
     */
    private void onClickHistory() {
        popupw(SkinCompatResources.getDrawable(this, R.drawable.huifang), "足迹回放");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Replayhistory 按完整路径读取足迹文件
                Intent intent = new Intent(MapActivity.this, Replayhistory.class);
                // The clicked position is handed to FileHandler to get the matching File, and that
                // file's absolute path goes to Replayhistory as itemfile.
                intent.putExtra("itemfile", FileHandler.getInstance().getItemShuju(position).getAbsolutePath());
                startActivity(intent);
                popupWindow.dismiss();
            }
        });
    }

    private void onClickDelete() {
        popupw(SkinCompatResources.getDrawable(this, R.drawable.deletepop), "足迹删除");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The file is deleted by the name shown in the row, then the row is removed and
                // the list redrawn. The popup stays open, so several files can be deleted one
                // after another.
                FileHandler.getInstance().deleteShuju(adapter.fileList.get(position));
                adapter.fileList.remove(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 文件列表弹窗，与 ConsoleActivity 的相同，列出 iBeidou mapdata 中的足迹文件
     */
    private void popupw(Drawable icon, String text) {
        // Each call builds a fresh view and PopupWindow and overwrites listView, textReturn and
        // popupWindow, which the click listeners then use.
        View view = LayoutInflater.from(MapActivity.this).inflate(R.layout.file_item, null, false);
        view.setBackgroundColor(SkinCompatResources.getColor(this, R.color.settingPopu));

        TextView textView = (TextView) view.findViewById(R.id.desc_title);
        ImageView imageView = (ImageView) view.findViewById(R.id.image_title);
        textReturn = (TextView) view.findViewById(R.id.text_reeturn);
        listView = (ListView) view.findViewById(R.id.list_item);
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Being outside-touchable and focusable lets a touch outside the popup, or the back key,
        // close it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, -50);
        textView.setText(text);
        imageView.setImageDrawable(icon);
        textReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // 显示列表
        List<String> fileList = FileHandler.getInstance().getFileShuju();
        if (fileList != null) {
            adapter = new ListAdapter(MapActivity.this, fileList);
            listView.setAdapter(adapter);
        } else {
            Toast.makeText(MapActivity.this, "请先存储数据", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view follows the activity lifecycle, so each callback here is forwarded to it.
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
        mMapView.onDestroy();
    }
}
