package talteDex.sample;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import skin.support.content.res.SkinCompatResources;

public class AboutUsActivity extends BaseActivity {

    private PopupWindow popupWindow;
    private TextView textReturn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);

        TextView copyrightText = (TextView) findViewById(R.id.copyright_text);
        TextView examineText = (TextView) findViewById(R.id.examine);

        TextView addrText = (TextView) findViewById(R.id.addrTextView);
        TextView eaddrText = (TextView) findViewById(R.id.eaddrTextView);

        // Both contact text views use the skin's main app colour for their links rather than the
        // platform's default link colour.
        addrText.setLinkTextColor(SkinCompatResources.getColor(this, R.color.app_main));
        eaddrText.setLinkTextColor(SkinCompatResources.getColor(this, R.color.app_main));

        String versionName = "";

        try {
            // Flag 0 requests only basic package data. If the lookup throws, versionName stays
            // empty and the header shows a bare " v". A null versionName would print as "null"
            // through string concatenation.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String aboutUsString = "卫星伴侣" + " v" + versionName + "\n" +
                "版权所有(C) 2014-2024\n" +
                "晨光软件工作室，保留所有权利";

        copyrightText.setText(aboutUsString);

        // The drawable is looked up on each tap, so a skin change made while the screen is open
        // shows in the next popup.
        examineText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupw(SkinCompatResources.getDrawable(AboutUsActivity.this, R.drawable.aboutuspop),"隐私政策",
                        "卫星伴侣（以下简称本应用）非常重视用户隐私政策并严格遵守相关的法律规定。请您仔细阅读《隐私政策》后再继续使用。如果您继续使用本应用，表示您已经充分阅读和理解我们协议的全部内容。\n" +
                        "本应用尊重并保护所有使用服务用户的个人隐私权。为了给您提供更准确、更优质的服务，本应用会按照本隐私权政策的规定使用和披露您的个人信息。除本隐私权政策另有规定外，在未征得您事先许可的情况下，本应用不会将这些信息对外披露或向第三方提供。本应用会不时更新本隐私权政策。 您在同意本应用服务使用协议之时，即视为您已经同意本隐私权政策全部内容。\n" +
                        "1. 适用范围\n" +
                        "本应用属于公开免费使用，无需注册账号。\n" +
                        "2. 信息使用\n" +
                        "本应用会以1Hz的频率读取手机的定位信息，并在软件中显示，不会向任何无关第三方提供、出售、出租、分享或交易位置信息。本应用会读取加速度传感器和重力传感器数据，用于在方向界面显示手机方向。\n" +
                        "本应用会以1Hz的频率读取手机的定位信息，并在软件中显示，不会向任何无关第三方提供、出售、出租、分享或交易位置信息。\n" +
                        "3. 存储权限\n" +
                        "本应用会要求授予存储权限，因为本应用采集的导航电文、位置轨迹、应用截图等内容，可由用户手动操作保存到手机本地文件中，应用也可从本地文件中读取导航电文、位置轨迹等数据显示在应用界面中。此外用户还可手动操作，分享导航电文、应用截图等数据文件。应用不会未经用户允许主动上传数据文件。\n" +
                        "4. 高频率定位信息获取\n" +
                        "由于本应用旨在向用户展示手机定位具体信息，应用每秒都会获取实时定位信息并在应用界面上进行显示，故应用会高频率获取手机定位信息。\n" +
                        "5. 本隐私政策的更改\n" +
                        "如果决定更改隐私政策，我们会在本政策中以及我们认为适当的位置发布这些更改，以便您了解我们如何收集项目信息。\n" +
                        "\n" +
                        "感谢您花时间了解我们的隐私政策！我们将尽全力保护您的个人信息和合法权益，再次感谢您的信任！如有任何问题，请联系：support@mail.example\n" +
                        "\n" +
                        "晨光软件工作室\n" +
                        "2023年10月31日\n");
            }
        });
    }

    /**
     * Builds a new popup on every call with d as the icon, the given title and desc as the
     * body. The popupWindow and textReturn fields are replaced each time.
     */
    private void popupw(Drawable d, String title, String desc) {

        // Inflating with a null root and attachToRoot false gives a detached view that the
        // PopupWindow then owns, sized to its content.
        View outerView = LayoutInflater.from(this).inflate(R.layout.file_item_pro, null, false);
        TextView desc_title = (TextView) outerView.findViewById(R.id.desc_title);
        textReturn = (TextView) outerView.findViewById(R.id.text_reeturn1);
        TextView desc_pro = (TextView) outerView.findViewById(R.id.desc_pro);
        ImageView image_title = (ImageView) outerView.findViewById(R.id.image_title);
        outerView.setBackgroundColor(SkinCompatResources.getColor(this, R.color.settingPopu));

        popupWindow = new PopupWindow(outerView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // The popup is anchored to the activity's decor view, centred, and shifted 50 pixels up.
        // The text and icon are set after it is shown and appear once the view is next laid out.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, -50);
        desc_title.setText(title);
        desc_pro.setText(desc);
        image_title.setImageDrawable(d);

        // Only the return text dismisses the popup. It closes whichever window is in popupWindow
        // at the moment of the tap.
        textReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }


}
