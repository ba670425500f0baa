/*
 * Robolectric tests for the dashboard: the banner pager with its dot indicator and timed advance,
 * the latest-courses strip, the shortcut buttons online and offline, QR scanning behind the camera
 * permission, the payment result dialogs and the exit prompt. setUp signs in user 1, builds the
 * activity through a controller kept for the destroy test, and waits until both the banner adapter
 * and the latest-courses adapter are set, because both are filled from asynchronous server
 * replies. Launches are read from the activity's Robolectric queues, and results are fed back with
 * receiveResult so the dashboard's result handling runs as it would on a device.
 */
package co.lorrefen.study.trend1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private Application app;
    /**
     * The controller is kept so a test can drive the lifecycle, as the banner test does when it
     * destroys the dashboard.
     */
    private ActivityController<DashboardActivity> controller;
    private DashboardActivity dashboard;
    private ViewPager banners;
    private RecyclerView latest;

    @Before
    public void setUp() throws Exception {
        TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
        TestServer.signIn(app, "1", "Asha Verma", "phone-asha");
        controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        dashboard = controller.get();
        banners = dashboard.findViewById(R.id.viewPager);
        latest = dashboard.findViewById(R.id.latestCourseRecyclerView);
        // Without this wait the tests could see empty lists, since the adapters are only set when
        // the replies come back.
        TestServer.waitFor(() -> banners.getAdapter() != null && latest.getAdapter() != null);
    }

    private AllCoursesAdapter.ViewHolder row(int position) {
        return TestServer.row(latest, position);
    }

    @Test
    public void bannersHaveDotsAndAdvanceAndLatestCoursesAreEightyPercentWide() {
        // The indicator has one dot per banner, so three dots means the server sent three banners;
        // the spinner is hidden once they are shown.
        assertEquals(3, ((TabLayout) dashboard.findViewById(R.id.tabIndicator)).getTabCount());
        assertEquals(View.GONE, dashboard.findViewById(R.id.bannerProgressBar).getVisibility());
        assertEquals("General Knowledge Basics", row(1).courseName.getText().toString());
        int width = dashboard.getWindowManager().getDefaultDisplay().getWidth();
        // Each latest-course card is sized to 80% of the display width, with the cast dropping the
        // fraction; for example a 1001 px display gives 800.8, stored as 800.
        assertEquals((int) (width * .8), row(1).mainLinearLayout.getLayoutParams().width);

        // The first tick (4 s) shows page 0, the second (8 s) page 1.
        TestServer.waitFor(() -> banners.getCurrentItem() == 1);

        // Once the dashboard is destroyed the next tick (12 s) moves nothing.
        controller.destroy();
        // The deadline is captured once, outside the lambda; 4500 ms covers the next 4 s tick with
        // half a second to spare, so a timer still running after destroy would have moved the
        // pager to page 2.
        long until = System.currentTimeMillis() + 4500;
        TestServer.waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(1, banners.getCurrentItem());
    }

    @Test
    public void bannerOpensOwnedCourseOrOffersTheOtherForPurchase() {
        // instantiateItem builds a banner's view directly from the adapter, so either banner can
        // be clicked whatever page is showing.
        PagerAdapter pages = banners.getAdapter();
        ((View) pages.instantiateItem(banners, 0)).performClick();
        Intent playList = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(PlayListActivity.class.getName(), playList.getComponent().getClassName());
        assertEquals("1", playList.getStringExtra("courseId"));
        assertEquals("allCourse", playList.getStringExtra("activityName"));

        ((View) pages.instantiateItem(banners, 1)).performClick();
        // The purchase dialog shows only after an asynchronous step, so the test polls until the
        // latest dialog is the one that holds a buy button.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.buyButton) != null);
        Dialog buy = ShadowDialog.getLatestDialog();
        assertEquals("General Knowledge Basics", ((TextView) buy.findViewById(R.id.courseName)).getText().toString());
        assertEquals("\u20b9 299", ((TextView) buy.findViewById(R.id.courseAmount)).getText().toString());
        buy.findViewById(R.id.buyButton).performClick();
        // A banner purchase starts payment with the same extras as a row's buy button: course id,
        // name and bare price.
        ShadowActivity.IntentForResult payment = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(RazorPayActivity.class.getName(), payment.intent.getComponent().getClassName());
        assertEquals("2", payment.intent.getStringExtra("courseId"));
        assertEquals("General Knowledge Basics", payment.intent.getStringExtra("courseName"));
        assertEquals("299", payment.intent.getStringExtra("coursePrice"));
    }

    @Test
    public void shortcutsOpenTheirScreensAndOnlyAllCoursesOpensOffline() {
        // buttons and targets are paired by index: seven shortcuts open app screens, and the last
        // three open web links.
        int[] buttons = {R.id.myCoursesButton, R.id.liveClassButton, R.id.allCoursesButton, R.id.testButton,
                R.id.topCoursesButton, R.id.videoButton1, R.id.pdfButton1, R.id.offerButton, R.id.booksButton,
                R.id.doubtButton};
        String[] targets = {MyCoursesActivity.class.getName(), LiveClassActivity.class.getName(),
                AllCoursesActivity.class.getName(), TestSeriesActivity.class.getName(),
                TopCoursesActivity.class.getName(), FreeVideoActivity.class.getName(),
                FreePdfActivity.class.getName(), "https://portal.example/",
                "https://portal.example/Book%20Page.html", "https://t.me/portalexample"};
        for (int i = 0; i < buttons.length; i++) {
            dashboard.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(dashboard).getNextStartedActivity();
            // A target starting with "https" is checked against the intent's data, since link
            // shortcuts carry no component; the rest are checked by class name.
            assertEquals(targets[i], targets[i].startsWith("https")
                    ? next.getDataString() : next.getComponent().getClassName());
        }

        // Null active network info makes the app see no connection; after that, All Courses is the
        // only shortcut that still starts anything, and each other click starts no activity.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        for (int button : buttons) {
            dashboard.findViewById(button).performClick();
            Intent next = shadowOf(dashboard).getNextStartedActivity();
            if (button == R.id.allCoursesButton) {
                assertEquals(AllCoursesActivity.class.getName(), next.getComponent().getClassName());
            } else {
                assertNull(next);
            }
        }
    }

    @Test
    public void scanQrAsksForTheCameraThenOpensLinksAndToastsOtherResults() {
        View scan = dashboard.findViewById(R.id.scanQReButton);
        scan.performClick();
        // Without the camera permission, the first click only requests it, using the dashboard's
        // own request code.
        ShadowActivity.PermissionsRequest request = shadowOf(dashboard).getLastRequestedPermission();
        assertEquals(DashboardActivity.CAMERA_ACCESS_REQUEST_CODE, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        // Robolectric records the permission request as an activity started for result; it is
        // drained here so the later read returns the scanner launch.
        shadowOf(dashboard).getNextStartedActivityForResult(); // the system's permission screen
        // The permission callback is called directly, once denied and once granted, to check the
        // toast each answer produces.
        dashboard.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        dashboard.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission granted", ShadowToast.getTextOfLatestToast());

        // With the permission granted and a camera reported, the same click starts the scanner for
        // result instead of asking again.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        scan.performClick();
        Intent scanner = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        // Clearing the queue ensures any started activity seen below comes from handling a scan
        // result.
        shadowOf(dashboard).clearNextStartedActivities();

        // receiveResult answers the scanner's own intent, so the reply reaches the dashboard under
        // the scanner's request code; a scanned web link is opened with a view intent.
        shadowOf(dashboard).receiveResult(scanner, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, "https://portal.example/offer"));
        Intent browser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://portal.example/offer", browser.getDataString());

        // Text that is not a link is only shown in a toast, and nothing is started.
        shadowOf(dashboard).receiveResult(scanner, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, "Room 12"));
        assertEquals("Scanned: Room 12", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        // A cancelled scan arrives with no data intent and is reported as "Cancelled".
        shadowOf(dashboard).receiveResult(scanner, Activity.RESULT_CANCELED, null);
        assertEquals("Cancelled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paymentResultShowsFailedOrPurchasedAndReopensTheDashboard() {
        // Buying from the latest strip uses request code 2, the code the result handling below
        // responds to.
        row(1).buyButton.performClick();
        ShadowActivity.IntentForResult payment = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(2, payment.requestCode);
        assertEquals("2", payment.intent.getStringExtra("courseId"));

        // A cancelled payment result brings up a plain alert titled "Payment Failed".
        shadowOf(dashboard).receiveResult(payment.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Payment Failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Success needs both RESULT_OK and the boolean "payment" extra; it shows a custom dialog
        // whose OK button restarts the dashboard and finishes the current one.
        shadowOf(dashboard).receiveResult(payment.intent, Activity.RESULT_OK, new Intent().putExtra("payment", true));
        Dialog purchased = ShadowDialog.getLatestDialog();
        assertEquals("Course Purchased", ((TextView) purchased.findViewById(R.id.titleTextView)).getText().toString());
        purchased.findViewById(R.id.okButton).performClick();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void backAsksBeforeExiting() {
        // Back does not close the dashboard at once; it first shows a confirmation alert.
        dashboard.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit from app?", shadowOf(exit).getMessage().toString());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Finishing may follow the click on a later loop pass, so the test polls for it.
        TestServer.waitFor(dashboard::isFinishing);
    }
}
