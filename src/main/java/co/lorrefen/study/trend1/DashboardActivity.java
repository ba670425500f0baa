/*
 * Builds the app's home screen: an auto-advancing banner carousel, a horizontal list of courses,
 * and a grid of buttons that open other screens, web pages or a QR scanner. onCreate wires the
 * views and starts three independent network requests: the banner list (sliding), the course list
 * (latestCourse) and, only right after login, a device check (deviceVerification). Their callbacks
 * fill views that onCreate has already looked up. A timer started by the banner callback moves the
 * pager until onDestroy cancels it. onActivityResult handles both the payment result (request code
 * 2, from callPayment) and the scanner result (everything else).
 */
package co.lorrefen.study.trend1;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import co.lorrefen.study.trend1.fragment.SlidingViewPageAdapter;
import co.lorrefen.study.trend1.framework.ApiCallback;
import co.lorrefen.study.trend1.menu.RunApi;
import co.lorrefen.study.trend1.service.UserFunction;
import co.lorrefen.study.trend1.util.AppManager;
import co.lorrefen.study.trend1.util.Util;

import com.google.android.material.tabs.TabLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so every button registered in onCreate goes through the
 * single switch in onClick.
 */
public class DashboardActivity extends MenuActivity implements View.OnClickListener  {
    ViewPager viewPager;
    ProgressBar bannerProgressBar;
    RecyclerView latestCourseRecyclerView;
    LinearLayoutManager linearLayoutManager;

    /**
     * Shared between the banner callback, which sets totalBanners, and the timer's Runnable, which
     * reads both and moves currentPage forward.
     */
    int totalBanners = 0;
    int currentPage = 0;
    /**
     * Stays null until a non-empty banner list arrives, so onDestroy must check it for null before
     * cancelling.
     */
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFrameView(R.layout.activity_dashboard);

        RelativeLayout VideoButton =  findViewById(R.id.videoButton);
        RelativeLayout PdfButton =  findViewById(R.id.pdfButton);
        RelativeLayout Doubt =  findViewById(R.id.doubtButton);
        RelativeLayout Offer =  findViewById(R.id.offerButton);
        RelativeLayout ScanQRe =  findViewById(R.id.scanQReButton);

        LinearLayout  VideoButton1 =  findViewById(R.id.videoButton1);
        LinearLayout  PdfButton1 =  findViewById(R.id.pdfButton1);
        LinearLayout MyCoursesButton =  findViewById(R.id.myCoursesButton);
        LinearLayout LiveClassButton =  findViewById(R.id.liveClassButton);
        LinearLayout AllCoursesButton =  findViewById(R.id.allCoursesButton);
        LinearLayout booksButton =  findViewById(R.id.booksButton);
        LinearLayout TopCoursesButton =  findViewById(R.id.topCoursesButton);
        LinearLayout TestButton =  findViewById(R.id.testButton);


        bannerProgressBar = findViewById(R.id.bannerProgressBar);

        latestCourseRecyclerView = findViewById(R.id.latestCourseRecyclerView);
        // The layout manager is attached before latestCourse() is called, so the adapter set later
        // by the callback always finds a horizontal layout. The observer in latestCourse also
        // relies on this field to scroll.
        linearLayoutManager = new LinearLayoutManager(this,
                RecyclerView.HORIZONTAL, false);
        latestCourseRecyclerView.setLayoutManager(linearLayoutManager);

        latestCourse();

        // viewPager must be assigned before sliding() runs, because the banner callback calls
        // setAdapter on it. The order of these onCreate lines protects that.
        viewPager =  findViewById(R.id.viewPager);
        VideoButton1.setOnClickListener(this);
        PdfButton1.setOnClickListener(this);
        VideoButton.setOnClickListener(this);
        PdfButton.setOnClickListener(this);
        Doubt.setOnClickListener(this);
        Offer.setOnClickListener(this);
        ScanQRe.setOnClickListener(this);
        MyCoursesButton.setOnClickListener(this);
        LiveClassButton.setOnClickListener(this);
        AllCoursesButton.setOnClickListener(this);
        booksButton.setOnClickListener(this);
        TopCoursesButton.setOnClickListener(this);
        TestButton.setOnClickListener(this);
        sliding();
        // Does nothing unless the launching intent has extras with isFromLogin set to true.
        deviceVerification();
    }

    @Override
    public void onClick(View v) {

        Intent myCourses;
        Intent liveClass;
        Intent allCourses;
        Intent testSeries;
        Intent topCourses;

        Intent intentVideo;
        Intent intentPdf;
        // Most targets start only when Util.isInternetConnected is true. When offline, the tap is
        // dropped here without any message from this method. The all-courses screen starts without
        // that check.
        switch (v.getId()) {
            case R.id.myCoursesButton:
                myCourses = new Intent(context, MyCoursesActivity.class);
                if(Util.isInternetConnected(context)){
                    startActivity(myCourses);
                }
                break;
            case R.id.liveClassButton:
                liveClass = new Intent(context, LiveClassActivity.class);
                if(Util.isInternetConnected(context)){
                    startActivity(liveClass);
                }
                break;
            case R.id.allCoursesButton:
                allCourses = new Intent(context, AllCoursesActivity.class);
                startActivity(allCourses);
                break;
            case R.id.testButton:
                testSeries = new Intent(context, TestSeriesActivity.class);
                if(Util.isInternetConnected(context)){
                    startActivity(testSeries);
                }
                break;
            case R.id.topCoursesButton:
                topCourses = new Intent(context, TopCoursesActivity.class);
                if(Util.isInternetConnected(context)){
                    startActivity(topCourses);
                }
                break;
            case R.id.offerButton:
                // An implicit ACTION_VIEW intent lets whatever app handles the address open it.
                // The doubt and books buttons below follow the same pattern.
                Intent offerIntent = new Intent(Intent.ACTION_VIEW);
                offerIntent.setData(Uri.parse("https://portal.example/"));
                if(Util.isInternetConnected(context)){
                    startActivity(offerIntent);
                }
                break;
            case R.id.booksButton:
                Intent booksIntent = new Intent(Intent.ACTION_VIEW);
                booksIntent.setData(Uri.parse("https://portal.example/Book%20Page.html"));
                if(Util.isInternetConnected(context)){
                    startActivity(booksIntent);
                }
                break;
            case R.id.doubtButton:
                Intent doubtIntent = new Intent(Intent.ACTION_VIEW);
                doubtIntent.setData(Uri.parse("https://t.me/portalexample"));
                if(Util.isInternetConnected(context)){
                    startActivity(doubtIntent);
                }
                break;
            case R.id.videoButton1:
                intentVideo = new Intent(context, FreeVideoActivity.class);
                if(Util.isInternetConnected(context)){
                    startActivity(intentVideo);
                }
                break;
            case R.id.pdfButton1:
                intentPdf = new Intent(context, FreePdfActivity.class);
                if(Util.isInternetConnected(context)){
                    startActivity(intentPdf);
                }
                break;
            case R.id.scanQReButton:

                // The scanner starts only when the camera permission is already granted and the
                // device reports a camera. Without permission, the app requests it, and the user
                // has to tap again after the answer arrives in onRequestPermissionsResult.
                if (hasCameraPermission()) {
                    if (isCameraAvailable()) {

                        IntentIntegrator intentIntegrator = new IntentIntegrator(DashboardActivity.this);
                        intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
                        intentIntegrator.setPrompt("Scan a QR Code");
                        // Camera id 0 selects the first camera the device lists for the scanner.
                        intentIntegrator.setCameraId(0);
                        intentIntegrator.setBeepEnabled(true);
                        intentIntegrator.setOrientationLocked(true);
                        intentIntegrator.initiateScan();
                    } else {
                        Toast.makeText(this, "Rear Facing Camera Unavailable", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    requestCameraPermission();
                }

                break;
        }

    }

    /**
     * PackageManager.FEATURE_CAMERA reports a rear-facing camera, which matches the toast shown
     * when this returns false.
     */
    public boolean isCameraAvailable() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    private void sliding() {
        RelativeLayout relativeLayout =  findViewById(R.id.slidingContainerRelativeLayout);
        // Uses the full display width in pixels, so the banner always spans the screen.
        int width = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        // 16:9 banner height
        double ratio = 0.5625;
        // For example, a 1080 px wide display gives 1080 × 0.5625 = 607.5, and the int cast
        // truncates that to 607 px.
        int height = (int) ((width) * ratio);
        ViewGroup.LayoutParams params = relativeLayout.getLayoutParams();
        params.height = height;
        relativeLayout.setLayoutParams(params);

        UserFunction userFunction = new UserFunction();
        // Builds the banner request parameters for the stored user id. The call that follows
        // passes false as an extra argument, which latestCourse's call does not.
        Map<String, String> param = userFunction.banner(new AppManager(this).getUserId());
        new RunApi(context).post(param, false, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("banner");
                    // getJSONArray throws JSONException when the "banner" key is missing, and the
                    // catch below handles that. An empty array leaves the pager without an adapter
                    // and starts no timer.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        totalBanners = jsonArray.length();
                        SlidingViewPageAdapter viewPageAdapter = new SlidingViewPageAdapter(DashboardActivity.this, jsonArray);
                        viewPager.setAdapter(viewPageAdapter);
                        TabLayout tab_indicator =  findViewById(R.id.tabIndicator);
                        tab_indicator.setupWithViewPager(viewPager,true);
                        final Handler handler = new Handler();

                        final Runnable update = new Runnable() {
                            @Override
                            public void run() {
                                // Wraps around before moving, so with 3 banners the ticks select
                                // pages 0, 1, 2, 0, 1, … The first tick selects page 0, which is
                                // already showing, so the first visible slide happens after about
                                // eight seconds.
                                if (currentPage == totalBanners){
                                    currentPage = 0;
                                }
                                viewPager.setCurrentItem(currentPage++,true);
                            }
                        };

                        // Advance the banner every four seconds on the main thread, until
                        // onDestroy cancels the timer
                        timer = new Timer();
                        // TimerTask.run executes on the Timer's own thread, so it only posts the
                        // Runnable to the handler instead of touching viewPager directly.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                handler.post(update);
                            }
                        },4000,4000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void notify(Context context, String message) {
                // Calls the base behaviour first, then hides the banner spinner. It is hidden only
                // through this path, not in onSuccess.
                super.notify(context, message);
                bannerProgressBar.setVisibility(View.GONE);
            }

            // Error messages from the banner request are ignored, so a failure leaves the carousel
            // empty with no message shown.
            @Override
            public void onErrorMessage(Context context, String message) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops future ticks, so no more Runnables are posted to a pager whose activity
        // is gone. A Runnable already queued on the handler is not removed.
        if (timer != null) timer.cancel();
        super.onDestroy();
    }

    /**
     * Kept distinct from request code 2, which callPayment and onActivityResult use for the
     * payment flow.
     */
    public static final int CAMERA_ACCESS_REQUEST_CODE = 4;

    private boolean hasCameraPermission() {
        @SuppressLint("InlinedApi")
        String[] permissions = new String[]{
                Manifest.permission.CAMERA
        };
        // Returns false as soon as any listed permission is missing. Only CAMERA is listed.
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void requestCameraPermission() {
        @SuppressLint("InlinedApi")
        String[] permissions = new String[]{
                Manifest.permission.CAMERA
        };

        // The cast requires context to be an Activity. The result comes back to
        // onRequestPermissionsResult under CAMERA_ACCESS_REQUEST_CODE.
        ActivityCompat.requestPermissions((Activity) context, permissions, CAMERA_ACCESS_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(
            final int requestCode,
            @NonNull final String[] permissions,
            @NonNull final int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_ACCESS_REQUEST_CODE) {
            boolean granted = true;
            // An empty grantResults array never clears the flag, so the loop is skipped and the
            // toast reports "Permission granted".
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            showToast(
                    granted ? "Permission granted" : "Permission denied");
        }
    }

    /**
     * Fetches the course list with the stored user id and shows it in the horizontal RecyclerView.
     * A missing "courses" key throws JSONException, which the catch only logs.
     */
    private void latestCourse() {
        UserFunction function = new UserFunction();
        AppManager appManager = new AppManager(this);
        final Map<String, String> param = function.allCourses(appManager.getUserId());
        new RunApi(this).post(param, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("courses");
                    AllCoursesAdapter coursesAdapter = new AllCoursesAdapter(context, jsonArray,
                            "allCourse", true);

                    // Whenever items are inserted into the adapter, the list jumps back to its
                    // first position.
                    coursesAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                        @Override
                        public void onItemRangeInserted(int positionStart, int itemCount) {
                            linearLayoutManager.scrollToPosition(0);
                        }
                    });
                    latestCourseRecyclerView.setAdapter(coursesAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Opens the payment screen with the course details as extras. Request code 2 makes its result
     * land in the payment branch of onActivityResult.
     */
    public void callPayment(String courseId,String courseName,String coursePrice) {
        Intent paymentIntent = new Intent(context, RazorPayActivity.class);
        paymentIntent.putExtra("courseId",courseId);
        paymentIntent.putExtra("courseName",courseName);
        paymentIntent.putExtra("coursePrice",coursePrice);
        startActivityForResult(paymentIntent, 2);
    }

    private void deviceVerification() {
        // Returns early when there is no intent or no extras, so a normal launch never sends the
        // device check.
        if (getIntent() == null || getIntent().getExtras() == null){
            return;
        }
        boolean isFromLogin = getIntent().getBooleanExtra("isFromLogin",false);

        if (!isFromLogin){
            return;
        }
        // ANDROID_ID is the per-device identifier sent together with the user id for the server to
        // check.
        @SuppressLint("HardwareIds")
        String deviceId = Settings.Secure.getString(
                getContentResolver(),
                Settings.Secure.ANDROID_ID);

        String userId = new AppManager(context).getUserId();
        UserFunction function = new UserFunction();
        final Map<String, String> param = function.deviceVerification(deviceId,userId);
        new RunApi(this).post(param, false, new ApiCallback() {

            @Override
            public void onSuccess(JSONObject success_response) {
            }

            @Override
            public void onErrorMessage(Context context, String message) {
                // On any error reply, the stored login status is cleared first. The login screen
                // is then opened in a fresh task, with the server message passed along as an
                // extra.
                AppManager.getInstance(context).setLoginStatus(false);
                Intent loginIntent = new Intent(context, LoginActivity.class);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                loginIntent.putExtra("deviceVerificationMessage", message);
                // When offline, the login status is already false, but the dashboard stays open
                // because neither startActivity nor finish runs.
                if(Util.isInternetConnected(context)){
                    startActivity(loginIntent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult ( int requestCode, int resultCode, Intent data){
        // Code 2 is the payment request from callPayment. Any code other than 2 is treated as a
        // possible scanner result.
        if (requestCode == 2){
            if (resultCode == Activity.RESULT_OK){

                // A successful payment needs both RESULT_OK and a true "payment" extra. RESULT_OK
                // with the extra false or absent shows nothing at all.
                boolean isPaymentSuccess = data.getBooleanExtra("payment",false);
                if (isPaymentSuccess){
                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog_alert);
                    TextView titleTextView = dialog.findViewById(R.id.titleTextView);
                    TextView messageTextView = dialog.findViewById(R.id.messageTextView);
                    titleTextView.setText("Course Purchased");
                    messageTextView.setText("इस कोर्स को देखने के लिए My Courses पे क्लिक करे।  ");
                    dialog.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent dashboardIntent = new Intent(context, DashboardActivity.class);
                            // Restarting the dashboard with these flags clears the current task,
                            // so the back stack holds only a fresh dashboard.
                            dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(dashboardIntent);
                            finish();
                        }
                    });
                    dialog.show();
                }

            }else {
                // Any result other than RESULT_OK, including a crash or back press on the payment
                // screen, is reported as a user cancellation.
                Util.alertDialog(context, "Payment Failed", "User canceled the payment process, please try again.");
            }

        } else {

            // parseActivityResult returns null for request codes that do not belong to the
            // scanner. Those results fall through to the superclass.
            IntentResult intentResult =
                    IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (intentResult != null) {
                if (intentResult.getContents() == null) {
                    Toast.makeText(DashboardActivity.this, "Cancelled", Toast.LENGTH_LONG).show();
                } else {
                    // Open the scanned QR content when it is a web link
                    Toast.makeText(DashboardActivity.this, "Scanned: " + intentResult.getContents(), Toast.LENGTH_LONG).show();
                    // The content is trimmed before parsing, so surrounding whitespace does not
                    // hide the scheme. Only http or https links are opened. Any other content,
                    // such as plain text, is only shown in the toast.
                    Uri scannedUri = Uri.parse(intentResult.getContents().trim());
                    String scheme = scannedUri.getScheme();
                    if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                        Intent scan = new Intent(Intent.ACTION_VIEW);
                        scan.setData(scannedUri);
                        // CATEGORY_BROWSABLE restricts the handler to apps that accept links from
                        // a browser context.
                        scan.addCategory(Intent.CATEGORY_BROWSABLE);
                        startActivity(scan);
                    }
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * The dialog is not cancelable, so the user must choose. "Yes" finishes this activity and "No"
     * just closes the dialog.
     */
    private void exitDialog(){
        AlertDialog.Builder ad=new AlertDialog.Builder(this);
        ad.setTitle("Alert")
                .setMessage("Do you want to exit from app?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();


    }
    // for handle onBackPressed
    @Override
    public void onBackPressed() {
        String activityName = getClass().getSimpleName();
        // The class name check means a subclass with a different simple name gets the default back
        // behaviour instead of the exit prompt.
        if (activityName.equalsIgnoreCase("DashboardActivity")){
            exitDialog();
        }else {
            super.onBackPressed();
        }
    }
}
