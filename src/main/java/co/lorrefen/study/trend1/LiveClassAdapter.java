/*
 * Binds a JSON array of live classes to list rows and decides what a tap does. Each row shows the
 * event name and image, and the last row also shows a bottom spacer. Tapping a locked, unpurchased
 * class fetches its course through RunApi and shows a buy dialog whose button hands the course to
 * LiveClassActivity.callPayment. Any other tap opens a player chosen by the source type. Rows read
 * their element from the array by position.
 */
package co.lorrefen.study.trend1;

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

import co.lorrefen.study.trend1.framework.ApiCallback;
import co.lorrefen.study.trend1.menu.RunApi;
import co.lorrefen.study.trend1.service.UserFunction;
import co.lorrefen.study.trend1.util.ObjectUtil;
import co.lorrefen.study.trend1.util.Util;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveClassAdapter extends RecyclerView.Adapter<LiveClassAdapter.ViewHolder> {

    private Context context;
    private JSONArray jsonArray;

    public LiveClassAdapter(Context context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_class, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final JSONObject jsonObject;
        try {
            // All seven keys are read with getString, which throws when one is missing. The catch
            // then ends this bind, and views not yet set keep a recycled row's content.
            jsonObject = (JSONObject) jsonArray.get(position);
            // These are final so the click listener below captures this row's values, not whatever
            // the holder shows after it is reused.
            final String id = jsonObject.getString("id");
            final String eventName = jsonObject.getString("eventName");
            final String courseId = jsonObject.getString("courseId");
            final String videoLink = jsonObject.getString("videoLink");
            final String access = jsonObject.getString("access");
            final String videoSourceType = jsonObject.getString("videoSourceType");
            final String isPurchased = jsonObject.getString("isPurchased");

            holder.eventName.setText(eventName);


            // Only the last position shows the spacer. The else branch is needed because a holder
            // that once held the last row can be reused for another. With 5 rows, position 4 shows
            // it and positions 0 to 3 hide it.
            if (position == getItemCount() - 1) {
                holder.bottomPadding.setVisibility(View.VISIBLE);
            } else {
                holder.bottomPadding.setVisibility(View.GONE);
            }


            // Uses the same 640x360 crop as the free-video rows. Without a usable name, any
            // pending load on the reused ImageView is cancelled and the old image is cleared so a
            // grey background shows.
            if (jsonObject.has("eventImg") && ObjectUtil.jsonStringNotNull(jsonObject.getString("eventImg"))) {

                Picasso.get().load(UserFunction.EVENT_IMAGE_HOST + jsonObject.getString("eventImg")).placeholder(R.drawable.ic_list_placeholder).resize(640, 360).centerCrop().into(holder.imageView);
            } else {
                Picasso.get().cancelRequest(holder.imageView);
                holder.imageView.setImageDrawable(null);
                holder.imageView.setBackgroundColor(context.getResources().getColor(R.color.grey));
            }


            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Any access value other than "0" combined with an isPurchased value other
                    // than "1" goes to the buy flow. For example, access "1" with isPurchased "0"
                    // opens the buy dialog. Access "0" plays the video whatever the purchase flag
                    // says.
                    if (!access.equals("0") && !isPurchased.equals("1")) {
                        // The course request runs on every such tap, and the dialog shows the
                        // name, image and price returned for courseId.
                        new RunApi(context).post(new UserFunction().courseInfo(courseId), new ApiCallback() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                try {
                                    JSONArray courses = response.getJSONArray("courses");

                                    // An empty array shows nothing, and a missing "courses" key is
                                    // caught below. Only the first course is used even if several
                                    // come back.
                                    if (courses != null && courses.length() > 0) {
                                        final Dialog dialog = new Dialog(context);
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


                                        dialog.setContentView(R.layout.dialog_buy_course);
                                        ImageView imageView = dialog.findViewById(R.id.imageView);
                                        TextView courseNameTextView = dialog.findViewById(R.id.courseName);
                                        TextView courseAmountTextView = dialog.findViewById(R.id.courseAmount);
                                        Button buyButton = dialog.findViewById(R.id.buyButton);


                                        JSONObject jsonObject = (JSONObject) courses.get(0);

                                        final String courseName = jsonObject.getString("courseName");
                                        String courseImage = jsonObject.getString("courseImg");
                                        final String coursePrice = jsonObject.getString("coursePrice");

                                        courseNameTextView.setText(courseName);
                                        Picasso.get().load(UserFunction.COURSE_IMAGE_HOST + courseImage).placeholder(R.drawable.ic_list_placeholder).into(imageView);
                                        // The Rs string resource is parsed as HTML before the
                                        // price is appended after a space.
                                        courseAmountTextView.setText(Html.fromHtml(context.getResources().getString(R.string.Rs)) + " " + coursePrice);


                                        buyButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.dismiss();
                                                // Payment starts only when the adapter's context is
                                                // the LiveClassActivity itself. With any other
                                                // context, the button just closes the dialog.
                                                if (context instanceof LiveClassActivity) {
                                                    ((LiveClassActivity) context).callPayment(courseId, courseName, coursePrice);
                                                }
                                            }
                                        });

                                        dialog.show();
                                        // Deferred by 10 ms so the dialog has been laid out and
                                        // the container has a measured width. Read immediately,
                                        // the width could still be 0, giving a height of 0.
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Give the image container a 16:9 aspect ratio once it has been measured
                                                RelativeLayout imageContainerRelativeLayout = dialog.findViewById(R.id.imageContainerRelativeLayout);
                                                int width = imageContainerRelativeLayout.getMeasuredWidth();
                                                // Height is the width times 9 over 16, truncated: a
                                                // 1080 px wide container gives 9720 / 16.0 = 607.5,
                                                // stored as 607.
                                                int height = (int) ((width * 9) / 16.0);

                                                ViewGroup.LayoutParams layoutParams = imageContainerRelativeLayout.getLayoutParams();
                                                layoutParams.height = height;
                                                imageContainerRelativeLayout.setLayoutParams(layoutParams);
                                            }
                                        }, 10);

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });


                    } else {

                        // "100" opens PlayEventVideoActivity with the link as "videoLink". "200"
                        // opens ExoPlayerLiveActivity with the link as "videoId", plus the title
                        // and the event id as "eventId". Any other value only shows a toast.
                        if (ObjectUtil.notNull(videoSourceType) && videoSourceType.equals("100")) {
                            Intent intent = new Intent(context, PlayEventVideoActivity.class);
                            intent.putExtra("videoLink", videoLink);
                            // A false connectivity result means this code starts nothing.
                            if (Util.isInternetConnected(context)) {
                                context.startActivity(intent);
                            }
                        } else if (ObjectUtil.notNull(videoSourceType) && videoSourceType.equals("200")) {
                            Intent intent = new Intent(context, ExoPlayerLiveActivity.class);
                            intent.putExtra("videoId", videoLink);
                            intent.putExtra("videoTitle", eventName);
                            intent.putExtra("eventId", id);
                            if (Util.isInternetConnected(context)) {
                                context.startActivity(intent);
                            }
                        } else {
                            Toast.makeText(context, "Can't play this video", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null array counts as zero rows.
        return this.jsonArray != null ? jsonArray.length() : 0;
    }

    /**
     * Holds each row's views, looked up once at inflation. bottomPadding is the spacer toggled for
     * the last row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public TextView eventName;
        public RelativeLayout videoRelativeLayout, imageRelativeLayout;
        public LinearLayout mainLayout;
        public View bottomPadding;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            eventName = itemView.findViewById(R.id.eventName);
            videoRelativeLayout = itemView.findViewById(R.id.videoRelativeLayout);
            imageRelativeLayout = itemView.findViewById(R.id.imageRelativeLayout);
            mainLayout = itemView.findViewById(R.id.mainLayout);
            bottomPadding = itemView.findViewById(R.id.bottomPadding);
        }
    }
}
