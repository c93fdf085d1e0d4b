// The backend replacement server (stands in for the app's own backend, which cannot be had): a plain
// JDK HTTP server on 127.0.0.1 with in-memory state from a small seed, one endpoint for each
// AppConstants URL the app calls. Started by tests, by the start command, or by main with a port.
package com.dalnoria.earndailyapp.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    static final int PAGE = 6, HISTORY_PAGE = 10;
    static final String COIN_RATE = "0.01";
    static final int WATCH = 10, SHARE = 20, NOTIFICATION = 25, INTRADAY = 5, INTRADAY_LIMIT = 20, OFFER = 15,
            REFERRAL = 50, FEES_SILVER = 20000, FEES_GOLD = 40000;
    static final int[] CHECKIN = {10, 20, 30, 40, 50, 60, 100};
    static final long TOKEN_LIFE = 3600_000L;
    static final String[] CATEGORIES = {"Funny", "Love", "Motivation"}, LANGUAGES = {"English", "Hindi"};
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    static class User {
        String uid, name, email, mobile = "", gender = "", location = "", refCode, pic, type = "google", referredBy = "";
        boolean refCollected = true;
        LocalDate lastCheckin;
        int streak;
        final Set<String> follows = new HashSet<>();
    }

    static class Video {
        String id, title, uid, image, file, status = "approved";
        int cat, lang, views;
        final Set<String> likes = new HashSet<>();
        final List<String> reports = new ArrayList<>(), errors = new ArrayList<>();
    }

    /** A wallet history row; the balance is the sum of a user's rows. */
    static class Row {
        String uid, kind, description;
        int amount;
        Instant stamp;
    }

    static class Withdrawal {
        String uid, method, description, amount, status;
        Instant stamp;
    }

    static class Fail extends RuntimeException {
        final boolean logout;

        Fail(String message, boolean logout) {
            super(message);
            this.logout = logout;
        }
    }

    static class Req {
        String path, token;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        String get(String key) {
            return params.getOrDefault(key, "").trim();
        }
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final List<Video> videos = new ArrayList<>();
    final List<Row> rows = new ArrayList<>();
    final List<Withdrawal> withdrawals = new ArrayList<>();
    final Map<String, String[]> tokens = new HashMap<>();
    final Map<String, String> refreshTokens = new HashMap<>();
    final Set<String> claimed = new HashSet<>();
    final Map<String, byte[]> media = new HashMap<>();
    int latestVersion;
    String maintenance;
    HttpServer http;
    ExecutorService pool;

    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer();
        server.seed();
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext("/api/", server::api);
        server.http.createContext("/media/", server::media);
        server.http.createContext("/pages/", server::pages);
        server.pool = Executors.newCachedThreadPool();
        server.http.setExecutor(server.pool);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend running at " + server.baseUrl() + " (test user: test@example.com)");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /* ---------- state for tests ---------- */

    /** Makes every access token issued so far expired; refresh tokens stay valid. */
    public synchronized void expireTokens() {
        for (String[] token : tokens.values()) {
            token[1] = "0";
        }
    }

    /** Wallet replies carry an update offer while the app's version_code is below this. */
    public synchronized void setLatestVersion(int versionCode) {
        latestVersion = versionCode;
    }

    /** Wallet replies carry this maintenance text; null turns it off. */
    public synchronized void setMaintenance(String text) {
        maintenance = text;
    }

    public synchronized String uidOf(String email) {
        User user = byEmail(email);
        return user == null ? null : user.uid;
    }

    /** The user object as the app receives it, or null. */
    public synchronized String user(String uid) {
        User user = users.get(uid);
        return user == null ? null : json(userJson(user));
    }

    public synchronized int balance(String uid) {
        return balance(users.get(uid));
    }

    public synchronized int likes(String videoId) {
        Video video = find(videoId);
        return video == null ? -1 : video.likes.size();
    }

    public synchronized int views(String videoId) {
        Video video = find(videoId);
        return video == null ? -1 : video.views;
    }

    public synchronized boolean follows(String uid, String otherUid) {
        return users.get(uid).follows.contains(otherUid);
    }

    /** The user's posts, newest first: title -> status ("approved" or "pending"). */
    public synchronized Map<String, String> posts(String uid) {
        Map<String, String> posts = new LinkedHashMap<>();
        for (Video video : list(v -> v.uid.equals(uid))) {
            posts.put(video.title, video.status);
        }
        return posts;
    }

    /** Reports on a video as "type|comment". */
    public synchronized List<String> reports(String videoId) {
        return new ArrayList<>(find(videoId).reports);
    }

    /** Playback error types logged for a video. */
    public synchronized List<String> errors(String videoId) {
        return new ArrayList<>(find(videoId).errors);
    }

    /** The user's withdrawals, newest first, as "method|amount|status". */
    public synchronized List<String> withdrawals(String uid) {
        List<String> out = new ArrayList<>();
        for (int i = withdrawals.size() - 1; i >= 0; i--) {
            Withdrawal w = withdrawals.get(i);
            if (w.uid.equals(uid)) {
                out.add(w.method + "|" + w.amount + "|" + w.status);
            }
        }
        return out;
    }

    /* ---------- seed ---------- */

    void seed() {
        addUser("1", "Test User", "test@example.com", "TEST01", "9876543210", "");
        addUser("2", "Asha Verma", "asha@example.com", "ASHA02", "9123456780", "1");
        addUser("3", "Ravi Kumar", "ravi@example.com", "RAVI03", "", "1");
        addUser("4", "Meera Shah", "meera@example.com", "MEERA04", "", "1").refCollected = false;
        String[][] seedVideos = {{"Monkey steals the show", "1", "1", "2"}, {"Dance like nobody watches", "1", "2", "3"},
                {"Office prank gone right", "1", "1", "4"}, {"Cat vs cucumber", "1", "2", "2"},
                {"Sunset promise", "2", "1", "3"}, {"First rain together", "2", "2", "4"},
                {"Old couple dance", "2", "1", "2"}, {"Letters from home", "2", "2", "3"},
                {"Never give up", "3", "1", "4"}, {"Morning run at 5 am", "3", "2", "2"},
                {"From zero to finish line", "3", "1", "3"}, {"Study hard, dream big", "3", "2", "1"},
                {"My first upload", "1", "1", "1"}};
        for (String[] s : seedVideos) {
            addVideo(s[0], Integer.parseInt(s[1]), Integer.parseInt(s[2]), s[3], Media.clip(videos.size()));
        }
        videos.get(12).status = "pending";
        String[][] seedLikes = {{"1", "3", "4"}, {"2", "2"}, {"5", "1", "2"}, {"9", "2", "3", "4"}, {"12", "2"}};
        for (String[] s : seedLikes) {
            find(s[0]).likes.addAll(Arrays.asList(s).subList(1, s.length));
        }
        String[][] seedFollows = {{"1", "2"}, {"2", "1"}, {"2", "3"}, {"3", "2"}, {"4", "1"}};
        for (String[] s : seedFollows) {
            users.get(s[0]).follows.add(s[1]);
        }
        credit("1", "signup", "Signup bonus", 40000, 6);
        credit("1", "redeem", "Redeemed via PayTM", -20000, 4);
        addWithdrawal("1", "paytm", "Redeem via PayTM to 9876543210", "200.00", "paid", 4);
        credit("1", "referral", "Referral bonus: Asha Verma", REFERRAL, 3);
        credit("1", "referral", "Referral bonus: Ravi Kumar", REFERRAL, 2);
        credit("1", "watch", "Video watch bonus", WATCH, 1);
        credit("2", "signup", "Signup bonus", 1500, 5);
        credit("3", "signup", "Signup bonus", 40800, 5);
        credit("3", "redeem", "Redeemed via PayPal", -40000, 3);
        addWithdrawal("3", "paypal", "Redeem via PayPal to ravi@example.com", "400.00", "paid", 3);
        credit("4", "signup", "Signup bonus", 300, 2);
        media.put("avatar0.png", Media.png(0x9E9E9E));
        media.put("offer1.png", Media.png(0xFF7043));
        media.put("offer2.png", Media.png(0x26A69A));
        media.put("update.apk", Media.apk());
    }

    User addUser(String uid, String name, String email, String refCode, String mobile, String referredBy) {
        User user = new User();
        user.uid = uid;
        user.name = name;
        user.email = email;
        user.refCode = refCode;
        user.mobile = mobile;
        user.referredBy = referredBy;
        user.pic = "media/avatar" + uid + ".png";
        media.put("avatar" + uid + ".png", Media.png(Media.PALETTE[(Integer.parseInt(uid) * 5) % Media.PALETTE.length]));
        users.put(uid, user);
        return user;
    }

    Video addVideo(String title, int cat, int lang, String uid, byte[] clip) {
        Video video = new Video();
        video.id = String.valueOf(videos.size() + 1);
        video.title = title;
        video.cat = cat;
        video.lang = lang;
        video.uid = uid;
        video.image = "thumb" + video.id + ".png";
        video.file = "clip" + video.id + ".mp4";
        media.put(video.image, Media.png(Media.PALETTE[videos.size() % Media.PALETTE.length]));
        media.put(video.file, clip);
        videos.add(video);
        return video;
    }

    void credit(String uid, String kind, String description, int amount, int daysAgo) {
        Row row = new Row();
        row.uid = uid;
        row.kind = kind;
        row.description = description;
        row.amount = amount;
        row.stamp = Instant.now().minus(daysAgo, ChronoUnit.DAYS);
        rows.add(row);
    }

    void addWithdrawal(String uid, String method, String description, String amount, String status, int daysAgo) {
        Withdrawal w = new Withdrawal();
        w.uid = uid;
        w.method = method;
        w.description = description;
        w.amount = amount;
        w.status = status;
        w.stamp = Instant.now().minus(daysAgo, ChronoUnit.DAYS);
        withdrawals.add(w);
    }

    /* ---------- HTTP ---------- */

    void api(HttpExchange ex) throws IOException {
        Object reply;
        int code = 200;
        try {
            Req r = parse(ex);
            synchronized (this) {
                try {
                    reply = route(r);
                    if (reply == null) {
                        code = 404;
                        reply = obj("error", "Not found");
                    }
                } catch (Fail f) {
                    reply = f.logout ? obj("error", f.getMessage(), "logout", 1) : obj("error", f.getMessage());
                }
            }
        } catch (RuntimeException e) {
            code = 500;
            reply = obj("error", String.valueOf(e));
        }
        send(ex, code, "application/json; charset=utf-8", json(reply).getBytes(StandardCharsets.UTF_8));
    }

    void media(HttpExchange ex) throws IOException {
        ex.getRequestBody().readAllBytes();
        String name = ex.getRequestURI().getPath().substring("/media/".length());
        byte[] bytes;
        synchronized (this) {
            bytes = media.get(name);
        }
        String type = name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".jpg") ? "image/jpeg" : "image/png";
        if (bytes == null) {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, type, bytes);
        }
    }

    void pages(HttpExchange ex) throws IOException {
        ex.getRequestBody().readAllBytes();
        String html = Media.page(ex.getRequestURI().getPath().substring("/pages/".length()));
        send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                (html == null ? "<html><body>Not found</body></html>" : html).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.path = ex.getRequestURI().getPath();
        form(r.params, ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(r, body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else {
            form(r.params, new String(body, StandardCharsets.UTF_8));
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        r.token = auth == null ? "" : auth.trim();
        return r;
    }

    static void form(Map<String, String> params, String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    static void multipart(Req r, byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int at = text.indexOf(delimiter);
        while (at >= 0 && !text.startsWith("--", at + delimiter.length())) {
            int next = text.indexOf(delimiter, at + delimiter.length());
            int headEnd = text.indexOf("\r\n\r\n", at);
            if (next < 0 || headEnd < 0) {
                break;
            }
            String head = text.substring(at, headEnd);
            String name = attribute(head, "name"), fileName = attribute(head, "filename");
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            if (name != null && fileName != null) {
                r.files.put(name, content);
            } else if (name != null) {
                r.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    static String attribute(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    /* ---------- endpoints ---------- */

    Map<String, Object> route(Req r) {
        User u;
        switch (r.path) {
            case "/api/videos": {
                u = optional(r);
                String search = r.get("search").toLowerCase(), cat = r.get("cat_id"), lang = r.get("lang_id");
                List<Video> found = list(v -> v.status.equals("approved")
                        && (cat.isEmpty() || cat.equals("" + v.cat)) && (lang.isEmpty() || lang.equals("" + v.lang))
                        && (search.isEmpty() || v.title.toLowerCase().contains(search)
                        || CATEGORIES[v.cat - 1].toLowerCase().contains(search)));
                return feed(found, r, u, true);
            }
            case "/api/videos/following": {
                User me = optional(r);
                return feed(me == null ? new ArrayList<>()
                        : list(v -> v.status.equals("approved") && me.follows.contains(v.uid)), r, me, true);
            }
            case "/api/appdata": {
                List<Object> categories = new ArrayList<>(), languages = new ArrayList<>();
                for (int i = 0; i < CATEGORIES.length; i++) {
                    categories.add(obj("id", "" + (i + 1), "name", CATEGORIES[i]));
                }
                for (int i = 0; i < LANGUAGES.length; i++) {
                    languages.add(obj("id", "" + (i + 1), "name", LANGUAGES[i]));
                }
                return obj("success", obj("categories", categories, "languages", languages));
            }
            case "/api/video/action": {
                u = auth(r);
                Video v = video(r);
                boolean like = r.get("action").equals("like");
                if (like) {
                    v.likes.add(u.uid);
                } else {
                    v.likes.remove(u.uid);
                }
                return obj("success", like ? "Liked" : "Disliked", "likes", v.likes.size());
            }
            case "/api/video/report": {
                optional(r);
                video(r).reports.add(r.get("type") + "|" + r.get("comment"));
                return obj("success", "Thanks for reporting video. We will take a look at report.");
            }
            case "/api/video/watched":
                optional(r);
                video(r).views++;
                return obj("success", "Watched");
            case "/api/video/error":
                optional(r);
                video(r).errors.add(r.get("type"));
                return obj("success", "Logged");
            case "/api/video/watchbonus": {
                u = auth(r);
                Video v = video(r);
                return bonus(u, "watch:" + u.uid + ":" + v.id, "watch", "Video watch bonus", WATCH,
                        "Watch bonus already collected for this video");
            }
            case "/api/video/sharebonus": {
                u = auth(r);
                Video v = find(r.get("post_id"));
                if (v == null) {
                    throw new Fail("Video not found", false);
                }
                return bonus(u, "share:" + u.uid + ":" + v.id, "share", "Video share bonus", SHARE,
                        "Share bonus already collected for this video");
            }
            case "/api/notification/bonus": {
                u = auth(r);
                if (r.get("noti_id").isEmpty()) {
                    throw new Fail("Notification not found", false);
                }
                return bonus(u, "noti:" + u.uid + ":" + r.get("noti_id"), "notification", "Notification bonus",
                        NOTIFICATION, "Notification bonus already collected");
            }
            case "/api/intraday/bonus":
                u = auth(r);
                if (countToday(u, "intraday") >= INTRADAY_LIMIT) {
                    throw new Fail("Intraday bonus limit reached for today", false);
                }
                return bonus(u, "intraday:" + u.uid + ":" + UUID.randomUUID(), "intraday", "Intraday bonus",
                        INTRADAY, "");
            case "/api/profile": {
                User me = optional(r);
                User p = users.get(r.get("uid"));
                if (p == null) {
                    throw new Fail("User not found", false);
                }
                List<Video> found = r.get("liked").equals("1")
                        ? list(v -> v.status.equals("approved") && v.likes.contains(p.uid))
                        : list(v -> v.status.equals("approved") && v.uid.equals(p.uid));
                Map<String, Object> page = feed(found, r, me, false);
                int followers = 0;
                for (User other : users.values()) {
                    followers += other.follows.contains(p.uid) ? 1 : 0;
                }
                return obj("success", obj("name", p.name, "profile_pic", pic(p),
                        "cnt_posts", list(v -> v.status.equals("approved") && v.uid.equals(p.uid)).size(),
                        "cnt_followers", followers, "cnt_following", p.follows.size(),
                        "following", me != null && me.follows.contains(p.uid) ? 1 : 0, "videos", page.get("success")),
                        "offset", page.get("offset"));
            }
            case "/api/profile/action": {
                u = auth(r);
                User p = users.get(r.get("uid"));
                if (p == null || p == u) {
                    throw new Fail(p == null ? "User not found" : "You cannot follow yourself", false);
                }
                boolean follow = r.get("action").equals("follow");
                if (follow) {
                    u.follows.add(p.uid);
                } else {
                    u.follows.remove(p.uid);
                }
                return obj("success", follow ? "Followed" : "Unfollowed");
            }
            case "/api/myposts": {
                User me = auth(r);
                return feed(list(v -> v.uid.equals(me.uid)), r, me, false);
            }
            case "/api/upload": {
                u = auth(r);
                byte[] clip = r.files.get("video");
                int cat = number(r.get("cat_id")), lang = number(r.get("lang_id"));
                if (clip == null || clip.length == 0) {
                    throw new Fail("Select video", false);
                } else if (r.get("title").isEmpty()) {
                    throw new Fail("Enter video title", false);
                } else if (cat < 1 || cat > CATEGORIES.length || lang < 1 || lang > LANGUAGES.length) {
                    throw new Fail("Select category and language", false);
                }
                addVideo(r.get("title"), cat, lang, u.uid, clip).status = "pending";
                return obj("success", "Video uploaded. It will appear after review.");
            }
            case "/api/user/picture": {
                u = auth(r);
                byte[] image = r.files.get("image");
                if (image == null || image.length == 0) {
                    throw new Fail("Select image", false);
                }
                boolean jpeg = image.length > 1 && (image[0] & 0xFF) == 0xFF && (image[1] & 0xFF) == 0xD8;
                String name = "avatar" + u.uid + "-" + media.size() + (jpeg ? ".jpg" : ".png");
                media.put(name, image);
                u.pic = "media/" + name;
                return obj("success", "Profile picture updated", "user", userJson(u));
            }
            case "/api/user/save":
                u = auth(r);
                if (r.get("name").isEmpty()) {
                    throw new Fail("Enter name!", false);
                } else if (!r.get("mobile").matches("\\d{10}")) {
                    throw new Fail("Enter 10 digit number only!", false);
                }
                u.name = r.get("name");
                u.mobile = r.get("mobile");
                u.gender = r.get("gender");
                u.location = r.get("location");
                return obj("success", "Profile saved", "user", userJson(u));
            case "/api/login/social":
                return login(r);
            case "/api/token/refresh": {
                String uid = refreshTokens.get(r.get("refreshToken"));
                if (uid == null) {
                    throw new Fail("Refresh token is not valid", false);
                }
                String[] issued = issue(uid);
                return obj("success", issued[0], "refreshToken", issued[1]);
            }
            case "/api/wallet":
                return obj("success", wallet(auth(r), r));
            case "/api/wallet/public":
                return obj("success", wallet(null, r));
            case "/api/referrals": {
                u = auth(r);
                List<Object> out = new ArrayList<>();
                for (User other : users.values()) {
                    if (other.referredBy.equals(u.uid)) {
                        out.add(obj("name", other.name, "profile_pic", pic(other), "earned_lifetime", REFERRAL,
                                "earned", REFERRAL, "is_collected", other.refCollected ? 1 : 0));
                    }
                }
                return obj("success", out);
            }
            case "/api/checkin":
                return checkin(auth(r));
            case "/api/user":
                u = auth(r);
                if (!r.get("uid").isEmpty() && !r.get("uid").equals(u.uid)) {
                    throw new Fail("User not found", false);
                }
                return obj("success", "User details", "user", userJson(u));
            case "/api/offers/stats": {
                u = auth(r);
                if (!claimed.add("offer:" + u.uid + ":" + today())) {
                    return obj("error", "Offer bonus already collected today", "message", "Offer bonus already collected today");
                }
                credit(u.uid, "offer", "Offer bonus", OFFER, 0);
                String message = "You earned " + OFFER + " points";
                return obj("success", message, "message", message);
            }
            case "/api/wallet/history": {
                u = auth(r);
                List<Object> out = new ArrayList<>();
                for (Row row : rowsOf(u)) {
                    out.add(obj("description", row.description, "stamp", STAMP.format(row.stamp), "amount", row.amount));
                }
                int offset = number(r.get("offset"));
                List<Object> page = out.subList(Math.min(offset, out.size()), Math.min(offset + HISTORY_PAGE, out.size()));
                return obj("success", new ArrayList<>(page), "balance", obj("balance", balance(u), "coin_rate", COIN_RATE),
                        "offset", Math.min(offset, out.size()) + page.size());
            }
            case "/api/withdrawals": {
                u = auth(r);
                List<Object> out = new ArrayList<>();
                for (int i = withdrawals.size() - 1; i >= 0; i--) {
                    Withdrawal w = withdrawals.get(i);
                    if (w.uid.equals(u.uid)) {
                        out.add(obj("description", w.description, "stamp", STAMP.format(w.stamp), "amount", w.amount,
                                "status", w.status));
                    }
                }
                return obj("success", out, "user", userJson(u), "balance", obj("balance", balance(u), "coin_rate", COIN_RATE,
                        "fees_silver", "" + FEES_SILVER, "fees_gold", "" + FEES_GOLD,
                        "terms", "<b>PayTM:</b> at least " + FEES_SILVER + " points. Paid within 7 days.",
                        "terms_paypal", "<b>PayPal:</b> at least " + FEES_GOLD + " points. Paid within 7 days."));
            }
            case "/api/withdraw":
                return withdraw(auth(r), r);
            default:
                return null;
        }
    }

    Map<String, Object> login(Req r) {
        String email = r.get("username");
        if (email.isEmpty()) {
            throw new Fail("Email is required", false);
        }
        User u = byEmail(email);
        if (u == null) {
            String uid = String.valueOf(users.size() + 1);
            String name = r.get("name").isEmpty() ? email.replaceAll("@.*", "") : r.get("name");
            User referrer = null;
            for (User other : users.values()) {
                referrer = other.refCode.equalsIgnoreCase(r.get("ref_code")) ? other : referrer;
            }
            u = addUser(uid, name, email, "ED" + uid + UUID.randomUUID().toString().substring(0, 4).toUpperCase(), "",
                    referrer == null ? "" : referrer.uid);
            if (referrer != null) {
                credit(referrer.uid, "referral", "Referral bonus: " + name, REFERRAL, 0);
            }
        }
        if (!r.get("type").isEmpty()) {
            u.type = r.get("type");
        }
        String[] issued = issue(u.uid);
        return obj("success", issued[0], "refreshToken", issued[1], "user", userJson(u));
    }

    Map<String, Object> wallet(User u, Req r) {
        int streak = u == null ? 0 : shownStreak(u);
        List<Object> days = new ArrayList<>();
        for (int i = 0; i < CHECKIN.length; i++) {
            days.add(obj("amount", CHECKIN[i], "day", "Day " + (i + 1), "checked_in", i < streak ? "1" : "0"));
        }
        String help = baseUrl() + "pages/help";
        List<Object> tasks = Arrays.asList(
                obj("title", "Use the app for 20 minutes", "label", "Use", "code", "app_use", "total_reward", 50,
                        "completed_tasks", "0", "total_task", "20", "taskType", "web", "url", help),
                obj("title", "Watch 10 videos", "label", "Watch", "code", "watch_video", "total_reward", WATCH,
                        "completed_tasks", "" + Math.min(10, countToday(u, "watch")), "total_task", "10",
                        "taskType", "web", "url", help),
                obj("title", "Share 5 videos", "label", "Share", "code", "share_video", "total_reward", SHARE,
                        "completed_tasks", "" + Math.min(5, countToday(u, "share")), "total_task", "5",
                        "taskType", "web", "url", help),
                // One task for each other kind the app opens: a video, a Facebook page, a document, earning apps.
                obj("title", "Watch how to earn", "label", "Watch", "code", "guide_video", "total_reward", 0,
                        "completed_tasks", "0", "total_task", "1", "taskType", "video", "url", baseUrl() + "media/" + videos.get(0).file),
                obj("title", "Follow us on Facebook", "label", "Follow", "code", "facebook_page", "total_reward", 0,
                        "completed_tasks", "0", "total_task", "1", "taskType", "facebook", "url", help),
                obj("title", "Read the terms", "label", "Read", "code", "terms_pdf", "total_reward", 0,
                        "completed_tasks", "0", "total_task", "1", "taskType", "pdf", "url", baseUrl() + "pages/terms"),
                obj("title", "Try earning apps", "label", "Open", "code", "earning_apps", "total_reward", 0,
                        "completed_tasks", "0", "total_task", "1", "taskType", "earning_apps", "url", help));
        List<Object> scroll = new ArrayList<>();
        for (int i = withdrawals.size() - 1; i >= 0 && scroll.size() < 5; i--) {
            Withdrawal w = withdrawals.get(i);
            scroll.add(users.get(w.uid).name + " redeemed Rs." + w.amount + " via " + (w.method.equals("paypal") ? "PayPal" : "PayTM"));
        }
        scroll.add("Check in every day for bigger rewards");
        Map<String, Object> w = obj("balance", balance(u), "balanceToday", todayPoints(u), "coin_rate", COIN_RATE,
                "wallet_tagline", "Total points", "walletToday_tagline", "Earned today",
                "share_text", "Watch and share short videos on EarnDaily" + (u == null ? "" : ", code " + u.refCode),
                "checkin", obj("checkin_done", u != null && today().equals(u.lastCheckin) ? "1" : "0", "items", days),
                "tasks", tasks,
                "offers", Arrays.asList(obj("image", baseUrl() + "media/offer1.png", "url", help, "title", "Invite friends"),
                        obj("image", baseUrl() + "media/offer2.png", "url", baseUrl() + "pages/terms", "title", "Daily check-in")),
                "scroll_list", scroll, "enable_offers", 1, "intraday_rewards", "" + INTRADAY, "intraday_time", "120",
                "on_scroll_ads", "1");
        if (number(r.get("version_code")) < latestVersion) {
            w.put("update", obj("title", "Update available", "body", "<p>A new version is ready.</p>",
                    "image", baseUrl() + "media/offer1.png", "update_url", help));
        }
        if (maintenance != null) {
            w.put("maintenance", 1);
            w.put("maintenanceText", maintenance);
        }
        return w;
    }

    Map<String, Object> checkin(User u) {
        LocalDate today = today();
        if (today.equals(u.lastCheckin)) {
            throw new Fail("Check-in already collected today", false);
        }
        u.streak = shownStreak(u) + 1;
        u.lastCheckin = today;
        int amount = CHECKIN[u.streak - 1];
        credit(u.uid, "checkin", "Day " + u.streak + " check-in bonus", amount, 0);
        return obj("success", "Check-in Bonus Collected! +" + amount, "balance", balance(u), "balanceToday", todayPoints(u),
                "wallet_tagline", "Total points", "walletToday_tagline", "Earned today");
    }

    /** Days of the running 7-day check-in cycle; a missed day or a finished cycle starts over. */
    int shownStreak(User u) {
        LocalDate today = today();
        if (u.lastCheckin == null || u.lastCheckin.isBefore(today.minusDays(1))
                || (u.streak >= CHECKIN.length && !today.equals(u.lastCheckin))) {
            return 0;
        }
        return u.streak;
    }

    Map<String, Object> withdraw(User u, Req r) {
        String method = r.get("method");
        if (!method.equals("paytm") && !method.equals("paypal")) {
            throw new Fail("Choose a payment method", false);
        } else if (r.get("account").isEmpty()) {
            throw new Fail("Enter account details", false);
        }
        double amount;
        try {
            amount = Double.parseDouble(r.get("amount").replace(",", "."));
        } catch (NumberFormatException e) {
            throw new Fail("Invalid Amount", false);
        }
        int points = (int) Math.round(amount / Double.parseDouble(COIN_RATE));
        int minimum = method.equals("paypal") ? FEES_GOLD : FEES_SILVER;
        if (points < minimum) {
            throw new Fail("Insufficient Points To Redeem: at least " + minimum + " points", false);
        } else if (points > balance(u)) {
            throw new Fail("Insufficient balance", false);
        }
        String label = method.equals("paypal") ? "PayPal" : "PayTM";
        String money = String.format(java.util.Locale.US, "%.2f", amount);
        credit(u.uid, "redeem", "Redeemed via " + label, -points, 0);
        addWithdrawal(u.uid, method, "Redeem via " + label + " to " + r.get("account"), money, "pending", 0);
        return obj("success", "Withdrawal request of Rs." + money + " received");
    }

    /* ---------- helpers ---------- */

    User auth(Req r) {
        if (r.token.isEmpty()) {
            throw new Fail("Please login first", true);
        }
        String[] token = tokens.get(r.token);
        if (token == null || Long.parseLong(token[1]) < System.currentTimeMillis()) {
            throw new Fail("Token is not valid", false);
        }
        return users.get(token[0]);
    }

    /** The requesting user, or null when logged out or the token is no longer valid. */
    User optional(Req r) {
        try {
            return r.token.isEmpty() ? null : auth(r);
        } catch (Fail f) {
            return null;
        }
    }

    String[] issue(String uid) {
        String token = UUID.randomUUID().toString(), refresh = UUID.randomUUID().toString();
        tokens.put(token, new String[]{uid, String.valueOf(System.currentTimeMillis() + TOKEN_LIFE)});
        refreshTokens.put(refresh, uid);
        return new String[]{token, refresh};
    }

    Map<String, Object> bonus(User u, String key, String kind, String description, int points, String already) {
        if (!claimed.add(key)) {
            throw new Fail(already, false);
        }
        credit(u.uid, kind, description, points, 0);
        return obj("success", "You earned " + points + " points", "balance", balance(u));
    }

    /** One page from the offset: success (the rows, an ad row after the 4th video when ads) and the next offset. */
    Map<String, Object> feed(List<Video> found, Req r, User me, boolean ads) {
        int from = Math.min(number(r.get("offset")), found.size()), to = Math.min(from + PAGE, found.size());
        List<Object> out = new ArrayList<>();
        for (int i = from; i < to; i++) {
            Video v = found.get(i);
            User owner = users.get(v.uid);
            Map<String, Object> row = obj("id", v.id, "title", v.title, "image", baseUrl() + "media/" + v.image,
                    "video", baseUrl() + "media/" + v.file, "uid", v.uid, "username", owner.name, "profile_pic", pic(owner),
                    "category", CATEGORIES[v.cat - 1], "language", LANGUAGES[v.lang - 1],
                    "liked", me != null && v.likes.contains(me.uid) ? 1 : 0, "likes", v.likes.size());
            if (me != null && v.uid.equals(me.uid)) {
                row.put("status", v.status);
            }
            out.add(row);
            if (ads && out.size() == 4) {
                out.add(obj("is_ad", 1));
            }
        }
        return obj("success", out, "offset", to);
    }

    /** Videos matching the test, newest first. */
    List<Video> list(Predicate<Video> test) {
        List<Video> out = new ArrayList<>();
        for (int i = videos.size() - 1; i >= 0; i--) {
            if (test.test(videos.get(i))) {
                out.add(videos.get(i));
            }
        }
        return out;
    }

    Video find(String id) {
        for (Video v : videos) {
            if (v.id.equals(id)) {
                return v;
            }
        }
        return null;
    }

    Video video(Req r) {
        Video v = find(r.get("videoId"));
        if (v == null) {
            throw new Fail("Video not found", false);
        }
        return v;
    }

    User byEmail(String email) {
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    String pic(User u) {
        return baseUrl() + u.pic;
    }

    Map<String, Object> userJson(User u) {
        return obj("uid", u.uid, "name", u.name, "email", u.email, "mobile", u.mobile, "gender", u.gender, "location", u.location,
                "ref_code", u.refCode, "profile_pic", pic(u), "type", u.type, "balance", balance(u),
                "balanceToday", todayPoints(u), "coin_rate", COIN_RATE, "wallet_tagline", "Total points",
                "walletToday_tagline", "Earned today");
    }

    /** The user's wallet rows, newest first. */
    List<Row> rowsOf(User u) {
        List<Row> out = new ArrayList<>();
        for (Row row : rows) {
            if (u != null && row.uid.equals(u.uid)) {
                out.add(row);
            }
        }
        out.sort((a, b) -> b.stamp.compareTo(a.stamp));
        return out;
    }

    int balance(User u) {
        int sum = 0;
        for (Row row : rowsOf(u)) {
            sum += row.amount;
        }
        return sum;
    }

    int todayPoints(User u) {
        int sum = 0;
        for (Row row : rowsOf(u)) {
            sum += row.amount > 0 && LocalDate.ofInstant(row.stamp, ZoneOffset.UTC).equals(today()) ? row.amount : 0;
        }
        return sum;
    }

    int countToday(User u, String kind) {
        int count = 0;
        for (Row row : rowsOf(u)) {
            count += row.kind.equals(kind) && LocalDate.ofInstant(row.stamp, ZoneOffset.UTC).equals(today()) ? 1 : 0;
        }
        return count;
    }

    static LocalDate today() {
        return LocalDate.now(ZoneOffset.UTC);
    }

    static int number(String text) {
        try {
            return Math.max(0, Integer.parseInt(text));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /* ---------- JSON writing ---------- */

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static String json(Object value) {
        StringBuilder out = new StringBuilder();
        write(out, value);
        return out.toString();
    }

    static void write(StringBuilder out, Object value) {
        if (value instanceof Map) {
            out.append('{');
            String separator = "";
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.append(separator);
                write(out, String.valueOf(entry.getKey()));
                out.append(':');
                write(out, entry.getValue());
                separator = ",";
            }
            out.append('}');
        } else if (value instanceof Collection) {
            out.append('[');
            String separator = "";
            for (Object item : (Collection<?>) value) {
                out.append(separator);
                write(out, item);
                separator = ",";
            }
            out.append(']');
        } else if (value instanceof Number || value instanceof Boolean || value == null) {
            out.append(value);
        } else {
            out.append('"');
            for (char c : value.toString().toCharArray()) {
                if (c == '"' || c == '\\') {
                    out.append('\\').append(c);
                } else if (c < 0x20) {
                    out.append(String.format("\\u%04x", (int) c));
                } else {
                    out.append(c);
                }
            }
            out.append('"');
        }
    }
}
