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
import co.lorrefen.study.trend1.util.AppManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the top courses for the current user, in the same "allCourse" mode as All Courses.
 */
public class TopCoursesActivity extends MenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setFrameView(R.layout.activity_top_courses);
        setTitle("Top Courses");
        showBackButton();

        init();
    }

    private void init() {

        RecyclerView topCoursesRecyclerView = (RecyclerView) findViewById(R.id.topCoursesRecyclerView);
        topCoursesRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        LinearLayout resultNotFoundLinearLayout = findViewById(R.id.resultNotFoundLinearLayout);
        TextView resultNotFoundTextView = findViewById(R.id.resultNotFoundTextView);
        resultNotFoundLinearLayout.setVisibility(View.GONE);

        RunApi api = new RunApi(context);
        UserFunction function = new UserFunction();

        String userId = AppManager.getInstance(context).getUserId();

        api.post(function.topCourses(userId), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("courses");

                    AllCoursesAdapter adapter = new AllCoursesAdapter(context, jsonArray, "allCourse");
                    topCoursesRecyclerView.setAdapter(adapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorMessage(Context context, String errorMessage) {
                resultNotFoundLinearLayout.setVisibility(View.VISIBLE);
                resultNotFoundTextView.setText(errorMessage);
            }
        });
    }
}
