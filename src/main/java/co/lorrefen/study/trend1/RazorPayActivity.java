/*
 * Runs a course purchase through Razorpay Checkout. onCreate reads the course id, name and price,
 * adds a 3% fee, converts the total to subunits, and calls generateOrderId. That creates an order,
 * checkoutInitiated records it on the server as "Pending", and only after that succeeds does
 * startPayment open the checkout. PaymentResultListener delivers the outcome: success records the
 * payment id and returns RESULT_OK with "payment" true, while an error records "Failed" and
 * finishes. orderId is set once and used by every later call.
 */
package co.lorrefen.study.trend1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import co.lorrefen.study.trend1.framework.ApiCallback;
import co.lorrefen.study.trend1.menu.RunApi;
import co.lorrefen.study.trend1.service.UserFunction;
import co.lorrefen.study.trend1.util.AppManager;

import com.razorpay.Checkout;
import com.razorpay.Order;
import com.razorpay.PaymentResultListener;
import com.razorpay.RazorpayClient;
import com.razorpay.RazorpayException;

import org.json.JSONException;
import org.json.JSONObject;

public class RazorPayActivity extends AppCompatActivity implements PaymentResultListener {
    public static final int RAZOR_PAY = 2;
    private String TAG = this.getClass().getSimpleName();
    private Context context;

    private String orderId = "";

    String amount = "0";
    String courseName = "";
    String courseId = "";
    int coursePrice = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_razor_pay);

        context = this;
        courseId = getIntent().getStringExtra("courseId");
        courseName = getIntent().getStringExtra("courseName");
        // "coursePrice" must be an integer string; Integer.parseInt throws on null or non-numeric
        // text.
        coursePrice = Integer.parseInt(getIntent().getStringExtra("coursePrice"));

        // add the 3% service fee
        float gstAmount = coursePrice;
        // Worked example: a price of 499 gives a fee of 14.97, and ceil(513.97) yields 514.
        // coursePrice now holds the fee-inclusive total, and that is what checkoutInitiated
        // reports.
        float tr  = (gstAmount/100)*3;

        coursePrice = (int) Math.ceil(gstAmount+tr);

        // The amount is sent in currency subunits, one hundred per unit, so 514 becomes "51400".
        amount = (coursePrice * 100) +  "";

        // The checkout resources are preloaded while the order is still being created.
        Checkout.preload(getApplicationContext());
        generateOrderId();
    }

    /**
     * Builds the checkout options from orderId and amount and opens the checkout UI, and the
     * result returns through onPaymentSuccess or onPaymentError. If building or opening throws,
     * the catch ends the call with nothing opened and nothing reported.
     */
    public void startPayment() {

        final Checkout checkout = new Checkout();

        checkout.setImage(R.drawable.ic_study_trend_logo_header);

        try {
            JSONObject options = new JSONObject();
            options.put("name", "Courses Purchase");
            options.put("description", courseName + " (3% service fee added)");
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");
            options.put("order_id", orderId);
            options.put("receipt", orderId);
            options.put("razorpay_order_id", orderId);
            options.put("theme.color", "#3399cc");
            options.put("currency", "INR");
            options.put("payment_capture", 1);
            options.put("amount", amount);//pass amount in currency subunits
            // The email and phone fields are prefilled from the stored profile.
            options.put("prefill.email", AppManager.getInstance(context).getProfileEmail());
            options.put("prefill.contact", AppManager.getInstance(context).getProfileMobile());

            JSONObject subscription = new JSONObject();
            subscription.put("automatic_expiry_period", 12);
            subscription.put("manual_expiry_period", 7200);
            subscription.put("refund_speed", "optimum");

            options.put("capture_options", subscription);

            checkout.open(RazorPayActivity.this,options);
        } catch(Exception e) {

        }
    }

    /**
     * Creates an order for amount in INR. The receipt joins the user id, course id and current
     * time, so each attempt gets a distinct receipt. On either exception orderId stays empty and
     * checkoutInitiated is never called, so no checkout opens.
     */
    public void generateOrderId () {
        try {
            RazorpayClient razorpay = new RazorpayClient("RAZORPAY_KEY_ID", "RAZORPAY_KEY_SECRET");

            JSONObject orderRequest = new JSONObject();
            orderRequest.put("amount", amount);
            orderRequest.put("currency", "INR");
            orderRequest.put("receipt", AppManager.getInstance(context).getUserId() + "-" + courseId + "-" + System.currentTimeMillis());

            Order order = razorpay.Orders.create(orderRequest);
            orderId = (String) order.get("id");

            checkoutInitiated("Pending");

        } catch (RazorpayException e) {
            System.out.println(e.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the order with the server under the given status. The checkout opens only after the
     * server accepts this record.
     */
    private void checkoutInitiated(String status) {

        new RunApi(context).post(new UserFunction().checkoutInitiated(context, orderId,
                courseId, courseName, String.valueOf(coursePrice), status), true, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                startPayment();
            }
        });
    }

    /**
     * s is the payment id reported by Checkout. The activity returns its result only after the
     * server confirms the completed record.
     */
    @Override
    public void onPaymentSuccess(String s) {
        try {
            new RunApi(context).post(new UserFunction().checkoutCompleted(orderId, s, "Success"), true, new ApiCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("payment", true);
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * The error code and description are not forwarded; the order is only marked "Failed".
     * finish() without setResult leaves the caller with the default RESULT_CANCELED.
     */
    @Override
    public void onPaymentError(int i, String s) {
        try {

            new RunApi(context).post(new UserFunction().checkoutUpdate(orderId, "Failed"), true, new ApiCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    finish();
                }
            });
        } catch (Exception e) {
        }
    }
}
