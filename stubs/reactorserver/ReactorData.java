/*
 * Stand-in for the data of the live polling and message board service (the "reactor" server that
 * com.drabevan.reactor talks to): its projects, their sessions, the polls and message boards of
 * each session, the votes, posts, likes and user profiles. The projects, sessions, polls, boards
 * and first posts come from a JSON data file given at start (see data/E200.json); everything else
 * is kept in memory while the server runs.
 */
package reactorserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Projects, sessions, polls and boards, as read from the data file and changed by the devices. */
public class ReactorData {

    /** Poll states as the client reads them (DeviceSessionPollState.toPollState). */
    public static final String POLL_OPEN = "open";
    public static final String POLL_CLOSED = "closed";
    public static final String POLL_RESULTS = "results";

    public final List<Project> projects = new ArrayList<>();
    /** Profile properties (first_name, last_name) by user id. */
    public final Map<String, Map<String, String>> profiles = new HashMap<>();
    private int nextPostId = 1;

    /** A project joined with its access code, e.g. one event's live polls. */
    public static class Project {
        public int projectId;
        public String projectName;
        public String accessCode;
        public String projectState;
        public String projectType;
        public Long startDate;
        /** How many users may be in the project at once (maxUsers); null for no limit. */
        public Integer maxUsers;
        public final List<Session> sessions = new ArrayList<>();

        public Session session(Integer sessionId) {
            for (Session session : sessions) {
                if (sessionId != null && session.sessionId == sessionId) {
                    return session;
                }
            }
            return null;
        }

        public boolean isAnonymous() {
            return "anonymous".equals(projectType) || "authenticated_anonymous".equals(projectType);
        }
    }

    /** A session of a project, with its polls (one of them shown at a time) and boards. */
    public static class Session {
        public int projectId;
        public int sessionId;
        public String sessionName;
        public final List<Poll> polls = new ArrayList<>();
        public final List<Board> boards = new ArrayList<>();
        /** The poll the session's devices see, null for none. */
        public Poll currentPoll;
    }

    public static class Poll {
        public int pollId;
        public Session session;
        public String pollType;
        /** open, closed or results. */
        public String state;
        public final List<Question> questions = new ArrayList<>();
        /** Each user's answers, by question id: a List of choice ids or a String. */
        public final Map<String, Map<Integer, Object>> answers = new LinkedHashMap<>();

        public Question question(Integer questionId) {
            for (Question question : questions) {
                if (questionId != null && question.id == questionId) {
                    return question;
                }
            }
            return null;
        }
    }

    /** A choice question (choices, minNumSel, maxNumSel) or an open text one (maxLength). */
    public static class Question {
        public int id;
        public boolean openText;
        public String text;
        public int minNumSel;
        public int maxNumSel;
        public int maxLength;
        /** Choice id to text, in the order given. */
        public final Map<Integer, String> choices = new LinkedHashMap<>();
    }

    public static class Board {
        public int topicId;
        public Session session;
        public String topicName;
        public boolean active;
        public final List<Post> posts = new ArrayList<>();

        public Post post(Integer messageId) {
            for (Post post : posts) {
                if (messageId != null && post.messageId == messageId) {
                    return post;
                }
            }
            return null;
        }
    }

    public static class Post {
        public int messageId;
        public int topicId;
        public String text;
        public long sentTime;
        public String userId;
        public boolean anonymous;
        public boolean fromAdmin;
        public String senderName;
        /** Users who like the post. */
        public final Set<String> likes = new LinkedHashSet<>();
    }

    /** Reads the data file (format: data/E200.json). */
    public static ReactorData load(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return fromJson(JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    public static ReactorData fromJson(JsonObject json) {
        ReactorData data = new ReactorData();
        for (JsonElement p : json.getAsJsonArray("projects")) {
            JsonObject pj = p.getAsJsonObject();
            Project project = new Project();
            project.projectId = pj.get("projectId").getAsInt();
            project.projectName = string(pj, "projectName", null);
            project.accessCode = pj.get("accessCode").getAsString();
            project.projectState = string(pj, "projectState", "started");
            project.projectType = string(pj, "projectType", "anonymous");
            project.startDate = pj.has("startDate") ? Instant.parse(pj.get("startDate").getAsString()).toEpochMilli() : null;
            project.maxUsers = pj.has("maxUsers") ? pj.get("maxUsers").getAsInt() : null;
            for (JsonElement s : array(pj, "sessions")) {
                project.sessions.add(data.readSession(project, s.getAsJsonObject()));
            }
            data.projects.add(project);
        }
        return data;
    }

    private Session readSession(Project project, JsonObject sj) {
        Session session = new Session();
        session.projectId = project.projectId;
        session.sessionId = sj.get("sessionId").getAsInt();
        session.sessionName = string(sj, "sessionName", null);
        for (JsonElement p : array(sj, "polls")) {
            JsonObject pj = p.getAsJsonObject();
            Poll poll = new Poll();
            poll.pollId = pj.get("pollId").getAsInt();
            poll.session = session;
            poll.pollType = string(pj, "pollType", null);
            poll.state = string(pj, "state", null);
            for (JsonElement q : array(pj, "questions")) {
                poll.questions.add(readQuestion(q.getAsJsonObject()));
            }
            session.polls.add(poll);
            // A poll with a state in the file is the one shown when the server starts
            if (poll.state != null) {
                session.currentPoll = poll;
            }
        }
        for (JsonElement b : array(sj, "boards")) {
            JsonObject bj = b.getAsJsonObject();
            Board board = new Board();
            board.topicId = bj.get("topicId").getAsInt();
            board.session = session;
            board.topicName = string(bj, "topicName", null);
            board.active = !bj.has("active") || bj.get("active").getAsBoolean();
            for (JsonElement m : array(bj, "posts")) {
                JsonObject mj = m.getAsJsonObject();
                Post post = newPost(board, string(mj, "text", ""), string(mj, "userId", null),
                        mj.has("anonymous") && mj.get("anonymous").getAsBoolean(),
                        mj.has("fromAdmin") && mj.get("fromAdmin").getAsBoolean(), string(mj, "senderName", null));
                if (mj.has("sentTime")) {
                    post.sentTime = Instant.parse(mj.get("sentTime").getAsString()).toEpochMilli();
                }
            }
            session.boards.add(board);
        }
        return session;
    }

    private static Question readQuestion(JsonObject qj) {
        Question question = new Question();
        question.id = qj.get("id").getAsInt();
        question.openText = "text".equals(string(qj, "type", "choice"));
        question.text = string(qj, "text", null);
        question.maxLength = qj.has("maxLength") ? qj.get("maxLength").getAsInt() : 500;
        question.minNumSel = qj.has("minNumSel") ? qj.get("minNumSel").getAsInt() : 1;
        question.maxNumSel = qj.has("maxNumSel") ? qj.get("maxNumSel").getAsInt() : 1;
        for (JsonElement c : array(qj, "choices")) {
            JsonObject cj = c.getAsJsonObject();
            question.choices.put(cj.get("id").getAsInt(), string(cj, "text", null));
        }
        return question;
    }

    /** A new post with the next id, so that newer posts have higher ids. */
    public Post newPost(Board board, String text, String userId, boolean anonymous, boolean fromAdmin, String senderName) {
        Post post = new Post();
        post.messageId = nextPostId++;
        post.topicId = board.topicId;
        post.text = text;
        post.sentTime = System.currentTimeMillis();
        post.userId = userId;
        post.anonymous = anonymous;
        post.fromAdmin = fromAdmin;
        post.senderName = senderName;
        board.posts.add(post);
        return post;
    }

    public Project projectByAccessCode(String accessCode) {
        for (Project project : projects) {
            if (project.accessCode.equals(accessCode)) {
                return project;
            }
        }
        return null;
    }

    public Poll poll(int pollId) {
        for (Project project : projects) {
            for (Session session : project.sessions) {
                for (Poll poll : session.polls) {
                    if (poll.pollId == pollId) {
                        return poll;
                    }
                }
            }
        }
        return null;
    }

    public Session session(int sessionId) {
        for (Project project : projects) {
            Session session = project.session(sessionId);
            if (session != null) {
                return session;
            }
        }
        return null;
    }

    public Board board(Project project, Integer topicId) {
        for (Session session : project.sessions) {
            for (Board board : session.boards) {
                if (topicId != null && board.topicId == topicId) {
                    return board;
                }
            }
        }
        return null;
    }

    /** The name shown on a user's posts: first and last name as the client builds it. */
    public String userName(String userId) {
        Map<String, String> properties = profiles.get(userId);
        if (properties == null) {
            return "";
        }
        String first = properties.get("first_name");
        String last = properties.get("last_name");
        return (first == null ? "" : first) + (last == null || last.isEmpty() ? "" : " " + last);
    }

    private static String string(JsonObject json, String key, String fallback) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : fallback;
    }

    private static JsonArray array(JsonObject json, String key) {
        return json.has(key) ? json.getAsJsonArray(key) : new JsonArray();
    }
}
