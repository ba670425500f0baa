/*
 * Shows a list of tests in a RecyclerView inside the MenuActivity frame, titled from the "label"
 * extra. A "freeTest" fetch type loads the free tests; any other or missing value loads the tests
 * for the current user and the "courseId" extra. Both paths give the response's "test" array to
 * TestDetailListAdapter and show the server's error message in the not-found panel on failure.
 */
package co.lorrefen.study.trend1;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lorrefen.study.trend1.adapter.TestDetailListAdapter;
import co.lorrefen.study.trend1.framework.ApiCallback;
import co.lorrefen.study.trend1.menu.RunApi;
import co.lorrefen.study.trend1.service.UserFunction;
import co.lorrefen.study.trend1.util.AppManager;

import org.json.JSONException;
import org.json.JSONObject;

public class TestDetailListActivity extends MenuActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFrameView(R.layout.activity_test_detail_list);
        setTitle(getIntent().getExtras().getString("label",""));
        final RecyclerView testDetailListRecyclerView=findViewById(R.id.testDetailListRecyclerView);
        testDetailListRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        final LinearLayout resultNotFoundLinearLayout=findViewById(R.id.resultNotFoundLinearLayout);
        final TextView resultNotFoundTextView=findViewById(R.id.resultNotFoundTextView);
        resultNotFoundLinearLayout.setVisibility(View.GONE);

        // Only the exact value "freeTest" chooses the free-test request; anything else, including
        // no value, falls to the course branch.
        if(getIntent().getExtras()!=null && getIntent().getExtras().getString("fetchType",null)!=null &&
                getIntent().getExtras().getString("fetchType").equals("freeTest")){

            new RunApi(TestDetailListActivity.this).post(new UserFunction().freeTest(), new ApiCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        // A response without a "test" array throws here; the exception is only
                        // printed, so the list stays empty and the not-found panel stays hidden.
                        TestDetailListAdapter testDetailListAdapter=new TestDetailListAdapter(TestDetailListActivity.this,
                                jsonObject.getJSONArray("test"));
                        testDetailListRecyclerView.setAdapter(testDetailListAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onErrorMessage(Context context, String s) {
                    resultNotFoundLinearLayout.setVisibility(View.VISIBLE);
                    resultNotFoundTextView.setText(s);
                }
            });
        }
        else{
            // A missing course id is sent as an empty string.
            String courseId=getIntent().getExtras().getString("courseId","");
            new RunApi(TestDetailListActivity.this).post(new UserFunction().testList(new AppManager(this).getUserId(),courseId), new ApiCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        TestDetailListAdapter testDetailListAdapter=new TestDetailListAdapter(TestDetailListActivity.this,
                                jsonObject.getJSONArray("test"));
                        testDetailListRecyclerView.setAdapter(testDetailListAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onErrorMessage(Context context, String s) {
                    resultNotFoundLinearLayout.setVisibility(View.VISIBLE);
                    resultNotFoundTextView.setText(s);
                }
            });
        }
    }
}
