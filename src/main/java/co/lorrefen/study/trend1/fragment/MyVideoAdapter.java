/*
 * Shows a course's videos as RecyclerView rows with a thumbnail and a name, and decides on each
 * tap whether to play a video or offer the course for sale. onBindViewHolder reads one JSON object
 * per row. In "myCourse" mode every video plays. In "allCourse" mode only free ("access" "0") or
 * purchased ("isPurchased" "1") videos play, and the rest fetch course details and show a buy
 * dialog. videoSourceType picks the player: "100" opens PlayVideoActivity, "200" opens
 * ExoPlayerActivity, and any other value shows a toast. The buy button hands payment to the owning
 * VideoFragmentTabView.
 */
package co.lorrefen.study.trend1.fragment;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import co.lorrefen.study.trend1.ExoPlayerActivity;
import co.lorrefen.study.trend1.PlayVideoActivity;
import co.lorrefen.study.trend1.R;
import co.lorrefen.study.trend1.framework.ApiCallback;
import co.lorrefen.study.trend1.menu.RunApi;
import co.lorrefen.study.trend1.service.UserFunction;
import co.lorrefen.study.trend1.util.ObjectUtil;
import co.lorrefen.study.trend1.util.Util;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyVideoAdapter extends RecyclerView.Adapter<MyVideoAdapter.ViewHolder> {
    private Context context;
    private VideoFragmentTabView videoFragmentTabView;
    /**
     * Holds one JSONObject per row and is read at bind time; a null array gives zero rows.
     */
    private JSONArray jsonArray;
    /**
     * Picks the mode checked on tap; null or any value other than "myCourse" or "allCourse" makes
     * taps do nothing.
     */
    private String activityName;
    private String courseId;

    public MyVideoAdapter(Context context, VideoFragmentTabView videoFragmentTabView, JSONArray jsonArray, String activityName, String courseId){
        this.context = context;
        this.videoFragmentTabView = videoFragmentTabView;
        this.jsonArray = jsonArray;
        this.activityName = activityName;
        this.courseId = courseId;
    }

    @Override
    public MyVideoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params, but attachToRoot is false because RecyclerView
        // attaches rows itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_my_video, parent, false);
        MyVideoAdapter.ViewHolder viewHolder = new MyVideoAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyVideoAdapter.ViewHolder holder, final int position) {
        try{

            // All five keys here are required: getString throws JSONException on a missing one,
            // the catch only logs, and a reused holder keeps its earlier name, image and listener.
            // videoImg is optional and checked separately below.
            final JSONObject response = (JSONObject) jsonArray.get(position);
            final String videoName = response.getString("videoName");
            final String videoLink = response.getString("videoLink");
            final String access = response.getString("access");
            final String isPurchased = response.getString("isPurchased");
            final String videoSourceType = response.getString("videoSourceType");

            holder.videoName.setText(videoName);

            // The thumbnail loads only when videoImg exists and passes jsonStringNotNull.
            // Otherwise the image view drops any pending load and previous image and gets a grey
            // background.
            if(response.has("videoImg") && ObjectUtil.jsonStringNotNull(response.getString("videoImg"))){
                // The thumbnail URL is VIDEO_IMAGE_HOST plus videoImg, scaled to 640x360 (16:9)
                // and center-cropped to fill the view.
                Picasso.get().load(UserFunction.VIDEO_IMAGE_HOST + response.getString("videoImg"))
                        .placeholder(R.drawable.ic_list_placeholder).resize(640,360).centerCrop().into(holder.imageView);
            }else{
                Picasso.get().cancelRequest(holder.imageView);
                holder.imageView.setImageDrawable(null);
                holder.imageView.setBackgroundColor(context.getResources().getColor(R.color.grey));
            }

            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "myCourse" mode makes no access check but uses the same player choice as the
                    // branch below.
                    if(ObjectUtil.notNull(activityName) && activityName.equals("myCourse")){
                        if(ObjectUtil.notNull(videoSourceType) && videoSourceType.equals("100")){
                            // For source "100" the link goes under the "videoLink" extra, and the
                            // activity starts only when isInternetConnected returns true;
                            // otherwise the tap does nothing.
                            Intent intent = new Intent(context, PlayVideoActivity.class);
                            intent.putExtra("videoLink", videoLink);
                            if(Util.isInternetConnected(context)){
                                context.startActivity(intent);
                            }
                        }else if(ObjectUtil.notNull(videoSourceType) && videoSourceType.equals("200")){
                            // For source "200" the same videoLink value is sent as "videoId",
                            // together with the title.
                            Intent intent = new Intent(context, ExoPlayerActivity.class);
                            intent.putExtra("videoId", videoLink);
                            intent.putExtra("videoTitle", videoName);
                            if(Util.isInternetConnected(context)){
                                context.startActivity(intent);
                            }
                        }else{
                            // Reached for a null videoSourceType or any value other than "100" and
                            // "200", such as "300".
                            Toast.makeText(context, "Can't play this video", Toast.LENGTH_SHORT).show();
                        }
                    }else if(ObjectUtil.notNull(activityName) && activityName.equals("allCourse")) {
                        // Example: access "1" with isPurchased "0" fails both tests and falls to
                        // the course-info request below; access "0" plays whatever the purchase
                        // state.
                        if (access.equals("0") || isPurchased.equals("1")) {
                            if(ObjectUtil.notNull(videoSourceType) && videoSourceType.equals("100")){
                                Intent intent = new Intent(context, PlayVideoActivity.class);
                                intent.putExtra("videoLink", videoLink);
                                if(Util.isInternetConnected(context)){
                                    context.startActivity(intent);
                                }
                            }else if(ObjectUtil.notNull(videoSourceType) && videoSourceType.equals("200")){
                                Intent intent = new Intent(context, ExoPlayerActivity.class);
                                intent.putExtra("videoId", videoLink);
                                intent.putExtra("videoTitle", videoName);
                                if(Util.isInternetConnected(context)){
                                    context.startActivity(intent);
                                }
                            }else{
                                Toast.makeText(context, "Can't play this video", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A locked video requests details for courseId. The dialog appears
                            // only when the reply has a non-empty "courses" array, and only its
                            // first entry is used.
                            new RunApi(context)
                                    .post(new UserFunction().courseInfo(courseId), new ApiCallback() {
                                        @Override
                                        public void onSuccess(JSONObject response) {
                                            try{
                                                final JSONArray courses = response.getJSONArray("courses");
                                                if(courses != null && courses.length() > 0){
                                                    final Dialog dialog = new Dialog(context);
                                                    // The title bar is removed and the window background
                                                    // made transparent, so only dialog_buy_course's own
                                                    // drawing shows.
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
                                                    Picasso.get().load(UserFunction.COURSE_IMAGE_HOST + courseImage)
                                                            .placeholder(R.drawable.ic_list_placeholder).into(imageView);
                                                    // The Rs string resource is parsed as HTML, so any
                                                    // entity in it renders as a character, then joined
                                                    // with a space and the price.
                                                    courseAmountTextView.setText(Html.fromHtml(context.getResources().getString(R.string.Rs)) + " " + coursePrice);

                                                    buyButton.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // The dialog closes first; courseId, the name and
                                                            // the price then go to the fragment view's payment
                                                            // call.
                                                            dialog.dismiss();
                                                            videoFragmentTabView.callPayment(courseId,courseName,coursePrice);
                                                        }
                                                    });

                                                    dialog.show();

                                                    // Size the image container to a 16:9 ratio once the dialog is laid out
                                                    int delayMillis = 10;
                                                    // The measured width exists only after show() lays
                                                    // the dialog out, hence the short post. new
                                                    // Handler() binds to the looper of the thread
                                                    // running onSuccess.
                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            RelativeLayout imageContainerRelativeLayout = dialog.findViewById(R.id.imageContainerRelativeLayout);
                                                            double width = imageContainerRelativeLayout.getMeasuredWidth();
                                                            ViewGroup.LayoutParams params = imageContainerRelativeLayout.getLayoutParams();
                                                            // 9/16 = 0.5625, so a 720 px wide container gets 405
                                                            // px.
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

    /**
     * Finds each row view once per inflated layout; mainLayout takes the tap and imageView shows
     * the thumbnail.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView videoName;
        public RelativeLayout videoRelativeLayout;
        public RelativeLayout imageRelativeLayout;
        public LinearLayout mainLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.imageView);
            this.videoName = itemView.findViewById(R.id.videoName);
            this.videoRelativeLayout = itemView.findViewById(R.id.videoRelativeLayout);
            this.imageRelativeLayout = itemView.findViewById(R.id.imageRelativeLayout);
            this.mainLayout = itemView.findViewById(R.id.mainLayout);
        }
    }
}
