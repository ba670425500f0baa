/*
 * Runs sign-in end to end under Robolectric against a test server. Before each test the server is
 * reset and the device id is fixed. The test fills and submits the login form, checks that the
 * dashboard is started and that the user is stored, then builds that dashboard and waits for its
 * banner and latest-course lists.
 */
package co.lorrefen.study.trend1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import co.lorrefen.study.trend1.util.AppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
        // Gives the secure ANDROID_ID a fixed value so every run of the login uses the same device
        // id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "phone-new");
    }

    @Test
    public void signInReachesDashboardWithBannersAndLatestCourses() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.mobileEditText)).setText("9000000001");
        ((EditText) login.findViewById(R.id.passwordEditText)).setText("pass123");
        login.findViewById(R.id.loginButton).performClick();
        // Login completes on a network reply, so the test polls until a start is recorded. peek
        // leaves the intent queued for getNextStartedActivity below.
        TestServer.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFromLogin", false));
        // The login reply must already have been saved to preferences, as user 1 with the profile
        // name.
        AppManager appManager = AppManager.getInstance(app);
        assertEquals("1", appManager.getUserId());
        assertEquals("Asha Verma", appManager.getProfileName());

        // The dashboard is built from the very intent login sent, so it sees the same isFromLogin
        // extra.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        ViewPager banners = dashboard.findViewById(R.id.viewPager);
        RecyclerView latest = dashboard.findViewById(R.id.latestCourseRecyclerView);
        // Both adapters are set only once their requests answer, so the test waits for both before
        // counting 3 banners and 4 latest courses.
        TestServer.waitFor(() -> banners.getAdapter() != null && latest.getAdapter() != null);
        assertEquals(3, banners.getAdapter().getCount());
        assertEquals(4, latest.getAdapter().getItemCount());
    }
}
