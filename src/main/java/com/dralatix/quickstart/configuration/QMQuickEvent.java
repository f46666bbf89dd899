/*
 * Defines one loaded event's configuration. It covers identity, base, RPC, REST and analytics
 * URLs, components and their lookups, layout, drawables and style sheet, locales, user and
 * database managers, and lifecycle hooks. Through its parent interfaces, the same object also
 * supplies context, DAOs, network and data-update helpers, analytics and logger level.
 * QMMultiEventManagerImpl calls tearDown on an event when another with the same app id replaces
 * it, and on every held event in reset.
 */
package com.dralatix.quickstart.configuration;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.start.QMStartComponent;
import com.dralatix.core.configuration.QMComponentFactory;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.log.QMLoggerLevelProvider;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.event.QMAnalyticsEngineProvider;
import com.dralatix.quickstart.configuration.event.QMAnalyticsHelperProvider;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public interface QMQuickEvent extends QMContextProvider, BasicDAOProvider, QMBasicNetworkHelperProvider, QMDataUpdateHelperProvider, QMAnalyticsHelperProvider, QMLoggerLevelProvider, QuickEventInjector, QMAnalyticsEngineProvider {
    /**
     * Keys and defaults used when reading the event's services configuration.
     */
    public static final String SERVICES_MULTI_EVENT_KEY = "multievent-event";
    public static final String SERVICES_SINGLE_EVENT_KEY = "singleevent-event";
    public static final String SERVICES_ENABLE_MOBILE_CACHING_OVERRIDE_KEY = "enableMobileCachingOverride";
    public static final String SERVICES_MOBILE_CACHE_HEADER_KEY = "mobileCacheHeader";
    /**
     * As an HTTP Cache-Control value, this lets private and shared caches treat a response as
     * fresh for 300 seconds, five minutes.
     */
    public static final String SERVICES_MOBILE_CACHE_HEADER_DEFAULT_VALUE = "max-age=300, s-maxage=300";
    public static final String SERVICES_ANALYTICS_KEY = "analytics";
    public static final String SERVICES_ANALYTICS_ID_KEY = "analyticsId";
    /**
     * Key passed to the RPC URL lookups to find the analytics endpoint.
     */
    public static final String RPC_URL_ANALYTICS = "analyticsURL";

    QPicQMContext getQPicContext();

    String getAppId();

    void setLocaler(Localer localer);

    Localer getLocaler();

    public QMComponent getComponentFirstVisible();

    public int getVisibleComponentSize();

    public QMHomeScreenContainer getHomeScreenContainerByPosition(QMHomeScreenContainer.HOME_SCREEN_CONTAINER_POSITION_TYPE position);

    public float getVersion();

    public void clearParsedXML();

    public String getAppType();

    public String getAppUuid();

    public String getAppShortName();

    public String getEventLocation();

    public Map<String, HashMap<String, String>> getAnalytics();

    public String getAnalyticsId();

    public QMServices getAnalyticsService();

    public long getAppXmlModTime();

    /**
     * Separate from tearDown, which the manager uses when it discards the event.
     */
    public void reset();

    public void tearDown();

    public boolean isGlobalLogin();

    public boolean isContainerLogin();

    public boolean isEventLogin();

    public boolean isEventClosed();

    public boolean isFeatureLogin();

    public String getBaseUrl();

    public String getBaseRESTUrl();

    public String getRPCUrlBase(String key);

    public String getRPCUrl(String key);

    public String getSingleEventAppId();

    String getRESTUrl();

    public String getAnalyticsUrl();

    public String getQSAnalyticsUrlBase();

    public String getAnalyticsUrlFull();

    public String getAnalyticsIdWithFallback();

    public QMComponentFactory getQMComponentFactory();

    public String getCacheControlHeaderValue();

    public void onPostSetup();

    public QMDatabaseManager getDatabaseManager();

    public long getDatabasePollInterval();

    public long getDatabaseUpdateThreshold();

    public ArrayList<QMComponent> getQMComponents();

    public Map<String, QMComponent> getQMComponentsByKey();

    public Map<String, QMComponent> getQMComponentsById();

    /**
     * getQMComponentsByKey and getQMComponentsById give the same map type keyed differently.
     */
    @Deprecated
    public Map<String, QMComponent> getQMComponentsByName();

    public Drawable getDefaultBackground();

    public Drawable getSplash();

    /**
     * Paired with restoreBitmap, which returns the stashed home bitmap.
     */
    public void stashBitmap(Bitmap home);

    public Bitmap restoreBitmap();

    public QMStyleSheet getStyleSheet();

    public QMUserManager getQMUserManager();

    public QMUserManager getQMContainerUserManager();

    public void setQMUserManager(QMUserManager userManager);

    public QMLocaleManager getQMEventLocaleManager();

    public Map<String, String> getLocales();

    public String getSnapAppAvailableLocale();

    public Map<String, String> getDefaultLocales();

    public boolean isMessagingAvailable();

    public boolean isLocaleEnabled();

    public boolean isBannerAdEnabled();

    public boolean isSettingsEnabled();

    public long getLastLogonTime(String key);

    public void setLastLogonTime(long time, String userId);

    /**
     * Boxed, so callers that unbox it must handle a null result.
     */
    public Boolean isMobileCachingEnabled();

    public QMStartComponent getQMStartComponent();

    public String getEventDate();

    public String getTimezone();

    public QMLayout getLayout();

    public String getArtifactsFolder();
}
