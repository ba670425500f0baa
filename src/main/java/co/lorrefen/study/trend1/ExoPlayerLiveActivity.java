package co.lorrefen.study.trend1;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lorrefen.study.trend1.framework.ApiCallback;
import co.lorrefen.study.trend1.menu.RunApi;
import co.lorrefen.study.trend1.service.UserFunction;
import co.lorrefen.study.trend1.util.AppManager;
import co.lorrefen.study.trend1.util.ObjectUtil;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays a live event ("videoId", titled "videoTitle") in the app's own player, with the comments
 * of the event "eventId" below it, newest first.
 */
public class ExoPlayerLiveActivity extends AppCompatActivity {
    private Context context;

    SimpleExoPlayer player;
    CommentAdapter commentAdapter;
    EditText commentEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_exo_player_live);
        context = this;

        PlayerView playerView = (PlayerView) findViewById(R.id.playerView);
        TextView videoTitleTextView = (TextView) findViewById(R.id.videoTitleTextView);
        videoTitleTextView.setText(getIntent().getExtras().getString("videoTitle", ""));

        player = new SimpleExoPlayer.Builder(context).build();
        playerView.setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(getIntent().getExtras().getString("videoId", "")));
        player.prepare();
        player.setPlayWhenReady(true);

        init();
    }

    private void init() {
        final String userId = AppManager.getInstance(context).getUserId();
        final String eventId = getIntent().getExtras().getString("eventId", "");

        RecyclerView commentRecyclerView = (RecyclerView) findViewById(R.id.commentRecyclerView);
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
                    e.printStackTrace();
                }
            }
        });

        commentEditText = (EditText) findViewById(R.id.commentEditText);
        Button sendButton = (Button) findViewById(R.id.sendButton);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String message = commentEditText.getText().toString().trim();
                if (ObjectUtil.notNull(message)) {
                    String profileName = AppManager.getInstance(context).getProfileName();
                    new RunApi(context).post(new UserFunction().sendComment(userId, profileName, eventId, message), new ApiCallback() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            commentAdapter.addMessage(message);
                            commentEditText.setText("");
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }
}
