/*
 * Robolectric tests for the shared side menu. The first checks the About Us text and each of the
 * six menu entries, with their titles, icons and what a tap launches. The second sweeps over the
 * screens that extend MenuActivity. It checks that each has the six-entry menu and that its
 * toolbar button either closes the screen or keeps the drawer toggle.
 */
package co.lorrefen.study.trend1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
        TestServer.signIn(app, "1", "Asha Verma", "phone-asha");
    }

    @Test
    public void aboutUsShowsItsTextAndTheSideMenuOpensEachEntry() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("About Us", ((Toolbar) about.findViewById(R.id.toolbar)).getTitle().toString());
        ViewGroup frame = about.findViewById(R.id.frameLayout);
        // The about text is the first child of the first child in the frame.
        TextView text = (TextView) ((ViewGroup) frame.getChildAt(0)).getChildAt(0);
        assertTrue(text.getText().toString().startsWith("We are an online coaching institute"));

        ListView menu = about.findViewById(R.id.menuListView);
        String[] titles = {"Home", "My Courses", "Live Classes", "About Us", "Share App", "Join Telegram Group"};
        int[] icons = {R.drawable.ic_home, R.drawable.ic_mycourse, R.drawable.ic_live_streame,
                R.drawable.ic_about_us, R.drawable.ic_share, R.drawable.ic_telegram};
        // Only the first four entries open app screens; the last two are checked by their intents
        // below.
        Class<?>[] opens = {DashboardActivity.class, MyCoursesActivity.class, LiveClassActivity.class,
                AboutUsActivity.class};
        assertEquals(6, menu.getAdapter().getCount());
        for (int i = 0; i < 6; i++) {
            // Each row is built fresh from the adapter, with no recycled view, to read its title
            // and icon.
            View row = menu.getAdapter().getView(i, null, menu);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.menuTitleTextView)).getText().toString());
            ImageView icon = row.findViewById(R.id.menuIconImageView);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());

            // getNextStartedActivity consumes each launch, so every click is checked against its
            // own intent.
            menu.performItemClick(row, i, i);
            Intent next = shadowOf(about).getNextStartedActivity();
            if (i < 4) {
                assertEquals(opens[i].getName(), next.getComponent().getClassName());
            } else if (i == 4) {
                // Share App starts a chooser that wraps the send intent, so the send intent is
                // read from EXTRA_INTENT.
                Intent share = next.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_SEND, share.getAction());
                assertEquals("text/plain", share.getType());
                // The shared text ends with the app's package id.
                assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=co.lorrefen.study.trend1"));
            } else {
                // The last entry opens the group link with a view intent.
                assertEquals(Intent.ACTION_VIEW, next.getAction());
                assertEquals("https://t.me/portalexample", next.getDataString());
            }
        }
    }

    @Test
    public void everyMenuScreenHasTheMenuAndBackButtonScreensGoBack() {
        // One intent carries every extra that any screen in the list reads. It is copied for each
        // screen with that screen's component set.
        Intent extras = new Intent().putExtra("courseId", "1").putExtra("subjectId", "1")
                .putExtra("subjectName", "Algebra").putExtra("activityName", "allCourse")
                .putExtra("pdfFile", "notes1.pdf").putExtra("label", "Free Tests").putExtra("fetchType", "freeTest");
        Class<?>[] screens = {DashboardActivity.class, BooksActivity.class, AboutUsActivity.class,
                AllCoursesActivity.class, MyCoursesActivity.class, TopCoursesActivity.class, LiveClassActivity.class,
                FreeVideoActivity.class, FreePdfActivity.class, TestSeriesActivity.class, PlayListActivity.class,
                VideoPdfTabViewActivity.class, ViewPdfWebViewActivity.class, TestDetailListActivity.class,
                TestSeriesListActivity.class};
        for (Class<?> type : screens) {
            @SuppressWarnings("unchecked")
            MenuActivity screen = Robolectric.buildActivity((Class<MenuActivity>) type,
                    new Intent(extras).setClass(app, type)).setup().get();
            // The screen's name is the failure message, so a failing screen is identified.
            assertEquals(type.getSimpleName(), 6, ((ListView) screen.findViewById(R.id.menuListView)).getCount());
            Toolbar toolbar = screen.findViewById(R.id.toolbar);
            // Clicks every ImageButton in the toolbar; AppCompat's toolbar navigation button is
            // one of them.
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof ImageButton) {
                    toolbar.getChildAt(i).performClick();
                }
            }
            // These three keep the menu button, which toggles the drawer instead of going back.
            boolean backButton = type != DashboardActivity.class && type != BooksActivity.class
                    && type != TestDetailListActivity.class;
            // Drawer indicator on means the button toggled the drawer; off means it acted as back
            // and finished the screen.
            assertEquals(type.getSimpleName(), !backButton, screen.drawerToggle.isDrawerIndicatorEnabled());
            assertEquals(type.getSimpleName(), backButton, screen.isFinishing());
        }
    }
}
