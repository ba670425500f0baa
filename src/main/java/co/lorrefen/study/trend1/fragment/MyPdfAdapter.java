/*
 * Shows a course's PDFs as RecyclerView rows, each with a title, a view area and a download area.
 * onBindViewHolder reads one JSON object per row and wires both areas through the same access
 * rule. In "myCourse" mode every PDF opens or downloads. In "allCourse" mode only free ("access"
 * "0") or purchased ("isPurchased" "1") items do, and any other item calls showCourseInfo instead.
 * Downloads go through downloadPDF, which needs both storage permissions and leaves the permission
 * request to the owning PdfFragmentTabView, while the buy dialog leaves payment to that same
 * fragment view.
 */
package co.lorrefen.study.trend1.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import co.lorrefen.study.trend1.R;
import co.lorrefen.study.trend1.ViewPdfWebViewActivity;
import co.lorrefen.study.trend1.adapter.PdfFragmentTabView;
import co.lorrefen.study.trend1.framework.ApiCallback;
import co.lorrefen.study.trend1.menu.RunApi;
import co.lorrefen.study.trend1.service.UserFunction;
import co.lorrefen.study.trend1.util.DownloadTask;
import co.lorrefen.study.trend1.util.ObjectUtil;
import co.lorrefen.study.trend1.util.Util;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPdfAdapter extends RecyclerView.Adapter<MyPdfAdapter.ViewHolder> {
    private Context context;
    private PdfFragmentTabView pdfFragmentTabView;
    /**
     * Holds one JSONObject per row and is read at bind time; a null array gives zero rows.
     */
    private JSONArray jsonArray;
    /**
     * Picks the mode checked in both click listeners; null or any value other than "myCourse" or
     * "allCourse" makes taps do nothing.
     */
    private String activityName;
    /**
     * Used only for the course-info request and the payment call, never per row.
     */
    private String courseId;

    public MyPdfAdapter(Context context, PdfFragmentTabView pdfFragmentTabView, JSONArray jsonArray, String activityName, String courseId){
        this.context = context;
        this.pdfFragmentTabView = pdfFragmentTabView;
        this.jsonArray = jsonArray;
        this.activityName = activityName;
        this.courseId = courseId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params, but attachToRoot is false because RecyclerView
        // attaches rows itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_my_pdf, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try{

            // Every row needs all four keys: getString throws JSONException on a missing one, the
            // catch only logs, and a reused holder then keeps the text and listeners from its
            // earlier bind.
            final JSONObject response = (JSONObject) jsonArray.get(position);
            final String pdfFile = response.getString("pdfFile");
            final String pdfTitle = response.getString("pdfTitle");
            final String access = response.getString("access");
            final String isPurchased = response.getString("isPurchased");

            holder.pdfNameTextView.setText(pdfTitle);

            // Both branches set visibility because holders are reused; with 5 rows only position 4
            // hides its divider.
            if(position == getItemCount() - 1){
                holder.dividerLine.setVisibility(View.GONE);
            }else{
                holder.dividerLine.setVisibility(View.VISIBLE);
            }

            holder.viewPdfRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "myCourse" mode skips the access check, and the server path goes to the
                    // viewer as the "pdfFile" extra.
                    if(ObjectUtil.notNull(activityName) && activityName.equals("myCourse")){
                        Intent intent = new Intent(context, ViewPdfWebViewActivity.class);
                        intent.putExtra("pdfFile", pdfFile);
                        context.startActivity(intent);
                    }else if(ObjectUtil.notNull(activityName) && activityName.equals("allCourse")) {
                        // Example: access "1" with isPurchased "0" fails both tests and opens the
                        // buy dialog, while access "0" opens the PDF whatever the purchase state.
                        if (access.equals("0") || isPurchased.equals("1")) {
                            Intent intent = new Intent(context, ViewPdfWebViewActivity.class);
                            intent.putExtra("pdfFile", pdfFile);
                            context.startActivity(intent);
                        } else {
                            showCourseInfo(courseId);
                        }
                    }
                }
            });

            holder.downloadPdfRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same rule as viewing, but the file is saved as the title plus ".pdf", and
                    // nothing happens when isInternetConnected returns false.
                    if(ObjectUtil.notNull(activityName) && activityName.equals("myCourse")){
                        if(Util.isInternetConnected(context)){
                            downloadPDF(pdfFile, pdfTitle + ".pdf" );
                        }
                    }else if(ObjectUtil.notNull(activityName) && activityName.equals("allCourse")) {
                        if (access.equals("0") || isPurchased.equals("1")) {
                            if(Util.isInternetConnected(context)){
                                downloadPDF(pdfFile, pdfTitle + ".pdf" );
                            }
                        } else {
                            showCourseInfo(courseId);
                        }
                    }
                }
            });

        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null array reports 0 rows instead of throwing.
        return jsonArray != null ? this.jsonArray.length() : 0;
    }

    private void downloadPDF(String filePath, String fileName){
        // No separator is added, so a pdfFile of "a/b.pdf" becomes PDF_HOST followed directly by
        // "a/b.pdf".
        String url = UserFunction.PDF_HOST + filePath;

        // Without both permissions this call only asks for them and returns without starting the
        // download.
        if (hasFilePermission()) {
            if(Util.isInternetConnected(context)){
                // The task gets the full URL and file name, and its reference is not kept.
                new DownloadTask(context, url, fileName);
            }
        } else {
            requestFilePermission();
        }

    }

    /**
     * Returns false at the first permission not granted, so true means both read and write storage
     * are granted.
     */
    private boolean hasFilePermission() {
        String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String permission : PERMISSIONS) {
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void requestFilePermission() {
        String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The result goes to pdfFragmentTabView, whose handler answers this request code.
        pdfFragmentTabView.requestPermissions(PERMISSIONS, PdfFragmentTabView.FILE_ACCESS_REQUEST_CODE);
    }

    /**
     * Finds the four row views once per inflated layout, so binding does no view lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView pdfNameTextView;
        public RelativeLayout viewPdfRelativeLayout;
        public RelativeLayout downloadPdfRelativeLayout;
        public View dividerLine;

        public ViewHolder(View itemView) {
            super(itemView);
            this.pdfNameTextView = itemView.findViewById(R.id.pdfNameTextView);
            this.viewPdfRelativeLayout = itemView.findViewById(R.id.viewPdfRelativeLayout);
            this.downloadPdfRelativeLayout = itemView.findViewById(R.id.downloadPdfRelativeLayout);
            this.dividerLine = itemView.findViewById(R.id.dividerLine);
        }
    }

    /**
     * Requests details for courseId and, on success, builds a buy dialog from the first entry of
     * "courses". An empty array shows nothing, and a missing key is only logged.
     */
    private void showCourseInfo(final String courseId) {
        new RunApi(context)
                .post(new UserFunction().courseInfo(courseId), new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try{
                            final JSONArray courses = response.getJSONArray("courses");
                            if(courses != null && courses.length() > 0){
                                final Dialog dialog = new Dialog(context);
                                // The title bar is removed and the window background made
                                // transparent, so only dialog_buy_course's own drawing shows.
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.setContentView(R.layout.dialog_buy_course);

                                ImageView imageView = dialog.findViewById(R.id.imageView);
                                TextView courseNameTextView = dialog.findViewById(R.id.courseName);
                                TextView courseAmountTextView = dialog.findViewById(R.id.courseAmount);
                                Button buyButton = dialog.findViewById(R.id.buyButton);

                                JSONObject course = (JSONObject) courses.get(0);
                                final String courseName = course.getString("courseName");
                                String courseImage = course.getString("courseImg");
                                final String coursePrice = course.getString("coursePrice");

                                courseNameTextView.setText(courseName);
                                // The image URL is COURSE_IMAGE_HOST plus the courseImg value, and
                                // the placeholder shows until the load completes.
                                Picasso.get().load(UserFunction.COURSE_IMAGE_HOST + courseImage)
                                        .placeholder(R.drawable.ic_list_placeholder).into(imageView);
                                // The Rs string resource is parsed as HTML, so any entity in it
                                // renders as a character, then joined with a space and the price.
                                courseAmountTextView.setText(Html.fromHtml(context.getResources().getString(R.string.Rs)) + " " + coursePrice);

                                buyButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The dialog closes first; courseId, the name and the
                                        // price then go to the fragment view's payment call.
                                        dialog.dismiss();
                                        pdfFragmentTabView.callPayment(courseId,courseName,coursePrice);
                                    }
                                });

                                dialog.show();

                                // Size the image container to a 16:9 ratio once the dialog is laid out
                                int delayMillis = 10;
                                // The measured width exists only after show() lays the dialog out,
                                // hence the short post. new Handler() binds to the looper of the
                                // thread running onSuccess.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        RelativeLayout imageContainerRelativeLayout = dialog.findViewById(R.id.imageContainerRelativeLayout);
                                        double width = imageContainerRelativeLayout.getMeasuredWidth();
                                        ViewGroup.LayoutParams params = imageContainerRelativeLayout.getLayoutParams();
                                        // 9/16 = 0.5625, so a 1080 px wide container gets 607 px
                                        // (607.5 truncated by the int cast).
                                        params.height = (int) (width * 0.5625);
                                        imageContainerRelativeLayout.setLayoutParams( params );
                                    }
                                }, delayMillis);
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                    }
                });
    }
}
