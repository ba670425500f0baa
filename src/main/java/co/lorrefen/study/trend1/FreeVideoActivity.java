/*
 * Shows the free course videos in a vertical list. On creation it requests the free-video data
 * through RunApi and, on success, hands the "video" array to FreeVideoAdapter. On error it shows
 * the not-found panel with the error text instead.
 */
package co.lorrefen.study.trend1;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lorrefen.study.trend1.framework.ApiCallback;
import co.lorrefen.study.trend1.menu.RunApi;
import co.lorrefen.study.trend1.service.UserFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FreeVideoActivity extends MenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFrameView(R.layout.activity_free_video);
        setTitle("Free Videos");
        showBackButton();
        init();
    }


    private void init() {

        RecyclerView freeVideoRecyclerView = findViewById(R.id.freeVideoRecyclerView);
        freeVideoRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        LinearLayout resultNotFoundLinearLayout = findViewById(R.id.resultNotFoundLinearLayout);
        TextView resultNotFoundTextView = findViewById(R.id.resultNotFoundTextView);
        // The not-found panel starts hidden and only appears if the request reports an error.
        resultNotFoundLinearLayout.setVisibility(View.GONE);
        // The adapter is attached only after the response arrives, so the list stays empty until
        // then.
        new RunApi(context).post(new UserFunction().freeCourseVideo(), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("video");
                    FreeVideoAdapter freeVideoAdapter = new FreeVideoAdapter(context, jsonArray);
                    freeVideoRecyclerView.setAdapter(freeVideoAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorMessage(Context context, String error) {
                resultNotFoundLinearLayout.setVisibility(View.VISIBLE);
                resultNotFoundTextView.setText(error);
            }
        });

    }
}
