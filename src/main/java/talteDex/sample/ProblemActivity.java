/*
 * Help screen listing four questions. Tapping one opens a centered popup with a shared icon, a
 * title and an answer, and the popup's return link dismisses it. A single click listener serves
 * all four entries, switching on the view id to pick the texts handed to popupw, which inflates,
 * shows and fills the popup.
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

public class ProblemActivity extends BaseActivity {
    TextView textProblem1;
    TextView textProblem2;
    TextView textProblem3;
    TextView textProblem4;
    /**
     * Holds the most recently opened popup; each popupw call replaces it, and the return link
     * dismisses whichever popup this field refers to when clicked.
     */
    private PopupWindow popupWindow;
    private TextView textReturn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem);

        textProblem1 = findViewById(R.id.problem1);
        textProblem1.setOnClickListener(txtClickListener);

        textProblem2 = findViewById(R.id.problem2);
        textProblem2.setOnClickListener(txtClickListener);

        textProblem3 = findViewById(R.id.problem3);
        textProblem3.setOnClickListener(txtClickListener);

        textProblem4 = findViewById(R.id.problem4);
        textProblem4.setOnClickListener(txtClickListener);

    }

    /**
     * Shared by all four question views; an id outside the four cases does nothing.
     */
    View.OnClickListener txtClickListener = new View.OnClickListener() {
        @Override

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.problem1:
                    popupw(SkinCompatResources.getDrawable(ProblemActivity.this,R.drawable.aboutuspop), "为什么没有显示定位数据"
                            ,"一般是手机没有定位导致的。室内没有卫星信号无法定位，故请在室外开阔无遮挡的地方进行测试。如果仍然无法定位，请检查手机是否打开定位功能，本软件是否授权获取定位信息。");
                    break;
                case R.id.problem2:
                    popupw(SkinCompatResources.getDrawable(ProblemActivity.this,R.drawable.aboutuspop), "北斗信号怎么用"
                            ,"手机在进行卫星定位的时候，会自动接收北斗、GPS、GLONASS等卫星的信号（如果手机支持）联合进行定位。此时手机运行地图导航、LBS、等使用定位信息的软件的时候，手机就已经在使用北斗卫星的信号了。");
                    break;
                case R.id.problem3:
                    popupw(SkinCompatResources.getDrawable(ProblemActivity.this,R.drawable.aboutuspop), "为什么没有收到北斗信号"
                            ,"手机没有收到北斗卫星信号可能会有多种原因，可能是手机不支持北斗功能，可能是手机暂时没有接收北斗信号（可以换个时间地点再次进行测试），也可能是本软件设置里定位数据来源选择了来自NMEA语句，而部分手机的定位模块输出的NMEA语句里不包括北斗相关信息，此时不代表手机没有接收北斗信号，可以将定位数据来源更改为来自系统驱动再进行测试。");
                    break;
                case R.id.problem4:
                    popupw(SkinCompatResources.getDrawable(ProblemActivity.this,R.drawable.aboutuspop), "如何进行导航"
                            ,"北斗系统可以告诉用户“你在哪里”，此为定位功能。而导航软件将位置信息和地图数据结合后可以告诉用户“你应该怎么走”，此为导航功能。故北斗系统不直接具有导航功能，而本软件是用于显示手机定位信息的软件，不是导航软件，也不具有导航功能。");
                    break;
            }
        }
    };


    /**
     * Builds a fresh popup on every call. The layout is inflated without a parent, and the window
     * wraps its content and is shown centered and shifted 50 pixels up.
     */
    private void popupw(Drawable drawable, String title, String descpro) {
        View view = LayoutInflater.from(this).inflate(R.layout.file_item_pro, null, false);
        TextView descTitle = view.findViewById(R.id.desc_title);
        textReturn = view.findViewById(R.id.text_reeturn1);
        TextView descPro = view.findViewById(R.id.desc_pro);
        ImageView inputimage = view.findViewById(R.id.image_title);
        // The background colour is read through the skin resources, so it follows the active skin.
        view.setBackgroundColor(SkinCompatResources.getColor(this,R.color.settingPopu));
        //初始化并且填充宽和高
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置外部背景点击是否失效
        popupWindow.setOutsideTouchable(true);
        //获取自动弹出软键盘时的焦点
        popupWindow.setFocusable(true);
        //显示再屏幕中间
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, -50);

        // Texts and image are set after the popup is already showing, directly on its displayed
        // views.
        descTitle.setText(title);
        descPro.setText(descpro);
        inputimage.setImageDrawable(drawable);

        // The listener reads the popupWindow field at click time rather than capturing a local.
        textReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            //取消，弹出窗消失
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }
}
