package co.lorrefen.study.trend1;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lorrefen.study.trend1.adapter.PdfFragmentTabView;
import co.lorrefen.study.trend1.fragment.MyPdfAdapter;
import co.lorrefen.study.trend1.framework.ApiCallback;
import co.lorrefen.study.trend1.menu.RunApi;
import co.lorrefen.study.trend1.service.UserFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the free PDFs with MyPdfAdapter. Free PDFs have access "0", so "allCourse" mode opens and
 * downloads every row and no course id is needed.
 */
public class FreePdfActivity extends MenuActivity {

    PdfFragmentTabView pdfFragmentTabView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFrameView(R.layout.activity_free_pdf);
        setTitle("Free PDFs");
        showBackButton();
        init();
    }

    private void init() {
        // MyPdfAdapter asks for storage permission through a PdfFragmentTabView, which also shows
        // the answer. One without arguments loads no list, so it is attached here without a view
        // container; after a recreation the restored one is reused.
        pdfFragmentTabView = (PdfFragmentTabView) getSupportFragmentManager().findFragmentByTag("pdfPermission");
        if (pdfFragmentTabView == null) {
            pdfFragmentTabView = new PdfFragmentTabView();
            getSupportFragmentManager().beginTransaction().add(pdfFragmentTabView, "pdfPermission").commitNow();
        }

        RecyclerView freePdfRecyclerView = findViewById(R.id.freePdfRecyclerView);
        freePdfRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        LinearLayout resultNotFoundLinearLayout = findViewById(R.id.resultNotFoundLinearLayout);
        TextView resultNotFoundTextView = findViewById(R.id.resultNotFoundTextView);
        resultNotFoundLinearLayout.setVisibility(View.GONE);
        new RunApi(context).post(new UserFunction().freeCoursePdf(), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("pdf");
                    MyPdfAdapter myPdfAdapter = new MyPdfAdapter(context, pdfFragmentTabView, jsonArray, "allCourse", "");
                    freePdfRecyclerView.setAdapter(myPdfAdapter);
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
