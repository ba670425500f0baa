package co.lorrefen.study.trend1;

import android.os.Bundle;

import co.lorrefen.study.trend1.service.UserFunction;

import java.util.Map;

/**
 * Lists the courses the current user owns. It is All Courses with the myCourses request and the
 * adapter in "myCourse" mode, so their playlists open every video and PDF.
 */
public class MyCoursesActivity extends AllCoursesActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("My Courses");
    }

    @Override
    protected Map<String, String> coursesRequest(UserFunction function, String userId) {
        return function.myCourses(userId);
    }

    @Override
    protected String courseMode() {
        return "myCourse";
    }
}
