/*
 * Robolectric tests of the sign-in path against the stub server. They cover what LoginActivity
 * does with and without a stored login, how it refuses blank fields and stores the profile a login
 * returns, and how the device check on three screens signs out a user whose login moved to another
 * phone. A last test checks that opening a push notification starts the dashboard. setUp reseeds
 * the server before each test, so user rows and device bindings changed by one test start from the
 * seed in the next.
 */
package co.lorrefen.study.trend1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import co.lorrefen.study.trend1.framework.ApiCallback;
import co.lorrefen.study.trend1.menu.RunApi;
import co.lorrefen.study.trend1.service.UserFunction;
import co.lorrefen.study.trend1.util.AppManager;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void freshInstallShowsLoginFormAndStoredLoginGoesToDashboard() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginButton).getVisibility());
        assertFalse(login.isFinishing());
        // Nothing was started, so the login form stays as the first screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        // signIn stores user 1 as signed in and sets ANDROID_ID to phone-asha, so a new
        // LoginActivity skips the form, opens the dashboard without isFromLogin and finishes
        // itself.
        TestServer.signIn(app, "1", "Asha Verma", "phone-asha");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("isFromLogin", false));
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginRefusesBlankFieldsShowsServerErrorAndStoresTheProfile() {
        // ANDROID_ID is set before the activity is built; the stub server records the androidId a
        // login sends as that user's device.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "phone-ravi");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText mobile = login.findViewById(R.id.mobileEditText);
        EditText password = login.findViewById(R.id.passwordEditText);
        View button = login.findViewById(R.id.loginButton);

        // Validation runs in order, mobile first and then password, and a blank field starts no
        // request, so no progress dialog appears.
        button.performClick();
        assertEquals("Please enter mobile number", ShadowToast.getTextOfLatestToast());
        mobile.setText("9000000002");
        button.performClick();
        assertEquals("Please enter password", ShadowToast.getTextOfLatestToast());
        assertNull("no request, so no spinner", ShadowDialog.getLatestDialog());

        // A wrong password does reach the server, which replies with error true and this message;
        // the activity shows it as a toast and stays open.
        password.setText("wrong");
        button.performClick();
        TestServer.waitFor(() -> "Invalid mobile or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The wait uses peek so the started intent stays queued for the getNextStartedActivity
        // call just below.
        password.setText("pass456");
        button.performClick();
        TestServer.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFromLogin", false));
        // These values are the id, name, email and mobile that the server's login reply carries
        // for user 2.
        AppManager appManager = AppManager.getInstance(app);
        assertTrue(appManager.isLoginStatus());
        assertEquals("2", appManager.getUserId());
        assertEquals("Ravi Kumar", appManager.getProfileName());
        assertEquals("ravi@example.com", appManager.getProfileEmail());
        assertEquals("9000000002", appManager.getProfileMobile());
    }

    @Test
    public void newerLoginOnAnotherDeviceSignsTheOldDeviceOut() {
        TestServer.signIn(app, "1", "Asha Verma", "phone-asha");
        // The two lists line up by index: each screen class is paired with the intent extras it
        // needs in order to start.
        List<Class<? extends Activity>> classes = List.of(PlayVideoActivity.class, PlayEventVideoActivity.class,
                DashboardActivity.class);
        List<Intent> intents = List.of(new Intent(app, PlayVideoActivity.class).putExtra("videoLink", "1001"),
                new Intent(app, PlayEventVideoActivity.class).putExtra("videoLink", "2001"),
                new Intent(app, DashboardActivity.class).putExtra("isFromLogin", true));

        // On the bound device the checks pass: give the local server time to answer, nothing happens.
        List<Activity> screens = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            screens.add(Robolectric.buildActivity(classes.get(i), intents.get(i)).setup().get());
        }
        // This is a fixed 1.5 s wait rather than a condition, because the test checks that nothing
        // happens and must give any server reply time to arrive.
        long until = System.currentTimeMillis() + 1500;
        TestServer.waitFor(() -> System.currentTimeMillis() > until);
        for (Activity screen : screens) {
            assertFalse(screen.isFinishing());
        }
        assertTrue(AppManager.getInstance(app).isLoginStatus());

        // The same user signs in on another phone.
        boolean[] done = {false};
        // Logging user 1 in with androidId phone-other makes the server rebind that user to the
        // new device, so later device checks sent from phone-asha get the signed-out message.
        new RunApi(app).post(new UserFunction().loginAPI("9000000001", "pass123", "phone-other"), false,
                new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        done[0] = true;
                    }
                });
        TestServer.waitFor(() -> done[0]);
        // Clears the intents queued so far, so each loop pass reads only what its own screen
        // starts.
        shadowOf(app).clearNextStartedActivities();

        String message = "You are logged in on another device. Please log in again.";
        for (int i = 0; i < 3; i++) {
            // Each pass signs the user back in, because the previous screen's sign-out cleared the
            // login status.
            AppManager.getInstance(app).setLoginStatus(true);
            Activity screen = Robolectric.buildActivity(classes.get(i), intents.get(i)).setup().get();
            TestServer.waitFor(screen::isFinishing);
            assertFalse(AppManager.getInstance(app).isLoginStatus());
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(message, next.getStringExtra("deviceVerificationMessage"));
            // Clearing the task takes a new task: no signed-out screen stays behind the login.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                    next.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            // Only the dashboard's intent is fed to a new LoginActivity, which shows the
            // deviceVerificationMessage extra in an alert dialog.
            if (i == 2) {
                Robolectric.buildActivity(LoginActivity.class, next).setup();
                assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            }
        }
    }

    @Test
    public void openingANotificationStartsTheDashboard() {
        // The result carries no contents; the handler the app registered at init starts the
        // dashboard, and the test reads that intent from the application's queue.
        OneSignal.openNotification(new OSNotificationOpenResult());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
    }
}
