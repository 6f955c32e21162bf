/*
 * Shows a terms page inside a WebView that is created in code with the application context and
 * added to a container from the layout. The plain WebViewClient keeps link navigation inside this
 * view.
 */
package talteDex.sample;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

public class TermsActivity extends AppCompatActivity{
    private WebView web_view;
    private LinearLayout web_view_container;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);

        web_view_container = (LinearLayout) findViewById(R.id.web_view_container);

        web_view = new WebView(getApplicationContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        web_view.setLayoutParams(layoutParams);
        web_view.setWebViewClient(new WebViewClient());

        web_view_container.addView(web_view);

    }

    /**
     * Detaches the WebView from its container before destroying it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        web_view_container.removeAllViews();
        web_view.destroy();
    }
}
