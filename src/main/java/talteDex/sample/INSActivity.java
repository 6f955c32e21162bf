/*
 * Screen with two dashboard gauges above the shared bottom bar. After initBottomView it highlights
 * the NMEA tab. It gives the first gauge two colored stripe ranges in normal circle mode and puts
 * the second gauge in fill mode.
 */
package talteDex.sample;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;

import talteDex.models.EventToActivity;
import talteDex.view.DashboardView;
import talteDex.view.HighlightCR;

import java.util.ArrayList;
import java.util.List;

public class INSActivity extends GnssBaseActivity{

    DashboardView dashboardView1;
    DashboardView dashboardView2;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ins);

        initBottomView();

        // Marks the NMEA tab as this screen's own, so the bar shows that tab's selected icon and
        // the main label color.
        activityType = ACTIVITY_NMEA;
        nmeaImage.setImageResource(R.drawable.ins_selected);
        nmeaText.setTextColor(getResources().getColor(R.color.app_main));


        dashboardView1 = (DashboardView) findViewById(R.id.default_dashboard_view);
        dashboardView2 = (DashboardView) findViewById(R.id.dashboard_view2);

        // add the stripe highlight color for the view
        List<HighlightCR> strips = new ArrayList<>();
        strips.add(new HighlightCR(210, 60, Color.parseColor("#03A9F4")));
        strips.add(new HighlightCR(270, 60, Color.parseColor("#FFA000")));
        // The stripe list is set on the first gauge only; the second gauge gets just its circle
        // mode.
        dashboardView1.setStripeHighlightColorAndRange(strips);
        dashboardView1.setCircleMode(DashboardView.CircleMode.NORMAL);
        dashboardView2.setCircleMode(DashboardView.CircleMode.FILL);
    }

    @Override
    protected Activity getCurrentActivity(){
        return this;
    }

    @Override
    public void onEventMainThread(final EventToActivity eventToActivity) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    private void validateUI() {


    }
}
