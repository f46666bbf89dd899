package com.dralatix.utility;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.dralatix.common.QMBundleKeys;

/**
 * Provides an easy way to bundle WebView options and set commonly used
 * attributes and/or titles for a WebView screen.
 */
public class QMWebViewOptions implements android.os.Parcelable{

    private boolean enableJavaScript;
    private boolean enableZooming;
    private boolean reportAnalytics;
    private boolean showNavigation;
    private boolean openLinksInBrowser;
    private boolean hideWebViewOffline;
    private String titleActivity;
    private String url;
    private String content;
    private String componentName;
    /**
     * -1 means no record was chosen for download.
     */
    private long recordId = -1;

    public QMWebViewOptions() {
        reset();
    }

    /**
     * Enables JavaScript in WebView
     *
     * @param value set false to disable
     */
    public QMWebViewOptions enableJavaScript(boolean value) {
        enableJavaScript = value;
        return this;
    }

    public boolean enableJavaScript() {
        return enableJavaScript;
    }

    /**
     * Enables WebView zooming
     *
     * @param value set true to enable
     */
    public QMWebViewOptions enableZooming(boolean value) {
        enableZooming = value;
        return this;
    }

    public boolean enableZooming() {
        return enableZooming;
    }

    /**
     * Determines if analytics should be reported.
     *
     * @param value set true to report analytics
     */
    public QMWebViewOptions reportAnalytics(boolean value) {
        reportAnalytics = value;
        return this;
    }

    public boolean reportAnalytics() {
        return reportAnalytics;
    }

    /**
     * Determines if the WebView frame should display a navigation layer.
     *
     * @param value set true to show navigation, set false to hide navigation
     */
    public QMWebViewOptions showNavigation(boolean value) {
        showNavigation = value;
        return this;
    }

    public boolean showNavigation() {
        return showNavigation;
    }

    /**
     * Determines a custom title for the enclosing Activity.
     */
    public QMWebViewOptions titleActivity(String value) {
        this.titleActivity = value;
        return this;
    }



    public boolean openLinksInBrowser() {
        return openLinksInBrowser;
    }

    /**
     * Determines if links clicked in the web view should open in the browser.
     */
    public QMWebViewOptions openLinksInBrowser(boolean value) {
        openLinksInBrowser = value;
        return this;
    }

    public String titleActivity() {
        return titleActivity;
    }

    /**
     * Set the url that is called in the WebView.
     */
    public QMWebViewOptions url(String value) {
        this.url = value;
        return this;
    }

    public String url() {
        return url;
    }

    /**
     * Set the content that is rendered in the WebView.
     */
    public QMWebViewOptions content(String value) {
        this.content = value;
        return this;
    }

    public String content() {
        return content;
    }

    /**
     * Set the content that is rendered in the WebView from component name, and record id
     */
    public QMWebViewOptions componentNameAndIdForDownload(String name, long recordId) {
        this.componentName = name;
        this.recordId = recordId;
        return this;
    }

    public String componentName() {
        return componentName;
    }

    public long recordId() {
        return recordId;
    }

    public boolean hideWebViewOffline() {
        return hideWebViewOffline;
    }

    public QMWebViewOptions hideWebViewOffline(boolean value) {
        hideWebViewOffline = value;
        return this;
    }

    /**
     * Defaults: JavaScript and navigation on; zooming, analytics, opening links in the browser and
     * hiding offline all off; every string null; no record.
     */
    protected void reset() {

        enableZooming = false;
        enableJavaScript = true;
        reportAnalytics = false;
        openLinksInBrowser = false;
        showNavigation = true;
        hideWebViewOffline = false;

        titleActivity(null);
        url(null);
        content(null);

        componentNameAndIdForDownload(null, -1);
    }

    /**
     * Creates a Bundle representation of the options
     */
    public Bundle build() {
        Bundle args = new Bundle();
        // The whole object goes into the Bundle under one key, so the receiver must read it back
        // with getParcelable on the same key.
        args.putParcelable(QMBundleKeys.QM_WEBVIEW_OPTIONS, this);
        return args;
    }




    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of this array is the wire format. The Parcel constructor reads the same
        // indices, so both places must change together.
        boolean[] theBooleans = new boolean[]{enableJavaScript, enableZooming, reportAnalytics, showNavigation, openLinksInBrowser, hideWebViewOffline};
        dest.writeBooleanArray(theBooleans);

        // The strings and the long must be read back in exactly this order.
        dest.writeString(titleActivity);
        dest.writeString(url);
        dest.writeString(content);
        dest.writeString(componentName);
        dest.writeLong(recordId);
    }

    public static final Parcelable.Creator<QMWebViewOptions> CREATOR
            = new Parcelable.Creator<QMWebViewOptions>() {
        public QMWebViewOptions createFromParcel(Parcel in) {
            return new QMWebViewOptions(in);
        }

        public QMWebViewOptions[] newArray(int size) {
            return new QMWebViewOptions[size];
        }
    };

    public QMWebViewOptions(Parcel source){
        // The array size must equal the number of booleans written. readBooleanArray throws if the
        // lengths differ.
        boolean[] theBooleans = new boolean[6];
        source.readBooleanArray(theBooleans);
        enableJavaScript = theBooleans[0];
        enableZooming = theBooleans[1];
        reportAnalytics = theBooleans[2];
        showNavigation = theBooleans[3];
        openLinksInBrowser = theBooleans[4];
        hideWebViewOffline = theBooleans[5];

        titleActivity = source.readString();
        url = source.readString();
        content = source.readString();
        componentName = source.readString();
        recordId = source.readLong();

    }
}
