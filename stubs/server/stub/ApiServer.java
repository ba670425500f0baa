// Stand-in for the app's coaching API server: a small local replacement, not the real service.
// It answers the app's form POSTs on /study_api_v3/ from the seed in <stub.data>/seed.json and keeps
// its state (logins, devices, orders, purchases, scores, comments) in memory until it stops.
// It also serves the image and PDF files under <stub.data>/adminImage/.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {
    private static final String[] COURSE_KEYS = {"id", "courseName", "coursePrice", "courseImg"};
    private static final String[] VIDEO_KEYS = {"id", "videoName", "videoLink", "access", "videoSourceType", "videoImg"};
    private static final String[] PDF_KEYS = {"id", "pdfFile", "pdfTitle", "access"};
    private static final String[] QUESTION_KEYS = {"questionId", "testId", "question", "optionA", "optionB", "optionC",
            "optionD", "questionImg", "optionAImg", "optionBImg", "optionCImg", "optionDImg", "answer", "solution", "solutionImg"};

    private final HttpServer server;
    private final Path dataDir;
    private JSONObject seed;
    private JSONArray users;
    private JSONArray purchases;
    private JSONArray comments;
    private final Map<String, JSONObject> orders = new HashMap<>();
    // testId -> (userId -> newest score)
    private final Map<String, Map<String, Integer>> scores = new HashMap<>();

    private ApiServer(int port) throws IOException {
        dataDir = Paths.get(System.getProperty("stub.data", "stubs/data"));
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/study_api_v3/", this::handleApi);
        server.createContext("/adminImage/", this::handleFile);
    }

    public static ApiServer start(int port) throws IOException {
        ApiServer api = new ApiServer(port);
        api.server.start();
        return api;
    }

    /** Drops all state and starts again from the seed. */
    public synchronized void reset() throws IOException {
        try {
            seed = new JSONObject(Files.readString(dataDir.resolve("seed.json")));
            users = seed.getJSONArray("users");
            purchases = seed.getJSONArray("purchases");
            comments = seed.getJSONArray("comments");
        } catch (JSONException e) {
            throw new IOException("Bad seed.json: " + e.getMessage(), e);
        }
        orders.clear();
        scores.clear();
    }

    /** The order that checkoutInitiated recorded under that id, or null. */
    public synchronized JSONObject order(String orderId) {
        return orders.get(orderId);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(api.url());
    }

    private synchronized void handleApi(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String reply;
        try {
            reply = dispatch(form).toString();
        } catch (JSONException | RuntimeException e) {
            reply = "{\"error\":true,\"message\":" + JSONObject.quote(e.toString()) + "}";
        }
        send(exchange, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    private synchronized void handleFile(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Path file = dataDir.resolve(path.substring(1));
        if (path.contains("..") || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        String type = switch (ext) {
            case "png" -> "image/png";
            case "jpg", "jpeg" -> "image/jpeg";
            case "pdf" -> "application/pdf";
            case "mp4" -> "video/mp4";
            default -> "application/octet-stream";
        };
        send(exchange, 200, type, Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject dispatch(Map<String, String> form) throws JSONException {
        String tag = arg(form, "tag");
        String userId = arg(form, "userId");
        switch (tag) {
            case "login": {
                JSONObject user = find(users, "mobile", arg(form, "mobile"));
                if (user == null || !user.getString("password").equals(arg(form, "password"))) {
                    return error("Invalid mobile or password");
                }
                user.put("androidId", arg(form, "androidId"));
                return pick(user, ok(), "id", "name", "email", "mobile");
            }
            case "deviceVerification": {
                JSONObject user = find(users, "id", userId);
                if (user == null) return error("User not found");
                if (!user.optString("androidId").equals(arg(form, "androidId"))) {
                    return error("You are logged in on another device. Please log in again.");
                }
                return ok();
            }
            case "resisterOTP":
                if (find(users, "mobile", arg(form, "mobile")) != null) return error("Mobile number already registered");
                return ok().put("message", "OTP sent");
            case "resister": {
                if (!seed.getString("otp").equals(arg(form, "otp"))) return error("Invalid OTP");
                if (find(users, "mobile", arg(form, "mobile")) != null) return error("Mobile number already registered");
                JSONObject user = new JSONObject().put("id", String.valueOf(users.length() + 1));
                for (String key : new String[]{"name", "email", "mobile", "password", "state", "androidId"}) {
                    user.put(key, arg(form, key));
                }
                users.put(user);
                return pick(user, ok(), "id", "name", "email", "mobile");
            }
            case "forgotOTP":
                if (find(users, "mobile", arg(form, "mobile")) == null) return error("Mobile number not registered");
                return ok().put("message", "OTP sent");
            case "validateForgotOTP":
                if (!seed.getString("otp").equals(arg(form, "otp"))) return error("Invalid OTP");
                return ok();
            case "resetPassword": {
                JSONObject user = find(users, "mobile", arg(form, "mobile"));
                if (user == null) return error("Mobile number not registered");
                user.put("password", arg(form, "password"));
                return ok().put("message", "Password changed");
            }
            case "banner": {
                JSONArray rows = new JSONArray();
                for (JSONObject banner : rows(seed.getJSONArray("banners"), null, null)) {
                    rows.put(pick(banner, new JSONObject(), "bannerPic", "courseId")
                            .put("isPurchased", flag(userId, banner.getString("courseId"))));
                }
                return ok().put("banner", rows);
            }
            case "allCourses":
            case "myCourses":
            case "topCourses": {
                JSONArray rows = new JSONArray();
                for (JSONObject course : rows(seed.getJSONArray("courses"), null, null)) {
                    String assignedId = assignedId(userId, course.getString("id"));
                    if (tag.equals("myCourses") && assignedId.equals("null")) continue;
                    if (tag.equals("topCourses") && !course.optString("top").equals("1")) continue;
                    rows.put(pick(course, new JSONObject(), COURSE_KEYS).put("assignedId", assignedId));
                }
                // An empty list is reported as an error; the app shows its message in the not-found panel.
                if (rows.length() == 0) return error("No courses found");
                return ok().put("courses", rows);
            }
            case "courseInfo": {
                JSONObject course = find(seed.getJSONArray("courses"), "id", arg(form, "courseId"));
                if (course == null) course = find(seed.getJSONArray("testSeries"), "id", arg(form, "courseId"));
                if (course == null) return error("Course not found");
                return ok().put("courses", new JSONArray().put(pick(course, new JSONObject(), COURSE_KEYS)));
            }
            case "mySubject": {
                JSONArray rows = new JSONArray();
                for (JSONObject subject : rows(seed.getJSONArray("subjects"), "courseId", arg(form, "courseId"))) {
                    rows.put(pick(subject, new JSONObject(), "id", "subjectName"));
                }
                return ok().put("subject", rows);
            }
            case "myCourseVideo":
            case "allCourseVideo":
            case "freeCourseVideo":
                return ok().put("video", content("videos", arg(form, "subjectId"), userId, VIDEO_KEYS));
            case "myCoursePdf":
            case "allCoursePdf":
            case "freeCoursePdf":
                return ok().put("pdf", content("pdfs", arg(form, "subjectId"), userId, PDF_KEYS));
            case "liveClass": {
                JSONArray rows = new JSONArray();
                for (JSONObject live : rows(seed.getJSONArray("liveClasses"), null, null)) {
                    rows.put(pick(live, new JSONObject(), "id", "eventName", "courseId", "access", "videoSourceType", "eventImg")
                            .put("videoLink", link(live.getString("videoLink")))
                            .put("isPurchased", flag(userId, live.getString("courseId"))));
                }
                return ok().put("liveClass", rows);
            }
            case "testCourseList": {
                JSONArray rows = new JSONArray();
                for (JSONObject series : rows(seed.getJSONArray("testSeries"), null, null)) {
                    String owned = flag(userId, series.getString("id"));
                    if (arg(form, "fetchType").equals("myTest") && owned.equals("0")) continue;
                    rows.put(pick(series, new JSONObject(), "courseName", "courseImg", "access")
                            .put("courseId", series.getString("id")).put("isPurchased", owned));
                }
                if (rows.length() == 0) return error("No courses found");
                return ok().put("courses", rows);
            }
            case "testList":
            case "freeTest": {
                JSONArray rows = new JSONArray();
                for (JSONObject test : rows(seed.getJSONArray("tests"), "courseId", arg(form, "courseId"))) {
                    String testId = test.getString("testId");
                    int participants = Integer.parseInt(test.getString("participants"))
                            + scores.getOrDefault(testId, Map.of()).size();
                    rows.put(pick(test, new JSONObject(), "testId", "testName", "testTime", "questionsNo", "category", "access")
                            .put("totalQuestion", String.valueOf(rows(seed.getJSONArray("questions"), "testId", testId).size()))
                            .put("participants", String.valueOf(participants)));
                }
                return ok().put("test", rows);
            }
            case "onlineTest": {
                JSONArray rows = new JSONArray();
                for (JSONObject question : rows(seed.getJSONArray("questions"), "testId", arg(form, "testId"))) {
                    rows.put(pick(question, new JSONObject(), QUESTION_KEYS));
                }
                return ok().put("onlineTest", rows);
            }
            case "saveTestRank": {
                Map<String, Integer> testScores = scores.computeIfAbsent(arg(form, "testId"), k -> new LinkedHashMap<>());
                int score = Integer.parseInt(arg(form, "score"));
                testScores.put(userId, score);
                int rank = 1;
                for (Map.Entry<String, Integer> other : testScores.entrySet()) {
                    if (!other.getKey().equals(userId) && other.getValue() > score) rank++;
                }
                // The same count the test lists show: the seed's participants plus the saved scores.
                JSONObject test = find(seed.getJSONArray("tests"), "testId", arg(form, "testId"));
                int total = (test == null ? 0 : Integer.parseInt(test.getString("participants"))) + testScores.size();
                return ok().put("rank", String.valueOf(rank)).put("totalParticipants", String.valueOf(total));
            }
            case "testTopRank": {
                List<Map.Entry<String, Integer>> ranked = new ArrayList<>(scores.getOrDefault(arg(form, "testId"), Map.of()).entrySet());
                ranked.sort((a, b) -> b.getValue() - a.getValue());
                JSONArray rows = new JSONArray();
                for (Map.Entry<String, Integer> entry : ranked) {
                    JSONObject user = find(users, "id", entry.getKey());
                    rows.put(new JSONObject().put("name", user == null ? "" : user.getString("name"))
                            .put("score", String.valueOf(entry.getValue())));
                }
                return ok().put("rank", rows);
            }
            case "myComments": {
                JSONArray rows = new JSONArray();
                for (JSONObject comment : rows(comments, "videoId", arg(form, "videoId"))) {
                    if (!comment.optString("userId").equals(arg(form, "userId"))) continue;
                    rows.put(pick(comment, new JSONObject(), "userId", "name", "message"));
                }
                return ok().put("comments", rows);
            }
            case "sendComment":
                comments.put(pick(new JSONObject(form), new JSONObject(), "userId", "name", "videoId", "message"));
                return ok();
            case "checkoutInitiated": {
                JSONObject order = new JSONObject(form);
                order.remove("tag");
                orders.put(arg(form, "orderId"), order);
                return ok();
            }
            case "checkoutUpdate":
            case "checkoutCompleted": {
                JSONObject order = orders.get(arg(form, "orderId"));
                if (order == null) return error("Order not found");
                order.put("status", arg(form, "status"));
                if (tag.equals("checkoutCompleted")) order.put("payId", arg(form, "payId"));
                String buyer = order.getString("userId");
                String courseId = order.getString("courseId");
                if (tag.equals("checkoutCompleted") && arg(form, "status").equals("Success")
                        && assignedId(buyer, courseId).equals("null")) {
                    purchases.put(new JSONObject().put("id", String.valueOf(purchases.length() + 1))
                            .put("userId", buyer).put("courseId", courseId));
                }
                return ok();
            }
            case "books": {
                JSONArray rows = new JSONArray();
                for (JSONObject book : rows(seed.getJSONArray("books"), null, null)) {
                    rows.put(pick(book, new JSONObject(), "id", "bookName", "bookPrice", "bookImg"));
                }
                return ok().put("books", rows);
            }
            case "eventWatching":
                return ok();
            default:
                return error("Unknown tag");
        }
    }

    // Videos or PDFs of a subject; free ones are those with an empty subjectId.
    private JSONArray content(String table, String subjectId, String userId, String[] keys) throws JSONException {
        JSONObject subject = find(seed.getJSONArray("subjects"), "id", subjectId);
        String isPurchased = subject == null ? "0" : flag(userId, subject.getString("courseId"));
        JSONArray rows = new JSONArray();
        for (JSONObject item : rows(seed.getJSONArray(table), "subjectId", subjectId)) {
            JSONObject row = pick(item, new JSONObject(), keys).put("isPurchased", isPurchased);
            if (item.has("videoLink")) row.put("videoLink", link(item.getString("videoLink")));
            rows.put(row);
        }
        return rows;
    }

    // Seed links may name this server as "{host}" (the in-app player needs a full URL).
    private String link(String value) {
        return value.replace("{host}", url());
    }

    private String assignedId(String userId, String courseId) throws JSONException {
        for (JSONObject purchase : rows(purchases, "userId", userId)) {
            if (purchase.getString("courseId").equals(courseId)) return purchase.getString("id");
        }
        return "null";
    }

    private String flag(String userId, String courseId) throws JSONException {
        return assignedId(userId, courseId).equals("null") ? "0" : "1";
    }

    private static String arg(Map<String, String> form, String name) {
        return form.getOrDefault(name, "");
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("error", false);
    }

    private static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("error", true).put("message", message);
    }

    // Copies the keys as strings ("" when missing) into target.
    private static JSONObject pick(JSONObject source, JSONObject target, String... keys) throws JSONException {
        for (String key : keys) {
            target.put(key, source.optString(key));
        }
        return target;
    }

    // Rows whose key equals value (all rows when key is null).
    private static List<JSONObject> rows(JSONArray array, String key, String value) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject row = array.getJSONObject(i);
            if (key == null || row.optString(key).equals(value)) list.add(row);
        }
        return list;
    }

    private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        List<JSONObject> found = rows(array, key, value);
        return found.isEmpty() ? null : found.get(0);
    }
}
