/*
 * Robolectric tests for the help, FAQ, about and console pages, and for the bottom bar that links
 * the six main pages. Each page is built with setup(), a view is tapped, and the result is read
 * back from the popup that TestSupport.latestPopup returns or from the intent the activity
 * started. The private helpers share one check: a tapped item's popup is titled with the item's
 * own text.
 */
package talteDex.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talteDex.TestSupport.latestPopup;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Help, FAQ, about and contact; the bottom navigation between the six pages. */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

    @Test
    public void helpFaqAboutAndContact() {
        Activity help = Robolectric.buildActivity(ExplainActivity.class).setup().get();
        // Each id is checked on the same help activity, so every tap must open a fresh popup that
        // latestPopup then returns.
        for (int id : new int[] {R.id.explain1, R.id.explain2, R.id.explain3, R.id.explain4, R.id.explain6, R.id.explain7, R.id.explain8}) {
            assertItemOpensItsText(help, id);
        }
        Activity faq = Robolectric.buildActivity(ProblemActivity.class).setup().get();
        for (int id : new int[] {R.id.problem1, R.id.problem2, R.id.problem3, R.id.problem4}) {
            assertItemOpensItsText(faq, id);
        }

        Activity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.copyright_text)).getText().toString().startsWith("卫星伴侣 v2.05\n"));
        // Tapping the examine view opens the privacy policy as a popup; its body is matched by a
        // substring so the rest of the wording can change.
        about.findViewById(R.id.examine).performClick();
        assertEquals("隐私政策", text(latestPopup(), R.id.desc_title));
        assertTrue(text(latestPopup(), R.id.desc_pro).contains("3. 存储权限"));

        ConsoleActivity console = Robolectric.buildActivity(ConsoleActivity.class).setup().get();
        console.findViewById(R.id.btnContact).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so this reads only
        // what the contact button started.
        Intent mail = shadowOf(console).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void bottomBarStartsEachPage() {
        // The compass page hosts the test, and its own tab still has to start CompassActivity
        // again rather than doing nothing.
        CompassActivity page = Robolectric.buildActivity(CompassActivity.class).setup().get();
        int[] tabs = {R.id.basic_info, R.id.satellite_info, R.id.nmea_info, R.id.pvt_info, R.id.compass_info, R.id.action_info};
        Class<?>[] pages = {MainActivity.class, SatelliteActivity.class, NmeaActivity.class, PvtActivity.class,
                CompassActivity.class, ConsoleActivity.class};
        // tabs[i] and pages[i] pair up by index, and each click's intent is taken off the queue
        // before the next click, so a tab that started nothing would fail on a null intent.
        for (int i = 0; i < tabs.length; i++) {
            page.findViewById(tabs[i]).performClick();
            assertEquals(pages[i].getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Taps the item; the popup's title is the item's own text and its body is not empty. */
    private static void assertItemOpensItsText(Activity page, int id) {
        TextView item = page.findViewById(id);
        item.performClick();
        assertEquals(item.getText().toString(), text(latestPopup(), R.id.desc_title));
        // The body has to be longer than four characters, which rules out an empty or near-empty
        // description.
        assertTrue(text(latestPopup(), R.id.desc_pro).length() > 4);
    }

    private static String text(android.view.View v, int id) {
        // Casts without checking, so an id that names a view other than a TextView fails with
        // ClassCastException.
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
