/*
 * Static entry point that hands out logging builders, plus the shared level constants, category
 * keys and disabled-key set they use. Constructing a QL stores the Context that tag and with pass
 * to each new QMContextLogBuilder, one builder per call. logActivity, logFragment and logDialog
 * only build display strings naming screens; they write nothing.
 */
package com.dralatix.core.tools.log;

import android.content.Context;
import android.content.Intent;

import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * We use SLF4J for mobile logging
 */
public class QL {
    /**
     * Shared by every builder; it holds the Context from the most recent QL construction and stays
     * null until one happens.
     */
    public static Context appContext;
    public QL(Context context) {
        appContext = context;
    }
    /**
     * Uses the runtime class name of object as the tag, so a subclass instance is tagged with the
     * subclass, not the declaring class.
     */
    public static QLBuilder with(QMContext context, Object object) {
        return tag(context, object.getClass());
    }
    public static QLBuilder tag(QMContext context, String tag) {
        return new QMContextLogBuilder(appContext, context, tag);
    }
    private static QLBuilder tag(QMContext context, Class classObjTag) {
        return new QMContextLogBuilder(appContext, context, classObjTag.getName());
    }
    /**
     * Yields the activity class name, plus " - " and the component name when the intent's
     * component_id extra matches a component of the event, e.g. "a.b.MainActivity - Home"; an
     * unknown or absent id leaves just the class name.
     */
    public static String logActivity(Intent activityIntent, QMQuickEvent multiEventManager) {
        StringBuilder builder = new StringBuilder();
        builder.append(activityIntent.getComponent().getClassName());
        String componentId = activityIntent.getStringExtra("component_id");
        if (componentId != null) {
            Map<String, QMComponent> componentMap = multiEventManager.getQMComponentsById();
            QMComponent currentComponent = componentMap.get(componentId);
            if (currentComponent != null) {
                String componentName = currentComponent.getName();
                builder.append(" - ").append(componentName);
            }
        }
        return builder.toString();
    }
    public static String logFragment(QMFragment qmFragment) {
        return qmFragment.getClass().getCanonicalName();
    }
    public static String logDialog(QMDialogFragment qmDialogFragment) {
        return qmDialogFragment.getClass().getCanonicalName();
    }
    /**
     * QM logging
     */
    public static final int LOG_LEVEL_INVALID = -1;
    /**
     * Higher numbers are more severe; shouldOutput passes a message only when the event's level is
     * positive and not above the message level, so OFF and INVALID suppress everything.
     */
    public static final int LOG_LEVEL_OFF = 0;
    public static final int LOG_LEVEL_ALL = 1;
    public static final int LOG_LEVEL_DEBUG = 2;
    public static final int LOG_LEVEL_INFO = 3;
    public static final int LOG_LEVEL_WARN = 4;
    public static final int LOG_LEVEL_ERROR = 5;
    public static enum LOG_KEY {
        Analytics,
        DatabaseUpdate,
        DatabaseEncryption,
        DatabaseSwap,
        Localization,
        Notification,
        NetworkResponse,
        NetworkRequest,
        SQL,
        Lifecycle,
        XML,
        Navigation,
        Style,
        Banner,
        Cache
    }
    /**
     * Messages keyed with any of these names are dropped by shouldOutput whatever the level.
     */
    static Set<String> DISABLED_KEYS = new HashSet<String>() {{
        add(LOG_KEY.Analytics.name());
        add(LOG_KEY.Localization.name());
        add(LOG_KEY.SQL.name());
        add(LOG_KEY.XML.name());
        add(LOG_KEY.Notification.name());
        add(LOG_KEY.Style.name());
    }};
}
