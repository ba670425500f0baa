/*
 * Builds one player in onCreate and binds it to the layout's PlayerView. It then loads the
 * "videoId" URI and starts playback as soon as the media is ready, and onDestroy releases the
 * player. The layout comes from contentLayout, so a subclass that overrides it gets the same
 * player wired into its own screen.
 */
package co.lorrefen.study.trend1;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * Plays the "videoId" extra (a media URL) in the app's own player and shows "videoTitle".
 */
public class ExoPlayerActivity extends AppCompatActivity {
    protected Context context;

    SimpleExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots, screen recordings and non-secure
        // displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // contentLayout is called here, during the base onCreate, so an override must not rely on
        // subclass state set later.
        setContentView(contentLayout());
        context = this;

        PlayerView playerView = findViewById(R.id.playerView);
        TextView videoTitleTextView = findViewById(R.id.videoTitleTextView);
        // The starting intent must carry extras, or getExtras() returns null here.
        videoTitleTextView.setText(getIntent().getExtras().getString("videoTitle", ""));

        player = new SimpleExoPlayer.Builder(context).build();
        playerView.setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(getIntent().getExtras().getString("videoId", "")));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    /** ExoPlayerLiveActivity shows the player with its comments. */
    protected int contentLayout() {
        return R.layout.activity_exo_player;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }
}
