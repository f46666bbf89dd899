/*
 * Runs a local HTTP server on the JDK's HttpServer that answers JSON-RPC, REST, package, database,
 * file and upload requests from in-memory state built out of a data folder. handle reads the
 * request body and routes the request by path prefix while holding the EventServer lock. It sends
 * the Reply only after releasing that lock, and any exception becomes a 500 carrying the exception
 * text. Each Event builds its ConferenceDB with the sqlite3 CLI when start loads it, and reads its
 * users and nine content tables from that database. Later calls change Rows whose mod times the
 * incremental sync answers filter on. start sets address before it loads the events, because
 * building each database and every package url substitute that address.
 */
package eventserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.kamranzafar.jtar.TarEntry;
import org.kamranzafar.jtar.TarHeader;
import org.kamranzafar.jtar.TarOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the event web server that the app's container and events call (the JSON-RPC
 * service, the component REST services, the event packages, the database and file downloads and
 * the uploads), which cannot be had. It runs on the JDK's com.sun.net.httpserver on this machine.
 *
 * <p>Each folder under the data folder is an event: application.xml, descriptor.txt (the
 * vintages), event.properties (its SnapEvents row), users.txt (who can log in), artifacts/,
 * files/ (served at /files/&lt;event&gt;/) and content.sql (its ConferenceDB content, run after
 * src/main/db/ConferenceDB.sql through the sqlite3 CLI). "${server}" in these files becomes the
 * server's address. Any app key that is not an event is a container.
 *
 * <p>What the app sends is kept in memory per event and user, and later calls answer from it.
 * Start it with {@link #main} (arguments: port, data folder, ConferenceDB.sql).
 */
public class EventServer {

    static final String RPC_PATH = "/rpc/";
    static final String REST_PATH = "/rest/";
    static final String ANALYTICS_PATH = "/analytics/";
    static final String PACKAGE_PATH = "/package/";
    static final String FULL_DB_PATH = "/db/";
    static final String APP_XML_PATH = "/xml/";
    static final String FILES_PATH = "/files/";
    static final String UPLOAD_PATH = "/upload/";

    private final Gson gson = new Gson();
    private final File dataFolder;
    private final File conferenceSchema;
    private final Map<String, Event> events = new TreeMap<String, Event>();
    private HttpServer server;
    private String address;
    /** When not null, what getMyMeetings answers as vintageTimestamp in place of the time (a server may send it empty). */
    public volatile String meetingsVintage;

    /** The SnapEvents columns that event.properties may give; its other keys are the server's. */
    static final List<String> SNAP_EVENT_COLUMNS = java.util.Arrays.asList("access", "directSelectId", "effectiveDate",
            "expiryDate", "timeZone", "startDate", "endDate", "description", "name", "thumbnailUrl", "snapAppVersion",
            "languages", "locales", "defaultLocale", "location", "platforms");

    public EventServer(File dataFolder, File conferenceSchema) {
        this.dataFolder = dataFolder;
        this.conferenceSchema = conferenceSchema;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        File data = new File(args.length > 1 ? args[1] : "stubs/eventserver/data");
        File schema = new File(args.length > 2 ? args[2] : "src/main/db/ConferenceDB.sql");
        EventServer eventServer = new EventServer(data, schema);
        eventServer.start(port);
        System.out.println("Event server on " + eventServer.getAddress() + " with events " + eventServer.events.keySet());
    }

    /** Binds 127.0.0.1:port (0 picks a free port), reads the events and starts serving. */
    public synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        address = "http://127.0.0.1:" + server.getAddress().getPort();
        File[] folders = dataFolder.listFiles();
        if (folders != null) {
            for (File folder : folders) {
                if (new File(folder, "application.xml").isFile()) {
                    events.put(folder.getName(), new Event(folder));
                }
            }
        }
        server.createContext("/", this::handle);
        server.start();
    }

    /** Not synchronized: a request still being answered needs the server's lock to finish. */
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public String getAddress() {
        return address;
    }

    /** The url of an event's package, as getSnapEvents gives it in SnapEvents.url. */
    public String getPackageUrl(String eventId) {
        return address + PACKAGE_PATH + eventId;
    }

    /** The reports (flagContent) an event received, each {attendeeId, type, id, reason}: no call reads them back. */
    public synchronized List<JsonObject> getFlagged(String eventId) {
        List<JsonObject> reports = new ArrayList<JsonObject>();
        for (Row row : events.get(eventId).flagged) {
            reports.add(row.json);
        }
        return reports;
    }

    /** The session questions (submitPost) an event received, each {attendeeId, comments, eventId}: no call reads them back. */
    public synchronized List<JsonObject> getPosts(String eventId) {
        return new ArrayList<JsonObject>(events.get(eventId).posts);
    }

    /** The password a user of an event has now: a temporary one is e-mailed, which no call reads back. */
    public synchronized String getPassword(String eventId, String login) {
        return events.get(eventId).users.get(login).password;
    }

    /** What a user of an event has sent: {attendee (its profile and privacy flags), optIn}. */
    public synchronized JsonObject getUser(String eventId, String login) {
        User user = events.get(eventId).users.get(login);
        JsonObject record = new JsonObject();
        record.add("attendee", user.attendee.deepCopy());
        record.add("optIn", user.optIn == null ? JsonNull.INSTANCE : user.optIn.deepCopy());
        return record;
    }

    /** The logins of an event's users that hold a session token (logged in, not logged out). */
    public synchronized List<String> getLoggedIn(String eventId) {
        List<String> logins = new ArrayList<String>();
        for (User user : events.get(eventId).tokens.values()) {
            logins.add(user.login);
        }
        return logins;
    }

    // ---------------------------------------------------------------------------------------
    // Dispatch

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            byte[] body = readAll(exchange.getRequestBody());
            Reply reply;
            synchronized (this) {
                if (path.startsWith(RPC_PATH) || path.startsWith(ANALYTICS_PATH)) {
                    reply = rpc(exchange, lastSegment(path), new String(body, StandardCharsets.UTF_8));
                } else if (path.startsWith(REST_PATH)) {
                    reply = rest(exchange, path.substring(REST_PATH.length()), new String(body, StandardCharsets.UTF_8));
                } else if (path.startsWith(PACKAGE_PATH) && query(exchange).containsKey("synopsis")) {
                    // A scanned QR code holds an event's package url; the container asks it for the
                    // event's synopsis (getSnapEventSynopsis, the event named by the url).
                    JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                    JsonArray params = new JsonArray();
                    params.add(lastSegment(path));
                    request.add("params", params);
                    reply = rpc(exchange, "", request.toString());
                } else if (path.startsWith(PACKAGE_PATH)) {
                    reply = eventPackage(lastSegment(path), query(exchange));
                } else if (path.startsWith(FULL_DB_PATH)) {
                    String[] parts = path.substring(FULL_DB_PATH.length()).split("/");
                    Event event = events.get(parts[0]);
                    reply = "container".equals(parts[0]) ? Reply.bytes(200, "application/x-tar", containerDatabaseTar(parts[1]))
                            : event == null ? Reply.status(404, "No such event")
                            : Reply.bytes(200, "application/x-tar", event.databaseTar(parts.length > 1 ? parts[1] : null));
                } else if (path.startsWith(APP_XML_PATH)) {
                    Event event = events.get(lastSegment(path));
                    reply = event == null ? Reply.status(404, "No such event")
                            : Reply.bytes(200, "application/x-gzip", gzip(event.applicationXml()));
                } else if (path.startsWith(FILES_PATH)) {
                    reply = file(path.substring(FILES_PATH.length()));
                } else if (path.startsWith(UPLOAD_PATH)) {
                    reply = upload(path.substring(UPLOAD_PATH.length()), exchange.getRequestHeaders().getFirst("Content-Type"), body);
                } else {
                    reply = Reply.status(404, "Unknown path " + path);
                }
            }
            send(exchange, reply);
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, Reply.status(500, String.valueOf(e)));
        }
    }

    private static void send(HttpExchange exchange, Reply reply) throws IOException {
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        // no keep-alive: the JDK server drops a connection idle for 30 s, which the app's OkHttp
        // pool would still hand out, and a POST on it fails
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exactHeaders(exchange.getResponseHeaders()).put(header.getKey(), java.util.Collections.singletonList(header.getValue()));
        }
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
        if (!head && reply.body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(reply.body);
        }
        exchange.close();
    }

    /**
     * The map behind the JDK's response headers, which writes names as they are put: the JDK
     * turns "X-QM-Session" into "X-qm-session", and the app reads the X-QM-* headers by their
     * exact names, as the real server sends them.
     */
    @SuppressWarnings("unchecked")
    static Map<String, List<String>> exactHeaders(com.sun.net.httpserver.Headers headers) {
        try {
            java.lang.reflect.Field unsafeField = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) unsafeField.get(null);
            long offset = unsafe.objectFieldOffset(com.sun.net.httpserver.Headers.class.getDeclaredField("map"));
            return (Map<String, List<String>>) unsafe.getObject(headers, offset);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------------------------------
    // JSON-RPC

    private Reply rpc(HttpExchange exchange, String appKey, String body) {
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        JsonElement id = request.get("id");
        String method = request.get("method").getAsString();
        JsonArray params = request.has("params") && request.get("params").isJsonArray()
                ? request.getAsJsonArray("params") : new JsonArray();
        String session = exchange.getRequestHeaders().getFirst("X-QM-Session");
        Event event = events.get(appKey);
        JsonObject envelope = new JsonObject();
        envelope.add("id", id);
        Map<String, String> headers = new HashMap<String, String>();
        try {
            JsonElement result = event == null ? containerCall(method, params, headers) : event.call(method, params, headers);
            envelope.add("result", result);
            envelope.add("error", JsonNull.INSTANCE);
        } catch (RpcError e) {
            // A business error that the app reads from the response data comes with a result.
            envelope.add("result", e.withResult ? e.result : JsonNull.INSTANCE);
            envelope.addProperty("error", e.getMessage());
            if (e.identifier != null) {
                headers.put("X-QM-RPC-Error-Identifier", e.identifier);
            }
        }
        if (!headers.containsKey("X-QM-Session") && session != null && !session.isEmpty()) {
            headers.put("X-QM-Session", session);
        }
        Reply reply = Reply.json(200, envelope.toString());
        reply.headers.putAll(headers);
        return reply;
    }

    /**
     * The container's calls: the event list, the synopsis, the password check; its log-in is that
     * of the first event that has the user, and its log-out ends the user's sessions in every event.
     */
    private JsonElement containerCall(String method, JsonArray params, Map<String, String> headers) throws RpcError {
        JsonObject result = new JsonObject();
        switch (method) {
            case "login":
                for (Event event : events.values()) {
                    if (event.users.containsKey(text(params.get(0)).toLowerCase(Locale.US))) {
                        return event.call(method, params, headers);
                    }
                }
                return events.values().iterator().next().call(method, params, headers);
            case "logout":
                for (Event event : events.values()) {
                    User user = event.tokens.get(text(params.get(0)));
                    if (user != null) {
                        for (Event each : events.values()) {
                            each.tokens.values().removeIf(session -> session.login.equalsIgnoreCase(user.login));
                        }
                        return result;
                    }
                }
                throw new RpcError("AttendeeNonExistentAuthenticationException: not logged in", false);
            case "getSnapEvents": {
                JsonArray list = new JsonArray();
                for (JsonElement param : params) {
                    Event event = events.get(text(param));
                    if (event != null) {
                        list.add(event.snapEvent());
                    }
                }
                // The container login form sends ["", token]: every public event.
                if (params.size() == 0 || (params.size() == 2 && text(params.get(0)).isEmpty())) {
                    for (Event event : events.values()) {
                        if (!"Invisible".equals(event.properties.getProperty("access"))) {
                            list.add(event.snapEvent());
                        }
                    }
                }
                result.add("snapEvents", list);
                return result;
            }
            case "getSnapEventSynopsis": {
                Event event = params.size() > 0 ? events.get(text(params.get(0))) : null;
                if (event == null) {
                    throw new RpcError("404 No such event", false);
                }
                result.add("snapEvent", event.snapEvent());
                return result;
            }
            case "verifySnapEventPwd": {
                Event event = events.get(text(params.get(0)));
                if (event == null || !event.properties.getProperty("password", "").equals(text(params.get(1)))) {
                    throw new RpcError("Invalid password", false);
                }
                return result;
            }
            case "getStatus": {
                // the container's texts in another language (container_<locale>.sql in the data folder)
                JsonObject status = noUpdateStatus();
                if (new File(dataFolder, "container_" + text(params.get(0)) + ".sql").isFile() && params.get(1).getAsLong() < 1) {
                    JsonObject data = status.getAsJsonObject("data");
                    data.addProperty("updateStatus", true);
                    data.addProperty("updateType", "full");
                    data.addProperty("lastModTime", "1");
                    data.addProperty("fullDBUrl", address + FULL_DB_PATH + "container/" + text(params.get(0)));
                }
                return status;
            }
            case "getLocaleList":
                return locales();
            case "logError":
            case "markBulk":
            case "submitEvent":
                return result;
            default:
                throw new RpcError("Unknown method " + method, false);
        }
    }

    /** The container's ConferenceDB in a language: the stock one with container_&lt;locale&gt;.sql over it. */
    private byte[] containerDatabaseTar(String locale) throws IOException {
        File db = File.createTempFile("ConferenceDB-container-" + locale + "-", ".db");
        db.delete();
        ByteArrayOutputStream script = new ByteArrayOutputStream();
        script.write(Files.readAllBytes(conferenceSchema.toPath()));
        script.write('\n');
        script.write(Files.readAllBytes(new File(dataFolder, "container_" + locale + ".sql").toPath()));
        sqlite(db, script.toByteArray());
        byte[] gz = gzip(Files.readAllBytes(db.toPath()));
        db.delete();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        TarOutputStream tar = new TarOutputStream(bytes);
        tar.putNextEntry(new TarEntry(TarHeader.createHeader("ConferenceDB-unsecure.db.gz", gz.length, System.currentTimeMillis() / 1000, false, 0644)));
        tar.write(gz);
        tar.close();
        return bytes.toByteArray();
    }

    private static JsonObject noUpdateStatus() {
        JsonObject data = new JsonObject();
        data.addProperty("updateStatus", false);
        JsonObject pack = new JsonObject();
        pack.addProperty("updateStatus", false);
        JsonObject result = new JsonObject();
        result.add("data", data);
        result.add("package", pack);
        return result;
    }

    private static JsonObject locales() {
        JsonObject locale = new JsonObject();
        locale.addProperty("locale", "en_US");
        locale.addProperty("name", "English");
        JsonArray list = new JsonArray();
        list.add(locale);
        JsonObject result = new JsonObject();
        result.add("locales", list);
        return result;
    }

    // ---------------------------------------------------------------------------------------
    // REST

    private Reply rest(HttpExchange exchange, String path, String body) throws IOException {
        String[] parts = path.split("/", -1);
        String appKey = parts[0];
        Map<String, String> query = query(exchange);
        String verb = exchange.getRequestMethod();
        Event event = events.get(appKey);
        if (path.startsWith(appKey + "/service/core/") && path.endsWith("/eventsByString")) {
            String search = query.getOrDefault("searchString", "").toLowerCase(Locale.US);
            JsonArray list = new JsonArray();
            for (Event each : events.values()) {
                String name = each.properties.getProperty("name", "") + " " + each.properties.getProperty("directSelectId", "");
                boolean visible = !"Invisible".equals(each.properties.getProperty("access"));
                if ((search.isEmpty() && visible) || (!search.isEmpty() && name.toLowerCase(Locale.US).contains(search))) {
                    list.add(each.snapEvent());
                }
            }
            JsonObject result = new JsonObject();
            result.add("snapEvents", list);
            return Reply.json(200, result.toString());
        }
        if (event == null || parts.length < 5 || !"component".equals(parts[1])) {
            return Reply.status(404, "Unknown REST path " + path);
        }
        String component = parts[2];
        List<String> rest = new ArrayList<String>();
        for (int i = 4; i < parts.length; i++) {
            if (!parts[i].isEmpty()) {
                rest.add(URLDecoder.decode(parts[i], "UTF-8"));
            }
        }
        User user = event.userByToken(exchange.getRequestHeaders().getFirst("auth-token"));
        return event.rest(verb, component, rest, query, body, user);
    }

    // ---------------------------------------------------------------------------------------
    // Packages, files, uploads

    private Reply eventPackage(String eventId, Map<String, String> query) throws IOException {
        Event event = events.get(eventId);
        if (event == null) {
            return Reply.status(404, "No such event " + eventId);
        }
        String password = event.properties.getProperty("password", "");
        if (!password.isEmpty() && !password.equals(query.get("pwd"))) {
            return Reply.status(403, "Wrong password");
        }
        String locale = query.get("locale");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        putZip(zip, "application.xml", event.applicationXml());
        putZip(zip, "descriptor.txt", Files.readAllBytes(new File(event.folder, "descriptor.txt").toPath()));
        zip.putNextEntry(new ZipEntry("artifacts/"));
        zip.closeEntry();
        File[] artifacts = new File(event.folder, "artifacts").listFiles();
        if (artifacts != null) {
            for (File artifact : artifacts) {
                putZip(zip, "artifacts/" + artifact.getName(), Files.readAllBytes(artifact.toPath()));
            }
        }
        zip.putNextEntry(new ZipEntry("db/"));
        zip.closeEntry();
        String tarName = locale == null || locale.isEmpty() ? "ConferenceDB_Default.tar" : "ConferenceDB_" + locale + ".tar";
        putZip(zip, "db/" + tarName, event.databaseTar(locale));
        zip.close();
        return Reply.bytes(200, "application/zip", bytes.toByteArray());
    }

    private static void putZip(ZipOutputStream zip, String name, byte[] content) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content);
        zip.closeEntry();
    }

    private Reply file(String path) throws IOException {
        String[] parts = path.split("/");
        Event event = events.get(parts[0]);
        if (event == null || parts.length != 2) {
            return Reply.status(404, "No such file");
        }
        byte[] uploaded = event.uploads.get(parts[1]);
        File file = new File(new File(event.folder, "files"), parts[1]);
        if (uploaded == null && !file.isFile()) {
            return Reply.status(404, "No such file");
        }
        byte[] content = uploaded != null ? uploaded : Files.readAllBytes(file.toPath());
        String guessed = java.net.URLConnection.guessContentTypeFromName(parts[1]);
        if (parts[1].endsWith(".pdf")) {
            guessed = "application/pdf";
        }
        return Reply.bytes(200, guessed == null ? "application/octet-stream" : guessed, content);
    }

    /** /upload/gallery/&lt;event&gt;/&lt;galleryId&gt; (GA2) and /upload/profile/&lt;event&gt; (ST3). */
    private Reply upload(String path, String contentType, byte[] body) {
        String[] parts = path.split("/");
        Event event = parts.length > 1 ? events.get(parts[1]) : null;
        if (event == null || contentType == null || !contentType.contains("boundary=")) {
            return Reply.status(404, "No such upload");
        }
        Map<String, byte[]> fields = multipart(contentType, body);
        String token = fields.containsKey("authenticationToken") ? new String(fields.get("authenticationToken"), StandardCharsets.UTF_8) : null;
        User user = event.userByToken(token);
        byte[] media = fields.get("media");
        if (user == null || media == null) {
            return Reply.json(403, "{\"error\":\"Not logged in\"}");
        }
        String name = UUID.randomUUID() + ".jpg";
        event.uploads.put(name, media);
        String url = address + FILES_PATH + event.id + "/" + name;
        JsonObject answer = new JsonObject();
        if ("gallery".equals(parts[0])) {
            String comment = fields.containsKey("comment") ? new String(fields.get("comment"), StandardCharsets.UTF_8) : "";
            event.addPhoto(parts.length > 2 ? parts[2] : "", user, comment, url);
            answer.addProperty("url", url);
        } else {
            user.attendee.addProperty("smallImageUrl", url);
            user.attendee.addProperty("mediumImageUrl", url);
            user.attendee.addProperty("largeImageUrl", url);
            JsonObject result = new JsonObject();
            result.addProperty("url", url);
            answer.add("result", result);
        }
        return Reply.json(200, answer.toString());
    }

    /** The parts of a multipart/form-data body by their name. */
    static Map<String, byte[]> multipart(String contentType, byte[] body) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(headerEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            parts.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    // ---------------------------------------------------------------------------------------
    // One event

    /** An event: its files, its content (read from the built ConferenceDB) and what its users sent. */
    class Event {
        final String id;
        final File folder;
        final Properties properties = new Properties();
        final Properties descriptor = new Properties();
        final Map<String, User> users = new LinkedHashMap<String, User>();
        final Map<String, User> tokens = new HashMap<String, User>();
        final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
        final Map<String, JsonArray> content = new HashMap<String, JsonArray>();
        /** Rows added since the package was built, by vintage: what getDeltaDb hands on. */
        final List<Object[]> delta = new ArrayList<Object[]>();
        final Map<String, Row> socialComments = new LinkedHashMap<String, Row>();
        final Map<String, List<String>> likes = new HashMap<String, List<String>>();
        final List<Row> speakOuts = new ArrayList<Row>();
        final List<Row> messages = new ArrayList<Row>();
        final List<Row> flagged = new ArrayList<Row>();
        final List<JsonObject> errors = new ArrayList<JsonObject>();
        final List<JsonElement> analytics = new ArrayList<JsonElement>();
        final List<JsonObject> posts = new ArrayList<JsonObject>();
        final Map<String, JsonObject> pushRegistrations = new HashMap<String, JsonObject>();
        long dataVintage;
        private File database;
        private final Map<String, File> localeDatabases = new HashMap<String, File>();
        private int sequence;

        Event(File folder) throws IOException {
            this.folder = folder;
            this.id = folder.getName();
            load(properties, new File(folder, "event.properties"));
            load(descriptor, new File(folder, "descriptor.txt"));
            dataVintage = Long.parseLong(descriptor.getProperty("dataLastModTime", "1"));
            for (String table : new String[] {"Attendees", "Events", "Documents", "ExhibitorDocumentLinks", "Interests", "Surveys", "SurveySessions", "SurveyAnswers", "Gallerys"}) {
                JsonArray rows = JsonParser.parseString(query("SELECT * FROM " + table)).getAsJsonArray();
                for (JsonElement row : rows) {
                    // The app keeps its own _id; a null column is left out.
                    row.getAsJsonObject().remove("_id");
                    row.getAsJsonObject().entrySet().removeIf(member -> member.getValue().isJsonNull());
                }
                content.put(table, rows);
            }
            for (String line : Files.readAllLines(new File(folder, "users.txt").toPath(), StandardCharsets.UTF_8)) {
                String[] fields = line.split("\t");
                if (line.startsWith("#") || fields.length < 3) {
                    continue;
                }
                JsonObject attendee = find("Attendees", "attendeeId", fields[2]);
                users.put(fields[0].toLowerCase(Locale.US), new User(fields[0], fields[1], attendee == null ? new JsonObject() : attendee));
                users.get(fields[0].toLowerCase(Locale.US)).ssoToken = fields.length > 3 ? fields[3] : "";
            }
        }

        String nextId(String prefix) {
            return prefix + id + "-" + (++sequence);
        }

        byte[] applicationXml() throws IOException {
            return withAddress(new File(folder, "application.xml"));
        }

        JsonObject snapEvent() {
            JsonObject row = new JsonObject();
            for (String name : properties.stringPropertyNames()) {
                if (SNAP_EVENT_COLUMNS.contains(name)) {
                    row.addProperty(name, properties.getProperty(name));
                }
            }
            row.addProperty("appID", id);
            row.addProperty("snapEventId", id);
            row.addProperty("uuid", "uuid-" + id.toLowerCase(Locale.US));
            row.addProperty("url", getPackageUrl(id));
            row.addProperty("lastModTime", descriptor.getProperty("packageLastModTime"));
            // An event with a password is listed as locked: the app asks for it before the download.
            row.addProperty("status", properties.getProperty("password", "").isEmpty() ? "Active" : "Locked");
            row.addProperty("qmActive", "1");
            return row;
        }

        /** The event's ConferenceDB, built once from the schema and content.sql with the sqlite3 CLI. */
        File database() throws IOException {
            if (database == null) {
                File built = File.createTempFile("ConferenceDB-" + id + "-", ".db");
                built.delete();
                ByteArrayOutputStream script = new ByteArrayOutputStream();
                script.write(Files.readAllBytes(conferenceSchema.toPath()));
                script.write('\n');
                script.write(withAddress(new File(folder, "content.sql")));
                sqlite(built, script.toByteArray());
                built.deleteOnExit();
                database = built;
            }
            return database;
        }

        /** A tar holding ConferenceDB-unsecure.db.gz, the package's and the full update's database. */
        byte[] databaseTar() throws IOException {
            return databaseTar(null);
        }

        /**
         * The tar of a locale's database: where the event has content_&lt;locale&gt;.sql (its texts in
         * that language), the database built from content.sql and then that file; else the event's.
         */
        byte[] databaseTar(String locale) throws IOException {
            File localeContent = new File(folder, "content_" + locale + ".sql");
            File db = database();
            if (locale != null && localeContent.isFile()) {
                db = localeDatabases.get(locale);
                if (db == null) {
                    db = File.createTempFile("ConferenceDB-" + id + "-" + locale + "-", ".db");
                    db.delete();
                    ByteArrayOutputStream script = new ByteArrayOutputStream();
                    script.write(Files.readAllBytes(conferenceSchema.toPath()));
                    script.write('\n');
                    script.write(withAddress(new File(folder, "content.sql")));
                    script.write('\n');
                    script.write(withAddress(localeContent));
                    sqlite(db, script.toByteArray());
                    db.deleteOnExit();
                    localeDatabases.put(locale, db);
                }
            }
            byte[] gz = gzip(Files.readAllBytes(db.toPath()));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            TarOutputStream tar = new TarOutputStream(bytes);
            tar.putNextEntry(new TarEntry(TarHeader.createHeader("ConferenceDB-unsecure.db.gz", gz.length, System.currentTimeMillis() / 1000, false, 0644)));
            tar.write(gz);
            tar.close();
            return bytes.toByteArray();
        }

        String query(String sql) throws IOException {
            String out = new String(sqlite(database(), null, "-json", sql), StandardCharsets.UTF_8).trim();
            return out.isEmpty() ? "[]" : out;
        }

        JsonObject find(String table, String column, String value) {
            for (JsonElement row : content.get(table)) {
                if (value != null && value.equals(text(row.getAsJsonObject().get(column)))) {
                    return row.getAsJsonObject();
                }
            }
            return null;
        }

        User userByToken(String token) {
            return token == null ? null : tokens.get(token);
        }

        User userById(String attendeeId) {
            for (User user : users.values()) {
                if (user.attendeeId().equals(attendeeId)) {
                    return user;
                }
            }
            return null;
        }

        /** A photo uploaded to the gallery becomes a Photos row of the next data update. */
        void addPhoto(String galleryId, User user, String comment, String url) {
            JsonObject photo = new JsonObject();
            photo.addProperty("photoId", nextId("P"));
            photo.addProperty("galleryId", galleryId);
            photo.addProperty("attendeeId", user.attendeeId());
            photo.addProperty("comment", comment);
            photo.addProperty("status", "Approved");
            photo.addProperty("smallImageUrl", url);
            photo.addProperty("mediumImageUrl", url);
            photo.addProperty("largeImageUrl", url);
            photo.addProperty("created", String.valueOf(now()));
            photo.addProperty("modifiedTimestamp", String.valueOf(now()));
            photo.addProperty("qmActive", "1");
            dataVintage = Math.max(dataVintage + 1, now());
            delta.add(new Object[] {dataVintage, "Photos", photo});
        }

        /** The event's languages (event.properties: locales and, in the same order, languages). */
        JsonObject eventLocales() {
            JsonArray codes = JsonParser.parseString(properties.getProperty("locales", "[\"en_US\"]")).getAsJsonArray();
            JsonArray names = JsonParser.parseString(properties.getProperty("languages", "[]")).getAsJsonArray();
            JsonArray list = new JsonArray();
            for (int i = 0; i < codes.size(); i++) {
                JsonObject locale = new JsonObject();
                locale.addProperty("locale", text(codes.get(i)));
                locale.addProperty("language", i < names.size() ? text(names.get(i)) : text(codes.get(i)));
                list.add(locale);
            }
            JsonObject result = new JsonObject();
            result.add("locales", list);
            return result;
        }

        JsonElement call(String method, JsonArray params, Map<String, String> headers) throws RpcError {
            JsonObject result = new JsonObject();
            switch (method) {
                case "getStatus": {
                    long since = params.size() > 1 ? params.get(1).getAsLong() : 0;
                    long project = params.size() > 3 ? params.get(3).getAsLong() : 0;
                    long packageVintage = Long.parseLong(descriptor.getProperty("packageLastModTime", "1"));
                    JsonObject data = new JsonObject();
                    data.addProperty("updateStatus", since < dataVintage);
                    data.addProperty("updateType", since == 0 ? "full" : "delta");
                    data.addProperty("lastModTime", String.valueOf(dataVintage));
                    data.addProperty("fullDBUrl", address + FULL_DB_PATH + id + "/" + text(params.get(0)));
                    JsonObject pack = new JsonObject();
                    pack.addProperty("updateStatus", project < packageVintage);
                    pack.addProperty("url", address + APP_XML_PATH + id);
                    pack.addProperty("lastModTime", String.valueOf(packageVintage));
                    result.add("data", data);
                    result.add("package", pack);
                    // appStatus=archived, or an app older than minTemplateVersion (the 5th parameter), blocks the app
                    if (properties.containsKey("appStatus") || properties.containsKey("minTemplateVersion")) {
                        JsonObject version = new JsonObject();
                        version.addProperty("status", properties.getProperty("appStatus", "active"));
                        version.addProperty("updateUrl", properties.getProperty("appUpdateUrl", ""));
                        String template = params.size() > 4 ? text(params.get(4)) : "";
                        version.addProperty("forceUpgrade", compareVersions(template, properties.getProperty("minTemplateVersion", "")) < 0);
                        result.add("version", version);
                    }
                    return result;
                }
                case "getDeltaDb": {
                    long since = params.get(1).getAsLong();
                    JsonObject tables = new JsonObject();
                    for (Object[] change : delta) {
                        if ((Long) change[0] > since) {
                            if (!tables.has((String) change[1])) {
                                tables.add((String) change[1], new JsonArray());
                            }
                            tables.getAsJsonArray((String) change[1]).add((JsonObject) change[2]);
                        }
                    }
                    result.addProperty("vintage", dataVintage);
                    result.add("delta", tables);
                    return result;
                }
                case "getLocaleList":
                    return eventLocales();
                case "logError":
                    for (JsonElement error : params.get(0).getAsJsonArray()) {
                        errors.add(error.getAsJsonObject());
                    }
                    return result;
                case "markBulk":
                    analytics.add(params);
                    return result;
                case "submitEvent":
                    for (JsonElement each : params.get(1).getAsJsonArray()) {
                        social(each.getAsJsonObject());
                    }
                    analytics.add(params);
                    return result;
                case "login": {
                    User user = users.get(text(params.get(0)).toLowerCase(Locale.US));
                    if (text(params.get(0)).isEmpty()) {
                        throw new RpcError("Missing username", true);
                    }
                    if (text(params.get(1)).isEmpty()) {
                        throw new RpcError("Missing password", true);
                    }
                    if (user != null && user.failedLogins >= LOCKOUT_FAILURES) {
                        RpcError locked = new RpcError("Account locked", true);
                        locked.identifier = "LOGON_ACCOUNT_LOCKOUT";
                        throw locked;
                    }
                    boolean sso = user != null && !user.ssoToken.isEmpty() && user.ssoToken.equals(text(params.get(1)));
                    if (params.size() > 3 && "SAML".equals(text(params.get(3))) && !sso) {
                        RpcError invalid = new RpcError("Invalid SSO token", true);
                        invalid.identifier = "INVALID_SSO_TOKEN";
                        throw invalid;
                    }
                    // the container's log-in hands its user's SSO token on, which the event takes as the password
                    if (user == null || !(sso || user.password.equals(text(params.get(1))))) {
                        if (user != null) {
                            user.failedLogins++;
                        }
                        throw new RpcError("Authentication Failure", true);
                    }
                    user.failedLogins = 0;
                    String token = "tok-" + UUID.randomUUID();
                    tokens.put(token, user);
                    headers.put("X-QM-Session", "ses-" + UUID.randomUUID());
                    // the idle period (seconds) after which the app logs the user out
                    if (!properties.getProperty("sessionIdleSeconds", "").isEmpty()) {
                        headers.put("X-QM-Idle", properties.getProperty("sessionIdleSeconds"));
                    }
                    JsonObject attendee = user.attendee.deepCopy();
                    attendee.addProperty("qmActive", "1");
                    result.add("attendee", attendee);
                    result.addProperty("token", token);
                    result.addProperty("needChangePassword", user.temporaryPassword ? "1" : "0");
                    result.addProperty("ssoToken", user.ssoToken);
                    return result;
                }
                case "generateTempPassword": {
                    User user = null;
                    for (User each : users.values()) {
                        if (text(each.attendee.get("email")).equalsIgnoreCase(text(params.get(0))) || each.login.equalsIgnoreCase(text(params.get(0)))) {
                            user = each;
                        }
                    }
                    if (user == null) {
                        throw new RpcError("Invalid email", true);
                    }
                    user.password = "temp-" + Integer.toHexString(user.login.hashCode() ^ (int) now());
                    user.temporaryPassword = true;
                    // the e-mailed temporary password also unlocks a locked account
                    user.failedLogins = 0;
                    System.out.println("Event server: temporary password of " + user.login + " is " + user.password);
                    return result;
                }
                case "getPasswordRules":
                    return passwordRules();
                case "updatePassword": {
                    User user = tokenUser(params.get(0));
                    String password = text(params.get(1));
                    if (password.length() < 8 || !password.matches(".*\\d.*")) {
                        throw new RpcError("Invalid password", true);
                    }
                    user.password = password;
                    user.temporaryPassword = false;
                    result.addProperty("token", text(params.get(0)));
                    result.addProperty("ssoToken", user.ssoToken);
                    JsonObject attendee = new JsonObject();
                    attendee.addProperty("attendeeId", user.attendeeId());
                    result.add("attendee", attendee);
                    return result;
                }
                case "pushRegister": {
                    JsonObject registration = new JsonObject();
                    registration.add("params", params);
                    pushRegistrations.put(text(params.get(1)), registration);
                    return result;
                }
                case "pushUnregister":
                    pushRegistrations.remove(text(params.get(0)));
                    return result;
                default:
                    return userCall(method, params, tokenUser(params.size() > 0 ? params.get(0) : null));
            }
        }

        User tokenUser(JsonElement token) throws RpcError {
            User user = token == null || token.isJsonNull() ? null : tokens.get(text(token));
            if (user == null) {
                throw new RpcError("AttendeeNonExistentAuthenticationException: not logged in", false);
            }
            return user;
        }

        /** The calls made for a logged-in user (the token is the first parameter). */
        JsonElement userCall(String method, JsonArray params, User user) throws RpcError {
            JsonObject result = new JsonObject();
            long now = now();
            switch (method) {
                case "logout":
                    tokens.remove(text(params.get(0)));
                    return result;
                case "updateAttendeeProfile":
                    for (Map.Entry<String, JsonElement> field : params.get(1).getAsJsonObject().entrySet()) {
                        user.attendee.add(field.getKey(), field.getValue());
                    }
                    return result;
                case "removeAttendeeProfilePhoto":
                    user.attendee.addProperty("smallImageUrl", "");
                    user.attendee.addProperty("mediumImageUrl", "");
                    user.attendee.addProperty("largeImageUrl", "");
                    return result;
                case "getMySchedule": {
                    result.add("AttendeeEventLinks", Row.all(user.schedule, 0));
                    return result;
                }
                case "AddRemoveMySchedule": {
                    String eventId = text(params.get(1));
                    boolean add = "Add".equals(text(params.get(2)));
                    if (add && find("Events", "eventId", eventId) == null) {
                        throw new RpcError("No such session " + eventId, false);
                    }
                    Row link = Row.byKey(user.schedule, "eventId", eventId);
                    if (link == null) {
                        link = new Row();
                        link.json.addProperty("attendeeEventLinkId", eventId + "-" + user.attendeeId());
                        link.json.addProperty("eventId", eventId);
                        link.json.addProperty("attendeeId", user.attendeeId());
                        link.json.addProperty("createdBy", "user");
                        user.schedule.add(link);
                    }
                    link.json.addProperty("qmActive", add ? 1 : 0);
                    link.mod = now;
                    return result;
                }
                case "getMyMeetings": {
                    long since = longText(params.get(1));
                    JsonArray meetings = new JsonArray();
                    JsonArray links = new JsonArray();
                    for (Meeting meeting : meetingList) {
                        boolean invited = false;
                        for (Row link : meeting.links) {
                            invited |= user.attendeeId().equals(text(link.json.get("attendeeId")));
                        }
                        if (meeting.owner != user && !invited) {
                            continue;
                        }
                        if (meeting.row.mod >= since) {
                            meetings.add(meeting.row.json);
                        }
                        for (Row link : meeting.links) {
                            if (link.mod >= since && (meeting.owner == user || user.attendeeId().equals(text(link.json.get("attendeeId"))))) {
                                links.add(link.json);
                            }
                        }
                    }
                    result.add("Meetings", meetings);
                    result.add("AttendeeMeetingLinks", links);
                    result.addProperty("vintageTimestamp", meetingsVintage != null ? meetingsVintage : String.valueOf(now));
                    return result;
                }
                case "createMeeting": {
                    Meeting meeting = new Meeting(user);
                    JsonObject json = meeting.row.json;
                    json.addProperty("meetingId", nextId("MT"));
                    json.addProperty("title", text(params.get(1)));
                    // The app sends wall-clock times ("yyyy-MM-d H:mm", in the event's time zone)
                    // and reads back epoch seconds and the day (yyyy-MM-dd).
                    SimpleDateFormat sent = new SimpleDateFormat("yyyy-MM-d H:mm", Locale.US);
                    sent.setTimeZone(TimeZone.getTimeZone(properties.getProperty("timeZone", "UTC")));
                    SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    day.setTimeZone(sent.getTimeZone());
                    Date start;
                    Date end;
                    try {
                        start = sent.parse(text(params.get(2)));
                        end = sent.parse(text(params.get(3)));
                    } catch (java.text.ParseException e) {
                        throw new RpcError("Invalid meeting time", false);
                    }
                    json.addProperty("startTime", String.valueOf(start.getTime() / 1000));
                    json.addProperty("endTime", String.valueOf(end.getTime() / 1000));
                    json.addProperty("meetingDate", day.format(start));
                    json.addProperty("description", text(params.get(4)));
                    json.addProperty("location", text(params.get(5)));
                    json.addProperty("status", text(params.get(6)));
                    json.addProperty("ownerType", text(params.get(8)));
                    json.addProperty("attendeeId", user.attendeeId());
                    json.addProperty("sortOrder", "0");
                    json.addProperty("qmActive", "1");
                    for (JsonElement invitee : params.get(7).getAsJsonArray()) {
                        Row link = new Row();
                        link.json.addProperty("attendeeMeetingLinkId", nextId("AML"));
                        link.json.addProperty("meetingId", text(json.get("meetingId")));
                        link.json.addProperty("attendeeId", text(invitee));
                        // status is the invitee's answer (Pending, Accepted, Declined), response their message
                        link.json.addProperty("status", "Pending");
                        link.json.addProperty("response", "");
                        link.json.addProperty("isRead", "0");
                        link.json.addProperty("ownerHasViewedResponse", "0");
                        link.json.addProperty("qmActive", "1");
                        meeting.links.add(link);
                    }
                    meetingList.add(meeting);
                    result.add("Meetings", json);
                    return result;
                }
                case "editMeeting": {
                    Meeting meeting = meeting(text(params.get(1)));
                    meeting.row.json.addProperty("status", text(params.get(2)));
                    meeting.touch(now);
                    return result;
                }
                case "sendMeetingResponse": {
                    Row link = meeting(text(params.get(1))).link(user.attendeeId());
                    link.json.addProperty("status", text(params.get(2)));
                    link.json.addProperty("response", text(params.get(3)));
                    link.json.addProperty("ownerHasViewedResponse", "0");
                    link.mod = now;
                    return result;
                }
                case "ownerHasReadMeetingResponse": {
                    Row link = meeting(text(params.get(2))).link(text(params.get(1)));
                    link.json.addProperty("ownerHasViewedResponse", "1");
                    link.mod = now;
                    return result;
                }
                case "getUnlockedExhibitorDocuments":
                case "unlockExhibitorDocuments": {
                    String exhibitorId = text(params.get(1));
                    boolean unlock = method.startsWith("unlock");
                    JsonArray documents = new JsonArray();
                    boolean matched = false;
                    for (JsonElement element : content.get("ExhibitorDocumentLinks")) {
                        JsonObject link = element.getAsJsonObject();
                        if (!exhibitorId.equals(text(link.get("exhibitorId")))) {
                            continue;
                        }
                        String documentId = text(link.get("documentId"));
                        JsonObject document = find("Documents", "documentId", documentId);
                        String pin = document == null ? "" : text(document.get("pinCode"));
                        if (unlock && pin.equals(text(params.get(2)))) {
                            user.unlockedDocuments.put(documentId, now);
                            matched = true;
                        }
                        if (user.unlockedDocuments.containsKey(documentId)
                                && (unlock || user.unlockedDocuments.get(documentId) >= longText(params.get(2)))) {
                            JsonObject row = new JsonObject();
                            row.addProperty("documentId", documentId);
                            row.addProperty("exhibitorId", exhibitorId);
                            row.addProperty("exhibitorFileLogId", documentId + "-" + user.attendeeId());
                            row.addProperty("requesterIdentifier", user.attendeeId());
                            row.addProperty("qmActive", "1");
                            documents.add(row);
                        }
                    }
                    if (unlock && !matched) {
                        throw new RpcError("Invalid PIN", false);
                    }
                    result.add("documents", documents);
                    result.addProperty("vintageTimestamp", String.valueOf(now));
                    return result;
                }
                case "submitSurvey": {
                    String surveySessionId = text(params.get(1));
                    JsonObject session = find("SurveySessions", "surveySessionId", surveySessionId);
                    if (session == null) {
                        throw new RpcError("No such survey " + surveySessionId, false);
                    }
                    Map<String, List<String>> answers = new LinkedHashMap<String, List<String>>();
                    for (JsonElement pair : params.get(2).getAsJsonArray()) {
                        JsonArray answer = pair.getAsJsonArray();
                        String questionId = text(answer.get(0));
                        if (!answers.containsKey(questionId)) {
                            answers.put(questionId, new ArrayList<String>());
                        }
                        answers.get(questionId).add(text(answer.get(1)));
                    }
                    JsonArray questions = new JsonArray();
                    for (Map.Entry<String, List<String>> answer : answers.entrySet()) {
                        for (String value : answer.getValue()) {
                            JsonObject question = new JsonObject();
                            question.addProperty("surveyQuestionId", answer.getKey());
                            boolean isAnswerId = find("SurveyAnswers", "surveyAnswerId", value) != null;
                            question.addProperty("answer", isAnswerId ? "" : value);
                            if (isAnswerId) {
                                question.addProperty("surveyAnswerId", value);
                            } else {
                                question.add("surveyAnswerId", JsonNull.INSTANCE);
                            }
                            questions.add(question);
                        }
                    }
                    Row row = new Row();
                    row.json.addProperty("surveySessionId", surveySessionId);
                    row.json.add("surveyId", session.get("surveyId"));
                    row.json.add("questions", questions);
                    row.mod = now;
                    Row existing = Row.byKey(user.surveys, "surveySessionId", surveySessionId);
                    if (existing != null) {
                        user.surveys.remove(existing);
                    }
                    user.surveys.add(row);
                    return result;
                }
                case "sendEmailMessage":
                case "sendInAppMessage": {
                    for (JsonElement to : params.get(1).getAsJsonArray()) {
                        Row message = new Row();
                        message.json.addProperty("messageId", nextId("MSG"));
                        User recipient = userById(text(to));
                        JsonObject recipientRow = recipient != null ? recipient.attendee : find("Attendees", "attendeeId", text(to));
                        message.json.addProperty("senderId", user.attendeeId());
                        message.json.addProperty("senderName", name(user.attendee));
                        message.json.addProperty("recipientId", text(to));
                        message.json.addProperty("receipientName", recipientRow == null ? "" : name(recipientRow));
                        message.json.addProperty("subject", text(params.get(2)));
                        message.json.addProperty("body", text(params.get(3)));
                        message.json.addProperty("sentTime", String.valueOf(now));
                        message.json.addProperty("isRead", "0");
                        message.json.addProperty("qmActive", "1");
                        message.mod = now;
                        messages.add(message);
                    }
                    return result;
                }
                case "getMessages": {
                    long since = longText(params.get(1));
                    JsonArray inbox = new JsonArray();
                    JsonArray outbox = new JsonArray();
                    for (Row message : messages) {
                        if (message.mod < since) {
                            continue;
                        }
                        if (user.attendeeId().equals(text(message.json.get("recipientId")))) {
                            inbox.add(message.json);
                        }
                        if (user.attendeeId().equals(text(message.json.get("senderId")))) {
                            // The sender's copy is read and stays when the recipient deletes theirs.
                            JsonObject sent = message.json.deepCopy();
                            sent.addProperty("isRead", "1");
                            sent.addProperty("qmActive", "1");
                            outbox.add(sent);
                        }
                    }
                    result.add("inbox", inbox);
                    result.add("outbox", outbox);
                    result.addProperty("vintageTimestamp", String.valueOf(now));
                    return result;
                }
                case "getContacts":
                case "getLeads": {
                    boolean leads = method.equals("getLeads");
                    result.add(leads ? "leads" : "contacts", Row.all(leads ? user.leads : user.contacts, longText(params.get(1))));
                    result.addProperty("vintageTimestamp", String.valueOf(now));
                    return result;
                }
                case "contactGenerate":
                case "leadGenerate": {
                    boolean lead = method.equals("leadGenerate");
                    String code = text(params.get(1));
                    JsonObject scanned = null;
                    for (JsonElement attendee : content.get("Attendees")) {
                        JsonObject row = attendee.getAsJsonObject();
                        if (code.equals(text(row.get("pinId"))) || code.equals(text(row.get("attendeeId")))) {
                            scanned = row;
                        }
                    }
                    // Both read a refused code from the response data (with a result).
                    if (scanned == null) {
                        throw new RpcError("Exchange number does not exist", true);
                    }
                    String scannedId = text(scanned.get("attendeeId"));
                    List<Row> list = lead ? user.leads : user.contacts;
                    if (lead && !"1".equals(text(user.attendee.get("allowLeadGeneration")))) {
                        throw new RpcError("User does not have permission to use lead generation", true);
                    }
                    if (Row.byKey(list, "requesteeIdentifier", scannedId) != null) {
                        throw new RpcError(lead ? "This lead has already been added" : "This contact has already been added", true);
                    }
                    Row row = new Row();
                    row.json.addProperty(lead ? "myLeadGenerationId" : "myContactExchangeId", nextId(lead ? "LD" : "CX"));
                    row.json.addProperty("requesterIdentifier", user.attendeeId());
                    row.json.addProperty("requesteeIdentifier", scannedId);
                    row.json.addProperty("attendeeId", user.attendeeId());
                    row.json.addProperty("requesteeAttendeeId", scannedId);
                    row.json.addProperty("note", params.size() > 2 ? text(params.get(2)) : "");
                    row.json.addProperty("qmActive", "1");
                    row.mod = now;
                    list.add(row);
                    result.addProperty("attendee", scannedId);
                    return result;
                }
                case "editContactNote":
                case "editLeadNote":
                case "editCheckInNotes": {
                    List<Row> list = method.equals("editContactNote") ? user.contacts : method.equals("editLeadNote") ? user.leads : user.checkIns;
                    String key = method.equals("editContactNote") ? "myContactExchangeId" : method.equals("editLeadNote") ? "myLeadGenerationId" : "mySessionCheckInId";
                    Row row = Row.byKey(list, key, text(params.get(1)));
                    if (row == null) {
                        throw new RpcError("No such entry " + text(params.get(1)), false);
                    }
                    row.json.addProperty("note", text(params.get(2)));
                    row.mod = now;
                    return result;
                }
                case "getCheckedInEvents":
                    result.add("checkins", Row.all(user.checkIns, params.get(1).getAsLong()));
                    result.addProperty("vintageTimestamp", String.valueOf(now));
                    return result;
                case "sessionCheckIn": {
                    // The check-in code (PIN or QR) of a session is its Events.checkInCode (content.sql).
                    String pin = text(params.get(1));
                    JsonObject session = pin.isEmpty() ? null : find("Events", "checkInCode", pin);
                    // The app reads a refused check-in from the response data (with a result).
                    if (session == null) {
                        throw new RpcError("Invalid check-In code", true);
                    }
                    String code = text(session.get("eventId"));
                    if (Row.byKey(user.checkIns, "eventId", code) != null) {
                        throw new RpcError("You have already checked in", true);
                    }
                    // Asked without proceed (params[2]), it names the session for the app to confirm.
                    if (params.size() < 3 || !params.get(2).getAsBoolean()) {
                        RpcError confirm = new RpcError("No Conflicts", true);
                        confirm.result.addProperty("eventId", code);
                        throw confirm;
                    }
                    Row row = new Row();
                    row.json.addProperty("mySessionCheckInId", nextId("CI"));
                    row.json.addProperty("eventId", code);
                    row.json.addProperty("attendeeId", user.attendeeId());
                    row.json.addProperty("checkedIn", "1");
                    row.json.addProperty("note", "");
                    row.json.addProperty("qmActive", "1");
                    row.mod = now;
                    user.checkIns.add(row);
                    result.addProperty("eventId", code);
                    return result;
                }
                case "submitPost": {
                    JsonObject post = new JsonObject();
                    post.addProperty("attendeeId", user.attendeeId());
                    post.add("comments", params.get(1));
                    post.add("eventId", params.get(2));
                    posts.add(post);
                    return result;
                }
                case "gameSubmit": {
                    // An activity type with the object it was done on, or (no type) a code typed
                    // or scanned in the QR zone, listed in event.properties as gameCode.<code>=<place>.
                    String type = text(params.get(1));
                    String code = params.size() > 2 ? text(params.get(2)) : "";
                    if (type.isEmpty() && properties.getProperty("gameCode." + code) == null) {
                        result.addProperty("headerNote", "Invalid code");
                        result.addProperty("text", "This game code is not valid.");
                        result.addProperty("display", true);
                        return result;
                    }
                    String activity = type.isEmpty() ? "code:" + code : type + ":" + code;
                    boolean fresh = !user.gameActivities.contains(activity);
                    if (fresh) {
                        user.gameActivities.add(activity);
                    }
                    result.addProperty("headerNote", fresh ? "Well done" : "Already counted");
                    result.addProperty("text", fresh ? "You scored 10 points. Your score: " + user.score() : "This activity already counts for you.");
                    result.addProperty("display", true);
                    return result;
                }
                case "getGameLeaderboard":
                case "searchGameLeaderboard": {
                    String criteria = method.startsWith("search") ? text(params.get(1)).toLowerCase(Locale.US) : "";
                    List<User> ranked = new ArrayList<User>(users.values());
                    ranked.sort((a, b) -> b.score() - a.score());
                    JsonArray board = new JsonArray();
                    for (int i = 0; i < ranked.size(); i++) {
                        User each = ranked.get(i);
                        if (each == user) {
                            result.addProperty("myRank", String.valueOf(i + 1));
                            result.addProperty("myScore", String.valueOf(each.score()));
                        }
                        String name = text(each.attendee.get("firstName")) + " " + text(each.attendee.get("lastName"));
                        if (name.toLowerCase(Locale.US).contains(criteria)) {
                            JsonObject row = new JsonObject();
                            row.addProperty("attendeeId", each.attendeeId());
                            row.add("firstName", each.attendee.get("firstName"));
                            row.add("lastName", each.attendee.get("lastName"));
                            row.addProperty("totalGameScore", String.valueOf(each.score()));
                            row.addProperty("rank", String.valueOf(i + 1));
                            board.add(row);
                        }
                    }
                    result.add("leaderboard", board);
                    return result;
                }
                case "saveInterests": {
                    // the app saves one like-minded set at a time: the picks replace that set's, the
                    // user's other sets keep theirs
                    List<String> set = new ArrayList<String>();
                    for (JsonElement interest : params.get(2).getAsJsonArray()) {
                        set.add(text(interest));
                    }
                    user.interestSets.put(text(params.get(1)), set);
                    user.interests.clear();
                    for (List<String> each : user.interestSets.values()) {
                        for (String interest : each) {
                            if (!user.interests.contains(interest)) {
                                user.interests.add(interest);
                            }
                        }
                    }
                    return result;
                }
                case "getInterests": {
                    JsonArray interests = new JsonArray();
                    for (String interest : user.interests) {
                        JsonObject row = new JsonObject();
                        row.addProperty("attendeeId", user.attendeeId());
                        row.addProperty("interestId", interest);
                        row.addProperty("qmActive", "1");
                        interests.add(row);
                    }
                    result.add("interests", interests);
                    return result;
                }
                case "getLikeMinded": {
                    JsonArray likeMinded = new JsonArray();
                    String criteria = params.get(1).isJsonNull() ? "" : text(params.get(1)).toLowerCase(Locale.US);
                    for (User other : users.values()) {
                        if (other == user || other.interests.isEmpty()) {
                            continue;
                        }
                        int shared = 0;
                        for (String interest : other.interests) {
                            shared += user.interests.contains(interest) ? 1 : 0;
                        }
                        String name = text(other.attendee.get("firstName")) + " " + text(other.attendee.get("lastName"));
                        if (shared > 0 && name.toLowerCase(Locale.US).contains(criteria)) {
                            JsonObject row = new JsonObject();
                            row.addProperty("likeMindedAttendeeId", other.attendeeId());
                            row.addProperty("likeMindedness", 100.0 * shared / Math.max(user.interests.size(), other.interests.size()));
                            likeMinded.add(row);
                        }
                    }
                    result.add("likeminded", likeMinded);
                    return result;
                }
                case "contributePhoto":
                    // The photo goes to the attendees' gallery (userGallery), else to the event's first gallery.
                    JsonArray galleries = content.get("Gallerys");
                    result.addProperty("url", address + UPLOAD_PATH + "gallery/" + id + "/"
                            + (find("Gallerys", "galleryId", "userGallery") != null ? "userGallery"
                            : galleries.size() > 0 ? text(galleries.get(0).getAsJsonObject().get("galleryId")) : ""));
                    return result;
                case "flagContent": {
                    Row row = new Row();
                    row.json.addProperty("attendeeId", user.attendeeId());
                    row.json.add("type", params.get(1));
                    row.json.add("id", params.get(2));
                    row.json.add("reason", params.get(3));
                    row.mod = now;
                    flagged.add(row);
                    if ("SocialComments".equals(text(params.get(1))) && socialComments.containsKey(text(params.get(2)))) {
                        socialComments.get(text(params.get(2))).json.addProperty("flagged", "1");
                    }
                    return result;
                }
                default:
                    throw new RpcError("Unknown method " + method, false);
            }
        }

        final List<Meeting> meetingList = new ArrayList<Meeting>();

        Meeting meeting(String meetingId) throws RpcError {
            for (Meeting meeting : meetingList) {
                if (meetingId.equals(text(meeting.row.json.get("meetingId")))) {
                    return meeting;
                }
            }
            throw new RpcError("No such meeting " + meetingId, false);
        }

        /** A like or a comment sent through submitEvent (analytics v2) is kept for the social calls. */
        void social(JsonObject event) {
            JsonObject base = event.has("BaseEvent") ? event.getAsJsonObject("BaseEvent") : new JsonObject();
            JsonObject source = event.has("EventSource") ? event.getAsJsonObject("EventSource") : new JsonObject();
            if (!"Social".equals(text(base.get("Category"))) || !event.has("ExtendedData")) {
                return;
            }
            String type = text(source.get("ComponentType")).toLowerCase(Locale.US);
            String objectId = text(source.get("ComponentID"));
            String attendeeId = text(base.get("UserID"));
            JsonElement extended = event.get("ExtendedData");
            JsonObject data = extended.isJsonArray() ? extended.getAsJsonArray().get(0).getAsJsonObject() : extended.getAsJsonObject();
            JsonElement value = data.get("Value");
            String key = type + "/" + objectId;
            if (value != null && value.isJsonPrimitive() && ("Like".equals(text(value)) || "UnLike".equals(text(value)))) {
                if (!likes.containsKey(key)) {
                    likes.put(key, new ArrayList<String>());
                }
                likes.get(key).remove(attendeeId);
                if ("Like".equals(text(value))) {
                    likes.get(key).add(attendeeId);
                }
                return;
            }
            JsonObject comment = value == null ? null : value.isJsonObject() ? value.getAsJsonObject()
                    : value.isJsonPrimitive() && text(value).startsWith("{") ? JsonParser.parseString(text(value)).getAsJsonObject() : null;
            if (comment == null) {
                return;
            }
            String action = text(comment.get("Action"));
            String commentId = comment.has("Id") && !text(comment.get("Id")).isEmpty() ? text(comment.get("Id")) : nextId("CM");
            Row row = socialComments.get(commentId);
            if (row == null) {
                row = new Row();
                row.json.addProperty("id", commentId);
                row.json.addProperty("attendeeId", attendeeId);
                row.json.addProperty("time", String.valueOf(now()));
                row.json.addProperty("object", key);
                socialComments.put(commentId, row);
            }
            row.json.addProperty("comment", text(comment.get("Content")));
            row.json.addProperty("lastModTime", String.valueOf(now()));
            row.json.addProperty("deleted", "Delete".equals(action) ? "1" : "0");
            row.mod = now();
        }

        /** The like and comment counts of each object; its status is "1" when user likes it. */
        JsonObject socialData(String type, String ids, User user) {
            JsonArray data = new JsonArray();
            for (String objectId : ids.split(",")) {
                if (objectId.isEmpty()) {
                    continue;
                }
                String key = type + "/" + objectId;
                int comments = 0;
                for (Row row : socialComments.values()) {
                    comments += key.equals(text(row.json.get("object"))) && "0".equals(text(row.json.get("deleted"))) ? 1 : 0;
                }
                JsonObject row = new JsonObject();
                row.addProperty("id", objectId);
                row.addProperty("likesCount", String.valueOf(likes.containsKey(key) ? likes.get(key).size() : 0));
                row.addProperty("commentsCount", String.valueOf(comments));
                row.addProperty("status", user != null && likes.containsKey(key) && likes.get(key).contains(user.attendeeId()) ? "1" : "0");
                data.add(row);
            }
            JsonObject result = new JsonObject();
            result.addProperty("timestamp", now());
            result.add("data", data);
            return result;
        }

        Reply rest(String verb, String component, List<String> path, Map<String, String> query, String body, User user) {
            String first = path.isEmpty() ? "" : path.get(0);
            long since = query.containsKey("timestamp") ? parseLong(query.get("timestamp")) : 0;
            if ("logon".equals(component)) {
                if ("registeredUsernames".equals(first)) {
                    String name = path.size() > 1 ? path.get(1) : "";
                    if (!name.contains("@")) {
                        return Reply.status(400, "Invalid username");
                    }
                    return users.containsKey(name.toLowerCase(Locale.US)) ? Reply.json(200, "{}") : Reply.status(404, "Available");
                }
                if ("passwordRules".equals(first)) {
                    return Reply.json(200, passwordRules().toString());
                }
                if ("attendees".equals(first) && "POST".equals(verb)) {
                    JsonObject signup = JsonParser.parseString(body).getAsJsonObject();
                    String email = text(signup.get("email")).toLowerCase(Locale.US);
                    if (users.containsKey(email)) {
                        return Reply.status(409, "Exists");
                    }
                    String password = text(signup.get("password"));
                    if (password.length() < 8 || !password.matches(".*\\d.*")) {
                        return Reply.status(400, "Password rules");
                    }
                    JsonObject attendee = new JsonObject();
                    attendee.addProperty("attendeeId", nextId("A"));
                    attendee.add("firstName", signup.get("firstName"));
                    attendee.add("lastName", signup.get("lastName"));
                    attendee.addProperty("email", email);
                    attendee.addProperty("publish", 1);
                    attendee.addProperty("allowMessage", 1);
                    attendee.addProperty("allowEmail", 1);
                    attendee.addProperty("allowPhone", 0);
                    users.put(email, new User(email, password, attendee));
                    JsonObject answer = new JsonObject();
                    answer.add("attendeeID", attendee.get("attendeeId"));
                    return Reply.json(201, answer.toString());
                }
            }
            if ("disclaimer".equals(component)) {
                JsonObject disclaimer = new JsonObject();
                disclaimer.addProperty("disclaimerId", "DS-" + id);
                disclaimer.addProperty("title", properties.getProperty("disclaimerTitle", ""));
                disclaimer.addProperty("body", properties.getProperty("disclaimer", ""));
                disclaimer.addProperty("required", Boolean.parseBoolean(properties.getProperty("disclaimerRequired", "false")));
                return Reply.json(200, disclaimer.toString());
            }
            if ("social".equals(component)) {
                if ("socialData".equals(first) && "GET".equals(verb)) {
                    return Reply.json(200, socialData(path.get(1), query.getOrDefault("ids", ""), user).toString());
                }
                if ("socialData".equals(first)) {
                    JsonObject entities = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("entities");
                    JsonObject answer = new JsonObject();
                    for (String type : entities.keySet()) {
                        StringBuilder ids = new StringBuilder();
                        for (String key : likes.keySet()) {
                            if (key.startsWith(type + "/")) {
                                ids.append(key.substring(type.length() + 1)).append(',');
                            }
                        }
                        for (Row row : socialComments.values()) {
                            String key = text(row.json.get("object"));
                            if (key.startsWith(type + "/")) {
                                ids.append(key.substring(type.length() + 1)).append(',');
                            }
                        }
                        answer.add(type, socialData(type, ids.toString(), user));
                    }
                    return Reply.json(200, answer.toString());
                }
                if (path.size() < 3) {
                    return Reply.status(404, "Unknown social path");
                }
                String key = path.get(1) + "/" + path.get(2);
                int offset = (int) parseLong(query.getOrDefault("offset", "0"));
                int limit = (int) parseLong(query.getOrDefault("limit", "1000"));
                JsonArray data = new JsonArray();
                if ("whoLiked".equals(first) && likes.containsKey(key)) {
                    for (String attendeeId : likes.get(key)) {
                        data.add(attendeeId);
                    }
                }
                if ("comments".equals(first)) {
                    for (Row row : socialComments.values()) {
                        if (key.equals(text(row.json.get("object"))) && "0".equals(text(row.json.get("deleted")))) {
                            data.add(row.json);
                        }
                    }
                    if ("descending".equals(query.get("order"))) {
                        JsonArray reversed = new JsonArray();
                        for (int i = data.size() - 1; i >= 0; i--) {
                            reversed.add(data.get(i));
                        }
                        data = reversed;
                    }
                }
                JsonArray page = new JsonArray();
                for (int i = offset; i < data.size() && (limit == 0 || page.size() < limit); i++) {
                    page.add(data.get(i));
                }
                JsonObject answer = new JsonObject();
                answer.add("data", page);
                return Reply.json(200, answer.toString());
            }
            if ("speakouts".equals(component)) {
                if ("speakouts".equals(first)) {
                    String term = query.getOrDefault("searchTerm", "").toLowerCase(Locale.US);
                    JsonArray list = new JsonArray();
                    for (Row row : speakOuts) {
                        if (row.mod >= since && text(row.json.get("content")).toLowerCase(Locale.US).contains(term)) {
                            list.add(row.json);
                        }
                    }
                    return Reply.sync(list.toString());
                }
                if ("topics".equals(first) && user != null) {
                    long now = now();
                    Row row;
                    if ("POST".equals(verb)) {
                        row = new Row();
                        row.json.addProperty("speakOutId", nextId("SO"));
                        row.json.addProperty("speakoutTopicId", path.get(1));
                        row.json.addProperty("attendeeId", user.attendeeId());
                        row.json.addProperty("sentTime", String.valueOf(now));
                        row.json.addProperty("sortOrder", String.valueOf(speakOuts.size() + 1));
                        row.json.addProperty("status", "Approved");
                        speakOuts.add(row);
                    } else {
                        row = path.size() > 3 ? Row.byKey(speakOuts, "speakOutId", path.get(3)) : null;
                        if (row == null || !user.attendeeId().equals(text(row.json.get("attendeeId")))) {
                            return Reply.status(404, "No such speak-out");
                        }
                    }
                    if ("DELETE".equals(verb)) {
                        row.json.addProperty("qmActive", "0");
                    } else {
                        row.json.add("content", JsonParser.parseString(body).getAsJsonObject().get("content"));
                        row.json.addProperty("qmActive", "1");
                    }
                    row.json.addProperty("modifiedTimestamp", String.valueOf(now));
                    row.mod = now;
                    return Reply.json(200, row.json.toString());
                }
            }
            if (user == null) {
                return Reply.status(401, "The X-QM-Session token is invalid");
            }
            long now = now();
            switch (component) {
                case "attendees": {
                    User other = path.size() > 1 ? userById(path.get(1)) : null;
                    JsonObject attendee = other != null ? other.attendee : path.size() > 1 ? find("Attendees", "attendeeId", path.get(1)) : null;
                    if (attendee == null) {
                        return Reply.status(404, "No such attendee");
                    }
                    JsonObject privacy = new JsonObject();
                    privacy.add("attendeeId", attendee.get("attendeeId"));
                    for (String flag : new String[] {"publish", "allowEmail", "allowMessage", "allowPhone"}) {
                        privacy.addProperty(flag, (int) parseLong(text(attendee.get(flag))));
                    }
                    return Reply.json(200, privacy.toString());
                }
                case "opt-in": {
                    if ("PUT".equals(verb)) {
                        JsonObject answer = JsonParser.parseString(body).getAsJsonObject();
                        answer.addProperty("hasSubmitted", "true");
                        user.optIn = answer;
                        return Reply.json(200, "{}");
                    }
                    if (user.optIn == null) {
                        JsonObject optIn = new JsonObject();
                        optIn.addProperty("optInId", "OI-" + id);
                        optIn.addProperty("title", properties.getProperty("optInTitle", ""));
                        optIn.addProperty("description", properties.getProperty("optInDescription", ""));
                        optIn.addProperty("hasSubmitted", "false");
                        JsonArray statements = new JsonArray();
                        String[] texts = properties.getProperty("optInStatements", "").split("\\|");
                        for (int i = 0; i < texts.length; i++) {
                            JsonObject statement = new JsonObject();
                            statement.addProperty("statementId", "OS" + (i + 1));
                            statement.addProperty("statement", texts[i]);
                            statement.addProperty("opted", false);
                            statements.add(statement);
                        }
                        optIn.add("statements", statements);
                        return Reply.json(200, optIn.toString());
                    }
                    return Reply.json(200, user.optIn.toString());
                }
                case "my-notes": {
                    if ("GET".equals(verb)) {
                        return Reply.sync(Row.all(user.notes, since).toString());
                    }
                    Row note = path.size() > 1 ? Row.byKey(user.notes, "noteId", path.get(1)) : null;
                    if ("POST".equals(verb)) {
                        JsonObject sent = JsonParser.parseString(body).getAsJsonObject();
                        note = new Row();
                        note.json.addProperty("noteId", nextId("N"));
                        note.json.add("entityReference", sent.get("entityReference"));
                        note.json.add("entityReferenceId", sent.get("entityReferenceId"));
                        user.notes.add(note);
                    } else if (note == null) {
                        return Reply.status(404, "No such note");
                    }
                    if ("DELETE".equals(verb)) {
                        note.json.addProperty("qmActive", "0");
                    } else {
                        note.json.add("note", JsonParser.parseString(body).getAsJsonObject().get("note"));
                        note.json.addProperty("qmActive", "1");
                    }
                    note.json.addProperty("lastMod", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date(now * 1000)));
                    note.mod = now;
                    JsonObject answer = new JsonObject();
                    answer.add("noteId", note.json.get("noteId"));
                    return Reply.json(200, answer.toString());
                }
                case "documents":
                case "exhibitors": {
                    List<Row> favourites = component.equals("documents") ? user.documents : user.exhibitors;
                    String key = component.equals("documents") ? "documentId" : "exhibitorId";
                    if ("GET".equals(verb)) {
                        return Reply.sync(Row.all(favourites, since).toString());
                    }
                    if (path.size() < 2) {
                        return Reply.status(404, "No id");
                    }
                    Row row = Row.byKey(favourites, key, path.get(1));
                    if (row == null) {
                        row = new Row();
                        row.json.addProperty(key, path.get(1));
                        favourites.add(row);
                    }
                    row.json.addProperty("isMyFavourite", "PUT".equals(verb) ? "true" : "false");
                    row.mod = now;
                    return Reply.json(200, "{}");
                }
                case "surveys":
                    return Reply.sync(Row.all(user.surveys, since).toString());
                case "messaging": {
                    Row message = path.size() > 1 ? Row.byKey(messages, "messageId", path.get(1)) : null;
                    if (message == null || !user.attendeeId().equals(text(message.json.get("recipientId")))) {
                        return Reply.status(404, "No such message");
                    }
                    message.json.addProperty("DELETE".equals(verb) ? "qmActive" : "isRead", "DELETE".equals(verb) ? "0" : "1");
                    message.mod = now;
                    return Reply.json(200, "{}");
                }
                default:
                    return Reply.status(404, "Unknown component path " + component + "/" + path);
            }
        }
    }

    static String name(JsonObject attendee) {
        return (text(attendee.get("firstName")) + " " + text(attendee.get("lastName"))).trim();
    }

    /** Wrong passwords in a row after which login refuses the account (LOGON_ACCOUNT_LOCKOUT). */
    static final int LOCKOUT_FAILURES = 3;

    /** Every rule the app knows, each with its value (0: not enforced), as the app reads them all. */
    static JsonObject passwordRules() {
        JsonObject rules = new JsonObject();
        rules.addProperty("minLength", "8");
        rules.addProperty("oneLowerCase", "0");
        rules.addProperty("oneUpperCase", "0");
        rules.addProperty("oneDigit", "1");
        rules.addProperty("oneSpecialCharacter", "0");
        rules.addProperty("cannotContainUserName", "0");
        rules.addProperty("matches", "1");
        return rules;
    }

    /** A user of an event and what that user sent. */
    static class User {
        final String login;
        String password;
        boolean temporaryPassword;
        /** Wrong passwords in a row; at LOCKOUT_FAILURES the account is locked. */
        int failedLogins;
        /** The single sign-on token (users.txt's fourth column): a SAML log-on's and the container log-in's. */
        String ssoToken = "";
        final JsonObject attendee;
        final List<Row> schedule = new ArrayList<Row>();
        final List<Row> notes = new ArrayList<Row>();
        final List<Row> documents = new ArrayList<Row>();
        final List<Row> exhibitors = new ArrayList<Row>();
        final List<Row> surveys = new ArrayList<Row>();
        final List<Row> contacts = new ArrayList<Row>();
        final List<Row> leads = new ArrayList<Row>();
        final List<Row> checkIns = new ArrayList<Row>();
        final List<String> interests = new ArrayList<String>();
        /** The interests saved for each like-minded set, whose union is interests. */
        final Map<String, List<String>> interestSets = new LinkedHashMap<String, List<String>>();
        final List<String> gameActivities = new ArrayList<String>();
        final Map<String, Long> unlockedDocuments = new HashMap<String, Long>();
        JsonObject optIn;
        User(String login, String password, JsonObject attendee) {
            this.login = login;
            this.password = password;
            this.attendee = attendee;
        }

        String attendeeId() {
            return text(attendee.get("attendeeId"));
        }

        int score() {
            return gameActivities.size() * 10;
        }

    }

    /** A quick meeting, its owner and its invitations (AttendeeMeetingLinks). */
    static class Meeting {
        final User owner;
        final Row row = new Row();
        final List<Row> links = new ArrayList<Row>();

        Meeting(User owner) {
            this.owner = owner;
            row.mod = now();
        }

        void touch(long now) {
            row.mod = now;
            for (Row link : links) {
                link.mod = now;
            }
        }

        Row link(String attendeeId) throws RpcError {
            for (Row link : links) {
                if (attendeeId.equals(text(link.json.get("attendeeId")))) {
                    return link;
                }
            }
            throw new RpcError("Not invited", false);
        }
    }

    /** A stored row and the time (seconds) it last changed, which the incremental syncs filter on. */
    static class Row {
        final JsonObject json = new JsonObject();
        long mod = now();

        static JsonArray all(List<Row> rows, long since) {
            JsonArray list = new JsonArray();
            for (Row row : rows) {
                if (row.mod >= since) {
                    list.add(row.json);
                }
            }
            return list;
        }

        static Row byKey(List<Row> rows, String key, String value) {
            for (Row row : rows) {
                if (value.equals(text(row.json.get(key)))) {
                    return row;
                }
            }
            return null;
        }
    }

    /** An RPC failure: the text goes into "error"; withResult also sends a result (responseData errors). */
    static class RpcError extends Exception {
        final boolean withResult;
        final JsonObject result = new JsonObject();
        String identifier;

        RpcError(String message, boolean withResult) {
            super(message);
            this.withResult = withResult;
        }
    }

    static class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new HashMap<String, String>();

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, String json) {
            return new Reply(status, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        }

        /** A sync GET's answer, with Last-Modified (now) for the app's next timestamp. */
        static Reply sync(String json) {
            Reply reply = json(200, json);
            SimpleDateFormat format = new SimpleDateFormat("EEE',' dd MMM yyyy HH:mm:ss z", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            reply.headers.put("Last-Modified", format.format(new Date(now() * 1000)));
            return reply;
        }

        static Reply bytes(int status, String contentType, byte[] body) {
            return new Reply(status, contentType, body);
        }

        static Reply status(int status, String text) {
            return new Reply(status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------------------------------
    // Helpers

    private byte[] withAddress(File file) throws IOException {
        // ${reactor.server.port}: the live polling replacement's port, as stubs/reactorserver reads it
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("${server}", address)
                .replace("${reactor.server.port}", System.getProperty("reactor.server.port", "8091")).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Runs the sqlite3 CLI on a database: a script on its standard input, or an option and a
     * statement as arguments.
     */
    static byte[] sqlite(File database, byte[] script, String... optionAndStatement) throws IOException {
        List<String> command = new ArrayList<String>();
        command.add("sqlite3");
        command.add("-bail");
        if (optionAndStatement.length == 2) {
            command.add(optionAndStatement[0]);
        }
        command.add(database.getAbsolutePath());
        if (optionAndStatement.length == 2) {
            command.add(optionAndStatement[1]);
        }
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        if (script != null) {
            process.getOutputStream().write(script);
        }
        process.getOutputStream().close();
        byte[] out = readAll(process.getInputStream());
        try {
            if (process.waitFor() != 0) {
                throw new IOException("sqlite3 failed: " + new String(out, StandardCharsets.UTF_8));
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        return out;
    }

    static byte[] gzip(byte[] content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(bytes);
        gzip.write(content);
        gzip.close();
        return bytes.toByteArray();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        return bytes.toByteArray();
    }

    private static void load(Properties properties, File file) throws IOException {
        if (file.isFile()) {
            try (FileInputStream in = new FileInputStream(file)) {
                properties.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
            }
        }
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static String lastSegment(String path) {
        String trimmed = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return trimmed.substring(trimmed.lastIndexOf('/') + 1);
    }

    static String text(JsonElement element) {
        return element == null || element.isJsonNull() ? "" : element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    static long longText(JsonElement element) {
        return parseLong(text(element));
    }

    static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Compares dotted version numbers ("2.10" is after "2.9"); an empty one comes first. */
    static int compareVersions(String a, String b) {
        String[] left = a.isEmpty() ? new String[0] : a.split("\\.");
        String[] right = b.isEmpty() ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            long l = i < left.length ? parseLong(left[i]) : -1;
            long r = i < right.length ? parseLong(right[i]) : -1;
            if (l != r) {
                return Long.compare(l, r);
            }
        }
        return 0;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
