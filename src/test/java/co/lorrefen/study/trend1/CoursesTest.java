/*
 * Robolectric tests for the course screens: the all, my and top course lists, the panel shown when
 * the course request fails, and the path from a course's playlist to the subject screen with its
 * video and PDF tabs. Each test starts from TestServer.fresh() and signs in user 1, then builds
 * activities and reads their rows through TestServer.row, so the counts, names and prices asserted
 * here are what that server returns for this user. Buy clicks are checked through buyStartsPayment
 * and other launches through next(), and both take the next started activity from a Robolectric
 * queue, so each launch is read once and in order.
 */
package co.lorrefen.study.trend1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import co.lorrefen.study.trend1.adapter.PdfFragmentTabView;
import co.lorrefen.study.trend1.adapter.VideoPdfFragmentAdapter;
import co.lorrefen.study.trend1.fragment.VideoFragmentTabView;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CoursesTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
        // Signing in before any activity is built matters, because the screens read the signed-in
        // user when they load; the last argument is the device id sent along with the session.
        TestServer.signIn(app, "1", "Asha Verma", "phone-asha");
    }

    /**
     * Unwraps the holder that TestServer.row returns, so callers can search the row's views by id.
     */
    static View row(RecyclerView list, int position) {
        return TestServer.row(list, position).itemView;
    }

    /**
     * Reads the resource id that the play-list button's background drawable was created from,
     * which tells a purchased row from a buyable one without comparing drawables.
     */
    private static int background(View row) {
        return shadowOf(row.findViewById(R.id.playListButton).getBackground()).getCreatedFromResId();
    }

    /**
     * Takes from the application's queue of started activities; each call removes one intent, so a
     * second call without a new launch returns the next one or null.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Buy on the row starts RazorPayActivity for result with request code 2 and the course. */
    private static void buyStartsPayment(Activity list, View row, String id, String name, String price) {
        row.findViewById(R.id.buyButton).performClick();
        // The for-result queue is separate from the one next() reads, so the buy launch does not
        // disturb later playlist checks.
        ShadowActivity.IntentForResult buy = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(RazorPayActivity.class.getName(), buy.intent.getComponent().getClassName());
        // Request code 2 is what the starting screen uses to recognise the payment reply;
        // DashboardTest checks the same code on its own buy button.
        assertEquals(2, buy.requestCode);
        assertEquals(id, buy.intent.getStringExtra("courseId"));
        assertEquals(name, buy.intent.getStringExtra("courseName"));
        assertEquals(price, buy.intent.getStringExtra("coursePrice"));
    }

    @Test
    public void allCoursesOfferUnownedCoursesAndOpenPlaylists() {
        AllCoursesActivity activity = Robolectric.buildActivity(AllCoursesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.allCoursesRecyclerView);
        View owned = row(list, 0);
        // The server lists four courses for user 1; row 0 is course 1, which this user owns, and
        // row 1 is course 2, which they do not.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Class 10 Mathematics", ((TextView) owned.findViewById(R.id.courseName)).getText().toString());
        assertEquals(View.GONE, owned.findViewById(R.id.buyButton).getVisibility());
        assertEquals(R.drawable.button_purchased_bg, background(owned));
        View unowned = row(list, 1);
        assertEquals(View.VISIBLE, unowned.findViewById(R.id.buyButton).getVisibility());
        assertEquals(R.drawable.button_buy_bg, background(unowned));
        // The price is shown as the rupee sign, a space and the bare number, while the payment
        // intent carries only the number, "299".
        assertEquals("\u20b9 299", ((TextView) unowned.findViewById(R.id.courseAmount)).getText().toString());

        buyStartsPayment(activity, unowned, "2", "General Knowledge Basics", "299");

        owned.findViewById(R.id.playListButton).performClick();
        Intent playList = next();
        assertEquals(PlayListActivity.class.getName(), playList.getComponent().getClassName());
        assertEquals("1", playList.getStringExtra("courseId"));
        // The mode string comes from the list screen, not from ownership: this owned course still
        // opens in "allCourse" mode because it was reached from the all-courses list.
        assertEquals("allCourse", playList.getStringExtra("activityName"));
        // Physics Foundation has no cover: a recycled row drops the previous course's.
        assertNull(TestServer.recycledImage(list, 0, 3).getDrawable());
    }

    @Test
    public void myAndTopCoursesListTheServersCoursesInTheirMode() {
        // My Courses, Top Courses and All Courses share one layout, so each list is found under
        // the same allCoursesRecyclerView id.
        MyCoursesActivity mine = Robolectric.buildActivity(MyCoursesActivity.class).setup().get();
        assertEquals("My Courses", mine.getTitle().toString());
        RecyclerView myList = mine.findViewById(R.id.allCoursesRecyclerView);
        View owned = row(myList, 0);
        // Only the one owned course is listed, so its buy button is hidden and it opens in
        // "myCourse" mode.
        assertEquals(1, myList.getAdapter().getItemCount());
        assertEquals(View.GONE, owned.findViewById(R.id.buyButton).getVisibility());
        owned.findViewById(R.id.playListButton).performClick();
        Intent playList = next();
        assertEquals("1", playList.getStringExtra("courseId"));
        assertEquals("myCourse", playList.getStringExtra("activityName"));

        // Top Courses lists two courses here: row 0 is owned and has no buy button, and row 1 is
        // course 3 at 399, which is offered for purchase.
        TopCoursesActivity top = Robolectric.buildActivity(TopCoursesActivity.class).setup().get();
        assertEquals("Top Courses", top.getTitle().toString());
        RecyclerView topList = top.findViewById(R.id.allCoursesRecyclerView);
        View english = row(topList, 1);
        assertEquals(2, topList.getAdapter().getItemCount());
        assertEquals("English Grammar", ((TextView) english.findViewById(R.id.courseName)).getText().toString());
        assertEquals(View.VISIBLE, english.findViewById(R.id.buyButton).getVisibility());
        assertEquals(View.GONE, row(topList, 0).findViewById(R.id.buyButton).getVisibility());
        buyStartsPayment(top, english, "3", "English Grammar", "399");
        english.findViewById(R.id.playListButton).performClick();
        playList = next();
        assertEquals("3", playList.getStringExtra("courseId"));
        // Opening a course from Top Courses uses "allCourse" mode, the same as the all-courses
        // list.
        assertEquals("allCourse", playList.getStringExtra("activityName"));
    }

    @Test
    public void serverErrorShowsTheNotFoundPanel() {
        // Signing in again as user 2 replaces the session from setUp; the activity is built
        // afterwards, so its request goes out for user 2 and the server answers it with an error.
        TestServer.signIn(app, "2", "Ravi Kumar", "phone-ravi");
        MyCoursesActivity mine = Robolectric.buildActivity(MyCoursesActivity.class).setup().get();
        View panel = mine.findViewById(R.id.resultNotFoundLinearLayout);
        // The reply arrives asynchronously, so the test polls until the panel becomes visible
        // instead of checking right after setup.
        TestServer.waitFor(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals("No courses found", ((TextView) mine.findViewById(R.id.resultNotFoundTextView)).getText().toString());
    }

    @Test
    public void playlistOpensTheSubjectWithVideoAndPdfTabs() {
        // These extras match what the all-courses list sends for course 1.
        Intent intent = new Intent(app, PlayListActivity.class).putExtra("courseId", "1").putExtra("activityName", "allCourse");
        PlayListActivity playList = Robolectric.buildActivity(PlayListActivity.class, intent).setup().get();
        RecyclerView subjects = playList.findViewById(R.id.playListRecyclerView);
        View geometry = row(subjects, 1);
        // Course 1 has three subjects; Geometry sits at position 1 and has subject id "2".
        assertEquals(3, subjects.getAdapter().getItemCount());
        assertEquals("Geometry", ((TextView) geometry.findViewById(R.id.subjectNameTextView)).getText().toString());
        // The whole row is the click target here, unlike the course rows, which open through their
        // buttons.
        geometry.performClick();
        Intent tabs = next();
        assertEquals(VideoPdfTabViewActivity.class.getName(), tabs.getComponent().getClassName());
        assertEquals("allCourse", tabs.getStringExtra("activityName"));
        assertEquals("1", tabs.getStringExtra("courseId"));
        assertEquals("2", tabs.getStringExtra("subjectId"));
        assertEquals("Geometry", tabs.getStringExtra("subjectName"));

        // Building the tab screen from the captured intent gives it exactly the extras the
        // playlist sent, including the mode and both ids.
        VideoPdfTabViewActivity subject = Robolectric.buildActivity(VideoPdfTabViewActivity.class, tabs).setup().get();
        assertEquals("Geometry", subject.getTitle().toString());
        ViewPager pager = subject.findViewById(R.id.viewPager);
        TabLayout tabLayout = subject.findViewById(R.id.tabLayout);
        assertTrue(pager.getAdapter() instanceof VideoPdfFragmentAdapter);
        assertEquals("Videos", tabLayout.getTabAt(0).getText().toString());
        assertEquals("PDFs", tabLayout.getTabAt(1).getText().toString());
        // The fragment manager holds both pages straight after setup because ViewPager keeps one
        // neighbouring page alive by default, and with two tabs that covers both; the list order
        // follows the adapter, videos first.
        List<Fragment> pages = subject.getSupportFragmentManager().getFragments();
        assertTrue(pages.get(0) instanceof VideoFragmentTabView);
        assertTrue(pages.get(1) instanceof PdfFragmentTabView);
        Fragment videos = pages.get(0), pdfs = pages.get(1);
        // Each page's list is searched inside that fragment's own view, since both pages are
        // attached to the same activity.
        View video = row(videos.getView().findViewById(R.id.videoRecyclerView), 0);
        assertEquals("Triangles", ((TextView) video.findViewById(R.id.videoName)).getText().toString());
        View pdf = row(pdfs.getView().findViewById(R.id.pdfRecyclerView), 0);
        assertEquals("Geometry Notes", ((TextView) pdf.findViewById(R.id.pdfNameTextView)).getText().toString());
    }
}
