/*
 * Supplies the pages of a video/PDF tab pager, giving each page its position along with the same
 * activityName, courseId and subjectId. The second constructor forwards a FragmentPagerAdapter
 * behavior flag; apart from that, both constructors store identical state.
 */
package co.lorrefen.study.trend1.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import co.lorrefen.study.trend1.fragment.VideoFragmentTabView;

public class VideoPdfFragmentAdapter extends FragmentPagerAdapter {
    private Context context;
    private int totalTabs;
    private String activityName;
    private String courseId;
    private String subjectId;

    public VideoPdfFragmentAdapter(FragmentManager fm, Context context, int totalTabs, String activityName, String courseId, String subjectId) {
        super(fm);
        this.context = context;
        this.totalTabs = totalTabs;
        this.activityName = activityName;
        this.courseId = courseId;
        this.subjectId = subjectId;
    }
    public VideoPdfFragmentAdapter(FragmentManager fm, int behavior, Context context, int totalTabs, String activityName, String courseId, String subjectId) {
        super(fm, behavior);
        this.context = context;
        this.totalTabs = totalTabs;
        this.activityName = activityName;
        this.courseId = courseId;
        this.subjectId = subjectId;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 is the video tab and 1 is the PDF tab. Any other position returns null, so
        // totalTabs must not exceed 2.
        switch (position) {
            case 0:
                return VideoFragmentTabView.newInstance(position, activityName, courseId, subjectId);
            case 1:
                return PdfFragmentTabView.newInstance(position, activityName, courseId, subjectId);
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // The count is totalTabs exactly as passed in, with no check against the two pages getItem
        // can build.
        return totalTabs;
    }

}
