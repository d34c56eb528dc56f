// Stand-in for the backend's endpoints (backend-contract.md 3.1-3.7 and the test-taking API), keeping users, attempts and purchases in memory.
package backend;

import static backend.Catalog.list;
import static backend.Catalog.num;
import static backend.Catalog.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers the app's requests from the {@link Catalog} and from what earlier requests stored:
 * candidates, tokens, devices, OTPs, test attempts and their answers, question-set attempts,
 * carts, transactions and purchases. Scores, counts and lists are computed on each call. Logical
 * errors come back as {@code status:false} with {@code error{code,message}}; an unknown or missing
 * session is code 4002.
 */
class Api {

    /** The app reads these strings as India time, whatever the literal Z says. */
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneId.of("Asia/Kolkata"));
    private static final long DAY = 86_400_000L;

    private final Catalog catalog;
    private final List<Route> routes = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    private final Map<String, Candidate> candidates = new LinkedHashMap<>();
    /** provider + ":" + provider token to candidate id. */
    private final Map<String, String> logins = new LinkedHashMap<>();
    /** token key to candidate id. */
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> devices = new LinkedHashMap<>();
    /** candidate id + ":" + mobile number to the code sent. */
    private final Map<String, String> otps = new LinkedHashMap<>();
    private final Map<String, Attempt> attempts = new LinkedHashMap<>();
    private final Map<String, Attempt> setAttempts = new LinkedHashMap<>();
    private final Map<String, JsonObject> carts = new LinkedHashMap<>();
    private final Map<String, Transaction> transactions = new LinkedHashMap<>();
    private final List<Transaction> purchases = new ArrayList<>();

    /** A logical error, sent with HTTP 200 and status false. */
    static final class Fail extends Exception {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: path, query, form or JSON body, auth header and the path's wildcard parts. */
    static final class Call {
        final String method;
        final String path;
        final Map<String, String> query;
        final String token;
        final Map<String, String> form = new LinkedHashMap<>();
        JsonObject json = new JsonObject();
        final List<String> args = new ArrayList<>();

        Call(String method, String path, Map<String, String> query, String token) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.token = token;
        }

        String arg(int i) {
            return args.get(i);
        }

        /** A query parameter, else a form field; null when absent. */
        String param(String key) {
            return query.containsKey(key) ? query.get(key) : form.get(key);
        }

        int number(String key, int fallback) {
            try {
                return Integer.parseInt(param(key).trim());
            } catch (Exception e) {
                return fallback;
            }
        }

        String required(String key) throws Fail {
            String value = param(key);
            if (value == null || value.trim().isEmpty()) {
                throw new Fail(4000, key + " is required");
            }
            return value.trim();
        }
    }

    private interface Handler {
        JsonElement run(Call call) throws Fail;
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;
        final boolean raw;

        Route(String method, String pattern, Handler handler, boolean raw) {
            this.method = method;
            this.parts = pattern.substring(1).split("/");
            this.handler = handler;
            this.raw = raw;
        }

        boolean matches(Call call, String[] segments) {
            if (!method.equals(call.method) || segments.length != parts.length) {
                return false;
            }
            for (int i = 0; i < parts.length; i++) {
                if (!parts[i].equals("*") && !parts[i].equals(segments[i])) {
                    return false;
                }
            }
            return true;
        }
    }

    static final class Candidate {
        String id;
        String name;
        String username;
        String email = "";
        String mobile = "";
        boolean mobileVerified;
        String registrationId;
    }

    /** A test attempt, or (with setId) a question-set attempt. */
    static final class Attempt {
        String id;
        String testId;
        String setId;
        String candidateId;
        long start;
        long end;
        long submitted;
        String status = "started";
        String rating;
        final Map<String, Answer> answers = new LinkedHashMap<>();
        final List<JsonObject> feedback = new ArrayList<>();
    }

    static final class Answer {
        String questionId;
        int order;
        long time;
        final List<Integer> chosen = new ArrayList<>();
    }

    static final class Transaction {
        String id;
        String candidateId;
        String gateway;
        String orderId;
        String state = "open";
        long created;
        JsonObject cart;
    }

    /** The figures of an attempt, counted against the correct answers. */
    private static final class Figures {
        int correct;
        int wrong;
        int skipped;
        int score;
        int total;
        long time;

        int attempted() {
            return correct + wrong;
        }

        int accuracy() {
            return attempted() == 0 ? 0 : correct * 100 / attempted();
        }
    }

    Api(Catalog catalog) {
        this.catalog = catalog;
        // 3.1 session, login, device, profile
        post("/candidate/dologin", this::login);
        post("/v1/device/register", this::registerDevice);
        post("/v1/device/candidate/associate", c -> associate(c, true));
        post("/v1/device/candidate/disassociate", c -> associate(c, false));
        post("/v1/fcmdevice/save", this::saveFcm);
        get("/v2/candidate/session/validate", this::validate);
        post("/candidate/logout", this::logout);
        post("/v1/candidate/mobile/otp/generate", this::generateOtp);
        post("/v1/candidate/mobile/otp/verify", this::verifyOtp);
        get("/v2/candidate/profile", c -> profile(me(c)));
        // 3.2 config and lifecycle files
        get("/v1/whitelabel/config", c -> app(c.required("app_package")).get("config").deepCopy());
        routes.add(new Route("GET", "/apps/lifecycle/*/*", this::lifecycle, true));
        // 3.3 catalogue
        get("/v1/exam/id/*", c -> catalog.exam(exam(c.arg(0))));
        get("/v1/screensection/exam", this::homeSections);
        get("/v1/exam/slug/*/feed", this::feed);
        get("/v1/testcollection/id/*/tests", c -> page(catalog.tests(list(collection(c.arg(0)), "tests")), c, 0));
        get("/v1/candidate/exam/*/test/recommended", this::recommended);
        get("/v1/test/national-mock/*", this::nationalMocks);
        // 3.4 packages, cart, payment, plans, purchases
        get("/v1/exam/id/*/package", c -> packages("exam_id", exam(c.arg(0)), null));
        get("/v2/collection/id/*/packages", c -> packages(null, null, str(collection(c.arg(0)), "id")));
        get("/v1/package/id/*", c -> catalog.pack(pack(c.arg(0))));
        get("/v1/package/id/*/ispurchased", this::isPurchased);
        post("/v2/cart/buynow", this::buyNow);
        post("/v2/cart/buynow/transaction/init", this::initTransaction);
        post("/v2/cart/buynow/transaction/verify", this::verifyTransaction);
        post("/v2/cart/buynow/transaction/error", this::failTransaction);
        get("/v1/candidate/mypurchases", this::myPurchases);
        get("/v2/subscription/plans", c -> plans());
        get("/v2/candidate/mytests/paid", this::myTests);
        // 3.5 test taking
        get("/v1/test/slug/*", c -> catalog.test(testBySlug(c.arg(0)), 0));
        get("/v1/test/id/*", c -> catalog.test(test(c.arg(0)), 0));
        get("/v1/test/id/*/questions/ids", c -> Catalog.strings(catalog.questionIds(test(c.arg(0)))));
        get("/v1/test/id/*/sections", this::sections);
        get("/v1/test/slug/*/questions", this::testQuestions);
        get("/v1/test/id/*/question/id/*", c -> catalog.question(question(test(c.arg(0)), c.arg(1)), false));
        post("/v1/candidate/test/id/*/attempt", this::startAttempt);
        get("/v1/candidate/test/attempt/*/answers", this::savedAnswers);
        post("/v1/candidate/test/attempt/*/answers", this::saveAnswers);
        post("/v1/candidate/test/attempt/*/submit", this::submitAttempt);
        post("/v1/candidate/test/attempt/*/abort", this::abortAttempt);
        get("/v1/candidate/test/attempt/*/solution", this::solutions);
        post("/v1/candidate/test/attempt/*/question/*/rate", c -> feedback(c, "rating"));
        post("/v1/candidate/test/attempt/*/question/*/improve", c -> feedback(c, "answer"));
        post("/v1/candidate/test/attempt/*/question/*/flag", c -> feedback(c, "flags"));
        post("/v1/candidate/test/attempt/*/rate", this::rateTest);
        get("/v1/candidate/test/attempt/*/result", c -> result(closed(attempt(c, c.arg(0)))));
        // 3.6 question sets
        get("/v1/exam/slug/*/syllabus", this::syllabus);
        get("/v1/candidate/question-set/requirement-code/*/medium", this::requiredSets);
        post("/v1/question-set/id/*/markattempt", this::markSetAttempt);
        get("/v1/question-set/id/*/question/id/*", this::setQuestion);
        post("/v1/question-set/attempt/*/sync", this::syncSet);
        post("/v1/question-set/attempt/*/submit", this::submitSet);
        // 3.7 history
        get("/v1/candidate/dashboard/exam/id/*/growthgraph", c -> results(c, true, 0));
        get("/v1/candidate/exam/*/test/performance", c -> page(perTest(results(c, false, 0)), c, 0));
        get("/v1/candidate/dashboard/exam/id/*/test/recent", c -> results(c, false, 10));
        get("/v1/candidate/exam/*/test/recent", c -> page(rows(me(c), exam(c.arg(0)), null), c, 5));
        get("/v1/candidate/test/id/*/attempts", c -> page(rows(me(c), null, test(c.arg(0))), c, 50));
    }

    private void get(String pattern, Handler handler) {
        routes.add(new Route("GET", pattern, handler, false));
    }

    private void post(String pattern, Handler handler) {
        routes.add(new Route("POST", pattern, handler, false));
    }

    /**
     * Runs the call's route and wraps its data in the envelope; null when no route matches.
     */
    synchronized JsonObject handle(Call call) {
        String[] segments = call.path.replaceAll("^/+|/+$", "").split("/");
        for (Route route : routes) {
            if (!route.matches(call, segments)) {
                continue;
            }
            for (int i = 0; i < segments.length; i++) {
                if (route.parts[i].equals("*")) {
                    call.args.add(segments[i]);
                }
            }
            try {
                JsonElement data = route.handler.run(call);
                if (route.raw) {
                    return data == null ? null : data.getAsJsonObject();
                }
                JsonObject ok = new JsonObject();
                ok.addProperty("status", true);
                ok.add("data", data);
                return ok;
            } catch (Fail fail) {
                return failure(fail.code, fail.getMessage());
            }
        }
        return null;
    }

    static JsonObject failure(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.addProperty("status", false);
        body.add("error", error);
        return body;
    }

    private String newId(String prefix) {
        return prefix + Long.toHexString(System.currentTimeMillis()) + String.format("%06x", random.nextInt(1 << 24));
    }

    private static String iso(long millis) {
        return ISO.format(Instant.ofEpochMilli(millis));
    }

    /** A JSON object of key/value pairs; a null value leaves its key out. */
    private static JsonObject object(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            if (v == null) {
                continue;
            } else if (v instanceof JsonElement) {
                o.add((String) pairs[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) pairs[i], (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty((String) pairs[i], (Boolean) v);
            } else {
                o.addProperty((String) pairs[i], v.toString());
            }
        }
        return o;
    }

    /**
     * Pages a list: {@code page} counts from 1, the size is {@code limit} or {@code record} (else
     * the given default, 0 for all). Past the end the page is empty.
     */
    private static JsonArray page(JsonArray all, Call call, int size) {
        int limit = call.number("limit", call.number("record", size));
        int from = limit <= 0 ? 0 : (Math.max(call.number("page", 1), 1) - 1) * limit;
        int to = limit <= 0 ? all.size() : Math.min(all.size(), from + limit);
        JsonArray out = new JsonArray();
        for (int i = from; i < to; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    // ---- lookups

    private <T> T found(T value, String what) throws Fail {
        if (value == null) {
            throw new Fail(4004, "No such " + what);
        }
        return value;
    }

    private JsonObject exam(String id) throws Fail {
        return found(catalog.exams.get(id), "exam");
    }

    private JsonObject test(String id) throws Fail {
        return found(catalog.tests.get(id), "test");
    }

    private JsonObject testBySlug(String slug) throws Fail {
        return found(catalog.findBy(catalog.tests, "slug", slug), "test");
    }

    private JsonObject collection(String id) throws Fail {
        return found(catalog.collections.get(id), "collection");
    }

    private JsonObject pack(String id) throws Fail {
        return found(catalog.packages.get(id), "package");
    }

    private JsonObject app(String appPackage) throws Fail {
        JsonObject apps = catalog.seed.getAsJsonObject("apps");
        return found(apps.has(appPackage) ? apps.getAsJsonObject(appPackage) : null, "app");
    }

    private JsonObject question(JsonObject test, String questionId) throws Fail {
        if (!catalog.questionIds(test).contains(questionId)) {
            throw new Fail(4004, "No such question in this test");
        }
        return catalog.questions.get(questionId);
    }

    /** The candidate of the ew-auth-token header ({@code <token key>-<candidate id>}), or null. */
    private Candidate who(Call call) {
        if (call.token == null || call.token.lastIndexOf('-') < 0) {
            return null;
        }
        int dash = call.token.lastIndexOf('-');
        String key = call.token.substring(0, dash);
        String id = call.token.substring(dash + 1);
        return id.equals(tokens.get(key)) ? candidates.get(id) : null;
    }

    private Candidate me(Call call) throws Fail {
        Candidate candidate = who(call);
        if (candidate == null) {
            throw new Fail(4002, "Your session has expired. Please log in again.");
        }
        return candidate;
    }

    private Attempt attempt(Call call, String id) throws Fail {
        Attempt attempt = attempts.get(id);
        if (attempt == null || !attempt.candidateId.equals(me(call).id)) {
            throw new Fail(4004, "No such attempt");
        }
        return attempt;
    }

    private Attempt open(Attempt attempt) throws Fail {
        if (!attempt.status.equals("started")) {
            throw new Fail(4009, "This attempt is already " + attempt.status);
        }
        return attempt;
    }

    private Attempt closed(Attempt attempt) throws Fail {
        if (!attempt.status.equals("submitted")) {
            throw new Fail(4009, "This attempt is not submitted");
        }
        return attempt;
    }

    // ---- 3.1 session, login, device, profile

    private JsonElement login(Call call) throws Fail {
        String provider = call.required("provider").toLowerCase();
        if (!provider.equals("google") && !provider.equals("facebook")) {
            throw new Fail(4000, "Unknown login provider");
        }
        String login = provider + ":" + call.required("token");
        Candidate candidate = candidates.get(logins.get(login));
        if (candidate == null) {
            candidate = new Candidate();
            candidate.id = newId("c");
            candidate.username = "candidate" + (candidates.size() + 1);
            candidate.name = (provider.equals("google") ? "Google" : "Facebook") + " user " + (candidates.size() + 1);
            candidates.put(candidate.id, candidate);
            logins.put(login, candidate.id);
        }
        String key = newId("k");
        tokens.put(key, candidate.id);
        return object("token", object("key", key, "created_on", iso(System.currentTimeMillis())),
                "candidate", object("_id", candidate.id, "name", candidate.name, "username", candidate.username,
                        "email", candidate.email, "mobile_no_verified", candidate.mobileVerified));
    }

    private JsonElement registerDevice(Call call) {
        String id = newId("d");
        Map<String, String> device = new LinkedHashMap<>(call.form);
        devices.put(id, device);
        return object("id", id);
    }

    private JsonElement associate(Call call, boolean on) throws Fail {
        String deviceId = call.required("device_id");
        String candidateId = call.required("candidate_id");
        for (Map<String, String> device : devices.values()) {
            if (deviceId.equals(device.get("device_id"))) {
                if (on) {
                    device.put("candidate_id", candidateId);
                } else {
                    device.remove("candidate_id");
                }
            }
        }
        return object("device_id", deviceId, "associated", on);
    }

    private JsonElement saveFcm(Call call) throws Fail {
        String id = call.required("registration_id");
        Candidate candidate = who(call);
        if (candidate != null) {
            candidate.registrationId = id;
        }
        return object("registration_id", id);
    }

    private JsonElement validate(Call call) throws Fail {
        Candidate candidate = me(call);
        return object("candidate_id", candidate.id, "valid", true);
    }

    /** Ends the session; one that is already gone (the app logs out on 4002) stays gone. */
    private JsonElement logout(Call call) throws Fail {
        if (who(call) != null) {
            tokens.remove(call.token.substring(0, call.token.lastIndexOf('-')));
        }
        return new JsonObject();
    }

    private JsonElement generateOtp(Call call) throws Fail {
        Candidate candidate = me(call);
        String mobile = call.required("mobile_no");
        if (!mobile.matches("\\d{10}")) {
            throw new Fail(4000, "Enter a 10 digit mobile number");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        otps.put(candidate.id + ":" + mobile, code);
        System.out.println("[backend] OTP for " + mobile + ": " + code);
        return object("mobile_no", mobile);
    }

    private JsonElement verifyOtp(Call call) throws Fail {
        Candidate candidate = me(call);
        String mobile = call.required("mobile_no");
        String sent = otps.get(candidate.id + ":" + mobile);
        if (sent == null) {
            throw new Fail(4003, "No OTP was sent to " + mobile);
        }
        if (!sent.equals(call.required("otp"))) {
            throw new Fail(4003, "The OTP is not correct");
        }
        otps.remove(candidate.id + ":" + mobile);
        candidate.mobile = mobile;
        candidate.mobileVerified = true;
        return object("mobile_no", mobile, "mobile_no_verified", true);
    }

    private JsonElement profile(Candidate candidate) {
        JsonObject subscription = new JsonObject();
        for (Transaction t : purchases) {
            JsonObject item = t.cart.getAsJsonArray("items").get(0).getAsJsonObject();
            if (t.candidateId.equals(candidate.id) && catalog.plans.containsKey(str(item, "item_id")) && expiry(t) > System.currentTimeMillis()) {
                subscription = object("plan_id", str(item, "item_id"), "name", str(item, "item_title"), "expire_on", expiry(t) / 1000);
            }
        }
        return object("id", candidate.id, "username", candidate.username, "name", candidate.name, "email", candidate.email,
                "about_me", "", "mobile_no", candidate.mobile, "mobile_no_verified", candidate.mobileVerified,
                "profile_pic", object("file_url", "default"), "has_active_subscription", subscription.size() > 0,
                "subscription_data", subscription, "thumbnail", "default");
    }

    // ---- 3.2 lifecycle files

    private JsonElement lifecycle(Call call) throws Fail {
        JsonObject app = app(call.arg(0));
        String file = call.arg(1);
        if (file.equals("interstitial.json")) {
            return app.get("interstitial").deepCopy();
        }
        JsonObject versions = app.getAsJsonObject("versions");
        String version = file.replaceFirst("\\.json$", "");
        return versions.has(version) ? versions.get(version).deepCopy() : null;
    }

    // ---- 3.3 catalogue

    private JsonElement homeSections(Call call) throws Fail {
        String examId = str(exam(call.required("exam_id")), "id");
        String last = call.param("last_section_id");
        boolean after = last == null || last.isEmpty();
        JsonArray out = new JsonArray();
        for (JsonElement e : catalog.seed.getAsJsonObject("home_sections").getAsJsonArray(examId)) {
            JsonObject s = e.getAsJsonObject();
            if (!after) {
                after = str(s, "id").equals(last);
                continue;
            }
            JsonObject section = object("id", str(s, "id"), "code", str(s, "code"), "name", str(s, "name"),
                    "desc", s.has("desc") ? str(s, "desc") : "", "view_all", s.has("view_all") && s.get("view_all").getAsBoolean(),
                    "data", s.has("data") ? s.get("data").deepCopy() : new JsonObject());
            if (s.has("load_data")) {
                section.add("load_data", s.get("load_data").deepCopy());
            }
            if (s.has("item_set")) {
                JsonArray items = new JsonArray();
                for (JsonElement item : s.getAsJsonArray("item_set")) {
                    if (!item.isJsonPrimitive()) {
                        items.add(item.deepCopy());
                    } else if (str(s, "code").equals("featured-exam-list")) {
                        items.add(catalog.exam(exam(item.getAsString())));
                    } else {
                        items.add(catalog.test(test(item.getAsString()), 0));
                    }
                }
                section.add("item_set", items);
            }
            out.add(section);
        }
        return out;
    }

    private JsonElement feed(Call call) throws Fail {
        JsonObject exam = found(catalog.findBy(catalog.exams, "slug", call.arg(0)), "exam");
        JsonArray out = new JsonArray();
        for (JsonElement e : catalog.seed.getAsJsonArray("feed")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            if (str(exam, "id").equals(item.remove("exam_id").getAsString())) {
                out.add(item);
            }
        }
        return out;
    }

    /** The exam's tests that this candidate (when logged in) has not submitted yet. */
    private JsonElement recommended(Call call) throws Fail {
        String examId = str(exam(call.arg(0)), "id");
        Candidate candidate = who(call);
        List<String> ids = new ArrayList<>();
        for (JsonObject t : catalog.tests.values()) {
            boolean done = false;
            for (Attempt a : attempts.values()) {
                done |= candidate != null && a.candidateId.equals(candidate.id) && a.testId.equals(str(t, "id")) && a.status.equals("submitted");
            }
            if (examId.equals(str(t, "exam_id")) && !t.has("national_mock") && !done) {
                ids.add(str(t, "id"));
            }
        }
        return page(catalog.tests(ids), call, 5);
    }

    private JsonElement nationalMocks(Call call) throws Fail {
        String examId = str(exam(call.required("exam_id")), "id");
        JsonArray out = new JsonArray();
        for (JsonObject t : catalog.tests.values()) {
            if (t.has("national_mock") && examId.equals(str(t, "exam_id")) && call.arg(0).equals(str(t.getAsJsonObject("national_mock"), "status"))) {
                out.add(catalog.mock(t));
            }
        }
        return out;
    }

    // ---- 3.4 packages, cart, payment, plans, purchases

    private JsonElement packages(String key, JsonObject exam, String collectionId) {
        JsonArray out = new JsonArray();
        for (JsonObject p : catalog.packages.values()) {
            if (exam != null ? str(exam, "id").equals(str(p, key)) : list(p, "collections").contains(collectionId)) {
                out.add(catalog.pack(p));
            }
        }
        return out;
    }

    private JsonElement plans() {
        JsonArray out = new JsonArray();
        for (JsonObject plan : catalog.plans.values()) {
            out.add(object("id", str(plan, "id"), "name", str(plan, "name"), "slug", str(plan, "slug"),
                    "description", str(plan, "description"), "duration_type", str(plan, "duration_type"),
                    "amount", num(plan, "amount"), "discount", num(plan, "discount"),
                    "net_amount", num(plan, "amount") - num(plan, "discount"), "status", num(plan, "status")));
        }
        return out;
    }

    /** The end of a purchase's validity: 30 days for a monthly plan, else a year. */
    private long expiry(Transaction t) {
        JsonObject item = t.cart.getAsJsonArray("items").get(0).getAsJsonObject();
        JsonObject plan = catalog.plans.get(str(item, "item_id"));
        boolean monthly = plan != null && "monthly".equals(str(plan, "duration_type"));
        return t.created + (monthly ? 30 : 365) * DAY;
    }

    private List<Transaction> purchasesOf(Candidate candidate) {
        List<Transaction> mine = new ArrayList<>();
        for (Transaction t : purchases) {
            if (t.candidateId.equals(candidate.id)) {
                mine.add(t);
            }
        }
        return mine;
    }

    private JsonElement isPurchased(Call call) throws Fail {
        String id = str(pack(call.arg(0)), "id");
        boolean owned = false;
        for (Transaction t : purchasesOf(me(call))) {
            owned |= id.equals(str(t.cart.getAsJsonArray("items").get(0).getAsJsonObject(), "item_id")) && expiry(t) > System.currentTimeMillis();
        }
        return object("result", owned);
    }

    private JsonElement buyNow(Call call) throws Fail {
        Candidate candidate = me(call);
        String itemId = call.required("item_id");
        String itemType = call.required("item_type");
        JsonObject item = catalog.packages.containsKey(itemId) ? catalog.packages.get(itemId) : catalog.plans.get(itemId);
        found(item, "item");
        int amount = num(item, "amount");
        int discount = num(item, "discount");
        JsonArray items = new JsonArray();
        items.add(object("item_key", itemType + ":" + itemId, "item_type", itemType, "item_id", itemId,
                "item_title", str(item, "name"), "item_amount", amount, "item_discount", discount,
                "item_net_amount", amount - discount, "added_on", iso(System.currentTimeMillis())));
        JsonObject cart = object("id", newId("cart"), "total_amount", amount, "total_net_amount", amount - discount,
                "total_discount", discount, "allowed_ew_credit", 0, "items", items);
        carts.put(str(cart, "id"), cart);
        cart.addProperty("candidate_id", candidate.id);
        JsonObject reply = cart.deepCopy();
        reply.remove("candidate_id");
        return reply;
    }

    private JsonElement initTransaction(Call call) throws Fail {
        Candidate candidate = me(call);
        JsonObject cart = carts.get(call.required("cart_id"));
        if (cart == null || !candidate.id.equals(str(cart, "candidate_id"))) {
            throw new Fail(4004, "No such cart");
        }
        JsonObject item = cart.getAsJsonArray("items").get(0).getAsJsonObject();
        if (!str(item, "item_id").equals(call.required("item_id"))) {
            throw new Fail(4000, "The item is not in this cart");
        }
        String gateway = call.required("payment_gateway").toLowerCase();
        if (!gateway.equals("razorpay") && !gateway.equals("paytm")) {
            throw new Fail(4000, "Unknown payment gateway");
        }
        Transaction t = new Transaction();
        t.id = newId("txn");
        t.candidateId = candidate.id;
        t.gateway = gateway;
        t.orderId = newId("order_");
        t.created = System.currentTimeMillis();
        t.cart = cart.deepCopy();
        t.cart.remove("candidate_id");
        transactions.put(t.id, t);
        int net = num(cart, "total_net_amount");
        JsonObject params;
        if (gateway.equals("razorpay")) {
            params = object("name", str(item, "item_title"), "description", "Purchase of " + str(item, "item_title"),
                    "razorpay_order_response", object("id", t.orderId, "amount", net * 100));
        } else {
            params = object("MID", "LEARNOVA00000000000001", "ORDER_ID", t.id, "CUST_ID", candidate.id,
                    "INDUSTRY_TYPE_ID", "Retail", "CHANNEL_ID", "WAP", "TXN_AMOUNT", net + ".00", "WEBSITE", "APPSTAGING",
                    "CALLBACK_URL", "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=" + t.id);
            // The checksum here is a plain SHA-256 of the params' JSON with no merchant key.
            // Paytm's checksum is signed with the merchant key, so the real gateway would reject
            // this one.
            params.addProperty("CHECKSUMHASH", sha256(params.toString()));
        }
        return object("id", t.id, "payment_gateway", gateway, "payment_gateway_params", params);
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The candidate's transaction that is still open for the gateway named in the call. */
    private Transaction openTransaction(Call call) throws Fail {
        Transaction t = transactions.get(call.required("transaction_id"));
        if (t == null || !t.candidateId.equals(me(call).id)) {
            throw new Fail(4004, "No such transaction");
        }
        if (!t.gateway.equals(call.required("payment_gateway").toLowerCase())) {
            throw new Fail(4000, "The transaction was opened for " + t.gateway);
        }
        if (!t.state.equals("open")) {
            throw new Fail(4009, "The transaction is already " + t.state);
        }
        return t;
    }

    private JsonElement verifyTransaction(Call call) throws Fail {
        Transaction t = openTransaction(call);
        if (t.gateway.equals("razorpay")) {
            if (!t.orderId.equals(call.required("razorpay_order_id"))) {
                throw new Fail(4000, "The order id does not match this transaction");
            }
            // Only the order id and the presence of a payment id are checked. razorpay_signature,
            // which Razorpay signs with the key secret for the server to verify, is not read here.
            call.required("razorpay_payment_id");
        }
        t.state = "paid";
        t.created = System.currentTimeMillis();
        purchases.add(t);
        return object("transaction_id", t.id, "status", "paid");
    }

    private JsonElement failTransaction(Call call) throws Fail {
        Transaction t = openTransaction(call);
        t.state = "failed";
        return object("transaction_id", t.id, "status", "failed", "error_code", call.param("error_code"),
                "error_description", call.param("error_description"));
    }

    private JsonElement myPurchases(Call call) throws Fail {
        List<Transaction> mine = purchasesOf(me(call));
        Collections.reverse(mine);
        JsonArray out = new JsonArray();
        for (Transaction t : mine) {
            out.add(object("id", t.id, "payment_gateway", t.gateway, "created_on", iso(t.created), "cart_snap_shot", t.cart.deepCopy()));
        }
        return page(out, call, 0);
    }

    /**
     * The paid tests this candidate can take in the exam: those of the packages bought, and with
     * an active plan every paid test of the exam; each with its expiry.
     */
    private JsonElement myTests(Call call) throws Fail {
        Candidate candidate = me(call);
        String examId = str(exam(call.required("exam_id")), "id");
        Map<String, Long> expiries = new LinkedHashMap<>();
        for (Transaction t : purchasesOf(candidate)) {
            long expiry = expiry(t);
            if (expiry < System.currentTimeMillis()) {
                continue;
            }
            String itemId = str(t.cart.getAsJsonArray("items").get(0).getAsJsonObject(), "item_id");
            Set<String> ids = new LinkedHashSet<>();
            if (catalog.packages.containsKey(itemId)) {
                ids.addAll(catalog.packageTests(catalog.packages.get(itemId)));
            } else {
                catalog.tests.values().stream().filter(x -> x.has("paid")).forEach(x -> ids.add(str(x, "id")));
            }
            for (String id : ids) {
                if (examId.equals(str(catalog.tests.get(id), "exam_id"))) {
                    expiries.merge(id, expiry, Math::max);
                }
            }
        }
        JsonArray out = new JsonArray();
        expiries.forEach((id, expiry) -> out.add(catalog.test(catalog.tests.get(id), expiry / 1000)));
        return page(out, call, 12);
    }

    // ---- 3.5 test taking

    private JsonElement sections(Call call) throws Fail {
        JsonObject test = test(call.arg(0));
        JsonArray out = new JsonArray();
        if (test.has("sections")) {
            for (JsonElement e : test.getAsJsonArray("sections")) {
                JsonObject s = e.getAsJsonObject();
                out.add(object("id", str(s, "id"), "name", str(s, "name"), "question_count", s.getAsJsonArray("questions").size(),
                        "questions", s.get("questions").deepCopy()));
            }
        }
        return out;
    }

    private JsonElement testQuestions(Call call) throws Fail {
        JsonArray all = new JsonArray();
        for (String id : catalog.questionIds(testBySlug(call.arg(0)))) {
            all.add(catalog.question(catalog.questions.get(id), false));
        }
        return page(all, call, 10);
    }

    private JsonElement startAttempt(Call call) throws Fail {
        Candidate candidate = me(call);
        JsonObject test = test(call.arg(0));
        for (Attempt a : attempts.values()) {
            if (a.candidateId.equals(candidate.id) && a.testId.equals(str(test, "id")) && a.status.equals("started")) {
                return object("id", a.id, "new_attempt", false, "start_time", iso(a.start), "end_time", iso(a.end));
            }
        }
        Attempt a = new Attempt();
        a.id = newId("a");
        a.testId = str(test, "id");
        a.candidateId = candidate.id;
        a.start = System.currentTimeMillis();
        a.end = a.start + num(test, "duration") * 60_000L;
        attempts.put(a.id, a);
        return object("id", a.id, "new_attempt", true, "start_time", iso(a.start), "end_time", iso(a.end));
    }

    private static JsonArray indexes(Answer answer) {
        JsonArray array = new JsonArray();
        if (answer != null) {
            answer.chosen.forEach(array::add);
        }
        return array;
    }

    private JsonElement savedAnswers(Call call) throws Fail {
        JsonArray out = new JsonArray();
        for (Answer answer : attempt(call, call.arg(0)).answers.values()) {
            JsonObject q = catalog.question(catalog.questions.get(answer.questionId), false);
            q.add("answer_choice_index", indexes(answer));
            q.addProperty("time_taken_in_ms", answer.time);
            out.add(q);
        }
        return out;
    }

    /** Reads one answer of the app's JSON and checks it against the question's options. */
    private Answer answer(JsonObject json, String idKey, List<String> allowed) throws Fail {
        Answer answer = new Answer();
        answer.questionId = json.has(idKey) ? json.get(idKey).getAsString() : null;
        if (!allowed.contains(answer.questionId)) {
            throw new Fail(4004, "No such question: " + answer.questionId);
        }
        answer.order = json.has("order") ? json.get("order").getAsInt() : allowed.indexOf(answer.questionId) + 1;
        answer.time = json.has("time_taken_in_ms") ? json.get("time_taken_in_ms").getAsLong() : 0;
        int options = catalog.questions.get(answer.questionId).getAsJsonArray("answer_choices").size();
        if (json.has("answer_choice_index")) {
            for (JsonElement e : json.getAsJsonArray("answer_choice_index")) {
                if (e.getAsInt() < 0 || e.getAsInt() >= options) {
                    throw new Fail(4000, "Answer index " + e.getAsInt() + " is out of range");
                }
                answer.chosen.add(e.getAsInt());
            }
        }
        return answer;
    }

    private JsonElement saveAnswers(Call call) throws Fail {
        Attempt attempt = open(attempt(call, call.arg(0)));
        if (!call.json.has("questions") || !call.json.get("questions").isJsonArray()) {
            throw new Fail(4000, "questions is required");
        }
        List<String> ids = catalog.questionIds(catalog.tests.get(attempt.testId));
        List<Answer> received = new ArrayList<>();
        for (JsonElement e : call.json.getAsJsonArray("questions")) {
            received.add(answer(e.getAsJsonObject(), "question_id", ids));
        }
        received.forEach(a -> attempt.answers.put(a.questionId, a));
        JsonArray saved = new JsonArray();
        for (Answer a : attempt.answers.values()) {
            saved.add(object("question_id", a.questionId, "order", a.order, "time_taken_in_ms", a.time, "answer_choice_index", indexes(a)));
        }
        return object("questions", saved);
    }

    private JsonElement submitAttempt(Call call) throws Fail {
        Attempt attempt = attempt(call, call.arg(0));
        if (attempt.status.equals("started")) {
            attempt.status = "submitted";
            attempt.submitted = System.currentTimeMillis();
        }
        return result(closed(attempt));
    }

    private JsonElement abortAttempt(Call call) throws Fail {
        Attempt attempt = open(attempt(call, call.arg(0)));
        attempt.status = "aborted";
        return object("id", attempt.id, "status", "aborted");
    }

    private JsonElement solutions(Call call) throws Fail {
        Attempt attempt = closed(attempt(call, call.arg(0)));
        JsonArray all = new JsonArray();
        for (String id : catalog.questionIds(catalog.tests.get(attempt.testId))) {
            JsonObject q = catalog.questions.get(id);
            Answer answer = attempt.answers.get(id);
            JsonObject o = catalog.question(q, true);
            o.add("answer_choice_index", indexes(answer));
            o.addProperty("status", catalog.mark(q, answer == null ? null : answer.chosen));
            o.addProperty("time_taken_in_ms", answer == null ? 0 : answer.time);
            all.add(o);
        }
        return page(all, call, 0);
    }

    /** Stores a rating, an improved answer or a flag on one question of the attempt. */
    private JsonElement feedback(Call call, String field) throws Fail {
        Attempt attempt = attempt(call, call.arg(0));
        question(catalog.tests.get(attempt.testId), call.arg(1));
        JsonObject entry = object("question_id", call.arg(1), "kind", field, field, call.required(field));
        call.form.forEach((k, v) -> entry.addProperty(k, v));
        attempt.feedback.add(entry);
        return new JsonObject();
    }

    private JsonElement rateTest(Call call) throws Fail {
        attempt(call, call.arg(0)).rating = call.required("rating");
        return new JsonObject();
    }

    private Figures figures(Attempt attempt, List<String> ids, int marks, int negative) {
        Figures f = new Figures();
        for (String id : ids) {
            Answer answer = attempt.answers.get(id);
            int mark = catalog.mark(catalog.questions.get(id), answer == null ? null : answer.chosen);
            f.correct += mark == 1 ? 1 : 0;
            f.wrong += mark == -1 ? 1 : 0;
            f.time += answer == null ? 0 : answer.time;
        }
        f.skipped = ids.size() - f.attempted();
        f.score = f.correct * marks - f.wrong * negative;
        f.total = ids.size() * marks;
        if (f.time == 0) {
            f.time = Math.min(attempt.submitted == 0 ? System.currentTimeMillis() : attempt.submitted, Math.max(attempt.end, attempt.start)) - attempt.start;
        }
        return f;
    }

    private Figures figures(Attempt attempt) {
        JsonObject test = catalog.tests.get(attempt.testId);
        return figures(attempt, catalog.questionIds(test), num(test, "marks_per_question"), num(test, "negative_marks_per_question"));
    }

    private int attemptCount(Attempt attempt) {
        int count = 0;
        for (Attempt a : attempts.values()) {
            count += a.candidateId.equals(attempt.candidateId) && a.testId.equals(attempt.testId) && !a.status.equals("aborted") ? 1 : 0;
        }
        return count;
    }

    /** R1 of an attempt; status is 1 once submitted, -1 when aborted, else 0. */
    private JsonObject result(Attempt attempt) {
        JsonObject test = catalog.tests.get(attempt.testId);
        JsonObject exam = catalog.exams.get(str(test, "exam_id"));
        JsonObject t = catalog.test(test, 0);
        Figures f = figures(attempt);
        JsonArray collections = new JsonArray();
        t.getAsJsonArray("collections").forEach(c -> collections.add(object("name", str(c.getAsJsonObject(), "name"))));
        return object("test_id", attempt.testId, "score", String.valueOf(f.score), "total_score", f.total,
                "accuracy_percent", f.accuracy(), "time_taken", f.time, "attempt_question_count", f.attempted(),
                "correct_answer_count", f.correct, "wrong_answer_count", f.wrong, "skipped_question_count", f.skipped,
                "submit_time", attempt.submitted == 0 ? null : iso(attempt.submitted), "test_data", t,
                "test_name", str(test, "name"), "exam_id", str(exam, "id"), "exam_name", str(exam, "name"),
                "attempt_id", attempt.id, "attempt_count", attemptCount(attempt), "questions_attempted", f.attempted(),
                "start_time", iso(attempt.start), "end_time", iso(attempt.end), "rating", attempt.rating,
                "status", attempt.status.equals("submitted") ? 1 : attempt.status.equals("aborted") ? -1 : 0,
                "test_collections", collections);
    }

    /** R2 of an attempt: status 1 once submitted, else 0. */
    private JsonObject row(Attempt attempt) {
        Figures f = figures(attempt);
        return object("score", String.valueOf(f.score), "status", attempt.status.equals("submitted") ? 1 : 0,
                "created_on", iso(attempt.start), "submit_time", attempt.submitted == 0 ? null : iso(attempt.submitted),
                "id", attempt.id, "test_id", attempt.testId, "test_name", str(catalog.tests.get(attempt.testId), "name"),
                "correct_answer_count", f.correct, "skipped_question_count", f.skipped, "wrong_answer_count", f.wrong,
                "attempt_question_count", f.attempted(), "total_attempts", attemptCount(attempt), "total_time", f.time,
                "accuracy", f.accuracy());
    }

    // ---- 3.6 question sets

    private JsonElement syllabus(Call call) throws Fail {
        JsonObject exam = found(catalog.findBy(catalog.exams, "slug", call.arg(0)), "exam");
        JsonObject out = new JsonObject();
        for (JsonObject s : catalog.subjects.values()) {
            if (str(exam, "id").equals(str(s, "exam_id"))) {
                out.add(str(s, "id"), object("subject", object("id", str(s, "id"), "name", str(s, "name"), "slug", str(s, "slug"))));
            }
        }
        return out;
    }

    /** The subject's sets from {@code {examSlug}--{subjectSlug}}, numbered from 1. */
    private JsonElement requiredSets(Call call) throws Fail {
        String code = call.arg(0);
        int split = code.indexOf("--");
        JsonObject exam = split < 0 ? null : catalog.findBy(catalog.exams, "slug", code.substring(0, split));
        JsonObject subject = null;
        for (JsonObject s : catalog.subjects.values()) {
            if (exam != null && str(exam, "id").equals(str(s, "exam_id")) && str(s, "slug").equals(code.substring(split + 2))) {
                subject = s;
            }
        }
        found(subject, "subject");
        JsonArray sets = new JsonArray();
        int counter = 0;
        for (JsonElement e : subject.getAsJsonArray("sets")) {
            JsonObject set = e.getAsJsonObject();
            sets.add(object("id", str(set, "id"), "question_ids", set.get("question_ids").deepCopy(),
                    "set_counter", ++counter, "subject_name", str(subject, "name")));
        }
        return object("required_sets", sets);
    }

    private JsonElement markSetAttempt(Call call) throws Fail {
        Candidate candidate = me(call);
        JsonObject set = found(catalog.sets.get(call.arg(0)), "question set");
        Attempt a = new Attempt();
        a.id = newId("sa");
        a.setId = str(set, "id");
        a.candidateId = candidate.id;
        a.start = System.currentTimeMillis();
        setAttempts.put(a.id, a);
        return object("id", a.id, "set_id", a.setId, "question_ids", set.get("question_ids").deepCopy(), "start_time", iso(a.start));
    }

    private JsonElement setQuestion(Call call) throws Fail {
        JsonObject set = found(catalog.sets.get(call.arg(0)), "question set");
        if (!list(set, "question_ids").contains(call.arg(1))) {
            throw new Fail(4004, "No such question in this set");
        }
        return catalog.question(catalog.questions.get(call.arg(1)), false);
    }

    private Attempt setAttempt(Call call) throws Fail {
        Attempt attempt = setAttempts.get(call.arg(0));
        if (attempt == null || !attempt.candidateId.equals(me(call).id)) {
            throw new Fail(4004, "No such attempt");
        }
        return attempt;
    }

    /** Stores one answer and sends the question back with its solution and how the answer did. */
    private JsonElement syncSet(Call call) throws Fail {
        Attempt attempt = open(setAttempt(call));
        if (!call.json.has("question") || !call.json.get("question").isJsonObject()) {
            throw new Fail(4000, "question is required");
        }
        Answer answer = answer(call.json.getAsJsonObject("question"), "id", list(catalog.sets.get(attempt.setId), "question_ids"));
        attempt.answers.put(answer.questionId, answer);
        JsonObject q = catalog.questions.get(answer.questionId);
        JsonObject o = catalog.question(q, true);
        o.add("answer_choice_index", indexes(answer));
        o.addProperty("status", catalog.mark(q, answer.chosen));
        o.addProperty("time_taken_in_ms", answer.time);
        return o;
    }

    private JsonElement submitSet(Call call) throws Fail {
        Attempt attempt = setAttempt(call);
        if (attempt.status.equals("started")) {
            attempt.status = "submitted";
            attempt.submitted = System.currentTimeMillis();
        }
        Figures f = figures(attempt, list(catalog.sets.get(attempt.setId), "question_ids"), 1, 0);
        return object("id", attempt.id, "set_id", attempt.setId, "status", 1, "accuracy_percent", f.accuracy(),
                "total_time_taken", f.time, "skipped_question_count", f.skipped, "attempt_question_count", f.attempted(),
                "correct_answer_count", f.correct, "wrong_answer_count", f.wrong);
    }

    // ---- 3.7 history

    /**
     * R1 of the candidate's submitted attempts in the exam, oldest first when chronological, else
     * newest first; at most max when max is not 0.
     */
    private JsonArray results(Call call, boolean chronological, int max) throws Fail {
        Candidate candidate = me(call);
        String examId = str(exam(call.arg(0)), "id");
        List<Attempt> done = new ArrayList<>();
        for (Attempt a : attempts.values()) {
            if (a.candidateId.equals(candidate.id) && a.status.equals("submitted") && examId.equals(str(catalog.tests.get(a.testId), "exam_id"))) {
                done.add(a);
            }
        }
        done.sort((x, y) -> Long.compare(x.submitted, y.submitted));
        if (!chronological) {
            Collections.reverse(done);
        }
        JsonArray out = new JsonArray();
        for (Attempt a : done.subList(0, max == 0 ? done.size() : Math.min(max, done.size()))) {
            out.add(result(a));
        }
        return out;
    }

    /** The first R1 of each test: one performance row per test, carrying its attempt_count. */
    private static JsonArray perTest(JsonArray results) {
        Set<String> tests = new LinkedHashSet<>();
        JsonArray out = new JsonArray();
        results.forEach(r -> {
            if (tests.add(str(r.getAsJsonObject(), "test_id"))) {
                out.add(r);
            }
        });
        return out;
    }

    /** R2 of the candidate's attempts (not aborted) in an exam or of one test, newest first. */
    private JsonArray rows(Candidate candidate, JsonObject exam, JsonObject test) {
        List<Attempt> mine = new ArrayList<>();
        for (Attempt a : attempts.values()) {
            JsonObject t = catalog.tests.get(a.testId);
            boolean wanted = test != null ? a.testId.equals(str(test, "id")) : str(exam, "id").equals(str(t, "exam_id"));
            if (a.candidateId.equals(candidate.id) && !a.status.equals("aborted") && wanted) {
                mine.add(a);
            }
        }
        Collections.reverse(mine);
        JsonArray out = new JsonArray();
        mine.forEach(a -> out.add(row(a)));
        return out;
    }
}
