/*
 * Detail screen that reads title, desc and url from the launching intent's extras and shows the
 * title plus a description with links enabled. When url is present it is appended after a space.
 * Without extras both views keep their layout text.
 */
package talteDex.sample;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class JourenDetail extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jouren_detail);

        TextView descTitle = (TextView)findViewById(R.id.detail_title);
        TextView descPro =  (TextView)findViewById(R.id.detail_desc);
        ImageView immagetTitle = (ImageView)findViewById(R.id.journimage);
        // Extras may be absent, so every read below is guarded by the null check.
        Bundle b = this.getIntent().getExtras();
        Intent in = getIntent();

        if (b != null){
            String title = b.getString("title");
            String desc = b.getString("desc");
            String time = b.getString("time");
            String url = b.getString("url");
            descTitle.setText(title);
            // LinkMovementMethod lets clickable link spans in the description respond to taps.
            descPro.setMovementMethod(LinkMovementMethod.getInstance());
            if (url != null){
                // The six leading tabs indent the start of the paragraph; a null desc would be
                // printed as the text null.
                descPro.setText("\t\t\t\t\t\t" + desc+" " + url);
            }else{
                descPro.setText("\t\t\t\t\t\t" + desc);
            }
        }
    }

    /**
     * Opens url with the VIEW action, leaving the system to choose an app such as a browser; if no
     * app can handle it, startActivity throws.
     */
    private void goPhoneBrowse(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }
}
