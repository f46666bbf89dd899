/*
 * Base for parsers that turn the application XML into a QMQuickEvent subtype QE. It holds the
 * Android context used by subclasses, the attribute names they match on, and a helper for color
 * strings; subclasses supply document loading and both parse methods.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.core.tools.log.QL;

import java.io.IOException;

import mf.org.w3c.dom.Document;

public abstract class QMQuickEventXMLParser<QE extends QMQuickEvent> {

    static final String APP_SHORT_NAME = "shortname";
    static final String APP_KEY = "appKey";
    static final String APP_VERSION = "version";
    static final String APP_UUID = "uuid";
    static final String APP_TIMEZONE = "timezone";
    static final String APP_BASE_URL = "baseURL";
    static final String APP_ANALYTICS_URL = "analyticsURL";
    static final String APP_BASE_REST_URL = "baseRestUrl";
    static final String APP_RELEASE = "release";
    static final String APP_EXPIRY = "expiry";


    static final String STYLE_BACKGROUND_DEFAULT_RGB_COLOR = "backgroundColor";
    static final String STYLE_PRIMARY_RGB_COLOR = "primaryRGBColor";
    static final String STYLE_SECONDARY_RGB_COLOR = "secondaryRGBColor";
    static final String STYLE_TERTIARY_RGB_COLOR = "tertiaryRGBColor";
    static final String STYLE_QUATERNARY_RGB_COLOR = "quaternaryRGBColor";
    static final String STYLE_BAR_TINT_RGB_COLOR = "barTintColor";
    static final String STYLE_NAVIGATION_BACKGROUND_RGB_COLOR = "navigationBackgroundColor";
    static final String STYLE_NAVIGATION_TEXT_RGB_COLOR = "navigationTextColor";
    /**
     * Substituted by normalizeColorString when a color is empty or only "#".
     */
    public static final String DEFAULT_COLOR_MISSING = "#FF0000";
    private Context context;

    public QMQuickEventXMLParser(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }


    /**
     * Empty hook that accepts any object and does nothing in this class.
     */
    public void inject(Object component) {
    }

    public abstract Document getDocument(String filePath) throws Exception;

    public abstract QE parse(String filePath) throws IOException;

    public abstract QE parse(Document doc) throws IOException;

    /**
     * Empty input or a bare "#" becomes DEFAULT_COLOR_MISSING, and a value with no '#' gets one
     * prefixed, so "00FF00" becomes "#00FF00". Any value that contains '#' anywhere is returned
     * unchanged.
     */
    protected String normalizeColorString(String attrName, String value) {
        if (TextUtils.isEmpty(value) || "#".equals(value)) {
            Log.w(QL.LOG_KEY.XML.name(), attrName + " is empty - " + value);
            value = DEFAULT_COLOR_MISSING;
        } else if (!value.contains("#")) {
            Log.w(QL.LOG_KEY.XML.name(), attrName + " missing # character - " + value);
            value = "#" + value;
        }
        return value;
    }
}
