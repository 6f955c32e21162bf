/*
 * Shows a help screen of seven tappable text items, each of which opens a centered popup with a
 * skinned icon, a title and a help paragraph. onCreate attaches one shared listener,
 * txtClickListener, to every item. That listener picks the title and text by view id and passes
 * them to popupw. popupw inflates a fresh popup layout on each call and stores the new window and
 * its return button in fields, so only the most recently opened popup can be reached through
 * popupWindow.
 */
package talteDex.sample;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import skin.support.content.res.SkinCompatResources;

public class ExplainActivity extends BaseActivity{
    /**
     * Holds the last popup that popupw created; the return button's listener dismisses whatever
     * this field points to at the moment of the click.
     */
    private PopupWindow popupWindow;
    /**
     * References to the help items; only the ids bound in onCreate respond to taps.
     */
    TextView textExplain1;
    TextView textExplain2;
    TextView textExplain3;
    TextView textExplain4;
    TextView textExplain6;
    TextView textExplain7;
    TextView textExplain8;
    private TextView textReturn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the lookups below, otherwise findViewById returns null and
        // setOnClickListener throws.
        setContentView(R.layout.activity_explain);


        textExplain1 = (TextView) findViewById(R.id.explain1);
        // All seven items share one listener, which tells them apart by view id.
        textExplain1.setOnClickListener(txtClickListener);
        textExplain2 = (TextView) findViewById(R.id.explain2);
        textExplain2.setOnClickListener(txtClickListener);
        textExplain3 = (TextView) findViewById(R.id.explain3);
        textExplain3.setOnClickListener(txtClickListener);
        textExplain4 = (TextView) findViewById(R.id.explain4);
        textExplain4.setOnClickListener(txtClickListener);
        textExplain6 = (TextView) findViewById(R.id.explain6);
        textExplain6.setOnClickListener(txtClickListener);
        textExplain7 = (TextView) findViewById(R.id.explain7);
        textExplain7.setOnClickListener(txtClickListener);
        textExplain8 = (TextView) findViewById(R.id.explain8);
        textExplain8.setOnClickListener(txtClickListener);
    }

    /**
     * Maps each item id to a title and help text. An id not listed in the switch opens nothing.
     * The icon is fetched through SkinCompatResources so that it follows the current skin.
     */
    View.OnClickListener txtClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.explain1:
                    popupw(SkinCompatResources.getDrawable(ExplainActivity.this, R.drawable.aboutuspop), "准备说明","请在室外有卫星信号的地方使用本软件，使用前请确保手机已打开定位功能，本软件已授予获取定位信息等权限。");
                    break;
                case R.id.explain2:
                    popupw(SkinCompatResources.getDrawable(ExplainActivity.this, R.drawable.aboutuspop), "定位视图","本视图可显示定位信息，其中卫星数13/15表示收到15颗卫星信号，其中13颗卫星参与定位");
                    break;
                case R.id.explain3:
                    // The parts of the multi-page help text are joined with line breaks, so the
                    // popup shows one paragraph per page it describes.
                    popupw(SkinCompatResources.getDrawable(ExplainActivity.this, R.drawable.aboutuspop), "卫星视图",
                            "该视图下可通过左右滑动界面切换卫星天顶图，AR视图，卫星信息列表三个页面。\n" +
                            "卫星天顶图中彩色图标表示参与定位的卫星，灰色图标表示无信号或未参与定位的卫星，下方6个图标分别表示北斗卫星、GPS卫星、GLONASS卫星、伽利略卫星、QZSS卫星、所有卫星。图标后的13/15表示收到15颗卫星信号，其中13颗卫星参与定位。\n" +
                            "卫星信息列表页面表格中共有4列，分别为卫星系统及卫星编号、信号强度、卫星方位角、卫星仰角。\n" +
                            "AR视图使用方法：手机竖屏对向天空旋转来搜索卫星，旋转的角度对应卫星的角度范围内在屏幕内会显示对应的卫星。\n" +
                            "三个页面点击卫星图标显示详细信息。");
                    break;
                case R.id.explain4:
                    popupw(SkinCompatResources.getDrawable(ExplainActivity.this, R.drawable.aboutuspop), "NMEA视图",
                            "NMEA-0183是国际通用的协议格式，用于输出卫星导航定位结果及相关信息。");
                    break;
                case R.id.explain6:
                    popupw(SkinCompatResources.getDrawable(ExplainActivity.this, R.drawable.aboutuspop), "轨迹视图", "显示定位点轨迹");
                    break;
                case R.id.explain7:
                    popupw(SkinCompatResources.getDrawable(ExplainActivity.this, R.drawable.aboutuspop), "方向视图",
                            "视图中外围刻度及内圈的东、南、西、北，等方向箭头表示真实方向；橙灰双色箭头指向卫星定位速度方向，即手机的移动方向（未定位时箭头为空心）；屏幕正上方的刻度圈内有一条橙色细线，表示手机的朝向。" +
                                    "使用前建议对手机指南针进行校准，如按照“8”字形摆动手机若干次。"
                            );
                    break;
                case R.id.explain8:
                    popupw(SkinCompatResources.getDrawable(ExplainActivity.this, R.drawable.aboutuspop), "场景视图",
                            "在该视图内可存储/回放/删除NMEA数据，点击“系统设置”按钮后可设置定位数据来源、回放速度、显示与存储NMEA语句、切换主题颜色等，点击“分享NMEA”及“分享截图”按钮后可分享NMEA数据文件及软件主要界面截图。" +
                            "视图内还可查看软件的使用说明、常见问题与关于信息。");
                    break;
            }
        }
    };

    /**
     * Builds and shows a new PopupWindow on every call. It inflates the item layout with no
     * parent, colors the background from the skin resources and sizes the window to its content.
     * It then centers the window on the decor view, shifted 50 pixels upward by the negative y
     * offset.
     */
    private void popupw(Drawable drawable, String title, String descpro) {
        final View view=LayoutInflater.from(this).inflate(R.layout.file_item_pro, null, false);
        final TextView descTitle =view.findViewById(R.id.desc_title);
        ImageView imgTitle=view.findViewById(R.id.image_title);
        textReturn=view.findViewById(R.id.text_reeturn1);
        TextView descpro1 =view.findViewById(R.id.desc_pro);
        view.setBackgroundColor(SkinCompatResources.getColor(this,R.color.settingPopu));
        popupWindow=new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With outside touches enabled, a tap outside the popup also closes it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        //设置试图可以获取焦点，获取到焦点后可以退出
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, -50);
        // The views are filled in after the window is shown; they belong to the inflated view the
        // window holds, so the new text and icon appear in the popup.
        imgTitle.setImageDrawable(drawable);
        descTitle.setText(title);
        descpro1.setText(descpro);
        // Each call attaches a new listener to the new return view. On click it dismisses
        // popupWindow as read at that moment, which is the popup just built unless another one has
        // been opened since.
        textReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }
}
