/*
 * Shows three buttons and routes every tap through one onClick that switches on the view id. Free
 * tests open the test list directly, while the two series buttons open the series list. Each
 * button passes a "fetchType" that picks what the next screen loads and a "label" that the next
 * screen uses as its title.
 */
package co.lorrefen.study.trend1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Entry to the online tests: free tests, the user's test series and all test series.
 */
public class TestSeriesActivity extends MenuActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFrameView(R.layout.activity_test_series);
        setTitle("Test Series");
        showBackButton();

        Button freeTestButton = findViewById(R.id.freeTestButton);
        Button myTestSeriesButton = findViewById(R.id.myTestSeriesButton);
        Button allTestSeriesButton = findViewById(R.id.allTestSeriesButton);
        // The activity itself is the listener for all three buttons, so their handling lives in
        // onClick.
        freeTestButton.setOnClickListener(this);
        myTestSeriesButton.setOnClickListener(this);
        allTestSeriesButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // An id not listed here starts nothing.
        switch (v.getId()) {
            case R.id.freeTestButton:
                intent = new Intent(context, TestDetailListActivity.class);
                intent.putExtra("fetchType", "freeTest");
                intent.putExtra("label", "Free Tests");
                startActivity(intent);
                break;
            case R.id.myTestSeriesButton:
                intent = new Intent(context, TestSeriesListActivity.class);
                intent.putExtra("fetchType", "myTest");
                intent.putExtra("label", "My Test Series");
                startActivity(intent);
                break;
            case R.id.allTestSeriesButton:
                intent = new Intent(context, TestSeriesListActivity.class);
                intent.putExtra("fetchType", "allTest");
                intent.putExtra("label", "All Test Series");
                startActivity(intent);
                break;
        }
    }
}
