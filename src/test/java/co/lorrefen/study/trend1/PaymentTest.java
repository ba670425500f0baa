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

import co.lorrefen.study.trend1.framework.ApiCallback;
import co.lorrefen.study.trend1.menu.RunApi;
import co.lorrefen.study.trend1.service.UserFunction;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
        TestServer.signIn(app, "1", "Asha Verma", "phone-asha");
    }

    /** Opens the order on the stub as checkoutInitiated would after a real order creation. */
    private void openOrder(RazorPayActivity razor, String orderId) {
        boolean[] opened = {false};
        new RunApi(razor).post(new UserFunction().checkoutInitiated(razor, orderId, razor.courseId, razor.courseName,
                String.valueOf(razor.coursePrice), "Pending"), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                opened[0] = true;
            }
        });
        TestServer.waitFor(() -> opened[0]);
        ReflectionHelpers.setField(razor, "orderId", orderId);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private int myCourseCount() {
        RecyclerView list = Robolectric.buildActivity(MyCoursesActivity.class).setup().get().findViewById(R.id.myCoursesRecyclerView);
        TestServer.waitFor(() -> list.getAdapter() != null);
        return list.getAdapter().getItemCount();
    }

    @Test
    public void lockedLiveClassOffersItsCourseAndPaymentCompletesOnlyForAnOpenedOrder() {
        LiveClassActivity live = Robolectric.buildActivity(LiveClassActivity.class).setup().get();
        RecyclerView list = live.findViewById(R.id.liveClassRecyclerView);
        TestServer.waitFor(() -> list.getAdapter() != null);
        // Event 3 is locked: course 4 is not owned, so the course is offered.
        ((LiveClassAdapter.ViewHolder) TestServer.row(list, 2)).mainLayout.performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.buyButton) != null);
        View offer = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Physics Foundation", text(offer, R.id.courseName));
        assertEquals("\u20b9 599", text(offer, R.id.courseAmount));
        offer.findViewById(R.id.buyButton).performClick();
        assertFalse(offer.isShown());
        ShadowActivity.IntentForResult pay = shadowOf(live).getNextStartedActivityForResult();
        assertEquals(2, pay.requestCode);
        assertEquals(RazorPayActivity.class.getName(), pay.intent.getComponent().getClassName());

        // Razorpay's order API cannot be reached: creation fails on the main thread without a crash or a hang.
        long started = System.currentTimeMillis();
        RazorPayActivity razor = Robolectric.buildActivity(RazorPayActivity.class, pay.intent).setup().get();
        assertTrue(System.currentTimeMillis() - started < 60000);
        assertEquals("61700", razor.amount);
        razor.onPaymentSuccess("pay_without_order");
        TestServer.waitFor(() -> "Order not found".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(razor.isFinishing());
        assertEquals(1, myCourseCount());

        openOrder(razor, "order_live_4");
        razor.onPaymentSuccess("pay_live_4");
        TestServer.waitFor(razor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(razor).getResultCode());
        Intent result = shadowOf(razor).getResultIntent();
        assertTrue(result.getBooleanExtra("payment", false));

        shadowOf(live).receiveResult(pay.intent, Activity.RESULT_OK, result);
        View done = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Course Purchased", text(done, R.id.titleTextView));
        assertTrue(text(done, R.id.messageTextView).contains("Live Class"));
        done.findViewById(R.id.okButton).performClick();
        assertEquals(DashboardActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(live.isFinishing());

        // Course 4 is now owned.
        assertEquals(2, myCourseCount());
    }

    @Test
    public void paymentErrorMarksOrderFailedAndTheCallerShowsPaymentFailed() {
        LiveClassActivity live = Robolectric.buildActivity(LiveClassActivity.class).setup().get();
        live.callPayment("4", "Physics Foundation", "100");
        ShadowActivity.IntentForResult pay = shadowOf(live).getNextStartedActivityForResult();
        RazorPayActivity razor = Robolectric.buildActivity(RazorPayActivity.class, pay.intent).setup().get();
        assertEquals("10300", razor.amount);

        openOrder(razor, "order_fail_4");
        razor.onPaymentError(0, "Payment cancelled by user");
        TestServer.waitFor(razor::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(razor).getResultCode());
        assertEquals(1, myCourseCount());

        shadowOf(live).receiveResult(pay.intent, shadowOf(razor).getResultCode(), shadowOf(razor).getResultIntent());
        assertEquals("Payment Failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
