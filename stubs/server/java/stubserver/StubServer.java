// Stand-in for the blog's API server: an in-memory HTTP server (JDK com.sun.net.httpserver) that
// loads stubs/server/seed.json and does the work of every endpoint the app's Retrofit interfaces call,
// plus the few HTML pages the app's web views open and the uploaded media it serves back.
// It serves the same on https port 443 (the web UI's https pages), with the key of the JVM's
// javax.net.ssl.keyStore, where TrackingReceiver also takes the tracking service's posts.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;

public final class StubServer {

    // ---- state (loaded from the seed; all access under `this`) ----
    static final class Member {
        long id; String name, displayName, profileIconUrl = "", lineUserId, signInToken;
        boolean isOfficial; int agreedTermsVersion;
        Map<String, Boolean> push = new LinkedHashMap<>();
        Map<String, Sns> sns = new LinkedHashMap<>();
        Set<String> deviceTokens = new LinkedHashSet<>();
        Set<Long> hiddenSuggestions = new HashSet<>();
    }
    static final class Sns { boolean isEnabled; String accessToken, accessTokenSecret; }
    static final class Blog {
        long id, ownerId, createdAt; String name, title, description = "", iconUrl = "", headerImageUrl = "";
        boolean isOfficial, hasLineOfficialAccount, displayExternalServiceLink;
        List<String> genres = new ArrayList<>(); List<Map<String, String>> externalServiceLink = new ArrayList<>();
    }
    static final class Article {
        long id, blogId, createdAt; Long reblogOf; String title = "", body = "", status = "DRAFT";
        boolean allowComment = true; List<String> tags = new ArrayList<>(); int fontId; JsonObject share; int views;
    }
    static final class Comment { long id, articleId, memberId, createdAt; String body, status = "PUBLIC"; }
    static final class Media {
        long id, ownerId, createdAt; String mediaType = "image", name, contentType; int width, height;
        String color; transient byte[] bytes;
    }
    static final class Notification { long id, memberId, timestamp; String icon, mainText, subText, link; boolean isNew = true; }
    static final class Session { long memberId, blogId; String token; }
    static final class Genre { String code, name; }
    static final class Code { String code, label, title; }
    static final class Notice { long id; String category = "notice", title, body; }
    static final class Report { long reporterId, createdAt; String type, blogName, reasonType, reasonDescription; Long articleId, commentId; }
    static final class Seed {
        int pageSize = 10, termsVersion = 1; String termsText = "", privacyText = "";
        List<Member> members = new ArrayList<>(); List<Blog> blogs = new ArrayList<>();
        List<Article> articles = new ArrayList<>(); List<Comment> comments = new ArrayList<>();
        List<Media> media = new ArrayList<>(); List<Notification> notifications = new ArrayList<>();
        List<Session> sessions = new ArrayList<>(); List<Genre> genres = new ArrayList<>();
        List<Code> rankings = new ArrayList<>(), pushCodes = new ArrayList<>(), snsCodes = new ArrayList<>();
        List<Notice> notices = new ArrayList<>(); List<Long> featured = new ArrayList<>();
        /**
         * Each row pairs a member id with a target id: a blog id for follows and subscriptions, an
         * article id for likes, and a member id for blocks. Rows in likes and follows may carry a
         * third value, which is the number of seconds added to the reset time to give the moment
         * of the like or follow.
         */
        List<long[]> likes = new ArrayList<>(), follows = new ArrayList<>(), subscriptions = new ArrayList<>(), blocks = new ArrayList<>();
        List<Report> reports = new ArrayList<>();
    }

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private final HttpServer http;
    private final HttpsServer https;
    private final TrackingReceiver tracking = new TrackingReceiver();
    private final String base;
    /** The web UI and in-app article host (R.string.web_ui_host, article_host): this machine too. */
    private final String uiBase;
    private Seed s;
    private long nextId;
    private final Map<String, Session> sessions = new HashMap<>();
    /**
     * Relations are kept as "memberId:targetId" strings, so the counts and lists match on the
     * prefix or suffix. For example, followerCount of blog 7 counts the keys that end in ":7".
     */
    private final Set<String> likes = new LinkedHashSet<>(), follows = new LinkedHashSet<>(), subs = new LinkedHashSet<>(), blocks = new LinkedHashSet<>();
    private final Map<String, Long> likedAt = new HashMap<>(), followedAt = new HashMap<>();
    /**
     * These fields are only valid under the lock while a request is being handled. They are set by
     * auth or newSession and reset to null in finally, so one request's viewer never carries over
     * into the next.
     */
    private Member me; private Session session; // the viewer of the request being handled

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(port), 0);
        int bound = http.getAddress().getPort();
        base = bound == 80 ? "http://localhost" : "http://localhost:" + bound;
        uiBase = base.replace("localhost", "127.0.0.1");
        http.createContext("/", this::exchange);
        ExecutorService threads = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        http.setExecutor(threads);
        // The https listener always binds port 443, whatever port is passed in, and takes its key
        // from the default SSLContext.
        https = HttpsServer.create(new InetSocketAddress(443), 0);
        try { https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault())); }
        catch (GeneralSecurityException e) { throw new IOException(e); }
        https.createContext("/", this::exchange);
        https.createContext("/event", tracking);
        https.createContext("/error", tracking);
        https.setExecutor(threads);
        reset();
    }

    private static final Map<Integer, StubServer> RUNNING = new HashMap<>();

    /**
     * Starts the server on the port (80 is the app's api_base_url and web hosts) with the seed
     * state, or returns the one this process already runs there.
     */
    public static synchronized StubServer start(int port) {
        try {
            StubServer server = RUNNING.get(port);
            if (server == null) {
                server = new StubServer(port);
                server.http.start();
                server.https.start();
                RUNNING.put(port, server);
            }
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot start on " + port, e);
        }
    }

    public void stop() { http.stop(0); https.stop(0); }

    /** The push tokens registered for the member's devices. */
    public synchronized Set<String> deviceTokens(String member) {
        return new LinkedHashSet<>(s.members.stream().filter(x -> x.name.equals(member)).findFirst().get().deviceTokens);
    }

    /** Puts every piece of state back to the seed file's contents. */
    public synchronized void reset() {
        String text;
        try {
            String prop = System.getProperty("stubserver.seed");
            Path p = Paths.get(prop != null ? prop : "stubs/server/seed.json");
            if (Files.exists(p)) {
                text = Files.readString(p);
            } else {
                try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
                    if (in == null) throw new IOException("seed not found: " + p.toAbsolutePath());
                    text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The seed may contain {base} and {uiBase}; these are replaced by this server's own
        // addresses before parsing, so seeded URLs point back here.
        s = GSON.fromJson(text.replace("{uiBase}", uiBase).replace("{base}", base), Seed.class);
        // Seed times are offsets in seconds from the moment of reset. For example, an article with
        // createdAt -3600 becomes an hour old. A RESERVED article with a positive offset gets
        // published by publishDue once that many seconds have passed.
        long now = now();
        nextId = 1;
        // nextId ends up one past the largest seeded id, so ids handed out later never collide
        // with seeded ones.
        for (Member m : s.members) bump(m.id);
        for (Blog b : s.blogs) { bump(b.id); b.createdAt += now; }
        for (Article a : s.articles) { bump(a.id); a.createdAt += now; }
        for (Comment c : s.comments) { bump(c.id); c.createdAt += now; }
        for (Notification n : s.notifications) { bump(n.id); n.timestamp += now; }
        for (Media m : s.media) { bump(m.id); m.createdAt += now; m.bytes = png(m.width, m.height, m.color); m.contentType = "image/png"; }
        for (Notice n : s.notices) bump(n.id);
        sessions.clear(); likes.clear(); follows.clear(); subs.clear(); blocks.clear(); likedAt.clear(); followedAt.clear();
        // A seeded session with blogId 0 is given the member's first blog.
        for (Session x : s.sessions) { if (x.blogId == 0) x.blogId = blogsOf(x.memberId).get(0).id; sessions.put(x.token, x); }
        for (long[] l : s.likes) { likes.add(l[0] + ":" + l[1]); likedAt.put(l[0] + ":" + l[1], now + (l.length > 2 ? l[2] : 0)); }
        for (long[] f : s.follows) { follows.add(f[0] + ":" + f[1]); followedAt.put(f[0] + ":" + f[1], now + (f.length > 2 ? f[2] : 0)); }
        for (long[] x : s.subscriptions) subs.add(x[0] + ":" + x[1]);
        for (long[] x : s.blocks) blocks.add(x[0] + ":" + x[1]);
        tracking.clear();
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
        System.out.println("blog API stand-in listening on " + server.base + "/");
        Thread.currentThread().join();
    }

    private void bump(long id) { nextId = Math.max(nextId, id + 1); }
    private long newId() { return nextId++; }
    private static long now() { return System.currentTimeMillis() / 1000; }

    // ---- HTTP plumbing ----
    static final class ApiError extends RuntimeException {
        final int code;
        ApiError(int code, String message) { super(message); this.code = code; }
    }
    static final class Req {
        String method, path; Map<String, String> q = new HashMap<>(); HttpExchange ex; byte[] body; String contentType;
        String header(String n) { return ex.getRequestHeaders().getFirst(n); }
        String query(String n) { return q.get(n); }
        JsonObject json() {
            if (body.length == 0) return new JsonObject();
            try { JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)); if (e.isJsonObject()) return e.getAsJsonObject(); }
            catch (RuntimeException ignored) { }
            throw new ApiError(2001, "The request body is not JSON.");
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            Req r = new Req();
            r.ex = ex; r.method = ex.getRequestMethod(); r.path = ex.getRequestURI().getRawPath();
            r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            r.body = ex.getRequestBody().readAllBytes();
            parseForm(ex.getRequestURI().getRawQuery(), r.q);
            // Paths under /v1/ and /v2/ get JSON answers, except the HTML paths that isPage
            // recognises. Notices, media and every other path are handled below.
            if (r.path.startsWith("/v1/") && !isPage(r.path) || r.path.startsWith("/v2/")) {
                JsonObject out;
                JsonObject ogp = "/v1/external_link/fetch".equals(r.path) ? fetchOgpPage(r) : null; // outside the lock
                synchronized (this) {
                    try {
                        auth(r);
                        publishDue();
                        out = ok(ogp != null ? saveOgp(ogp) : api(r));
                    } catch (ApiError e) {
                        out = error(e.code, e.getMessage());
                    } catch (RuntimeException e) {
                        out = error(5001, String.valueOf(e));
                    } finally {
                        me = null; session = null;
                    }
                }
                // The HTTP status is always 200 for API calls; success or failure is carried in
                // the body's status field (see ok and error).
                send(ex, 200, "application/json; charset=UTF-8", out.toString().getBytes(StandardCharsets.UTF_8));
            } else if (r.path.equals("/notice/notices")) {
                String list;
                synchronized (this) { list = GSON.toJson(s.notices.stream().filter(n -> "notice".equals(n.category)).collect(Collectors.toList())); }
                send(ex, 200, "application/json; charset=UTF-8", list.getBytes(StandardCharsets.UTF_8));
            } else if (r.path.startsWith("/media/")) {
                Media m;
                synchronized (this) { m = mediaById(parseLong(r.path.split("/")[2])); }
                if (m == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, m.contentType, m.bytes);
            } else {
                String html;
                synchronized (this) { try { pageViewer(r); publishDue(); html = page(r); } catch (ApiError e) { html = null; } finally { me = null; session = null; } }
                if (html == null) send(ex, 404, "text/html; charset=UTF-8", htmlPage("Not found", "<p>Not found</p>").getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // With HttpExchange, a length of -1 means no response body is sent.
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            into.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
    }
    private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }
    private static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20"); }
    private static long parseLong(String s) { try { return Long.parseLong(s); } catch (RuntimeException e) { return -1; } }

    private JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 200); o.addProperty("serverTime", System.currentTimeMillis()); o.add("data", data);
        return o;
    }
    private JsonObject error(int code, String message) {
        JsonObject o = new JsonObject(), e = new JsonObject();
        // The error code range picks the status: 1002 gives 401, 2002 gives 400, 3001 gives 403,
        // 4001 gives 404, 4002 gives 403 and 5001 gives 500.
        int status = code < 2000 ? 401 : code < 3000 ? 400 : code < 4000 ? 403 : code == 4001 ? 404 : code == 4002 ? 403 : 500;
        o.addProperty("status", status); o.addProperty("serverTime", System.currentTimeMillis());
        e.addProperty("errorCode", code); e.addProperty("message", message); o.add("error", e);
        return o;
    }

    private void auth(Req r) {
        String token = r.header("X-LineBlog-AccessToken");
        // Without a token the request runs as a guest (me stays null). A token that matches no
        // session is rejected with 1002, and callers that need a member then fail in need().
        session = token == null || token.isEmpty() ? null : sessions.get(token);
        me = session == null ? null : member(session.memberId);
        if (token != null && !token.isEmpty() && me == null) throw new ApiError(1002, "The blog token is not valid. Please sign in again.");
    }
    /** Web views may carry a stale token: the page is then shown as to a guest. */
    private void pageViewer(Req r) {
        try { auth(r); } catch (ApiError e) { me = null; session = null; }
    }
    private Member need() {
        if (me == null) throw new ApiError(1002, "Please sign in.");
        return me;
    }
    private Blog currentBlog() { need(); return blog(session.blogId); }

    /** Reserved articles whose time has come become published. */
    private void publishDue() {
        long now = now();
        for (Article a : s.articles) if ("RESERVED".equals(a.status) && a.createdAt <= now) a.status = "PUBLISHED";
    }

    // ---- lookups ----
    private Member member(long id) { for (Member m : s.members) if (m.id == id) return m; return null; }
    private Member memberByName(String n) { for (Member m : s.members) if (m.name.equals(n)) return m; return null; }
    private Blog blog(long id) { for (Blog b : s.blogs) if (b.id == id) return b; return null; }
    private Blog blogByName(String n) { for (Blog b : s.blogs) if (b.name.equals(n)) return b; return null; }
    private Blog needBlog(String n) { Blog b = blogByName(n); if (b == null) throw new ApiError(4001, "The blog does not exist."); return b; }
    private Article article(long id) { for (Article a : s.articles) if (a.id == id) return a; return null; }
    private Comment comment(long id) { for (Comment c : s.comments) if (c.id == id) return c; return null; }
    private Media mediaById(long id) { for (Media m : s.media) if (m.id == id) return m; return null; }
    private List<Blog> blogsOf(long memberId) { return s.blogs.stream().filter(b -> b.ownerId == memberId).collect(Collectors.toList()); }
    private Member owner(Article a) { return member(blog(a.blogId).ownerId); }
    private boolean mine(Blog b) { return me != null && b.ownerId == me.id; }
    private boolean blocked(long by, long whom) { return blocks.contains(by + ":" + whom); }
    /** The viewer blocked that member, or that member blocked the viewer. */
    private boolean hidden(long memberId) { return me != null && (blocked(me.id, memberId) || blocked(memberId, me.id)); }
    /**
     * A published article is hidden when the viewer and its owner have blocked each other in
     * either direction; drafts and reserved articles are seen only by their owner.
     */
    private boolean visible(Article a) { return "PUBLISHED".equals(a.status) ? !hidden(blog(a.blogId).ownerId) : mine(blog(a.blogId)); }
    private Article needArticle(String blogName, long id) {
        Article a = article(id);
        if (a == null || !blog(a.blogId).name.equals(blogName) || !visible(a)) throw new ApiError(4001, "The article does not exist.");
        return a;
    }
    private void notBlockedBy(long ownerId) {
        if (me != null && blocked(ownerId, me.id)) throw new ApiError(3001, "You cannot do this for this user.");
    }
    private List<Article> published(Predicate<Article> p) {
        return s.articles.stream().filter(a -> "PUBLISHED".equals(a.status) && visible(a) && p.test(a))
                .sorted(Comparator.comparingLong((Article a) -> a.createdAt).reversed()).collect(Collectors.toList());
    }
    private int followerCount(Blog b) { int n = 0; for (String f : follows) if (f.endsWith(":" + b.id)) n++; return n; }
    private int followingCount(Member m) { int n = 0; for (String f : follows) if (f.startsWith(m.id + ":")) n++; return n; }
    private int likeCount(Article a) { int n = 0; for (String l : likes) if (l.endsWith(":" + a.id)) n++; return n; }
    private int commentCount(Article a) { int n = 0; for (Comment c : s.comments) if (c.articleId == a.id && "PUBLIC".equals(c.status) && !hidden(c.memberId)) n++; return n; }
    private Set<String> allTags() { Set<String> t = new LinkedHashSet<>(); for (Article a : published(x -> true)) t.addAll(a.tags); return t; }
    private int entryCount(String tag) { return published(a -> a.tags.contains(tag)).size(); }

    // ---- JSON of entities, relative to the viewer ----
    private JsonObject userJson(Member m, boolean withBlogs) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id); o.addProperty("name", m.name); o.addProperty("displayName", m.displayName);
        o.addProperty("isOfficial", m.isOfficial); o.addProperty("profileIconUrl", m.profileIconUrl);
        o.addProperty("followingCount", followingCount(m));
        o.addProperty("isBlocked", me != null && blocked(me.id, m.id));
        List<Blog> bs = blogsOf(m.id);
        Blog main = me != null && me.id == m.id && session != null ? blog(session.blogId) : bs.isEmpty() ? null : bs.get(0);
        if (main != null) o.add("blog", blogJson(main, false));
        if (withBlogs) { JsonArray a = new JsonArray(); for (Blog b : bs) a.add(blogJson(b, false)); o.add("blogs", a); }
        return o;
    }
    private JsonObject blogJson(Blog b, boolean withMember) {
        JsonObject o = new JsonObject();
        o.addProperty("id", b.id); o.addProperty("name", b.name); o.addProperty("title", b.title);
        o.addProperty("description", b.description); o.addProperty("url", base + "/" + enc(b.name) + "/");
        o.addProperty("iconUrl", b.iconUrl); o.addProperty("headerImageUrl", b.headerImageUrl);
        o.addProperty("followerCount", followerCount(b));
        o.addProperty("isFollowed", me != null && follows.contains(me.id + ":" + b.id));
        o.addProperty("isSubscribed", me != null && subs.contains(me.id + ":" + b.id));
        o.addProperty("isOfficial", b.isOfficial); o.addProperty("hasLineOfficialAccount", b.hasLineOfficialAccount);
        o.addProperty("createdAt", b.createdAt); o.addProperty("displayExternalServiceLink", b.displayExternalServiceLink);
        o.add("externalServiceLink", GSON.toJsonTree(b.externalServiceLink));
        if (withMember) o.add("member", userJson(member(b.ownerId), true));
        return o;
    }
    private String articleUrl(Article a) { return base + "/" + enc(blog(a.blogId).name) + "/archives/" + a.id + ".html"; }
    private String inAppUrl(Article a) { return uiBase + "/v1/blog/" + enc(blog(a.blogId).name) + "/article/" + a.id + "/"; }
    private JsonObject articleJson(Article a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id); o.addProperty("url", articleUrl(a)); o.addProperty("inAppUrl", inAppUrl(a));
        o.addProperty("title", a.title); o.addProperty("body", withMedia(a.body)); o.addProperty("bodyPlain", plain(a.body));
        o.addProperty("articleImageUrl", firstImage(a.body)); o.addProperty("allowComment", a.allowComment);
        o.addProperty("commentCount", commentCount(a)); o.addProperty("likeCount", likeCount(a));
        o.addProperty("isLiked", me != null && likes.contains(me.id + ":" + a.id));
        o.addProperty("status", a.status); o.addProperty("createdAt", a.createdAt);
        o.add("blog", blogJson(blog(a.blogId), true));
        return o;
    }
    private JsonObject commentJson(Comment c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id); o.addProperty("createdAt", c.createdAt); o.addProperty("body", c.body);
        o.addProperty("htmlBody", commentHtml(c.body)); o.addProperty("status", c.status);
        Member author = member(c.memberId);
        if (author != null) o.add("member", userJson(author, false));
        o.add("article", articleJson(article(c.articleId)));
        return o;
    }
    private JsonObject tagJson(String name) {
        JsonObject o = new JsonObject(); o.addProperty("name", name); o.addProperty("entryCount", entryCount(name)); return o;
    }
    private JsonObject articleTagJson(String name) {
        JsonObject o = tagJson(name); JsonArray a = new JsonArray();
        for (Article x : published(x -> x.tags.contains(name)).stream().limit(3).collect(Collectors.toList())) a.add(articleJson(x));
        o.add("articles", a); return o;
    }
    private JsonObject genreJson(Genre g) {
        JsonObject o = new JsonObject(); o.addProperty("code", g.code); o.addProperty("name", g.name);
        o.addProperty("blogCount", s.blogs.stream().filter(b -> b.genres.contains(g.code)).count()); return o;
    }
    private JsonObject documentJson(Article a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id); o.addProperty("title", a.title); o.addProperty("body", withMedia(a.body)); o.addProperty("status", a.status);
        o.addProperty("fontId", a.fontId); o.add("tags", GSON.toJsonTree(a.tags)); o.add("userAddedTags", new JsonArray());
        o.add("failedMediaSet", new JsonArray());
        o.addProperty("allowComment", a.allowComment); o.addProperty("createdAt", a.createdAt);
        if (a.share != null) o.add("share", a.share);
        return o;
    }
    private JsonObject credential(String token) {
        JsonObject o = new JsonObject();
        o.add("blog", blogJson(blog(session.blogId), true)); o.add("member", userJson(me, true));
        o.addProperty("accessToken", token); o.add("externalService", snsList());
        return o;
    }
    private JsonObject message(String m) { JsonObject o = new JsonObject(); o.addProperty("message", m); return o; }
    private static JsonObject ids(List<Long> ids) { JsonObject o = new JsonObject(); o.add("ids", GSON.toJsonTree(ids)); return o; }

    /**
     * The page key is the decimal index of the first row. With pageSize 10 and 23 rows, no key
     * returns rows 0–9 with nextPageKey "10", then "10" returns 10–19 with "20", and "20" returns
     * 20–22 with null. A key past the end gives empty rows and null, and a key that is not a
     * number parses to -1, which is rejected.
     */
    private <T> JsonObject page(List<T> all, Req r, Function<T, JsonElement> f) {
        int from = 0;
        String key = r.query("pageKey");
        if (key != null && !key.isEmpty()) {
            from = (int) parseLong(key);
            if (from < 0) throw new ApiError(2002, "The page key is not valid.");
        }
        int to = Math.min(all.size(), from + s.pageSize);
        JsonArray rows = new JsonArray();
        for (int i = from; i < to; i++) rows.add(f.apply(all.get(i)));
        JsonObject o = new JsonObject();
        o.add("rows", rows);
        o.add("nextPageKey", to < all.size() ? GSON.toJsonTree(String.valueOf(to)) : JsonNull.INSTANCE);
        return o;
    }
    private JsonObject rows(JsonArray rows) { JsonObject o = new JsonObject(); o.add("rows", rows); return o; }
    private static boolean flag(Req r, String n) { return "1".equals(r.query(n)) || "true".equals(r.query(n)); }

    // ---- text helpers ----
    private static final Pattern MEDIA_SRC = Pattern.compile("(src|href)=\"(\\d+)\"|data-path=\"(\\d+)\"(?:\\s+src=\"[^\"]*\")?");
    private static final Pattern IMG = Pattern.compile("<img[^>]*\\ssrc=\"([^\"]+)\"", Pattern.CASE_INSENSITIVE);
    /**
     * The editor puts the decimal media id where a file was: those become the media's URL. An
     * attachment keeps its id in data-path and gets (or has renewed) the src of that URL.
     */
    private String withMedia(String html) {
        Matcher m = MEDIA_SRC.matcher(html); StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String id = m.group(1) != null ? m.group(2) : m.group(3);
            Media md = mediaById(Long.parseLong(id));
            String to = md == null ? m.group() : m.group(1) != null ? m.group(1) + "=\"" + mediaUrl(md) + "\""
                    : "data-path=\"" + id + "\" src=\"" + mediaUrl(md) + "\"";
            m.appendReplacement(sb, Matcher.quoteReplacement(to));
        }
        m.appendTail(sb); return sb.toString();
    }
    private String firstImage(String body) { Matcher m = IMG.matcher(withMedia(body)); return m.find() ? m.group(1) : ""; }
    static String plain(String html) {
        String t = html.replaceAll("(?i)<br\\s*/?>|</p>|</div>", " ").replaceAll("<[^>]*>", "")
                .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&nbsp;", " ").replace("&amp;", "&");
        t = t.replaceAll("\\s+", " ").trim();
        // The plain text is cut to its first 200 chars (UTF-16 units, so a surrogate pair can be
        // split).
        return t.length() > 200 ? t.substring(0, 200) : t;
    }
    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }
    private String commentHtml(String body) {
        // The body is escaped first, so only the links added here become markup. An @name turns
        // into a link to that member's first blog only when the member exists and has a blog.
        Matcher m = Pattern.compile("@([A-Za-z0-9_]+)").matcher(esc(body)); StringBuffer sb = new StringBuffer();
        while (m.find()) {
            Member x = memberByName(m.group(1)); List<Blog> bs = x == null ? List.of() : blogsOf(x.id);
            m.appendReplacement(sb, Matcher.quoteReplacement(bs.isEmpty() ? m.group() : "<a href=\"" + base + "/" + enc(bs.get(0).name) + "/\">" + m.group() + "</a>"));
        }
        m.appendTail(sb); return sb.toString().replace("\n", "<br>");
    }
    private static int codePoints(String s) { return s == null ? 0 : s.codePointCount(0, s.length()); }
    private static String str(JsonObject o, String... names) {
        for (String n : names) if (o.has(n) && !o.get(n).isJsonNull() && o.get(n).isJsonPrimitive()) return o.get(n).getAsString();
        return null;
    }
    private static List<Long> idList(JsonObject o) {
        List<Long> l = new ArrayList<>();
        if (o.has("ids") && o.get("ids").isJsonArray()) for (JsonElement e : o.getAsJsonArray("ids")) l.add(e.getAsLong());
        return l;
    }
    private static String randomToken(String prefix) {
        byte[] b = new byte[16]; RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder(prefix); for (byte x : b) sb.append(String.format("%02x", x)); return sb.toString();
    }

    // ---- the API ----
    private JsonElement api(Req r) {
        // Routes are tried from top to bottom, and the first one that matches answers. Anything
        // left over ends in error 4001.
        String p = r.path, m = r.method;
        String[] g;
        // sessions
        if (is(r, "POST", "/v2/signin/line")) return signIn(r);
        if (is(r, "POST", "/v2/signup/create")) return signUp(r);
        if (is(r, "GET", "/v1/member/info")) { need(); return credential(r.header("X-LineBlog-AccessToken")); }
        if (is(r, "POST", "/v1/blog/switch")) {
            need(); long id = r.json().has("blogId") ? r.json().get("blogId").getAsLong() : -1;
            Blog b = blog(id);
            if (b == null || b.ownerId != me.id) throw new ApiError(4002, "That blog is not yours.");
            session.blogId = b.id; return credential(r.header("X-LineBlog-AccessToken"));
        }
        if (is(r, "POST", "/v1/signout/")) { need(); sessions.remove(r.header("X-LineBlog-AccessToken")); return message("Signed out."); }
        if (is(r, "POST", "/v1/resign/")) return resign(r);
        if (is(r, "POST", "/v1/line_access_token/sync")) {
            need(); String token = lineToken(r.json());
            if (token == null || token.isEmpty()) throw new ApiError(1001, "The sign-in token is missing.");
            if (!me.lineUserId.equals(lineUser(token))) throw new ApiError(1001, "The sign-in token belongs to another user.");
            me.signInToken = token; return message("The token was synced.");
        }
        if (is(r, "GET", "/v1/term_of_service/check")) {
            need(); JsonObject o = new JsonObject(); o.addProperty("show_term_of_service", me.agreedTermsVersion < s.termsVersion); return o;
        }
        if (is(r, "POST", "/v1/term_of_service/agree")) { need().agreedTermsVersion = s.termsVersion; return message("Agreed."); }
        // articles
        if (is(r, "GET", "/v1/blog/article/get")) {
            need(); Article a = article(parseLong(r.query("id")));
            if (a == null || blog(a.blogId).ownerId != me.id) throw new ApiError(4001, "The article does not exist.");
            return documentJson(a);
        }
        if (is(r, "GET", "/v1/blog/article/info")) return articleJson(articleByUrl(r.query("url")));
        if ((g = match(r, "GET", "/v1/blog/([^/]+)/article/(\\d+)/info")) != null) return articleJson(needArticle(g[0], parseLong(g[1])));
        if (is(r, "POST", "/v1/blog/article/edit")) return edit(r.json());
        if (is(r, "POST", "/v1/blog/article/preview")) return preview(r.json());
        if (is(r, "POST", "/v1/blog/extract_tags")) return extractTags(r.json());
        if ((g = match(r, "GET", "/v1/blog/([^/]+)/article/(\\d+)/comment/list")) != null) {
            Article a = needArticle(g[0], parseLong(g[1])); boolean owner = mine(blog(a.blogId));
            return page(s.comments.stream().filter(c -> c.articleId == a.id && ("PUBLIC".equals(c.status) || owner && "PRIVATE".equals(c.status))
                    && !hidden(c.memberId)).sorted(Comparator.comparingLong(c -> c.createdAt)).collect(Collectors.toList()), r, this::commentJson);
        }
        if ((g = match(r, "POST", "/v1/blog/([^/]+)/article/(\\d+)/comment/post")) != null) return postComment(needArticle(g[0], parseLong(g[1])), r.json());
        if ((g = match(r, "POST", "/v1/blog/([^/]+)/article/(\\d+)/comment/delete")) != null) {
            Article a = needArticle(g[0], parseLong(g[1])); need();
            Comment c = comment(r.json().has("id") ? r.json().get("id").getAsLong() : -1);
            if (c == null || c.articleId != a.id || "DELETED".equals(c.status)) throw new ApiError(4001, "The comment does not exist.");
            if (c.memberId != me.id && !mine(blog(a.blogId))) throw new ApiError(4002, "You cannot delete this comment.");
            c.status = "DELETED"; return commentJson(c);
        }
        if ((g = match(r, "GET", "/v1/blog/([^/]+)/article/(\\d+)/reblog/list")) != null) {
            Article a = needArticle(g[0], parseLong(g[1]));
            return page(published(x -> x.reblogOf != null && x.reblogOf == a.id), r, this::articleJson);
        }
        if (is(r, "POST", "/v1/blog/file/image/upload")) return upload(r, "image");
        if (is(r, "POST", "/v1/blog/file/video/upload")) return upload(r, "video");
        if (is(r, "POST", "/v1/blog/file/image/delete") || is(r, "POST", "/v1/blog/file/video/delete")) {
            need(); JsonObject o = r.json(); Media md = mediaById(o.has("id") ? o.get("id").getAsLong() : -1);
            if (md == null || md.ownerId != me.id) throw new ApiError(4001, "The file does not exist.");
            s.media.remove(md); return message("Deleted.");
        }
        // blocks
        if (is(r, "GET", "/v1/block_member/list")) {
            need(); List<Member> l = new ArrayList<>();
            for (Member x : s.members) if (blocked(me.id, x.id)) l.add(x);
            return page(l, r, x -> userJson(x, false));
        }
        if ((g = match(r, "POST", "/v1/block_member/([^/]+)/(block|unblock)")) != null) {
            need(); Member x = memberByName(g[0]);
            if (x == null) throw new ApiError(4001, "The user does not exist.");
            if (x.id == me.id) throw new ApiError(2002, "You cannot block yourself.");
            if ("block".equals(g[1])) {
                blocks.add(me.id + ":" + x.id);
                for (Blog b : blogsOf(x.id)) { follows.remove(me.id + ":" + b.id); subs.remove(me.id + ":" + b.id); }
                for (Blog b : blogsOf(me.id)) { follows.remove(x.id + ":" + b.id); subs.remove(x.id + ":" + b.id); }
                return message(x.displayName + " was blocked.");
            }
            blocks.remove(me.id + ":" + x.id); return message(x.displayName + " was unblocked.");
        }
        // blog, own articles, own comments
        if ((g = match(r, "GET", "/v1/blog/([^/]+)/articles")) != null) {
            Blog b = needBlog(g[0]);
            JsonObject o = page(published(a -> a.blogId == b.id), r, this::articleJson);
            if (flag(r, "withBlog")) o.add("blog", blogJson(b, true));
            return o;
        }
        if (is(r, "GET", "/v1/blog/comment/list")) {
            Blog b = currentBlog();
            return page(s.comments.stream().filter(c -> !"DELETED".equals(c.status) && article(c.articleId).blogId == b.id)
                    .sorted(Comparator.comparingLong((Comment c) -> c.createdAt).reversed()).collect(Collectors.toList()), r, this::commentJson);
        }
        if ((g = match(r, "POST", "/v1/blog/comments/(delete|hide|show)")) != null) {
            Blog b = currentBlog(); List<Long> done = new ArrayList<>();
            String to = "delete".equals(g[0]) ? "DELETED" : "hide".equals(g[0]) ? "PRIVATE" : "PUBLIC";
            for (long id : idList(r.json())) {
                Comment c = comment(id);
                if (c != null && !"DELETED".equals(c.status) && article(c.articleId).blogId == b.id) { c.status = to; done.add(id); }
            }
            return ids(done);
        }
        if (is(r, "GET", "/v1/blog/article/list")) {
            Blog b = currentBlog(); String st = r.query("status") == null ? "PUBLISHED" : r.query("status").toUpperCase(Locale.ROOT);
            return page(s.articles.stream().filter(a -> a.blogId == b.id && a.status.equals(st))
                    .sorted(Comparator.comparingLong((Article a) -> a.createdAt).reversed()).collect(Collectors.toList()), r, this::articleJson);
        }
        if ((g = match(r, "POST", "/v1/blog/article/(publish|reserve|draft|delete)")) != null) {
            Blog b = currentBlog(); List<Long> done = new ArrayList<>(); long now = now();
            for (long id : idList(r.json())) {
                Article a = article(id);
                if (a == null || a.blogId != b.id) continue;
                switch (g[0]) {
                    case "publish": if (!"PUBLISHED".equals(a.status)) { a.status = "PUBLISHED"; a.createdAt = now; } break;
                    // A reserve request is skipped, and its id left out of the result, unless the
                    // article's time is still in the future. Publishing resets the time to now
                    // unless the article was already published.
                    case "reserve": if (a.createdAt <= now) continue; a.status = "RESERVED"; break;
                    case "draft": a.status = "DRAFT"; break;
                    default: deleteArticle(a);
                }
                done.add(id);
            }
            return ids(done);
        }
        // explorer
        if (is(r, "GET", "/v1/explore/")) {
            JsonObject o = new JsonObject(); JsonArray f = new JsonArray(), t = new JsonArray(), rk = new JsonArray(), gs = new JsonArray();
            featured().stream().limit(5).forEach(a -> f.add(articleJson(a)));
            popularTags().stream().limit(10).forEach(x -> t.add(articleTagJson(x)));
            for (Code c : s.rankings) {
                JsonObject x = new JsonObject(); JsonArray bs = new JsonArray();
                ranking(c.code).stream().limit(3).forEach(b -> bs.add(blogJson(b, true)));
                x.addProperty("code", c.code); x.addProperty("title", c.title); x.add("blogs", bs); rk.add(x);
            }
            for (Genre x : s.genres) gs.add(genreJson(x));
            o.add("featuredArticles", f); o.add("popularTags", t); o.add("rankings", rk); o.add("blogGenres", gs);
            return o;
        }
        if (is(r, "GET", "/v1/explore/tag")) {
            String tag = r.query("tag"); if (tag == null || tag.isEmpty()) throw new ApiError(2002, "A tag is required.");
            JsonObject o = page(published(a -> a.tags.contains(tag)), r, this::articleJson);
            if (flag(r, "withTag")) o.add("tag", articleTagJson(tag));
            return o;
        }
        if (is(r, "GET", "/v1/explore/blog_genre")) {
            Genre gn = s.genres.stream().filter(x -> x.code.equals(r.query("code"))).findFirst().orElseThrow(() -> new ApiError(4001, "The genre does not exist."));
            JsonObject o = page(s.blogs.stream().filter(b -> b.genres.contains(gn.code) && !hidden(b.ownerId))
                    .sorted(Comparator.comparingInt((Blog b) -> -followerCount(b))).collect(Collectors.toList()), r, b -> blogJson(b, true));
            if (flag(r, "withBlogGenre")) o.add("blogGenre", genreJson(gn));
            return o;
        }
        if (is(r, "GET", "/v1/explore/rankings")) {
            if (s.rankings.stream().noneMatch(c -> c.code.equals(r.query("code")))) throw new ApiError(4001, "The ranking does not exist.");
            return page(ranking(r.query("code")), r, b -> blogJson(b, true));
        }
        if (is(r, "GET", "/v1/explore/featured_articles")) return page(featured(), r, this::articleJson);
        if (is(r, "GET", "/v1/explore/popular_tags")) return page(popularTags(), r, this::articleTagJson);
        if (is(r, "GET", "/v1/feed/")) {
            need(); return page(published(a -> follows.contains(me.id + ":" + a.blogId)), r, this::articleJson);
        }
        // follow, subscribe, like
        if ((g = match(r, "POST", "/v1/blog/([^/]+)/(follow|unfollow|subscribe|unsubscribe)")) != null) {
            need(); Blog b = needBlog(g[0]); String key = me.id + ":" + b.id;
            if (g[1].equals("follow") || g[1].equals("subscribe")) {
                if (b.ownerId == me.id) throw new ApiError(2002, "This is your own blog.");
                notBlockedBy(b.ownerId);
                if (blocked(me.id, b.ownerId)) throw new ApiError(3001, "You have blocked this user.");
            }
            switch (g[1]) {
                case "follow": if (follows.add(key)) { followedAt.put(key, now()); notifyFollow(b); } break;
                case "unfollow": follows.remove(key); break;
                case "subscribe": subs.add(key); break;
                default: subs.remove(key);
            }
            return blogJson(b, true);
        }
        if (is(r, "POST", "/v1/blogs/follow")) {
            need(); List<String> done = new ArrayList<>(); JsonObject o = r.json();
            if (o.has("names")) for (JsonElement e : o.getAsJsonArray("names")) {
                Blog b = blogByName(e.getAsString());
                if (b == null || b.ownerId == me.id || blocked(b.ownerId, me.id) || blocked(me.id, b.ownerId)) continue;
                String key = me.id + ":" + b.id;
                if (follows.add(key)) { followedAt.put(key, now()); notifyFollow(b); }
                done.add(b.name);
            }
            JsonObject out = new JsonObject(); out.add("names", GSON.toJsonTree(done)); return out;
        }
        if ((g = match(r, "GET", "/v1/blog/([^/]+)/follow/list")) != null) {
            Blog b = needBlog(g[0]); long owner = b.ownerId;
            return page(follows.stream().filter(f -> f.startsWith(owner + ":")).sorted(Comparator.comparingLong(f -> -followedAt.getOrDefault(f, 0L)))
                    .map(f -> blog(Long.parseLong(f.split(":")[1]))).filter(x -> !hidden(x.ownerId)).collect(Collectors.toList()), r, x -> blogJson(x, true));
        }
        if ((g = match(r, "GET", "/v1/blog/([^/]+)/followers/list")) != null) {
            Blog b = needBlog(g[0]);
            return page(follows.stream().filter(f -> f.endsWith(":" + b.id)).sorted(Comparator.comparingLong(f -> -followedAt.getOrDefault(f, 0L)))
                    .map(f -> member(Long.parseLong(f.split(":")[0]))).filter(x -> !hidden(x.id)).collect(Collectors.toList()), r, x -> userJson(x, false));
        }
        if ((g = match(r, "POST", "/v1/blog/([^/]+)/article/(\\d+)/(like|unlike)")) != null) {
            Article a = needArticle(g[0], parseLong(g[1])); need(); String key = me.id + ":" + a.id;
            if (!"PUBLISHED".equals(a.status)) throw new ApiError(2002, "This article is not published.");
            if (g[2].equals("like")) {
                notBlockedBy(owner(a).id);
                if (likes.add(key)) { likedAt.put(key, now()); notifyLike(a); }
            } else likes.remove(key);
            return articleJson(a);
        }
        if ((g = match(r, "GET", "/v1/blog/([^/]+)/article/(\\d+)/like/list")) != null) {
            Article a = needArticle(g[0], parseLong(g[1]));
            return page(likes.stream().filter(l -> l.endsWith(":" + a.id)).sorted(Comparator.comparingLong(l -> -likedAt.getOrDefault(l, 0L)))
                    .map(l -> member(Long.parseLong(l.split(":")[0]))).filter(x -> !hidden(x.id)).collect(Collectors.toList()), r, x -> userJson(x, false));
        }
        // notifications, reports
        if (is(r, "GET", "/v1/notification/unread_count")) {
            need(); JsonObject o = new JsonObject();
            o.addProperty("unreadCount", s.notifications.stream().filter(n -> n.memberId == me.id && n.isNew).count()); return o;
        }
        if (is(r, "GET", "/v1/notification/")) {
            need(); List<Notification> l = s.notifications.stream().filter(n -> n.memberId == me.id)
                    .sorted(Comparator.comparingLong((Notification n) -> n.timestamp).reversed()).collect(Collectors.toList());
            JsonObject o = page(l, r, n -> GSON.toJsonTree(n));
            for (JsonElement e : o.getAsJsonArray("rows")) { long id = e.getAsJsonObject().get("id").getAsLong(); l.stream().filter(n -> n.id == id).forEach(n -> n.isNew = false); }
            for (JsonElement e : o.getAsJsonArray("rows")) e.getAsJsonObject().remove("memberId");
            return o;
        }
        if (is(r, "POST", "/v1/violation_report/create")) return report(r.json());
        // search
        if ((g = match(r, "GET", "/v1/(search|suggest)/(users|articles|tags)")) != null && !("suggest".equals(g[0]) && !"tags".equals(g[1]))) {
            String kw = r.query("keyword") == null ? "" : r.query("keyword").trim().toLowerCase(Locale.ROOT);
            if (kw.isEmpty()) throw new ApiError(2002, "Please enter a keyword.");
            JsonObject o;
            if ("users".equals(g[1])) {
                o = page(s.members.stream().filter(x -> !hidden(x.id) && !blogsOf(x.id).isEmpty() && (x.name.toLowerCase(Locale.ROOT).contains(kw)
                        || x.displayName.toLowerCase(Locale.ROOT).contains(kw))).collect(Collectors.toList()), r, x -> userJson(x, false));
            } else if ("articles".equals(g[1])) {
                o = page(published(a -> (a.title + " " + plain(a.body)).toLowerCase(Locale.ROOT).contains(kw)
                        || a.tags.stream().anyMatch(t -> t.toLowerCase(Locale.ROOT).contains(kw))), r, this::articleJson);
            } else {
                boolean prefix = "suggest".equals(g[0]);
                // Tag suggestions match on a prefix and searches match anywhere. Both are ordered
                // by number of published articles, most first, with ties broken by name.
                List<String> tags = allTags().stream().filter(t -> prefix ? t.toLowerCase(Locale.ROOT).startsWith(kw) : t.toLowerCase(Locale.ROOT).contains(kw))
                        .sorted(Comparator.comparingInt((String t) -> -entryCount(t)).thenComparing(t -> t)).collect(Collectors.toList());
                o = page(tags, r, prefix ? this::tagJson : this::articleTagJson);
            }
            o.addProperty("query", r.query("keyword"));
            return o;
        }
        // suggestions
        if (is(r, "GET", "/v1/suggest/blog/list") || is(r, "GET", "/v1/suggest/blog/feed")) { need(); return page(suggestions(null), r, this::suggestedJson); }
        if (is(r, "GET", "/v1/suggest/login")) return page(suggestions(null), r, this::suggestedJson);
        if ((g = match(r, "GET", "/v1/suggest/blog/([^/]+)/list")) != null) return page(suggestions(needBlog(g[0])), r, this::suggestedJson);
        if ((g = match(r, "POST", "/v1/suggest/blog/([^/]+)/hide")) != null) { need().hiddenSuggestions.add(needBlog(g[0]).id); return message("Hidden."); }
        // settings
        if (is(r, "GET", "/v1/settings/notification/list")) {
            need(); JsonArray a = new JsonArray(); for (Code c : s.pushCodes) a.add(pushJson(c)); return rows(a);
        }
        if (is(r, "POST", "/v1/settings/notification/update")) {
            need(); JsonObject o = r.json(); String code = str(o, "code");
            Code c = s.pushCodes.stream().filter(x -> x.code.equals(code)).findFirst().orElseThrow(() -> new ApiError(2002, "Unknown notification setting."));
            if (!o.has("isEnabled")) throw new ApiError(2002, "isEnabled is required.");
            me.push.put(code, o.get("isEnabled").getAsBoolean()); return pushJson(c);
        }
        if (is(r, "GET", "/v1/settings/external_service/list")) { need(); return rows(snsList()); }
        if (is(r, "POST", "/v1/settings/external_service/update") || is(r, "POST", "/v1/settings/external_service/delete")) {
            need(); JsonObject o = r.json(); String code = str(o, "code");
            Code c = s.snsCodes.stream().filter(x -> x.code.equals(code)).findFirst().orElseThrow(() -> new ApiError(2002, "Unknown service."));
            Sns x = me.sns.computeIfAbsent(code, k -> new Sns());
            if (p.endsWith("update")) {
                x.accessToken = str(o, "accessToken"); x.accessTokenSecret = str(o, "accessTokenSecret");
                if (x.accessToken == null || x.accessToken.isEmpty()) throw new ApiError(2002, "The service token is missing.");
                x.isEnabled = true;
            } else { x.isEnabled = false; x.accessToken = null; x.accessTokenSecret = null; }
            return snsJson(c);
        }
        if (is(r, "GET", "/v1/settings/profile/get")) return blogJson(currentBlog(), true);
        if (is(r, "POST", "/v1/settings/profile/update")) return updateProfile(r);
        if (is(r, "POST", "/v1/settings/profile/delete_icon_image")) { Blog b = currentBlog(); b.iconUrl = ""; return blogJson(b, true); }
        if (is(r, "POST", "/v1/settings/profile/delete_header_image")) { Blog b = currentBlog(); b.headerImageUrl = ""; return blogJson(b, true); }
        if (is(r, "POST", "/v1/settings/device_token/update") || is(r, "POST", "/v1/settings/device_token/delete")) {
            need(); String t = str(r.json(), "token", "deviceToken", "gcmToken");
            if (t == null || t.isEmpty()) t = r.header("X-LineBlog-Device-Token");
            if (t == null || t.isEmpty()) throw new ApiError(2002, "The device token is missing.");
            // A device token belongs to only one member at a time: registering it removes it from
            // everyone else first.
            if (p.endsWith("update")) { for (Member x : s.members) x.deviceTokens.remove(t); me.deviceTokens.add(t); return message("Registered."); }
            me.deviceTokens.remove(t); return message("Deleted.");
        }
        throw new ApiError(4001, "No such API: " + m + " " + p);
    }

    private static boolean is(Req r, String method, String path) { return r.method.equals(method) && r.path.equals(path); }
    private static String[] match(Req r, String method, String regex) {
        if (!r.method.equals(method)) return null;
        Matcher m = Pattern.compile(regex).matcher(r.path);
        if (!m.matches()) return null;
        String[] g = new String[m.groupCount()];
        for (int i = 0; i < g.length; i++) g[i] = dec(m.group(i + 1));
        return g;
    }

    // ---- sessions ----
    private static String lineToken(JsonObject o) {
        JsonObject auth = o.has("lineAuth") && o.get("lineAuth").isJsonObject() ? o.getAsJsonObject("lineAuth") : o;
        return str(auth, "accessToken", "token");
    }
    /** The sign-in stand-in's tokens are "<userId>.<anything>"; a token without a dot is its own user. */
    private String lineUser(String token) {
        // A token already stored for a member maps to that member's sign-in user. Any other token
        // is split at its first dot, so "u123.abc" gives "u123".
        for (Member m : s.members) if (token.equals(m.signInToken)) return m.lineUserId;
        int dot = token.indexOf('.');
        return dot > 0 ? token.substring(0, dot) : token;
    }
    private Session newSession(Member m, long blogId) {
        Session x = new Session(); x.memberId = m.id; x.blogId = blogId; x.token = randomToken("bt-");
        sessions.put(x.token, x); me = m; session = x; return x;
    }
    private JsonElement signIn(Req r) {
        String token = lineToken(r.json());
        if (token == null || token.isEmpty()) throw new ApiError(1001, "The sign-in token is missing.");
        String user = lineUser(token);
        Member m = s.members.stream().filter(x -> user.equals(x.lineUserId)).findFirst().orElse(null);
        if (m == null) {
            // No blog yet for this sign-in user: an empty blog token; sign-up creates the member.
            JsonObject none = new JsonObject();
            none.addProperty("accessToken", "");
            return none;
        }
        m.signInToken = token;
        Session x = newSession(m, blogsOf(m.id).get(0).id);
        return credential(x.token);
    }
    private String uniqueName(String want) {
        String n = want.length() < 3 ? "user" + want : want.length() > 20 ? want.substring(0, 20) : want;
        String c = n; for (int i = 2; memberByName(c) != null || blogByName(c) != null; i++) c = n + i;
        return c;
    }
    private Member createMember(String lineUser, String name, String displayName, String icon) {
        Member m = new Member(); m.id = newId(); m.lineUserId = lineUser; m.name = name; m.displayName = displayName; m.profileIconUrl = icon;
        s.members.add(m);
        Blog b = new Blog(); b.id = newId(); b.ownerId = m.id; b.name = name; b.title = displayName; b.iconUrl = icon; b.createdAt = now();
        s.blogs.add(b);
        return m;
    }
    private JsonElement signUp(Req r) {
        Map<String, Part> parts = multipart(r);
        String token = parts.containsKey("lineAuth") ? lineToken(JsonParser.parseString(parts.get("lineAuth").text()).getAsJsonObject()) : null;
        if (token == null || token.isEmpty()) throw new ApiError(1001, "The sign-in token is missing.");
        String user = lineUser(token);
        if (s.members.stream().anyMatch(x -> user.equals(x.lineUserId))) throw new ApiError(2002, "You already have a blog.");
        String title = parts.containsKey("title") ? parts.get("title").text().trim() : "";
        String userId = parts.containsKey("userId") ? parts.get("userId").text().trim() : "";
        if (codePoints(title) < 1 || codePoints(title) > 30) throw new ApiError(2002, "The name must be 1 to 30 characters.");
        if (!userId.matches("[A-Za-z0-9_]{3,20}")) throw new ApiError(2002, "The ID must be 3 to 20 letters, digits or underscores.");
        if (memberByName(userId) != null || blogByName(userId) != null) throw new ApiError(2002, "That ID is already taken.");
        Member m = createMember(user, userId, title, "");
        Part icon = parts.values().stream().filter(x -> x.filename != null).findFirst().orElse(null);
        if (icon != null) { m.profileIconUrl = mediaUrl(storeMedia(m, icon, "image")); blogsOf(m.id).get(0).iconUrl = m.profileIconUrl; }
        m.signInToken = token;
        Session x = newSession(m, blogsOf(m.id).get(0).id);
        return credential(x.token);
    }
    private JsonElement resign(Req r) {
        need(); JsonObject o = r.json();
        if (o.has("blogId") && blog(o.get("blogId").getAsLong()) != null && blog(o.get("blogId").getAsLong()).ownerId != me.id)
            throw new ApiError(4002, "That blog is not yours.");
        long id = me.id;
        for (Blog b : blogsOf(id)) {
            for (Article a : new ArrayList<>(s.articles)) if (a.blogId == b.id) deleteArticle(a);
            follows.removeIf(f -> f.endsWith(":" + b.id)); subs.removeIf(f -> f.endsWith(":" + b.id));
            s.blogs.remove(b);
        }
        s.comments.removeIf(c -> c.memberId == id);
        likes.removeIf(l -> l.startsWith(id + ":")); follows.removeIf(l -> l.startsWith(id + ":")); subs.removeIf(l -> l.startsWith(id + ":"));
        blocks.removeIf(l -> l.startsWith(id + ":") || l.endsWith(":" + id));
        s.notifications.removeIf(n -> n.memberId == id);
        s.media.removeIf(md -> md.ownerId == id);
        sessions.values().removeIf(x -> x.memberId == id);
        s.members.remove(me);
        return message("Your account was deleted.");
    }
    private JsonArray snsList() {
        JsonArray a = new JsonArray(); for (Code c : s.snsCodes) a.add(snsJson(c)); return a;
    }
    private JsonObject snsJson(Code c) {
        JsonObject o = new JsonObject(); Sns x = me.sns.get(c.code);
        o.addProperty("code", c.code); o.addProperty("isEnabled", x != null && x.isEnabled); o.addProperty("label", c.label); return o;
    }
    private JsonObject pushJson(Code c) {
        JsonObject o = new JsonObject();
        o.addProperty("label", c.label); o.addProperty("code", c.code); o.addProperty("isEnabled", me.push.getOrDefault(c.code, true)); return o;
    }

    // ---- articles ----
    private static final Pattern ARTICLE_PATH = Pattern.compile("^(?:/v1)?/(?:blog/)?([^/]+)/(?:archives/(\\d+)\\.html|article/(\\d+)/?)$");
    private Article articleByUrl(String url) {
        if (url == null) throw new ApiError(2002, "A URL is required.");
        String path;
        try { path = URI.create(url).getRawPath(); } catch (RuntimeException e) { throw new ApiError(2002, "The URL is not valid."); }
        Matcher m = ARTICLE_PATH.matcher(path == null ? "" : path);
        if (!m.matches()) throw new ApiError(4001, "This is not an article URL.");
        return needArticle(dec(m.group(1)), parseLong(m.group(2) != null ? m.group(2) : m.group(3)));
    }
    private JsonElement edit(JsonObject doc) {
        Blog b = currentBlog(); long now = now();
        long id = doc.has("id") && !doc.get("id").isJsonNull() ? doc.get("id").getAsLong() : 0;
        Article a;
        if (id == 0) { a = new Article(); a.blogId = b.id; a.createdAt = now; }
        else {
            a = article(id);
            if (a == null) throw new ApiError(4001, "The article does not exist.");
            if (blog(a.blogId).ownerId != me.id) throw new ApiError(4002, "This article is not yours.");
        }
        String title = str(doc, "title") == null ? "" : str(doc, "title"), body = str(doc, "body") == null ? "" : str(doc, "body");
        String status = str(doc, "status") == null ? "DRAFT" : str(doc, "status").toUpperCase(Locale.ROOT);
        if (!List.of("DRAFT", "PUBLISHED", "RESERVED").contains(status)) throw new ApiError(2002, "Unknown status.");
        if (codePoints(title) > 100) throw new ApiError(2002, "The title must be at most 100 characters.");
        if (!"DRAFT".equals(status) && title.trim().isEmpty() && plain(body).isEmpty()) throw new ApiError(2002, "The article is empty.");
        Long at = doc.has("createdAt") && !doc.get("createdAt").isJsonNull() ? doc.get("createdAt").getAsLong() : null;
        if ("RESERVED".equals(status)) {
            if (at == null || at <= now) throw new ApiError(2002, "The reservation time must be in the future.");
            a.createdAt = at;
        } else if ("PUBLISHED".equals(status)) {
            // When an article first becomes published, it keeps a past time sent by the client; a
            // future time or no time at all gives now. An article that is already published keeps
            // its time.
            if (!"PUBLISHED".equals(a.status)) a.createdAt = at != null && at <= now ? at : now;
        } else if (at != null) a.createdAt = at;
        List<String> tags = new ArrayList<>();
        if (doc.has("tags") && doc.get("tags").isJsonArray())
            for (JsonElement e : doc.getAsJsonArray("tags")) { String t = e.getAsString().trim().replaceFirst("^#", ""); if (!t.isEmpty() && !tags.contains(t) && tags.size() < 30) tags.add(t); }
        a.title = title; a.body = body; a.status = status; a.tags = tags;
        if (doc.has("allowComment")) a.allowComment = doc.get("allowComment").getAsBoolean();
        if (doc.has("fontId")) a.fontId = doc.get("fontId").getAsInt();
        if (doc.has("share") && doc.get("share").isJsonObject()) a.share = doc.getAsJsonObject("share");
        if (id == 0) { a.id = newId(); s.articles.add(a); }
        return documentJson(a);
    }
    private void deleteArticle(Article a) {
        s.articles.remove(a);
        s.comments.removeIf(c -> c.articleId == a.id);
        likes.removeIf(l -> l.endsWith(":" + a.id));
        s.featured.remove(a.id);
    }
    private JsonElement preview(JsonObject f) {
        need();
        String title = str(f, "title") == null ? "" : str(f, "title"), body = str(f, "body") == null ? "" : str(f, "body");
        StringBuilder tags = new StringBuilder();
        if (f.has("tags") && f.get("tags").isJsonArray()) for (JsonElement e : f.getAsJsonArray("tags")) tags.append("<a class=\"tag\" href=\"").append(base).append("/tag/").append(enc(e.getAsString())).append("\">#").append(esc(e.getAsString())).append("</a> ");
        String html = htmlPage(title, "<article><h1>" + esc(title) + "</h1><p class=\"meta\">" + esc(blog(session.blogId).title) + "</p><div class=\"body\">"
                + withMedia(body) + "</div><p class=\"tags\">" + tags + "</p></article>");
        JsonObject o = new JsonObject(); o.addProperty("previewKey", randomToken("pv-")); o.addProperty("preview", html); return o;
    }
    private static final Pattern HASHTAG = Pattern.compile("#([\\p{L}\\p{N}_]+)");
    private JsonElement extractTags(JsonObject f) {
        need();
        String text = ((str(f, "title") == null ? "" : str(f, "title")) + " " + plain(str(f, "body") == null ? "" : str(f, "body")));
        String lower = text.toLowerCase(Locale.ROOT);
        Set<String> found = new LinkedHashSet<>();
        Matcher m = HASHTAG.matcher(text); while (m.find()) found.add(m.group(1));
        allTags().stream().filter(t -> lower.contains(t.toLowerCase(Locale.ROOT)))
                .sorted(Comparator.comparingInt((String t) -> -entryCount(t))).forEach(found::add);
        JsonArray a = new JsonArray(); found.stream().limit(30).forEach(t -> a.add(tagJson(t)));
        return rows(a);
    }
    private JsonElement postComment(Article a, JsonObject f) {
        need();
        if (!"PUBLISHED".equals(a.status) || !a.allowComment) throw new ApiError(4002, "Comments are closed for this article.");
        notBlockedBy(owner(a).id);
        String body = str(f, "body") == null ? "" : str(f, "body").trim();
        if (body.isEmpty()) throw new ApiError(2002, "Please enter a comment.");
        if (codePoints(body) > 1000) throw new ApiError(2002, "A comment must be at most 1000 characters.");
        Comment c = new Comment(); c.id = newId(); c.articleId = a.id; c.memberId = me.id; c.body = body; c.createdAt = now();
        s.comments.add(c);
        if (owner(a).id != me.id) notify(owner(a).id, me.displayName + " commented on your article", a.title + ": " + body, inAppUrl(a));
        return commentJson(c);
    }
    private static final Set<String> REPORT_TYPES = Set.of("blog", "article", "comment"), REASONS = Set.of("violence", "sexual", "calumny", "spam", "other");
    private JsonElement report(JsonObject f) {
        need();
        Report rp = new Report(); rp.reporterId = me.id; rp.createdAt = now();
        rp.type = str(f, "type"); rp.blogName = str(f, "blogName"); rp.reasonType = str(f, "reasonType");
        rp.reasonDescription = str(f, "reasonDescription") == null ? "" : str(f, "reasonDescription");
        if (!REPORT_TYPES.contains(rp.type)) throw new ApiError(2002, "Unknown report type.");
        if (!REASONS.contains(rp.reasonType)) throw new ApiError(2002, "Please choose a reason.");
        if (codePoints(rp.reasonDescription) > 500) throw new ApiError(2002, "The description must be at most 500 characters.");
        Blog b = needBlog(rp.blogName);
        if (!"blog".equals(rp.type)) {
            rp.articleId = f.has("articleId") && !f.get("articleId").isJsonNull() ? f.get("articleId").getAsLong() : null;
            Article a = rp.articleId == null ? null : article(rp.articleId);
            if (a == null || a.blogId != b.id) throw new ApiError(4001, "The article does not exist.");
        }
        if ("comment".equals(rp.type)) {
            rp.commentId = f.has("commentId") && !f.get("commentId").isJsonNull() ? f.get("commentId").getAsLong() : null;
            Comment c = rp.commentId == null ? null : comment(rp.commentId);
            if (c == null || c.articleId != rp.articleId) throw new ApiError(4001, "The comment does not exist.");
        }
        s.reports.add(rp);
        return message("Thank you for your report.");
    }

    // ---- explorer, rankings, suggestions, notifications ----
    private List<Article> featured() {
        List<Article> l = new ArrayList<>();
        for (long id : s.featured) { Article a = article(id); if (a != null && "PUBLISHED".equals(a.status) && visible(a)) l.add(a); }
        return l;
    }
    private List<String> popularTags() {
        return allTags().stream().sorted(Comparator.comparingInt((String t) -> -entryCount(t)).thenComparing(t -> t)).collect(Collectors.toList());
    }
    /** total: most followers; hot: most likes given in the last 7 days; new: newest blogs. Only blogs with a published article. */
    private List<Blog> ranking(String code) {
        long since = now() - 7 * 86400;
        Function<Blog, Long> score;
        switch (code) {
            // hot counts the current likes from the last 7 days on this blog's existing articles.
            // A like that was removed keeps its likedAt entry but is left out because it is no
            // longer in likes.
            case "hot": score = b -> likedAt.entrySet().stream().filter(e -> e.getValue() >= since && likes.contains(e.getKey())
                    && article(Long.parseLong(e.getKey().split(":")[1])) != null && article(Long.parseLong(e.getKey().split(":")[1])).blogId == b.id).count(); break;
            case "new": score = b -> b.createdAt; break;
            default: score = b -> (long) followerCount(b);
        }
        return s.blogs.stream().filter(b -> !hidden(b.ownerId) && !published(a -> a.blogId == b.id).isEmpty())
                .sorted(Comparator.comparing(score).reversed().thenComparingLong(b -> b.id)).collect(Collectors.toList());
    }
    private List<Blog> suggestions(Blog like) {
        Set<String> genres = new HashSet<>();
        if (like != null) genres.addAll(like.genres);
        else if (me != null) for (Blog b : blogsOf(me.id)) genres.addAll(b.genres);
        // A signed-in viewer never sees their own blogs, blogs they follow or blogs they hid.
        // Blogs that share a genre come first and, within each group, blogs with more followers
        // come first. With a blog given, only other blogs that share one of its genres are kept.
        return s.blogs.stream().filter(b -> (me == null || b.ownerId != me.id && !follows.contains(me.id + ":" + b.id) && !me.hiddenSuggestions.contains(b.id))
                        && !hidden(b.ownerId) && (like == null || b.id != like.id && b.genres.stream().anyMatch(genres::contains)))
                .sorted(Comparator.comparingInt((Blog b) -> b.genres.stream().anyMatch(genres::contains) ? 0 : 1).thenComparingInt(b -> -followerCount(b)))
                .collect(Collectors.toList());
    }
    private JsonElement suggestedJson(Blog b) {
        JsonObject o = blogJson(b, true);
        Set<String> mineGenres = new HashSet<>(); if (me != null) for (Blog x : blogsOf(me.id)) mineGenres.addAll(x.genres);
        String shared = b.genres.stream().filter(mineGenres::contains).findFirst().orElse(null);
        String genreName = shared == null ? null : s.genres.stream().filter(g -> g.code.equals(shared)).map(g -> g.name).findFirst().orElse(shared);
        o.addProperty("suggestingReason", genreName != null ? "Also writes about " + genreName : followerCount(b) + " followers");
        o.addProperty("introduction", b.description);
        List<Article> arts = published(a -> a.blogId == b.id);
        Map<String, Integer> tagCount = new HashMap<>();
        for (Article a : arts) for (String t : a.tags) tagCount.merge(t, 1, Integer::sum);
        JsonArray tags = new JsonArray();
        tagCount.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).limit(3).forEach(e -> tags.add(tagJson(e.getKey())));
        JsonArray samples = new JsonArray();
        arts.stream().map(a -> firstImage(a.body)).filter(u -> !u.isEmpty()).limit(3).forEach(u -> { JsonObject x = new JsonObject(); x.addProperty("sampleImageUrl", u); samples.add(x); });
        o.add("tags", tags); o.add("articles", samples);
        return o;
    }
    private void notify(long memberId, String main, String sub, String link) {
        Notification n = new Notification(); n.id = newId(); n.memberId = memberId; n.icon = me.profileIconUrl;
        n.mainText = main; n.subText = sub; n.link = link; n.timestamp = now(); s.notifications.add(n);
    }
    private void notifyLike(Article a) { if (owner(a).id != me.id) notify(owner(a).id, me.displayName + " liked your article", a.title, inAppUrl(a)); }
    private void notifyFollow(Blog b) {
        List<Blog> mine = blogsOf(me.id);
        notify(b.ownerId, me.displayName + " followed " + b.title, "", mine.isEmpty() ? base + "/" + enc(b.name) + "/" : base + "/" + enc(mine.get(0).name) + "/");
    }

    // ---- media and multipart ----
    static final class Part {
        String name, filename, contentType; byte[] data;
        String text() { return new String(data, StandardCharsets.UTF_8); }
    }
    private static Map<String, Part> multipart(Req r) {
        Map<String, Part> parts = new LinkedHashMap<>();
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(r.contentType == null ? "" : r.contentType);
        if (!bm.find()) throw new ApiError(2002, "A multipart body is required.");
        // Reading the body as ISO-8859-1 maps each byte to one char, so binary parts survive the
        // round trip back to bytes at the data step.
        String body = new String(r.body, StandardCharsets.ISO_8859_1), delim = "--" + bm.group(1);
        int pos = body.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (body.startsWith("--", start)) break;
            // The part's data ends just before the CRLF that comes before the next delimiter. The
            // loop stops at the closing "--" delimiter, or as soon as either marker is missing.
            int headerEnd = body.indexOf("\r\n\r\n", start), next = body.indexOf("\r\n" + delim, headerEnd);
            if (headerEnd < 0 || next < 0) break;
            Part p = new Part();
            for (String h : body.substring(start, headerEnd).split("\r\n")) {
                String lower = h.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    Matcher n = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h); if (n.find()) p.name = n.group(1);
                    Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(h);
                    if (fn.find()) p.filename = new String(fn.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                } else if (lower.startsWith("content-type:")) p.contentType = h.substring(13).trim();
            }
            p.data = body.substring(headerEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            if (p.name != null) parts.put(p.name, p);
            // next + 2 skips the CRLF, so pos lands on the next delimiter.
            pos = next + 2;
        }
        return parts;
    }
    private String mediaUrl(Media m) { return base + "/media/" + m.id + "/" + enc(m.name); }
    private Media storeMedia(Member owner, Part p, String kind) {
        String type = p.contentType == null ? "" : p.contentType.toLowerCase(Locale.ROOT);
        if (!type.startsWith(kind + "/")) throw new ApiError(2002, "The file must be " + ("image".equals(kind) ? "an image." : "a video."));
        if (p.data.length == 0) throw new ApiError(2002, "The file is empty.");
        Media m = new Media(); m.id = newId(); m.ownerId = owner.id; m.createdAt = now(); m.mediaType = kind; m.contentType = p.contentType;
        // The directory part of the file name is stripped on either slash. A part without a name
        // gets the kind followed by the id, as in "image42".
        m.name = p.filename == null || p.filename.isEmpty() ? kind + m.id : p.filename.replaceAll(".*[/\\\\]", ""); m.bytes = p.data;
        if ("image".equals(kind)) {
            try { BufferedImage img = ImageIO.read(new ByteArrayInputStream(p.data)); if (img != null) { m.width = img.getWidth(); m.height = img.getHeight(); } }
            catch (IOException ignored) { }
        }
        s.media.add(m);
        return m;
    }
    private JsonElement upload(Req r, String kind) {
        need();
        Part p = multipart(r).values().stream().filter(x -> x.filename != null).findFirst().orElseThrow(() -> new ApiError(2002, "No file was sent."));
        Media m = storeMedia(me, p, kind);
        JsonObject o = new JsonObject(), th = new JsonObject();
        o.addProperty("id", m.id); o.addProperty("type", m.contentType); o.addProperty("mediaType", kind); o.addProperty("name", m.name);
        th.addProperty("url", "image".equals(kind) ? mediaUrl(m) : ""); th.addProperty("width", m.width); th.addProperty("height", m.height);
        o.add("thumbnail", th); o.addProperty("createdAt", m.createdAt); o.addProperty("size", m.bytes.length);
        o.addProperty("image".equals(kind) ? "imageUrl" : "videoUrl", mediaUrl(m)); o.addProperty("width", m.width); o.addProperty("height", m.height);
        return o;
    }
    private JsonElement updateProfile(Req r) {
        Blog b = currentBlog(); Map<String, Part> parts = multipart(r);
        String title = parts.containsKey("title") ? parts.get("title").text().trim() : b.title;
        String description = parts.containsKey("description") ? parts.get("description").text() : b.description;
        if (codePoints(title) < 1 || codePoints(title) > 30) throw new ApiError(2002, "The title must be 1 to 30 characters.");
        if (codePoints(description) > 300) throw new ApiError(2002, "The description must be at most 300 characters.");
        if (parts.containsKey("iconImage")) b.iconUrl = mediaUrl(storeMedia(me, parts.get("iconImage"), "image"));
        if (parts.containsKey("headerImage")) b.headerImageUrl = mediaUrl(storeMedia(me, parts.get("headerImage"), "image"));
        b.title = title; b.description = description;
        return blogJson(b, true);
    }
    /** A plain PNG of one colour, for the seed's images. */
    private static byte[] png(int w, int h, String color) {
        BufferedImage img = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_RGB);
        // The colour is hex RGB with an optional '#'; a missing colour gives grey 888888.
        int rgb = Integer.parseInt(color == null ? "888888" : color.replace("#", ""), 16);
        for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new IllegalStateException(e); }
        return out.toByteArray();
    }

    // ---- OGP ----
    private static final Pattern META = Pattern.compile("<meta\\s+[^>]*>", Pattern.CASE_INSENSITIVE);
    private static String attr(String tag, String name) {
        Matcher m = Pattern.compile("\\s" + name + "\\s*=\\s*(\"([^\"]*)\"|'([^']*)')", Pattern.CASE_INSENSITIVE).matcher(tag);
        return m.find() ? (m.group(2) != null ? m.group(2) : m.group(3)) : null;
    }
    private static String unesc(String s) {
        return s == null ? null : s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&").trim();
    }
    /** Fetches the page (without the lock, so a page on this server works) and reads its title and og: tags. */
    private JsonObject fetchOgpPage(Req r) {
        Map<String, String> form = new HashMap<>();
        parseForm(new String(r.body, StandardCharsets.UTF_8), form);
        String url = form.get("url");
        JsonObject o = new JsonObject();
        if (url == null || !url.matches("(?i)https?://.+")) { o.addProperty("error", "Please enter a URL that starts with http:// or https://."); return o; }
        String html;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(10000); c.setReadTimeout(10000); c.setInstanceFollowRedirects(true);
            // Only 2xx answers are read, and at most 1 MiB of the page is read.
            if (c.getResponseCode() / 100 != 2) { o.addProperty("error", "The page could not be read (HTTP " + c.getResponseCode() + ")."); return o; }
            try (InputStream in = c.getInputStream()) { html = new String(in.readNBytes(1 << 20), StandardCharsets.UTF_8); }
        } catch (IOException | RuntimeException e) {
            o.addProperty("error", "The page could not be read."); return o;
        }
        Map<String, String> meta = new HashMap<>();
        Matcher m = META.matcher(html);
        while (m.find()) {
            String key = attr(m.group(), "property"); if (key == null) key = attr(m.group(), "name");
            String content = attr(m.group(), "content");
            if (key != null && content != null) meta.putIfAbsent(key.toLowerCase(Locale.ROOT), unesc(content));
        }
        Matcher t = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(html);
        // The title comes from og:title, then from the <title> element, and finally from the URL
        // itself; the first tag with each key wins.
        String title = meta.getOrDefault("og:title", t.find() ? unesc(t.group(1)) : url);
        String page = meta.getOrDefault("og:url", url);
        o.addProperty("url", page); o.addProperty("title", title);
        o.addProperty("description", meta.getOrDefault("og:description", meta.getOrDefault("description", "")));
        String img = meta.get("og:image");
        if (img != null) { try { img = new URL(new URL(url), img).toString(); } catch (IOException e) { img = null; } }
        o.addProperty("imageUrl", img == null ? "" : img);
        return o;
    }
    private JsonElement saveOgp(JsonObject o) {
        need();
        if (o.has("error")) throw new ApiError(2002, o.get("error").getAsString());
        o.addProperty("id", newId());
        String img = o.get("imageUrl").getAsString();
        o.addProperty("body", "<div class=\"ogp\"><a href=\"" + esc(o.get("url").getAsString()) + "\">"
                + (img.isEmpty() ? "" : "<img src=\"" + esc(img) + "\">") + "<p class=\"ogp-title\">" + esc(o.get("title").getAsString())
                + "</p><p class=\"ogp-description\">" + esc(o.get("description").getAsString()) + "</p></a></div>");
        return o;
    }

    // ---- HTML pages ----
    private static final Pattern PAGE_ARTICLE = Pattern.compile("^/v1/blog/([^/]+)/article/(\\d+)/$");
    private static final Pattern PAGE_REPORT = Pattern.compile("^/v1/blog/([^/]+)/access_report/$");
    private static final Pattern PAGE_NOTICE = Pattern.compile("^/v1/notice(?:/(\\d+))?/?$");
    private static final Pattern PAGE_BOARD = Pattern.compile("^/notice/board/([^/]+)(?:/(\\d+))?/?$");
    private static boolean isPage(String path) {
        return PAGE_ARTICLE.matcher(path).matches() || PAGE_REPORT.matcher(path).matches() || PAGE_NOTICE.matcher(path).matches();
    }
    private String htmlPage(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<meta property=\"og:title\" content=\"" + esc(title) + "\"><title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
    }
    private String page(Req r) {
        String path = r.path; Matcher m;
        // Both in-app article URLs and public archive URLs render the same page, and each view
        // adds one to the article's view count.
        if ((m = PAGE_ARTICLE.matcher(path)).matches() || (m = Pattern.compile("^/([^/]+)/archives/(\\d+)\\.html$").matcher(path)).matches()) {
            Article a = needArticle(dec(m.group(1)), parseLong(m.group(2)));
            a.views++;
            Blog b = blog(a.blogId);
            StringBuilder sb = new StringBuilder("<article><p class=\"blog\"><a href=\"" + base + "/" + enc(b.name) + "/\">" + esc(b.title) + "</a></p><h1>"
                    + esc(a.title) + "</h1><p class=\"meta\">" + java.time.Instant.ofEpochSecond(a.createdAt) + "</p><div class=\"body\">" + withMedia(a.body) + "</div><p class=\"tags\">");
            for (String t : a.tags) sb.append("<a href=\"").append(base).append("/tag/").append(enc(t)).append("\">#").append(esc(t)).append("</a> ");
            sb.append("</p><p class=\"counts\">").append(likeCount(a)).append(" likes, ").append(commentCount(a)).append(" comments</p><ul class=\"comments\">");
            for (Comment c : s.comments) if (c.articleId == a.id && "PUBLIC".equals(c.status) && !hidden(c.memberId))
                sb.append("<li><b>").append(esc(member(c.memberId).displayName)).append("</b> ").append(commentHtml(c.body)).append("</li>");
            String desc = plain(a.body);
            return htmlPage(a.title, sb.append("</ul></article>").toString()).replace("</head>", "<meta property=\"og:description\" content=\"" + esc(desc)
                    + "\"><meta property=\"og:url\" content=\"" + articleUrl(a) + "\">" + (firstImage(a.body).isEmpty() ? "" : "<meta property=\"og:image\" content=\"" + esc(firstImage(a.body)) + "\">") + "</head>");
        }
        if ((m = PAGE_REPORT.matcher(path)).matches()) {
            Blog b = needBlog(dec(m.group(1)));
            if (!mine(b)) throw new ApiError(4002, "forbidden");
            StringBuilder sb = new StringBuilder("<h1>Access report: " + esc(b.title) + "</h1><table><tr><th>Article</th><th>Views</th><th>Likes</th><th>Comments</th></tr>");
            for (Article a : published(a -> a.blogId == b.id))
                sb.append("<tr><td>").append(esc(a.title)).append("</td><td>").append(a.views).append("</td><td>").append(likeCount(a)).append("</td><td>").append(commentCount(a)).append("</td></tr>");
            return htmlPage("Access report", sb.append("</table>").toString());
        }
        Matcher board = PAGE_BOARD.matcher(path);
        if ((m = PAGE_NOTICE.matcher(path)).matches() || path.equals("/notice") || path.equals("/notice/")
                || board.matches() && !board.group(1).equals("terms")) {
            // a board's entries are the seed notices of its category; the web UI's notices are the "notice" board's
            String category = board.matches() ? dec(board.group(1)) : "notice", item = m.matches() ? m.group(1) : board.matches() ? board.group(2) : null;
            long id = item != null ? parseLong(item) : -1;
            if (id >= 0) {
                Notice n = s.notices.stream().filter(x -> x.id == id && x.category.equals(category)).findFirst().orElseThrow(() -> new ApiError(4001, ""));
                return htmlPage(n.title, "<h1>" + esc(n.title) + "</h1><div>" + esc(n.body).replace("\n", "<br>") + "</div>");
            }
            String title = "notice".equals(category) ? "Notices" : category.substring(0, 1).toUpperCase(Locale.ROOT) + category.substring(1);
            String link = m.matches() ? uiBase + "/v1/notice/" : base + "/notice/board/" + enc(category) + "/";
            StringBuilder sb = new StringBuilder("<h1>" + esc(title) + "</h1><ul>");
            for (Notice n : s.notices) if (n.category.equals(category)) sb.append("<li><a href=\"").append(link).append(n.id).append("\">").append(esc(n.title)).append("</a></li>");
            return htmlPage(title, sb.append("</ul>").toString());
        }
        if (path.equals("/terms") || path.equals("/terms/") || path.startsWith("/notice/board/terms/"))
            return htmlPage("Terms of service", "<h1>Terms of service</h1><p>Version " + s.termsVersion + "</p><div>" + esc(s.termsText).replace("\n", "<br>") + "</div>");
        if (path.equals("/privacy") || path.equals("/privacy/"))
            return htmlPage("Privacy policy", "<h1>Privacy policy</h1><div>" + esc(s.privacyText).replace("\n", "<br>") + "</div>");
        if ((m = Pattern.compile("^/tag/([^/]+)/?$").matcher(path)).matches()) {
            String tag = dec(m.group(1));
            return htmlPage("#" + tag, "<h1>#" + esc(tag) + "</h1>" + list(published(a -> a.tags.contains(tag))));
        }
        if ((m = Pattern.compile("^/([^/]+)/?$").matcher(path)).matches()) {
            Blog b = needBlog(dec(m.group(1)));
            return htmlPage(b.title, "<h1>" + esc(b.title) + "</h1><p>" + esc(b.description) + "</p>" + list(published(a -> a.blogId == b.id)));
        }
        if (path.equals("/")) {
            StringBuilder sb = new StringBuilder("<h1>Blogs</h1><ul>");
            for (Blog b : s.blogs) sb.append("<li><a href=\"").append(base).append("/").append(enc(b.name)).append("/\">").append(esc(b.title)).append("</a></li>");
            return htmlPage("Blogs", sb.append("</ul>").toString());
        }
        return null;
    }
    private String list(List<Article> articles) {
        StringBuilder sb = new StringBuilder("<ul>");
        for (Article a : articles) sb.append("<li><a href=\"").append(articleUrl(a)).append("\">").append(esc(a.title)).append("</a></li>");
        return sb.append("</ul>").toString();
    }
}
