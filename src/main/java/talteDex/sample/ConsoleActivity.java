/*
 * Runs a console page for recording NMEA data to timestamped text files and for replaying,
 * deleting and sharing stored files, with links to settings, help, about and contact pages.
 * Recording and replay state lives in SysParam and the file work is done by the FileHandler
 * singleton. updateWidgets reads that state to set button labels, enabled states and status text,
 * and is called after each start or stop, on resume and on a replay-end event. Each file action
 * first passes a storage-access check and then opens a popup listing FileHandler's files, whose
 * item click decides the action.
 */
package talteDex.sample;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import talteDex.adapter.FileHandler;
import talteDex.adapter.ListAdapter;
import talteDex.models.EventToActivity;
import talteDex.models.SysParam;
import talteDex.utils.SpUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import skin.support.content.res.SkinCompatResources;

public class ConsoleActivity extends GnssBaseActivity {

    private static String TAG = "ConsoleActivity";
    /**
     * butshare opens the popup for sharing a stored file, while but_share writes a flag and jumps
     * to MainActivity through onShareimage.
     */
    Button btnRecord, btnReplay, btnDelete, btnSettings, btnExplain, btnAboutus, btnContact,butshare, but_share, btnProblem;
    TextView statusTextView;
    /**
     * Each icon gets fixed 64x64 bounds in onCreate because setCompoundDrawables draws a drawable
     * only within bounds already set on it. iconStop is shared by the record and replay buttons in
     * updateWidgets.
     */
    Drawable iconStop, iconRecord, iconReplay, iconDelete, iconSettings, iconExplain, iconAboutus, iconProblem, iconContact,iconshare,iconsharetwo, iconoffine;
    /**
     * listView, textReturn, fileList and adapter are replaced on each popupw call, and the
     * on-click methods attach listeners right after it, so they always refer to the most recently
     * opened popup.
     */
    private ListView listView;
    private TextView textReturn;
    private List<String> fileList;
    private ListAdapter adapter;
    /**
     * Holds the hint dialog built by pophint1.
     */
    private AlertDialog dialog;
    /**
     * Null until the record button is first tapped to start; each new start releases and replaces
     * it.
     */
    private PowerManager.WakeLock mWakeLock;
    private int currentAction = 0;
    private boolean ischecked = false;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 1; // 存储权限获取


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so that the findViewById calls below can find their views in
        // activity_console.
        setContentView(R.layout.activity_console);
        initBottomView();
        // Marks this page as the console tab and highlights its icon and label in the skin's main
        // colour.
        activityType = ACTIVITY_CONSOLE;
        actionImage.setImageResource(R.drawable.icon_action_select);
        actionText.setTextColor(SkinCompatResources.getColor(this, R.color.app_main));

        iconRecord = getResources().getDrawable(R.drawable.record_start);
        iconRecord.setBounds(0, 0, 64, 64);
        iconReplay = getResources().getDrawable(R.drawable.replay);
        iconReplay.setBounds(0, 0, 64, 64);

        iconStop = getResources().getDrawable(R.drawable.record_stop);
        iconStop.setBounds(0, 0, 64, 64);


        iconDelete = getResources().getDrawable(R.drawable.delete);
        iconDelete.setBounds(0, 0, 64, 64);
        iconSettings = getResources().getDrawable(R.drawable.icon_settings);
        iconSettings.setBounds(0, 0, 64, 64);
        iconExplain = getResources().getDrawable(R.drawable.icon_explain);
        iconExplain.setBounds(0, 0, 64, 64);
        iconProblem = getResources().getDrawable(R.drawable.icon_problem);
        iconProblem.setBounds(0, 0, 64, 64);
        iconAboutus = getResources().getDrawable(R.drawable.aboutus);
        iconAboutus.setBounds(0, 0, 64, 64);
        iconContact = getResources().getDrawable(R.drawable.contactus);
        iconContact.setBounds(0, 0, 64, 64);
        iconshare=getResources().getDrawable(R.drawable.share);
        iconshare.setBounds(0,0,64,64);
        iconsharetwo=getResources().getDrawable(R.drawable.share);
        iconsharetwo.setBounds(0,0,64,64);
        iconoffine = getResources().getDrawable(R.drawable.icon_map2);
        iconoffine.setBounds(0, 0, 64, 64);

        btnRecord = (Button) findViewById(R.id.btnRecord);
        btnRecord.setCompoundDrawables(iconRecord, null, null, null);
        btnRecord.setTextColor(SkinCompatResources.getColor(this, R.color.activity_textblack));
        btnReplay = (Button) findViewById(R.id.btnReplay);
        btnReplay.setCompoundDrawables(iconReplay, null, null, null);
        btnReplay.setTextColor(SkinCompatResources.getColor(this, R.color.activity_textblack));
        btnDelete = (Button) findViewById(R.id.btnDelete);
        btnDelete.setCompoundDrawables(iconDelete, null, null, null);
        btnDelete.setTextColor(SkinCompatResources.getColor(this, R.color.activity_textblack));
        btnSettings = (Button) findViewById(R.id.btnSettings);
        btnSettings.setCompoundDrawables(iconSettings, null, null, null);
        btnSettings.setTextColor(SkinCompatResources.getColor(this, R.color.activity_textblack));
        btnExplain = (Button) findViewById(R.id.btnExplain);
        btnExplain.setCompoundDrawables(iconExplain, null, null, null);
        btnExplain.setTextColor(SkinCompatResources.getColor(this, R.color.activity_textblack));
        btnProblem = (Button) findViewById(R.id.btnProblem);
        btnProblem.setCompoundDrawables(iconProblem, null, null, null);
        btnProblem.setTextColor(SkinCompatResources.getColor(this, R.color.activity_textblack));
        btnAboutus = (Button) findViewById(R.id.btnAboutus);
        btnAboutus.setCompoundDrawables(iconAboutus, null, null, null);
        btnAboutus.setTextColor(SkinCompatResources.getColor(this, R.color.activity_textblack));
        btnContact = (Button) findViewById(R.id.btnContact);
        btnContact.setCompoundDrawables(iconContact, null, null, null);
        btnContact.setTextColor(SkinCompatResources.getColor(this, R.color.activity_textblack));
        butshare=(Button)findViewById(R.id.butshare) ;
        butshare.setCompoundDrawables(iconshare,null,null,null);
        butshare.setTextColor(SkinCompatResources.getColor(this,R.color.activity_textblack));
        but_share=(Button)findViewById(R.id.but_share);
        but_share.setCompoundDrawables(iconsharetwo,null,null,null);
        but_share.setTextColor(SkinCompatResources.getColor(this, R.color.activity_textblack));

        // All ten buttons share one listener, which dispatches on the clicked view's id.
        statusTextView = (TextView) findViewById(R.id.status_txt);
        btnRecord.setOnClickListener(txtClickListener);
        btnReplay.setOnClickListener(txtClickListener);
        btnDelete.setOnClickListener(txtClickListener);
        btnSettings.setOnClickListener(txtClickListener);
        btnExplain.setOnClickListener(txtClickListener);
        btnProblem.setOnClickListener(txtClickListener);
        btnAboutus.setOnClickListener(txtClickListener);
        btnContact.setOnClickListener(txtClickListener);
        butshare.setOnClickListener(txtClickListener);
        but_share.setOnClickListener(txtClickListener);

        // 状态显示
        updateWidgets();

    }
/*******弹窗背景颜色加深**********/
    private void darkenBackground(Float bgcolor) {
        // Sets the alpha of this activity's own window (pophint1 passes 0.3, i.e. 30% opaque) and
        // adds FLAG_DIM_BEHIND, so the page fades behind the dialog.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;  //0.0-1.0
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }



    View.OnClickListener txtClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnRecord:
                    // Record is a toggle driven by SysParam: when recording, the tap stops it and
                    // releases the screen wake lock.
                    if(SysParam.isRecording()){
                        stopRecord();
                        Log.e("onDestroy","=============销毁");
                        if (mWakeLock != null && mWakeLock.isHeld()) mWakeLock.release();
                    } else {
                        // An older lock is released before the field is replaced, so a held lock
                        // is never left without a reference.
                        if (mWakeLock != null && mWakeLock.isHeld()) mWakeLock.release();
                        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                        // FULL_WAKE_LOCK keeps the screen on, and ACQUIRE_CAUSES_WAKEUP also turns
                        // it on when acquired. startRecord acquires it once recording runs, with no
                        // timeout, so it is held until the record button is tapped again or the
                        // page is destroyed.
                        mWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "MyApp::MyWakelockTag");
                        // The one-time first-run prompt runs first; the checks below then test the
                        // actual grant state, and if access is missing the tap ends after
                        // prompting, so the user must tap again once access is granted.
                        checkAndRequestPermissions();
                        // From Android 11 (API 30) on, broad file access is checked with
                        // isExternalStorageManager rather than WRITE_EXTERNAL_STORAGE; older
                        // versions use the runtime permission.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            if (!Environment.isExternalStorageManager()) {
                                showRequestAllFilesAccess();
                                return;
                            }
                            startRecord();
                        } else {
                            if (ContextCompat.checkSelfPermission(ConsoleActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                requestStoragePermission();
                                return;
                            }
                            startRecord();
                        }
                    }
                    break;
                case R.id.btnReplay:
                    // Replay is a toggle like record: a running replay is stopped, otherwise the
                    // storage check gates the file picker popup.
                    if(SysParam.isReplaying()){
                        stopReplay();
                    } else{
                        checkAndRequestPermissions();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            if (!Environment.isExternalStorageManager()) {
                                showRequestAllFilesAccess();
                                return;
                            }
                            onClickReplay();
                        } else {
                            if (ContextCompat.checkSelfPermission(ConsoleActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                requestStoragePermission();
                                return;
                            }
                            onClickReplay();
                        }
                        // 回放状态下 打开 选择日志文件回放
                    }
                    break;
                // Delete has no running state to toggle; it only needs storage access before
                // listing files.
                case R.id.btnDelete:
                    checkAndRequestPermissions();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (!Environment.isExternalStorageManager()) {
                            showRequestAllFilesAccess();
                            return;
                        }
                        onClickDelete();
                    } else {
                        if (ContextCompat.checkSelfPermission(ConsoleActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestStoragePermission();
                            return;
                        }
                        onClickDelete();
                    }
                    break;
                case R.id.btnSettings:
                    onClickSettings();
                    break;
                case R.id.btnExplain:
                    Intent exIntent = new Intent(ConsoleActivity.this, ExplainActivity.class);
                    startActivity(exIntent);
                    break;
                case R.id.btnProblem:
                    Intent proIntent = new Intent(ConsoleActivity.this, ProblemActivity.class);
                    startActivity(proIntent);
                    break;
                case R.id.btnAboutus:
                    Intent abtuIntent = new Intent(ConsoleActivity.this, AboutUsActivity.class);
                    startActivity(abtuIntent);
                    break;
                case R.id.btnContact:
                    onClickContact();
                    break;
                // Shares a stored file picked from the popup; guarded by the same storage check as
                // the other file actions.
                case R.id.butshare:
                    checkAndRequestPermissions();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (!Environment.isExternalStorageManager()) {
                            showRequestAllFilesAccess();
                            return;
                        }
                        onShare();
                    } else {
                        if (ContextCompat.checkSelfPermission(ConsoleActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestStoragePermission();
                            return;
                        }
                        onShare();
                    }

                    break;
                // Goes to MainActivity for the screenshot sharing flow, behind the same storage
                // check.
                case R.id.but_share:
                    checkAndRequestPermissions();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (!Environment.isExternalStorageManager()) {
                            showRequestAllFilesAccess();
                            return;
                        }
                        onShareimage();
                    } else {
                        if (ContextCompat.checkSelfPermission(ConsoleActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestStoragePermission();
                            return;
                        }
                        onShareimage();
                    }
                    break;
            }
        }
    };


    /**
     * Prompts for storage access only on the first call ever, tracked by isFirstStart1 in the
     * "base1" preferences. The flag is cleared whether or not access is granted, so later calls
     * never prompt from here. Below Android 7 (API 24) nothing is requested by this method.
     */
    private void checkAndRequestPermissions() {
        SharedPreferences sp = this.getSharedPreferences("base1", MODE_PRIVATE);
        boolean isFirstStart1 = sp.getBoolean("isFirstStart1", true);

        if (isFirstStart1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    showRequestAllFilesAccess();
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                requestStoragePermission();
            }

            // 更新SharedPreferences
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("isFirstStart1", false);
            // apply writes the flag asynchronously; the in-memory preferences see the new value at
            // once.
            editor.apply();
        }
    }



    /**
     * Shows a toast asking for file access, then opens the system page where the user can turn on
     * all-files access; the intent carries no package data, so the system shows its list of apps.
     */
    private void showRequestAllFilesAccess() {
        Toast.makeText(this, "请允许北斗伴访问文件", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
        startActivity(intent);
    }

    private void requestStoragePermission() {
        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Shows the runtime permission dialog; the answer arrives in onRequestPermissionsResult
        // with REQUEST_CODE_PERMISSIONS.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSIONS);


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code and result count are checked and no action follows, so a granted
        // permission takes effect on the next button tap.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            if (grantResults.length > 0) {
            }
        }
    }
    /**
     * Builds a non-cancelable hint dialog from update_manage_hint1, dims the page behind it, and
     * places it at the top of the screen.
     */
    private void pophint1(){
        //Create alert dialog object via builder
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setCancelable(false);
        View dialogViews = LayoutInflater.from(this).inflate(R.layout.update_manage_hint1, null);

        dialogBuilder.setView(dialogViews);
        dialog = dialogBuilder.create();
        darkenBackground(0.3f);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();


        // With TOP gravity, x and y are pixel offsets from that edge, and width and height are
        // fixed at 220 by 200 pixels.
        lp.x = 10;         //新位置X坐标
        lp.y = 50;           //新位置Y坐标
        lp.width = 220;          //宽度
        lp.height = 200;         //高度
        dialogWindow.setAttributes(lp);


        dialog.show();
        dialogWindow.setGravity(Gravity.TOP);
    }



    /**
     * The conIntent key is cleared and then set to "all" before startActivity, so the value is
     * stored when MainActivity opens.
     */
    private void onShareimage() {


        Intent intent = new Intent(this, MainActivity.class);
        SpUtil.remove(ConsoleActivity.this, "conIntent");
        SpUtil.put("conIntent", "all");

        // 显示 Toast 提示
        Toast.makeText(this, "正在截图中1-3", Toast.LENGTH_SHORT).show();
        startActivity(intent);

    }
    /**
     * Shows the toast and schedules itself again with cnt minus one until cnt drops below zero, so
     * a toast is shown cnt+1 times. For example, cnt 2 shows it at 0, 10 and 20 seconds, and the
     * call with -1 returns.
     */
    private void showMyToast(final Toast toast, final int cnt) {
        if (cnt < 0) {
            return;
        }
        toast.show();
        execToast(toast, cnt);
    }

    private void execToast(final Toast toast, final int cnt) {
        // Each call creates its own Timer, which fires once after 10000 ms and then calls
        // showMyToast again.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 变更cnt
                showMyToast(toast, cnt - 1);
            }
        }, 10000);
    }




    /**
     * Only reached from the record tap after mWakeLock has been created, so it is not null when
     * acquire runs below.
     */
    private void startRecord() {
        SimpleDateFormat formatter    =   new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        Date date = new Date(System.currentTimeMillis());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The file name follows the yyyy-MM-dd_HH-mm-ss pattern of the current local time plus
        // ".txt", so names sort by start time and only clash for starts within the same second.
        String fileName = formatter.format(calendar.getTime()) + ".txt";
        Log.e("file", "当前时间加8小时："+fileName);
        // The lock, the timer reset and the button refresh happen only if FileHandler reports the
        // recording started; on failure the page is left as it was.
        if (FileHandler.getInstance().startRecording(this, fileName)) {
            mWakeLock.acquire(); // 当需要保持屏幕常亮时请求唤醒锁
            // The time counter is cleared before updateWidgets so the status line starts from zero
            // instead of the last run's duration.
            SysParam.clearTime(); // 清空存储时间计数
            updateWidgets();
        }

    }
    private void stopRecord() {
        FileHandler.getInstance().stopRecording();
        // updateWidgets switches the buttons back to the idle layout first; the finished message
        // is set after it so it stays on screen.
        updateWidgets();
        statusTextView.setText("NMEA存储结束\n存储文件：" + SysParam.filename + "\n存储时长：" + SysParam.getTime());
        statusTextView.setTextColor(SkinCompatResources.getColor(this, R.color.activity_textcolor));
    }

    // 开始回放
    private void startReplay(String fileName) {
        // Buttons switch to the replay layout only if FileHandler reports the replay started.
        if (FileHandler.getInstance().startReplaying(this, fileName)) {
            updateWidgets();
        }
    }
    private void stopReplay() {
        // 结束回放
        FileHandler.getInstance().stopReplaying();
        updateWidgets();
    }

    /**
     * Opens the file popup, and a tap on an item replays the file named at that position in
     * fileList, the same list given to the adapter.
     */
    private void onClickReplay() {
        popupw(SkinCompatResources.getDrawable(this, R.drawable.huifang), "场景回放");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long param) {
                startReplay(fileList.get(position));
                popupWindow.dismiss();


            }
        });
        textReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }



    /**
     * Opens the file popup; a tap on an item shares the file at that position through the system
     * chooser.
     */
    private void onShare() {
        // 加载文件
        popupw(SkinCompatResources.getDrawable(this, R.drawable.sharepop), "场景分享");

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Intent.ACTION_SEND); //发送
                intent.setType("text/plain");   //内容
                String[] Email = new String[]{};  //接受邮箱
                // The position indexes FileHandler's own list, which is also the source of the
                // adapter's list shown in the popup.
                File fileShare = FileHandler.getInstance().getItemFile(position);

                if (fileShare != null) {
                    intent.putExtra(Intent.EXTRA_TEXT, fileShare); //手机里文件的地址
                    intent.putExtra(Intent.EXTRA_EMAIL, Email);
                    intent.putExtra(Intent.EXTRA_SUBJECT, "标题");
                    // FileProvider turns the file into a content URI that other apps can read; the
                    // authority is the package name plus ".provider" and must match the provider
                    // registered under that name.
                    Uri fileUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", fileShare);
                    intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    startActivity(Intent.createChooser(intent, "分享"));
                } else {
                    Toast.makeText(getApplicationContext(), "文件不存在，请检查！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        textReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });


    }

    /**
     * Opens the file popup; a tap deletes the chosen file and removes it from the list while the
     * popup stays open.
     */
    private void onClickDelete() {
        popupw(SkinCompatResources.getDrawable(this, R.drawable.deletepop), "场景删除");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The size check skips an empty list; the name is read for the status text before
                // remove shifts the later entries down by one.
                if(adapter.fileList.size() > 0){
                    FileHandler.getInstance().deleteFile(adapter.fileList.get(position));
                    statusTextView.setText("文件"+adapter.fileList.get(position)+"已删除");
                    adapter.fileList.remove(position);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        textReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Replaced by each popupw call; the return and item handlers dismiss whichever popup is
     * current.
     */
    private PopupWindow popupWindow;

    /**
     * Inflates a new file_item view on every call and shows it at once; the callers attach
     * listeners afterwards.
     */
    private void popupw(Drawable icon, String text) {
        View view = LayoutInflater.from(ConsoleActivity.this).inflate(R.layout.file_item, null, false);
        view.setBackgroundColor(SkinCompatResources.getColor(this, R.color.settingPopu));

        TextView textView = (TextView) view.findViewById(R.id.desc_title);
        ImageView imageView = (ImageView) view.findViewById(R.id.image_title);
        textReturn = (TextView) view.findViewById(R.id.text_reeturn);
        listView = (ListView) view.findViewById(R.id.list_item);
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Outside touch plus focus lets a tap outside the popup or the back key dismiss it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Centred on the page and moved 50 pixels upward by the negative y offset.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, -50);
        textView.setText(text);
        imageView.setImageDrawable(icon);

        // 显示列表
        if (FileHandler.getInstance().getFileList() != null) {
            fileList = FileHandler.getInstance().getFileList();
            adapter = new ListAdapter(ConsoleActivity.this, fileList); // 文件列表适配器
            listView.setAdapter(adapter);
        } else {
            Toast.makeText(ConsoleActivity.this, "请先存储数据", Toast.LENGTH_SHORT).show();
        }

    }

    private void onClickSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    public void onClickContact() {
        // ACTION_SENDTO with a mailto URI matches only email apps; if none is installed the catch
        // below shows a toast instead of crashing.
        Intent data = new Intent(Intent.ACTION_SENDTO);
        data.setData(Uri.parse("mailto:feedback@mail.example"));
        data.putExtra(Intent.EXTRA_SUBJECT, "反馈意见");
        try {
            startActivity(data);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有找到可以发送邮件的应用，请安装邮件客户端。", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Picks one of three layouts from SysParam; recording is tested first, so it wins if both
     * flags are set. Only the record, replay, delete and settings buttons change here, and the
     * other buttons stay usable in every state.
     */
    private void updateWidgets() {
        // 更新按钮显示
        if(SysParam.isRecording()){
            btnRecord.setBackground(SkinCompatResources.getDrawable(this, R.drawable.button_shape_pressed));
            btnRecord.setText("停止存储");
            btnRecord.setCompoundDrawables(iconStop, null, null, null);
            btnRecord.setEnabled(true);
            btnRecord.setTextColor(SkinCompatResources.getColor(this, R.color.activity_white));
            btnReplay.setBackground(SkinCompatResources.getDrawable(this, R.drawable.button_select_blue));
            btnReplay.setText("回放NMEA");
            btnReplay.setCompoundDrawables(iconReplay, null, null, null);
            btnReplay.setEnabled(false);
            btnReplay.setTextColor(SkinCompatResources.getColor(this, R.color.activity_white));
            btnDelete.setEnabled(false);
            btnDelete.setTextColor(SkinCompatResources.getColor(this, R.color.activity_white));
            btnSettings.setEnabled(false);
            btnSettings.setTextColor(SkinCompatResources.getColor(this, R.color.activity_white));
            Log.i("updateWidgets", "updateWidgets: updateWidgets");
            // 显示当前状态信息，文件名、存储时间
            statusTextView.setText("NMEA存储中...\n存储文件："+SysParam.filename+"\n存储时长："+SysParam.getTime());
            statusTextView.setTextColor(SkinCompatResources.getColor(this, R.color.activity_textcolor));
        }else if(SysParam.isReplaying()){
            btnRecord.setBackground(SkinCompatResources.getDrawable(this, R.drawable.button_select));
            btnRecord.setText("存储NMEA");
            btnRecord.setCompoundDrawables(iconRecord, null, null, null);
            btnRecord.setEnabled(false);
            btnRecord.setTextColor(SkinCompatResources.getColor(this, R.color.activity_white));
            btnReplay.setBackground(SkinCompatResources.getDrawable(this, R.drawable.button_shape_pressed));
            btnReplay.setText("停止回放");
            btnReplay.setCompoundDrawables(iconStop, null, null, null);
            btnReplay.setEnabled(true);
            btnDelete.setEnabled(false);
            btnDelete.setTextColor(SkinCompatResources.getColor(this, R.color.activity_white));
            btnSettings.setEnabled(false);
            btnSettings.setTextColor(SkinCompatResources.getColor(this, R.color.activity_white));
            // 显示当前状态信息，
            statusTextView.setText("NMEA回放中...\n回放文件："+SysParam.filename+"\n回放时长："+SysParam.getTime());
        }else{
            // 非录制、回放状态
            btnRecord.setBackground(SkinCompatResources.getDrawable(this, R.drawable.button_select));
            btnRecord.setText("存储NMEA");
            btnRecord.setCompoundDrawables(iconRecord, null, null, null);
            btnRecord.setEnabled(true);
            btnReplay.setBackground(SkinCompatResources.getDrawable(this, R.drawable.button_select));
            btnReplay.setText("回放NMEA");
            btnReplay.setCompoundDrawables(iconReplay, null, null, null);
            btnReplay.setEnabled(true);
            btnDelete.setEnabled(true);
            btnSettings.setEnabled(true);
        }
        // A one-shot flag: it is cleared before the message is shown, so later refreshes do not
        // show the replay-finished text again.
        if(SysParam.isShowFinishReplaying){
            // 结束回放情况显示
            SysParam.isShowFinishReplaying =false;
            statusTextView.setText("NMEA回放结束\n回放文件："+SysParam.filename+"\n回放时长："+SysParam.getLastReplayTime());
        }
    }

    @Override
    protected void onResume() {
        // SysParam may have changed while another page was in front, so the buttons are rebuilt
        // each time this page returns.
        Log.e("stop","=======走了onResume");
        // 刷新按钮显示
        updateWidgets();
        super.onResume();
    }

    // 事件总线 EventBus 回调
    @Override
    public void onEventMainThread(final EventToActivity action){
        // Once each second only the status text is rewritten with the growing duration, while
        // buttons stay as they are. A replay end instead runs the full refresh, which also shows
        // the replay-finished message if its flag is set.
        if(action.eventType == EventToActivity.EVENT_NEW_SECOND){
            // 1：更新状态栏回放时间
            if(SysParam.isRecording()){
                Log.i("updateWidgets", "updateWidgets: onEventMainThread");
                // 显示当前状态信息，文件名、存储时间
                statusTextView.setText("NMEA存储中...\n存储文件："+SysParam.filename+"\n存储时长："+SysParam.getTime());
            }else if(SysParam.isReplaying()){
                // 显示当前状态信息，文件名、回放时间
                statusTextView.setText("NMEA回放中...\n回放文件："+SysParam.filename+"\n回放时长："+SysParam.getTime());
            }
        }else if(action.eventType == EventToActivity.EVENT_REPLAY_END){
            // 2：刷新状态显示
            updateWidgets();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the lock taken in startRecord if it is still held; recording itself is not
        // stopped here.
        if (mWakeLock != null && mWakeLock.isHeld()) mWakeLock.release();
    }
}
