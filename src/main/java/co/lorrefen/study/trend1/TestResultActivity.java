/*
 * Reads the totals, the rank text and the per-subject list from the starting intent's extras and
 * writes them into the result layout, adding one text row per subject. View Solutions finishes
 * with RESULT_OK, while leaving by Back sends the default RESULT_CANCELED, so the caller can tell
 * the two apart.
 */
package co.lorrefen.study.trend1;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

/**
 * Shows the result TestActivity sends: marks, accuracy, rank, attempts and the correct answers
 * per subject. View Solutions returns RESULT_OK, which puts the test into solution mode.
 */
public class TestResultActivity extends AppCompatActivity {
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_result);
        context = this;

        Bundle extras = getIntent().getExtras();
        // getInt gives 0 for a missing key. The getString extras below give null instead, which
        // prints as "null" in the text.
        int totalQuestions = extras.getInt("totalQuestions");
        int marks = extras.getInt("marks");
        int attempt = extras.getInt("attempt");
        // Must be present, since a null list throws in the loop below.
        List<TestCategoryDetail> categoryList = (List<TestCategoryDetail>) extras.getSerializable("categoryList");

        TextView marksTextView = findViewById(R.id.marksTextView);
        TextView accuracyTextView = findViewById(R.id.accuracyTextView);
        TextView rankTextView = findViewById(R.id.rankTextView);
        TextView attemptTextView = findViewById(R.id.attemptTextView);
        LinearLayout categoryLinearLayout = findViewById(R.id.categoryLinearLayout);
        Button viewSolutionsButton = findViewById(R.id.viewSolutionsButton);

        // For 6 marks out of 10 questions this shows "Marks: 6/10".
        marksTextView.setText("Marks: " + marks + "/" + totalQuestions);
        // accuracy is already formatted to two decimals, e.g. "75.00"
        accuracyTextView.setText("Accuracy: " + extras.getString("accuracy") + "%");
        rankTextView.setText("Rank: " + extras.getString("rank") + "/" + extras.getString("totalParticipants"));
        attemptTextView.setText("Attempted: " + attempt + "/" + totalQuestions);

        // One row per subject, e.g. "Maths: 6".
        for (TestCategoryDetail testCategoryDetail : categoryList) {
            TextView categoryTextView = new TextView(context);
            // Shows only the subject's correct count; its question count is not displayed.
            categoryTextView.setText(testCategoryDetail.getCategory() + ": " + testCategoryDetail.getCorrect());
            categoryLinearLayout.addView(categoryTextView);
        }

        viewSolutionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setResult must come before finish for the caller to receive RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
