/*
 * Adds a comment list to the player screen. The base onCreate plays the video in the live layout,
 * then init loads the event's existing comments and wires a send button that posts new ones. The
 * adapter starts empty and receives messages from both the initial fetch and each comment the
 * server accepts, so both paths share one list. Both requests use the user id from AppManager and
 * the "eventId" extra, which falls back to an empty string.
 */
package co.lorrefen.study.trend1;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lorrefen.study.trend1.framework.ApiCallback;
import co.lorrefen.study.trend1.menu.RunApi;
import co.lorrefen.study.trend1.service.UserFunction;
import co.lorrefen.study.trend1.util.AppManager;
import co.lorrefen.study.trend1.util.ObjectUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays a live event ("videoId", titled "videoTitle") in the app's own player, with the comments
 * of the event "eventId" below it, newest first.
 */
public class ExoPlayerLiveActivity extends ExoPlayerActivity {
    CommentAdapter commentAdapter;
    EditText commentEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run after super.onCreate, which sets context and inflates the layout that holds the
        // comment views.
        init();
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_exo_player_live;
    }

    private void init() {
        final String userId = AppManager.getInstance(context).getUserId();
        final String eventId = getIntent().getExtras().getString("eventId", "");

        RecyclerView commentRecyclerView = findViewById(R.id.commentRecyclerView);
        commentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Set up empty, so a comment sent before the list arrives still has somewhere to go.
        commentAdapter = new CommentAdapter(context, new ArrayList<String>());
        commentRecyclerView.setAdapter(commentAdapter);

        new RunApi(context).post(new UserFunction().getMyComments(userId, eventId), false, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("comments");
                    // The server sends the oldest first and addMessage puts each on top, so the
                    // list ends up newest first.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        commentAdapter.addMessage(jsonArray.getJSONObject(i).getString("message"));
                    }
                } catch (JSONException e) {
                    // A missing "comments" array or a bad entry stops the loop at that point;
                    // messages added before it stay in the list.
                    e.printStackTrace();
                }
            }
        });

        commentEditText = findViewById(R.id.commentEditText);
        Button sendButton = findViewById(R.id.sendButton);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before the check and before sending, so leading and trailing
                // spaces never reach the server.
                final String message = commentEditText.getText().toString().trim();
                if (ObjectUtil.notNull(message)) {
                    String profileName = AppManager.getInstance(context).getProfileName();
                    new RunApi(context).post(new UserFunction().sendComment(userId, profileName, eventId, message), new ApiCallback() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            // The message is shown, and the box cleared, only after the server
                            // accepts it, so a failed send keeps the typed text for another try.
                            commentAdapter.addMessage(message);
                            commentEditText.setText("");
                        }
                    });
                }
            }
        });
    }
}
