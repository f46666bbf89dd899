/*
 * Serves an in-memory imitation of Twitter's REST v1.1 and OAuth sign-in over the JDK HTTP server.
 * start loads users and seed tweets from the JSON file. Every request then goes through handle,
 * which merges the query, form body and OAuth header parameters and, holding the server's lock,
 * sends /oauth/ calls to oauth and /1.1/ calls to api. The sign-in must run in order:
 * request_token, then authorize or authenticate to hand out a verifier, then access_token, whose
 * token alone admits API calls. status and user recount retweets, favorites and followers from the
 * shared maps on every call.
 */
package twitterserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Stands in for Twitter's REST API v1.1 and its OAuth 1.0a sign-in (api.twitter.com), which the
 * app reaches through twitter4j and which cannot be had here. It runs on the JDK's
 * com.sun.net.httpserver on 127.0.0.1 and answers only the calls the app makes: search, tweet,
 * show a tweet, retweet, favorite, follow / unfollow, show a friendship, verify credentials, and
 * the sign-in (request token, a plain sign-in page that signs in as the data file's account,
 * access token).
 *
 * <p>The users and the first tweets come from data/twitter.json; what the app sends (tweets,
 * retweets, favorites, follows) is kept in memory and later calls answer from it. twitter4j is
 * pointed at it by its own configuration: the system properties of {@link #twitter4jProperties}.
 * Start it with {@link #main} (arguments: port, data file).
 */
public class TwitterServer {

    static final String API_PATH = "/1.1/";
    static final String OAUTH_PATH = "/oauth/";

    private final Gson gson = new Gson();
    private final File dataFile;
    private final Map<Long, JsonObject> users = new TreeMap<Long, JsonObject>();
    private final Map<Long, JsonObject> tweets = new TreeMap<Long, JsonObject>();
    /** Follows: user id -> the ids that user follows. */
    private final Map<Long, Set<Long>> follows = new TreeMap<Long, Set<Long>>();
    /** Favorites: user id -> the tweet ids that user favorited. */
    private final Map<Long, Set<Long>> favorites = new TreeMap<Long, Set<Long>>();
    /** Request tokens -> the verifier given once the user signed in (null before). */
    private final Map<String, String> requestTokens = new LinkedHashMap<String, String>();
    /** Access tokens -> user id. */
    private final Map<String, Long> accessTokens = new LinkedHashMap<String, Long>();
    private long accountId;
    private long nextId = 100000;
    private HttpServer server;
    private String address;

    public TwitterServer(File dataFile) {
        this.dataFile = dataFile;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8092;
        TwitterServer twitterServer = new TwitterServer(new File(args.length > 1 ? args[1] : "stubs/twitterserver/data/twitter.json"));
        twitterServer.start(port);
        System.out.println("Twitter server on " + twitterServer.getAddress() + "; point twitter4j at it with:");
        for (Map.Entry<String, String> property : twitterServer.twitter4jProperties().entrySet()) {
            System.out.println("  -D" + property.getKey() + "=" + property.getValue());
        }
    }

    /** Binds 127.0.0.1:port (0 picks a free port), reads the data file and starts serving. */
    public synchronized void start(int port) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject account = data.getAsJsonObject("account");
        accountId = account.get("id").getAsLong();
        users.put(accountId, account);
        for (JsonElement user : data.getAsJsonArray("users")) {
            users.put(user.getAsJsonObject().get("id").getAsLong(), user.getAsJsonObject());
        }
        for (JsonElement element : data.getAsJsonArray("tweets")) {
            JsonObject tweet = element.getAsJsonObject();
            Date at = Date.from(java.time.Instant.parse(tweet.get("created_at").getAsString()));
            addTweet(tweet.get("id").getAsLong(), tweet.get("user").getAsLong(), tweet.get("text").getAsString(), at, null);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        address = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public String getAddress() {
        return address;
    }

    /** twitter4j's configuration keys (system properties or twitter4j.properties) that lead it here. */
    public Map<String, String> twitter4jProperties() {
        Map<String, String> properties = new LinkedHashMap<String, String>();
        properties.put("twitter4j.restBaseURL", address + API_PATH);
        properties.put("twitter4j.oauth.requestTokenURL", address + OAUTH_PATH + "request_token");
        properties.put("twitter4j.oauth.authorizationURL", address + OAUTH_PATH + "authorize");
        properties.put("twitter4j.oauth.accessTokenURL", address + OAUTH_PATH + "access_token");
        properties.put("twitter4j.oauth.authenticationURL", address + OAUTH_PATH + "authenticate");
        return properties;
    }

    /** The tweets as the API shows them to the data file's account, newest first. */
    public synchronized List<JsonObject> getTweets() {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject tweet : tweets.values()) {
            list.add(0, status(tweet, accountId));
        }
        return list;
    }

    /** The ids the data file's account follows. */
    public synchronized Set<Long> getFollowing() {
        return new HashSet<Long>(following(accountId));
    }

    // ---------------------------------------------------------------------------------------
    // Dispatch

    private void handle(HttpExchange exchange) throws IOException {
        int code;
        String type = "application/json; charset=utf-8";
        String body;
        try {
            String path = exchange.getRequestURI().getRawPath();
            Map<String, String> params = parameters(exchange.getRequestURI().getRawQuery());
            params.putAll(parameters(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            Map<String, String> oauth = oauthHeader(exchange);
            if (oauth.containsKey("oauth_verifier")) {
                params.put("oauth_verifier", oauth.get("oauth_verifier"));
            }
            synchronized (this) {
                if (path.startsWith(OAUTH_PATH)) {
                    String[] reply = oauth(path.substring(OAUTH_PATH.length()), params, oauth.get("oauth_token"));
                    code = Integer.parseInt(reply[0]);
                    type = reply[1];
                    body = reply[2];
                } else if (path.startsWith(API_PATH)) {
                    // Only the oauth_token is looked up here; the request's OAuth signature and
                    // consumer key are never checked, whereas Twitter rejects a request whose
                    // signature does not verify.
                    Long user = accessTokens.get(oauth.get("oauth_token"));
                    if (user == null) {
                        code = 401;
                        body = error(89, "Invalid or expired token.");
                    } else {
                        JsonElement reply = api(path.substring(API_PATH.length()), params, user);
                        code = reply == null ? 404 : 200;
                        body = reply == null ? error(34, "Sorry, that page does not exist.") : gson.toJson(reply);
                    }
                } else {
                    code = 404;
                    body = error(34, "Sorry, that page does not exist.");
                }
            }
        } catch (RuntimeException e) {
            code = 400;
            body = error(0, String.valueOf(e));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The sign-in: {status, content type, body}. */
    private String[] oauth(String call, Map<String, String> params, String token) {
        String form = "application/x-www-form-urlencoded";
        if (call.equals("request_token")) {
            String requestToken = UUID.randomUUID().toString().replace("-", "");
            requestTokens.put(requestToken, null);
            return new String[]{"200", form, "oauth_token=" + requestToken + "&oauth_token_secret=" + UUID.randomUUID().toString().replace("-", "")
                    + "&oauth_callback_confirmed=true"};
        }
        if (call.equals("authenticate") || call.equals("authorize")) {
            // the plain sign-in page: one link that signs in as the data file's account
            String requestToken = params.get("oauth_token");
            if (requestToken == null || !requestTokens.containsKey(requestToken)) {
                return new String[]{"401", "text/html", "<html><body>Unknown request token</body></html>"};
            }
            String verifier = UUID.randomUUID().toString().replace("-", "");
            requestTokens.put(requestToken, verifier);
            String next = address + OAUTH_PATH + "signed_in?oauth_token=" + requestToken + "&oauth_verifier=" + verifier;
            return new String[]{"200", "text/html", "<html><body><a id=\"sign_in\" href=\"" + next + "\">Sign in as @"
                    + users.get(accountId).get("screen_name").getAsString() + "</a> <a id=\"cancel\" href=\"" + address + OAUTH_PATH
                    + "signed_in?denied=" + requestToken + "\">Cancel</a></body></html>"};
        }
        if (call.equals("signed_in")) {
            return new String[]{"200", "text/html", "<html><body>Signed in</body></html>"};
        }
        if (call.equals("access_token")) {
            String verifier = token == null ? null : requestTokens.get(token);
            if (verifier == null || !verifier.equals(params.get("oauth_verifier"))) {
                return new String[]{"401", "text/plain", "Invalid request token or verifier"};
            }
            requestTokens.remove(token);
            // twitter4j reads the user id from the access token's "id-" prefix
            String accessToken = accountId + "-" + UUID.randomUUID().toString().replace("-", "");
            accessTokens.put(accessToken, accountId);
            return new String[]{"200", form, "oauth_token=" + accessToken + "&oauth_token_secret=" + UUID.randomUUID().toString().replace("-", "")
                    + "&user_id=" + accountId + "&screen_name=" + users.get(accountId).get("screen_name").getAsString()};
        }
        return new String[]{"404", "text/plain", "Unknown call " + call};
    }

    /** The REST calls, made by user; null when there is no such call or object. */
    private JsonElement api(String call, Map<String, String> params, long user) {
        if (call.equals("search/tweets.json")) {
            return search(params, user);
        }
        if (call.equals("statuses/update.json")) {
            // The HTTP method is ignored and any text is accepted, including a repeat of an
            // earlier tweet, which Twitter refuses as a duplicate status.
            return status(addTweet(nextId++, user, params.get("status"), new Date(), null), user);
        }
        if (call.startsWith("statuses/retweet/")) {
            // Every call adds a new retweet, even of a tweet this user already retweeted, which
            // Twitter refuses with an error.
            JsonObject original = tweets.get(idOf(call));
            return original == null ? null : status(addTweet(nextId++, user, "RT @" + users.get(original.get("user").getAsLong())
                    .get("screen_name").getAsString() + ": " + original.get("text").getAsString(), new Date(), original.get("id").getAsLong()), user);
        }
        if (call.startsWith("statuses/show/")) {
            JsonObject tweet = tweets.get(idOf(call));
            return tweet == null ? null : status(tweet, user);
        }
        if (call.equals("favorites/create.json") || call.equals("favorites/destroy.json")) {
            JsonObject tweet = tweets.get(Long.parseLong(params.get("id")));
            if (tweet == null) {
                return null;
            }
            Set<Long> favorited = favorites.computeIfAbsent(user, k -> new HashSet<Long>());
            if (call.startsWith("favorites/create")) {
                favorited.add(tweet.get("id").getAsLong());
            } else {
                favorited.remove(tweet.get("id").getAsLong());
            }
            return status(tweet, user);
        }
        if (call.equals("friendships/create.json") || call.equals("friendships/destroy.json")) {
            JsonObject target = user(params);
            if (target == null) {
                return null;
            }
            if (call.startsWith("friendships/create")) {
                following(user).add(target.get("id").getAsLong());
            } else {
                following(user).remove(target.get("id").getAsLong());
            }
            return user(target, user);
        }
        if (call.equals("friendships/show.json")) {
            JsonObject source = users.get(Long.parseLong(params.get("source_id")));
            JsonObject target = users.get(Long.parseLong(params.get("target_id")));
            if (source == null || target == null) {
                return null;
            }
            long sourceId = source.get("id").getAsLong();
            long targetId = target.get("id").getAsLong();
            JsonObject relationship = new JsonObject();
            relationship.add("source", side(source, following(sourceId).contains(targetId), following(targetId).contains(sourceId)));
            relationship.add("target", side(target, following(targetId).contains(sourceId), following(sourceId).contains(targetId)));
            JsonObject reply = new JsonObject();
            reply.add("relationship", relationship);
            return reply;
        }
        if (call.equals("account/verify_credentials.json")) {
            return user(users.get(user), user);
        }
        if (call.equals("users/show.json")) {
            JsonObject target = user(params);
            return target == null ? null : user(target, user);
        }
        return null;
    }

    /** Any of the query's " OR " terms, case-insensitive; "exclude:replies" leaves out replies; newest first. */
    private JsonObject search(Map<String, String> params, long user) {
        String q = params.get("q");
        List<String> terms = new ArrayList<String>();
        // Only " OR " and exclude:replies are understood; any other search operator, such as
        // from:, is matched as plain text against the tweet's text.
        for (String term : q.replace("exclude:replies", "").split(" OR ")) {
            if (!term.trim().isEmpty()) {
                terms.add(term.trim().toLowerCase(Locale.US));
            }
        }
        int count = params.containsKey("count") ? Integer.parseInt(params.get("count")) : 15;
        long maxId = params.containsKey("max_id") ? Long.parseLong(params.get("max_id")) : Long.MAX_VALUE;
        JsonArray statuses = new JsonArray();
        List<Long> ids = new ArrayList<Long>(tweets.keySet());
        for (int i = ids.size() - 1; i >= 0 && statuses.size() < count; i--) {
            JsonObject tweet = tweets.get(ids.get(i));
            String text = tweet.get("text").getAsString().toLowerCase(Locale.US);
            if (ids.get(i) > maxId || (q.contains("exclude:replies") && text.startsWith("@"))) {
                continue;
            }
            for (String term : terms) {
                if (text.contains(term)) {
                    statuses.add(status(tweet, user));
                    break;
                }
            }
        }
        JsonObject metadata = new JsonObject();
        metadata.addProperty("completed_in", 0.01);
        metadata.addProperty("max_id", statuses.size() == 0 ? 0 : statuses.get(0).getAsJsonObject().get("id").getAsLong());
        metadata.addProperty("since_id", 0);
        metadata.addProperty("count", count);
        metadata.addProperty("query", params.get("q"));
        metadata.addProperty("refresh_url", "");
        JsonObject reply = new JsonObject();
        reply.add("statuses", statuses);
        reply.add("search_metadata", metadata);
        return reply;
    }

    // ---------------------------------------------------------------------------------------
    // Objects

    private JsonObject addTweet(long id, long user, String text, Date at, Long retweetOf) {
        JsonObject tweet = new JsonObject();
        tweet.addProperty("id", id);
        tweet.addProperty("user", user);
        tweet.addProperty("text", text);
        tweet.addProperty("created_at", at.getTime());
        if (retweetOf != null) {
            tweet.addProperty("retweet_of", retweetOf);
        }
        tweets.put(id, tweet);
        nextId = Math.max(nextId, id + 1);
        return tweet;
    }

    /** A tweet as the API gives it, seen by viewer: counts of its retweets and favorites, the viewer's flags. */
    private JsonObject status(JsonObject tweet, long viewer) {
        long id = tweet.get("id").getAsLong();
        int retweets = 0;
        boolean retweeted = false;
        for (JsonObject other : tweets.values()) {
            if (other.has("retweet_of") && other.get("retweet_of").getAsLong() == id) {
                retweets++;
                retweeted |= other.get("user").getAsLong() == viewer;
            }
        }
        int favoriteCount = 0;
        for (Set<Long> favorited : favorites.values()) {
            favoriteCount += favorited.contains(id) ? 1 : 0;
        }
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZZZ yyyy", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject status = new JsonObject();
        status.addProperty("id", id);
        status.addProperty("id_str", String.valueOf(id));
        status.addProperty("text", tweet.get("text").getAsString());
        status.addProperty("created_at", format.format(new Date(tweet.get("created_at").getAsLong())));
        // Every tweet gets the same fixed source, where Twitter names the client that posted it.
        status.addProperty("source", "web");
        status.addProperty("retweet_count", retweets);
        status.addProperty("favorite_count", favoriteCount);
        status.addProperty("retweeted", retweeted);
        status.addProperty("favorited", favorites.containsKey(viewer) && favorites.get(viewer).contains(id));
        status.add("user", user(users.get(tweet.get("user").getAsLong()), viewer));
        if (tweet.has("retweet_of")) {
            status.add("retweeted_status", status(tweets.get(tweet.get("retweet_of").getAsLong()), viewer));
        }
        return status;
    }

    private JsonObject user(JsonObject user, long viewer) {
        long id = user.get("id").getAsLong();
        int followers = 0;
        for (Set<Long> followed : follows.values()) {
            followers += followed.contains(id) ? 1 : 0;
        }
        JsonObject reply = user.deepCopy();
        reply.addProperty("id_str", String.valueOf(id));
        // These URLs lead back to this server, where handle answers any path outside /oauth/ and
        // /1.1/ with 404, so no image is ever served.
        reply.addProperty("profile_image_url", address + "/images/" + id + "_normal.png");
        reply.addProperty("profile_image_url_https", address + "/images/" + id + "_normal.png");
        reply.addProperty("followers_count", followers);
        reply.addProperty("friends_count", following(id).size());
        reply.addProperty("following", following(viewer).contains(id));
        // Every user gets the same fixed creation time, overwriting any created_at from the data
        // file, where Twitter gives each account's own.
        reply.addProperty("created_at", "Mon Jan 05 09:00:00 +0000 2026");
        return reply;
    }

    /** The user a call names by user_id or screen_name. */
    private JsonObject user(Map<String, String> params) {
        if (params.containsKey("user_id")) {
            return users.get(Long.parseLong(params.get("user_id")));
        }
        for (JsonObject user : users.values()) {
            if (user.get("screen_name").getAsString().equalsIgnoreCase(params.get("screen_name"))) {
                return user;
            }
        }
        return null;
    }

    private JsonObject side(JsonObject user, boolean following, boolean followedBy) {
        JsonObject side = new JsonObject();
        side.addProperty("id", user.get("id").getAsLong());
        side.addProperty("id_str", String.valueOf(user.get("id").getAsLong()));
        side.addProperty("screen_name", user.get("screen_name").getAsString());
        side.addProperty("following", following);
        side.addProperty("followed_by", followedBy);
        side.addProperty("can_dm", followedBy);
        side.addProperty("blocking", false);
        side.addProperty("muting", false);
        side.addProperty("notifications_enabled", false);
        side.addProperty("want_retweets", following);
        side.addProperty("marked_spam", false);
        side.addProperty("all_replies", false);
        return side;
    }

    private Set<Long> following(long user) {
        return follows.computeIfAbsent(user, k -> new HashSet<Long>());
    }

    // ---------------------------------------------------------------------------------------
    // Plumbing

    private String error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject reply = new JsonObject();
        reply.add("errors", errors);
        return gson.toJson(reply);
    }

    /** The id in ".../{id}.json". */
    private static long idOf(String call) {
        String last = call.substring(call.lastIndexOf('/') + 1);
        return Long.parseLong(last.substring(0, last.indexOf('.')));
    }

    /** The parameters of the request's OAuth Authorization header (oauth_token, oauth_verifier...). */
    private static Map<String, String> oauthHeader(HttpExchange exchange) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header != null && header.startsWith("OAuth ")) {
            for (String part : header.substring("OAuth ".length()).split(",")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2) {
                    params.put(pair[0], decode(pair[1].replace("\"", "")));
                }
            }
        }
        return params;
    }

    private static Map<String, String> parameters(String encoded) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    params.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
                }
            }
        }
        return params;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
