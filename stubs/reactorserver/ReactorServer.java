/*
 * Stand-in for the live polling and message board service (the "reactor" server) that
 * com.drabevan.reactor connects to, which cannot be had. It speaks the client's binary protocol
 * over plain TCP on this machine (magic bytes and a key/value batch from the device, a welcome,
 * then framed packets: u16 type, i32 length, body; requests are type 63 blobs, answers and pushes
 * type 64 JSON packets, 29/0 are ping and pong). It keeps projects, sessions, polls and boards from
 * a data file, counts votes and likes, and pushes poll states and posts to the devices that joined.
 *
 * Start: java -cp <classes and gson> reactorserver.ReactorServer <data file> [port]
 * The port defaults to the system property reactor.server.port, else 8091. On standard input it
 * takes the commands "open POLL", "close POLL", "results POLL", "hide SESSION" and "polls".
 */
package reactorserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The server: a listener on 127.0.0.1, one thread per device connection, and the commands. */
public class ReactorServer {

    /** The port when neither the command line nor the system property reactor.server.port names one. */
    public static final int DEFAULT_PORT = 8091;

    static final byte[] MAGIC = {(byte) 0xFE, (byte) 0xA3, (byte) 0x5E, (byte) 0x1B, (byte) 0xBC,
            (byte) 0x4E, (byte) 0xA3, (byte) 0x55, (byte) 0x1B, (byte) 0xB2};
    static final int PONG = 0;
    static final int BATCH = 3;
    static final int PING = 29;
    static final int KEY_VALUE = 46;
    static final int BLOB = 63;
    static final int JSON = 64;
    static final int WELCOME = 66;

    static final String API = "com.drabevan.deviceservice.api.";
    static final String EXCEPTIONS = "com.drabevan.deviceservice.api.exceptions.";
    static final String SUCCESS = "com.drabevan.reactor.StatusSuccess";
    static final String FAILURE = "com.drabevan.reactor.StatusFailure";
    static final String MEETING = "meetingservice-1_0";
    static final String VOTING = "votingservice-1_1";
    static final String DISCUSSION = "discussionservice-1_1";
    /** Posts a device gets when it joins a board; older ones it fetches. */
    static final int POSTS_ON_JOIN = 20;

    private final ReactorData data;
    /** Devices by their reactor.device.id. */
    private final Map<String, Device> devices = new HashMap<>();
    private final Set<Connection> connections = Collections.synchronizedSet(new LinkedHashSet<>());
    private ServerSocket serverSocket;
    private int interactionId = 0;

    /** One installation of the app; it outlives its connections, so a reconnect keeps its session. */
    static class Device {
        final String deviceId;
        Connection current;
        ReactorData.Project project;
        String userId;
        ReactorData.Session joinedSession;
        final Set<Integer> joinedTopics = new LinkedHashSet<>();

        Device(String deviceId) {
            this.deviceId = deviceId;
        }
    }

    public ReactorServer(ReactorData data) {
        this.data = data;
    }

    /** The port from the system property reactor.server.port, else DEFAULT_PORT. */
    public static int configuredPort() {
        return Integer.getInteger("reactor.server.port", DEFAULT_PORT);
    }

    /** Listens on 127.0.0.1 at the port (0: any free one) and returns the port. */
    public int start(int port) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread acceptor = new Thread(this::acceptLoop, "reactorserver-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return serverSocket.getLocalPort();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        synchronized (connections) {
            for (Connection connection : connections) {
                connection.close();
            }
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Connection connection = new Connection(socket);
                connections.add(connection);
                Thread thread = new Thread(connection::run, "reactorserver-" + socket.getPort());
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                if (!serverSocket.isClosed()) {
                    log("accept failed: " + e);
                }
            }
        }
    }

    // === Connections ===========================================================================

    /** One socket: the handshake, then packets until either side closes it. */
    class Connection {
        final Socket socket;
        DataOutputStream out;
        Device device;

        Connection(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                out = new DataOutputStream(socket.getOutputStream());
                byte[] magic = new byte[MAGIC.length];
                in.readFully(magic);
                if (!Arrays.equals(magic, MAGIC)) {
                    log("not a reactor client, closing " + socket.getRemoteSocketAddress());
                    return;
                }
                Map<String, String> clientInfo = readHandshake(in);
                String deviceId = clientInfo.get("reactor.device.id");
                synchronized (ReactorServer.this) {
                    device = devices.computeIfAbsent(deviceId != null ? deviceId : "socket-" + socket.getPort(), Device::new);
                }
                log("device " + device.deviceId + " connected (" + clientInfo.get("Device-Model") + ", API "
                        + clientInfo.get("API-Version") + ")");
                // The client sends its requests only after the first packet it receives
                send(WELCOME, new byte[0]);
                while (true) {
                    int type = in.readUnsignedShort();
                    int length = in.readInt();
                    byte[] body = new byte[length];
                    in.readFully(body);
                    if (type == PING) {
                        send(PONG, new byte[0]);
                    } else if (type == BLOB) {
                        handleBlob(this, body);
                    } else if (type == KEY_VALUE) {
                        DataInputStream kv = new DataInputStream(new ByteArrayInputStream(body));
                        log("device " + device.deviceId + " reports " + kv.readUTF() + ": " + kv.readUTF());
                    }
                    // Pongs (0) and anything else need no answer
                }
            } catch (IOException e) {
                // The device closed the socket or went away
            } finally {
                close();
                connections.remove(this);
                synchronized (ReactorServer.this) {
                    if (device != null && device.current == this) {
                        device.current = null;
                    }
                }
            }
        }

        private Map<String, String> readHandshake(DataInputStream in) throws IOException {
            int type = in.readUnsignedShort();
            byte[] body = new byte[in.readInt()];
            in.readFully(body);
            Map<String, String> info = new LinkedHashMap<>();
            if (type != BATCH) {
                return info;
            }
            DataInputStream batch = new DataInputStream(new ByteArrayInputStream(body));
            batch.readUnsignedShort(); // version
            int count = batch.readUnsignedShort();
            for (int i = 0; i < count; i++) {
                int packetType = batch.readUnsignedShort();
                byte[] packet = new byte[batch.readInt()];
                batch.readFully(packet);
                if (packetType == KEY_VALUE) {
                    DataInputStream kv = new DataInputStream(new ByteArrayInputStream(packet));
                    info.put(kv.readUTF(), kv.readUTF());
                }
            }
            return info;
        }

        synchronized void send(int type, byte[] body) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream(body.length + 6);
                DataOutputStream packet = new DataOutputStream(bytes);
                packet.writeShort(type);
                packet.writeInt(body.length);
                packet.write(body);
                OutputStream stream = out;
                stream.write(bytes.toByteArray());
                stream.flush();
            } catch (IOException e) {
                close();
            }
        }

        /** A type-64 packet: the kind (request id, or -1 for a push), sender, recipient class and JSON. */
        void sendJson(int kind, String sender, String recipient, JsonObject json) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream body = new DataOutputStream(bytes);
                byte[] jsonBytes = json.toString().getBytes(StandardCharsets.UTF_8);
                body.writeInt(kind);
                body.writeUTF(sender);
                body.writeUTF(recipient);
                body.writeInt(jsonBytes.length);
                body.write(jsonBytes);
                send(JSON, bytes.toByteArray());
            } catch (IOException e) {
                close();
            }
        }

        void push(String sender, JsonObject message) {
            sendJson(-1, sender, message.get("@class").getAsString(), message);
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    // === Requests ==============================================================================

    /** A reply to one request: success messages, or the name of the exception it failed with. */
    static class Reply {
        final List<JsonObject> messages = new ArrayList<>();
        String exception;

        Reply add(JsonObject message) {
            messages.add(message);
            return this;
        }

        static Reply failure(String exception) {
            Reply reply = new Reply();
            reply.exception = EXCEPTIONS + exception;
            return reply;
        }
    }

    private void handleBlob(Connection connection, byte[] body) throws IOException {
        DataInputStream blob = new DataInputStream(new ByteArrayInputStream(body));
        blob.readUTF(); // tag "api"
        blob.readByte(); // type code
        blob.readByte(); // flags
        blob.readUTF(); // label "ServiceMessagePacket"
        blob.readInt(); // blob id
        blob.readInt(); // the request's timeout
        byte[] payload = new byte[blob.readInt()];
        blob.readFully(payload);

        DataInputStream message = new DataInputStream(new ByteArrayInputStream(payload));
        int kind = message.readInt();
        String sender = message.readUTF();
        String recipient = message.readUTF();
        byte[] json = new byte[message.readInt()];
        message.readFully(json);
        JsonObject request = JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();

        Reply reply;
        synchronized (this) {
            try {
                reply = handle(connection, recipient.startsWith(API) ? recipient.substring(API.length()) : recipient, request);
            } catch (RuntimeException e) {
                // A request with fields of the wrong kind fails alone; the connection stays
                log("request " + recipient + " failed: " + e);
                reply = Reply.failure("DeviceRequestFailedException");
            }
        }
        JsonObject status = new JsonObject();
        if (reply.exception == null) {
            JsonArray successMessages = new JsonArray();
            for (JsonObject m : reply.messages) {
                successMessages.add(m);
            }
            status.add("successMessages", successMessages);
            connection.sendJson(kind, sender, SUCCESS, status);
        } else {
            status.addProperty("exceptionName", reply.exception);
            connection.sendJson(kind, sender, FAILURE, status);
        }
    }

    private Reply handle(Connection connection, String name, JsonObject request) {
        Device device = connection.device;
        if (name.equals("DeviceConnectAction")) {
            return connect(connection, request);
        }
        if (device.project == null) {
            return Reply.failure("DeviceNotConnectedException");
        }
        switch (name) {
            case "DeviceLeaveProjectAction":
                leaveProject(device);
                return new Reply();
            case "DeviceSaveUserProfileAction":
                return saveProfile(device, request);
            case "DeviceJoinSessionAction":
                return joinSession(device, integer(request, "sessionId"));
            case "DeviceLeaveSessionAction":
                device.joinedSession = null;
                return new Reply().add(sessionStatus(device, integer(request, "sessionId"), false));
            case "DeviceViewSessionAction":
                return viewSession(device, integer(request, "sessionId"));
            case "DeviceVotePollAnswerVer2":
            case "DeviceOpenTextPollAnswer":
            case "DeviceClearPollAnswerVer2":
                return answerPoll(device, name, request);
            case "DeviceJoinDiscussionTopicAction":
                return joinBoard(device, integer(request, "topicId"));
            case "DeviceLeaveDiscussionTopicAction":
                return leaveBoard(device, integer(request, "topicId"));
            case "DeviceDiscussionMessagePostAction":
                return post(device, request);
            case "DeviceDiscussionMessagesRequest":
                return fetchPosts(device, request);
            case "DeviceDiscussionMessageLikeAction":
                return like(device, request);
            default:
                log("unknown request " + name);
                return Reply.failure("DeviceUnknownRequestException");
        }
    }

    private Reply connect(Connection connection, JsonObject request) {
        ReactorData.Project project = data.projectByAccessCode(string(request, "accessCode"));
        if (project == null) {
            log("no project with access code " + string(request, "accessCode"));
            return Reply.failure("DeviceProjectNotFoundException");
        }
        Device device = connection.device;
        if (project.maxUsers != null && device.project != project) {
            Set<String> users = new LinkedHashSet<>();
            for (Device other : devices.values()) {
                if (other != device && other.project == project) {
                    users.add(other.userId);
                }
            }
            if (users.size() >= project.maxUsers) {
                return Reply.failure("DeviceProjectFullException");
            }
        }
        if (device.project != project) {
            leaveProject(device);
        }
        // The connection that carries the connect is the device's current one
        device.current = connection;
        device.project = project;
        String thirdPartyUserId = string(request, "thirdPartyUserId");
        device.userId = thirdPartyUserId != null && !thirdPartyUserId.isEmpty() ? thirdPartyUserId : device.deviceId;
        log("device " + device.deviceId + " joined project " + project.projectId + " as user " + device.userId);

        JsonObject deviceProject = message("DeviceProject");
        deviceProject.addProperty("projectId", project.projectId);
        deviceProject.addProperty("projectName", project.projectName);
        deviceProject.addProperty("accessCode", project.accessCode);
        deviceProject.addProperty("projectState", project.projectState);
        deviceProject.addProperty("projectType", project.projectType);
        if (project.startDate != null) {
            deviceProject.addProperty("startDate", project.startDate);
        }
        deviceProject.addProperty("isOptimized", false);

        JsonObject sessionList = message("DeviceSessionList");
        sessionList.addProperty("projectId", project.projectId);
        JsonArray sessions = new JsonArray();
        for (ReactorData.Session session : project.sessions) {
            JsonObject s = message("DeviceSession");
            s.addProperty("projectId", project.projectId);
            s.addProperty("sessionId", session.sessionId);
            s.addProperty("sessionName", session.sessionName);
            s.addProperty("requiresPassword", false);
            sessions.add(s);
        }
        sessionList.add("sessions", sessions);

        Reply reply = new Reply().add(deviceProject).add(profile(device.userId)).add(sessionList);
        // A device that reconnects is still in its session
        if (device.joinedSession != null) {
            reply.add(sessionStatus(device, device.joinedSession.sessionId, true));
        }
        return reply;
    }

    private void leaveProject(Device device) {
        device.project = null;
        device.joinedSession = null;
        device.joinedTopics.clear();
    }

    private Reply saveProfile(Device device, JsonObject request) {
        Map<String, String> properties = new LinkedHashMap<>();
        JsonObject profile = request.has("profile") ? request.getAsJsonObject("profile") : new JsonObject();
        if (profile.has("properties")) {
            for (Map.Entry<String, JsonElement> property : profile.getAsJsonObject("properties").entrySet()) {
                properties.put(property.getKey(), property.getValue().getAsString());
            }
        }
        data.profiles.put(device.userId, properties);
        // The user's posts carry the new name from now on
        String name = data.userName(device.userId);
        for (ReactorData.Session session : device.project.sessions) {
            for (ReactorData.Board board : session.boards) {
                for (ReactorData.Post post : board.posts) {
                    if (!post.anonymous && device.userId.equals(post.userId)) {
                        post.senderName = name;
                    }
                }
            }
        }
        JsonObject update = message("DeviceUserProfileUpdate");
        update.add("profile", profile(device.userId));
        for (Device other : devices.values()) {
            if (other != device && other.project == device.project && other.current != null) {
                other.current.push(MEETING, update);
            }
        }
        return new Reply().add(profile(device.userId));
    }

    private Reply joinSession(Device device, Integer sessionId) {
        ReactorData.Session session = device.project.session(sessionId);
        if (session == null) {
            return Reply.failure("DeviceSessionNotFoundException");
        }
        device.joinedSession = session;
        return new Reply().add(sessionStatus(device, sessionId, true));
    }

    private Reply viewSession(Device device, Integer sessionId) {
        ReactorData.Session session = device.project.session(sessionId);
        if (session == null) {
            return Reply.failure("DeviceSessionNotFoundException");
        }
        JsonObject topicList = message("DeviceDiscussionTopicList");
        topicList.addProperty("sessionId", session.sessionId);
        JsonArray topics = new JsonArray();
        for (ReactorData.Board board : session.boards) {
            JsonObject topic = message("DeviceDiscussionTopic");
            topic.addProperty("topicId", board.topicId);
            topic.addProperty("sessionId", session.sessionId);
            topic.addProperty("topicName", board.topicName);
            topic.addProperty("active", board.active);
            topic.addProperty("deleted", false);
            topics.add(topic);
        }
        topicList.add("topics", topics);
        return new Reply().add(topicList);
    }

    private Reply answerPoll(Device device, String name, JsonObject request) {
        ReactorData.Session session = device.project.session(integer(request, "sessionId"));
        ReactorData.Poll poll = session != null ? session.currentPoll : null;
        Integer pollId = integer(request, "pollId");
        if (poll == null || pollId == null || poll.pollId != pollId || !ReactorData.POLL_OPEN.equals(poll.state)) {
            return Reply.failure("DevicePollNotOpenException");
        }
        ReactorData.Question question = poll.question(integer(request, "questionId"));
        if (question == null) {
            return Reply.failure("DeviceInvalidPollAnswerException");
        }
        Map<Integer, Object> answers = poll.answers.computeIfAbsent(device.userId, user -> new LinkedHashMap<>());
        if (name.equals("DeviceClearPollAnswerVer2")) {
            answers.remove(question.id);
        } else if (question.openText) {
            String response = string(request, "response");
            if (name.equals("DeviceVotePollAnswerVer2") || response == null || response.length() > question.maxLength) {
                return Reply.failure("DeviceInvalidPollAnswerException");
            }
            answers.put(question.id, response);
        } else {
            List<Integer> choices = new ArrayList<>();
            if (request.has("choices")) {
                for (JsonElement choice : request.getAsJsonArray("choices")) {
                    choices.add(choice.getAsInt());
                }
            }
            if (name.equals("DeviceOpenTextPollAnswer") || choices.size() < question.minNumSel
                    || choices.size() > question.maxNumSel || !question.choices.keySet().containsAll(choices)) {
                return Reply.failure("DeviceInvalidPollAnswerException");
            }
            // A new answer replaces the user's earlier one
            answers.put(question.id, choices);
        }
        log("user " + device.userId + " answered poll " + poll.pollId + ": " + answers);
        return new Reply().add(answerStatus(device, poll));
    }

    private Reply joinBoard(Device device, Integer topicId) {
        ReactorData.Board board = data.board(device.project, topicId);
        if (board == null) {
            return Reply.failure("DeviceDiscussionTopicNotFoundException");
        }
        device.joinedTopics.add(board.topicId);
        List<ReactorData.Post> newest = new ArrayList<>(board.posts);
        Collections.reverse(newest);
        JsonObject status = message("DeviceDiscussionTopicStatus");
        status.addProperty("topicId", board.topicId);
        status.addProperty("joined", true);
        status.add("messages", postList(newest.subList(0, Math.min(POSTS_ON_JOIN, newest.size()))));
        status.add("likes", likeList(board, device.userId));
        return new Reply().add(status);
    }

    private Reply leaveBoard(Device device, Integer topicId) {
        ReactorData.Board board = data.board(device.project, topicId);
        if (board == null) {
            return Reply.failure("DeviceDiscussionTopicNotFoundException");
        }
        device.joinedTopics.remove(board.topicId);
        JsonObject status = message("DeviceDiscussionTopicStatus");
        status.addProperty("topicId", board.topicId);
        status.addProperty("joined", false);
        return new Reply().add(status);
    }

    private Reply post(Device device, JsonObject request) {
        ReactorData.Board board = data.board(device.project, integer(request, "topicId"));
        if (board == null || !device.joinedTopics.contains(board.topicId)) {
            return Reply.failure("DeviceDiscussionTopicNotFoundException");
        }
        if (!board.active) {
            return Reply.failure("DeviceDiscussionTopicInactiveException");
        }
        boolean anonymous = request.has("anonymous") && request.get("anonymous").getAsBoolean();
        if (!anonymous && device.project.isAnonymous()) {
            return Reply.failure("DeviceDiscussionPostProfileNotAllowedException");
        }
        if (anonymous && !device.project.isAnonymous()) {
            return Reply.failure("DeviceDiscussionPostProfileRequiredException");
        }
        ReactorData.Post post = data.newPost(board, string(request, "message"), device.userId, anonymous, false,
                anonymous ? null : data.userName(device.userId));
        log("user " + device.userId + " posted " + post.messageId + " on board " + board.topicId);
        // Every device on the board gets the post, the sender too: the client shows only pushed posts
        JsonObject pushed = postList(Collections.singletonList(post));
        for (Device other : devices.values()) {
            if (other.current != null && other.project == device.project && other.joinedTopics.contains(board.topicId)) {
                other.current.push(DISCUSSION, pushed);
            }
        }
        return new Reply();
    }

    private Reply fetchPosts(Device device, JsonObject request) {
        ReactorData.Board board = data.board(device.project, integer(request, "topicId"));
        if (board == null) {
            return Reply.failure("DeviceDiscussionTopicNotFoundException");
        }
        Integer cutOffId = integer(request, "cutOffId");
        Integer count = integer(request, "numberOfMessages");
        List<ReactorData.Post> older = new ArrayList<>();
        for (int i = board.posts.size() - 1; i >= 0 && older.size() < (count != null ? count : 10); i--) {
            ReactorData.Post post = board.posts.get(i);
            if (cutOffId == null || post.messageId < cutOffId) {
                older.add(post);
            }
        }
        // No list at all when there are no more posts: the client files a list under its first post's board
        return older.isEmpty() ? new Reply() : new Reply().add(postList(older));
    }

    private Reply like(Device device, JsonObject request) {
        ReactorData.Board board = data.board(device.project, integer(request, "topicId"));
        ReactorData.Post post = board != null ? board.post(integer(request, "messageId")) : null;
        if (post == null) {
            return Reply.failure("DeviceDiscussionMessageNotFoundException");
        }
        if (request.has("liked") && request.get("liked").getAsBoolean()) {
            post.likes.add(device.userId);
        } else {
            post.likes.remove(device.userId);
        }
        JsonObject count = message("DeviceDiscussionMessageLikeCount");
        count.addProperty("topicId", board.topicId);
        count.addProperty("messageId", post.messageId);
        count.addProperty("likeCount", post.likes.size());
        for (Device other : devices.values()) {
            if (other != device && other.current != null && other.project == device.project
                    && other.joinedTopics.contains(board.topicId)) {
                other.current.push(DISCUSSION, count);
            }
        }
        return new Reply().add(likeList(board, device.userId)).add(count);
    }

    // === Polls, by the server's own commands ===================================================

    /** Shows the poll to its session's devices, open for answers. */
    public synchronized void openPoll(int pollId) {
        setPollState(pollId, ReactorData.POLL_OPEN);
    }

    /** Shows the poll closed: no more answers. */
    public synchronized void closePoll(int pollId) {
        setPollState(pollId, ReactorData.POLL_CLOSED);
    }

    /** Shows the poll with its results. */
    public synchronized void showResults(int pollId) {
        setPollState(pollId, ReactorData.POLL_RESULTS);
    }

    /** The answers a poll holds, by user and question id (choice ids or text): no device reads them back. */
    public synchronized Map<String, Map<Integer, Object>> getAnswers(int pollId) {
        Map<String, Map<Integer, Object>> answers = new LinkedHashMap<>();
        for (ReactorData.Project project : data.projects) {
            for (ReactorData.Session session : project.sessions) {
                for (ReactorData.Poll poll : session.polls) {
                    if (poll.pollId == pollId) {
                        for (Map.Entry<String, Map<Integer, Object>> user : poll.answers.entrySet()) {
                            answers.put(user.getKey(), new LinkedHashMap<>(user.getValue()));
                        }
                    }
                }
            }
        }
        return answers;
    }

    /** Shows no poll in the session. */
    public synchronized void hidePoll(int sessionId) {
        ReactorData.Session session = data.session(sessionId);
        if (session == null) {
            throw new IllegalArgumentException("no session " + sessionId);
        }
        session.currentPoll = null;
        pushPollState(session);
    }

    private void setPollState(int pollId, String state) {
        ReactorData.Poll poll = data.poll(pollId);
        if (poll == null) {
            throw new IllegalArgumentException("no poll " + pollId);
        }
        poll.state = state;
        poll.session.currentPoll = poll;
        log("poll " + pollId + " " + state);
        pushPollState(poll.session);
    }

    private void pushPollState(ReactorData.Session session) {
        JsonObject state = pollState(session);
        for (Device device : devices.values()) {
            if (device.current != null && device.joinedSession == session) {
                device.current.push(VOTING, state);
            }
        }
    }

    /** A command line: open|close|results POLL, hide SESSION or polls; returns what it did. */
    public String command(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "open":
                    openPoll(Integer.parseInt(words[1]));
                    break;
                case "close":
                    closePoll(Integer.parseInt(words[1]));
                    break;
                case "results":
                    showResults(Integer.parseInt(words[1]));
                    break;
                case "hide":
                    hidePoll(Integer.parseInt(words[1]));
                    break;
                case "polls":
                    return describePolls();
                default:
                    return "commands: open POLL, close POLL, results POLL, hide SESSION, polls";
            }
            return "ok";
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            return "error: " + e.getMessage();
        }
    }

    private synchronized String describePolls() {
        StringBuilder text = new StringBuilder();
        for (ReactorData.Project project : data.projects) {
            for (ReactorData.Session session : project.sessions) {
                for (ReactorData.Poll poll : session.polls) {
                    text.append("poll ").append(poll.pollId).append(" in session ").append(session.sessionId)
                            .append(session.currentPoll == poll ? " shown " + poll.state : " not shown")
                            .append(", answers from ").append(poll.answers.size()).append(" users\n");
                }
            }
        }
        return text.toString().trim();
    }

    // === Messages ==============================================================================

    private static JsonObject message(String name) {
        JsonObject message = new JsonObject();
        message.addProperty("@class", API + name);
        return message;
    }

    private JsonObject profile(String userId) {
        JsonObject profile = message("DeviceUserProfile");
        profile.addProperty("userId", userId);
        JsonObject properties = new JsonObject();
        Map<String, String> saved = data.profiles.get(userId);
        if (saved != null) {
            for (Map.Entry<String, String> property : saved.entrySet()) {
                properties.addProperty(property.getKey(), property.getValue());
            }
        }
        profile.add("properties", properties);
        return profile;
    }

    private JsonObject sessionStatus(Device device, Integer sessionId, boolean joined) {
        JsonObject status = message("DeviceSessionStatusVer2");
        status.addProperty("joined", joined);
        status.addProperty("projectId", device.project.projectId);
        status.addProperty("sessionId", sessionId);
        if (joined) {
            ReactorData.Session session = device.project.session(sessionId);
            status.add("pollState", pollState(session));
            if (session.currentPoll != null) {
                status.add("pollAnswerStatus", answerStatus(device, session.currentPoll));
            }
        }
        return status;
    }

    private JsonObject pollState(ReactorData.Session session) {
        JsonObject state = message("DeviceSessionPollStateVer2");
        state.addProperty("sessionId", session.sessionId);
        ReactorData.Poll poll = session.currentPoll;
        if (poll != null) {
            JsonObject information = message("DevicePollInformationVer2");
            information.addProperty("sessionId", session.sessionId);
            information.addProperty("pollId", poll.pollId);
            information.addProperty("pollState", poll.state);
            information.addProperty("pollType", poll.pollType);
            JsonArray questionData = new JsonArray();
            for (ReactorData.Question question : poll.questions) {
                JsonObject item = message("DeviceQuestionData");
                item.add("question", question(session, question));
                if (ReactorData.POLL_RESULTS.equals(poll.state)) {
                    item.add("pollResult", result(poll, question));
                }
                questionData.add(item);
            }
            information.add("questionData", questionData);
            state.add("currentPoll", information);
        }
        return state;
    }

    private static JsonObject question(ReactorData.Session session, ReactorData.Question question) {
        JsonObject q = message(question.openText ? "DeviceOpenTextQuestion" : "DeviceVoteChoiceQuestion");
        q.addProperty("sessionId", session.sessionId);
        q.addProperty("id", question.id);
        q.addProperty("text", question.text);
        if (question.openText) {
            q.addProperty("maxLength", question.maxLength);
        } else {
            q.addProperty("minNumSel", question.minNumSel);
            q.addProperty("maxNumSel", question.maxNumSel);
            JsonArray choices = new JsonArray();
            for (Map.Entry<Integer, String> choice : question.choices.entrySet()) {
                JsonObject c = message("DeviceVoteQuestionChoice");
                c.addProperty("questionId", question.id);
                c.addProperty("id", choice.getKey());
                c.addProperty("text", choice.getValue());
                choices.add(c);
            }
            q.add("choices", choices);
        }
        return q;
    }

    /** The counted answers to one question: votes and shares per choice, or the texts. */
    private static JsonObject result(ReactorData.Poll poll, ReactorData.Question question) {
        if (question.openText) {
            JsonObject result = message("DeviceOpenTextQuestionPollResult");
            result.addProperty("pollId", poll.pollId);
            JsonArray responses = new JsonArray();
            for (Map<Integer, Object> answers : poll.answers.values()) {
                if (answers.get(question.id) instanceof String) {
                    JsonObject item = message("DevicePollResultTextItem");
                    item.addProperty("text", (String) answers.get(question.id));
                    responses.add(item);
                }
            }
            result.add("responses", responses);
            return result;
        }
        int voters = 0;
        Map<Integer, Integer> votes = new LinkedHashMap<>();
        for (Integer choiceId : question.choices.keySet()) {
            votes.put(choiceId, 0);
        }
        for (Map<Integer, Object> answers : poll.answers.values()) {
            Object answer = answers.get(question.id);
            if (answer instanceof List) {
                voters++;
                for (Object choiceId : (List<?>) answer) {
                    votes.merge((Integer) choiceId, 1, Integer::sum);
                }
            }
        }
        JsonObject result = message("DeviceVoteQuestionPollResult");
        result.addProperty("pollId", poll.pollId);
        JsonArray choices = new JsonArray();
        for (Map.Entry<Integer, Integer> vote : votes.entrySet()) {
            // A double, which the client reads into a BigDecimal
            double percentage = voters == 0 ? 0.0 : vote.getValue() * 100.0 / voters;
            String text = Math.round(percentage) + "%";
            JsonObject item = message("DevicePollResultChoiceItem");
            item.addProperty("choiceId", vote.getKey());
            item.addProperty("voteCount", vote.getValue());
            item.addProperty("votePercentage", percentage);
            item.addProperty("votePercentageText", text);
            item.addProperty("formattedVoteResult", text);
            choices.add(item);
        }
        result.add("choices", choices);
        return result;
    }

    /** The user's answers to the poll; each status has a higher interaction id than the last. */
    private JsonObject answerStatus(Device device, ReactorData.Poll poll) {
        JsonObject status = message("DevicePollAnswerStatusVer2");
        status.addProperty("sessionId", poll.session.sessionId);
        status.addProperty("pollId", poll.pollId);
        status.addProperty("interactionId", ++interactionId);
        JsonArray list = new JsonArray();
        Map<Integer, Object> answers = poll.answers.get(device.userId);
        if (answers != null) {
            for (Map.Entry<Integer, Object> answer : answers.entrySet()) {
                JsonObject item;
                if (answer.getValue() instanceof String) {
                    item = message("DeviceOpenTextPollAnswer");
                    item.addProperty("response", (String) answer.getValue());
                } else {
                    item = message("DeviceVotePollAnswerVer2");
                    JsonArray choices = new JsonArray();
                    for (Object choiceId : (List<?>) answer.getValue()) {
                        choices.add((Integer) choiceId);
                    }
                    item.add("choices", choices);
                }
                item.addProperty("questionId", answer.getKey());
                list.add(item);
            }
        }
        status.add("pollAnswerList", list);
        return status;
    }

    private static JsonObject postList(List<ReactorData.Post> posts) {
        JsonObject list = message("DeviceDiscussionMessageList");
        JsonArray messages = new JsonArray();
        for (ReactorData.Post post : posts) {
            JsonObject m = message("DeviceDiscussionMessage");
            m.addProperty("messageId", post.messageId);
            m.addProperty("topicId", post.topicId);
            m.addProperty("text", post.text);
            m.addProperty("sentTime", post.sentTime);
            m.addProperty("userId", post.userId);
            m.addProperty("anonymous", post.anonymous);
            m.addProperty("fromAdmin", post.fromAdmin);
            m.addProperty("senderName", post.senderName);
            m.addProperty("likesCount", post.likes.size());
            messages.add(m);
        }
        list.add("messages", messages);
        return list;
    }

    /** The posts of the board that this user likes. */
    private static JsonObject likeList(ReactorData.Board board, String userId) {
        JsonObject list = message("DeviceDiscussionMessageLikeList");
        list.addProperty("topicId", board.topicId);
        JsonArray likes = new JsonArray();
        for (ReactorData.Post post : board.posts) {
            JsonObject like = message("DeviceDiscussionMessageLike");
            like.addProperty("topicId", board.topicId);
            like.addProperty("messageId", post.messageId);
            like.addProperty("userId", userId);
            like.addProperty("liked", post.likes.contains(userId));
            likes.add(like);
        }
        list.add("likes", likes);
        return list;
    }

    private static Integer integer(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsInt() : null;
    }

    private static String string(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }

    static void log(String line) {
        System.out.println("[reactorserver] " + line);
    }

    /** java reactorserver.ReactorServer DATA_FILE [PORT]; then commands on standard input. */
    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: reactorserver.ReactorServer DATA_FILE [PORT]");
            System.exit(2);
        }
        ReactorServer server = new ReactorServer(ReactorData.load(Paths.get(args[0])));
        int port = server.start(args.length > 1 ? Integer.parseInt(args[1]) : configuredPort());
        log("listening on 127.0.0.1:" + port + " with " + args[0]);
        log(server.describePolls());
        BufferedReader commands = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = commands.readLine()) != null) {
            if (!line.trim().isEmpty()) {
                log(server.command(line));
            }
        }
        // Without standard input (e.g. started in the background) the server keeps running
        while (true) {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
