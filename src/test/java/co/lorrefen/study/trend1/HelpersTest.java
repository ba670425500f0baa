/*
 * Robolectric tests for shared helpers: the aspect-ratio layout's measuring, the request maps
 * UserFunction builds for each server call, and RunApi's posting with its network check, progress
 * dialog and reply routing. The map test compares each map in full with a compact "tag key=value"
 * string turned into a map by expect. The RunApi test switches the simulated network off and back
 * on, and uses one-element arrays so anonymous callbacks can hand replies to the polling lambdas.
 * setUp signs in user 1, whose id appears in the checkout map.
 */
package co.lorrefen.study.trend1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import co.lorrefen.study.trend1.framework.ApiCallback;
import co.lorrefen.study.trend1.menu.RunApi;
import co.lorrefen.study.trend1.players.AspectRatioRelativeLayout;
import co.lorrefen.study.trend1.service.UserFunction;
import co.lorrefen.study.trend1.util.AppManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
        TestServer.signIn(app, "1", "Asha Verma", "phone-asha");
    }

    /**
     * Measures with an exact 1000 px width and 300 px height; the layout replaces the height with
     * one computed from the width, so the result shows the ratio in use.
     */
    private static int measuredHeight(AspectRatioRelativeLayout layout) {
        layout.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        return layout.getMeasuredHeight();
    }

    private AspectRatioRelativeLayout withRatio(String ratio) {
        // A null ratio builds attributes without the ratio attribute, so the layout falls back to
        // its default.
        AttributeSet attrs = ratio == null ? Robolectric.buildAttributeSet().build()
                : Robolectric.buildAttributeSet().addAttribute(R.attr.ratio, ratio).build();
        AspectRatioRelativeLayout layout = new AspectRatioRelativeLayout(app, attrs);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    @Test
    public void aspectRatioLayoutHeightFollowsWidth() {
        View item = LayoutInflater.from(app).inflate(R.layout.item_my_video, new FrameLayout(app), false);
        // The item layout and the default both give 562 from a width of 1000, while 0.75 gives
        // 750; a ratio of 0 leaves the exact 300 height unchanged.
        assertEquals(562, measuredHeight(item.findViewById(R.id.imageRelativeLayout)));
        assertEquals(750, measuredHeight(withRatio("0.75")));
        assertEquals(562, measuredHeight(withRatio(null)));
        assertEquals(300, measuredHeight(withRatio("0")));
    }

    /**
     * Prefixes "tag=" so the first word is the call's tag, then splits on spaces and on "=" into
     * pairs; "allCourses userId=u" becomes tag=allCourses and userId=u. Values therefore cannot
     * hold spaces or "=". The comparison is of whole maps, so an extra or missing key fails, and
     * the input string is used as the failure message.
     */
    private static void expect(Map<String, String> actual, String fields) {
        Map<String, String> expected = new HashMap<>();
        for (String field : ("tag=" + fields).split(" ")) {
            expected.put(field.split("=")[0], field.split("=")[1]);
        }
        assertEquals(fields, expected, actual);
    }

    @Test
    public void userFunctionMapsCarryTheTagsAndFieldsTheServerReads() {
        // The checkout map takes the user's name, email and mobile from the AppManager profile and
        // the id from the sign-in, so the profile is set before the maps are built.
        AppManager user = AppManager.getInstance(app);
        user.setProfileName("Asha");
        user.setProfileEmail("asha@example.com");
        user.setProfileMobile("9000000001");
        UserFunction f = new UserFunction();
        expect(f.loginAPI("m", "p", "a"), "login mobile=m password=p androidId=a");
        expect(f.allCourses("u"), "allCourses userId=u");
        expect(f.myCourses("u"), "myCourses userId=u");
        expect(f.topCourses("u"), "topCourses userId=u");
        expect(f.banner("u"), "banner userId=u");
        expect(f.liveClass("u"), "liveClass userId=u");
        expect(f.mySubject("c"), "mySubject courseId=c");
        expect(f.courseInfo("c"), "courseInfo courseId=c");
        expect(f.myCourseVideo("s", "u"), "myCourseVideo subjectId=s userId=u");
        expect(f.allCourseVideo("s", "u"), "allCourseVideo subjectId=s userId=u");
        expect(f.myCoursePdf("s", "u"), "myCoursePdf subjectId=s userId=u");
        expect(f.allCoursePdf("s", "u"), "allCoursePdf subjectId=s userId=u");
        expect(f.freeCourseVideo(), "freeCourseVideo");
        expect(f.freeCoursePdf(), "freeCoursePdf");
        expect(f.books(), "books");
        expect(f.freeTest(), "freeTest");
        expect(f.testCourseList("u", "myTest"), "testCourseList userId=u fetchType=myTest");
        expect(f.testList("u", "c"), "testList userId=u courseId=c");
        expect(f.onlineTest("t"), "onlineTest testId=t");
        // The integer score turns into the string "42" in the map.
        expect(f.saveTestRank("u", "t", 42), "saveTestRank userId=u testId=t score=42");
        // Some tags differ from their method names, as here and for getMyComments, so each mapping
        // is checked on its own.
        expect(f.getTestTopRank("t"), "testTopRank testId=t");
        expect(f.getMyComments("u", "v"), "myComments userId=u videoId=v");
        expect(f.sendComment("u", "n", "v", "x"), "sendComment userId=u name=n videoId=v message=x");
        expect(f.deviceVerification("a", "u"), "deviceVerification androidId=a userId=u");
        expect(f.checkoutInitiated(app, "o", "c", "cn", "103", "Pending"), "checkoutInitiated orderId=o userId=1 "
                + "userName=Asha userEmail=asha@example.com userMobile=9000000001 courseId=c courseName=cn amount=103 status=Pending");
        expect(f.checkoutUpdate("o", "Failed"), "checkoutUpdate orderId=o status=Failed");
        expect(f.checkoutCompleted("o", "p", "Success"), "checkoutCompleted orderId=o payId=p status=Success");
    }

    @Test
    public void runApiSendsNothingOfflineShowsSpinnerWhileOnlineAndRoutesReplies() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserFunction f = new UserFunction();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The current network info is saved before it is cleared, so it can be restored once the
        // offline check is done.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        new RunApi(activity).post(f.sendComment("1", "Asha Verma", "2", "sent offline"), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                fail("offline request answered");
            }
        });
        // Offline, nothing is sent: no dialog appears and the callback is never called.
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        RunApi api = new RunApi(activity);
        // A null callback is accepted; the spinner shows while the request runs and closes once
        // the reply is handled.
        api.post(f.sendComment("1", "Asha Verma", "2", "sent online"), null);
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        TestServer.waitFor(() -> !spinner.isShowing());

        // A one-element array is effectively final, so the anonymous callback can store the reply
        // and the lambda can read it.
        JSONObject[] reply = {null};
        api.post(f.getMyComments("1", "2"), false, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                reply[0] = jsonObject;
            }
        });
        TestServer.waitFor(() -> reply[0] != null);
        JSONArray comments = reply[0].getJSONArray("comments");
        assertEquals(3, comments.length());
        // The online comment comes back as the third and last entry, which shows the earlier post
        // reached the server.
        assertEquals("sent online", comments.getJSONObject(2).getString("message"));

        String[] error = {null};
        // A wrong password makes the server reply with an error, which goes to onErrorMessage
        // instead of onSuccess.
        api.post(f.loginAPI("9000000001", "wrong", "phone-asha"), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                fail("error reply reached onSuccess");
            }

            @Override
            public void onErrorMessage(Context context, String message) {
                error[0] = message;
                // Calling the parent keeps the default handling, which shows the message as a
                // toast, as the final assertion checks.
                super.onErrorMessage(context, message);
            }
        });
        TestServer.waitFor(() -> error[0] != null);
        assertEquals("Invalid mobile or password", error[0]);
        assertEquals("Invalid mobile or password", ShadowToast.getTextOfLatestToast());
    }
}
