/*
 * Shows incoming NMEA text in a scrolling text view, appending each update event's text to what is
 * already displayed and keeping only the newest part. The pause button stops appending and the
 * clear button empties the view. A touch listener on the scroll view decides whether new text
 * keeps the view pinned to the bottom. The shared flags bReceive and bKeepBottom tie these
 * handlers together.
 */
package talteDex.sample;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import talteDex.models.EventToActivity;

import skin.support.content.res.SkinCompatResources;

public class NmeaActivity extends GnssBaseActivity{

    /**
     * Upper bound on characters kept in the view; older text is dropped from the front.
     */
    static final int MAX_TEXTVIEW_LENGTH = 5000;
    Button buttonPause;

    TextView nmea_textview;
    ScrollView scrollView;
    /**
     * False while paused; incoming events are then ignored entirely, not buffered.
     */
    boolean bReceive = true;
    /**
     * When true each accepted update scrolls to the bottom; pause and dragging away clear it,
     * clear and dragging to the bottom set it.
     */
    boolean bKeepBottom = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nmea);
        initBottomView();
        activityType = ACTIVITY_NMEA;
        nmea_textview = findViewById(R.id.nmea_textView);
        scrollView = findViewById(R.id.scrollView);
        scrollView.setOnTouchListener(new NmeaActivity.TouchListenerImpl());
        buttonPause = findViewById(R.id.pauseButton);
        nmeaImage.setImageResource(R.drawable.icon_nmea_select);
        nmeaText.setTextColor(SkinCompatResources.getColor(this,R.color.app_main));
    }

    @Override
    protected Activity getCurrentActivity() {
        return this;
    }

    @Override
    public void onEventMainThread(final EventToActivity event) {
        // event type 0 with the NMEA bit (4) set
        if (event.eventType == EventToActivity.EVENT_UPDATE_ACTIVITY
                && (event.iData & EventToActivity.UPDATE_NMEA) != 0) {
            if (bReceive) {
                String str = nmea_textview.getText().toString() + event.nmea;
                String str_limit;
                // Example: 4990 shown characters plus a 30-character sentence give 5020, so
                // substring(20) keeps the last 5000.
                if (str.length()>=MAX_TEXTVIEW_LENGTH){
                    str_limit = str.substring(str.length()-MAX_TEXTVIEW_LENGTH);
                }else {
                    str_limit = str.substring(0);
                }
                // The combined text is only written back if it still holds a '$'; otherwise it is
                // discarded and the view keeps its old contents. Each write also appends a
                // newline.
                if (str_limit.contains("$")) {
                    nmea_textview.setText(str_limit + "\n");
                }
                Log.i("string", "==========" + str_limit);
                if (bKeepBottom)
                    scrollToBottom();
            }
        }
    }

    /**
     * Auto-scroll is always switched off here, so after resuming the view jumps to the bottom once
     * but later updates do not follow until the user drags to the bottom or clears.
     */
    public void onClickPause(View view) {
        bKeepBottom = false;
        if (bReceive) {
            bReceive = false;
            buttonPause.setBackground(SkinCompatResources.getDrawable(this,R.drawable.button_shape_pressed));
            buttonPause.setText("继续更新");
        } else {
            bReceive = true;
            buttonPause.setBackground(SkinCompatResources.getDrawable(this,R.drawable.button_select));
            buttonPause.setText("暂停更新");
            scrollToBottom();
        }
    }

    public void onClickClear(View view) {
        nmea_textview.setText("");
        bKeepBottom = true;
    }

    /**
     * Offset is content height minus viewport height, clamped at 0 when the content is shorter:
     * content 1200, viewport 800 scrolls to 400.
     */
    public void scrollToBottom() {
        int offset = scrollView.getChildAt(0).getMeasuredHeight()
                - scrollView.getHeight();
        if (offset < 0) {
            offset = 0;
        }
        scrollView.scrollTo(0, offset);
    }

    private class TouchListenerImpl implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only drags change the flag; being at the bottom means scrollY plus height equals the
            // child's measured height exactly.
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (v.getScrollY() + v.getHeight() == scrollView
                        .getChildAt(0).getMeasuredHeight()) {
                    bKeepBottom = true;
                } else {
                    bKeepBottom = false;
                }
            }
            // Returning false leaves the touch for the ScrollView to scroll normally.
            return false;
        }
    }
}
