/*
 * Binds a JSON array of videos to list rows, each showing the video's name and thumbnail. Tapping
 * a row picks a player by the video's source type. The array and context are held from
 * construction. The row count comes from the array length, and each bind reads its element by
 * position.
 */
package co.lorrefen.study.trend1;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import co.lorrefen.study.trend1.service.UserFunction;
import co.lorrefen.study.trend1.util.ObjectUtil;
import co.lorrefen.study.trend1.util.Util;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FreeVideoAdapter extends RecyclerView.Adapter<FreeVideoAdapter.ViewHolder> {

    private Context context;
    private JSONArray jsonArray;

    public FreeVideoAdapter(Context context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_video, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The click listener captures these final strings, so each row's listener plays the video
        // bound at that moment even after the holder is reused.
        final JSONObject jsonObject;
        try {
            jsonObject = (JSONObject) jsonArray.get(position);

            // getString throws for a missing key, and the catch below then ends this bind early.
            // Any views not yet set keep what a recycled row last showed.
            final String videoName = jsonObject.getString("videoName");
            final String videoLink = jsonObject.getString("videoLink");
            final String videoSourceType = jsonObject.getString("videoSourceType");

            holder.videoName.setText(videoName);


            // The image key must exist and pass jsonStringNotNull. The image loads from
            // VIDEO_IMAGE_HOST plus that name, cropped to 640x360 (16:9), with a placeholder while
            // it loads.
            if (jsonObject.has("videoImg") && ObjectUtil.jsonStringNotNull(jsonObject.getString("videoImg"))) {
                Picasso.get().load(UserFunction.VIDEO_IMAGE_HOST + jsonObject.getString("videoImg")).placeholder(R.drawable.ic_list_placeholder).resize(640, 360).centerCrop().into(holder.imageView);
            } else {
                // A grey background stands in when no image name is given. A recycled row drops
                // its pending load and the previous video's image.
                Picasso.get().cancelRequest(holder.imageView);
                holder.imageView.setImageDrawable(null);
                holder.imageView.setBackgroundColor(context.getResources().getColor(R.color.grey));
            }


            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Source type "100" opens PlayVideoActivity with the link under "videoLink".
                    // "200" opens ExoPlayerActivity with the same link under "videoId" plus the
                    // title. Any other value, including null, only shows a toast.
                    if (ObjectUtil.notNull(videoSourceType) && videoSourceType.equals("100")) {
                        Intent intent = new Intent(context, PlayVideoActivity.class);
                        intent.putExtra("videoLink", videoLink);
                        // When the connectivity check returns false, this code starts nothing.
                        if (Util.isInternetConnected(context)) {
                            context.startActivity(intent);
                        }
                    } else if (ObjectUtil.notNull(videoSourceType) && videoSourceType.equals("200")) {
                        Intent intent = new Intent(context, ExoPlayerActivity.class);
                        intent.putExtra("videoId", videoLink);
                        intent.putExtra("videoTitle", videoName);
                        if (Util.isInternetConnected(context)) {
                            context.startActivity(intent);
                        }
                    } else {
                        Toast.makeText(context, "Can't play this video", Toast.LENGTH_SHORT).show();
                    }
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null array gives zero rows rather than an exception.
        return this.jsonArray != null ? jsonArray.length() : 0;
    }

    /**
     * Looks up each row's views once, when the row is inflated, so binds reuse them instead of
     * searching again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public TextView videoName;
        public RelativeLayout videoRelativeLayout, imageRelativeLayout;
        public LinearLayout mainLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            videoName = itemView.findViewById(R.id.videoName);
            videoRelativeLayout = itemView.findViewById(R.id.videoRelativeLayout);
            imageRelativeLayout = itemView.findViewById(R.id.imageRelativeLayout);
            mainLayout = itemView.findViewById(R.id.mainLayout);
        }
    }
}
