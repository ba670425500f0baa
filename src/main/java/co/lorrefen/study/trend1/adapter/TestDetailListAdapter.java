/*
 * Shows one card per online test held in a JSON array, and turns a Start Now tap into a launch of
 * TestActivity. onBindViewHolder reads each test object's string fields and fills the card. The
 * per-category question breakdown is built only when the button is tapped, not during binding. The
 * adapter keeps the array reference it was given, so getItemCount and binding both read whatever
 * that array holds at the time.
 */
package co.lorrefen.study.trend1.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.lorrefen.study.trend1.R;
import co.lorrefen.study.trend1.TestActivity;
import co.lorrefen.study.trend1.TestCategoryDetail;
import co.lorrefen.study.trend1.util.ObjectUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestDetailListAdapter extends RecyclerView.Adapter<TestDetailListAdapter.ViewHolder> {
    private Context context;
    private JSONArray jsonArray;

    public TestDetailListAdapter(Context context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;
    }

    @Override
    public TestDetailListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_online_test, parent, false);
        TestDetailListAdapter.ViewHolder viewHolder = new TestDetailListAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final TestDetailListAdapter.ViewHolder holder, int position) {
        try {
            // The cast expects each element to be a JSONObject. getString throws JSONException for
            // any missing key, which ends the bind at that key and only prints the stack trace.
            JSONObject jsonObject = (JSONObject) jsonArray.get(position);
            final String testId = jsonObject.getString("testId");
            final String testName = jsonObject.getString("testName");
            final String testTime = jsonObject.getString("testTime");
            final String totalQuestion = jsonObject.getString("totalQuestion");
            final String participants = jsonObject.getString("participants");
            final String questionsNo = jsonObject.getString("questionsNo");
            final String category = jsonObject.getString("category");
            String access = jsonObject.getString("access");

            // Only the exact string "1" marks a paid test in red; any other value is shown as FREE
            // in green.
            if (access.equals("1")) {
                holder.freeOrPaidTextView.setText("PAID");
                holder.freeOrPaidTextView.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                holder.freeOrPaidTextView.setText("FREE");
                holder.freeOrPaidTextView.setTextColor(context.getResources().getColor(R.color.green));
            }
            holder.testNameTextView.setText(testName);
            // For example, totalQuestion "25" and testTime "30" display as "25 question * 30 min".
            holder.questionQuantityTextView.setText(totalQuestion + " question * " + testTime + " min");
            holder.participantsCountTextView.setText(participants);

            // The listener is replaced on every bind, so a recycled holder always launches the
            // test of the row it currently shows.
            holder.startNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<Object> testCategoryDetailList = new ArrayList<>();
                    // questionsNo and category are parallel comma lists paired by index, so
                    // category needs at least as many entries as questionsNo. For example, "10, 5"
                    // with "Maths, General Knowledge" gives (Maths, 10) and (GeneralKnowledge, 5),
                    // because replace removes every space, not only the edges.
                    String[] questionArray = questionsNo.split(",");
                    String[] categoryArray = category.split(",");
                    for (int i = 0; i < questionArray.length; i++) {
                        TestCategoryDetail testCategoryDetail = new TestCategoryDetail();
                        testCategoryDetail.setCategory(categoryArray[i].replace(" ", "").trim());
                        // Text that ObjectUtil.notNull rejects counts as 0 questions; anything it
                        // accepts is passed to Integer.parseInt.
                        testCategoryDetail.setQuestionsNo(ObjectUtil.notNull(questionArray[i].replace(" ", "").trim()) ? Integer.parseInt(questionArray[i].replace(" ", "").trim()) : 0);
                        testCategoryDetailList.add(testCategoryDetail);
                    }
                    Intent intent = new Intent(context, TestActivity.class);
                    intent.putExtra("testId", testId);
                    intent.putExtra("questionsNo", questionsNo);
                    intent.putExtra("category", category);
                    // The built list travels as a Serializable extra alongside the raw comma
                    // strings, so TestActivity receives both forms of the same data.
                    intent.putExtra("categoryList", (Serializable) testCategoryDetailList);
                    intent.putExtra("testTime", testTime);
                    context.startActivity(intent);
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
        public TextView freeOrPaidTextView;
        public TextView participantsCountTextView;
        public TextView testNameTextView;
        public TextView questionQuantityTextView;
        public RelativeLayout startNowRelativeLayout;
        public Button startNowButton;

        public ViewHolder(View view) {
            super(view);
            freeOrPaidTextView = view.findViewById(R.id.freeOrPaidTextView);
            participantsCountTextView = view.findViewById(R.id.participantsCountTextView);
            testNameTextView = view.findViewById(R.id.testNameTextView);
            questionQuantityTextView = view.findViewById(R.id.questionQuantityTextView);
            startNowRelativeLayout = view.findViewById(R.id.startNowRelativeLayout);
            startNowButton = view.findViewById(R.id.startNowButton);
        }
    }

}
