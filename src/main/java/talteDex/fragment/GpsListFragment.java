/*
 * Shows the satellites being tracked in a list. validateUI refreshes it from GnssData, using
 * either the live driver list or the per-constellation NMEA tables, depending on SysParam's data
 * source and replay state. Tapping a row looks the satellite up in SiteFactory and opens a
 * full-screen popup that combines that description with live signal strength, azimuth and
 * elevation and loops a bundled video. When the page becomes visible while the "mapIntent3"
 * preference holds "all", it captures its own view to a PNG. It then offers that image to a share
 * chooser, together with images whose paths are stored under other screenshot keys. A static
 * helper sends images straight to WeChat.
 */
package talteDex.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.beidouin.iBeidou.R;

import talteDex.adapter.SatelliteAdapter;
import talteDex.models.GnssData;
import talteDex.models.GnssSatellite;
import talteDex.models.SysParam;
import talteDex.utils.SiteFactory;
import talteDex.utils.SiteUIDataBeiDou;
import talteDex.utils.SiteUIDataGalileo;
import talteDex.utils.SpUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * mAdapter and mListView are assigned only in onCreateView, so validateUI, the row click handler
 * and screenshot2 all depend on the view having been created first.
 */
public class GpsListFragment extends Fragment {
    SatelliteAdapter mAdapter;
    ArrayList<GnssSatellite> mListData;
    ListView mListView;

    /**
     * Builds a fragment whose arguments carry the share string under the key "share"; onCreateView
     * reads share from the hosting activity's intent rather than from these arguments.
     */
    public static GpsListFragment newInstance(int num, String pic, String share) {
        GpsListFragment f = new GpsListFragment();
        Bundle args = new Bundle();
        args.putString("share", share);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        mListData = new ArrayList<>();  
    }

    /**
     * The popup currently on screen, or null before the first tap; both show methods dismiss it
     * before replacing it, so at most one satellite popup is open at a time.
     */
    private PopupWindow infoPop;
    /**
     * Becomes true after validateUI has run once.
     */
    boolean isView =false;
    /**
     * Looks up descriptive data per constellation and 1-based PRN; onCreateView initialises it
     * with the activity before any row can be clicked.
     */
    private SiteFactory siteFactory = new SiteFactory();
    /**
     * Static, so it is shared by every instance; validateUI sets it from the adapter's row count
     * at the end of each refresh.
     */
    public static boolean listHasData = false;
    /**
     * The live driver list is used only when the source is the driver and no replay is running.
     * Otherwise the NMEA tables are flattened in slot order 0 to 5, so with only slots 1 and 3
     * filled the list shows slot 1's satellites followed by slot 3's. Afterwards clearEmpty is
     * applied, the list is redrawn and listHasData records whether any row remains.
     */
    public void validateUI() {
        GnssSatellite[][] nmeaSatellites;
        if (SysParam.getDataSource()== SysParam.FROM_DRIVER&&!SysParam.isReplaying()) {
            List<GnssSatellite> satellites = GnssData.getInstance().getSatellitesList();
            mAdapter.setData(satellites);
            mAdapter.notifyDataSetChanged();
            mAdapter.clearEmpty();
            Log.d("mAdapter", "刷新: ");

        }else {
              // Expects an array with at least six slots, one per constellation group; a slot may
              // be null when that group has no satellites. The array itself is null until the
              // first GSV and whenever a replay starts or stops.
              nmeaSatellites = GnssData.getInstance().getSatellitesNmea();
            boolean isFirst = true;
            // The previous refresh's rows are dropped first, so no table or an all-null table
            // leaves the list empty.
            mAdapter.setData(null);
            for (int i = 0; nmeaSatellites != null && i < 6; i++) {
                // setData on the first non-null slot replaces the rows, and later slots append to
                // it.
                if (nmeaSatellites[i] != null) {
                    if(!isFirst){
                        mAdapter.addData(Arrays.asList(nmeaSatellites[i]));
                    }else {
                        mAdapter.setData(Arrays.asList(nmeaSatellites[i]));
                        isFirst = false;
                    }
                }
            }
            mAdapter.clearEmpty();
        }

        // Runs after either branch, so the NMEA path is redrawn here once its rows have been
        // rebuilt.
        mAdapter.notifyDataSetChanged();
        isView = true;
        // A refresh that ends with zero rows, for example on the NMEA path before any table
        // exists, sets listHasData to false.
        if(mAdapter.getDataCount() > 0) {
            listHasData = true;
        } else {
            listHasData = false;
        }

    }

    /**
     * Filled in onCreateView from the hosting activity's "share" intent extra; null when that
     * extra is absent.
     */
    String share ;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible() is also required so the capture only runs once the view exists. The capture
        // itself runs a second later on the UI thread, and only if the view still exists then.
        if (isVisibleToUser && isVisible()) {
            // Fragment f3 is now visible, do your operations here
            String mapIntent3 = (String) SpUtil.get("mapIntent3", "");
            Log.e("cuo", "==============: "+mapIntent3);
            // The key is cleared before the capture thread starts, so one request yields one
            // capture even if the page is shown again during the delay.
            if (!TextUtils.isEmpty(mapIntent3) && "all".equals(mapIntent3)) {
                SpUtil.put("mapIntent3", "");
                // jietu
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), "正在截图中3-3", Toast.LENGTH_SHORT).show();
                                }
                            });
                            Thread.currentThread().sleep(1000);
                            // The capture draws the view, so it runs on the UI thread, and not at
                            // all once the user has left the page and its view is gone.
                            FragmentActivity activity = getActivity();
                            if (activity != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getView() != null) {
                                            screenshot2();
                                        }
                                    }
                                });
                            }
                        } catch (InterruptedException e) {
                            // An interrupt during the wait skips the capture entirely.
                            e.printStackTrace();
                        }
                    }
                });
                thread.start();
            } else {
                Log.e("cuo", "==============");
            }
        }
    }

    /**
     * Inflates the list, wires row taps to the info popups, fills a new adapter once with the same
     * source choice as validateUI, and only then attaches it to the list. On the NMEA path setData
     * is never called while no table exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_satellite_list, container, false);
        Log.e("demo","f3");
        Intent intent = getActivity().getIntent();
        share = intent.getStringExtra("share");

// 初始化SiteFactory
        siteFactory.init(getActivity());

        mListView = view.findViewById(R.id.satellite_lv);
        mAdapter = new SatelliteAdapter(getActivity());


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 opens nothing; other positions are shifted down by one into the
                // adapter, so tapping position 3 shows adapter item 2.
                if (position > 0) {
                    // 获取点击项对应的 GnssSatellite 对象
                    GnssSatellite satellite = (GnssSatellite) mAdapter.getItem(position - 1);
                    // 3 BeiDou, 0 GPS, 1 GLONASS, 2 Galileo, 4 QZSS
                    if (satellite.getType() == GnssSatellite.SATE_BEIDOU) {
                        SiteUIDataBeiDou bean = siteFactory.getBeidou(satellite.getPrn1Based());
                        // A satellite with no entry in SiteFactory opens no popup.
                        if (bean == null) {
                            return;
                        }
                        // The video is a raw resource of this app addressed by its resource id;
                        // the Galileo branch builds its Uri the same way from the mp4 resource id.
                        Uri uri = Uri.parse("android.resource://" + getContext().getPackageName() + "/" + bean.getResId());
                        showInfoPopbeidou(view, satellite.getPrn1Based(), uri, bean.getSatellitetype(), bean.getLeixing(), bean.getCountry(), bean.getTime(), bean.getSeq(), bean,satellite);
                    } else if (satellite.getType() == GnssSatellite.SATE_GPS) {
                        SiteUIDataBeiDou bean = siteFactory.getGps(satellite.getPrn1Based());
                        if (bean == null) {
                            return;
                        }
                        Uri uri = Uri.parse("android.resource://" + getContext().getPackageName() + "/" + bean.getResId());
                        showInfoPopbeidou(view, satellite.getPrn1Based(), uri, bean.getLeixing(),bean.getSatellitetype(), bean.getCountry(), bean.getTime(), bean.getSeq(), bean,satellite);

                    } else if (satellite.getType() == GnssSatellite.SATE_GLONASS) {
                        SiteUIDataBeiDou bean = siteFactory.getGlonass(satellite.getPrn1Based());
                        if (bean == null) {
                            return;
                        }
                        Uri uri = Uri.parse("android.resource://" + getContext().getPackageName() + "/" + bean.getResId());
                        showInfoPopbeidou(view, satellite.getPrn1Based(), uri, bean.getLeixing(),bean.getSatellitetype(), bean.getCountry(), bean.getTime(), bean.getSeq(), bean,satellite);
                    } else if (satellite.getType() == GnssSatellite.SATE_GALILEO) {
                        // Galileo has its own data type and popup, which adds clock and pin
                        // fields.
                        SiteUIDataGalileo bean = siteFactory.getGalileo(satellite.getPrn1Based());
                        if (bean == null) {
                            return;
                        }
                        Uri uri = Uri.parse("android.resource://" + getContext().getPackageName() + "/" + bean.getMp4ResId());
                        showInfoPopgalileo(view, satellite.getPrn1Based(), uri, bean.getLeixingxitonh(), bean.getLeixing(), bean.getClock(), bean.getCountry(), bean.getTime(), bean, bean.getPin(),satellite);
                    }else if (satellite.getType() == GnssSatellite.SATE_QZSS) {
                        SiteUIDataBeiDou bean = siteFactory.getqzss(satellite.getPrn1Based());
                        if (bean == null) {
                            return;
                        }
                        Uri uri = Uri.parse("android.resource://" + getContext().getPackageName() + "/" + bean.getResId());
                        showInfoPopbeidou(view, satellite.getPrn1Based(), uri, bean.getLeixing(), bean.getSatellitetype(), bean.getCountry(), bean.getTime(), bean.getSeq(), bean, satellite);
                    }
                }
            }
        });
        // Same source choice as validateUI: the driver list unless a replay is running, otherwise
        // the per-constellation NMEA tables.
        if (SysParam.getDataSource()== SysParam.FROM_DRIVER&&!SysParam.isReplaying()) {
            mAdapter.setData(GnssData.getInstance().getSatellitesList());
            mAdapter.clearEmpty();
            Log.e("zzz", "----------");
        } else {
            Log.e("zzz", "=====");
            GnssSatellite[][] nmeaSatellites = GnssData.getInstance().getSatellitesNmea();
            if (nmeaSatellites != null) {
                boolean isFirst = true;
                // The first non-null slot replaces the adapter data and later slots append to it,
                // matching the order used in validateUI.
                for (int i = 0; i < 6; i++) {
                    if (nmeaSatellites[i] != null) {
                        if(!isFirst){
                            mAdapter.addData(Arrays.asList(nmeaSatellites[i]));
                        }else {
                            mAdapter.setData(Arrays.asList(nmeaSatellites[i]));
                            isFirst = false;
                        }
                    }
                }
            }
            mAdapter.clearEmpty();


        }
        // The scroll listener is installed last, after the adapter is set.
        mListView.setAdapter(mAdapter);
        coordinateListViewWithSRL(mListView);
        return view;
    }
    /**
     * Shared popup for BeiDou, GPS, GLONASS and QZSS. The description comes from the arguments and
     * the SiteUIDataBeiDou entry, while signal strength, azimuth and elevation are read from the
     * tapped satellite and set once here.
     */
    private void showInfoPopbeidou(View parentView, int id, Uri uri, String satelliteType, String type, String fashepinpai, String fasheTime, String pindian, SiteUIDataBeiDou siteUIData, GnssSatellite gnssSatellite) {
        // Dismissing the previous popup first keeps a single popup and a single video on screen.
        if (infoPop != null) {
            infoPop.dismiss();
        }
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.popupwindow_view_beidou, null);
        Button oppen = contentView.findViewById(R.id.oppen);
        VideoView videoView = contentView.findViewById(R.id.video);
        TextView text1 = contentView.findViewById(R.id.text1);
        TextView leixingxit = contentView.findViewById(R.id.leixingxit);
        TextView leixing = contentView.findViewById(R.id.leixing);
        TextView signalStrengthTV = contentView.findViewById(R.id.text2);
        TextView azimuthTV = contentView.findViewById(R.id.text3);
        TextView elevationTV = contentView.findViewById(R.id.text4);
        TextView fashepinpaiV = contentView.findViewById(R.id.country);
        TextView fasheTimeV = contentView.findViewById(R.id.fashe);
        TextView pindianV = contentView.findViewById(R.id.pindian);


        leixingxit.setText("卫星系统：" + type);
        leixing.setText("卫星类型：" + satelliteType);
        fashepinpaiV.setText("发射国家：" + fashepinpai);
        // The PRN text comes from the site entry's getPrnId.
        text1.setText("PRN：" + siteUIData.getPrnId());
        fasheTimeV.setText("发射时间：" + fasheTime);
        pindianV.setText("频点：" + pindian);
        signalStrengthTV.setText("信号强度：" + gnssSatellite.getSnr());
        azimuthTV.setText("方位角：" + gnssSatellite.getAzimuth());
        elevationTV.setText("仰角：" + gnssSatellite.getElevation());

        // MATCH_PARENT in both directions makes the popup cover the whole window. showAtLocation
        // with NO_GRAVITY at 0,0 places it at the window's top-left and uses parentView only to
        // reach that window.
        infoPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        infoPop.dismiss();

        infoPop.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);

        // Tapping oppen dismisses the popup; infoPop keeps the reference until the next popup
        // replaces it.
        oppen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoPop.dismiss();
            }
        });

        // 设置视频源
        videoView.setVideoURI(uri);
        videoView.start(); // 开始播放视频

        // Playback starts as soon as the source is set; once the player is prepared, looping is
        // turned on and it is started again so the clip repeats while the popup is open.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // 设置视频循环播放
                mp.setLooping(true);
                mp.start(); // 开始播放视频
            }
        });



    }


    /**
     * Galileo variant with its own layout, adding clock and pin texts. It follows the same steps
     * as showInfoPopbeidou: dismiss any previous popup, fill the labels, show full-screen, close
     * on oppen, loop the video.
     */
    private void showInfoPopgalileo(View parentView, int id,  Uri uri, String type, String satelliteType, String fangzhen, String fashepinpai, String fasheTime, SiteUIDataGalileo siteUIData, String pin,GnssSatellite gnssSatellite) {
        if (infoPop != null) {
            infoPop.dismiss();
        }
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.popupwindow_view_galileo, null);
        // 获取按钮并设置点击事件
        Button oppen = contentView.findViewById(R.id.oppen);
        VideoView videoView = contentView.findViewById(R.id.video);
        TextView text1 = contentView.findViewById(R.id.text1);
        TextView leixingxit = contentView.findViewById(R.id.leixingxit);
        TextView leixing = contentView.findViewById(R.id.leixing);
        TextView signalStrengthTV = contentView.findViewById(R.id.text2);
        TextView azimuthTV = contentView.findViewById(R.id.text3);
        TextView elevationTV = contentView.findViewById(R.id.text4);
        TextView fashepinpaiV = contentView.findViewById(R.id.country);
        TextView fasheTimeV = contentView.findViewById(R.id.fashe);
        TextView clockV = contentView.findViewById(R.id.clock);
        TextView pinV = contentView.findViewById(R.id.pin);

        leixingxit.setText("卫星系统：" + type);
        leixing.setText("卫星类型：" + satelliteType);
        clockV.setText("卫星时钟：" + fangzhen);
        fashepinpaiV.setText("发射国家：" + fashepinpai);
        fasheTimeV.setText("发射时间：" + fasheTime);
        text1.setText("PRN：" + siteUIData.getPrnId());
        pinV.setText("频点：" + pin);
        signalStrengthTV.setText("信号强度：" + gnssSatellite.getSnr());
        azimuthTV.setText("方位角：" + gnssSatellite.getAzimuth());
        elevationTV.setText("仰角：" + gnssSatellite.getElevation());

        infoPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        infoPop.dismiss();

        infoPop.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);

        oppen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoPop.dismiss();
            }
        });

        videoView.setVideoURI(uri);
        videoView.start(); // 开始播放视频

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // 设置视频循环播放
                mp.setLooping(true);
                mp.start(); // 开始播放视频
            }
        });

    }
    /**
     * Captures the root view through its drawing cache and writes it as screenshot2.png in
     * external storage. It then shares that file together with the files whose paths are stored
     * under screenshot1, screenshot3 and screenshot4. Blank or missing paths are skipped, and the
     * chooser opens only if at least one Uri was built and some app accepts the send. Requires
     * getView() to be non-null, which the caller checks.
     */
    private void screenshot2() {
        // Older versions are only logged; the capture goes ahead anyway.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            Log.e("screenshot2", "This device is running an older version of Android.");
        }
        // Get the root view of the fragment
        View rootView = getView();
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache();
        Bitmap bitmap = rootView.getDrawingCache();

        // If the cache yields no bitmap, nothing is saved or shared and the preference keys are
        // left as they are.
        if (bitmap != null) {
            try {
                // Define the file path
                String filePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "screenshot2.png";
                Log.e("screenshot4", "screenshot:    jihe:   "+  filePath);
                // Save bitmap to file
                saveBitmapToFile(bitmap, filePath);
                // Share the screenshot using intent
                // 创建带有多张图片的Intent
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                sendIntent.setType("image/*");

                ArrayList<Uri> uris = new ArrayList<>();
                // Images are shared in this order: this capture first, then the files stored under
                // screenshot1, 3 and 4.
                for (String s : Arrays.asList(filePath,  (String) SpUtil.get("screenshot1", ""),
                        (String) SpUtil.get("screenshot3", ""),
                        (String) SpUtil.get("screenshot4", ""))) {
                    if (s.isEmpty()) {
                        continue;
                    }
                    File file = new File(s);
                    if (!file.exists()) {
                        continue;
                    }
                    Uri uri = getUriFromFile(file);
                    if (uri != null) {
                        uris.add(uri);
                    }
                }

                if (!uris.isEmpty()) {

                    sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

                    Intent chooserIntent = Intent.createChooser(sendIntent, "Share screenshot");
                    // resolveActivity is checked on the plain send intent; if no app handles it,
                    // nothing opens.
                    if (sendIntent.resolveActivity(getContext().getPackageManager()) != null) {
                        startActivity(chooserIntent);

                    }

                }
                // All four keys are emptied once the bitmap is saved, even if nothing was shared,
                // so the next capture starts a fresh set.
                SpUtil.put("screenshot1", "");
                SpUtil.put("screenshot2", "");
                SpUtil.put("screenshot3", "");
                SpUtil.put("screenshot4", "");
            } catch (IOException e) {
                Log.e("excep", "Error saving or sharing screenshot: " + e.getMessage());
            }
        }

    }

    /**
     * Creates any missing parent directories, then writes the bitmap as PNG; the quality value 100
     * is ignored because PNG is lossless. Try-with-resources closes the stream in every case.
     */
    private void saveBitmapToFile(Bitmap bitmap, String filePath) throws IOException {
        File file = new File(filePath);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream fout = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
        }

    }

    // 将文件转换为 Uri
    private Uri getUriFromFile(File file) {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            try {
                String imageUrl= MediaStore.Images.Media.insertImage
                        (
                                getContext().getContentResolver(), file.getAbsolutePath(), file.getName(), null
                        );
                // insertImage returns null when the store refuses the image.
                return imageUrl == null ? null : Uri.parse(imageUrl);

            } catch (FileNotFoundException e) {
                // A missing file yields null, which the caller skips.
                e.printStackTrace();

                return null;
            }
        }
        else {
            // 7.0以下
            return FileProvider.getUriForFile(getContext(), "com.beidouin.iBeidou.provider", file);
        }
    }

    /**
     * Sends the images at filePaths to WeChat's image share screen through an explicit component,
     * bypassing any chooser. Paths whose files do not exist are skipped silently; if no Uri is
     * built, a toast is shown and nothing is started. No FLAG_ACTIVITY_NEW_TASK is added, so
     * context should be an Activity.
     */
    public static void sharePicToWechatNoSDK(Context context, List<String> filePaths) {
        if (!isInstallWeChart(context)) {
            Toast.makeText(context,"您没有安装微信",Toast.LENGTH_SHORT).show();
            return;
        }
        Intent sendIntent = new Intent();
        sendIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
        sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        sendIntent.setType("image/*");

        ArrayList<Uri> uris = new ArrayList<>();
        for (String filePath : filePaths) {
            File imgFile = new File(filePath);
            if (imgFile.exists()) {
                Uri uri = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        String imageUrl = MediaStore.Images.Media.insertImage(context.getContentResolver(), imgFile.getAbsolutePath(), imgFile.getName(), null);
                        uri = imageUrl == null ? null : Uri.parse(imageUrl);
                    } catch (FileNotFoundException e) {
                        // A failed copy shows a toast, but the loop carries on with the next path.
                        Toast.makeText(context,"图片不存在",Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    uri = Uri.fromFile(imgFile);
                }
                if (uri != null) {
                    uris.add(uri);
                }
            }
        }
        // Shows a toast saying there is no image and starts nothing when every path was skipped or
        // failed.
        if (uris.size() == 0) {
            Toast.makeText(context,"图片不存在",Toast.LENGTH_SHORT).show();
            return;
        }
        sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        context.startActivity(sendIntent);
    }

    /**
     * getPackageInfo throws when the package is absent; the exception is caught, packageInfo stays
     * null and false is returned.
     */
    private static boolean isInstallWeChart(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo != null; // 如果安装了，返回true，如果没有安装，返回false
    }


    /**
     * Installs a scroll listener that sets isLastRow once the last row is visible, meaning the
     * first visible index plus the visible count equals the total. With 20 rows, first index 12
     * and 8 rows visible gives 20. The totalItemCount check stops an empty list, where 0 + 0 == 0,
     * from counting.
     */
    protected void coordinateListViewWithSRL(final ListView listView) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            boolean isLastRow = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem
                        + visibleItemCount == totalItemCount
                        && totalItemCount > 0) {
                    isLastRow = true;

                }

            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    @Override
    public void onStop() {
        super.onStop();

    }



}
