/*
 * Shows a settings screen with five tappable rows, each opening a centered popup of radio buttons
 * for one option: NMEA sentence display, NMEA storage, position data source, replay speed, and
 * theme. Each popup seeds its radios from the private "APP" SharedPreferences file. Its Apply
 * button writes every radio's state back under two-character keys ("01" to "12"), copies the
 * choice into static SysParam fields, and dismisses the popup. The first four popups then call
 * updateWidget, which rebuilds the row summary labels from those same keys and falls back to the
 * SysParam values when no key is true. The theme popup instead switches the skin through
 * SkinCompatManager and starts MainActivity.
 */
package talteDex.sample;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;

import talteDex.models.SysParam;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;

public class SettingsActivity extends BaseActivity{
    /**
     * Holds the most recently opened popup. Every popupw method replaces it, and each Apply
     * listener dismisses whatever this field refers to at click time.
     */
    private PopupWindow popupWindow;
    private TextView textReturn;
    /**
     * Radio buttons of the popups, assigned when a popup is inflated: radio1-2 for display,
     * radio3-4 for storage, radio5-6 for data source, radio7-9 for replay speed, radio10-12 for
     * theme. popupw3 and popupw4 both look up the ids radio1 to radio3 in the same layout.
     */
    private RadioButton radio1, radio2, radio3, radio4, radio5, radio6, radio7, radio8, radio9, radio10, radio11, radio12;
    RelativeLayout rl_settings1, rl_settings2, rl_settings3, r1_settings4, r1_settings5;
    TextView tv_settings1, tv_settings2, tv_settings3, tv_settings4;
    /**
     * The "APP" preferences and an editor on them, both reassigned by each popup. The Apply
     * listeners read editor when clicked, so they write through the editor of the latest popup
     * opened.
     */
    private SharedPreferences app;
    private SharedPreferences.Editor editor;
    private MMKV kv;

    @SuppressLint("ApplySharedPref")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // MMKV must be initialized with a context before defaultMMKV() can return an instance.
        MMKV.initialize(this);
        kv = MMKV.defaultMMKV();

        rl_settings1 = (RelativeLayout) findViewById(R.id.settings_rl1);
        rl_settings2 = (RelativeLayout) findViewById(R.id.settings_rl2);
        rl_settings3 = (RelativeLayout) findViewById(R.id.settings_rl3);
        r1_settings4 = (RelativeLayout) findViewById(R.id.settings_rl4);
        r1_settings5 = (RelativeLayout) findViewById(R.id.settings_rl5);
        tv_settings1 = (TextView) findViewById(R.id.settings_value1);
        tv_settings2 = (TextView) findViewById(R.id.settings_value2);
        tv_settings3 = (TextView) findViewById(R.id.settings_value3);
        tv_settings4 = (TextView) findViewById(R.id.settings_value4);

        // All five rows share one listener, which tells them apart by view id.
        rl_settings1.setOnClickListener(modifySettings);
        rl_settings2.setOnClickListener(modifySettings);
        rl_settings3.setOnClickListener(modifySettings);
        r1_settings4.setOnClickListener(modifySettings);
        r1_settings5.setOnClickListener(modifySettings);
        // Fills the summary labels once at startup from the stored preferences and SysParam.
        updateWidget();
    }

    /**
     * Each label is chosen by a priority chain: the first option's key wins if true, then the
     * second's (and the third's for speed). Only when all are false or absent does the current
     * SysParam value decide; getBoolean defaults to false here. For example, with "01" absent and
     * "02" false, nmeaShowMode equal to NMEA_SHOW_USED selects the common-sentences label.
     */
    private void updateWidget() {
        SharedPreferences app = getSharedPreferences("APP", MODE_PRIVATE);
        boolean check1 = app.getBoolean("01", false);
        boolean check2 = app.getBoolean("02", false);
        Log.i("updateWidget", check1 + "\t" + check2);
        if (check1) {
            tv_settings1.setText("显示常用语句");
        } else {
            if (check2) {
                tv_settings1.setText("显示所有语句");
            }else {
                if (SysParam.nmeaShowMode == SysParam.NMEA_SHOW_USED) {
                    tv_settings1.setText("显示常用语句");
                } else {
                    tv_settings1.setText("显示所有语句");
                }
            }
        }

        // The same priority chain drives the storage label, using keys "03"/"04" and
        // SysParam.nmeaSaveMode.
        boolean check3 = app.getBoolean("03", false);
        boolean check4 = app.getBoolean("04", false);
        if (check3) {
            tv_settings2.setText("存储常用语句");
        } else {
            if (check4) {
                tv_settings2.setText("存储所有语句");
            }else {
                if (SysParam.nmeaSaveMode==SysParam.NMEA_SAVE_USED) {
                    tv_settings2.setText("存储常用语句");
                } else {
                    tv_settings2.setText("存储所有语句");
                }
            }
        }

        // The data source label comes from keys "05"/"06" and falls back to
        // SysParam.getDataSource() rather than reading the field directly.
        boolean check5 = app.getBoolean("05", false);
        boolean check6 = app.getBoolean("06", false);
        if (check5) {
            tv_settings3.setText("来自NMEA语句");
        } else {
            if (check6) {
                tv_settings3.setText("来自系统驱动");
            }else {
                if (SysParam.getDataSource()==SysParam.FROM_NMEA) {
                    tv_settings3.setText("来自NMEA语句");
                } else {
                    tv_settings3.setText("来自系统驱动");
                }
            }
        }


        // The replay speed label comes from keys "07" to "09". In the fallback only speeds 1, 4
        // and 10 are matched, so any other replayingSpeed leaves tv_settings4 with whatever text
        // it already had.
        boolean check7 = app.getBoolean("07", false);
        boolean check8 = app.getBoolean("08", false);
        boolean check9 = app.getBoolean("09", false);
        if (check7) {
            tv_settings4.setText("1x");
        } else {
            if (check8) {
                tv_settings4.setText("4x");
            } else {
                if (check9) {
                    tv_settings4.setText("10x");
                }
                else {
                    if (SysParam.replayingSpeed==1) {
                        tv_settings4.setText("1x");
                    } else if (SysParam.replayingSpeed==4) {
                        tv_settings4.setText("4x");
                    }else if (SysParam.replayingSpeed==10) {
                        tv_settings4.setText("10x");
                    }
                }
            }
        }
    }

    /**
     * Maps each settings row to its popup, passing the skinned header icon, a title and the option
     * labels. Clicks from any other view fall to the default case and do nothing.
     */
    View.OnClickListener modifySettings = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.settings_rl1:
                    popupw(SkinCompatResources.getDrawable(SettingsActivity.this, R.drawable.icon_settingspop), "显示NMEA语句", "显示常用语句", "显示所有语句");
                    break;
                case R.id.settings_rl2:
                    popupw1(SkinCompatResources.getDrawable(SettingsActivity.this, R.drawable.icon_settingspop), "存储NMEA语句", "存储常用语句", "存储所有语句");
                    break;
                case R.id.settings_rl3:
                    popupw2(SkinCompatResources.getDrawable(SettingsActivity.this, R.drawable.icon_settingspop), "定位数据来源", "来自NMEA数据", "来自系统驱动");
                    break;
                case R.id.settings_rl4:
                    popupw3(SkinCompatResources.getDrawable(SettingsActivity.this, R.drawable.icon_settingspop), "NMEA语句回放速度", "1X", "4X", "10X");
                    break;
                case R.id.settings_rl5:
                    popupw4(SkinCompatResources.getDrawable(SettingsActivity.this, R.drawable.icon_settingspop),"主题切换","默认主题","蓝色主题","橙白主题");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Opens the display-mode popup. The radios are seeded with "01" defaulting to true and "02" to
     * false, so on first use the first option shows checked, while updateWidget reads both keys
     * with a false default. Apply stores both radio states and sets nmeaShowMode to NMEA_SHOW_USED
     * when radio1 is checked, otherwise NMEA_SHOW_ALL.
     */
    private void popupw(Drawable drawable, String title, String option1, String option2) {
        @SuppressLint("InflateParams") View popView = LayoutInflater.from(this).inflate(R.layout.settin_item, null, false);
        popView.setBackgroundColor(SkinCompatResources.getColor(this, R.color.settingPopu));
        ImageView imagsz = (ImageView) popView.findViewById(R.id.image_title);
        TextView biaoti = (TextView) popView.findViewById(R.id.titlesz_biaoti);
        textReturn = (TextView) popView.findViewById(R.id.text_reeturn);
        TextView textView1 = (TextView) popView.findViewById(R.id.textsz1);
        TextView textView2 = (TextView) popView.findViewById(R.id.textsz2);
        radio1 = (RadioButton) popView.findViewById(R.id.radio1);
        radio2 = (RadioButton) popView.findViewById(R.id.radio2);
        Button btnapply = (Button) popView.findViewById(R.id.oppensz);

        imagsz.setImageDrawable(drawable);
        app = getSharedPreferences("APP", MODE_PRIVATE);
        boolean check0 = app.getBoolean("01", true);
        boolean check1 = app.getBoolean("02", false);
        // findViewById returns null when the inflated layout lacks the id, so each radio is
        // checked before use.
        if (radio1 != null) {
            radio1.setChecked(check0);
        }
        if (radio2 != null) {
            radio2.setChecked(check1);
        }
        app = getSharedPreferences("APP", MODE_PRIVATE);
        editor = app.edit();
        // With WRAP_CONTENT sizing and both focusable and outside-touchable set, a touch outside
        // the popup or the back key dismisses it without applying. showAtLocation centers it on
        // the decor view, offset 50 pixels upward.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, -50);
        biaoti.setText(title);
        textView1.setText(option1);
        textView2.setText(option2);

        btnapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putBoolean("01", radio1.isChecked());
                editor.putBoolean("02", radio2.isChecked());
                // apply() writes to disk asynchronously, while the other popups use commit(),
                // which blocks until written. The in-memory preferences update at once either way,
                // so updateWidget below reads the new values.
                editor.apply();

                if (radio1.isChecked()) {
                    SysParam.nmeaShowMode=SysParam.NMEA_SHOW_USED;
                }
                else{
                    SysParam.nmeaShowMode=SysParam.NMEA_SHOW_ALL;
                }
                // The labels are refreshed before dismissing, so the row shows the new choice as
                // soon as the popup closes.
                updateWidget();
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Opens the storage-mode popup, built like popupw from layout settin_item1 with keys "03"/"04"
     * ("03" defaults to true). Apply sets nmeaSaveMode to NMEA_SAVE_USED when radio3 is checked,
     * else NMEA_SAVE_ALL.
     */
    private void popupw1(Drawable drawable, String title, String option1, String option2) {
        @SuppressLint("InflateParams") View popView = LayoutInflater.from(this).inflate(R.layout.settin_item1, null, false);
        popView.setBackgroundColor(SkinCompatResources.getColor(this, R.color.settingPopu));
        ImageView imagsz = (ImageView) popView.findViewById(R.id.image_title);
        TextView biaoti = (TextView) popView.findViewById(R.id.titlesz_biaoti);
        textReturn = (TextView) popView.findViewById(R.id.text_reeturn);
        TextView textView1 = (TextView) popView.findViewById(R.id.textsz12);
        TextView textView2 = (TextView) popView.findViewById(R.id.textsz13);
        radio3 = (RadioButton) popView.findViewById(R.id.radio13);
        radio4 = (RadioButton) popView.findViewById(R.id.radio4);
        Button btnapply = (Button) popView.findViewById(R.id.oppensz);

        imagsz.setImageDrawable(drawable);
        app = getSharedPreferences("APP", MODE_PRIVATE);
        boolean check0 = app.getBoolean("03", true);
        boolean check1 = app.getBoolean("04", false);
        if (radio3 != null) {
            radio3.setChecked(check0);
        }
        if (radio4 != null) {
            radio4.setChecked(check1);
        }
        app = getSharedPreferences("APP", MODE_PRIVATE);
        editor = app.edit();
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, -50);
        biaoti.setText(title);
        textView1.setText(option1);
        textView2.setText(option2);

        btnapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putBoolean("03", radio3.isChecked());
                editor.putBoolean("04", radio4.isChecked());
                editor.commit();

                if (radio3.isChecked()) {
                    SysParam.nmeaSaveMode=SysParam.NMEA_SAVE_USED;
                }
                else{
                    SysParam.nmeaSaveMode=SysParam.NMEA_SAVE_ALL;
                }
                updateWidget();
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Opens the data-source popup from layout settin_item2 with keys "05"/"06". Unlike the first
     * two popups, the second option defaults to true here, so an unset state shows the driver
     * source checked. Apply writes SysParam.dataSource directly: FROM_NMEA if radio5 is checked,
     * else FROM_DRIVER.
     */
    private void popupw2(Drawable drawable, String title, String option1, String option2) {
        @SuppressLint("InflateParams") View popView = LayoutInflater.from(this).inflate(R.layout.settin_item2, null, false);
        popView.setBackgroundColor(SkinCompatResources.getColor(this,R.color.settingPopu));
        ImageView imagsz = (ImageView) popView.findViewById(R.id.image_title);
        TextView biaoti = (TextView) popView.findViewById(R.id.titlesz_biaoti);
        textReturn = (TextView) popView.findViewById(R.id.text_reeturn);
        TextView textView1 = (TextView) popView.findViewById(R.id.textsz5);
        TextView textView2 = (TextView) popView.findViewById(R.id.textsz6);
        radio5 = (RadioButton) popView.findViewById(R.id.radio5);
        radio6 = (RadioButton) popView.findViewById(R.id.radio6);
        Button btnapply = (Button) popView.findViewById(R.id.oppensz);

        imagsz.setImageDrawable(drawable);
        app = getSharedPreferences("APP", MODE_PRIVATE);
        boolean check0 = app.getBoolean("05", false);
        boolean check1 = app.getBoolean("06", true);
        radio5.setChecked(check0);
        if (radio5 != null) {
            radio5.setChecked(check0);
        }
        if (radio6 != null) {
            radio6.setChecked(check1);
        }
        app = getSharedPreferences("APP", MODE_PRIVATE);
        editor = app.edit();
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, -50);
        biaoti.setText(title);
        textView1.setText(option1);
        textView2.setText(option2);

        btnapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putBoolean("05", radio5.isChecked());
                editor.putBoolean("06", radio6.isChecked());
                editor.commit();

                if (radio5.isChecked()) {
                    SysParam.dataSource=SysParam.FROM_NMEA;
                }
                else {
                    SysParam.dataSource=SysParam.FROM_DRIVER;
                }
                updateWidget();
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Opens the replay-speed popup with three options, using layout settin1_item and keys "07" to
     * "09"; "07" defaults to true.
     */
    private void popupw3(Drawable drawable, String title, String option1, String option2, String option3) {
        @SuppressLint("InflateParams") View popView = LayoutInflater.from(this).inflate(R.layout.settin1_item, null, false);
        popView.setBackgroundColor(SkinCompatResources.getColor(this,R.color.settingPopu));
        ImageView imagsz = (ImageView) popView.findViewById(R.id.image_title);
        TextView biaoti = (TextView) popView.findViewById(R.id.titlesz_biaoti);
        textReturn = (TextView) popView.findViewById(R.id.text_reeturn);
        TextView textView1 = (TextView) popView.findViewById(R.id.textsz1);
        TextView textView2 = (TextView) popView.findViewById(R.id.textsz2);
        TextView textView3 = (TextView) popView.findViewById(R.id.textsz3);
        radio7 = (RadioButton) popView.findViewById(R.id.radio1);
        radio8 = (RadioButton) popView.findViewById(R.id.radio2);
        radio9 = (RadioButton) popView.findViewById(R.id.radio3);
        Button btnapply = (Button) popView.findViewById(R.id.oppensz);

        imagsz.setImageDrawable(drawable);
        app = getSharedPreferences("APP", MODE_PRIVATE);
        boolean check0 = app.getBoolean("07", true);
        boolean check1 = app.getBoolean("08", false);
        boolean check2 = app.getBoolean("09", false);
        if (radio7 != null) {
            radio7.setChecked(check0);
        }
        if (radio8 != null) {
            radio8.setChecked(check1);
        }
        if (radio9 != null) {
            radio9.setChecked(check2);
        }
        app = getSharedPreferences("APP", MODE_PRIVATE);
        editor = app.edit();
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, -50);
        biaoti.setText(title);
        textView1.setText(option1);
        textView2.setText(option2);
        textView3.setText(option3);

        btnapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putBoolean("07", radio7.isChecked());
                editor.putBoolean("08", radio8.isChecked());
                editor.putBoolean("09", radio9.isChecked());
                editor.commit();
                // Checks 4x first, then 1x, then 10x. If no radio is checked, replayingSpeed keeps
                // its old value while all three keys are stored as false, so updateWidget falls
                // back to that old speed.
                if (radio8.isChecked()) {
                    SysParam.replayingSpeed=4;
                }
                else if (radio7.isChecked()) {
                    SysParam.replayingSpeed=1;
                }
                else if (radio9.isChecked()){
                    SysParam.replayingSpeed=10;
                }
                updateWidget();
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Opens the theme popup. It reuses layout settin1_item and its radio ids, and stores the
     * choice under keys "10" to "12", with "10" defaulting to true.
     */
    private void popupw4(Drawable drawable, String title, String option1, String option2, String option3) {
        @SuppressLint("InflateParams") View popView = LayoutInflater.from(this).inflate(R.layout.settin1_item, null, false);
        popView.setBackgroundColor(SkinCompatResources.getColor(this,R.color.settingPopu));
        TextView biaoti = (TextView) popView.findViewById(R.id.titlesz_biaoti);
        ImageView imagsz = (ImageView) popView.findViewById(R.id.image_title);

        textReturn = (TextView) popView.findViewById(R.id.text_reeturn);
        TextView textView1 = (TextView) popView.findViewById(R.id.textsz1);
        TextView textView2 = (TextView) popView.findViewById(R.id.textsz2);
        TextView textView3 = (TextView) popView.findViewById(R.id.textsz3);
        radio10 = (RadioButton) popView.findViewById(R.id.radio1);
        radio11 = (RadioButton) popView.findViewById(R.id.radio2);
        radio12 = (RadioButton) popView.findViewById(R.id.radio3);
        Button btnapply = (Button) popView.findViewById(R.id.oppensz);

        imagsz.setImageDrawable(drawable);
        app = getSharedPreferences("APP", MODE_PRIVATE);
        boolean check0 = app.getBoolean("10", true);
        boolean check1 = app.getBoolean("11", false);
        boolean check2 = app.getBoolean("12", false);
        if (radio10 != null) {
            radio10.setChecked(check0);
        }
        if (radio11 != null) {
            radio11.setChecked(check1);
        }
        if (radio12 != null) {
            radio12.setChecked(check2);
        }
        app = getSharedPreferences("APP", MODE_PRIVATE);
        editor = app.edit();
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, -50);
        biaoti.setText(title);
        textView1.setText(option1);
        textView2.setText(option2);
        textView3.setText(option3);

        btnapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putBoolean("10", radio10.isChecked());
                editor.putBoolean("11", radio11.isChecked());
                editor.putBoolean("12", radio12.isChecked());
                editor.commit();
                // The default theme restores the app's built-in resources, while blue and orange
                // load a named skin through SkinCompatManager with loading strategy 1.
                // SysParam.mode records the choice in each case.
                if (radio10.isChecked()) {
                    SysParam.mode=SysParam.MODE_STYTLE;
                    SkinCompatManager.getInstance().restoreDefaultTheme();
                }
                else if (radio11.isChecked()) {
                    SysParam.mode=SysParam.MODE_STYTLE_BLUE;
                    SkinCompatManager.getInstance().loadSkin("blue",1);
                }
               else if (radio12.isChecked()){
                    SysParam.mode=SysParam.MODE_STYTLE_ORANGE;
                    SkinCompatManager.getInstance().loadSkin("orange",1);
                }
                // Starts MainActivity after switching the theme instead of calling updateWidget;
                // no label on this screen shows the theme.
                Intent intent = new Intent(SettingsActivity.this, MainActivity.class);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });
    }
    /**
     * Recolors an AlertDialog to the current skin. The title divider, found by the platform id
     * name "android:id/titleDivider", is tinted only if that view exists, and both the positive
     * and negative buttons get the skin text color. The dialog must already be created for
     * getButton to return its buttons.
     */
    public final void modifyAlertDialog(AlertDialog dialog){
        View divider = dialog.findViewById(dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null));
        if(divider!=null){
            divider.setBackgroundColor(SkinCompatResources.getColor(this,R.color.activity_background));
        }
        Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positive.setTextColor(SkinCompatResources.getColor(this, R.color.activity_textcolor));
        Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negative.setTextColor(SkinCompatResources.getColor(this, R.color.activity_textcolor));
    }
    /**
     * Converts density-independent pixels to pixels, rounding to the nearest value by adding 0.5
     * before truncating. For example, 10dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public int dip2px(float dip){
        float density = getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
    /**
     * Uses the same rounding for scale-independent pixels with scaledDensity, which includes the
     * user's font scale. For example, 14sp at 3.0 gives 42.5, truncated to 42.
     */
    public int sp2px(float sp){
        float scaleDensity = getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scaleDensity + 0.5f);
    }
}
