package co.lorrefen.study.trend1;

import android.os.Bundle;

/**
 * Static About Us page; its text is in the layout.
 */
public class AboutUsActivity extends MenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFrameView(R.layout.activity_about_us);
        setTitle("About Us");
        showBackButton();
    }
}
