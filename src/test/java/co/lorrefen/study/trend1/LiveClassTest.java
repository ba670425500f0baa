/*
 * Robolectric tests for the live-class flow, run against a stub server that is reset and signed
 * into before each test. The event list decides where a tap leads. The Vimeo player screen loads
 * its player and chat and rearranges itself for landscape. The in-app player plays its video and
 * lists and posts comments. The server's base URL is kept so that full video URLs built from
 * relative paths can be checked exactly, and started intents are read from the application shadow
 * in launch order.
 */
package co.lorrefen.study.trend1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveClassTest {
    private Application app;
    private String host;

    @Before
    public void setUp() throws Exception {
        // Each test starts from a fresh stub server. Its URL is the prefix that the in-app video
        // assertions below expect in front of the stored media path.
        host = TestServer.fresh().url();
        app = RuntimeEnvironment.getApplication();
        // The same account is signed in for every test, so which courses are owned and whose
        // comments appear follow from that account.
        TestServer.signIn(app, "1", "Asha Verma", "phone-asha");
    }

    @Test
    public void liveClassesListEventsAndPlayOpenOnesBySourceType() throws Exception {
        LiveClassActivity activity = Robolectric.buildActivity(LiveClassActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.liveClassRecyclerView);
        // The adapter is set only once the events have loaded, so its presence marks the end of
        // loading.
        TestServer.waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());
        LiveClassAdapter.ViewHolder first = TestServer.row(list, 0);
        assertEquals("Algebra Doubt Session", first.eventName.getText().toString());
        // Bottom padding shows only on the last row: it is hidden on row 0 and shown on row 2 of
        // the three.
        assertEquals(View.GONE, first.bottomPadding.getVisibility());
        assertEquals(View.VISIBLE, ((LiveClassAdapter.ViewHolder) TestServer.row(list, 2)).bottomPadding.getVisibility());

        // Event 1: course 1 is owned, Vimeo source.
        first.mainLayout.performClick();
        // getNextStartedActivity consumes the intent it returns, so each later call sees only the
        // next launch.
        Intent vimeo = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayEventVideoActivity.class.getName(), vimeo.getComponent().getClassName());
        assertEquals("76979876", vimeo.getStringExtra("videoLink"));

        // Event 2: free (access "0"), in-app source.
        ((LiveClassAdapter.ViewHolder) TestServer.row(list, 1)).mainLayout.performClick();
        Intent inApp = shadowOf(app).getNextStartedActivity();
        assertEquals(ExoPlayerLiveActivity.class.getName(), inApp.getComponent().getClassName());
        // The expected value is the server URL joined with the event's relative video path.
        assertEquals(host + "adminImage/video/lesson.mp4", inApp.getStringExtra("videoId"));
        assertEquals("GK Weekly Quiz", inApp.getStringExtra("videoTitle"));
        assertEquals("2", inApp.getStringExtra("eventId"));

        // An open event of another source type is not played.
        JSONArray other = new JSONArray("[{id:'9',eventName:'Recorded',courseId:'1',videoLink:'x',"
                + "access:'0',videoSourceType:'300',isPurchased:'0',eventImg:''}]");
        LiveClassAdapter adapter = new LiveClassAdapter(activity, other);
        // The RecyclerView is only the parent for inflating the row; the holder is never attached
        // to it.
        LiveClassAdapter.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, 0);
        holder.mainLayout.performClick();
        assertEquals("Can't play this video", ShadowToast.getTextOfLatestToast());
        // Null shows that the rejected tap launched nothing, because both earlier intents were
        // already consumed.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void vimeoEventLoadsPlayerAndChatAndLandscapeHidesTheChat() {
        Intent intent = new Intent(app, PlayEventVideoActivity.class).putExtra("videoLink", "76979876");
        ActivityController<PlayEventVideoActivity> controller = Robolectric.buildActivity(PlayEventVideoActivity.class, intent).setup();
        PlayEventVideoActivity activity = controller.get();
        WebView chat = activity.findViewById(R.id.commentsViewWebView);
        // The video id from the intent is used to build both the player URL and the chat URL.
        assertEquals("https://player.vimeo.com/video/76979876", shadowOf((WebView) activity.findViewById(R.id.eventViewWebView)).getLastLoadedUrl());
        assertEquals("https://vimeo.com/live-chat/76979876", shadowOf(chat).getLastLoadedUrl());
        assertEquals(View.VISIBLE, chat.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fullscreenExitButton).getVisibility());

        activity.findViewById(R.id.fullscreenButton).performClick();
        // Requesting landscape does not by itself change Robolectric's configuration, so the next
        // two lines switch the qualifier and deliver the change to the activity.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(View.GONE, chat.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fullscreenExitButton).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fullscreenButton).getVisibility());
        // In landscape the player's web view is stretched to the full display height.
        assertEquals(activity.getWindowManager().getDefaultDisplay().getHeight(), activity.findViewById(R.id.eventViewWebView).getLayoutParams().height);
    }

    @Test
    public void inAppEventPlaysVideoAndShowsAndSendsComments() {
        Intent intent = new Intent(app, ExoPlayerLiveActivity.class).putExtra("videoId", host + "adminImage/video/lesson.mp4")
                .putExtra("videoTitle", "GK Weekly Quiz").putExtra("eventId", "2");
        ExoPlayerLiveActivity activity = Robolectric.buildActivity(ExoPlayerLiveActivity.class, intent).setup().get();
        // The player's media item must carry exactly the URI given as videoId.
        assertEquals(Uri.parse(host + "adminImage/video/lesson.mp4"), activity.player.getCurrentMediaItem().playbackProperties.uri);
        RecyclerView list = activity.findViewById(R.id.commentRecyclerView);
        // Asha sees only her own comments on this event, newest on top; Ravi's and Meera's stay out.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(2, list.getAdapter().getItemCount());
        CommentAdapter.ViewHolder top = TestServer.row(list, 0);
        assertEquals("Will this quiz be recorded?", top.messageTextView.getText().toString());
        assertEquals("Asha Verma", top.nameTextView.getText().toString());
        assertEquals("Good evening, sir!", ((CommentAdapter.ViewHolder) TestServer.row(list, 1)).messageTextView.getText().toString());

        EditText comment = activity.findViewById(R.id.commentEditText);
        // Whitespace-only text is rejected before anything is sent, so no dialog appears.
        comment.setText("   ");
        activity.findViewById(R.id.sendButton).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        comment.setText("Is it open to all?");
        activity.findViewById(R.id.sendButton).performClick();
        // The list grows from 2 to 3 once the post succeeds, with the new comment on top.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Is it open to all?", ((CommentAdapter.ViewHolder) TestServer.row(list, 0)).messageTextView.getText().toString());
        // The input field is cleared after a successful send.
        assertEquals("", comment.getText().toString());

        // The server stored it under the event: reopening shows it on top, and nothing else new.
        ExoPlayerLiveActivity again = Robolectric.buildActivity(ExoPlayerLiveActivity.class, intent).setup().get();
        RecyclerView againList = again.findViewById(R.id.commentRecyclerView);
        // Waiting for more than two comments and then asserting exactly three shows that the
        // reopened screen has the posted comment and no duplicate.
        TestServer.waitFor(() -> againList.getAdapter().getItemCount() > 2);
        assertEquals(3, againList.getAdapter().getItemCount());
        assertEquals("Is it open to all?", ((CommentAdapter.ViewHolder) TestServer.row(againList, 0)).messageTextView.getText().toString());
    }
}
