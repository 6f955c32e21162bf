/*
 * Shows a splash screen that, on the first launch, holds the user in a privacy dialog and, on
 * every resume, checks GPS before opening MainActivity. onCreate calls initDialog, which reads the
 * "isFirstRun" flag from the "share" preferences. If the flag is set, initDialog shows the dialog,
 * and either of its buttons starts the delayed launch and stores the flag as false. onResume
 * launches right away when GPS is on and this is not a first run. With GPS off, two chained timers
 * first show a toast and then open the location settings, leaving an "intoSetting" marker that
 * lets the next resume launch. onPause and onDestroy cancel the pending timers and posts.
 */
package talteDex.sample;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import talteDex.utils.SpUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class splashScreen extends AppCompatActivity {

    private SharedPreferences.Editor editor;
    /**
     * Read once in initDialog and never updated here, so after a dialog button stores false this
     * stays true, and onResume keeps skipping its own launch for this instance.
     */
    private boolean isFirstRun;
    private boolean noLocationPermissions = false;

    @Override
    public void onCreate (Bundle icicle) {
        super.onCreate (icicle);
        // Asks for a 32-bit window surface with dithering for the splash layout.
        getWindow().setFormat (PixelFormat.RGBA_8888);
        getWindow().addFlags (WindowManager.LayoutParams.FLAG_DITHER);
        // Not the task root means the activity was started on top of an existing task, for example
        // by the launcher while the app already runs, so this second splash closes itself.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        initDialog();
        setContentView (R.layout.activity_splashscreen);
    }

    private ViewPager mViewPager;
    private ArrayList<View> mViewList;
    private ImageView dot1, dot2, dot3, dot4, dot5;
    private CheckBox mCheck;
    private int count = 0;

    private void initDialog(){
        // The default of true makes a missing key count as a first run.
        SharedPreferences preferences = getSharedPreferences ( "share" , MODE_PRIVATE );
        isFirstRun = preferences. getBoolean ( "isFirstRun" , true );
        editor = preferences. edit ();
        //程序启动判断
        if ( isFirstRun ){
            AlertDialog.Builder builder = new AlertDialog.Builder( this ); //创建对话框构造器
            // Not cancelable, so only the two buttons close the dialog, and both continue to the
            // launch.
            builder.setCancelable(false);
            View view = LayoutInflater.from( this ). inflate ( R.layout.update_manage_dialog , null );
            TextView tv_privacy_tips = (TextView) view .findViewById (R.id.dialog_content);
            Button sureButton = (Button) view .findViewById (R.id.dialog_btn_sure);
            Button cancelButton = (Button) view .findViewById (R.id.dialog_btn_cancel);
            Button copyButton = (Button) view .findViewById (R.id.copyButton);
            final Dialog dialog = builder.create();
            dialog. show ();
            // Set after show() so the inflated layout replaces the window content the builder
            // created.
            dialog.getWindow().setContentView( view );
            copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String content = tv_privacy_tips.getText().toString();
                    ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData cd = ClipData.newPlainText("copiedText", content);
                    clip.setPrimaryClip(cd);
                    Toast.makeText(getApplicationContext(), "已复制内容", Toast.LENGTH_SHORT).show();
                }
            });

            // 拼接， 显示
            SpannableStringBuilder builderString = new SpannableStringBuilder();
            String privacyTips = getResources().getString(R.string.yinsi);
            String remark_register = getResources().getString(R.string.privacy_tips_key2);
            // Locates the key text inside the full tip; for "Read the Privacy Policy" with key
            // "Privacy Policy", start is 9 and the spans cover 9 to 23. If the key is absent,
            // start is -1 and setSpan throws.
            int start = privacyTips.indexOf(remark_register);
            SpannableString agreementTips = new SpannableString(privacyTips);
            //前景色
            agreementTips.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), start, (start + remark_register.length()), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.blue));
            // The true flag makes 14 a dp size, not pixels.
            agreementTips.setSpan(new AbsoluteSizeSpan(14, true), start, (start + remark_register.length()), Spanned.SPAN_EXCLUSIVE_INCLUSIVE); //字的大小
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(14, true);
            // Tapping the key text opens the policy page through ACTION_VIEW, which the system
            // hands to a browser.
            agreementTips.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Uri uri = Uri.parse("http://www.app-vendor.example/privacy.htm");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent); //用浏览器打开希望跳转的地址//系统默认浏览器打开网页
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Only the underline is removed; the blue colour comes from the earlier
                    // foreground span.
                    ds.setUnderlineText(false); //去掉下划线
                }
            }, start, (start + remark_register.length()), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builderString.append(agreementTips);
            // Stops the link from flashing a highlight background when tapped.
            tv_privacy_tips.setHighlightColor(Color.TRANSPARENT); //去掉高亮
            // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpan.
            tv_privacy_tips.setMovementMethod(LinkMovementMethod.getInstance());
            tv_privacy_tips.setText(builderString);
            // Both buttons behave the same way: they schedule the launch, close the dialog and
            // persist the flag synchronously with commit().
            sureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StartApp();
                    dialog.dismiss();
                    editor.putBoolean("isFirstRun",false);
                    editor. commit ();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StartApp();
                    dialog.dismiss();
                    editor.putBoolean("isFirstRun",false);
                    editor. commit ();
                }
            });
        }
    }

    /**
     * Created on the main thread, so the delayed launch runs on the main looper.
     */
    private Handler handler = new Handler();
    private Timer timer, timer1;

    /**
     * Posts the delayed launch of MainActivity, 3 s later on the main thread. A later call replaces
     * an earlier post, and closing the screen cancels it, so the app starts once at most.
     */
    private void StartApp() {

        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(splashScreen.this, MainActivity.class);
                startActivity(intent);
                // Finishing removes the splash from the back stack, so Back from MainActivity does
                // not return here.
                finish();
            }
        }, 3000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Empty unless the settings timer below stored "yes" before opening the location settings.
        String enter = (String)SpUtil.get("intoSetting", "");
        LocationManager alm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked; network-based location does not count.
        boolean gps =  alm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gps){   //判断GPS是否正常启动
            if (!isFirstRun){
                StartApp();
            }

        }else{

            // Coming back from the settings screen clears the marker and launches whatever the GPS
            // state is, so the user is sent there at most once per marker.
            if ("yes".equals(enter) && !TextUtils.isEmpty(enter)){
                SpUtil.put("intoSetting","");
                StartApp();
            }else{
                // The toast appears 3 s after resume and the settings screen 3 s after that, 6 s
                // in total.
                timer = new Timer();
                timer .schedule (new TimerTask() {
                    @Override
                    public void run () {
                        // TimerTask runs on the timer's own background thread, and Toast needs the
                        // UI thread.
                        runOnUiThread (new Runnable(){
                            @Override
                            public void run () {
                                Toast.makeText(splashScreen.this, "定位功能未开启,请开启权限", Toast.LENGTH_LONG).show();
                                timer1 = new Timer();
                                timer1 .schedule (new TimerTask(){
                                    @Override
                                    public void run () {
                                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        // Stored before leaving, so the resume that follows the
                                        // settings screen sees it.
                                        SpUtil.put("intoSetting","yes");
                                        startActivity(intent);
                                    }
                                },3000);
                            }
                        });

                    }
                },3000);
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume schedules them again.
        if (timer != null) timer.cancel();
        // A cancelled Timer cannot be scheduled again, which is why onResume creates new ones.
        if (timer1 != null) timer1.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
