/*
 * Lists the subjects of one course. onCreate reads "courseId" from the extras and calls init only
 * when extras exist. init asks the server for that course's subjects and passes the "subject"
 * array to PlayListAdapter along with the calling activity's name and the course id. If the server
 * reports an error, its message appears in the result-not-found panel in place of the list.
 */
package co.lorrefen.study.trend1;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lorrefen.study.trend1.fragment.PlayListAdapter;
import co.lorrefen.study.trend1.framework.ApiCallback;
import co.lorrefen.study.trend1.menu.RunApi;
import co.lorrefen.study.trend1.service.UserFunction;
import co.lorrefen.study.trend1.util.ObjectUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayListActivity extends MenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFrameView(R.layout.activity_play_list);
        setTitle("Play List");
        showBackButton();

        // With no extras, init is never called: no request is sent and the list stays empty.
        if (ObjectUtil.notNull(getIntent().getExtras())) {
            String courseId = getIntent().getExtras().getString("courseId");
            init(courseId);
        }
    }

    private void init(final String courseId) {
        final RecyclerView playListRecyclerView = findViewById(R.id.playListRecyclerView);
        playListRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        final LinearLayout resultNotFoundLinearLayout = findViewById(R.id.resultNotFoundLinearLayout);
        final TextView resultNotFoundTextView = findViewById(R.id.resultNotFoundTextView);
        // The panel starts hidden so that it appears only when the request reports an error.
        resultNotFoundLinearLayout.setVisibility(View.GONE);
        new RunApi(context).post(new UserFunction().mySubject(courseId), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                JSONArray jsonArrayMySubjectList = null;
                try {
                    jsonArrayMySubjectList = result.getJSONArray("subject");
                    // The name starts out empty, but getString returns null if the extras lack
                    // "activityName", so the adapter can still receive null.
                    String sourceActivity = "";

                    if (getIntent().getExtras() != null) {
                        sourceActivity = getIntent().getExtras().getString("activityName");
                    }

                    PlayListAdapter playListAdapter = new PlayListAdapter(context, jsonArrayMySubjectList, sourceActivity, courseId);
                    playListRecyclerView.setAdapter(playListAdapter);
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
