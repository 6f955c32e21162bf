/*
 * Common base for the app's screens. On creation it goes full screen, joins the Application's
 * activity list, applies the default skin on first run, and starts a ten-second check that shows a
 * tip popup when there is no satellite list data and no fix. Static fields hold a single EventBus
 * subscription and pass it from the last paused activity to whichever one resumes next. It plugs
 * the skin library into the AppCompat delegate so the status bar follows the current skin. Back
 * either finishes the current activity or asks before stopping the position service and killing
 * the process.
 */
package talteDex.sample;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.SkinAppCompatDelegateImpl;

import java.util.List;

import de.greenrobot.event.EventBus;

import talteDex.fragment.GpsListFragment;
import talteDex.models.EventToActivity;
import talteDex.models.GnssData;
import talteDex.models.SysParam;
import talteDex.utils.SkinStatusBarUtils;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

public class BaseActivity extends AppCompatActivity implements SkinCompatSupportable {
    private Dialog dialog;
    private boolean isFirstRun;
    private SharedPreferences.Editor editor;
    /**
     * True only between onResume and onPause; the delayed tip check reads it so a hidden activity
     * never shows the popup.
     */
    private boolean mIsResumed = false;
    /**
     * Static flags are shared by every BaseActivity: onPause sets bEventChange so the next
     * onResume moves the bus subscription from lastActivity to itself.
     */
    static Boolean bEventChange = false;
    /**
     * Set by the first activity created, so later onCreate calls skip registering and the bus
     * holds one BaseActivity subscriber at a time.
     */
    static Boolean bEventRegisted = false;
    static BaseActivity lastActivity;
    /**
     * When true, back finishes the current activity; when false, back opens the quit confirmation.
     */
    boolean bBackward = true;
    /**
     * Holds only the no-fix tip popup; the quit popup keeps its own local reference.
     */
    PopupWindow popupWindow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        |View.SYSTEM_UI_FLAG_FULLSCREEN); //隐藏状态栏

        // Registers with the Application's list of live activities.
        Application.getInstance().addActivity(this); // 把当前Activity添加activity
        initDialog();
        if (!bEventRegisted) {
            EventBus.getDefault().register(this);
            bEventRegisted = true;
        }

        // 10秒后仍无定位数据时弹出提示
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Any status other than Status_Not_Fixed counts as a fix.
                Boolean fixed = GnssData.getInstance().getFixStatus() != GnssData.Status_Not_Fixed;
                boolean online = GpsListFragment.listHasData;
                Log.e("qqq",this+"====走了 "+
                        online + fixed +" "+ Application.getInstance().isShowTipDialog +" "+!mIsResumed);
                // All four conditions must hold: no list data, no fix, no tip shown yet according
                // to the Application flag, and this activity resumed. Setting the flag afterwards
                // makes later checks take the else branch while it stays true.
                if (!online && !fixed && !Application.getInstance().isShowTipDialog && mIsResumed ){
                    Log.e("qqq",this+"====走了else");
                    tisi();
                    // Records the simple class name of the activity that showed the tip.
                    Application.getInstance().getShowTipsActivity().add(BaseActivity.this.getClass().getSimpleName());
                    Application.getInstance().isShowTipDialog=true;
                }else {
                    Log.e("qqq",this+"====走了");
                   // Otherwise closes any tip this activity is already showing.
                   dismissDialog();
                }


            }
        }, 10000);

    }

    /**
     * Returns early while a tip is visible so repeated calls do not stack popups. Because the
     * popup is neither focusable nor outside-touchable, only its button closes it.
     */
    private void tisi() {
        if (popupWindow!=null&&popupWindow.isShowing()){
            return;
        }
        View contetview = LayoutInflater.from(this).inflate(R.layout.pop_tishi, null, false);

        ImageView title_image = (ImageView) contetview.findViewById(R.id.image_title);
        Button btn1 = (Button) contetview.findViewById(R.id.text_reeturn1);
        popupWindow = new PopupWindow(contetview, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);

        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        // Centered on the decor view and shifted 50 px upward.
        popupWindow.showAtLocation(BaseActivity.this.getWindow().getDecorView(), Gravity.CENTER, 0, -50);
        title_image.setImageDrawable(SkinCompatResources.getDrawable(this,R.drawable.exclam));
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                      popupWindow.dismiss();
            }
        });

    }



    /**
     * Does nothing when no tip was created or it is already closed.
     */
    public void dismissDialog() {
        if (popupWindow!=null&&popupWindow.isShowing()){

            popupWindow.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the popup before the window it is attached to goes away.
        dismissDialog();
        super.onDestroy();
    }

    /**
     * Marks the first launch with the "isFirst" flag in the "she" preferences. On that launch it
     * sets the style mode and loads the "moren" skin, then clears the flag. commit writes
     * synchronously, so the flag is stored before onCreate continues.
     */
    private void initDialog() {
        SharedPreferences       preferences = getSharedPreferences("she", MODE_PRIVATE);
        isFirstRun = preferences.getBoolean("isFirst", true);
        editor = preferences.edit();
        if (isFirstRun) {

            SysParam.mode=SysParam.MODE_STYTLE;
            SkinCompatManager.getInstance().loadSkin("moren",1);
            editor.putBoolean("isFirst", false);
            editor.commit();
        }
    }

    protected Activity getCurrentActivity(){
              return this;
    }

    /**
     * Routes AppCompat view creation through the skin-support delegate so inflated views can
     * follow skin changes.
     */
    @Override
    public AppCompatDelegate getDelegate() {
        return SkinAppCompatDelegateImpl.get(this, this);
    }

    /**
     * Called by the skin library when the skin changes; only the status bar is refreshed here.
     */
    @Override
    public void applySkin() {
        updateStatusBarColor();
    }
    private void updateStatusBarColor() {
        // setStatusBarColor exists only from API 21, so older devices keep their default bar
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //设置状态栏颜色
            window.setStatusBarColor(SkinCompatResources.getColor(this, R.color.app_bar_color));
        }
     getResources().getBoolean(R.bool.use_dark_status);
     int useDarkStatusId=getResources().getIdentifier("use_dark_status","bool",getPackageName());
     if (useDarkStatusId!=0){
    boolean useDarStatus=getResources().getBoolean(useDarkStatusId);
     }
     // The default skin gets dark status bar mode; every other skin gets light mode.
     if (SkinCompatResources.getInstance().isDefaultSkin()){
    SkinStatusBarUtils.setStatusBarDarkMode(this);
     }else {
    SkinStatusBarUtils.setStatusBarLightMode(this);
        }
    }

    public boolean hasResumed() {
        return mIsResumed;
    }

    @Override
    protected void onResume() {
        // Example: A pauses (lastActivity = A, flag set), then B resumes: A is unregistered and B
        // registered. If B pauses and A resumes, the subscription moves back to A.
        if (bEventChange) {
            bEventChange = false;
            EventBus.getDefault().unregister(lastActivity);
            EventBus.getDefault().register(this);
        }
        // onBackPressed finishes this stored activity, so it must be the most recently resumed
        // one.
        Application.getInstance().currentActivity = this;
        super.onResume();
        mIsResumed = true;

    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsResumed = false;
        // The subscription stays on this activity until some activity resumes and takes it over.
        bEventChange = true;
        lastActivity = this;
        if (dialog != null && !isFinishing()) {
            dialog.dismiss();
        }
    }

    /**
     * Empty default; EventBus finds this method by name and calls it on the main thread, and
     * subclasses override it to react.
     */
    public void onEventMainThread(final EventToActivity msg) {
    }


    @Override
    public void onBackPressed() {
             if (!bBackward){
                 popupw(SkinCompatResources.getDrawable(this,R.drawable.exclam),"提示","是否确定退出应用?");
             }else {

               // Finishes the activity last stored in the Application, which is normally this one.
               Application.getInstance().currentActivity.finish();
             }

    }

    /**
     * Builds a confirm/cancel popup; being focusable and outside-touchable, it closes on an
     * outside tap or on back.
     */
    private void popupw(Drawable icon, String title, String pro) {
        View contetview = LayoutInflater.from(this).inflate(R.layout.file_item_proexe, null, false);

        final TextView tradeTitle = (TextView) contetview.findViewById(R.id.desc_title);
        final ImageView titleImage = (ImageView) contetview.findViewById(R.id.image_title);
        final Button reeturn1 = (Button) contetview.findViewById(R.id.text_reeturn1);
        final Button reeturn2 = (Button) contetview.findViewById(R.id.text_reeturn2);
        final TextView question = (TextView) contetview.findViewById(R.id.desc_pro);


        final PopupWindow popupWindow = new PopupWindow(contetview, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        popupWindow.showAtLocation(BaseActivity.this.getWindow().getDecorView(), Gravity.CENTER, 0, -50);


        titleImage.setImageDrawable(icon);
        tradeTitle.setText(title);
        question.setText(pro);
        reeturn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Confirm button: leaves the bus, runs the Application's terminate hook, stops
                // PosService by action limited to this package, then kills the process.
                EventBus.getDefault().unregister(BaseActivity.this);
                Application.getInstance().onTerminate();
                Intent intent = new Intent();
                intent.setAction("talteDex.utils.PosService");
                intent.setPackage(getPackageName());
                stopService(intent);
                killAppProcess();

                popupWindow.dismiss();

            }
        });
        reeturn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

            }
        });
    }

    public void killAppProcess() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
        // Kills every listed process except its own first, because killing its own pid ends the
        // loop.
        for (ActivityManager.RunningAppProcessInfo appProcess : procList) {
            if (appProcess.pid != android.os.Process.myPid())//先结束本进程以外的进程
            {
                android.os.Process.killProcess(appProcess.pid);
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
