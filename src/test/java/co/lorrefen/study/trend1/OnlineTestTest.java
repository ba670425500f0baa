/*
 * Robolectric tests for taking a free online test from start to finish. The test is opened from
 * the Free Tests list and its four questions, across two subjects, are answered on a ViewPager. It
 * is then submitted through a confirm dialog, the result screen is read, and solutions are
 * reviewed once the result is delivered back. Helpers share the TestActivity controller set by
 * startFreeTest, so that must run before anything that uses the controller. Answers are option
 * indexes 0 to 3 for A to D, and the timer, back button and empty test are checked by advancing
 * the main looper's clock.
 */
package co.lorrefen.study.trend1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Free test 1: Maths questions answered A and B, then GK questions answered C and D. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTestTest {
    /**
     * Leading text of each question in pager order; page() finds a page by matching these
     * prefixes.
     */
    private static final String[] QUESTIONS = {"What is 12", "Solve for x", "Which planet", "Which is the largest"};
    /**
     * Option row ids indexed 0 to 3 for A to D, used by answerAndSubmit and background.
     */
    private static final int[] OPTIONS = {R.id.optionALayout, R.id.optionBLayout, R.id.optionCLayout, R.id.optionDLayout};
    private Application app;
    /**
     * Set by startFreeTest and kept so a test can drive the lifecycle of the running test screen.
     */
    private ActivityController<TestActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Resets the stub server so results, ranks and participant counts start the same in every
        // test.
        TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
        TestServer.signIn(app, "1", "Asha Verma", "phone-asha");
    }

    /** Opens Free Tests and taps Start Now on free test 1. */
    private TestActivity startFreeTest() {
        Intent free = new Intent(app, TestDetailListActivity.class).putExtra("fetchType", "freeTest").putExtra("label", "Free Tests");
        TestDetailListActivity list = Robolectric.buildActivity(TestDetailListActivity.class, free).setup().get();
        // Start Now on the free test's row launches the test screen; that started intent is then
        // built into a live activity.
        TestSeriesTest.row(list, R.id.testDetailListRecyclerView, 2, 0).itemView.findViewById(R.id.startNowButton).performClick();
        controller = Robolectric.buildActivity(TestActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        TestActivity test = controller.get();
        // The pager's adapter is set only after the questions load.
        TestServer.waitFor(() -> pager(test).getAdapter() != null);
        return test;
    }

    private static ViewPager pager(TestActivity test) {
        return test.findViewById(R.id.viewPager);
    }

    /** The pager's page showing question q (0-based). */
    private static View page(TestActivity test, int q) {
        ViewPager pager = pager(test);
        // The pager keeps only some pages as child views, so the page is found by its question
        // text rather than by child index. Asking for a page that is not attached fails.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i), R.id.questionTextView).startsWith(QUESTIONS[q])) return pager.getChildAt(i);
        }
        throw new AssertionError("no page for question " + q);
    }

    private static String text(Object parent, int id) {
        // Accepts an activity or a view as the search root, so one helper serves both the test
        // screen and a single page.
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static int background(View page, int option) {
        // Returns the resource id the option's background was inflated from, for example
        // R.color.white for an untouched option or test_ans_correct_bg in solution mode.
        return shadowOf(page.findViewById(OPTIONS[option]).getBackground()).getCreatedFromResId();
    }

    /** Answers each question in turn ("ABCD" index or -1 to skip) with Next, submits, and returns the result intent. */
    private Intent answerAndSubmit(TestActivity test, int... answers) {
        // Each question, answered or skipped, is followed by one Next. The Next on the last
        // question brings up the confirm dialog that submit() clicks.
        for (int q = 0; q < answers.length; q++) {
            if (answers[q] >= 0) page(test, q).findViewById(OPTIONS[answers[q]]).performClick();
            test.findViewById(R.id.nextButton).performClick();
        }
        return submit(test);
    }

    private Intent submit(TestActivity test) {
        // The latest dialog is the confirm dialog raised either by Next on the last question or by
        // the timer running out.
        ShadowDialog.getLatestDialog().findViewById(R.id.submitButton).performClick();
        // Every start is logged for results too; Start Now's has request code -1.
        TestServer.waitFor(() -> shadowOf(test).peekNextStartedActivityForResult().requestCode == 2);
        // Request code 2 is the result screen's launch. Taking it consumes it, so a later submit
        // waits for a fresh one.
        Intent result = shadowOf(test).getNextStartedActivityForResult().intent;
        assertEquals(TestResultActivity.class.getName(), result.getComponent().getClassName());
        return result;
    }

    private static void pickSubject(TestActivity test, String subject) {
        test.findViewById(R.id.subjectMenuLinearLayout).performClick();
        // The popup menu is shown through the window manager on the main looper, so idling lets it
        // appear before its window is searched.
        shadowOf(Looper.getMainLooper()).idle();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(test.getWindowManager())).getViews();
        // The newest window is the popup just opened, and its ListView holds the subject menu
        // items.
        ListView menu = listIn(windows.get(windows.size() - 1));
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString().equals(subject)) {
                menu.performItemClick(null, i, 0);
            }
        }
        // Idles again so the pager jump triggered by the item click takes effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView listIn(View view) {
        // Depth-first search that returns the first ListView found, or null if the tree has none.
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void takeFreeTestAnswerPageAndSubmit() {
        TestActivity test = startFreeTest();
        // The status counts recorded answers over the total, starting at 0/4, and the subject
        // label follows the current page.
        assertEquals("0/4", text(test, R.id.textViewStatus));
        assertEquals("Maths", text(test, R.id.selectedCourseTextView));

        page(test, 0).findViewById(R.id.optionALayout).performClick();
        // A chosen option's background turns to list_bg_background.
        assertEquals(R.color.list_bg_background, background(page(test, 0), 0));
        test.findViewById(R.id.nextButton).performClick();
        assertEquals(1, pager(test).getCurrentItem());
        // The A answer is counted once Next is pressed, making the status 1/4.
        assertEquals("1/4", text(test, R.id.textViewStatus));
        assertEquals("Maths", text(test, R.id.selectedCourseTextView));

        page(test, 1).findViewById(R.id.optionCLayout).performClick();
        test.findViewById(R.id.nextButton).performClick();
        assertEquals("2/4", text(test, R.id.textViewStatus));
        // Question 2 is the first GK question, so the label switches to GK.
        assertEquals("GK", text(test, R.id.selectedCourseTextView));

        page(test, 2).findViewById(R.id.optionCLayout).performClick();
        test.findViewById(R.id.nextButton).performClick();
        // The second Next is on the last question, so the pager stays on it and the confirm dialog
        // opens with question 3 unanswered.
        test.findViewById(R.id.nextButton).performClick();
        assertEquals(3, pager(test).getCurrentItem());
        assertEquals("3/4", text(test, R.id.textViewStatus));

        Intent result = submit(test);
        assertEquals(4, result.getIntExtra("totalQuestions", 0));
        // Correct answers are A, B, C, D in order. A is right, C on question 1 is wrong, C on
        // question 2 is right and question 3 is skipped: 2 marks from 3 attempts, and accuracy 2/3
        // = 66.67.
        assertEquals(2, result.getIntExtra("marks", -1));
        assertEquals("66.67", result.getStringExtra("accuracy"));
        assertEquals(3, result.getIntExtra("attempt", 0));
        assertEquals("1", result.getStringExtra("rank"));
        assertEquals("26", result.getStringExtra("totalParticipants"));
        // One entry per subject, Maths then GK, each with one correct answer.
        List<TestCategoryDetail> subjects = (List<TestCategoryDetail>) result.getSerializableExtra("categoryList");
        assertEquals(1, subjects.get(0).getCorrect());
        assertEquals(1, subjects.get(1).getCorrect());
    }

    @Test
    public void resultShowsScoreAndRankAndOpensSolutions() {
        TestActivity test = startFreeTest();
        // Same answers as the previous test: A, C, C and a skip.
        Intent intent = answerAndSubmit(test, 0, 2, 2, -1);
        TestResultActivity result = Robolectric.buildActivity(TestResultActivity.class, intent).setup().get();
        assertEquals("Marks: 2/4", text(result, R.id.marksTextView));
        assertEquals("Accuracy: 66.67%", text(result, R.id.accuracyTextView));
        assertEquals("Rank: 1/26", text(result, R.id.rankTextView));
        assertEquals("Attempted: 3/4", text(result, R.id.attemptTextView));
        ViewGroup subjects = result.findViewById(R.id.categoryLinearLayout);
        assertEquals("Maths: 1", ((TextView) subjects.getChildAt(0)).getText().toString());
        assertEquals("GK: 1", ((TextView) subjects.getChildAt(1)).getText().toString());

        // View Solutions finishes the result screen with RESULT_OK. The test then hands that
        // result to the test screen and idles the looper to process it.
        result.findViewById(R.id.viewSolutionsButton).performClick();
        assertTrue(result.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
        shadowOf(test).receiveResult(intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // In solution mode the timer label reads View Solutions and the pager returns to the first
        // question.
        assertEquals("View Solutions", text(test, R.id.timerTextView));
        assertEquals(0, pager(test).getCurrentItem());
        View first = page(test, 0);
        // Option A was both correct and chosen, so it shows the correct background and the
        // solution text is revealed.
        assertEquals(R.drawable.test_ans_correct_bg, background(first, 0));
        assertEquals(View.VISIBLE, first.findViewById(R.id.solutionLinearLayout).getVisibility());
        assertEquals("12 x 8 = 96.", text(first, R.id.solutionTextView));
        View second = page(test, 1);
        assertEquals(R.drawable.test_ans_correct_bg, background(second, 1));
        // On question 1 the correct B is marked correct and the chosen C is marked wrong.
        assertEquals(R.drawable.test_ans_wrong_bg, background(second, 2));

        // A second user scoring higher ranks first; Asha's same score then ranks second.
        TestServer.signIn(app, "2", "Ravi Kumar", "phone-ravi");
        // A second user's perfect run takes rank 1, and participants rise from 26 to 27.
        Intent ravi = answerAndSubmit(startFreeTest(), 0, 1, 2, 3);
        assertEquals(4, ravi.getIntExtra("marks", 0));
        assertEquals("1", ravi.getStringExtra("rank"));
        assertEquals("27", ravi.getStringExtra("totalParticipants"));
        TestServer.signIn(app, "1", "Asha Verma", "phone-asha");
        // The first user's repeat with the same score ranks second, and the total stays at 27, so
        // this repeat by the same user is not counted as a new participant.
        Intent again = answerAndSubmit(startFreeTest(), 0, 2, 2, -1);
        assertEquals("2", again.getStringExtra("rank"));
        assertEquals("27", again.getStringExtra("totalParticipants"));
    }

    @Test
    public void subjectMenuJumpsAndBackMarksAttemptedAnswerFinal() {
        TestActivity test = startFreeTest();
        // Picking GK jumps to its first question, index 2.
        pickSubject(test, "GK");
        assertEquals(2, pager(test).getCurrentItem());
        assertEquals("GK", text(test, R.id.selectedCourseTextView));

        page(test, 2).findViewById(R.id.optionCLayout).performClick();
        // Back records the C on question 2 and moves to question 1, and that single answer makes
        // the status 1/4.
        test.findViewById(R.id.backButton).performClick();
        assertEquals(1, pager(test).getCurrentItem());
        assertEquals("1/4", text(test, R.id.textViewStatus));
        assertEquals("Maths", text(test, R.id.selectedCourseTextView));

        // An attempted question keeps its answer.
        page(test, 2).findViewById(R.id.optionALayout).performClick();
        // C keeps the selected background while A stays white.
        assertEquals(R.color.list_bg_background, background(page(test, 2), 2));
        assertEquals(R.color.white, background(page(test, 2), 0));

        pickSubject(test, "Maths");
        assertEquals(0, pager(test).getCurrentItem());
    }

    @Test
    public void timeOverOffersOnlySubmitThenSolutionsShowOnCurrentPage() {
        TestActivity test = startFreeTest();
        // Robolectric's clock may move on a little while the questions load, so only minutes are exact.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The countdown starts from ten minutes, so after a second it reads 9:5 plus a digit.
        assertTrue(text(test, R.id.timerTextView).matches("9:5\\d"));

        // Back during an unfinished test asks for confirmation, and Cancel closes the dialog while
        // the test keeps running.
        test.onBackPressed();
        Dialog incomplete = ShadowDialog.getLatestDialog();
        assertEquals("Incomplete!", ((TextView) incomplete.findViewById(R.id.titleTextView)).getText().toString());
        incomplete.findViewById(R.id.cancelButton).performClick();
        assertFalse(incomplete.isShowing());

        page(test, 0).findViewById(R.id.optionBLayout).performClick();
        // Idling ten more minutes runs out the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals("Time Over", text(test, R.id.timerTextView));
        Dialog timeOver = ShadowDialog.getLatestDialog();
        assertEquals("Time Over!", ((TextView) timeOver.findViewById(R.id.titleTextView)).getText().toString());
        // The time-over dialog has no Cancel and cannot be dismissed, leaving Submit as the only
        // way on.
        assertEquals(View.GONE, timeOver.findViewById(R.id.cancelButton).getVisibility());
        assertFalse(shadowOf(timeOver).isCancelable());

        Intent intent = submit(test);
        // The B tap was never followed by Next or Back, and the result counts no attempt. With
        // zero attempts, accuracy is reported as 0.00.
        assertEquals(0, intent.getIntExtra("marks", -1));
        assertEquals(0, intent.getIntExtra("attempt", -1));
        assertEquals("0.00", intent.getStringExtra("accuracy"));

        shadowOf(test).receiveResult(intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        View first = page(test, 0);
        // In review, the unchosen correct A gets test_ans_correct__default_bg and the tapped B
        // stays white, so the tap was never recorded.
        assertEquals(R.drawable.test_ans_correct__default_bg, background(first, 0));
        assertEquals(R.color.white, background(first, 1));
        assertEquals(View.VISIBLE, first.findViewById(R.id.solutionLinearLayout).getVisibility());
        // Solutions show on the current page and on the next one as well.
        assertEquals(View.VISIBLE, page(test, 1).findViewById(R.id.solutionLinearLayout).getVisibility());

        // Once in solution mode, back asks about leaving instead of warning that the test is
        // incomplete.
        test.onBackPressed();
        assertEquals("Do you want to leave test series?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void leftTestStopsItsTimerAndATestWithoutQuestionsShowsNotFound() {
        TestActivity test = startFreeTest();
        // Destroying the activity must stop its countdown, or ten idle minutes would still show
        // Time Over.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertNotEquals("Time Over", text(test, R.id.timerTextView));

        // A test id with an empty subject list, for which the server returns no questions.
        Intent empty = new Intent(app, TestActivity.class).putExtra("testId", "99").putExtra("testTime", "10")
                .putExtra("categoryList", new ArrayList<TestCategoryDetail>());
        TestActivity none = Robolectric.buildActivity(TestActivity.class, empty).setup().get();
        TestServer.waitFor(() -> none.findViewById(R.id.resultNotFoundLinearLayout).getVisibility() == View.VISIBLE);
        // The main content is hidden while the not-found layout shows.
        assertEquals(View.GONE, none.findViewById(R.id.mainContent).getVisibility());
    }
}
