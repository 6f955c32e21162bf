/*
 * Builds and shows modal dialogs through the PostOffice library, picking the dark material design
 * when the default skin is active and the light one otherwise. Confirmation dialogs take a button
 * layout and optional label resources, wire click listeners that forward to a caller's callback,
 * and are shown only if the activity may display them. Help dialogs take a TextView whose view id
 * selects a fixed Chinese explanation text. Both kinds are cancelable by back press or outside
 * touch and keep the soft keyboard hidden.
 */
package talteDex.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import com.beidouin.iBeidou.R;
import com.r0adkll.postoffice.PostOffice;
import com.r0adkll.postoffice.model.Delivery;
import com.r0adkll.postoffice.model.Design;

import talteDex.sample.GnssBaseActivity;

import skin.support.content.res.SkinCompatResources;

/**
 * Stateless helper whose entry points are all static, and each call builds a fresh builder.
 */
public class DialogUtil {

    private static Design sMtrlDesign = Design.MATERIAL_DARK;

    /**
     * Same as the six-argument form with null label ids, so requested buttons fall back to the
     * platform OK and Cancel strings and an error is logged.
     */
    public static void showConfirmDialog(Activity activity,
                                         String title,
                                         String message,
                                         ButtonSettings btnSettings,
                                         DialogCallback callback
    ) {
        showConfirmDialog(activity, title, message, btnSettings, null, callback);
    }

    /**
     * buttonTextResIds holds the positive label at index 0 and the negative label at index 1.
     */
    public static void showConfirmDialog(Activity activity,
                                         String title,
                                         String message,
                                         ButtonSettings btnSettings,
                                         int[] buttonTextResIds,
                                         DialogCallback callback
    ) {
        // The design is chosen on every call, so a skin switch shows up in the next dialog.
        Delivery.Builder builder = PostOffice.newMail(activity)
                .setTitle(title)
                .setMessage(message)
                .setDesign(SkinCompatResources.getInstance().isDefaultSkin() ? Design.MATERIAL_DARK : Design.MATERIAL_LIGHT)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .showKeyboardOnDisplay(false);

        // A null btnSettings adds no buttons; NONE reaches initButtons but matches neither branch,
        // so that dialog also has no buttons and closes only by cancelling.
        if (btnSettings != null) {
            initButtons(btnSettings, buttonTextResIds, callback, builder);
        }

        // Don't show the dialog while the activity is not resumed
        if (activity instanceof GnssBaseActivity && !((GnssBaseActivity) activity).hasResumed()) return;

        // When the early return above fires, the built dialog is dropped and the callback never
        // runs.
        builder.show(activity.getFragmentManager());
    }

    /**
     * Only the view id of text is used; its contents are never read.
     */
    public static void showCustomizeDialog(Activity activity, String title, TextView text) {
        // Unlike confirmation dialogs, this one is tinted with the skin's app_main color and gets
        // no buttons.
        Delivery.Builder builder = PostOffice.newMail(activity)
                .setTitle(title)
                .setThemeColor(SkinCompatResources.getColor(activity, R.color.app_main))
                .setDesign(SkinCompatResources.getInstance().isDefaultSkin() ? Design.MATERIAL_DARK : Design.MATERIAL_LIGHT)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .showKeyboardOnDisplay(false);

        // Any id not listed leaves the message unset, so the dialog shows only the title.
        switch (text.getId()) {
            case R.id.problem1:
                builder.setMessage("一般是手机没有定位导致的。室内没有卫星信号无法定位，故请在室外开阔无遮挡的地方进行测试。如果仍然无法定位，请检查手机是否打开定位功能，本软件是否授权获取定位信息。");
                break;
            case R.id.problem2:
                builder.setMessage("手机在进行卫星定位的时候，会自动接收北斗、GPS、GLONASS等卫星的信号（如果手机支持）联合进行定位。此时手机运行地图导航、LBS、等使用定位信息的软件的时候，手机就已经在使用北斗卫星的信号了。");
                break;
            case R.id.problem3:
                builder.setMessage("手机没有收到北斗卫星信号可能会有多种原因，可能是手机不支持北斗功能，可能是手机暂时没有接收北斗信号（可以换个时间地点再次进行测试），也可能是本软件设置里定位数据来源选择了来自NMEA语句，而部分手机的定位模块输出的NMEA语句里不包括北斗相关信息，此时不代表手机没有接收北斗信号，可以将定位数据来源更改为来自系统驱动再进行测试。");
                break;
            case R.id.problem4:
                builder.setMessage("北斗系统可以告诉用户“你在哪里”，此为定位功能。而导航软件将位置信息和地图数据结合后可以告诉用户“你应该怎么走”，此为导航功能。故北斗系统不直接具有导航功能，而本软件是用于显示手机定位信息的软件，不是导航软件，也不具有导航功能。");
                break;
            case R.id.explain1:
                builder.setMessage("请在室外有卫星信号的地方使用本软件，使用前请确保手机已打开定位功能，本软件已授予获取定位信息等权限。");
                break;
            case R.id.explain2:
                builder.setMessage("本视图可显示定位信息，其中卫星数13/15表示收到15颗卫星信号，其中13颗卫星参与定位");
                break;
            case R.id.explain3:
                builder.setMessage("该视图下可通过左右滑动界面切换卫星天顶图和卫星信息列表两个页面。\n卫星天顶图中彩色图标表示参与定位的卫星，灰色图标表示无信号或未参与定位的卫星，下方6个图标分别表示北斗卫星、GPS卫星、GLONASS卫星、伽利略卫星、QZSS卫星、所有卫星。图标后的13/15表示收到15颗卫星信号，其中13颗卫星参与定位。\n卫星信息列表页面表格中共有4列，分别为卫星系统及卫星编号、信号强度、卫星方位角、卫星仰角。\n");
                break;
            case R.id.explain4:
                builder.setMessage("NMEA-0183是国际通用的协议格式，用于输出卫星导航定位结果及相关信息。");
                break;
            case R.id.explain6:
                builder.setMessage("显示定位点轨迹。");
                break;
            case R.id.explain7:
                builder.setMessage("视图中外围刻度及内圈的N、S、E、W等方向箭头表示真实方向；橙灰双色箭头指向卫星定位速度方向，即手机的移动方向（未定位时箭头为空心）；屏幕正上方的刻度圈内有一条橙色细线，表示手机的朝向。使用前建议对手机指南针进行校准，如按照“8”字形摆动手机若干次。");
                break;
            case R.id.explain8:
                builder.setMessage("在该视图内可存储/回放/删除NMEA数据，点击“系统设置”按钮后可设置定位数据来源、回放速度、显示与存储NMEA语句的范围等，点击“分享NMEA”及“分享截图”按钮后可分享NMEA数据文件及软件主要界面截图。视图内还可查看软件的使用说明、常见问题与关于信息。");
                break;
            default:
                break;
        }

        // Shown without the resumed-activity check that showConfirmDialog applies.
        builder.show(activity.getFragmentManager());
    }

    /**
     * Mutates builder in place; the caller shows it afterwards.
     */
    private static void initButtons(ButtonSettings btnSettings, final int[] buttonTextResIds, final DialogCallback callback, Delivery.Builder builder) {
        int[] buttonTextResIds_ = buttonTextResIds;
        // Exactly two entries are required whichever buttons are used, so a one-element array
        // passed with POSITIVE_ONLY is still replaced by OK and Cancel.
        if (buttonTextResIds == null || buttonTextResIds.length != 2) {
            buttonTextResIds_ = new int[]{android.R.string.ok, android.R.string.cancel};
            LogUtil.e("DialogUtil: button text resource array is incorrect.");
        }
        if (btnSettings == ButtonSettings.POSITIVE_ONLY || btnSettings == ButtonSettings.POSITIVE_AND_NEGATIVE) {
            // Index 0 is read only when a positive button is requested.
            builder.setButton(DialogInterface.BUTTON_POSITIVE, buttonTextResIds_[0], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The callback runs before the dialog is dismissed; with a null callback the
                    // click just closes the dialog.
                    if (callback != null)
                        callback.onPositiveButtonClicked();
                    if (dialog != null)
                        dialog.dismiss();
                }
            });
        }
        if (btnSettings == ButtonSettings.NEGATIVE_ONLY || btnSettings == ButtonSettings.POSITIVE_AND_NEGATIVE) {
            // Index 1 supplies the negative label.
            builder.setButton(DialogInterface.BUTTON_NEGATIVE, buttonTextResIds_[1], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callback != null)
                        callback.onNegativeButtonClicked();
                    if (dialog != null)
                        dialog.dismiss();
                }
            });
        }
    }

    /**
     * NONE yields a dialog without buttons.
     */
    public enum ButtonSettings {NONE, POSITIVE_ONLY, NEGATIVE_ONLY, POSITIVE_AND_NEGATIVE}

    /**
     * Each method is called once per click of its matching button, just before the dialog is
     * dismissed.
     */
    public interface DialogCallback {
        void onPositiveButtonClicked();

        void onNegativeButtonClicked();
    }

}
