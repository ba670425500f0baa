/*
 * Reads "label" for the title and "fetchType" for the request, fetches the test series for that
 * type and shows them through TestSeriesListAdapter. If the request fails, the server's error
 * message appears in the empty-state panel instead. A purchase starts when the adapter calls
 * callPayment, which opens the payment screen for a result; onActivityResult then shows a purchase
 * dialog or a failure alert. After a confirmed purchase, the dialog's button reopens the dashboard
 * in a fresh task.
 */
package co.lorrefen.study.trend1;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lorrefen.study.trend1.adapter.TestSeriesListAdapter;
import co.lorrefen.study.trend1.framework.ApiCallback;
import co.lorrefen.study.trend1.menu.RunApi;
import co.lorrefen.study.trend1.service.UserFunction;
import co.lorrefen.study.trend1.util.AppManager;
import co.lorrefen.study.trend1.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists test series for the "fetchType" extra ("myTest" or "allTest") and runs the purchase flow.
 * TestSeriesListAdapter calls back into this screen through callPayment.
 */
public class TestSeriesListActivity extends MenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setFrameView(R.layout.activity_test_series_list);
        // getExtras must be non-null here; a missing "label" gives an empty title.
        setTitle(getIntent().getExtras().getString("label", ""));
        showBackButton();

        init();
    }

    private void init() {

        RecyclerView testSeriesListRecyclerView = findViewById(R.id.testSeriesListRecyclerView);
        testSeriesListRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        LinearLayout resultNotFoundLinearLayout = findViewById(R.id.resultNotFoundLinearLayout);
        TextView resultNotFoundTextView = findViewById(R.id.resultNotFoundTextView);
        // Hidden before the request, so the panel appears only if this request reports an error.
        resultNotFoundLinearLayout.setVisibility(View.GONE);

        String userId = AppManager.getInstance(context).getUserId();
        // Held in a local that the callback captures and hands to the adapter, so the request and
        // the rows use the same mode.
        String fetchType = getIntent().getExtras().getString("fetchType", "");

        new RunApi(context).post(new UserFunction().testCourseList(userId, fetchType), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("courses");

                    // A new adapter is built for each successful response, holding the whole
                    // array.
                    TestSeriesListAdapter adapter = new TestSeriesListAdapter(context, jsonArray, fetchType);
                    testSeriesListRecyclerView.setAdapter(adapter);

                } catch (JSONException e) {
                    // A response without a "courses" array leaves the list empty, with the error
                    // panel still hidden.
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorMessage(Context context, String errorMessage) {
                // Shows the error text in the panel rather than leaving the screen blank.
                resultNotFoundLinearLayout.setVisibility(View.VISIBLE);
                resultNotFoundTextView.setText(errorMessage);
            }
        });
    }

    /**
     * The adapter's buy button calls this when this activity is its context. Request code 2 must
     * match the check in onActivityResult.
     */
    public void callPayment(String courseId, String courseName, String coursePrice) {
        Intent intent = new Intent(context, RazorPayActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("courseName", courseName);
        intent.putExtra("coursePrice", coursePrice);
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results for any other request code are ignored here.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // Only RESULT_OK with payment=true counts as a purchase.
                boolean paymentStatus = intent.getBooleanExtra("payment", false);
                if (paymentStatus) {
                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // The transparent window background lets the dialog_alert layout's own shape
                    // show without the default frame.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog_alert);

                    ((TextView) dialog.findViewById(R.id.titleTextView)).setText("Course Purchased");
                    ((TextView) dialog.findViewById(R.id.messageTextView)).setText("इस कोर्स को देखने के लिए My Test Series पे क्लिक करे।  ");
                    Button yesButton = dialog.findViewById(R.id.okButton);
                    yesButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();

                            // Back to the dashboard, so Back does not return to the list as it
                            // was before the purchase.
                            Intent intent = new Intent(context, DashboardActivity.class);
                            // CLEAR_TASK takes effect only together with NEW_TASK. Together they
                            // remove every activity in the task, leaving the dashboard as its only
                            // screen.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }
                    });
                    dialog.show();
                }
            } else {
                // Any result other than RESULT_OK, including Back from the payment screen, lands
                // here.
                Util.alertDialog(context, "Payment Failed", "User canceled the payment process, please try again.");
            }
        }
    }
}
