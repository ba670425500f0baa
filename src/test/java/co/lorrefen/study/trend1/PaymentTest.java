/*
 * Robolectric tests for buying a course from the live-class screen. The caller starts
 * RazorPayActivity for result, which creates a pending order on the stub server and launches the
 * Razorpay Checkout activity with it. The tests then fire the payment callbacks directly. The
 * server's order records and a freshly built My Courses count show whether the course became
 * owned. Each result is handed back to the live-class screen by hand to check the dialog it shows.
 */
package co.lorrefen.study.trend1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private Application app;
    /**
     * Kept so tests can read an order's status straight from the stub server.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
        TestServer.signIn(app, "1", "Asha Verma", "phone-asha");
    }

    /**
     * Waits for RazorPayActivity's own order to reach the stub server and for Checkout to start,
     * and returns the order id that Checkout was given.
     */
    private String pendingOrderOpensCheckout(RazorPayActivity razor) throws Exception {
        // Checkout is started for result only after the order request returns, so its appearance
        // marks that the order exists.
        TestServer.waitFor(() -> shadowOf(razor).peekNextStartedActivityForResult() != null);
        Intent checkout = shadowOf(razor).getNextStartedActivityForResult().intent;
        assertEquals("com.razorpay.CheckoutActivity", checkout.getComponent().getClassName());
        // Checkout's options travel as a JSON string extra. The amount must equal the activity's
        // own, and the order id must be one the server knows.
        JSONObject options = new JSONObject(checkout.getStringExtra("OPTIONS"));
        assertEquals(razor.amount, options.getString("amount"));
        String orderId = options.getString("order_id");
        assertTrue(orderId.startsWith("order_"));
        JSONObject order = server.order(orderId);
        assertEquals("Pending", order.getString("status"));
        // Both tests buy course 4, which this helper assumes.
        assertEquals("4", order.getString("courseId"));
        return orderId;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private int myCourseCount() {
        // A new My Courses screen is built on each call, so the count reflects the server's
        // current ownership.
        RecyclerView list = Robolectric.buildActivity(MyCoursesActivity.class).setup().get().findViewById(R.id.allCoursesRecyclerView);
        TestServer.waitFor(() -> list.getAdapter() != null);
        return list.getAdapter().getItemCount();
    }

    @Test
    public void lockedLiveClassBuyOpensCheckoutForAPendingOrderAndPaymentOwnsTheCourse() throws Exception {
        LiveClassActivity live = Robolectric.buildActivity(LiveClassActivity.class).setup().get();
        RecyclerView list = live.findViewById(R.id.liveClassRecyclerView);
        TestServer.waitFor(() -> list.getAdapter() != null);
        // Event 3 is locked: course 4 is not owned, so the course is offered.
        ((LiveClassAdapter.ViewHolder) TestServer.row(list, 2)).mainLayout.performClick();
        // The offer dialog fills in after the course details load, and waiting for its Buy button
        // avoids reading an empty dialog.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.buyButton) != null);
        View offer = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Physics Foundation", text(offer, R.id.courseName));
        assertEquals("\u20b9 599", text(offer, R.id.courseAmount));
        offer.findViewById(R.id.buyButton).performClick();
        assertFalse(offer.isShown());
        // Buy starts RazorPayActivity for result with request code 2.
        ShadowActivity.IntentForResult pay = shadowOf(live).getNextStartedActivityForResult();
        assertEquals(2, pay.requestCode);
        assertEquals(RazorPayActivity.class.getName(), pay.intent.getComponent().getClassName());

        RazorPayActivity razor = Robolectric.buildActivity(RazorPayActivity.class, pay.intent).setup().get();
        // The Checkout amount is in the smallest currency unit and exceeds the price. 599 becomes
        // 61700 here and 100 becomes 10300 in the next test; both match price times 1.03 rounded
        // to a whole unit, then times 100.
        assertEquals("61700", razor.amount);
        String orderId = pendingOrderOpensCheckout(razor);
        // Before paying, only one course is owned.
        assertEquals(1, myCourseCount());

        // Calls the Checkout success callback directly instead of running Checkout.
        razor.onPaymentSuccess("pay_live_4");
        TestServer.waitFor(razor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(razor).getResultCode());
        Intent result = shadowOf(razor).getResultIntent();
        assertTrue(result.getBooleanExtra("payment", false));
        assertEquals("Success", server.order(orderId).getString("status"));
        assertEquals("pay_live_4", server.order(orderId).getString("payId"));

        // The payment result is passed to the live-class screen by hand, as it would arrive from
        // RazorPayActivity.
        shadowOf(live).receiveResult(pay.intent, Activity.RESULT_OK, result);
        View done = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Course Purchased", text(done, R.id.titleTextView));
        assertTrue(text(done, R.id.messageTextView).contains("Live Class"));
        // OK goes to the dashboard and closes the live-class screen.
        done.findViewById(R.id.okButton).performClick();
        assertEquals(DashboardActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(live.isFinishing());

        // Course 4 is now owned.
        assertEquals(2, myCourseCount());
    }

    @Test
    public void paymentErrorMarksOrderFailedAndTheCallerShowsPaymentFailed() throws Exception {
        LiveClassActivity live = Robolectric.buildActivity(LiveClassActivity.class).setup().get();
        // Starts the purchase directly with a price of 100, skipping the offer dialog.
        live.callPayment("4", "Physics Foundation", "100");
        ShadowActivity.IntentForResult pay = shadowOf(live).getNextStartedActivityForResult();
        RazorPayActivity razor = Robolectric.buildActivity(RazorPayActivity.class, pay.intent).setup().get();
        assertEquals("10300", razor.amount);

        String orderId = pendingOrderOpensCheckout(razor);
        // The error callback marks the order Failed and finishes with RESULT_CANCELED.
        razor.onPaymentError(0, "Payment cancelled by user");
        TestServer.waitFor(razor::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(razor).getResultCode());
        assertEquals("Failed", server.order(orderId).getString("status"));
        // A failed payment leaves course ownership unchanged.
        assertEquals(1, myCourseCount());

        shadowOf(live).receiveResult(pay.intent, shadowOf(razor).getResultCode(), shadowOf(razor).getResultIntent());
        assertEquals("Payment Failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
