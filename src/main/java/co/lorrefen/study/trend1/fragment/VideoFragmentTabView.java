/*
 * Lists the videos of one subject in a RecyclerView and handles the result of a course payment.
 * newInstance packs an int, activityName, courseId and subjectId into the fragment's arguments.
 * onViewCreated uses activityName to choose between the my-course and all-course video requests
 * and fills the list with a MyVideoAdapter, or shows the server's message when the request reports
 * an error. callPayment launches RazorPayActivity with request code 2, and onActivityResult
 * answers that code either with a success dialog that restarts the dashboard or with a failure
 * alert.
 */
package co.lorrefen.study.trend1.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lorrefen.study.trend1.DashboardActivity;
import co.lorrefen.study.trend1.R;
import co.lorrefen.study.trend1.RazorPayActivity;
import co.lorrefen.study.trend1.framework.ApiCallback;
import co.lorrefen.study.trend1.menu.RunApi;
import co.lorrefen.study.trend1.service.UserFunction;
import co.lorrefen.study.trend1.util.AppManager;
import co.lorrefen.study.trend1.util.Util;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoFragmentTabView extends Fragment {
    /**
     * Key for the int given to newInstance, read back into counter in onCreate.
     */
    public static final String ARGS_COUNT = "param1";
    int counter;

    /**
     * Values go into the arguments bundle rather than fields so they come back when the system
     * recreates the fragment through the empty public constructor.
     */
    public static VideoFragmentTabView newInstance(int param,String activityName,String courseId,String subjectId) {
        VideoFragmentTabView fragment = new VideoFragmentTabView();
        Bundle args = new Bundle();
        args.putInt(ARGS_COUNT, param);
        args.putString("activityName",activityName);
        args.putString("courseId",courseId);
        args.putString("subjectId",subjectId);
        fragment.setArguments(args);
        return fragment;
    }

    public VideoFragmentTabView() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            counter = getArguments().getInt(ARGS_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_video_tabview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final RecyclerView videoRecyclerView = view.findViewById(R.id.videoRecyclerView);
        videoRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        final LinearLayout resultNotFoundLinearLayout = view.findViewById(R.id.resultNotFoundLinearLayout);
        final TextView resultNotFoundTextView = view.findViewById(R.id.resultNotFoundTextView);

        // Hidden up front; only an error callback makes it visible, so a successful load or an
        // unmatched activityName leaves it hidden.
        resultNotFoundLinearLayout.setVisibility(View.GONE);

        // Only "myCourse" and "allCourse" trigger a request; any other value leaves the list with
        // no adapter and nothing shown.
        if(getArguments() != null && getArguments().getString("activityName").equals("myCourse")){
            RunApi runApi = new RunApi(getContext());
            UserFunction userFunction = new UserFunction();
            // The request carries subjectId and the stored user id; courseId is not sent and only
            // goes to the adapter.
            Map<String, String> param  = userFunction.myCourseVideo(getArguments().getString("subjectId"), AppManager.getInstance(getContext()).getUserId());

            runApi.post(param, new ApiCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        // A missing "video" key throws JSONException, which is printed; the list
                        // then stays empty and no not-found message appears.
                        JSONArray jsonArray = jsonObject.getJSONArray("video");

                        Context context = getContext();
                        // Arguments are read again when the response arrives, not captured when
                        // the request was made.
                        String activityName = getArguments().getString("activityName");
                        String courseId = getArguments().getString("courseId");

                        // The fragment itself is passed in, so the adapter holds a reference back
                        // to it.
                        MyVideoAdapter myVideoAdapter = new MyVideoAdapter(context, VideoFragmentTabView.this, jsonArray,activityName,courseId);
                        videoRecyclerView.setAdapter(myVideoAdapter);
                    }catch (JSONException ex){
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onErrorMessage(Context context, String message) {
                    resultNotFoundLinearLayout.setVisibility(View.VISIBLE);
                    resultNotFoundTextView.setText(message);
                }
            });
        }
        else if(getArguments() != null && getArguments().getString("activityName").equals("allCourse")){
            RunApi runApi = new RunApi(getContext());
            UserFunction userFunction = new UserFunction();
            // Same flow as the branch above except for the all-course video request; success and
            // error handling are identical.
            Map<String, String> param  = userFunction.allCourseVideo(getArguments().getString("subjectId"), AppManager.getInstance(getContext()).getUserId());

            runApi.post(param, new ApiCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        JSONArray jsonArray = jsonObject.getJSONArray("video");

                        Context context = getContext();
                        String activityName = getArguments().getString("activityName");
                        String courseId = getArguments().getString("courseId");

                        MyVideoAdapter myVideoAdapter = new MyVideoAdapter(context, VideoFragmentTabView.this, jsonArray,activityName,courseId);
                        videoRecyclerView.setAdapter(myVideoAdapter);
                    }catch (JSONException ex){
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onErrorMessage(Context context, String message) {
                    resultNotFoundLinearLayout.setVisibility(View.VISIBLE);
                    resultNotFoundTextView.setText(message);
                }
            });
        }
    }

    /**
     * Started through the fragment's startActivityForResult so the result comes back to this
     * fragment's onActivityResult, where request code 2 is checked.
     */
    public void callPayment(String courseId, String courseName, String coursePrice){
        Intent intent = new Intent(getContext(), RazorPayActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("courseName", courseName);
        intent.putExtra("coursePrice", coursePrice);
        startActivityForResult(intent,2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code only reach the super call.
        if (requestCode == 2) {
            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {
                // RESULT_OK with a payment extra that is false or absent shows nothing; the
                // success dialog needs it true.
                boolean isPayment = data.getBooleanExtra("payment",false);
                if(isPayment){
                    final Dialog dialog = new Dialog(getContext());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog_alert);

                    TextView titleTextView = dialog.findViewById(R.id.titleTextView);
                    TextView messageTextView = dialog.findViewById(R.id.messageTextView);
                    View okButton = dialog.findViewById(R.id.okButton);

                    titleTextView.setText("Course Purchased");

                    messageTextView.setText("इस कोर्स को देखने के लिए My Courses पे क्लिक करे।  ");

                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent intent = new Intent(getContext(), DashboardActivity.class);
                            // NEW_TASK with CLEAR_TASK empties the existing task, so the dashboard
                            // starts as its new root with no back stack; finish() then ends the
                            // host activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    });

                    dialog.show();
                }
            }
            else {
                // Any result code other than RESULT_OK, including a canceled payment screen, shows
                // this alert.
                Util.alertDialog(getContext(),"Payment Failed", "User canceled the payment process, please try again.");
            }
        }
    }
}
