/*
 * Lists courses from a JSON array, letting open or purchased ones lead to their tests and offering
 * a purchase dialog for the rest. Binding decides each row from access and isPurchased: unlocked
 * rows become clickable and open TestDetailListActivity with the courseId, while locked rows show
 * a Buy Now button. Buy Now calls showCourseDetail, which posts a course-info request through
 * RunApi and builds a dialog from the first returned course. The dialog hands the purchase to the
 * hosting TestSeriesListActivity through callPayment. Images in both the list and the dialog are
 * loaded with Picasso from UserFunction.COURSE_IMAGE_HOST followed by the courseImg value.
 */
package co.lorrefen.study.trend1.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

import androidx.recyclerview.widget.RecyclerView;

import co.lorrefen.study.trend1.R;
import co.lorrefen.study.trend1.TestDetailListActivity;
import co.lorrefen.study.trend1.TestSeriesListActivity;
import co.lorrefen.study.trend1.framework.ApiCallback;
import co.lorrefen.study.trend1.menu.RunApi;
import co.lorrefen.study.trend1.service.UserFunction;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestSeriesListAdapter extends RecyclerView.Adapter<TestSeriesListAdapter.ViewHolder> {
    private Context context;
    private JSONArray jsonArray;
    private String fetchType;

    public TestSeriesListAdapter(Context context, JSONArray jsonArray, String fetchType) {
        this.context = context;
        this.jsonArray = jsonArray;
        this.fetchType = fetchType;
    }

    @Override
    public TestSeriesListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_test_series_list, parent, false);
        TestSeriesListAdapter.ViewHolder viewHolder = new TestSeriesListAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final TestSeriesListAdapter.ViewHolder holder, final int position) {
        try {
            // Any missing key among these five throws JSONException, which is only printed; the
            // holder's remaining views then keep what they showed before.
            JSONObject jsonObject = (JSONObject) jsonArray.get(position);
            final String courseName = jsonObject.getString("courseName");
            final String courseImage = jsonObject.getString("courseImg");
            final String courseId = jsonObject.getString("courseId");
            final String isPurchased = jsonObject.getString("isPurchased");
            final String access = jsonObject.getString("access");

            holder.courseNameTextView.setText(courseName);
            // An empty courseImg loads nothing and clears a recycled holder's previous image.
            if (!((courseImage == null) || "".equals(courseImage))) {
                String imageUrl = UserFunction.COURSE_IMAGE_HOST + courseImage;
                // Picasso replaces any pending request on the same ImageView, so a recycled row
                // does not end up with the previous course's image.
                Picasso.get().load(imageUrl).into(holder.courseImageView);
            } else {
                Picasso.get().cancelRequest(holder.courseImageView);
                holder.courseImageView.setImageDrawable(null);
            }

            // A course counts as open when access is "0" or isPurchased is "1". For example,
            // access "1" with isPurchased "0" falls to the else branch and shows Buy Now.
            if (access.equals("0") || isPurchased.equals("1")) {
                holder.buyNowButton.setVisibility(View.GONE);
                holder.arrowImageView.setVisibility(View.VISIBLE);
                holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, TestDetailListActivity.class);
                        intent.putExtra("courseId", courseId);
                        context.startActivity(intent);
                    }
                });
            } else {
                holder.arrowImageView.setVisibility(View.GONE);
                // recycled holders may still carry the state of an accessible course
                holder.buyNowButton.setVisibility(View.VISIBLE);
                // Clearing the row listener keeps a recycled holder from opening the test list of
                // a course that was open in its previous binding.
                holder.relativeLayout.setOnClickListener(null);
            }

            // The listener is set on every row, but the button is visible only in the locked
            // branch. Each bind captures the current row's courseId.
            holder.buyNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCourseDetail(courseId);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView courseImageView;
        public TextView courseNameTextView;
        public RelativeLayout relativeLayout;
        public Button buyNowButton;
        public ImageView arrowImageView;

        public ViewHolder(View view) {
            super(view);
            courseImageView = view.findViewById(R.id.courseImageView);
            courseNameTextView = view.findViewById(R.id.courseNameTextView);
            relativeLayout = view.findViewById(R.id.relativeLayout);
            buyNowButton = view.findViewById(R.id.buyNowButton);
            arrowImageView = view.findViewById(R.id.arrowImageView);
        }
    }

    /**
     * Each tap sends its own request. On success only the first element of courses is used, and an
     * empty array shows no dialog. A missing key is printed, and no dialog appears.
     */
    private void showCourseDetail(final String courseId) {
        new RunApi(context).post(new UserFunction().courseInfo(courseId), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray coursesArray = response.getJSONArray("courses");
                    if (coursesArray != null && coursesArray.length() > 0) {
                        final Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // With a transparent window background, only the dialog_buy_course
                        // layout's own background is drawn.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.dialog_buy_course);

                        ImageView imageView = dialog.findViewById(R.id.imageView);
                        TextView courseNameTextView = dialog.findViewById(R.id.courseName);
                        TextView courseAmountTextView = dialog.findViewById(R.id.courseAmount);
                        Button buyButton = dialog.findViewById(R.id.buyButton);

                        JSONObject jsonObject = (JSONObject) coursesArray.get(0);
                        final String courseName = jsonObject.getString("courseName");
                        String courseImage = jsonObject.getString("courseImg");
                        final String coursePrice = jsonObject.getString("coursePrice");
                        courseNameTextView.setText(courseName);

                        // The placeholder drawable is shown until the course image finishes
                        // loading.
                        Picasso.get().load(UserFunction.COURSE_IMAGE_HOST + courseImage)
                                .placeholder(R.drawable.ic_list_placeholder).into(imageView);

                        // Html.fromHtml renders the currency resource, and concatenating it with a
                        // String turns the result into plain text, e.g. the symbol followed by "
                        // 499".
                        courseAmountTextView.setText(Html.fromHtml(context.getResources().getString(R.string.Rs)) + " " + coursePrice);

                        buyButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                // Payment is delegated only when the adapter's context is a
                                // TestSeriesListActivity; with any other context the tap just
                                // closes the dialog.
                                if (context instanceof TestSeriesListActivity) {
                                    ((TestSeriesListActivity) context).callPayment(courseId, courseName, coursePrice);
                                }
                            }
                        });

                        dialog.show();

                        //set the size of image here
                        final Handler handler = new Handler();
                        // The resize waits 10 ms after show so the container has a measured width.
                        // Its height is then set to 0.5625 of that width, a 16:9 box; for example,
                        // a 720-pixel-wide container becomes 405 pixels tall.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                RelativeLayout imageContainerRelativeLayout = dialog.findViewById(R.id.imageContainerRelativeLayout);

                                ViewGroup.LayoutParams lp = imageContainerRelativeLayout.getLayoutParams();
                                lp.height = (int) (imageContainerRelativeLayout.getMeasuredWidth() * 0.5625);
                                imageContainerRelativeLayout.setLayoutParams(lp);
                            }
                        }, 10);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
