package co.lorrefen.study.trend1;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import co.lorrefen.study.trend1.adapter.VideoPdfFragmentAdapter;

import com.google.android.material.tabs.TabLayout;

/**
 * One subject of a course: a Videos tab and a PDFs tab. The tab fragments load their lists and
 * handle purchases themselves.
 */
public class VideoPdfTabViewActivity extends MenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFrameView(R.layout.activity_video_pdf_tab_view);

        Bundle extras = getIntent().getExtras();
        String activityName = extras.getString("activityName");
        String courseId = extras.getString("courseId");
        String subjectId = extras.getString("subjectId");
        setTitle(extras.getString("subjectName"));
        showBackButton();

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        ViewPager viewPager = findViewById(R.id.viewPager);
        VideoPdfFragmentAdapter adapter = new VideoPdfFragmentAdapter(getSupportFragmentManager(), context, 2, activityName, courseId, subjectId);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // The adapter has no page titles, so the tab texts are set after the tabs are created.
        tabLayout.getTabAt(0).setText("Videos");
        tabLayout.getTabAt(1).setText("PDFs");
    }
}
