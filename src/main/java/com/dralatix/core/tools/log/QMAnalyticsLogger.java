/*
 * Writes analytics messages verbatim, one per line, to daily-rolling files through a logback
 * logger named after the Analytics key. A single instance is shared process-wide and keeps the
 * first Context passed to getInstance; the logger is built lazily on the first log call. No key or
 * level filtering applies here: the logger is set to ALL and every message goes out at info.
 */
package com.dralatix.core.tools.log;

import android.content.Context;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;

import com.dralatix.utility.IOUtility;

import org.slf4j.LoggerFactory;

public class QMAnalyticsLogger {

    private Context mContext = null;
    private Logger mLogback = null;
    private static QMAnalyticsLogger mLogger = null;

    public static QMAnalyticsLogger getInstance(Context context) {

        // Later calls return the existing instance and ignore their context argument.
        if(mLogger == null) {
              mLogger = new QMAnalyticsLogger(context);
        }
        
        return mLogger;
    }
    // don't allow for instantiation
    private QMAnalyticsLogger(Context context) {
        mContext = context;
    }
    
    public void log(String log){
        if(mLogback == null){
            mLogback = createLogger();
        }
        mLogback.info(log);
    }
    
    private Logger createLogger(){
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
        // The %d{yyyy-MM-dd} token makes the policy roll daily, one file per day; with no file set
        // on the appender, it writes directly to the current day's file.
        String logFileName = IOUtility.getExternalFilesDir(mContext) +"/DralaTix/logs/%d{yyyy-MM-dd}_analytics.log";
        rollingPolicy.setFileNamePattern(logFileName);
        // Files older than 30 rollover periods, here 30 days, are deleted.
        rollingPolicy.setMaxHistory(30);
        rollingPolicy.start();
        
        rollingFileAppender.setRollingPolicy(rollingPolicy);
        
        PatternLayoutEncoder layoutEncoder = new PatternLayoutEncoder();
        layoutEncoder.setContext(context);
        // Only the message and a line separator, with no timestamp or level.
        layoutEncoder.setPattern("%msg%n");
        layoutEncoder.start();
        
        rollingFileAppender.setEncoder(layoutEncoder);
        rollingFileAppender.start();
        
        Logger logger = context.getLogger(QL.LOG_KEY.Analytics.name());
        logger.addAppender(rollingFileAppender);
        logger.setLevel(Level.ALL);
        
        return logger;
    }
}
