package co.lorrefen.study.trend1;

import android.os.Bundle;

import co.lorrefen.study.trend1.service.UserFunction;

import java.util.Map;

/**
 * Lists the top courses for the current user. It is All Courses with the topCourses request, so the
 * adapter's buy button, callPayment and the purchase result serve it too.
 */
public class TopCoursesActivity extends AllCoursesActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Top Courses");
    }

    @Override
    protected Map<String, String> coursesRequest(UserFunction function, String userId) {
        return function.topCourses(userId);
    }
}
