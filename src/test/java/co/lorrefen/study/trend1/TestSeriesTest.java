/*
 * Robolectric tests of the test-series screens, with user 1 signed in on phone-asha against a
 * reseeded server. They cover navigation from the dashboard to a series and its tests, the free
 * tests list and the extras its start button passes to TestActivity, and buying a locked series
 * through RazorPayActivity, including the returned result. Each step clicks a view, takes the
 * started intent from the application shadow, checks its target class and builds that activity
 * from the same intent. List rows are read only after the adapter is set and the list is laid out.
 */
package co.lorrefen.study.trend1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TestSeriesTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
        TestServer.signIn(app, "1", "Asha Verma", "phone-asha");
    }

    /**
     * Pops the oldest queued started intent, or returns null when none is left, so each call
     * consumes one navigation.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Checks the target class before building the activity, so a wrong navigation fails here
     * rather than later as a cast or a missing-extra error.
     */
    private <T extends Activity> T open(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the list's adapter and lays it out so that every row is bound. */
    static RecyclerView.ViewHolder row(Activity activity, int listId, int count, int position) {
        RecyclerView list = activity.findViewById(listId);
        RecyclerView.ViewHolder holder = TestServer.row(list, position);
        assertEquals(count, list.getAdapter().getItemCount());
        return holder;
    }

    /**
     * Throws ClassCastException if id names a view that is not a TextView, and
     * NullPointerException if parent has no such view.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardTestButtonOpensOwnedSeriesAndItsTests() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.testButton).performClick();
        TestSeriesActivity series = open(next(), TestSeriesActivity.class);
        assertEquals("Test Series", series.getTitle().toString());

        series.findViewById(R.id.myTestSeriesButton).performClick();
        TestSeriesListActivity mine = open(next(), TestSeriesListActivity.class);
        assertEquals("My Test Series", mine.getTitle().toString());
        // This is row 0 of a one-row list: user 1 owns this series, so its buy button is hidden.
        View owned = row(mine, R.id.testSeriesListRecyclerView, 1, 0).itemView;
        assertEquals("SSC Mock Test Series", text(owned, R.id.courseNameTextView));
        assertEquals(View.GONE, owned.findViewById(R.id.buyNowButton).getVisibility());

        // The row's intent carries only courseId (no label, no fetchType).
        owned.findViewById(R.id.relativeLayout).performClick();
        TestDetailListActivity tests = open(next(), TestDetailListActivity.class);
        // The list holds two rows, a paid mock and a free test; the question line combines a
        // question count and a time, so 3 and 15 read "3 question * 15 min".
        View mock = row(tests, R.id.testDetailListRecyclerView, 2, 0).itemView;
        assertEquals("SSC Mock 1", text(mock, R.id.testNameTextView));
        assertEquals("PAID", text(mock, R.id.freeOrPaidTextView));
        assertEquals("3 question * 15 min", text(mock, R.id.questionQuantityTextView));
        // fresh() cleared the saved scores, so 140 is the seed's participants figure with no saved
        // scores added.
        assertEquals("140", text(mock, R.id.participantsCountTextView));
        assertEquals("FREE", text(row(tests, R.id.testDetailListRecyclerView, 2, 1).itemView, R.id.freeOrPaidTextView));

        // A user who owns no series sees the server's message in the not-found panel.
        TestServer.signIn(app, "2", "Ravi Kumar", "phone-ravi");
        series.findViewById(R.id.myTestSeriesButton).performClick();
        TestSeriesListActivity none = open(next(), TestSeriesListActivity.class);
        View panel = none.findViewById(R.id.resultNotFoundLinearLayout);
        // The panel is polled because the reply arrives asynchronously; the server answers an
        // empty owned list with error true and this message.
        TestServer.waitFor(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals("No courses found", text(none.getWindow().getDecorView(), R.id.resultNotFoundTextView));
    }

    @Test
    public void freeTestsStartNowSplitsSubjects() {
        TestSeriesActivity series = Robolectric.buildActivity(TestSeriesActivity.class).setup().get();
        series.findViewById(R.id.freeTestButton).performClick();
        Intent intent = next();
        // The series screen marks the list's request type with this extra, and the list screen
        // then takes the title Free Tests.
        assertEquals("freeTest", intent.getStringExtra("fetchType"));
        TestDetailListActivity tests = open(intent, TestDetailListActivity.class);
        assertEquals("Free Tests", tests.getTitle().toString());

        View first = row(tests, R.id.testDetailListRecyclerView, 2, 0).itemView;
        assertEquals("Free Practice Test 1", text(first, R.id.testNameTextView));
        assertEquals("4 question * 10 min", text(first, R.id.questionQuantityTextView));
        // Start now opens TestActivity directly, carrying the test id and time as strings and the
        // split by subject as a serializable list.
        first.findViewById(R.id.startNowButton).performClick();

        Intent start = next();
        assertEquals(TestActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("1", start.getStringExtra("testId"));
        assertEquals("10", start.getStringExtra("testTime"));
        // This is an unchecked cast of the Serializable extra; the split is 2 Maths and 2 GK,
        // which adds up to the 4 questions shown on the row.
        List<TestCategoryDetail> subjects = (List<TestCategoryDetail>) start.getSerializableExtra("categoryList");
        assertEquals(2, subjects.size());
        assertEquals("Maths", subjects.get(0).getCategory());
        assertEquals(2, subjects.get(0).getQuestionsNo());
        assertEquals("GK", subjects.get(1).getCategory());
        assertEquals(2, subjects.get(1).getQuestionsNo());
    }

    @Test
    public void lockedSeriesOffersPurchaseAndShowsItsResult() {
        // The intent carries the extras the list screen reads, so the test can open the full
        // series list directly.
        Intent all = new Intent(app, TestSeriesListActivity.class)
                .putExtra("fetchType", "allTest").putExtra("label", "All Test Series");
        TestSeriesListActivity list = Robolectric.buildActivity(TestSeriesListActivity.class, all).setup().get();
        // Row 2 is course 103 and is not locked, so its buy button is hidden and tapping the row
        // starts a screen with courseId 103.
        View free = row(list, R.id.testSeriesListRecyclerView, 3, 2).itemView;
        assertEquals(View.GONE, free.findViewById(R.id.buyNowButton).getVisibility());
        free.findViewById(R.id.relativeLayout).performClick();
        assertEquals("103", next().getStringExtra("courseId"));

        // Row 1 is locked: its buy button shows, and tapping the row starts nothing.
        View locked = row(list, R.id.testSeriesListRecyclerView, 3, 1).itemView;
        assertEquals(View.VISIBLE, locked.findViewById(R.id.buyNowButton).getVisibility());
        locked.findViewById(R.id.relativeLayout).performClick();
        assertNull(next());

        locked.findViewById(R.id.buyNowButton).performClick();
        // The condition also checks for buyButton, so an earlier dialog without it, such as a
        // progress spinner, is not taken for the purchase dialog.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.buyButton) != null);
        Dialog buy = ShadowDialog.getLatestDialog();
        assertEquals("Banking Practice Tests", ((TextView) buy.findViewById(R.id.courseName)).getText().toString());
        // endsWith keeps the check independent of whatever precedes the amount, such as a currency
        // sign.
        assertTrue(((TextView) buy.findViewById(R.id.courseAmount)).getText().toString().endsWith(" 249"));
        buy.findViewById(R.id.buyButton).performClick();

        // Payment is started for a result, so its intent is read from the activity's shadow and
        // not from the application's queue.
        Intent pay = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(RazorPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("102", pay.getStringExtra("courseId"));
        assertEquals("Banking Practice Tests", pay.getStringExtra("courseName"));
        assertEquals("249", pay.getStringExtra("coursePrice"));

        // A cancelled result shows the Payment Failed alert; the same request is then answered a
        // second time with RESULT_OK and payment true.
        shadowOf(list).receiveResult(pay, Activity.RESULT_CANCELED, null);
        assertEquals("Payment Failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        shadowOf(list).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("payment", true));
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("Course Purchased", ((TextView) done.findViewById(R.id.titleTextView)).getText().toString());
        done.findViewById(R.id.okButton).performClick();
        // Confirming the purchase sends the user to the dashboard and finishes the list screen.
        assertEquals(DashboardActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(list.isFinishing());
    }
}
