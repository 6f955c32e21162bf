/*
 * Base for screens that share a bottom navigation bar of six tabs. A subclass calls initBottomView
 * after setContentView; it looks up the tab containers, icons and labels, sets every tab's default
 * icon and attaches the shared navigateListener. The subclass then marks its own tab, for example
 * by swapping that tab's icon and label color. navigateListener starts the target screen using
 * getCurrentActivity as the launch context and logs any exception instead of letting it escape the
 * click.
 */
package talteDex.sample;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class GnssBaseActivity extends BaseActivity {

    /**
     * Codes for the current screen; activityType stays -1 until a subclass assigns one of them.
     */
    final int ACTIVITY_MAIN = 0;
    final int ACTIVITY_SATELLITE = 1;
    final int ACTIVITY_NMEA = 2;
    final int ACTIVITY_PVT = 3;
    final int ACTIVITY_COMPASS = 4;
    final int ACTIVITY_CONSOLE = 5;
    int activityType = -1;

    /**
     * Tab containers; their ids are the values navigateListener switches on.
     */
    RelativeLayout basicInfoLayout;
    RelativeLayout satelliteInfoLayout;
    RelativeLayout nmeaInfoLayout;
    RelativeLayout pvtInfoLayout;
    RelativeLayout compassInfoLayout;
    RelativeLayout actionInfoLayout;

    ImageView navigationImage;
    ImageView satelliteImage;
    ImageView nmeaImage;
    ImageView pvtImage;
    ImageView compassImage;
    ImageView actionImage;

    /**
     * mapImage and mapText are not looked up in initBottomView, so they remain null unless a
     * subclass assigns them.
     */
    ImageView mapImage;
    TextView mapText;
    TextView navigationText;
    TextView pvtText;
    TextView compassText;
    TextView actionText;
    TextView satelliteText;
    TextView nmeaText;

    /**
     * Shows a modal error dialog whose message is the given string resource; pressing OK finishes
     * this activity.
     */
    private void DisplayError(int resourceId){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Error");
        builder.setMessage(resourceId);
        builder.setPositiveButton("OK",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the inherited bBackward flag each time a subclass screen is created.
        bBackward = false;
    }


    /**
     * Must run after the subclass has set a layout that contains all of these ids. If any id is
     * absent, its lookup yields null and the later setOnClickListener or setImageResource call
     * throws NullPointerException.
     */
    protected void initBottomView(){
        basicInfoLayout = findViewById(R.id.basic_info);
        satelliteInfoLayout = findViewById(R.id.satellite_info);
        nmeaInfoLayout = findViewById(R.id.nmea_info);
        pvtInfoLayout = findViewById(R.id.pvt_info);
        compassInfoLayout = findViewById(R.id.compass_info);
        actionInfoLayout = findViewById(R.id.action_info);

        navigationImage = findViewById(R.id.navigation_iv);
        satelliteImage = findViewById(R.id.satellite_iv);
        nmeaImage = findViewById(R.id.nmea_iv);
        pvtImage = findViewById(R.id.pvt_iv);
        compassImage = findViewById(R.id.compass_iv);
        actionImage = findViewById(R.id.action_iv);

        navigationText = findViewById(R.id.navigation_tv);
        pvtText = findViewById(R.id.pvt_tv);
        compassText = findViewById(R.id.compass_tv);
        actionText = findViewById(R.id.action_tv);
        satelliteText = findViewById(R.id.satellite_tw);
        nmeaText = findViewById(R.id.nmea_tv);


        basicInfoLayout.setOnClickListener(navigateListener);
        satelliteInfoLayout.setOnClickListener(navigateListener);
        nmeaInfoLayout.setOnClickListener(navigateListener);
        pvtInfoLayout.setOnClickListener(navigateListener);
        compassInfoLayout.setOnClickListener(navigateListener);
        actionInfoLayout.setOnClickListener(navigateListener);

        // Every tab starts with its unselected icon; the subclass replaces the icon for its own
        // screen afterwards.
        navigationImage.setImageResource(R.drawable.icon_main);
        satelliteImage.setImageResource(R.drawable.icon_satellite);
        nmeaImage.setImageResource(R.drawable.icon_nmea);
        pvtImage.setImageResource(R.drawable.icon_pvt);
        compassImage.setImageResource(R.drawable.icon_compass);
        actionImage.setImageResource(R.drawable.icon_action);
    }

    /**
     * Only the main tab checks whether it is already showing, so tapping it while on MainActivity
     * does nothing. Tapping any other tab starts a new instance, even when that screen is the
     * current one.
     */
    View.OnClickListener navigateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Intent intent;
                switch (v.getId()){
                    case R.id.basic_info:
                        if(!(getCurrentActivity() instanceof MainActivity)) {
                            intent = new Intent(getCurrentActivity(), MainActivity.class);
                            startActivity(intent);
                        }
                        break;

                    case R.id.satellite_info:
                        intent = new Intent(getCurrentActivity(), SatelliteActivity.class);
                        startActivity(intent);
                        break;

                    case R.id.nmea_info:
                        intent = new Intent(getCurrentActivity(), NmeaActivity.class);
                        startActivity(intent);
                        break;

                    case R.id.pvt_info:
                        intent = new Intent(getCurrentActivity(), PvtActivity.class);
                        startActivity(intent);
                        break;

                    case R.id.compass_info:
                        intent = new Intent(getCurrentActivity(), CompassActivity.class);
                        startActivity(intent);
                        break;

                    case R.id.action_info:
                        intent = new Intent(getCurrentActivity(), ConsoleActivity.class);
                        startActivity(intent);
                        break;
                }
            }catch (Exception e){
                Log.i("onClick", "onClick: "+ e.getMessage());
            }

        }
    };
}
