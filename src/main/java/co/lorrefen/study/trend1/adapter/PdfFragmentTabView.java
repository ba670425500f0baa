/*
 * Shows one tab's list of PDFs for a subject and handles a course purchase. newInstance packs a
 * count, a screen name, a course id and a subject id into the arguments. onViewCreated reads the
 * screen name to choose between the myCoursePdf and allCoursePdf requests, posts the subject id
 * with the stored user id, and hands the returned "pdf" array to MyPdfAdapter. callPayment
 * launches the payment activity under request code 2, and onActivityResult reads its answer, so a
 * payment result reaches this fragment only when the payment was started through callPayment. A
 * permission result under FILE_ACCESS_REQUEST_CODE is reported with a toast.
 */
package co.lorrefen.study.trend1.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lorrefen.study.trend1.DashboardActivity;
import co.lorrefen.study.trend1.R;
import co.lorrefen.study.trend1.RazorPayActivity;
import co.lorrefen.study.trend1.fragment.MyPdfAdapter;
import co.lorrefen.study.trend1.framework.ApiCallback;
import co.lorrefen.study.trend1.menu.RunApi;
import co.lorrefen.study.trend1.service.UserFunction;
import co.lorrefen.study.trend1.util.AppManager;
import co.lorrefen.study.trend1.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PdfFragmentTabView extends BaseFragment {

    /**
     * Taken from the ARGS_COUNT argument in onCreate; it stays 0 when the fragment has no
     * arguments.
     */
    int counter;

    /**
     * Bundle key for the count; the other three argument keys are written as plain strings in
     * newInstance and read back under the same names in onViewCreated.
     */
    public static final String ARGS_COUNT = "param1";

    /**
     * Arguments go in a Bundle rather than constructor fields so the framework can recreate the
     * fragment through the empty constructor and still find them.
     */
    public static PdfFragmentTabView newInstance(int counter, String activityName, String courseId, String subjectId) {
        PdfFragmentTabView fragment = new PdfFragmentTabView();
        Bundle args = new Bundle();
        args.putInt(ARGS_COUNT, counter);
        args.putString("activityName",activityName);
        args.putString("courseId",courseId);
        args.putString("subjectId",subjectId);
        fragment.setArguments(args);
        return fragment;
    }

    public PdfFragmentTabView() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            counter = getArguments().getInt(ARGS_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_pdf_tabview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        RecyclerView pdfRecyclerView = view.findViewById(R.id.pdfRecyclerView);
        pdfRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        LinearLayout resultNotFoundLinearLayout = view.findViewById(R.id.resultNotFoundLinearLayout);
        TextView resultNotFoundTextView = view.findViewById(R.id.resultNotFoundTextView);
        // The not-found panel starts hidden and is made visible only by a failing request's
        // onErrorMessage.
        resultNotFoundLinearLayout.setVisibility(View.GONE);


        // Only the names myCourse and allCourse start a request; with any other name no adapter is
        // set and the not-found panel stays hidden.
        if (getArguments()!=null && getArguments().getString("activityName").equals("myCourse")) {

            RunApi runApi = new RunApi(getContext());

            // Sends the subject id together with the user id kept by AppManager; the outcome comes
            // back through one of the two callback methods below.
            runApi.post(new UserFunction().myCoursePdf(getArguments().getString("subjectId"),AppManager.getInstance(getContext()).getUserId()), new ApiCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    try {
                        // A reply without a "pdf" array throws here; the exception is only
                        // printed, so the list stays empty and the not-found panel stays hidden.
                        JSONArray pdfArray = result.getJSONArray("pdf");
                        // Arguments are read again when the reply arrives; the adapter receives
                        // this fragment, the array, the screen name and the course id.
                        MyPdfAdapter adapter = new MyPdfAdapter(getContext(), PdfFragmentTabView.this, pdfArray, getArguments().getString("activityName"), getArguments().getString("courseId"));
                        pdfRecyclerView.setAdapter(adapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onErrorMessage(Context context, String message) {

                    // The message passed to the callback becomes the not-found text.
                    resultNotFoundLinearLayout.setVisibility(View.VISIBLE);
                    resultNotFoundTextView.setText(message);
                }
            });
        }else if(getArguments()!=null && getArguments().getString("activityName").equals("allCourse")) {// all course pdf

            // Same flow as the myCourse branch; only the request body differs, coming from
            // allCoursePdf.
            RunApi runApi = new RunApi(getContext());

            runApi.post(new UserFunction().allCoursePdf(getArguments().getString("subjectId"),AppManager.getInstance(getContext()).getUserId()), new ApiCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    try {
                        JSONArray pdfArray = result.getJSONArray("pdf");
                        MyPdfAdapter adapter = new MyPdfAdapter(getContext(), PdfFragmentTabView.this, pdfArray, getArguments().getString("activityName"), getArguments().getString("courseId"));
                        pdfRecyclerView.setAdapter(adapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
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
     * Request code matched in onRequestPermissionsResult; a result under any other code gets only
     * the superclass handling.
     */
    public static final int FILE_ACCESS_REQUEST_CODE = 5;



    /**
     * The result counts as granted only if there are entries and every one is
     * PERMISSION_GRANTED. An interrupted request gives an empty grantResults array: denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case FILE_ACCESS_REQUEST_CODE:
                boolean permissionGranted = grantResults.length > 0;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        permissionGranted = false;
                        break;
                    }
                }
                showToast(permissionGranted ? "Permission granted" : "Permission denied");
                break;
        }
    }

    /**
     * Passes the course id, name and price as string extras; request code 2 links the result back
     * to onActivityResult, so both places must keep the same number.
     */
    public void callPayment(String courseId, String courseName, String coursePrice) {
        Intent intent = new Intent(getContext(), RazorPayActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("courseName", courseName);
        intent.putExtra("coursePrice", coursePrice);
        startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 2 are handled. A RESULT_OK whose payment extra is false or
        // missing shows nothing, while any other result code, such as a cancel, shows the failure
        // alert.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                // getBooleanExtra falls back to false when the payment extra is absent.
                boolean FinalPaymentStatus = data.getBooleanExtra("payment", false);
                if (FinalPaymentStatus) {


                    // A dialog with no title and a transparent window background, so the
                    // dialog_alert layout supplies the whole visible frame.
                    final Dialog dialog = new Dialog(getContext());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog_alert);

                    TextView titleTextView = dialog.findViewById(R.id.titleTextView);
                    titleTextView.setText("Course Purchased");

                    TextView messageTextView = dialog.findViewById(R.id.messageTextView);
                    messageTextView.setText("इस कोर्स को देखने के लिए My Courses पे क्लिक करे।  ");

                    dialog.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            // The dialog is dismissed before the host activity finishes. Dashboard
                            // starts as a new task's root, with CLEAR_TOP and CLEAR_TASK flags.
                            Intent intent = new Intent(getContext(), DashboardActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    });
                    dialog.show();
                }
            } else {
                Util.alertDialog(getContext(), "Payment Failed", "User canceled the payment process, please try again.");
            }
        }
    }
}
