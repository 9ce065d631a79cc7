/*
 * The scripts of the stand-in web service (see StubServer): a small in-memory stand-in for the
 * app's PHP web service, used by tests and the start class. Content comes from
 * stubs/server/data.json; users, purchases, results and feedback are kept in memory.
 *
 * Every reply is JSON with "result" ("success"/"failed") and "message". A list reply carries its
 * items in "data"; a single-object reply carries the bean's fields beside result and message. All
 * values are strings. Relative image/file paths are made absolute with the server's url().
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class WebService {

    /** Fields whose relative value is a path on this server. */
    private static final Set<String> URL_FIELDS = new HashSet<String>(Arrays.asList(
            "image", "image_path", "package_image", "package_thumb_image", "coupon_img", "file"));
    private static final String[] USER_FIELDS = {"fname", "lname", "email", "password", "mobile", "address",
            "state_id", "city_id", "study_year", "os_type", "udid", "device_id"};
    private static final Pattern QUESTION_FILE = Pattern.compile("files/exam_id_([^/]+)_que\\.txt");

    private final StubServer server;
    private final List<JsonObject> states, users, gpat, mcqs, currentAffairs, news, jobs, downloads, ads, coupons,
            packages, reviews, feedback;
    private final List<JsonObject> exams = new ArrayList<JsonObject>();
    private final Map<String, String> files = new LinkedHashMap<String, String>();
    private final List<JsonObject> purchases = new ArrayList<JsonObject>();
    /** One result per user and exam; a retake replaces the earlier one. Latest last. */
    private final List<JsonObject> results = new ArrayList<JsonObject>();
    private final Map<String, StubServer.Part> uploads = new HashMap<String, StubServer.Part>();
    private int nextResultId = 1, nextPurchaseId = 1, nextUploadId = 1;

    WebService(File dataFile, StubServer server) throws IOException {
        this.server = server;
        if (!dataFile.isFile()) {
            throw new IOException("Stub server data file not found: " + dataFile.getAbsolutePath()
                    + " (run from the project root)");
        }
        JsonObject root;
        try (Reader in = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(in).getAsJsonObject();
        }
        states = arr(root, "states");
        users = arr(root, "users");
        gpat = arr(root, "gpat");
        mcqs = arr(root, "mcqs");
        currentAffairs = arr(root, "current_affairs");
        news = arr(root, "news");
        jobs = arr(root, "jobs");
        downloads = arr(root, "downloads");
        ads = arr(root, "advertisements");
        coupons = arr(root, "coupons");
        packages = arr(root, "packages");
        reviews = arr(root, "reviews");
        feedback = arr(root, "feedback");
        if (root.has("files")) {
            for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("files").entrySet()) {
                files.put(e.getKey(), e.getValue().getAsString());
            }
        }
        for (JsonObject u : users) u.addProperty("statename", stateName(s(u, "state_id")));
        for (JsonObject p : packages) {
            for (JsonObject e : arr(p, "exams")) {
                e.addProperty("package_id", s(p, "package_id"));
                exams.add(e);
            }
        }
        for (JsonObject j : jobs) {
            if (!j.has("last_created_date")) j.addProperty("last_created_date", s(j, "created_date"));
            if (!j.has("plain_detail")) j.addProperty("plain_detail", s(j, "detail").replaceAll("<[^>]*>", "").trim());
        }
        for (JsonObject d : downloads) {
            String content = files.get(s(d, "file"));
            if (!d.has("file_size") && content != null) {
                d.addProperty("file_size", size(content.getBytes(StandardCharsets.UTF_8).length));
            }
        }
    }

    /** Answers one script, or null when there is no such script. */
    synchronized String call(String script, StubServer.Request r) {
        JsonObject reply = answer(script.toLowerCase(Locale.ROOT), r);
        return reply == null ? null : reply.toString();
    }

    private JsonObject answer(String script, StubServer.Request r) {
        switch (script) {
            case "save_user.php": return saveUser(r);
            case "update_profile.php": return updateProfile(r);
            case "login.php": return login(r);
            case "is_loggedin.php": return user(r.p("user_id")) != null ? ok("User is logged in.") : fail("User not found.");
            case "forgot_password.php":
                return userByEmail(r.p("email")) != null ? ok("Your password has been sent to " + r.p("email").trim() + ".")
                        : fail("This email address is not registered.");
            case "liststate.php": return list("State list.", states);
            case "list_gpat_by_lastid.php": return byLastId(gpat, "gpat_id", r.p("gpat_id"));
            case "listmcq_by_lastid.php": return byLastId(mcqs, "mcq_id", r.p("mcq_id"));
            case "listmcq.php": return byLastId(mcqs, "mcq_id", "0");
            case "listcurr_affairs_by_lastid.php": return byLastId(currentAffairs, "current_affairs_id", r.p("current_affairs_id"));
            case "list_news_by_lastid.php": return byLastId(news, "news_id", r.p("news_id"));
            case "count_updated_gpat_by_lastid.php": return count(newer(gpat, "gpat_id", r.p("gpat_id")));
            case "count_updated_mcq_by_lastid.php": return count(newer(mcqs, "mcq_id", r.p("mcq_id")));
            case "count_updated_current_affairs_by_lastid.php":
                return count(newer(currentAffairs, "current_affairs_id", r.p("current_affairs_id")));
            case "count_updated_news_by_lastid.php": return count(newer(news, "news_id", r.p("news_id")));
            case "count_updated_job_by_lastcreated_date.php": {
                // jobs created after the date sent; "0" or empty means all
                String since = r.p("created_date").trim();
                return count(where(jobs, j -> since.isEmpty() || since.equals("0") || s(j, "last_created_date").compareTo(since) > 0));
            }
            case "listjob.php": return listJob(r);
            case "save_feedback.php": return saveFeedback(r);
            case "listadvertise.php": return list("Advertisement list.", where(ads, a -> !"0".equals(s(a, "status"))));
            case "listdownload.php": return list("Download list.", downloads);
            case "get_coupon.php":
                return coupons.isEmpty() ? fail("No coupon available.") : list("Coupon list.", sortById(coupons, "coupon_id", true));
            case "listpackage.php": return listPackage(r);
            case "user_purchase.php": return userPurchase(r);
            case "listuserpackage.php": return listUserPackage(r);
            case "listpackageexam.php": return listPackageExam(r);
            case "listexamque.php": {
                JsonObject e = exam(r.p("exam_id"));
                if (e == null) return fail("Exam not found.");
                JsonObject o = new JsonObject();
                o.addProperty("exam_id", s(e, "exam_id"));
                o.addProperty("total_question", String.valueOf(arr(e, "questions").size()));
                o.addProperty("file", "files/exam_id_" + s(e, "exam_id") + "_que.txt");
                return single("Question file.", o);
            }
            case "adduserexam.php": return addUserExam(r);
            case "all_exam_result.php": return allExamResult(r);
            case "dashboard.php": return dashboard(r);
            case "listpackagereview.php": {
                List<JsonObject> l = where(reviews, v -> s(v, "package_id").equals(r.p("package_id").trim()));
                return list(l.isEmpty() ? "No reviews yet." : "Review list.", l);
            }
            default: return null;
        }
    }

    /** A file under files/ or uploads/, or null. */
    synchronized StubServer.Part file(String path) {
        Matcher m = QUESTION_FILE.matcher(path);
        if (m.matches()) {
            JsonObject e = exam(m.group(1));
            if (e == null) return null;
            List<JsonObject> qs = new ArrayList<JsonObject>();
            for (JsonObject q : arr(e, "questions")) {
                JsonObject c = q.deepCopy();
                c.addProperty("exam_id", s(e, "exam_id"));
                if (!c.has("status")) c.addProperty("status", "1");
                qs.add(c);
            }
            return text(list("Question list.", qs).toString());
        }
        if (files.containsKey(path)) return text(files.get(path));
        return uploads.get(path);
    }

    // ------------------------------------------------------------------ users

    private JsonObject saveUser(StubServer.Request r) {
        if (has(r, "email")) return register(r);
        JsonObject u = user(r.p("user_id"));
        if (u == null) return fail("User not found.");
        if (has(r, "is_notify")) {
            u.addProperty("is_notify", r.p("is_notify").trim());
            return single("Notification setting saved.", u);
        }
        return single("User details.", u);
    }

    private JsonObject register(StubServer.Request r) {
        if (!has(r, "password")) return fail("Email and password are required.");
        if (userByEmail(r.p("email")) != null) return fail("This email address is already registered.");
        JsonObject u = new JsonObject();
        String id = nextId(users, "user_id");
        u.addProperty("user_id", id);
        for (String f : USER_FIELDS) u.addProperty(f, f.equals("email") ? r.p(f).trim() : r.p(f));
        u.addProperty("statename", stateName(r.p("state_id")));
        u.addProperty("cityname", "");
        u.addProperty("status", "1");
        u.addProperty("is_notify", "1");
        String photo = storePhoto(r, id);
        u.addProperty("image_path", photo != null ? photo : "images/user_placeholder.png");
        users.add(u);
        return single("Registration successful.", u);
    }

    private JsonObject updateProfile(StubServer.Request r) {
        JsonObject u = user(r.p("user_id"));
        if (u == null) return fail("User not found.");
        for (String f : new String[]{"fname", "lname", "mobile", "address", "state_id", "study_year"}) {
            if (has(r, f)) u.addProperty(f, r.p(f));
        }
        u.addProperty("statename", stateName(s(u, "state_id")));
        String photo = storePhoto(r, s(u, "user_id"));
        if (photo != null) u.addProperty("image_path", photo);
        return single("Profile updated.", u);
    }

    private JsonObject login(StubServer.Request r) {
        JsonObject u = userByEmail(r.p("email"));
        if (u == null) return fail("This email address is not registered.");
        if (!s(u, "password").equals(r.p("password"))) return fail("Incorrect password.");
        u.addProperty("udid", r.p("udid"));
        u.addProperty("device_id", r.p("device_id"));
        return single("Login successful.", u);
    }

    private String storePhoto(StubServer.Request r, String userId) {
        StubServer.Part f = r.files.get("image_path");
        if (f == null || f.data.length == 0) return null;
        String name = f.filename == null ? "" : f.filename.toLowerCase(Locale.ROOT);
        String ext = name.endsWith(".png") ? "png" : name.endsWith(".gif") ? "gif" : "jpg";
        String type = f.contentType.startsWith("image/") ? f.contentType : "image/" + (ext.equals("jpg") ? "jpeg" : ext);
        String path = "uploads/user_" + userId + "_" + (nextUploadId++) + "." + ext;
        uploads.put(path, new StubServer.Part(path, type, f.data));
        return path;
    }

    // ------------------------------------------------------------------ content

    private JsonObject byLastId(List<JsonObject> items, String idField, String lastId) {
        List<JsonObject> l = sortById(newer(items, idField, lastId), idField, false);
        return list(l.isEmpty() ? "No new records." : "Records found.", l);
    }

    private static List<JsonObject> newer(List<JsonObject> items, String idField, String lastId) {
        int last = num(lastId);
        return where(items, it -> num(s(it, idField)) > last);
    }

    private static JsonObject count(List<JsonObject> items) {
        JsonObject o = ok("Updated records count.");
        o.addProperty("updated_records_count", String.valueOf(items.size()));
        return o;
    }

    private JsonObject listJob(StubServer.Request r) {
        if (has(r, "job_id")) {
            JsonObject j = find(jobs, "job_id", r.p("job_id"));
            return j == null ? fail("Job not found.") : single("Job details.", j);
        }
        return list("Job list.", sortById(jobs, "job_id", true));
    }

    private JsonObject saveFeedback(StubServer.Request r) {
        if (has(r, "feedback_id")) {
            JsonObject f = find(feedback, "feedback_id", r.p("feedback_id"));
            return f == null ? fail("Message not found.") : single("Message details.", f);
        }
        if (!has(r, "email")) return fail("Email is required.");
        if (r.params.containsKey("message")) {
            if (!has(r, "message")) return fail("Please write a message.");
            JsonObject f = new JsonObject();
            f.addProperty("feedback_id", nextId(feedback, "feedback_id"));
            f.addProperty("name", r.p("name"));
            f.addProperty("email", r.p("email").trim());
            f.addProperty("mobile", r.p("mobile"));
            f.addProperty("feedback_message", r.p("message"));
            f.addProperty("feedback_reply", "");
            f.addProperty("is_show", "1");
            f.addProperty("created_date", now());
            feedback.add(f);
            return single("Your message has been sent.", f);
        }
        List<JsonObject> l = where(feedback, f -> s(f, "email").equalsIgnoreCase(r.p("email").trim())
                && (!has(r, "is_show") || s(f, "is_show").equals(r.p("is_show").trim())));
        return list(l.isEmpty() ? "No messages yet." : "Message list.", sortById(l, "feedback_id", true));
    }

    // ------------------------------------------------------------------ packages and exams

    private JsonObject listPackage(StubServer.Request r) {
        String uid = r.p("user_id").trim();
        if (has(r, "package_id")) {
            JsonObject p = find(packages, "package_id", r.p("package_id"));
            return p == null ? fail("Package not found.") : single("Package details.", packageOut(p, uid));
        }
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject p : packages) l.add(packageOut(p, uid));
        return list("Package list.", l);
    }

    /** The package with total_exam and this user's status: "1" subscribed, "0" not. */
    private JsonObject packageOut(JsonObject p, String userId) {
        JsonObject o = p.deepCopy();
        o.remove("exams");
        o.addProperty("total_exam", String.valueOf(arr(p, "exams").size()));
        o.addProperty("status", purchase(userId, s(p, "package_id")) != null ? "1" : "0");
        return o;
    }

    private JsonObject userPurchase(StubServer.Request r) {
        JsonObject u = user(r.p("user_id"));
        JsonObject p = find(packages, "package_id", r.p("package_id"));
        if (u == null) return fail("User not found.");
        if (p == null) return fail("Package not found.");
        if (purchase(s(u, "user_id"), s(p, "package_id")) != null) {
            return fail("You have already subscribed to this package.");
        }
        JsonObject b = new JsonObject();
        b.addProperty("user_purchase_id", String.valueOf(nextPurchaseId++));
        b.addProperty("user_id", s(u, "user_id"));
        b.addProperty("package_id", s(p, "package_id"));
        b.addProperty("package_name", s(p, "package_name"));
        b.addProperty("paid_status", r.p("paid_status"));
        b.addProperty("start_date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        purchases.add(b);
        return single("Package subscribed successfully.", b);
    }

    private JsonObject listUserPackage(StubServer.Request r) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject b : purchases) {
            if (!s(b, "user_id").equals(r.p("user_id").trim())) continue;
            JsonObject p = find(packages, "package_id", s(b, "package_id"));
            JsonObject o = new JsonObject();
            o.addProperty("package_id", s(b, "package_id"));
            o.addProperty("package_name", s(b, "package_name"));
            o.addProperty("start_date", s(b, "start_date"));
            o.addProperty("user_id", s(b, "user_id"));
            o.addProperty("total_exam", String.valueOf(p == null ? 0 : arr(p, "exams").size()));
            l.add(o);
        }
        return l.isEmpty() ? fail("No package purchased yet.") : list("Your packages.", l);
    }

    /** A package's exams; with type 2 only those this user has not taken, with 3 only those taken. */
    private JsonObject listPackageExam(StubServer.Request r) {
        JsonObject p = find(packages, "package_id", r.p("package_id"));
        if (p == null) return fail("Package not found.");
        String uid = r.p("user_id").trim(), type = r.p("type").trim();
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject e : arr(p, "exams")) {
            JsonObject res = result(uid, s(e, "exam_id"));
            if (type.equals("2") && res != null || type.equals("3") && res == null) continue;
            JsonObject o = e.deepCopy();
            o.remove("questions");
            int n = arr(e, "questions").size();
            o.addProperty("total_question", String.valueOf(n));
            o.addProperty("total_mark", fmt(n * dbl(s(e, "positive_mark"))));
            o.addProperty("attemped_mark", res == null ? "" : s(res, "gained_mark"));
            l.add(o);
        }
        return list(l.isEmpty() ? "No exams found." : "Exam list.", l);
    }

    private JsonObject addUserExam(StubServer.Request r) {
        JsonObject u = user(r.p("user_id"));
        JsonObject e = exam(r.p("exam_id"));
        if (u == null) return fail("User not found.");
        if (e == null) return fail("Exam not found.");
        results.remove(result(s(u, "user_id"), s(e, "exam_id")));
        JsonObject res = new JsonObject();
        res.addProperty("user_exam_id", String.valueOf(nextResultId++));
        res.addProperty("exam_id", s(e, "exam_id"));
        res.addProperty("package_id", has(r, "package_id") ? r.p("package_id").trim() : s(e, "package_id"));
        res.addProperty("user_id", s(u, "user_id"));
        for (String f : new String[]{"total_mark", "gained_mark", "correct_que", "incorrect_que", "not_attempted", "percentage"}) {
            res.addProperty(f, r.p(f).trim());
        }
        res.addProperty("created_date", now());
        results.add(res);
        return single("Result saved.", resultOut(res));
    }

    private JsonObject allExamResult(StubServer.Request r) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject res : where(results, x -> s(x, "user_id").equals(r.p("user_id").trim())
                && (!has(r, "exam_id") || s(x, "exam_id").equals(r.p("exam_id").trim())))) {
            l.add(resultOut(res));
        }
        return l.isEmpty() ? fail("No result found.") : list("Result list.", l);
    }

    /** Rank = 1 + number of results for the same exam with a higher percentage; total_rank = how many. */
    private JsonObject resultOut(JsonObject res) {
        JsonObject o = res.deepCopy();
        int rank = 1, total = 0;
        double mine = dbl(s(res, "percentage"));
        for (JsonObject other : results) {
            if (!s(other, "exam_id").equals(s(res, "exam_id"))) continue;
            total++;
            if (dbl(s(other, "percentage")) > mine) rank++;
        }
        JsonObject e = exam(s(res, "exam_id"));
        o.addProperty("exam_name", e == null ? "" : s(e, "exam_name"));
        o.addProperty("rank", String.valueOf(rank));
        o.addProperty("total_rank", String.valueOf(total));
        return o;
    }

    private JsonObject dashboard(StubServer.Request r) {
        JsonObject u = user(r.p("user_id"));
        if (u == null) return fail("User not found.");
        String uid = s(u, "user_id");
        JsonObject latest = null;
        int attempted = 0;
        double sum = 0;
        for (JsonObject res : results) {
            if (!s(res, "user_id").equals(uid)) continue;
            attempted++;
            sum += dbl(s(res, "percentage"));
            latest = res;
        }
        int remaining = 0;
        for (JsonObject b : purchases) {
            if (!s(b, "user_id").equals(uid)) continue;
            JsonObject p = find(packages, "package_id", s(b, "package_id"));
            if (p == null) continue;
            for (JsonObject e : arr(p, "exams")) if (result(uid, s(e, "exam_id")) == null) remaining++;
        }
        JsonObject o = ok("Dashboard details.");
        o.addProperty("attemted_exam", String.valueOf(attempted));
        o.addProperty("remainig_exam", String.valueOf(remaining));
        o.addProperty("avg_per", String.format(Locale.US, "%.2f", attempted == 0 ? 0 : sum / attempted));
        if (latest != null) {
            JsonObject lo = resultOut(latest);
            o.addProperty("exam_name", s(lo, "exam_name"));
            o.addProperty("percentage", String.format(Locale.US, "%.2f", dbl(s(latest, "percentage"))));
            o.addProperty("rank", s(lo, "rank"));
            o.addProperty("total_rank", s(lo, "total_rank"));
        }
        return o;
    }

    // ------------------------------------------------------------------ lookups

    private JsonObject user(String id) { return find(users, "user_id", id); }

    private JsonObject userByEmail(String email) {
        for (JsonObject u : users) if (!email.trim().isEmpty() && s(u, "email").equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    private JsonObject exam(String id) { return find(exams, "exam_id", id); }

    private JsonObject purchase(String userId, String packageId) {
        for (JsonObject b : purchases) if (s(b, "user_id").equals(userId) && s(b, "package_id").equals(packageId)) return b;
        return null;
    }

    private JsonObject result(String userId, String examId) {
        for (JsonObject res : results) if (s(res, "user_id").equals(userId) && s(res, "exam_id").equals(examId)) return res;
        return null;
    }

    private String stateName(String stateId) {
        JsonObject st = find(states, "state_id", stateId);
        return st == null ? "" : s(st, "statename");
    }

    private static JsonObject find(List<JsonObject> items, String field, String value) {
        if (value == null || value.trim().isEmpty()) return null;
        for (JsonObject it : items) if (s(it, field).equals(value.trim())) return it;
        return null;
    }

    // ------------------------------------------------------------------ replies

    private static JsonObject ok(String message) { return reply("success", message); }

    private static JsonObject fail(String message) { return reply("failed", message); }

    private static JsonObject reply(String result, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("message", message);
        return o;
    }

    private JsonObject list(String message, List<JsonObject> items) {
        JsonObject o = ok(message);
        JsonArray a = new JsonArray();
        for (JsonObject it : items) a.add(out(it));
        o.add("data", a);
        return o;
    }

    private JsonObject single(String message, JsonObject item) {
        JsonObject o = ok(message);
        for (Map.Entry<String, JsonElement> e : out(item).entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    /** A copy for the wire: string values only, no password, server paths made absolute. */
    private JsonObject out(JsonObject item) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : item.entrySet()) {
            if (!e.getValue().isJsonPrimitive() || e.getKey().equals("password")) continue;
            String v = e.getValue().getAsString();
            if (URL_FIELDS.contains(e.getKey()) && !v.isEmpty() && !v.matches("(?i)[a-z][a-z0-9+.-]*:.*")) {
                v = server.url() + (v.startsWith("/") ? v.substring(1) : v);
            }
            o.addProperty(e.getKey(), v);
        }
        return o;
    }

    private static StubServer.Part text(String content) {
        return new StubServer.Part(null, "text/plain; charset=utf-8", content.getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ small helpers

    private static List<JsonObject> arr(JsonObject o, String name) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        if (o.has(name) && o.get(name).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(name)) l.add(e.getAsJsonObject());
        }
        return l;
    }

    private static List<JsonObject> where(List<JsonObject> items, java.util.function.Predicate<JsonObject> keep) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject it : items) if (keep.test(it)) l.add(it);
        return l;
    }

    private static List<JsonObject> sortById(List<JsonObject> items, final String idField, boolean newestFirst) {
        List<JsonObject> l = new ArrayList<JsonObject>(items);
        l.sort((a, b) -> Integer.compare(num(s(a, idField)), num(s(b, idField))));
        if (newestFirst) Collections.reverse(l);
        return l;
    }

    private static String nextId(List<JsonObject> items, String idField) {
        int max = 0;
        for (JsonObject it : items) max = Math.max(max, num(s(it, idField)));
        return String.valueOf(max + 1);
    }

    private static boolean has(StubServer.Request r, String name) { return !r.p(name).trim().isEmpty(); }

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int num(String v) {
        try { return Integer.parseInt(v.trim()); } catch (Exception e) { return 0; }
    }

    /** A number from a string; 0 when not a finite number (the app may send "NaN"). */
    private static double dbl(String v) {
        try { double d = Double.parseDouble(v.trim()); return Double.isNaN(d) || Double.isInfinite(d) ? 0 : d; }
        catch (Exception e) { return 0; }
    }

    private static String fmt(double d) { return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d); }

    private static String size(int bytes) {
        return bytes < 1024 ? bytes + " B" : String.format(Locale.US, "%.1f KB", bytes / 1024.0);
    }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()); }
}
