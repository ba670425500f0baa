/*
 * Builds the parameter maps for the app's API. Each method returns a new HashMap whose "tag" entry
 * names the action and whose other entries carry the arguments as strings. RunApi posts every map
 * to the single endpoint APP_URL, where it becomes the form body. The class also derives the API,
 * image and PDF base addresses from one host value. The builders keep no state between calls, so
 * one instance can build any number of requests, and each returned map belongs to its caller.
 */
package co.lorrefen.study.trend1.service;

import android.content.Context;

import co.lorrefen.study.trend1.util.AppManager;

import java.util.HashMap;
import java.util.Map;

public class UserFunction {
    public static final String APP_URL = host() + "study_api_v3/";
    /**
     * Each asset base ends in '/', so a file name can be appended directly. The bases differ only
     * in the segment after "adminImage/".
     */
    public static final String BANNER_IMAGE_HOST = host() + "adminImage/banner/";
    public static final String COURSE_IMAGE_HOST = host() + "adminImage/course/";
    public static final String VIDEO_IMAGE_HOST = host() + "adminImage/video/";
    public static final String EVENT_IMAGE_HOST = host() + "adminImage/event/";
    public static final String PDF_HOST = host() + "adminImage/pdfFile/";
    public static final String QUESTION_IMAGE_HOST = host() + "adminImage/question/";

    /**
     * The server's base address, from the system property api.host.
     */
    private static String host() {
        return System.getProperty("api.host", "https://coaching.example/");
    }

    /**
     * Each tag field holds the literal sent as the "tag" parameter by the method below it. Editing
     * a value changes which action every request from that method names.
     */
    private final String loginTag = "login";

    /**
     * Returns four entries: tag, mobile, password and androidId. HashMap iteration order is
     * unspecified, so the field order in the encoded body need not match insertion order.
     */
    public Map<String, String> loginAPI(String mobile, String password,String androidId) {
        Map<String, String> map_data = new HashMap<>();
        map_data.put("tag", loginTag);
        map_data.put("mobile", mobile);
        map_data.put("password", password);
        map_data.put("androidId", androidId);
        return map_data;
    }

    /**
     * The value is "resisterOTP", separate from registerTag's "resister". Each is sent exactly as
     * written.
     */
    private final String registerOTPTag = "resisterOTP";

    public Map<String, String> registerOTP(String mobile) {
        Map<String, String> map_data = new HashMap<>();
        map_data.put("tag", registerOTPTag);
        map_data.put("mobile", mobile);

        return map_data;
    }

    private final String registerTag = "resister";

    /**
     * Eight arguments map one-to-one to keys of the same names, giving nine entries with the tag.
     */
    public Map<String, String> register(String name, String mobile, String email, String state, String password, String fcmId, String otp,String androidId) {
        Map<String, String> map_data = new HashMap<>();
        map_data.put("tag", registerTag);
        map_data.put("name", name);
        map_data.put("mobile", mobile);
        map_data.put("email", email);
        map_data.put("state", state);
        map_data.put("password", password);
        map_data.put("fcmId", fcmId);
        map_data.put("otp", otp);
        map_data.put("androidId", androidId);
        return map_data;
    }


    private final String forgotOTPTag = "forgotOTP";

    /**
     * The three builders for the password-recovery actions identify the account by mobile alone.
     * No userId is sent.
     */
    public Map<String, String> forgotOTP(String mobile) {
        Map<String, String> map_data = new HashMap<>();
        map_data.put("tag", forgotOTPTag);
        map_data.put("mobile", mobile);
        return map_data;
    }

    private final String validateForgotOTPTag = "validateForgotOTP";

    /**
     * Adds the otp string as given, with no format check here.
     */
    public Map<String, String> validateForgotOTP(String mobile, String otp) {
        Map<String, String> map_data = new HashMap<>();
        map_data.put("tag", validateForgotOTPTag);
        map_data.put("mobile", mobile);
        map_data.put("otp", otp);
        return map_data;
    }

    private final String resetPasswordTag = "resetPassword";

    public Map<String, String> resetPassword(String mobile, String password) {
        Map<String, String> map_data = new HashMap<>();
        map_data.put("tag", resetPasswordTag);
        map_data.put("mobile", mobile);
        map_data.put("password", password);
        return map_data;
    }

    private final String allCoursesTag = "allCourses";

    /**
     * allCourses, myCourses and topCourses build identical two-entry maps keyed by userId and
     * differ only in their tag.
     */
    public Map<String, String> allCourses(String userId) {
        Map<String, String> map_data = new HashMap<>();
        map_data.put("tag", allCoursesTag);
        map_data.put("userId", userId);
        return map_data;
    }

    private final String myCoursesTag = "myCourses";

    public Map<String, String> myCourses(String userId) {
        Map<String, String> map_data = new HashMap<>();
        map_data.put("tag", myCoursesTag);
        map_data.put("userId", userId);
        return map_data;
    }

    private final String topCoursesTag = "topCourses";

    public Map<String, String> topCourses(String userId) {
        Map<String, String> map_data = new HashMap<>();
        map_data.put("tag", topCoursesTag);
        map_data.put("userId", userId);
        return map_data;
    }

    private final String mySubjectTag = "mySubject";

    /**
     * Keyed by courseId only. The course, not the user, selects the subjects.
     */
    public Map<String, String> mySubject(String courseId) {
        Map<String, String> map_data = new HashMap<>();
        map_data.put("tag", mySubjectTag);
        map_data.put("courseId", courseId);
        return map_data;
    }

    private final String myCourseVideoTag = "myCourseVideo";

    /**
     * The four video and PDF builders all take subjectId and userId in that order and produce
     * three entries each.
     */
    public Map<String, String> myCourseVideo(String subjectId, String userId) {
        Map<String, String> map_data = new HashMap<>();
        map_data.put("tag", myCourseVideoTag);
        map_data.put("subjectId", subjectId);
        map_data.put("userId", userId);
        return map_data;
    }

    private final String allCourseVideoTag = "allCourseVideo";

    public Map<String, String> allCourseVideo(String subjectId,String userId) {
        Map<String, String> map_data = new HashMap<>();
        map_data.put("tag", allCourseVideoTag);
        map_data.put("subjectId", subjectId);
        map_data.put("userId", userId);
        return map_data;
    }

    private final String myCoursePdfTag = "myCoursePdf";

    public Map<String, String> myCoursePdf(String subjectId,String userId) {
        Map<String, String> map_data = new HashMap<>();
        map_data.put("tag", myCoursePdfTag);
        map_data.put("subjectId", subjectId);
        map_data.put("userId", userId);
        return map_data;
    }

    private final String allCoursePdfTag = "allCoursePdf";

    public Map<String, String> allCoursePdf(String subjectId,String userId) {
        Map<String, String> map_data = new HashMap<>();
        map_data.put("tag", allCoursePdfTag);
        map_data.put("subjectId", subjectId);
        map_data.put("userId", userId);
        return map_data;
    }

    private final String liveClassTag = "liveClass";

    /**
     * Like banner below, this sends only the userId with its tag.
     */
    public Map<String, String> liveClass(String userId) {
        Map<String, String> map_data = new HashMap<>();
        map_data.put("tag", liveClassTag);
        map_data.put("userId", userId);
        return map_data;
    }

    private final String bannerTag = "banner";

    public Map<String, String> banner(String userId) {
        Map<String, String> map_data = new HashMap<>();
        map_data.put("tag", bannerTag);
        map_data.put("userId", userId);
        return map_data;
    }

    private final String courseInfoTag = "courseInfo";

    /**
     * Sends only courseId, like mySubject, but under the "courseInfo" tag.
     */
    public Map<String, String> courseInfo(String courseId) {
        Map<String, String> map_data = new HashMap<>();
        map_data.put("tag", courseInfoTag);
        map_data.put("courseId", courseId);
        return map_data;
    }

    private final String freeCourseVideoTag = "freeCourseVideo";

    /**
     * The free-content builders and books send the tag alone, a one-entry map, so the response
     * can't depend on the user.
     */
    public Map<String, String> freeCourseVideo() {
        Map<String, String> map_data = new HashMap<>();
        map_data.put("tag", freeCourseVideoTag);
        return map_data;
    }

    private final String freeCoursePdfTag = "freeCoursePdf";

    public Map<String, String> freeCoursePdf() {
        Map<String, String> map_data = new HashMap<>();
        map_data.put("tag", freeCoursePdfTag);
        return map_data;
    }

    private final String booksTag = "books";

    public Map<String, String> books() {
        Map<String, String> map_data = new HashMap<>();
        map_data.put("tag", booksTag);
        return map_data;
    }

    private final String testCourseListTag = "testCourseList";

    /**
     * fetchType is passed through unchanged. Its accepted values are not defined in this class.
     */
    public Map<String, String> testCourseList(String userId,String fetchType) {
        Map<String, String> map_data = new HashMap<>();
        map_data.put("tag", testCourseListTag);
        map_data.put("fetchType", fetchType);
        map_data.put("userId", userId);
        return map_data;
    }
    private final String testListTag = "testList";

    /**
     * Pairs the user with a course, unlike testCourseList, which pairs the user with a fetch type.
     */
    public Map<String, String> testList(String userId,String courseId) {
        Map<String, String> map_data = new HashMap<>();
        map_data.put("tag", testListTag);
        map_data.put("userId", userId);
        map_data.put("courseId", courseId);
        return map_data;
    }
    private final String freeTestTag = "freeTest";

    public Map<String, String> freeTest() {
        Map<String, String> map_data = new HashMap<>();
        map_data.put("tag", freeTestTag);
        return map_data;
    }
    private final String onlineTestTag = "onlineTest";

    /**
     * Sends only testId. The same key is used by saveTestRank and getTestTopRank.
     */
    public Map<String, String> onlineTest(String testId) {
        Map<String, String> map_data = new HashMap<>();
        map_data.put("tag", onlineTestTag);
        map_data.put("testId", testId);
        return map_data;
    }
    private final String saveTestRankTag = "saveTestRank";

    /**
     * The int score is converted with String.valueOf, so 85 becomes "85" and -5 becomes "-5".
     */
    public Map<String, String> saveTestRank(String userId,String testId,int score) {
        Map<String, String> map_data = new HashMap<>();
        map_data.put("tag", saveTestRankTag);
        map_data.put("userId", userId);
        map_data.put("testId", testId);
        map_data.put("score", String.valueOf(score));
        return map_data;
    }
    private final String testTopRankTag = "testTopRank";

    public Map<String, String> getTestTopRank(String testId) {
        Map<String, String> map_data = new HashMap<>();
        map_data.put("tag", testTopRankTag);
        map_data.put("testId", testId);
        return map_data;
    }

    private final String checkoutInitiatedTag = "checkoutInitiated";

    /**
     * This is the only builder that reads stored state: user id, name, email and mobile come from
     * the AppManager instance for the given context. productId and productName are sent under the
     * keys courseId and courseName, giving ten entries in all.
     */
    public Map<String, String> checkoutInitiated(Context context,String orderId, String productId, String productName, String amount, String status) {
        Map<String, String> map_data = new HashMap<>();
        map_data.put("tag", checkoutInitiatedTag);
        map_data.put("orderId", orderId);
        map_data.put("userId", AppManager.getInstance(context).getUserId());
        map_data.put("userName", AppManager.getInstance(context).getProfileName());
        map_data.put("userEmail", AppManager.getInstance(context).getProfileEmail());
        map_data.put("userMobile", AppManager.getInstance(context).getProfileMobile());
        map_data.put("courseId", productId);
        map_data.put("courseName", productName);
        map_data.put("amount", amount);
        map_data.put("status", status);
        return map_data;
    }

    private final String checkoutUpdateTag = "checkoutUpdate";

    /**
     * Carries only the order id and a new status. checkoutCompleted below adds payId for the same
     * orderId key.
     */
    public Map<String, String> checkoutUpdate(String orderId, String status) {
        Map<String, String> map_data = new HashMap<>();
        map_data.put("tag", checkoutUpdateTag);
        map_data.put("orderId", orderId);
        map_data.put("status", status);
        return map_data;
    }

    private final String checkoutCompletedTag = "checkoutCompleted";

    public Map<String, String> checkoutCompleted(String orderId, String payId, String status) {
        Map<String, String> map_data = new HashMap<>();
        map_data.put("tag", checkoutCompletedTag);
        map_data.put("orderId", orderId);
        map_data.put("payId", payId);
        map_data.put("status", status);
        return map_data;
    }

    private final String myCommentsTag = "myComments";

    /**
     * Keyed by both the user and the video, so it selects one user's comments on one video.
     */
    public Map<String, String> getMyComments(String userId, String videoId) {
        Map<String, String> map_data = new HashMap<>();
        map_data.put("tag", myCommentsTag);
        map_data.put("userId", userId);
        map_data.put("videoId", videoId);
        return map_data;
    }

    private final String sendCommentTag = "sendComment";

    /**
     * The display name travels with every comment, alongside userId.
     */
    public Map<String, String> sendComment(String userId, String name, String videoId, String message) {
        Map<String, String> map_data = new HashMap<>();
        map_data.put("tag", sendCommentTag);
        map_data.put("userId", userId);
        map_data.put("name", name);
        map_data.put("videoId", videoId);
        map_data.put("message", message);
        return map_data;
    }

    private final String deviceVerificationTag = "deviceVerification";

    /**
     * androidId and userId are sent together in one two-field map.
     */
    public Map<String, String> deviceVerification(String androidId, String userId) {
        Map<String, String> map_data = new HashMap<>();
        map_data.put("tag", deviceVerificationTag);
        map_data.put("androidId", androidId);
        map_data.put("userId", userId);
        return map_data;
    }

    private final String eventWatchingTag = "eventWatching";

    /**
     * The event argument is sent under the key "action", not "event".
     */
    public Map<String, String> eventWatching(String userId, String name, String videoId, String event) {
        Map<String, String> map_data = new HashMap<>();
        map_data.put("tag", eventWatchingTag);
        map_data.put("userId", userId);
        map_data.put("name", name);
        map_data.put("videoId", videoId);
        map_data.put("action", event);
        return map_data;
    }
}
