/*
 * Drives the course content screens under Robolectric against a local test server, signed in as
 * user 1 unless a test signs in again. It covers subject tabs in both modes, locked rows that open
 * the buy dialog and start payment, PDF viewing and downloading with storage permission, the two
 * video players, the free lists and the books list. subjectRow builds a new subject screen on
 * every call and returns one row of it. buyFromDialog checks the path from a locked tap to the
 * payment activity. User 2 sees course 1's locked rows as locked, while user 1's tests see them
 * open.
 */
package co.lorrefen.study.trend1;

import static co.lorrefen.study.trend1.CoursesTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import co.lorrefen.study.trend1.service.UserFunction;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {
    /**
     * The two permissions MyPdfAdapter checks before downloading; both must be granted for a tap
     * to enqueue.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Application app;
    private String host;

    @Before
    public void setUp() throws Exception {
        // The server's base URL, used to build the expected video and file URLs.
        host = TestServer.fresh().url();
        app = RuntimeEnvironment.getApplication();
        TestServer.signIn(app, "1", "Asha Verma", "phone-asha");
    }

    private Intent next() {
        // Each call consumes one recorded start and gives null once none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Subject 1 (Algebra) of course 1, as the playlist opens it; tab 0 lists videos, tab 1 PDFs. */
    private View subjectRow(String mode, int tab, int position) {
        Intent intent = new Intent(app, VideoPdfTabViewActivity.class).putExtra("activityName", mode)
                .putExtra("courseId", "1").putExtra("subjectId", "1").putExtra("subjectName", "Algebra");
        // A new activity per call means every row position refers to a freshly loaded list.
        AppCompatActivity activity = Robolectric.buildActivity(VideoPdfTabViewActivity.class, intent).setup().get();
        // Fragments are looked up by tab index after setup: 0 for videos, 1 for PDFs.
        View page = activity.getSupportFragmentManager().getFragments().get(tab).getView();
        return row(page.findViewById(tab == 0 ? R.id.videoRecyclerView : R.id.pdfRecyclerView), position);
    }

    /** Waits for the buy dialog of the locked row's course, taps Buy and checks the payment started for result. */
    private void buyFromDialog(View lockedButton) {
        lockedButton.performClick();
        // The request's spinner is a dialog too; wait for the one that shows the course.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.courseName) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Class 10 Mathematics", ((TextView) dialog.findViewById(R.id.courseName)).getText().toString());
        // The expected text is the rupee sign from the currency resource, a space, then the price
        // 499 from the courseInfo reply.
        assertEquals("\u20b9 499", ((TextView) dialog.findViewById(R.id.courseAmount)).getText().toString());
        dialog.findViewById(R.id.buyButton).performClick();
        // Buy must dismiss the dialog before payment starts.
        assertFalse(dialog.isShowing());
        // Payment is started for result from the activity hosting the tapped row, so the purchase
        // result returns to that screen.
        ShadowActivity.IntentForResult pay = shadowOf((Activity) lockedButton.getContext()).getNextStartedActivityForResult();
        assertEquals(RazorPayActivity.class.getName(), pay.intent.getComponent().getClassName());
        // courseId is the adapter's own value passed through unchanged.
        assertEquals("1", pay.intent.getStringExtra("courseId"));
        assertEquals("499", pay.intent.getStringExtra("coursePrice"));
    }

    @Test
    public void videoTabPlaysOpenRowsAndOffersTheCourseForLockedOnes() {
        // User 2 has not bought course 1, so row 1 of the video tab is locked while row 0 is open.
        TestServer.signIn(app, "2", "Ravi Kumar", "phone-ravi");
        subjectRow("allCourse", 0, 0).performClick();
        Intent vimeo = next();
        assertEquals(PlayVideoActivity.class.getName(), vimeo.getComponent().getClassName());
        // A bare numeric link goes to the web player screen.
        assertEquals("76979871", vimeo.getStringExtra("videoLink"));

        View locked = subjectRow("allCourse", 0, 1);
        buyFromDialog(locked);
        // Quadratic Equations has no thumbnail: a recycled row drops the previous video's.
        assertNull(TestServer.recycledImage((RecyclerView) locked.getParent(), 1, 2).getDrawable());
    }

    @Test
    public void boughtCourseOpensItsLockedVideosAndPdfsInBothModes() {
        // A bought course must behave the same in both modes. For PDFs, myCourse opens every row,
        // and allCourse opens this row only because its access or isPurchased allows it.
        for (String mode : new String[]{"allCourse", "myCourse"}) {
            subjectRow(mode, 0, 1).performClick();
            Intent exo = next();
            assertEquals(ExoPlayerActivity.class.getName(), exo.getComponent().getClassName());
            // The stored video path becomes host plus adminImage/video/, so ExoPlayer receives an
            // absolute URL.
            assertEquals(host + "adminImage/video/lesson.mp4", exo.getStringExtra("videoId"));
            assertEquals("Linear Equations - Part 2", exo.getStringExtra("videoTitle"));

            subjectRow(mode, 0, 2).performClick();
            // Row 2's link suits neither player, so a toast shows and no activity starts.
            assertEquals("Can't play this video", ShadowToast.getTextOfLatestToast());
            assertEquals(null, next());

            subjectRow(mode, 1, 1).findViewById(R.id.viewPdfRelativeLayout).performClick();
            // Only the raw file name travels in the extra; the viewer prepends PDF_HOST itself.
            assertEquals("algebra-practice.pdf", next().getStringExtra("pdfFile"));
        }
    }

    @Test
    public void pdfTabViewsAsksForStorageDownloadsAndOffersLockedCourse() throws Exception {
        TestServer.signIn(app, "2", "Ravi Kumar", "phone-ravi");
        // Row 0 of the PDF tab opens for user 2 without a purchase.
        View notes = subjectRow("allCourse", 1, 0);
        notes.findViewById(R.id.viewPdfRelativeLayout).performClick();
        Intent view = next();
        assertEquals(ViewPdfWebViewActivity.class.getName(), view.getComponent().getClassName());
        ViewPdfWebViewActivity viewer = Robolectric.buildActivity(ViewPdfWebViewActivity.class, view).setup().get();
        String loaded = shadowOf((WebView) viewer.findViewById(R.id.pdfWebView)).getLastLoadedUrl();
        // The viewer loads the Docs viewer URL whose url parameter is PDF_HOST plus the file name.
        assertTrue(loaded, loaded.endsWith("url=" + UserFunction.PDF_HOST + "algebra-notes.pdf"));

        AppCompatActivity tabs = (AppCompatActivity) notes.getContext();
        // No storage permission is granted yet, so this tap only requests both permissions and
        // queues nothing.
        notes.findViewById(R.id.downloadPdfRelativeLayout).performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(tabs).getLastRequestedPermission();
        assertEquals(2, ask.requestedPermissions.length);
        tabs.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Denying both shows a toast and leaves the download queue empty; the denied request does
        // not download later.
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        DownloadManager downloads = app.getSystemService(DownloadManager.class);
        assertEquals(0, downloads.query(new DownloadManager.Query()).getCount());

        // Once granted, a new tap on the same row downloads at once.
        shadowOf(app).grantPermissions(STORAGE);
        notes.findViewById(R.id.downloadPdfRelativeLayout).performClick();
        assertEquals("Downloading Algebra Notes.pdf", ShadowToast.getTextOfLatestToast());
        String uri;
        try (Cursor queued = downloads.query(new DownloadManager.Query())) {
            assertEquals(1, queued.getCount());
            queued.moveToFirst();
            uri = queued.getString(queued.getColumnIndexOrThrow(DownloadManager.COLUMN_URI));
            // The title plus ".pdf" names both the notification and the saved file in Downloads.
            assertEquals("Algebra Notes.pdf", queued.getString(queued.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE)));
            String local = queued.getString(queued.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
            assertTrue(local, local.endsWith("/Download/Algebra Notes.pdf"));
        }
        // Equal to PDF_HOST plus the file name, the same base the viewer uses.
        assertEquals(host + "adminImage/pdfFile/algebra-notes.pdf", uri);
        // Robolectric's DownloadManager only records the request: fetch what it would fetch.
        HttpURLConnection file = (HttpURLConnection) new URL(uri).openConnection();
        assertEquals(200, file.getResponseCode());
        try (InputStream in = file.getInputStream()) {
            // Every PDF starts with the bytes %PDF, so this shows the URL serves a real file.
            assertEquals("%PDF", new String(in.readNBytes(4), "US-ASCII"));
        }

        // Row 1 is locked for user 2, so its download button opens the buy dialog instead of
        // requesting permission.
        buyFromDialog(subjectRow("allCourse", 1, 1).findViewById(R.id.downloadPdfRelativeLayout));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void playersLoadTheVideoAndSwitchOrientation() {
        Intent vimeo = new Intent(app, PlayVideoActivity.class).putExtra("videoLink", "76979871");
        ActivityController<PlayVideoActivity> controller = Robolectric.buildActivity(PlayVideoActivity.class, vimeo).setup();
        PlayVideoActivity player = controller.get();
        // A bare Vimeo id becomes the embedded player URL.
        assertEquals("https://player.vimeo.com/video/76979871", shadowOf(player.eventViewWebView).getLastLoadedUrl());
        // FLAG_SECURE must be set on the player window, which blocks screenshots and screen
        // recording.
        assertNotEquals(0, player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        player.fullscreenButton.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        // Robolectric does not rotate by itself, so the landscape qualifier and a configuration
        // change stand in for the rotation the requested orientation would cause.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(View.VISIBLE, player.backButton.getVisibility());
        // In landscape the web view takes the full display height.
        assertEquals(player.getWindowManager().getDefaultDisplay().getHeight(), player.eventViewWebView.getLayoutParams().height);
        player.backButton.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        player.fullscreenButton.performClick();
        // Back while in fullscreen returns to portrait and keeps the activity open.
        player.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        assertFalse(player.isFinishing());

        Intent own = new Intent(app, ExoPlayerActivity.class).putExtra("videoId", host + "adminImage/video/lesson.mp4")
                .putExtra("videoTitle", "Study Tips");
        ActivityController<ExoPlayerActivity> exo = Robolectric.buildActivity(ExoPlayerActivity.class, own).setup();
        assertEquals("Study Tips", ((TextView) exo.get().findViewById(R.id.videoTitleTextView)).getText().toString());
        assertEquals(host + "adminImage/video/lesson.mp4", exo.get().player.getCurrentMediaItem().playbackProperties.uri.toString());
        // Destroying the activity at the end runs its teardown within the test.
        exo.destroy();
    }

    @Test
    public void freeVideosAndPdfsOpenEveryRow() {
        FreeVideoActivity freeVideos = Robolectric.buildActivity(FreeVideoActivity.class).setup().get();
        RecyclerView videos = freeVideos.findViewById(R.id.freeVideoRecyclerView);
        // Free videos route by link as the subject tab does: a Vimeo id goes to the web player, a
        // server path to ExoPlayer, anything else to a toast.
        row(videos, 0).performClick();
        assertEquals("76979875", next().getStringExtra("videoLink"));
        row(videos, 1).performClick();
        assertEquals(host + "adminImage/video/lesson.mp4", next().getStringExtra("videoId"));
        row(videos, 2).performClick();
        assertEquals("Can't play this video", ShadowToast.getTextOfLatestToast());
        assertNull(TestServer.recycledImage(videos, 0, 2).getDrawable());

        FreePdfActivity freePdfs = Robolectric.buildActivity(FreePdfActivity.class).setup().get();
        View syllabus = row(freePdfs.findViewById(R.id.freePdfRecyclerView), 0);
        syllabus.findViewById(R.id.viewPdfRelativeLayout).performClick();
        assertEquals("syllabus.pdf", next().getStringExtra("pdfFile"));
        syllabus.findViewById(R.id.downloadPdfRelativeLayout).performClick();
        // Here the permission request comes from the activity itself, and granting it shows the
        // confirmation toast.
        ShadowActivity.PermissionsRequest ask = shadowOf(freePdfs).getLastRequestedPermission();
        freePdfs.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission granted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void booksListTheServersBooks() {
        BooksActivity books = Robolectric.buildActivity(BooksActivity.class).setup().get();
        RecyclerView list = books.findViewById(R.id.booksRecyclerView);
        View guide = row(list, 0);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Mathematics Guide Class 10", ((TextView) guide.findViewById(R.id.courseName)).getText().toString());
        assertEquals("\u20b9 350", ((TextView) guide.findViewById(R.id.courseAmount)).getText().toString());
        // Book rows reuse the course item layout, with the buy button hidden.
        assertEquals(View.GONE, guide.findViewById(R.id.buyButton).getVisibility());
    }
}
