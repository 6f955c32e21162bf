/*
 * Shows a position view and a text summary of date, time, latitude, longitude and fix state, read
 * from the GnssData singleton. Both refresh on each update event carrying the PVT bit. Erase
 * clears the PointList singleton, redraws the view and resets the summary to bare labels.
 */
package talteDex.sample;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import talteDex.models.EventToActivity;
import talteDex.models.GnssData;
import talteDex.models.PointList;
import talteDex.view.PvtView;

import skin.support.content.res.SkinCompatResources;

public class PvtActivity extends GnssBaseActivity{

    private static String TAG = "PvtActivity";

    private PvtView pvtView;
    TextView pvtStatus_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pvt);
        initBottomView();
        activityType = ACTIVITY_PVT;
        // Removes the keep-screen-on window flag, so the display may turn off while this screen is
        // open.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        pvtImage.setImageResource(R.drawable.icon_pvt_select);
        pvtText.setTextColor(SkinCompatResources.getColor(this,R.color.app_main));
        pvtView = findViewById(R.id.pvtView);
        pvtStatus_tv = findViewById(R.id.pvt_status_txt);
    }

    @Override
    public void onEventMainThread(final EventToActivity event) {
        // event type 0 with the PVT bit (8) set
        if (event.eventType == EventToActivity.EVENT_UPDATE_ACTIVITY
                && (event.iData & EventToActivity.UPDATE_PVT) != 0) {
            pvtView.updateView();
            String pvtString;
            // Without a fix the date and time are still shown, but both coordinates read n/a.
            if (GnssData.getInstance().getFixStatus() == GnssData.Status_Not_Fixed) {
                pvtString = "日期： "+GnssData.getInstance().getGMT8Date()+"\n"+
                        "时间： " +GnssData.getInstance().getGMT8Time()+"\n"+
                        "纬度： n/a \n"+
                        "经度： n/a \n"+
                        "定位状态： 未定位";
            } else {
                // Latitude and longitude both come from transLat, chosen by its string argument.
                pvtString = "日期：" + (GnssData.getInstance().getGMT8Date()) + "\n"+
                        "时间："+ (GnssData.getInstance().getGMT8Time()) + "\n"+
                        "纬度："+GnssData.getInstance().transLat(1, "latitude", false) + "\n" +
                        "经度："+GnssData.getInstance().transLat(1, "longitude", false)+"\n"+
                        "定位状态： 已定位";
            }
            pvtStatus_tv.setText(pvtString);
        }
    }

    /**
     * Points are cleared before updateView so the redraw no longer shows them; the blank labels
     * stay until the next PVT event.
     */
    public void onClickErase(View view){
        PointList.getInstance().ClearData();
        pvtView.updateView();
        pvtStatus_tv.setText("日期：\n时间：\n纬度：\n经度：\n定位状态：");
    }
}
