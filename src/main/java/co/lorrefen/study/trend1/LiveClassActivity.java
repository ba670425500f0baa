/*
 * Shows the live classes for the current user and handles buying a locked class. init requests the
 * list with the stored user id and fills LiveClassAdapter from the "liveClass" array, or shows the
 * error text. The adapter calls back into callPayment, which starts RazorPayActivity with request
 * code 2. onActivityResult matches that code and shows either a success dialog that returns to a
 * fresh dashboard or a failure alert.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lorrefen.study.trend1.framework.ApiCallback;
import co.lorrefen.study.trend1.menu.RunApi;
import co.lorrefen.study.trend1.service.UserFunction;
import co.lorrefen.study.trend1.util.AppManager;
import co.lorrefen.study.trend1.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveClassActivity extends MenuActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFrameView(R.layout.activity_live_class);
        setTitle("Live Classes");
        showBackButton();
        init();

    }

    private void init() {
        RecyclerView liveClassRecyclerView = findViewById(R.id.liveClassRecyclerView);
        liveClassRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        LinearLayout resultNotFoundLinearLayout = findViewById(R.id.resultNotFoundLinearLayout);
        TextView resultNotFoundTextView = findViewById(R.id.resultNotFoundTextView);
        // The panel stays hidden unless the request reports an error.
        resultNotFoundLinearLayout.setVisibility(View.GONE);
        // The request carries the user id held by AppManager for this context.
        new RunApi(context).post(new UserFunction().liveClass(AppManager.getInstance(context).getUserId()), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("liveClass");
                    LiveClassAdapter liveClassAdapter = new LiveClassAdapter(context, jsonArray);
                    liveClassRecyclerView.setAdapter(liveClassAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorMessage(Context context, String error) {
                resultNotFoundLinearLayout.setVisibility(View.VISIBLE);
                resultNotFoundTextView.setText(error);
            }
        });

    }

    /**
     * Called from LiveClassAdapter's buy dialog. The three strings travel as extras, and request
     * code 2 must match the check in onActivityResult or the result is ignored.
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

        // Results for any other request code are passed only to the superclass.
        if (requestCode == 2) {
            // With RESULT_OK, the "payment" extra decides the outcome: true shows the purchase
            // dialog, while false or a missing extra shows nothing. Any other result code, such as
            // RESULT_CANCELED from a back press, shows the failure alert.
            if (resultCode == RESULT_OK) {
                boolean paymentStatus = intent.getBooleanExtra("payment", false);
                if (paymentStatus) {
                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // A transparent window background lets only the dialog_alert layout's own
                    // background show, not the default dialog frame.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    dialog.setContentView(R.layout.dialog_alert);
                    TextView titleTextView = dialog.findViewById(R.id.titleTextView);
                    titleTextView.setText("Course Purchased");
                    TextView messageTextView = dialog.findViewById(R.id.messageTextView);
                    messageTextView.setText("इस कोर्स को देखने के लिए Live Class पे क्लिक करे।  ");
                    dialog.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            Intent intent = new Intent(context, DashboardActivity.class);
                            // CLEAR_TASK with NEW_TASK wipes the current task and starts the
                            // dashboard as its new root, so Back cannot return here. finish() then
                            // ends this activity as well.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }
                    });
                    dialog.show();
                }
            } else {
                Util.alertDialog(context, "Payment Failed", "User canceled the payment process, please try again.");
            }
        }
    }
}
