/*
 * Plays a single video in a WebView, uses the same rotation-driven layout and device check as the
 * event player, and has no chat view. onCreate sets up the secure full-screen window, init wires
 * the three buttons and loads the player page, and deviceVerification then checks the device with
 * the server. Orientation requests from the buttons and from Back lead to landscape or portrait,
 * which toggle the buttons and resize the player. The "videoLink" extra supplies the video id, so
 * extras are required.
 */
package co.lorrefen.study.trend1;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import co.lorrefen.study.trend1.framework.ApiCallback;
import co.lorrefen.study.trend1.menu.RunApi;
import co.lorrefen.study.trend1.service.UserFunction;
import co.lorrefen.study.trend1.util.AppManager;
import co.lorrefen.study.trend1.util.Util;

import org.json.JSONObject;

public class PlayVideoActivity extends AppCompatActivity {

    WebView eventViewWebView;
    ImageView backButton, fullscreenExitButton, fullscreenButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar; FLAG_SECURE blocks screenshots and display on non-secure screens.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_play_video);

        init();
        deviceVerification();
    }

    private void init() {
        eventViewWebView = findViewById(R.id.eventViewWebView);
        backButton = findViewById(R.id.backButton);
        fullscreenExitButton = findViewById(R.id.fullscreenExitButton);
        fullscreenButton = findViewById(R.id.fullscreenButton);
        // Each button only asks for an orientation. The layout follows when the new configuration
        // arrives in onConfigurationChanged, or in init after a recreate.
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });
        fullscreenExitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
        // Back sits in landscape beside the exit button and behaves the same way, returning to
        // portrait.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
        // Sets the initial layout. Values other than portrait or landscape keep the layout-file
        // sizes.
        int mode = getResources().getConfiguration().orientation;
        if (mode == Configuration.ORIENTATION_LANDSCAPE) {
            landscape();
        } else if (mode == Configuration.ORIENTATION_PORTRAIT) {
            portrait();
        }
        WebSettings webSettings = eventViewWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(true);

        // Returning true after loading the URL here means a tapped link replaces the player page
        // in this view instead of opening another app. The start and finish hooks add nothing
        // beyond the base class.
        eventViewWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        // The id from the "videoLink" extra becomes the last path segment of the player URL. A
        // missing key gives an empty segment, while a missing bundle fails on getExtras().
        String videoUrl = "https://player.vimeo.com/video/" + getIntent().getExtras().getString("videoLink", "");
        eventViewWebView.loadUrl(videoUrl);
    }

    /**
     * Handles rotations the activity does not restart for, and mirrors the orientation check in
     * init.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape();

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            portrait();

        }
    }

    /**
     * Portrait: hides back and exit, shows the enter-fullscreen button, and gives the player a
     * 16:9 height for the current screen width.
     */
    private void portrait() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WindowManager wm = (WindowManager) PlayVideoActivity.this.getSystemService(Context.WINDOW_SERVICE);
                int width = wm.getDefaultDisplay().getWidth();
                backButton.setVisibility(View.GONE);
                fullscreenExitButton.setVisibility(View.GONE);
                fullscreenButton.setVisibility(View.VISIBLE);

                // 16:9 player height for the screen width
                ViewGroup.LayoutParams params = eventViewWebView.getLayoutParams();
                // For example, a width of 720 gives exactly 405. Fractions are dropped by the int
                // cast.
                params.height = (int) (width * .5625);
                eventViewWebView.setLayoutParams(params);
            }
        });
    }

    /**
     * Landscape: shows back and exit, hides enter-fullscreen, and sizes the player to the full
     * display.
     */
    private void landscape() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WindowManager wm = (WindowManager) PlayVideoActivity.this.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                int height = display.getHeight();
                backButton.setVisibility(View.VISIBLE);
                fullscreenExitButton.setVisibility(View.VISIBLE);
                fullscreenButton.setVisibility(View.GONE);
                int widthRelative = getResources().getDisplayMetrics().widthPixels;
                // Fresh RelativeLayout params drop any layout-file rules, so the player is
                // expected to sit directly in a RelativeLayout.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthRelative, height);
                eventViewWebView.setLayoutParams(params);
            }
        });
    }

    /**
     * Posts the device's ANDROID_ID and the stored user id. Only the error path acts: it clears
     * the login status and opens LoginActivity with the server's message as an extra.
     */
    private void deviceVerification() {

        String deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        String userId = new AppManager(this).getUserId();
        new RunApi(this).post(new UserFunction().deviceVerification(deviceId, userId), false, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
            }

            @Override
            public void onErrorMessage(Context context, String message) {
                AppManager.getInstance(context).setLoginStatus(false);
                Intent intent = new Intent(context, LoginActivity.class);
                // These flags replace the whole task with the login screen, so the video cannot be
                // reached again with Back.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("deviceVerificationMessage", message);
                // Without connectivity the user is not redirected, although the login status is
                // already cleared.
                if (Util.isInternetConnected(context)) {
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * In landscape, Back switches to portrait instead of closing; in portrait it closes as usual.
     */
    @Override
    public void onBackPressed() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }
}
