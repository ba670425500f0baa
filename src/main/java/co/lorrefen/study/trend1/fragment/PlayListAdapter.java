/*
 * Lists subjects as RecyclerView rows, each showing a subject name; tapping a row opens
 * VideoPdfTabViewActivity for that subject. The activityName and courseId given to the constructor
 * pass unchanged to every screen it launches, alongside the row's own id and name.
 */
package co.lorrefen.study.trend1.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.lorrefen.study.trend1.R;
import co.lorrefen.study.trend1.VideoPdfTabViewActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayListAdapter extends RecyclerView.Adapter<PlayListAdapter.ViewHolder> {

    private Context context;
    private JSONArray jsonArray;
    private String activityName;
    private String courseId;

    public PlayListAdapter(Context context, JSONArray jsonArray, String activityName, String courseId){
        this.context = context;
        this.jsonArray = jsonArray;
        this.activityName = activityName;
        this.courseId = courseId;
    }

    @Override
    public PlayListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params, but attachToRoot is false because RecyclerView
        // attaches rows itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_play_list, parent, false);
        PlayListAdapter.ViewHolder viewHolder = new PlayListAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final PlayListAdapter.ViewHolder holder, final int position) {
        try{

            // Both "subjectName" and "id" are required. Because id is read after the name is set,
            // a missing id leaves the new name showing with whatever listener the holder already
            // had.
            final JSONObject response = (JSONObject) jsonArray.get(position);
            final String subjectName = response.getString("subjectName");

            holder.subjectNameTextView.setText(subjectName);

            final String subjectId = response.getString("id");

            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, VideoPdfTabViewActivity.class);
                    // Example: the row {"id":"7","subjectName":"Physics"} launches with subjectId
                    // "7" and subjectName "Physics".
                    intent.putExtra("activityName", activityName);
                    intent.putExtra("courseId", courseId);
                    intent.putExtra("subjectId", subjectId);
                    intent.putExtra("subjectName", subjectName);
                    context.startActivity(intent);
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

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView subjectNameTextView;
        public RelativeLayout relativeLayout;

        public ViewHolder(View itemView){
            super(itemView);

            this.subjectNameTextView = itemView.findViewById(R.id.subjectNameTextView);
            this.relativeLayout = itemView.findViewById(R.id.relativeLayout);
        }
    }
}
