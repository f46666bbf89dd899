/*
 * Formats a tagged message and writes it through a per-tag logback logger to daily-rolling files,
 * unless its keys or the current event's level filter it out. key() collects category names that
 * both suppress disabled categories and appear as prefixes; each d/i/w/e call then fetches or
 * builds the tag's logger from a static LRU cache shared by all instances, asks shouldOutput, and
 * if allowed formats the text with the caller's line number, the keys and JSON redaction. Keys
 * persist on the instance, so reusing a builder repeats them on later messages.
 */
package com.dralatix.core.tools.log;

import android.content.Context;
import android.text.TextUtils;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;

import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.MultiEventManagerAccessor;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.IOUtility;
import com.dralatix.utility.TextUtility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.LoggerFactory;

public class QMContextLogBuilder implements QLBuilder {

    private String tag = "";
    /**
     * Keys added through key(), in insertion order with duplicates kept; null until the first
     * non-empty key.
     */
    List<String> logPrefixes;
    QMMultiEventManager mMultiEventManager;
    /**
     * Overwritten from the current quick event on each shouldOutput call.
     */
    QMLoggerLevelProvider mLoggerStatusProvider;
    Context ctx;
    QMContext mQMContext;
    /**
     * Static, so a logger built for a tag is reused by later builders with the same tag until it
     * is evicted.
     */
    static QLLoggerCache LOGGERS = new QLLoggerCache();

    public QMContextLogBuilder(Context ctx, QMContext qmContext, String tag) {
        this.ctx = ctx;
        mQMContext = qmContext;
        this.tag = tag;
        injectFields();
    }

    /**
     * Returns true only if no attached key is disabled and the event for the context's app id has
     * a level admitting messageLevel; e.g. event level INFO (3) passes INFO, WARN and ERROR but
     * not DEBUG (2), and a missing event yields false.
     */
    boolean shouldOutput(int messageLevel) {
        // optionally filter out categories (based on logPrefixes)
        if (logPrefixes != null) {
            for (String key : logPrefixes) {
                if (QL.DISABLED_KEYS.contains(key)) {
                    return false;
                }
            }
        }

        //retrieve app ID to match to currently selected event
        String appId = mQMContext.getAppId();
        QMQuickEvent qmQuickEvent = mMultiEventManager.getQuickEvent(appId);
        mLoggerStatusProvider = qmQuickEvent;
        if (mLoggerStatusProvider != null) {
            int logLevel = mLoggerStatusProvider.getLogLevel();
            return (logLevel > 0 && logLevel <= messageLevel);
        }
        return false;
    }

    @Override
    public QLBuilder key(String key) {
        // Empty or null keys are ignored; returning the builder lets calls chain, e.g. QL.tag(qm,
        // t).key(LOG_KEY.SQL).d(msg).
        if (!TextUtils.isEmpty(key)) {
            if (logPrefixes == null) {
                logPrefixes = new ArrayList<String>();
            }
            logPrefixes.add(key);
        }
        return this;
    }

    @Override
    public QLBuilder key(QL.LOG_KEY key) {
        return key(key.name());
    }

    @Override
    public void d(String log) {
        // Forwards with a null Throwable; this extra frame is the one getLogWithLineNumber steps
        // over.
        d(log, null);
    }

    @Override
    public void d(String log, Throwable t) {
        // The logger, and with it its file appender, is fetched or created before the level check,
        // so a filtered message still creates it.
        Logger logback = getLogger(ctx);
        if (shouldOutput(QL.LOG_LEVEL_DEBUG)) {
            logback.debug(getLogWithLineNumber(log), t);
        }
    }

    @Override
    public void i(String log) {
        i(log, null);
    }

    @Override
    public void i(String log, Throwable t) {
        Logger logback = getLogger(ctx);
        if (shouldOutput(QL.LOG_LEVEL_INFO)) {
            logback.info(getLogWithLineNumber(log), t);
        }
    }

    @Override
    public void w(String log) {
        w(log, null);
    }

    @Override
    public void w(String log, Throwable t) {
        Logger logback = getLogger(ctx);
        if (shouldOutput(QL.LOG_LEVEL_WARN)) {
            logback.warn(getLogWithLineNumber(log), t);
        }
    }

    @Override
    public void e(String log) {
        e(log, null);
    }

    @Override
    public void e(String log, Throwable t) {
        Logger logback = getLogger(ctx);
        if (shouldOutput(QL.LOG_LEVEL_ERROR)) {
            logback.error(getLogWithLineNumber(log), t);
        }
    }

    /**
     * Prefixes the message with the caller's source line and the bracketed keys, e.g. "(42) [SQL]
     * [Cache] " followed by the redacted text. The fixed indices assume the frame layout in which
     * index 3 is the d/i/w/e method and index 4 its caller.
     */
    private String getLogWithLineNumber(String log) {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        String methodNameExact = stackTrace[3].getMethodName();
        String methodNameSuper = stackTrace[4].getMethodName();
        int lineNumber = stackTrace[4].getLineNumber();
        // A caller with the same name is the one-argument overload forwarding here, so the line is
        // taken one frame higher, from the code that called the overload.
        if (methodNameExact.equals(methodNameSuper)) {
            lineNumber = stackTrace[5].getLineNumber();
        }
        String logPrefix = "";
        if (logPrefixes != null) {
            for (String prefix : logPrefixes) {
                logPrefix += "[" + prefix + "] ";
            }
        }

        String logLines = "(" + lineNumber + ") " + logPrefix + redactSensitiveData(log);
        logLines = TextUtility.removeCRLF(logLines);
        return logLines;
    }

    /**
     * A cache miss builds a logger and stores it under this builder's tag.
     */
    private Logger getLogger(Context ctx) {
        Logger logback = LOGGERS.get(tag);
        if (logback == null) {
            logback = createLogger(ctx);
            LOGGERS.put(tag, logback);
        }
        return logback;
    }

    private Logger createLogger(Context ctx) {
        LoggerContext context;
        // SLF4J initialises under this lock and hands a substitute factory to other threads meanwhile
        synchronized (LoggerFactory.class) {
            context = (LoggerContext) LoggerFactory.getILoggerFactory();
        }

        RollingFileAppender<ILoggingEvent> rollingFileAppender = new RollingFileAppender<ILoggingEvent>();
        rollingFileAppender.setContext(context);

        TimeBasedRollingPolicy<ILoggingEvent> rollingPolicy = new TimeBasedRollingPolicy<ILoggingEvent>();
        rollingPolicy.setContext(context);
        rollingPolicy.setParent(rollingFileAppender);
        try {
            // One file per day under the external files directory, named by the %d{yyyy-MM-dd}
            // date token; maxHistory keeps 30 days of files.
            File file = new File(IOUtility.getExternalFilesDir(ctx), "/DralaTix/logs/%d{yyyy-MM-dd}.log");
            rollingPolicy.setFileNamePattern(file.getCanonicalPath());
        } catch (IOException e) {
            // canonical path unavailable; the file name pattern stays unset
        }
        rollingPolicy.setMaxHistory(30);
        rollingPolicy.start();

        rollingFileAppender.setRollingPolicy(rollingPolicy);

        PatternLayoutEncoder layoutEncoder = new PatternLayoutEncoder();
        layoutEncoder.setContext(context);
        // Each line carries date, thread name, level and the logger name abbreviated to about 16
        // characters, then the message, which already starts with the line number.
        layoutEncoder.setPattern("%date{yyyy-MM-dd HH:mm:ss} Android\\(%thread\\): [%level] %logger{16}%msg%n");
        layoutEncoder.start();

        rollingFileAppender.setEncoder(layoutEncoder);
        rollingFileAppender.start();

        // Logback returns one Logger per name, so this is the tag's own logger within the shared
        // context.
        Logger logback = context.getLogger(tag);
        logback.addAppender(rollingFileAppender);
        return logback;
    }

    /**
     * Runs once from the constructor; the manager is then reused for every shouldOutput call of
     * this builder.
     */
    void injectFields() {
        mMultiEventManager = new MultiEventManagerAccessor(ctx).getMultiEventManager();
    }

    /**
     * Redacts any sensitive data from the logs such as credentials.
     *
     * @param logText
     * @return json string with redacted fields.
     */
    private String redactSensitiveData(String logText) {
        String dataToRedact = logText;
        boolean parsed = false;
        try {
            String prefix = "Body: ";
            // The first six characters are dropped without checking that they read "Body: ", so
            // text shorter than that throws and, being unparsed, is returned as is; non-JSON text
            // likewise fails here before parsed is set.
            JSONObject object = new JSONObject(logText.substring(prefix.length()));
            parsed = true;
            String redacted = "<REDACT>";

            // remove from any object
            if (object.remove("iv") != null) {
                object.put("iv", redacted);
            }
            if (object.remove("key") != null) {
                object.put("key", redacted);
            }
            if (object.remove("identityToken") != null) {
                object.put("identityToken", redacted);
            }
            if (object.remove("credentials") != null) {
                object.put("credentials", redacted);
            }

            // For the listed methods params is set to the placeholder even when the request had
            // none.
            if (object.has("method")) {
                String methodValue = object.getString("method");

                // filter out the params of sensitive methods
                if (methodValue.contentEquals("getPasswordRules")
                        || methodValue.contentEquals("logout")
                        || methodValue.contentEquals("updateAttendeeProfile")
                        || methodValue.contentEquals("updatePassword")
                        || methodValue.contentEquals("sendInAppMessage")) {
                    object.remove("params");
                    object.put("params", redacted);
                }
            }

            if (object.has("result")) {
                // getJSONObject throws when result, data, package or attendee is not an object,
                // and the whole body is then replaced in the catch.
                JSONObject resultsObject = object.getJSONObject("result");
                // remove database URL
                if (resultsObject.has("data")) {
                    JSONObject data = resultsObject.getJSONObject("data");
                    if (data.remove("fullDBUrl") != null) {
                        data.put("fullDBUrl", redacted);
                    }
                }

                // remove package URL
                if (resultsObject.has("package")) {
                    JSONObject data = resultsObject.getJSONObject("package");
                    if (data.remove("url") != null) {
                        data.put("url", redacted);
                    }
                }

                // replace attendee with its id
                if (resultsObject.has("attendee")) {
                    JSONObject attendeeObject = resultsObject.getJSONObject("attendee");
                    // getString throws if attendeeId is absent, which drops all redaction and
                    // the whole body is replaced in the catch below.
                    String attendeeId = attendeeObject.getString("attendeeId");
                    resultsObject.remove("attendee");
                    String attendeeObjectValue = "attendeeId = " + attendeeId;
                    resultsObject.put("attendee", attendeeObjectValue);
                }

                // remove contacts
                if (resultsObject.has("contacts")) {
                    // The array is read before removal so its length can be logged, e.g. three
                    // contacts become "3 item(s)"; inbox and outbox are handled the same way.
                    JSONArray contactArray = resultsObject.getJSONArray("contacts");
                    if (resultsObject.remove("contacts") != null) {
                        String message = contactArray.length() + " item(s)";
                        resultsObject.put("contacts", message);
                    }
                }

                // remove inbox
                if (resultsObject.has("inbox")) {
                    JSONArray array = resultsObject.getJSONArray("inbox");
                    if (resultsObject.remove("inbox") != null) {
                        String message = array.length() + " item(s)";
                        resultsObject.put("inbox", message);
                    }
                }

                // remove outbox
                if (resultsObject.has("outbox")) {
                    JSONArray array = resultsObject.getJSONArray("outbox");
                    if (resultsObject.remove("outbox") != null) {
                        String message = array.length() + " item(s)";
                        resultsObject.put("outbox", message);
                    }
                }

                // log the number of items updated in the delta
                if (resultsObject.has("delta")) {
                    // Each delta member must parse as a JSON array and becomes its count, e.g.
                    // {"sessions":[a,b]} gives "2 item(s) updated."; a member that does not parse,
                    // or an empty delta whose names() is null, throws and the whole body is
                    // replaced.
                    JSONObject delta = resultsObject.getJSONObject("delta");
                    JSONArray jsonArray = delta.names();

                    for (int index = 0; index < jsonArray.length(); index++) {
                        String currentObjName = jsonArray.getString(index);

                        String currentJsonString = delta.get(currentObjName).toString();
                        JSONArray currentObjArray = new JSONArray(currentJsonString);

                        delta.remove(currentObjName);
                        delta.put(currentObjName, currentObjArray.length() + " item(s) updated.");
                    }

                    resultsObject.remove("delta");
                    resultsObject.put("delta", delta);
                }

                object.remove("result");
                object.put("result", resultsObject);
            }
            // The fixed prefix is written back even when the dropped characters were something
            // else, followed by compact JSON, so the original layout is lost.
            dataToRedact = prefix + object.toString();

        } catch (Exception e) {
            // Unparsed text under 5000 characters is logged as is; longer text is replaced
            // entirely. Parsed text whose redaction did not complete is replaced entirely.
            if (parsed) {
                dataToRedact = "Body: { Redacted. } \n";
            } else if (logText != null && logText.length() >= 5000) {
                dataToRedact = "Body: { Redacted by response length limitation. } \n";
            }
        }

        return dataToRedact;
    }
}
