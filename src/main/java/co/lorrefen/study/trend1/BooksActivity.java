/*
 * Shows the book list. It posts the books request through RunApi and, on success, attaches a
 * BookAdapter over the response's "books" array. On failure it reveals the not-found panel and
 * puts the server's message in it.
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

import org.json.JSONException;
import org.json.JSONObject;

public class BooksActivity extends MenuActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFrameView(R.layout.activity_books);
        init();
    }

    private void init() {
        final RecyclerView recyclerView = findViewById(R.id.booksRecyclerView);
        final LinearLayout resultNotFoundLinearLayout = findViewById(R.id.resultNotFoundLinearLayout);
        // The panel stays hidden unless the request fails.
        resultNotFoundLinearLayout.setVisibility(View.GONE);

        RunApi api = new RunApi(this);
        UserFunction function = new UserFunction();

        api.post(function.books(), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // The layout manager is attached only when data arrives, so until then the
                    // RecyclerView lays out nothing.
                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    recyclerView.setAdapter(new BookAdapter(context, jsonObject.getJSONArray("books")));
                } catch (JSONException e) {
                    // A missing or non-array "books" ends up here: no list appears, and the
                    // not-found panel stays hidden.
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorMessage(Context context, String errorMessage) {
                resultNotFoundLinearLayout.setVisibility(View.VISIBLE);
                // The message view is looked up only on this error path.
                TextView resultNotFoundTextView = findViewById(R.id.resultNotFoundTextView);
                resultNotFoundTextView.setText(errorMessage);
            }
        });
    }
}
