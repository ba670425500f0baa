/*
 * Shows a list of courses fetched from the server and runs their purchase flow. init posts the
 * request built by coursesRequest; on success it hands the "courses" array and courseMode to
 * AllCoursesAdapter, and on error it shows the not-found panel with the server's message. The
 * adapter's buy button calls back into callPayment, which starts RazorPayActivity with request
 * code 2. onActivityResult then handles that result, either with a purchase dialog that restarts
 * the dashboard or with a failure alert.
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

import co.lorrefen.study.trend1.framework.ApiCallback;
import co.lorrefen.study.trend1.menu.RunApi;
import co.lorrefen.study.trend1.service.UserFunction;
import co.lorrefen.study.trend1.util.AppManager;
import co.lorrefen.study.trend1.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class AllCoursesActivity extends MenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setFrameView(R.layout.activity_all_courses);
        setTitle("All Courses");
        showBackButton();

        // Must run after setFrameView, because init looks up its views in that layout.
        init();
    }

    private void init() {

        RecyclerView allCoursesRecyclerView = findViewById(R.id.allCoursesRecyclerView);
        allCoursesRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        LinearLayout resultNotFoundLinearLayout = findViewById(R.id.resultNotFoundLinearLayout);
        TextView resultNotFoundTextView = findViewById(R.id.resultNotFoundTextView);
        // The panel stays hidden unless the request fails; a successful response never shows it.
        resultNotFoundLinearLayout.setVisibility(View.GONE);

        RunApi api = new RunApi(context);
        UserFunction function = new UserFunction();

        // The user id comes from the AppManager singleton and is passed to coursesRequest, so
        // subclasses that override it receive the same id.
        String userId = AppManager.getInstance(context).getUserId();

        api.post(coursesRequest(function, userId), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // If "courses" is missing or is not an array, getJSONArray throws. The trace
                    // is printed, the list stays empty, and the not-found panel stays hidden.
                    JSONArray jsonArray = jsonObject.getJSONArray("courses");

                    // courseMode() is read when each response arrives, so a subclass that
                    // overrides it gets its own mode passed through the adapter.
                    AllCoursesAdapter adapter = new AllCoursesAdapter(context, jsonArray, courseMode());
                    allCoursesRecyclerView.setAdapter(adapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorMessage(Context context, String errorMessage) {
                resultNotFoundLinearLayout.setVisibility(View.VISIBLE);
                resultNotFoundTextView.setText(errorMessage);
            }
        });
    }

    /** The list request. Top Courses and My Courses ask for theirs through the same screen. */
    protected Map<String, String> coursesRequest(UserFunction function, String userId) {
        return function.allCourses(userId);
    }

    /** The adapter's mode, which it hands on to PlayListActivity as activityName. */
    protected String courseMode() {
        return "allCourse";
    }

    /**
     * Called by AllCoursesAdapter's buy button when this activity hosts the list. Request code 2
     * is the value onActivityResult matches to find the payment result.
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
        // Only the payment request code is handled here; every other result goes no further than
        // super.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // The "payment" extra defaults to false, so an OK result that lacks it shows no
                // dialog and does nothing else.
                boolean videoTitle = intent.getBooleanExtra("payment", false);
                if (videoTitle) {
                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog_alert);

                    ((TextView) dialog.findViewById(R.id.titleTextView)).setText("Course Purchased");
                    ((TextView) dialog.findViewById(R.id.messageTextView)).setText("इस कोर्स को देखने के लिए My Courses पे क्लिक करे।  ");
                    Button yesButton = dialog.findViewById(R.id.okButton);
                    yesButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();

                            Intent intent = new Intent(context, DashboardActivity.class);
                            // These flags clear the whole task so that DashboardActivity becomes
                            // the only screen. finish() also closes this one, so Back does not
                            // return to the course list.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }
                    });
                    dialog.show();
                }
            } else {
                // Any result code other than RESULT_OK for request 2, including a cancel, ends up
                // in this alert.
                Util.alertDialog(context, "Payment Failed", "User canceled the payment process, please try again.");
            }
        }
    }
}
