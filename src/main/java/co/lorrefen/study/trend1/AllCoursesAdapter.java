/*
 * Binds a JSON array of course objects to RecyclerView rows. Each row shows the course name, its
 * price, an optional image, and a buy or purchased state taken from assignedId. The two
 * constructors differ only in latestCourse, which picks a second row layout and, at bind time,
 * narrows each row to 80% of the screen width. activityName passes through unchanged to
 * PlayListActivity. The buy button routes to callPayment on whichever of AllCoursesActivity or
 * DashboardActivity is the context.
 */
package co.lorrefen.study.trend1;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.lorrefen.study.trend1.service.UserFunction;
import co.lorrefen.study.trend1.util.ObjectUtil;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllCoursesAdapter extends RecyclerView.Adapter<AllCoursesAdapter.ViewHolder> {

    private Context context;
    private String activityName;
    private JSONArray jsonArray;
    /**
     * False unless the four-argument constructor sets it. It controls both the inflated layout and
     * the row width.
     */
    private boolean latestCourse;

    /**
     * Finds each row's views once per inflated row; mainLinearLayout is used only to resize rows
     * in latestCourse mode.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView courseName, courseAmount;
        public Button buyButton, playListButton;
        public LinearLayout mainLinearLayout;
        public ViewHolder(View v) {
            super(v);

            imageView = v.findViewById(R.id.imageView);
            courseName = v.findViewById(R.id.courseName);
            courseAmount = v.findViewById(R.id.courseAmount);
            buyButton = v.findViewById(R.id.buyButton);
            playListButton = v.findViewById(R.id.playListButton);
            mainLinearLayout = v.findViewById(R.id.mainLinearLayout);
        }
    }

    /**
     * Used by AllCoursesActivity; leaves latestCourse false, so rows use the standard layout at
     * their layout width.
     */
    public AllCoursesAdapter(Context context, JSONArray jsonArray, String activityName) {
        this.context = context;
        this.jsonArray = jsonArray;
        this.activityName = activityName;
        this.latestCourse = false;
    }

    public AllCoursesAdapter(Context context, JSONArray jsonArray, String activityName, boolean latestCourse) {
        this.context = context;
        this.jsonArray = jsonArray;
        this.activityName = activityName;
        this.latestCourse = latestCourse;
    }

    @Override
    public AllCoursesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;

        // viewType is ignored, so every row uses the same layout, chosen by latestCourse.
        if (latestCourse) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_all_courses_new_latest_course, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_all_courses, parent, false);
        }

        AllCoursesAdapter.ViewHolder vh = new AllCoursesAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final AllCoursesAdapter.ViewHolder holder, int position) {
        try {
            // Elements must be JSON objects that have id, courseName and coursePrice. A missing
            // key throws JSONException, and a recycled row then keeps its previous text and
            // listeners.
            JSONObject jsonObject = (JSONObject) jsonArray.get(position);

            final String courseId = jsonObject.getString("id");
            final String courseName = jsonObject.getString("courseName");
            final String courseAmount = jsonObject.getString("coursePrice");

            holder.courseName.setText(courseName);
            // The Rs string resource is HTML-decoded and followed by a space and the raw price, so
            // coursePrice "499" shows as the decoded symbol then " 499".
            holder.courseAmount.setText((Html.fromHtml(context.getResources().getString(R.string.Rs)) + " " + courseAmount));

            // An image loads only when courseImg is present and passes
            // ObjectUtil.jsonStringNotNull. Otherwise the view drops any pending load and previous
            // image and gets a grey background.
            if (jsonObject.has("courseImg") && ObjectUtil.jsonStringNotNull(jsonObject.getString("courseImg"))) {
                // The image URL is COURSE_IMAGE_HOST followed by courseImg. It is resized to
                // 640x360 and center-cropped, with the placeholder shown while it loads.
                Picasso.get()
                        .load(UserFunction.COURSE_IMAGE_HOST + jsonObject.getString("courseImg"))
                        .placeholder(R.drawable.ic_list_placeholder)
                        .resize(640, 360)
                        .centerCrop()
                        .into(holder.imageView);
            } else {
                Picasso.get().cancelRequest(holder.imageView);
                holder.imageView.setImageDrawable(null);
                holder.imageView.setBackgroundColor(context.getResources().getColor(R.color.grey));
            }

            // org.json's getString returns the text "null" for a JSON null, so an unassigned
            // course shows the buy button on a buy background. Any other value hides the buy
            // button and uses the purchased background. A missing assignedId throws and skips the
            // listeners below.
            if (jsonObject.getString("assignedId") != null && "null".equals(jsonObject.getString("assignedId"))) {
                holder.buyButton.setVisibility(View.VISIBLE);
                holder.playListButton.setBackgroundResource(R.drawable.button_buy_bg);
            } else if (jsonObject.getString("assignedId") != null) {
                holder.buyButton.setVisibility(View.GONE);
                holder.playListButton.setBackgroundResource(R.drawable.button_purchased_bg);
            }

            // Listeners are reset on every bind so that a recycled row captures this position's
            // courseId rather than the one it showed before.
            holder.playListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PlayListActivity.class);
                    intent.putExtra("courseId", courseId);
                    intent.putExtra("activityName", activityName);
                    context.startActivity(intent);
                }
            });

            holder.buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the context is neither activity, tapping buy does nothing.
                    if (context instanceof AllCoursesActivity) {
                        ((AllCoursesActivity) context).callPayment(courseId, courseName, courseAmount);
                    } else if (context instanceof DashboardActivity) {
                        ((DashboardActivity) context).callPayment(courseId, courseName, courseAmount);
                    }
                }
            });

            if (latestCourse) {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                // The row takes 80% of the display width; a 1080-pixel-wide display gives 864
                // pixels after the int cast.
                int width = (int) (display.getWidth() * .8);

                ViewGroup.LayoutParams layoutParams = holder.mainLinearLayout.getLayoutParams();
                layoutParams.width = width;
                holder.mainLinearLayout.setLayoutParams(layoutParams);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null array yields zero rows instead of throwing.
        return (jsonArray != null) ? jsonArray.length() : 0;
    }

}
