/*
 * Shows the current satellite-positioning fix held by the GnssData singleton: fix status, latitude
 * and longitude, altitude, speed, heading, time and date, PDOP, and satellite counts. validateUI
 * redraws every field from that singleton. It runs on each resume and on each update event that
 * carries the main-screen flag. Taps on the speed and time panels cycle the unit or time zone,
 * kept in speedUnitSel and timeZoneSel, so later redraws keep the choice; taps on the coordinates
 * cycle their format, which is kept as the text of latlongDirection. Without location permission,
 * a popup leads through initPermission to the system request, and a grant starts PosService. A
 * pending "conIntent" of "all" at resume saves a screenshot and opens SatelliteActivity.
 */
package talteDex.sample;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tencent.mmkv.MMKV;

import talteDex.models.EventToActivity;
import talteDex.models.GnssData;
import talteDex.utils.LogUtil;
import talteDex.utils.PosService;
import talteDex.utils.SpUtil;
import talteDex.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import skin.support.content.res.SkinCompatResources;

public class MainActivity extends GnssBaseActivity {
    /**
     * Speed unit codes. A tap on the speed panel moves 0 to 1 to 2 and back to 0, and validateUI
     * picks its format string from the current code.
     */
    private static final int UNIT_SPEED_MPS = 0;
    private static final int UNIT_SPEED_KMPH = 1;
    private static final int UNIT_SPEED_KNOTS = 2;

    /**
     * Only two zone codes exist, so each tap on the time panel toggles between them.
     */
    private static final int TIME_ZONE_GMT8 = 0;
    private static final int TIME_ZONE_GMT = 1;

    /**
     * Request code for the location permission request; onRequestPermissionsResult acts only on
     * results carrying this code.
     */
    private static final int REQUEST_PERMISSION_LOCATION = 0x03E9; // 1001
    /**
     * Adds the per-instance hash code to the class name, so log lines from two instances of this
     * activity can be told apart.
     */
    protected final String TAG = getClass().getName() + "@" + hashCode();
    TextView latlongTextView, localeTypeTextView, heightTextView, velocityTextView,
            satelliteTextView, timeTextView, dateTextView, dopTextView, latlongDirection,
            velocityTextView2,timeIndicateTextView;
    /**
     * Only the speed-panel tap changes this. validateUI reads it on every refresh, so the chosen
     * unit survives data updates.
     */
    public int speedUnitSel = UNIT_SPEED_MPS; // 速度单位选择，用于点击事件触发循环切换
    public int timeZoneSel = TIME_ZONE_GMT8; // 时区选择，GMT或GMT+8

    /**
     * Static, so every instance shares one list. A copy-on-write list lets refreshLogInfo iterate
     * a snapshot while other threads add entries, without a ConcurrentModificationException.
     */
    public static List<String> logList =new CopyOnWriteArrayList<String>();
    /**
     * Loaded from MMKV in onCreate and set true only by the popup's cancel button, so the popup
     * returns on each launch until it is cancelled.
     */
    private boolean isPopExecuted = false; // 标记是否已执行过弹窗
    RelativeLayout latlongRelative, heightRelative, velocityRelative, timeRelative;

    /**
     * One listener is shared by all four panels, but only the speed and time ids have cases. A tap
     * on the lat/long or height panel only writes the log line.
     */
    View.OnClickListener transUnit = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogUtil.d(TAG + " click unit transform");

            // The cast holds because onCreate registers this listener only on the four
            // RelativeLayout fields.
            int id = ((RelativeLayout) v).getId();
            switch (id) {
                case (R.id.verlocityrl):
                    // Example with a speed of 10 m/s: the first tap shows "36.00 km/h", the second
                    // "19.44 knots" (10 / 0.5144), and the third "10.00 m/s" again.
                    if (speedUnitSel == UNIT_SPEED_MPS) {
                        speedUnitSel = UNIT_SPEED_KMPH;
                        // The speed from GnssData is in m/s, and multiplying by 3.6 gives km/h.
                        // The long-click listener is replaced on each tap and reads the text at
                        // press time, so it copies whatever unit is showing then.
                        velocityTextView.setText(String.format("%.02f km/h", GnssData.getInstance().getSpeed() * 3.6));
                        velocityTextView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                ClipData clipData = ClipData.newPlainText("text", velocityTextView.getText().toString());
                                myClipboard.setPrimaryClip(clipData);
                                Toast.makeText(MainActivity.this, "内容已复制", Toast.LENGTH_SHORT).show();
                                // Returning false reports the long press as not consumed.
                                return false;
                            }
                        });
                    } else if (speedUnitSel == UNIT_SPEED_KMPH) {
                        speedUnitSel = UNIT_SPEED_KNOTS;
                        // Dividing by 0.5144, the m/s in one knot, converts to knots.
                        velocityTextView.setText(String.format("%.02f knots", GnssData.getInstance().getSpeed() / 0.5144));
                        velocityTextView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                ClipData clipData = ClipData.newPlainText("text", velocityTextView.getText().toString());
                                myClipboard.setPrimaryClip(clipData);
                                Toast.makeText(MainActivity.this, "内容已复制", Toast.LENGTH_SHORT).show();
                                return false;
                            }
                        });
                    } else {
                        speedUnitSel = UNIT_SPEED_MPS;
                        velocityTextView.setText(String.format("%.02f m/s", GnssData.getInstance().getSpeed()));
                        velocityTextView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                ClipData clipData = ClipData.newPlainText("text", velocityTextView.getText().toString());
                                myClipboard.setPrimaryClip(clipData);
                                Toast.makeText(MainActivity.this, "内容已复制", Toast.LENGTH_SHORT).show();
                                return false;
                            }
                        });
                    }
                    break;

                case (R.id.timerl):
                    // Only the switch back to GMT+8 attaches copy-on-long-press to the time and
                    // date views. The GMT branch keeps whatever listeners were there before.
                    if (timeZoneSel == TIME_ZONE_GMT) {
                        timeZoneSel = TIME_ZONE_GMT8;
                        timeIndicateTextView.setText("GMT+8");
                        timeTextView.setText(GnssData.getInstance().getGMT8Time());
                        dateTextView.setText(GnssData.getInstance().getGMT8Date());
                        timeTextView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                ClipData clipData = ClipData.newPlainText("text", timeTextView.getText().toString());
                                myClipboard.setPrimaryClip(clipData);
                                Toast.makeText(MainActivity.this, "内容已复制", Toast.LENGTH_SHORT).show();
                                return false;
                            }
                        });
                        dateTextView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                ClipData clipData = ClipData.newPlainText("text", dateTextView.getText().toString());
                                myClipboard.setPrimaryClip(clipData);
                                Toast.makeText(MainActivity.this, "内容已复制", Toast.LENGTH_SHORT).show();
                                return false;
                            }
                        });
                    } else {
                        timeZoneSel = TIME_ZONE_GMT;
                        timeIndicateTextView.setText("GMT");
                        timeTextView.setText(GnssData.getInstance().getGMTTime());
                        dateTextView.setText(GnssData.getInstance().getGMTDate());
                    }


                    break;
            }
        }
    };


    /**
     * Views are looked up only after setContentView, because findViewById searches the inflated
     * layout. If location permission is missing and the popup has never been cancelled, the popup
     * is shown after layout; otherwise the service is started here when it isn't already running.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initBottomView();
        activityType = ACTIVITY_MAIN;
        navigationImage.setImageResource(R.drawable.icon_main_select);
        navigationText.setTextColor(SkinCompatResources.getColor(this,R.color.app_main));

        latlongTextView = findViewById(R.id.latlong);
        localeTypeTextView = findViewById(R.id.localeType);
        heightTextView = findViewById(R.id.heightTv);
        velocityTextView = findViewById(R.id.velocityTv);
        satelliteTextView = findViewById(R.id.satelliteTv);
        timeTextView = findViewById(R.id.timeText);
        dateTextView = findViewById(R.id.dateText);
        dopTextView = findViewById(R.id.dopText);
        latlongDirection = findViewById(R.id.latlongdirect);
        velocityTextView2 = findViewById(R.id.velocityTv2);
        timeIndicateTextView = findViewById(R.id.label_time);
        latlongRelative = findViewById(R.id.latlongrl);
        heightRelative = findViewById(R.id.heightrl);
        velocityRelative = findViewById(R.id.verlocityrl);
        timeRelative = findViewById(R.id.timerl);

        // Height and lat/long panels get the shared listener too, but the switch in transUnit has
        // no case for them.
        latlongRelative.setOnClickListener(transUnit);
        heightRelative.setOnClickListener(transUnit);
        velocityRelative.setOnClickListener(transUnit);
        timeRelative.setOnClickListener(transUnit);

        // 长按复制功能在定位之前也会用到剪切板
        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        // The root view is used only to post pop(). Posting delays the popup until the window is
        // attached, because PopupWindow.showAtLocation needs a window token that is not yet valid
        // during onCreate.
        View decorView = getWindow().getDecorView();
        View rootView =decorView.getRootView();



        // The default false means a first launch without permission always shows the popup.
        isPopExecuted = MMKV.defaultMMKV().decodeBool("isPopExecuted", false);



        // 检查是否具有定位权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // 应用具有定位权限
            if (!Utils.isServiceRunning("talteDex.utils.PosService", this))
                startService(new Intent(MainActivity.this, PosService.class));

            Log.e("123", "=============应用具有定位权限");
        } else {
            // 应用没有定位权限
            Log.e("123", "=============应用没有定位权限");
            // Only the no-permission path can show the popup. With permission, the service starts
            // directly and the flag is ignored.
            if (!isPopExecuted){
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        pop();
                    }
                });


            }

        }

    }

    /**
     * Builds a popup that is neither focusable nor closed by outside touches, so only its two
     * buttons close it. Cancel persists isPopExecuted. Confirm dims the window, starts the
     * permission flow, and then closes the popup.
     */
    private void pop() {
        //创建弹出页面
        View popview = LayoutInflater.from(MainActivity.this).inflate(R.layout.pop, null, false);
        //点击取消按钮
        Button cancelqu = popview.findViewById(R.id.dialog_btn_cancelqu);
        //点击确认按钮
        Button surequ = popview.findViewById(R.id.dialog_btn_surequ);

        //提示的信息
        TextView message = popview.findViewById(R.id.messagequ);

        // The leading tabs indent the first line of the message.
        message.setText("\t\t\t\t" + "是否申请定位信息，用于在应用中显示手机实时定位结果。");

        // Wrap-content sizing lets the inflated pop layout set its own width and height.
        final PopupWindow popupWindow = new PopupWindow(popview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(false);//点击外部不消失
        popupWindow.setFocusable(false);//不获取焦点

        //获得当前Activity的根View变为Window
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, -50);

        //点击取消，记录已弹出过并关闭
        cancelqu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Writing the flag to MMKV, not just the field, keeps the popup from showing again
                // at the next onCreate.
                isPopExecuted =true;
                MMKV.defaultMMKV().encode("isPopExecuted", isPopExecuted);
                popupWindow.dismiss();  // 关闭弹窗
            }
        });

        surequ.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dims the activity window to 30% opacity. initPermission or
                // onRequestPermissionsResult sets it back to 1.0 once the service starts or the
                // request is answered.
                darkenBackground(0.3f);
                initPermission();
                popupWindow.dismiss();  // 关闭弹窗

            }
        });
    }


    //第二次创建activity
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes onStart read the "share" extra of the newest intent,
        // not the one that first created the activity.
        setIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = getIntent();
        // getStringExtra gives null when the intent has no "share" extra.
        stringExtra = intent.getStringExtra("share");
    }

    //跟新UI
    private void validateUI() {
        // 刷新定位参数信息界面
        if (GnssData.getInstance().getFixStatus() == GnssData.Status_Not_Fixed) {
            // With no fix, the coordinates show a dash and the format label is left as it is.
            localeTypeTextView.setText("未定位");
            latlongTextView.setText("-");
        } else {
            localeTypeTextView.setText("已定位");
            // The coordinate format comes from the label text: "度分" gives mode 1, "度分秒" mode 2,
            // and "度" mode 0. Any other text leaves the coordinates as they were.
            if (latlongDirection.getText().toString().equals("度分")) {
                setLatlongTextView(1);
            } else if (latlongDirection.getText().toString().equals("度分秒")) {
                setLatlongTextView(2);
            } else if (latlongDirection.getText().toString().equals("度")) {
                setLatlongTextView(0);
            }
        }

        // 速度
        if (speedUnitSel == UNIT_SPEED_MPS)
            velocityTextView.setText(String.format("%.02f m/s", GnssData.getInstance().getSpeed()));
        else if (speedUnitSel == UNIT_SPEED_KMPH)
            velocityTextView.setText(String.format("%.02f km/h", GnssData.getInstance().getSpeed() * 3.6));
        else
            velocityTextView.setText(String.format("%.02f knots", GnssData.getInstance().getSpeed() / 0.5144));

        // 时间
        if (timeZoneSel == TIME_ZONE_GMT8) {
            // The chosen zone picks which pair of preformatted strings GnssData supplies. No time
            // conversion is done here.
            timeTextView.setText(GnssData.getInstance().getGMT8Time());
            dateTextView.setText(GnssData.getInstance().getGMT8Date());
        } else {
            timeTextView.setText(GnssData.getInstance().getGMTTime());
            dateTextView.setText(GnssData.getInstance().getGMTDate());
        }

        // 高度
        heightTextView.setText(String.format("%.2f m", GnssData.getInstance().getAltitude()));
        // Each refresh sets a new long-click listener. It reads the text at press time, so it
        // always copies the value on screen.
        heightTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipData clipData = ClipData.newPlainText("text", heightTextView.getText().toString());
                myClipboard.setPrimaryClip(clipData);
                Toast.makeText(MainActivity.this, "内容已复制", Toast.LENGTH_SHORT).show();
                return false;
            }
        });

        // 方位角
        velocityTextView2.setText(String.format("%.2f°", GnssData.getInstance().getDirection()));
        // The heading from getDirection is shown with two decimals and a degree sign.
        velocityTextView2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipData clipData = ClipData.newPlainText("text", velocityTextView2.getText().toString());
                myClipboard.setPrimaryClip(clipData);
                Toast.makeText(MainActivity.this, "内容已复制", Toast.LENGTH_SHORT).show();
                return false;
            }
        });

        // DOP
        double tempDop = GnssData.getInstance().getPdop();
        // PDOP shows only when it is nonzero and at most 100. For example, 0.0 or 150.0 shows "-".
        // The copy listener is attached only on the shown path.
        if (tempDop != 0.0 && tempDop <= 100.0) {
            dopTextView.setText(String.valueOf(GnssData.getInstance().getPdop()));
            dopTextView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ClipData clipData = ClipData.newPlainText("text", dopTextView.getText().toString());
                    myClipboard.setPrimaryClip(clipData);
                    Toast.makeText(MainActivity.this, "内容已复制", Toast.LENGTH_SHORT).show();
                    return false;
                }
            });
        } else {
            dopTextView.setText("-");
        }

        // 卫星数
        String nSatAll = String.valueOf(GnssData.getInstance().getSatellitesUsed()) + " / " +
                String.valueOf(GnssData.getInstance().getSatellitesRecv());
        // Shows satellites used over satellites received, for example "8 / 15".
        satelliteTextView.setText(nSatAll);
        satelliteTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipData clipData = ClipData.newPlainText("text", satelliteTextView.getText().toString());
                myClipboard.setPrimaryClip(clipData);
                Toast.makeText(MainActivity.this, "内容已复制", Toast.LENGTH_SHORT).show();
                return false;
            }
        });
    }

    /**
     * Set in onCreate and set again in setLatlongTextView. The long-press handlers use it before
     * any fix has arrived.
     */
    private ClipboardManager myClipboard;//剪切板
    //切换经纬度格式
    private void setLatlongTextView(int latlongDir) {
        //获取剪切板
        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // A tap cycles the label "度分" to "度分秒" to "度" and back, with modes 1 to 2 to 0 to 1. Each
        // step calls this method again, which redraws the text and registers both listeners anew.
        latlongTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (latlongDirection.getText().toString().equals("度分")) {
                    latlongDirection.setText("度分秒");
                    setLatlongTextView(2);
                } else if (latlongDirection.getText().toString().equals("度分秒")) {
                    latlongDirection.setText("度");
                    setLatlongTextView(0);
                } else if (latlongDirection.getText().toString().equals("度")) {
                    latlongDirection.setText("度分");
                    setLatlongTextView(1);
                }
            }
        });
        // Latitude and longitude are formatted in the same mode and joined on two lines. The
        // long-press copy takes both lines.
        latlongTextView.setText(GnssData.getInstance().transLat(latlongDir, "latitude",false) + "\n" + GnssData.getInstance().transLat(latlongDir, "longitude",false));
        latlongTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipData clipData = ClipData.newPlainText("text", latlongTextView.getText().toString());
                myClipboard.setPrimaryClip(clipData);
                Toast.makeText(MainActivity.this, "内容已复制", Toast.LENGTH_SHORT).show();
                // Consumed, so the tap listener does not also change the format.
                return true;
            }
        });
    }

    //ui线程
    @Override
    public void onEventMainThread(final EventToActivity event) {
        // Refreshes only when the update flag bits include UPDATE_MAIN. An update that carries
        // only other screens' bits leaves this screen unchanged.
        if (event.eventType == EventToActivity.EVENT_UPDATE_ACTIVITY && (event.iData & EventToActivity.UPDATE_MAIN) != 0)
            validateUI();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The navigation colour is reapplied on each resume, so a skin changed on another screen
        // shows here.
        navigationText.setTextColor(SkinCompatResources.getColor(this,R.color.app_main));
        // The key is cleared before the worker starts, so one "all" request gives exactly one
        // capture and one jump to SatelliteActivity.
        String conIntent = (String) SpUtil.get("conIntent", "");
        if (!TextUtils.isEmpty(conIntent)) {
            if ("all".equals(conIntent)) {
                SpUtil.put("conIntent", "");
                // A worker thread does the waiting, so the main thread keeps drawing the screen
                // during the delay.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //截屏操作
                        try {
                            // The capture runs 1.2 s after resume, on the main thread that draws
                            // the views. An interrupt during the wait skips both the capture and
                            // the navigation.
                            Thread.sleep(1200);
                            // runOnUiThread only queues the capture on the main thread. The worker
                            // then goes straight on to start SatelliteActivity.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    screenshot();  // 在耗时操作完成后调用截屏操作
                                }
                            });

                            // 其他操作
                            Intent intent = new Intent(MainActivity.this, SatelliteActivity.class);
                            // These preference flags and the "share" extra are set before
                            // startActivity, so they are in place when SatelliteActivity starts.
                            SpUtil.put("mainIntent", "all");
                            intent.putExtra("share", "all");//标记是否分享
                            SpUtil.put("mapIntent2", "all");
                            SpUtil.put("mapIntent3", "all");
                            startActivity(intent);
                        } catch (InterruptedException e) {
                            // 处理线程中断异常
                            e.printStackTrace();
                        }
                    }
                });
                thread.start();
            }
        }

        // Each label icon is loaded through the skin resources, so it follows the current skin.
        Drawable drawableright1 = SkinCompatResources.getDrawable(this, R.drawable.long_lat);
        // setCompoundDrawables draws with the drawable's own bounds, so without setBounds the icon
        // would have zero size. Here every icon is 64 by 64 pixels.
        drawableright1.setBounds(0, 0, 64, 64);
        TextView textView1 = (TextView) findViewById(R.id.label_latlong);
        textView1.setCompoundDrawables(drawableright1, null, null, null);

        Drawable drawableright2 = SkinCompatResources.getDrawable(this, R.drawable.date);
        drawableright2.setBounds(0, 0, 64, 64);
        TextView textView2 = (TextView) findViewById(R.id.label_date);
        textView2.setCompoundDrawables(drawableright2, null, null, null);

        Drawable drawableright3 = SkinCompatResources.getDrawable(this, R.drawable.time);
        drawableright3.setBounds(0, 0, 64, 64);
        TextView textView3 = (TextView) findViewById(R.id.label_time);
        textView3.setCompoundDrawables(drawableright3, null, null, null);

        Drawable drawableright4 = SkinCompatResources.getDrawable(this, R.drawable.locate_type);
        drawableright4.setBounds(0, 0, 64, 64);
        TextView textView4 = (TextView) findViewById(R.id.label_fixtype);
        textView4.setCompoundDrawables(drawableright4, null, null, null);

        Drawable drawableright5 = SkinCompatResources.getDrawable(this, R.drawable.sate_height);
        drawableright5.setBounds(0, 0, 64, 64);
        TextView textView5 = (TextView) findViewById(R.id.label_altitude);
        textView5.setCompoundDrawables(drawableright5, null, null, null);

        Drawable drawableright6 = SkinCompatResources.getDrawable(this, R.drawable.velocity);
        drawableright6.setBounds(0, 0, 64, 64);
        TextView textView6 = (TextView) findViewById(R.id.label_speed);
        textView6.setCompoundDrawables(drawableright6, null, null, null);

        Drawable drawableright7 = SkinCompatResources.getDrawable(this, R.drawable.icon_main_select);
        drawableright7.setBounds(0, 0, 64, 64);
        TextView textView7 = (TextView) findViewById(R.id.label_speed_direction);
        textView7.setCompoundDrawables(drawableright7, null, null, null);

        Drawable drawableright8 = SkinCompatResources.getDrawable(this, R.drawable.dop);
        drawableright8.setBounds(0, 0, 64, 64);
        TextView textView8 = (TextView) findViewById(R.id.label_dop);
        textView8.setCompoundDrawables(drawableright8, null, null, null);

        Drawable drawableright9 = SkinCompatResources.getDrawable(this, R.drawable.icon_satellite_select);
        drawableright9.setBounds(0, 0, 64, 64);
        TextView textView9 = (TextView) findViewById(R.id.label_satellite_number);
        textView9.setCompoundDrawables(drawableright9, null, null, null);

        // validateUI runs last, so every field shows current GnssData each time the activity
        // returns to the foreground.
        validateUI();

    }


    //弹框引流
    private Dialog dialog1;
    /**
     * Kept as a field after pophint, while dialog1 is read again by the permission paths that
     * close it.
     */
    private SharedPreferences.Editor editor1;
    private boolean isFirstRun1;

    /**
     * The dialog shows only while "isFirstRun1" in prefs "hint" is true (default true), which it
     * then sets false. It is not cancelable, so only dismiss() closes it.
     */
    private void pophint() {
        // 首次启动检测
        SharedPreferences sharedPreferences = getSharedPreferences("hint", MODE_PRIVATE);
        // The default true makes the dialog appear on the first call ever made with these
        // preferences.
        isFirstRun1 = sharedPreferences.getBoolean("isFirstRun1", true);
        Log.e("isFirstRun1", "=============" + isFirstRun1);
        editor1 = sharedPreferences.edit();

        if (isFirstRun1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // 禁止点击其他空白区域销毁弹框
            builder.setCancelable(false);
            View view = LayoutInflater.from(this).inflate(R.layout.update_manage_hint, null);
            builder.setView(view);

            // Dims the activity window behind the dialog. The permission paths set the window back
            // to full opacity.
            darkenBackground(0.3f);
            dialog1 = builder.create();

            // 通过window设置dialog的布局参数
            Window window = dialog1.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // 设置距离左侧的距离
            window.getAttributes().x = 10;
            window.getAttributes().y = 50;
            window.getAttributes().width = 220;
            window.getAttributes().height = 200;

            window.setAttributes(layoutParams);
            dialog1.show();
            // commit writes at once and blocks until the write is done, so the dialog will not
            // show again even if the process ends right away.
            editor1.putBoolean("isFirstRun1", false);
            editor1.commit();

            // 将dialog的位置置顶
            window.setGravity(Gravity.TOP);
        } else {
            Log.e("isFirstRun1", "======有权限=======" + isFirstRun1);
        }
    }


    /**
     * @param bgcolor:设置透明度 0.0f-1.0f;
     */
    private void darkenBackground(Float bgcolor) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    //截屏
    public void screenshot() {
        //获取当前activity的decorView
        View view = getWindow().getDecorView();
        //开启绘图缓存
        view.setDrawingCacheEnabled(true);
        //调用下面这个方法才会重新绘图
        view.buildDrawingCache();
        //获取绘图缓存中的Bitmap
        Bitmap bitmap = view.getDrawingCache();

        // getDrawingCache can return null, for example when the view has no size yet. In that case
        // nothing is written and the stored path is left unchanged.
        if (bitmap != null) {
            try {
                //图片要保存的路径及图片名称
                String path = Environment.getExternalStorageDirectory().getPath()
                        + File.separator + "screenshot1.png";
                Log.e("screenshot4","screenshot1:"+path);
                File imageFile = new File(path);
                // Either branch ends with a new empty file at the path. An existing file is
                // deleted first, so compress writes into a fresh file.
                if (!imageFile.exists()) {
                    imageFile.getParentFile().mkdirs();//生成路径对应文件夹
                    imageFile.createNewFile();

                } else {
                    imageFile.delete();//删除原有文件
                    imageFile.getParentFile().mkdirs();//生成路径对应文件夹
                    imageFile.createNewFile();

                }
                //创建文件输出流
                FileOutputStream fos = new FileOutputStream(imageFile);
                //容器为bitmap，输出格式为PNG，画质为100
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                //关闭输出流
                fos.flush();
                // The stream is closed before the path is stored, so readers of "screenshot1" find
                // a complete PNG.
                fos.close();
                // The path is stored under "screenshot1" once the PNG is written.
                SpUtil.put("screenshot1",path);

                //销毁视图绘图缓存
                view.destroyDrawingCache();
            } catch (Exception e) {
                // Any I/O or storage error is only logged, and "screenshot1" keeps its earlier
                // value.
                Log.e("excep", "Error saving screenshot: " + e.getMessage());
            }
        }
    }

    /**
     * Holds the value read from prefs "is" at each initPermission call. Both the service-start
     * path and the permission result set it false.
     */
    private boolean isFirstRun;//改变显示
    private SharedPreferences.Editor editor;
    /**
     * After the first "请打开定位权限" toast, later calls made by the same instance skip the toast.
     */
    private boolean isToast = false;

    //跳转到权限设置系统界面
    private void goToAppSetting() {
        // 准备跳转到权限设置系统界面
        Intent intent = new Intent();
        // Opens the system details page for this app's own package, built as a "package:" URI from
        // getPackageName.
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // 将应用程序的包名添加到Intent中
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        // 启动Activity，展示系统界面
        startActivity(intent);
    }

    /**
     * 权限申请
     */
    private void initPermission() {
        // The flag "isFirstRun" in prefs "is" defaults to true, so the first call requests the
        // permission. Later calls toast and request it again while it is missing, or start the
        // service.
        SharedPreferences sharedPreferences = getSharedPreferences("is", MODE_PRIVATE);
        // Read fresh on every call, so a value committed by onRequestPermissionsResult takes
        // effect on the next confirm.
        isFirstRun = sharedPreferences.getBoolean("isFirstRun", true);
        editor = sharedPreferences.edit();
        //引流弹框
        pophint();

        // For a repeat run, permission is checked three times: once for the toast, once to start
        // the service, and once more to request it if still missing.
        if (isFirstRun != true) {
            if (isToast) {
            } else {
                //检查权限信息
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    //权限有问题
                    Toast.makeText(MainActivity.this, "请打开定位权限", Toast.LENGTH_SHORT).show();
                    isToast = true;
                }
            }
            //有权限且服务未运行，去掉透明度并且走服务
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && !Utils.isServiceRunning("talteDex.utils.PosService", this)) {
                // Starting the service ends the flow: the window is restored, the first-run flag
                // is cleared, and the hint dialog is closed if it was created.
                startService(new Intent(MainActivity.this, PosService.class));
                Log.e("mmm", "=====走conl");
                darkenBackground(1.0f);
                editor.putBoolean("isFirstRun", false);
                editor.commit();
                if (dialog1 != null) {
                    dialog1.dismiss();
                }
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Only the branch where permission is missing sends the request. With permission
                // and a running service, nothing happens.
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_LOCATION);
            }

        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // On a first run, permission is requested without a toast.
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_LOCATION);

        } else {
            //首次启动且已有权限
            // 开启服务
            if (!Utils.isServiceRunning("talteDex.utils.PosService", MainActivity.this)){
                // The running check keeps a second service start from being sent when PosService
                // is already up.
                startService(new Intent(MainActivity.this, PosService.class));

            }

        }
    }

    // 监听权限申请结果
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The superclass handler runs first, and the rest acts only on this activity's location
        // request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_LOCATION) {
            // grantResults can be empty when the request dialog is dismissed without an answer,
            // and that case takes the denied branch.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限已被授予，不再检测
                Log.e("用户同意了", "yes");
                // 开启服务
                if (!Utils.isServiceRunning("talteDex.utils.PosService", MainActivity.this)) {
                    // The window is restored and the dialog closed only here, when the service was
                    // not yet running. If it was already running, the window keeps its alpha.
                    startService(new Intent(MainActivity.this, PosService.class));
                    darkenBackground(1.0f);
                    editor.putBoolean("isFirstRun", false);
                    editor.commit();
                    if (dialog1 != null) {
                        dialog1.dismiss();
                    }
                }
            } else {
                // 权限被拒绝
                Toast.makeText(MainActivity.this, "定位权限被拒绝，部分功能可能无法正常使用", Toast.LENGTH_SHORT).show();
                // A denial still clears the first-run flag, so the next confirm takes the
                // repeat-run branch and its toast.
                darkenBackground(1.0f);
                editor.putBoolean("isFirstRun", false);
                editor.commit();
                if (dialog1 != null) {
                    dialog1.dismiss();
                }
            }
        }
    }
    /**
     * Set from the "share" extra on each onStart. It can be null when the extra is absent.
     */
    private String stringExtra ="";

    /**
     * 销毁时退出进程
     */
    @Override
    protected void onDestroy() {
            System.exit(0);
         Log.e("sysmain", "=======销毁了,onDestroy");
        super.onDestroy();


    }



    /**
     * 杀死进程
     */
    @Override
    public void killAppProcess() {

        //注意：不能先杀掉主进程，否则逻辑代码无法继续执行，需先杀掉相关进程最后杀掉主进程

        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        // Each process entry is killed except this one, so the loop can finish before the app ends
        // its own process.
        List<ActivityManager.RunningAppProcessInfo> mList = mActivityManager.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : mList) {

            // This app's own pid is skipped inside the loop and killed only after the loop.
            if (runningAppProcessInfo.pid != android.os.Process.myPid()) {

                android.os.Process.killProcess(runningAppProcessInfo.pid);

            }

        }

        //杀死该应用进程

        android.os.Process.killProcess(android.os.Process.myPid());
        // System.exit follows the kill, so the JVM ends even if it is still running at that point.
        System.exit(0);

    }


    //刷新日志信息
    public void refreshLogInfo() {
        // Each entry is followed by a blank line. For example, ["a", "b"] gives "a\n\nb\n\n", and
        // an empty list gives "".
        String logInfoList = "";
        for (String s : logList) {
            logInfoList += s + "\n" + "\n";
        }

    }

    @Override
    protected Activity getCurrentActivity() {
        // Returns this instance whenever the base class asks for the current activity.
        return this;
    }

}
