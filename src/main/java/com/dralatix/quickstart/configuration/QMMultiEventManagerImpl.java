/*
 * Tracks the container event and the quick (snap) events the app has loaded. Loaded events live
 * only in an in-memory map keyed by app id. The current snap id and the container app id and UUID
 * are kept in shared preferences, so they outlast this object while the map does not.
 * loadQuickEvents loads the container first, then the requested event if it differs, both through
 * QMGlobalsXMLParser, which is given this manager. The constructor registers on QMEventBus, so an
 * OnQuickEventExitAndClearedEvent clears the current snap id; reset tears down every held event.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.conference.QMContainerConferenceComponentInitializer;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.update.events.OnXMLUpdateParseCompleted;
import com.dralatix.core.configuration.QMContainerComponentRegistryFactory;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.event.OnQuickEventExitAndClearedEvent;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import mf.org.w3c.dom.Document;

public class QMMultiEventManagerImpl implements QMMultiEventDeepManager {

    /**
     * Holds one event per app id. setQuickEvent tears down an entry it replaces; removeQuickEvent
     * drops an entry without calling tearDown.
     */
    protected Map<String, QMQuickEvent> snapEventsMapById;
    /**
     * Kept in memory only; setContainerQuickEvent also writes its id and UUID to preferences.
     */
    protected QMContainerQuickEvent containerQuickEvent;
    private QMSharedPreferenceManager qpSharedPrefUtil;
    
    /**
     * Used to build the fallback locale manager in getQMLocaleManager.
     */
    private final Context context;
    
    public QMMultiEventManagerImpl(Context context) {
    	this.context = context;
        snapEventsMapById = new HashMap<String, QMQuickEvent>();
        qpSharedPrefUtil = new QMSPManagerImpl(context);
        // Every new instance subscribes, so onQuickEventExitAndReset receives bus events from then
        // on.
        QMEventBus.getInstance().register(this);
    }

    @Override
    public boolean isInSnapEvent() {
        String snapEventAppId = getCurrentQuickEventId();
        // Checks only the stored id, not the map, so this can be true while getCurrentQuickEvent
        // still returns null.
        return !TextUtility.isEmpty(snapEventAppId);
    }

    @Override
    public void resetCurrentSnapEvent() {
        // After this, getCurrentQuickEventId returns its default "" and isInSnapEvent is false.
        qpSharedPrefUtil.removeKey("snapEventAppId");
    }

    @Override
    public String getCurrentQuickEventId() {
        return qpSharedPrefUtil.getStringSharedPreferences("snapEventAppId", "");
    }

    @Override
    public QMQuickEvent getCurrentQuickEvent() {
    	// setQuickEvent never stores an empty id, so when no current id is stored this yields
    	// null.
    	return snapEventsMapById.get(getCurrentQuickEventId());
    }
    
    @Override
    public void setCurrentQuickEventId(String appId) {
        qpSharedPrefUtil.putStringSharedPreferences("snapEventAppId", appId);
    }

    @Override
    public QMQuickEvent getQuickEvent(String appId) {
    	return snapEventsMapById.get(appId);
    }

    @Override
    public void setQuickEvent(QMQuickEvent qmQuickEvent) throws IllegalArgumentException{
    	// Rejects null events and empty app ids, which keeps "" out of the map.
    	if(qmQuickEvent == null || TextUtils.isEmpty(qmQuickEvent.getAppId())){
    		throw new IllegalArgumentException("QuickEvent was not initialized properly");
    	}
    	// An event already stored under the same app id is torn down before it is replaced.
    	QMQuickEvent previous = getQuickEvent(qmQuickEvent.getAppId());
    	if(previous != null){
    		previous.tearDown();
    	}
        snapEventsMapById.put(qmQuickEvent.getAppId(), qmQuickEvent);
    }

    @Override
    public void removeQuickEvent(String appId) {
    	// The caller stays responsible for tearing down the removed event.
    	snapEventsMapById.remove(appId);
    }

    @Override
    public boolean isQuickEventLoaded(String appId) {
    	// An empty id or "Default" stands for the container, but only while a container event is
    	// held. For example, "Default" with container id "c1" checks the map for "c1"; with no
    	// container it becomes "" and the result is false.
    	if(TextUtils.isEmpty(appId) || appId.equals("Default")){
    		appId = getContainerQuickEvent() != null ? getContainerAppId() : "";
    	}
    	return !TextUtils.isEmpty(appId) && getQuickEvent(appId) != null;
    }

    @Override
    public QMContainerQuickEvent getContainerQuickEvent() {
        return containerQuickEvent;
    }

    @Override
    public void setContainerQuickEvent(QMContainerQuickEvent qmQuickEvent) {
        // The field is assigned before the preference writes, so a null argument leaves the field
        // null and then throws at getAppId.
        containerQuickEvent = qmQuickEvent;
        qpSharedPrefUtil.putStringSharedPreferences("containerAppId", qmQuickEvent.getAppId());
        qpSharedPrefUtil.putStringSharedPreferences("containerAppUUID", qmQuickEvent.getAppUuid());
    }
    
    @Override
    public String getContainerAppId() {
        return qpSharedPrefUtil.getStringSharedPreferences("containerAppId", "");
    }

    @Override
    public void setContainerAppId(String containerAppId) {
        // Writes only the preference, so the stored id can differ from the held
        // containerQuickEvent.
        qpSharedPrefUtil.putStringSharedPreferences("containerAppId", containerAppId);
    }
    
    @Override
    public String getContainerAppUUID() {
        return qpSharedPrefUtil.getStringSharedPreferences("containerAppUUID", "");
    }

	@Override
	public QMLocaleManager getQMLocaleManager(String appId) {
		QMQuickEvent qmQuickEvent = getQuickEvent(appId);
		QMLocaleManager localeManager = null;
    	if(qmQuickEvent != null){
    		localeManager = qmQuickEvent.getQMEventLocaleManager();
    	}
    	// With no loaded event, or an event without a locale manager, a new QMLocaleManagerCore is
    	// built on each call and is not cached.
    	if(localeManager == null){
    		QMContext qmContext = new QMContext(appId);
    		localeManager = new QMLocaleManagerCore(context, qmContext);
    	}
    	return localeManager;
	}

	@Override
	public boolean loadQuickEvents(Context context, String appId) {
		// Yields false if the container fails to load. For example, container "c1" and appId "e2":
		// "e2" is parsed, and a null result gives false. appId "c1", empty or null skips the
		// second parse and gives true.
		QMQuickEvent qpContainerQuickEvent = loadContainerQuickEvent(context);
		boolean failedToLoadCurrentQuickEvent = false;
        if (qpContainerQuickEvent != null) {
        	if (!qpContainerQuickEvent.getAppId().equals(appId)) {
        		if (!TextUtils.isEmpty(appId)) {
        			QMContext qmContext = new QMContext(appId);
        			QMQuickEvent qmQuickEvent = loadQuickEvent(context, qmContext);
        			if (qmQuickEvent == null) {
        				failedToLoadCurrentQuickEvent = true;
        			}
        		}
        	}

        }
        return qpContainerQuickEvent != null && !failedToLoadCurrentQuickEvent;
	}

    @Override
    public QMContainerQuickEvent loadContainerQuickEvent(Context context) {
        QMContext qmContext = new QMContext();
        QMGlobalsXMLParser xmlParser = initXMLParser(context, qmContext);
        QMContainerQuickEvent containerQuickEvent = null;
        // A parse failure is logged and swallowed rather than thrown.
        try {
        	QMContainerConferenceComponentInitializer componentRegistry = new QMContainerConferenceComponentInitializer(new QMContainerComponentRegistryFactory());
            containerQuickEvent = xmlParser.parseContainerQuickEvent(context, this, componentRegistry);
        } catch (Exception e) {
            Log.e(QL.LOG_KEY.XML.name(), "Error in parsing the container xml", e);
        }
        // Only a newly parsed container replaces the held one. After a failure, a container from
        // an earlier load is still returned, or null if there was none.
        if (containerQuickEvent != null) {
            setContainerQuickEvent(containerQuickEvent);
        }
        return getContainerQuickEvent();
    }
	
    @Override
    public QMQuickEvent loadQuickEvent(Context context, QMContext qmContext) {
    	QMQuickEvent event = null;
    	// An empty app id skips parsing and returns null.
    	if (!TextUtils.isEmpty(qmContext.getAppId())) {
    		QMGlobalsXMLParser xmlParser = initXMLParser(context, qmContext);
    		try {
    			event = xmlParser.parseConferenceQuickEvent(context, this, qmContext.getAppId());
    		} catch (Exception e) {
    			Log.e(QL.LOG_KEY.XML.name(), "Error in parsing the conference xml", e);
    		}
    	}
    	return event;
    }
    
    /**
     * Creates the XML parser for the given context.
     */
    QMGlobalsXMLParser initXMLParser(Context context, QMContext qmContext) {
    	// Every parse path here goes through this package-private method, so overriding it changes
    	// the parser for both loaders and reparseXMLServices.
    	return new QMGlobalsXMLParser(context, qmContext);
    }

	@Override
	public void reparseXMLServices(Context context, QMContext qmContext) {
		QMGlobalsXMLParser xmlParser = initXMLParser(context, qmContext);
        // Picks the branch from the stored snap id: a snap event re-parses its application.xml
        // services, and otherwise the container parser uses the held container event.
        if (isInSnapEvent()) {
            File appXml = xmlParser.getXMLFile(qmContext, "application.xml");
            QMHomeScreenContainerParser homeScreenContainerParser = new QMHomeScreenContainerParser(context);
            QMQuickEventCoreXMLParser QMQuickEventXMLParser = new QMQuickEventCoreXMLParser(context, homeScreenContainerParser);
            try {
                Document doc = QMQuickEventXMLParser.getDocument(appXml.getAbsolutePath());
                QMQuickEventXMLParser.parseQMServices(doc);
            }catch (Exception e){
            	Log.e(QL.LOG_KEY.XML.name(), "Unable to parse Services tag in quickEvent XML", e);
            }

        } else {
        	try {
                File appXml = xmlParser.getXMLFile(qmContext, "application.xml");
                QMContainerCoreXMLParser containerXMLParser = new QMContainerCoreXMLParser(context, getContainerQuickEvent());
                Document doc = containerXMLParser.getDocument(appXml.getAbsolutePath());
                containerXMLParser.parseServices(doc);
        	}catch (Exception e){
            	Log.e(QL.LOG_KEY.XML.name(), "Unable to parse Services tag in container XML", e);
            }
        }
        // Posted after both branches, even when parsing failed and was only logged.
        QMEventBus.getInstance().post(new OnXMLUpdateParseCompleted());
	}
	
    @Subscribe
    public void onQuickEventExitAndReset(OnQuickEventExitAndClearedEvent event) {
        resetCurrentSnapEvent();
    }
	
	@Override
	public void reset(){
		resetCurrentSnapEvent();
		// The containerAppUUID preference is kept, so getContainerAppUUID still returns the last
		// stored value.
		qpSharedPrefUtil.removeKey("containerAppId");
		for(QMQuickEvent qmQuickEvent:snapEventsMapById.values()){
			qmQuickEvent.tearDown();
		}
		snapEventsMapById.clear();
		// The container, when one is held, is torn down after the events are cleared.
		if (containerQuickEvent != null) {
			containerQuickEvent.tearDown();
		}
		// With no container held, isQuickEventLoaded("Default") now returns false.
		containerQuickEvent = null;
	}

}
