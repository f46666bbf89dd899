/*
 * Scans for configured proximity beacons through the AltBeacon library and turns each sighting
 * into a cached beacon event that can raise a notification, record it in the in-app notification
 * center and act on the user's answer. start() checks Bluetooth and location, sets scan timing and
 * the beacon layout, registers a region for each beacon row that parses, binds to the scanning
 * service and joins the event bus; stop() undoes this and drops the broadcast receiver. Ranging
 * callbacks flow through handleBeacon, which resolves beacon-to-entity links, builds events
 * through the matching component and stores them in mFoundBeacons keyed by Bluetooth address.
 * Range changes reported back by those events, check-in alerts posted on the bus and notification
 * button broadcasts handled by the inner receiver all read and update that same cache.
 */
package com.dralatix.conference.beacons.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.dralatix.conference.beacons.BeaconsComponent;
import com.dralatix.conference.beacons.QMBeaconMessageComponent;
import com.dralatix.conference.beacons.QMBeaconsComponent;
import com.dralatix.conference.beacons.event.QMBeaconUpdateRegionsEvent;
import com.dralatix.conference.beacons.model.BeaconAvailability;
import com.dralatix.conference.beacons.model.DetectionRange;
import com.dralatix.conference.beacons.model.QMBeacon;
import com.dralatix.conference.beacons.model.QMBeaconEntityLink;
import com.dralatix.conference.beacons.model.QMMyBeaconEntityLink;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.infobooths.QMInfoBoothsComponent;
import com.dralatix.conference.pushmessaging.dao.DataHolder;
import com.dralatix.conference.pushmessaging.dao.PushMessageDAOImpl;
import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.conference.sessioncheckin.event.SessionCheckInAlertEvent;
import com.dralatix.conference.sessioncheckin.event.SessionCheckInSubmissionSuccessEvent;
import com.dralatix.conference.sessioncheckin.model.CheckInStatus;
import com.dralatix.conference.videos.QMVideosComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.conference.navigation.QMComponentNavigator;
import com.dralatix.core.configuration.QMComponentMapping;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.notification.QMNotificationChannel;
import com.dralatix.core.view.NotificationView;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.RuntimePermissionUtility;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.logging.LogManager;
import org.altbeacon.beacon.logging.Loggers;
import org.altbeacon.beacon.powersave.BackgroundPowerSaver;
import org.altbeacon.beacon.service.ScanJobScheduler;
import org.altbeacon.beacon.startup.BootstrapNotifier;
import org.altbeacon.beacon.startup.RegionBootstrap;
import org.json.JSONObject;

/**
 * Serves as the library's bootstrap notifier, range notifier and service consumer, and as the
 * range-change listener that every event built here reports to. One instance owns the regions, the
 * event cache and the receiver for the application context passed to start().
 */
public final class QMBeaconManager implements BootstrapNotifier, RangeNotifier, BeaconConsumer, BeaconEvent.BeaconRangeChangeEvent {

    private static final String TAG = "BeaconManager";

    /**
     * Offsets added to an event's hashCode to form PendingIntent request codes, so the "no" and
     * "yes" intents of one event differ from each other and from the "ignore" intent, which uses
     * the bare hash. With a hash of 10 the codes are 193894, 1293403 and 10.
     */
    private static final int BROADCAST_BEACON_NO = 193884;
    private static final int BROADCAST_BEACON_YES = 1293393;
    /**
     * Drawn once per class load, so every action string below differs between process starts; only
     * intents built in this process with these constants match the receiver's filter.
     */
    private static final int ACTION_BEACON_SEED = new SecureRandom().nextInt();
    static final String ACTION_BEACON_CHECKIN = "com.dralatix.cepmeetings17.beacon.checkin" + ACTION_BEACON_SEED;
    static final String ACTION_BEACON_YES = "com.dralatix.cepmeetings17.beacon.yes" + ACTION_BEACON_SEED;
    static final String ACTION_BEACON_IGNORE = "com.dralatix.cepmeetings17.beacon.ignore" + ACTION_BEACON_SEED;
    static final String ACTION_BEACON_NO = "com.dralatix.cepmeetings17.beacon.no" + ACTION_BEACON_SEED;
    /**
     * Extra keys read back from notification broadcasts and check-in argument intents to find the
     * cached event, the beacon row, the check-in code and a nested action intent.
     */
    static final String EXTRA_BEACON_ID = "beaconId";
    static final String EXTRA_BEACON_ENTITY_ID = "beaconEntityId";
    static final String EXTRA_BEACON_ADDRESS = "beaconBeaconAddress";
    static final String EXTRA_BEACON_CHECKIN_CODE = "beaconCheckInCode";
    static final String EXTRA_BEACON_INTENT = "beaconIntent";
    /**
     * Public so that other code can build the availability intent; it must use this constant from
     * the same process because the seed is part of the string.
     */
    public static final String ACTION_BEACON_AVAILABILITY = "com.dralatix.cepmeetings17" + "beacon.availability" +  ACTION_BEACON_SEED;
    /**
     * Foreground cycle is 1100 ms of scanning plus 1100 ms of pause, 2.2 s per cycle; the
     * background values give a 20 s cycle.
     */
    private static final long SCAN_PERIOD_FG = 1100L;
    private static final long BETWEEN_SCAN_PERIOD_FG = 1100L;
    private static final long SCAN_PERIOD_BG = 10000L;
    private static final long BETWEEN_SCAN_PERIOD_BG = 10000L;
    /**
     * Handed to BeaconParser in start(); beacons parsed with it expose the identifiers that
     * handleBeacon reads through getId1, getId2 and getId3.
     */
    private static final String IBEACON_LAYOUT = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24";
    // Context.RECEIVER_NOT_EXPORTED, available from API 33
    private static final int RECEIVER_NOT_EXPORTED_FLAG = 0x4;

    /**
     * Static, so the first constructed manager creates it and later instances in the same process
     * reuse it.
     */
    private static PushMessageDAOImpl mPushMessageDAO;
    NotificationManager mNotificationManager;
    private BackgroundPowerSaver mBackgroundPowerSaver;
    private RegionBootstrap mRegionBootstrap;
    private QMComponentNavigator mComponentNavigator;
    QMQuickEvent qmQuickEvent;
    QMSessionCheckInComponent qmSessionCheckInComponent;
    final QMBeaconsComponent qmBeaconsComponent;
    private BeaconBroadcastReceiver mReceiver;
    /**
     * Regions currently monitored; null until start() and replaced on every reload by
     * startMonitoringBeaconRegions.
     */
    private List<Region> mCurrentRegions;
    private BeaconManager mBeaconManager = null;
    /**
     * Cache of events per Bluetooth address; an address present here skips the database lookups in
     * handleBeacon until the map is cleared by clearCache, onBeaconUpdateRegions or stopBeacons.
     */
    private final Map<String, Set<BeaconEvent>> mFoundBeacons;
    /**
     * Maps an entity link id to the raw Beacon of a check-in event, so onSessionCheckInAlert can
     * serialize that beacon into the saved notification.
     */
    private final Map<String, Beacon> mCheckInBeaconListMap = new HashMap<>();
    /**
     * Set on API 26+ when the app goes to the background; it lets didRangeBeaconsInRegion force a
     * temporary foreground scan and is restored by the delayed task there.
     */
    private boolean needBackgroundScan;
    Context mContext;

    /**
     * Throws when the component has no quick event, because logging, localization and the DAO all
     * depend on it; nothing touches Android services until start().
     */
    public QMBeaconManager(QMBeaconsComponent qmBeaconsComponent, QMComponentNavigator componentNavigator) throws BeaconManagerException {
        assert qmBeaconsComponent != null;
        this.qmBeaconsComponent = qmBeaconsComponent;
        mComponentNavigator = componentNavigator;
        mCurrentRegions = null;
        mBeaconManager = null;

        qmQuickEvent = this.qmBeaconsComponent.getQMQuickEvent();
        if(qmQuickEvent == null){
            throw new BeaconManagerException("no quick event for proximity manager");
        }
        mFoundBeacons = Collections.synchronizedMap(new HashMap<String, Set<BeaconEvent>>());
        qmSessionCheckInComponent = qmQuickEvent.getQuickEventComponent().getSessionCheckInComponent();
        if(mPushMessageDAO == null){
            mPushMessageDAO = new PushMessageDAOImpl(qmQuickEvent.getQMContext(), qmQuickEvent.getQMLocaleAccessor(), qmQuickEvent.getDatabaseManager());
        }
    }

    /**
     * Order matters: the receiver is registered before the availability checks, so when a check
     * throws the receiver is still there to call start() again on Bluetooth turning on or location
     * providers changing.
     */
    public void start(Context context) throws BeaconManagerException {
        mContext = context.getApplicationContext();
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        QMNotificationChannel.init(mContext, this.qmBeaconsComponent);

        // Idempotent because registerBroadcastReceivers only registers while mReceiver is null, so
        // repeated start() calls from the receiver add no second receiver.
        registerBroadcastReceivers();

        BeaconAvailability availability = BeaconAvailability.check(mContext);
        // Only the Unavailable and Unsupported states abort; any other Bluetooth state falls
        // through to the location check.
        switch(availability.bluetooth){
            case Unavailable:
            case Unsupported:
                throw new BeaconAvailabilityException(availability);
        }
        if(!availability.location){
            throw new BeaconAvailabilityException(availability);
        }
        mBeaconManager = BeaconManager.getInstanceForApplication(mContext);
        // Verbose library logging is on only when the resource flag is set and the app runs in
        // debug mode; otherwise the library logs nothing.
        if(mContext.getResources().getBoolean(R.bool.beaconScanLogging) && ActivityUtility.isRunningDebugMode(mContext)) {
            LogManager.setLogger(Loggers.verboseLogger());
            LogManager.setVerboseLoggingEnabled(true);
        } else {
            LogManager.setLogger(Loggers.empty());
            LogManager.setVerboseLoggingEnabled(false);
        }

        mBeaconManager.setBackgroundBetweenScanPeriod(BETWEEN_SCAN_PERIOD_BG);
        mBeaconManager.setForegroundBetweenScanPeriod(BETWEEN_SCAN_PERIOD_FG);
        mBeaconManager.setBackgroundScanPeriod(SCAN_PERIOD_BG);
        mBeaconManager.setForegroundScanPeriod(SCAN_PERIOD_FG);
        // Each start() adds a parser; stopBeacons clears the list again when it unbinds.
        mBeaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout(IBEACON_LAYOUT));

        // wake up the app for any beacon
        Region wildcardRegion = new Region(getApplicationContext().getPackageName(), null, null, null);
        // The bootstrap is created with the wildcard region, then the app's own regions are added
        // and the wildcard removed, leaving only the configured beacons monitored through it.
        mRegionBootstrap = new RegionBootstrap(this, wildcardRegion);
        // filter in any beacons for this app
        mCurrentRegions = getBeaconRegions();
        for(Region r : mCurrentRegions){
            mRegionBootstrap.addRegion(r);
        }
        mRegionBootstrap.removeRegion(wildcardRegion);


        new BackgroundPowerSaver(mContext);

        mBeaconManager.setRegionStatePersistenceEnabled(false);

        mBeaconManager.addRangeNotifier(this);
        // startMonitoringBeaconRegions first calls stopMonitoringBeaconRegions, so the regions
        // just added to the bootstrap are removed again; monitoring then continues through
        // startMonitoringBeaconsInRegion on a freshly read region list.
        startMonitoringBeaconRegions();

        needBackgroundScan = false;


        // Binding leads the library to call onBeaconServiceConnect once its service is connected,
        // which monitors the regions again.
        mBeaconManager.bind(this);
        QL.tag(qmQuickEvent.getQMContext(), TAG).i("Started Beacon Manager");
        // From here the Otto handlers onBeaconUpdateRegions, onSessionCheckInSuccess and
        // onSessionCheckInAlert receive events.
        QMEventBus.getInstance().register(this);
    }

    /**
     * Used by the receiver when Bluetooth or location goes off; unlike stop() it keeps the
     * broadcast receiver so a later state change can restart scanning.
     */
    private void stopBeacons(){
        stopMonitoringBeaconRegions();
        // The unbind and bus unregister run only once start() has created both the manager and the
        // bootstrap.
        if(isScanning()){
            mRegionBootstrap.disable();
            mBeaconManager.unbind(this);
            mBeaconManager.getBeaconParsers().clear();
            QMEventBus.getInstance().unregister(this);
            QL.tag(qmQuickEvent.getQMContext(), TAG).i("Stopped Beacon Manager");
        }
        // Cancels each posted notification of a cached event; events with an id of zero or less
        // never posted one.
        if (mNotificationManager != null) {
            for(Set<BeaconEvent> b : mFoundBeacons.values()){
                for(BeaconEvent e : b){
                    if(e.getNotificationId() > 0){
                        mNotificationManager.cancel(e.getNotificationId());
                    }
                }
            }
        }
        mFoundBeacons.clear();
    }

    /**
     * Full shutdown: after it no Bluetooth, location or notification broadcasts reach this
     * manager.
     */
    public void stop(){
        stopBeacons();
        unregisterBroadcastReceiver();
    }

    /**
     * True once start() has passed its availability checks; neither field is reset in this class.
     */
    private boolean isScanning(){
        return (mBeaconManager != null && mRegionBootstrap != null);
    }

    private void registerBroadcastReceivers() {
        if (mReceiver == null) {
            mReceiver = new BeaconBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_BEACON_YES);
            filter.addAction(ACTION_BEACON_NO);
            filter.addAction(ACTION_BEACON_IGNORE);
            filter.addAction(ACTION_BEACON_CHECKIN);
            filter.addAction(ACTION_BEACON_AVAILABILITY);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
            // On API 33+ the not-exported flag keeps other apps from delivering these actions
            // while system broadcasts such as Bluetooth state still arrive; older API levels use
            // the two-argument form.
            if (Build.VERSION.SDK_INT >= 33) {
                mContext.registerReceiver(mReceiver, filter, RECEIVER_NOT_EXPORTED_FLAG);
            } else {
                mContext.registerReceiver(mReceiver, filter);
            }
        }
    }

    /**
     * An exception, such as the receiver not being registered, is logged and leaves mReceiver as
     * it was.
     */
    private void unregisterBroadcastReceiver() {
		try {
            if (mReceiver != null) {
                mContext.unregisterReceiver(mReceiver);
                mReceiver = null;
            }
		} catch (Exception e) {
            QL.tag(qmQuickEvent.getQMContext(), TAG).e(e.getMessage(), e);
		}
	}

    /**
     * Does nothing before start() has created the library manager.
     */
    private void addBeaconNotifiers(MonitorNotifier monitorNotifier, RangeNotifier rangeNotifier ){
        if(mBeaconManager != null) {
            mBeaconManager.addMonitorNotifier(monitorNotifier);
            mBeaconManager.addRangeNotifier(rangeNotifier);
        }
    }

    /**
     * Called by the library after bind(); reloads regions so monitoring matches the database at
     * connection time.
     */
    @Override
    public void onBeaconServiceConnect() {
        startMonitoringBeaconRegions();
        mBeaconManager.addRangeNotifier(this);
        QL.tag(qmQuickEvent.getQMContext(), TAG).i("Beacon Manager Connected");
    }

    /**
     * Reads every beacon row and builds one Region per row whose identifiers parse, using the
     * beacon id as the region's unique id and the uuid, major and minor values as its three
     * identifiers.
     */
    private List<Region> getBeaconRegions() {
        final List<Region> regionList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = qmBeaconsComponent.getBeaconDAO().getListingData();
            // The same cursor is emitted getCount() times and the mapper's own index walks the
            // rows; with three rows the DAO reads rows 0, 1 and 2. An empty cursor emits nothing
            // and the list stays empty.
            Observable.just(cursor).repeat(cursor.getCount()).map(new Function<Cursor, QMBeacon>() {
                int index = 0;
                @Override
                public QMBeacon apply(Cursor cursor) throws Exception {
                    return qmBeaconsComponent.getBeaconDAO().init(cursor, index++);
                }
            }).flatMap(new Function<QMBeacon, ObservableSource<Region>>() {
                @Override
                public ObservableSource<Region> apply(@NonNull QMBeacon beacon) throws Exception {
                    try {
                        // Identifier.parse throws on malformed values, which is why each row is
                        // built inside its own try.
                        return Observable.just(new Region(
                                beacon.getBeaconId(),
                                Identifier.parse(beacon.getUuid()),
                                Identifier.parse(String.valueOf(beacon.getMajorNumber())),
                                Identifier.parse(String.valueOf(beacon.getMinorNumber()))
                        ));
                    } catch (Exception e){
                        QL.tag(qmQuickEvent.getQMContext(), TAG).e("error adding region for beacon", e);
                        // An inner source that emits nothing drops only this row; other rows still
                        // reach the list.
                        return Observable.never();
                    }
                }
            }).subscribe(new Consumer<Region>() {
                @Override
                public void accept(Region region) throws Exception {
                    regionList.add(region);
                }
            }).dispose();

        }finally {
            // Closed in finally so the cursor is released even when the DAO or a row throws.
            if(cursor != null){
                cursor.close();
            }
        }
        return regionList;
    }

    /**
     * Expects mRegionBootstrap to exist whenever both mCurrentRegions and the manager are set,
     * which start() ensures; the list is cleared so the same regions are not removed twice.
     */
    private void stopMonitoringBeaconRegions(){
        if(mCurrentRegions != null && mBeaconManager != null ) {
			for(Region r : mCurrentRegions){
                mRegionBootstrap.removeRegion(r);
            }
            mCurrentRegions.clear();
        }
    }

    /**
     * Reloads regions from the database on every call, which is how region changes announced on
     * the bus take effect. A RemoteException from the service is logged and leaves monitoring
     * partly set up.
     */
    private void startMonitoringBeaconRegions() {
        if(mBeaconManager != null) {
            try {
                stopMonitoringBeaconRegions();
                mCurrentRegions = getBeaconRegions();
                for(Region r : mCurrentRegions){
                    mBeaconManager.startMonitoringBeaconsInRegion(r);
                }

                QL.tag(qmQuickEvent.getQMContext(), TAG).d("Beacon Regions Registered");
            } catch (RemoteException e) {
                QL.tag(qmQuickEvent.getQMContext(), TAG).e("unable to register beacon ranges", e);
            }
        }
    }

    /**
     * Clears the cache first so beacons already seen are resolved again against the new links
     * instead of their stale cached events.
     */
    @Subscribe
    public void onBeaconUpdateRegions(QMBeaconUpdateRegionsEvent qmBeaconUpdateRegionsEvent) {
        mFoundBeacons.clear();
        startMonitoringBeaconRegions();
    }

    /**
     * On API 26+ entering the background does not simply switch modes: scheduled scan jobs are
     * turned off, the manager is kept in foreground mode and the job settings are applied, so
     * scanning keeps the short foreground timing. Failures are only logged.
     */
    public void setBackgroundMode(boolean value) {
        if(mBeaconManager != null) {
            mBeaconManager.setBackgroundMode(value);
        }
        if(Build.VERSION.SDK_INT >= 26){
            if(value){
                try{
                    needBackgroundScan = true;
                    mBeaconManager.setEnableScheduledScanJobs(false);
                    mBeaconManager.setBackgroundMode(false);
                    ScanJobScheduler.getInstance().applySettingsToScheduledJob(mContext, mBeaconManager);
                }catch (Exception e){
                    QL.with(qmQuickEvent.getQMContext(), TAG).e("unable to set background mode in Oreo", e);
                }

            }

        }

    }

    /**
     * Part of the consumer contract; returns the application context saved by start(), so it is
     * null before then.
     */
    @Override
    public Context getApplicationContext() {
		return mContext;
    }

    /**
     * Called by the library; a null connection is ignored and failures from unbinding are logged.
     */
    @Override
    public void unbindService(ServiceConnection serviceConnection) {
        if (serviceConnection != null) {
            try {
                mContext.unbindService(serviceConnection);
            } catch (Exception e) {
                //service was not bound, ignore
                QL.tag(qmQuickEvent.getQMContext(), TAG).e(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns false for a null connection or when the platform call throws; otherwise the
     * platform's own result.
     */
    @Override
    public boolean bindService(Intent intent, ServiceConnection serviceConnection, int flags) {
        if (serviceConnection != null) {
            try {
                return mContext.bindService(intent, serviceConnection, flags);
            } catch (Exception e) {
                //service was not bound, ignore
                QL.tag(qmQuickEvent.getQMContext(), TAG).e(e.getMessage(), e);
            }
        }
        return false;
    }


    /**
     * Does nothing without a component and quick event. The attendee id is read once per callback
     * and passed to every beacon in the batch.
     */
    @Override
    public void didRangeBeaconsInRegion(Collection<Beacon> collection, Region region) {
        if(qmBeaconsComponent != null && qmQuickEvent != null){
            String attendeeId = qmQuickEvent.getQMUserManager().getUserAttendeeId();
            for(Beacon b : collection) {
                try {
                    // Errors are caught per beacon, so one failing beacon does not stop the rest
                    // of the batch.
                    handleBeacon(attendeeId, b);
                } catch (BeaconManagerException e) {
                    QL.tag(qmQuickEvent.getQMContext(), TAG).e(e.getMessage(),e);
                }
            }

            // A sighting while the background flag is set starts a foreground burst: the manager
            // leaves background mode, and 15000 ms later the task rebinds with scheduled jobs when
            // no consumer is bound and, if the app is still not in the foreground, returns to
            // background mode and sets the flag again, so the next sighting repeats the cycle.
            if(needBackgroundScan && mBeaconManager.getBackgroundMode()){
                if(Build.VERSION.SDK_INT >= 26){
                    mBeaconManager.setBackgroundMode(false);
                    ScanJobScheduler.getInstance().applySettingsToScheduledJob(mContext, mBeaconManager);
                    needBackgroundScan = false;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if(!mBeaconManager.isAnyConsumerBound()){
                                mBeaconManager.setEnableScheduledScanJobs(true);
                                mBeaconManager.bind(QMBeaconManager.this);
                            }
                            if(!isAppOnForeground(mContext)){
                                mBeaconManager.setBackgroundMode(true);
                                needBackgroundScan = true;
                            }
                        }
                    }, 15000);
                }
            }

        }
    }

    /**
     * True only when a running process named like the app's package has foreground importance.
     */
    private boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called by events built in createBeaconEvent, which register this manager as their range
     * handler.
     */
    @Override
    public void onBeaconRangeChange(BeaconEvent beacon, DetectionRange oldRange, DetectionRange newRange) {
        // Acts only when the reported new range equals the event's configured detection range, the
        // change counts as entering it, and the event is not ignored for its object.
        if(beacon != null && newRange == beacon.getDetectionRange() && beacon.getDetectionRange().isEntering(oldRange, newRange) && !beacon.shouldIgnoreForObject()){
            if(!beacon.notify(this, true)){
                // When notify reports failure, an UnavailableBeaconEvent made from it is added to
                // the same address's cached set.
                BeaconEvent unavailable = new UnavailableBeaconEvent(beacon);
                addBeaconEvent(unavailable);
            }else if(beacon.getEntityIntent() != null){
                // The notification id becomes the push message id and the entity intent's data URI
                // becomes the deeplink.
                saveOnNotificationCenter(String.valueOf(beacon.getNotificationId()), beacon.getNotificationTitle(),
                        beacon.getNotificationMessage(), beacon.getNotificationSecondaryMessage(), beacon.getEntityIntent().getData().toString());
            }
            QL.tag(qmQuickEvent.getQMContext(), TAG).i("Beacon Enter Event");
        }
    }

    /**
     * Returns false when the DAO is missing or anything throws, including a null deeplink failing
     * at contains().
     */
    public boolean saveOnNotificationCenter(String pushMessageId, String title, String message, String secondaryMessage, String deeplink) {
        boolean insertResult = false;
        try{
            if(mPushMessageDAO != null){
                DataHolder.Builder mDataHolderBuilder = new DataHolder.Builder();
                mDataHolderBuilder.uuid(qmQuickEvent.getAppUuid())
                        .timestamp(System.currentTimeMillis())
                        .pushMessageId(pushMessageId)
                        .eventName(qmQuickEvent.getAppShortName())
                        .title(title)
                        .message(message)
                        .secondaryMessage(secondaryMessage)
                        .deeplinkUri(deeplink);

                // Checks run in this order and the first matching component key decides the type;
                // a deeplink matching none gets type 2.
                if (deeplink.contains(QMDocumentsComponent.getComponentKey())) {
                    mDataHolderBuilder.type(5);
                } else if (deeplink.contains(QMInfoBoothsComponent.getComponentKey())) {
                    mDataHolderBuilder.type(6);
                } else if (deeplink.contains(QMVideosComponent.getComponentKey())) {
                    mDataHolderBuilder.type(8);
                } else if (deeplink.contains(QMSessionCheckInComponent.getComponentKey())) {
                    mDataHolderBuilder.type(7);
                } else {
                    mDataHolderBuilder.type(2);
                }
                insertResult = mPushMessageDAO.saveNotification(mDataHolderBuilder.build());
            }
        }catch (Exception e){
            QL.tag(qmQuickEvent.getQMContext(), TAG).e("Unable to save on notification center");
        }finally {
            // Returning from finally means the method always returns insertResult and no exception
            // leaves it.
            return insertResult;
        }
    }

    /**
     * Returns true whenever the address is cached, even with an empty set, so handleBeacon then
     * skips all database work for that beacon.
     */
    private boolean handleCachedBeacon(Beacon b){
        boolean handled = false;
        if(b != null && mFoundBeacons.containsKey(b.getBluetoothAddress())) {
            Set<BeaconEvent> beaconEvents = mFoundBeacons.get(b.getBluetoothAddress());
            for(BeaconEvent e : beaconEvents){
                // Events that are ignored, already have a posted notification or were seen
                // recently are only marked seen; the rest restart their last-seen state and take
                // the new distance.
                if(e.isIgnored() || (e.getNotificationId() > 0) || e.isSeenRecently()){
                    e.seen();
                }else{
                    e.resetLastSeen();
                    // The event was given this manager as range handler in createBeaconEvent, so
                    // this distance update is what can lead back to onBeaconRangeChange.
                    e.updateDistance(b.getDistance());
                }
            }
            handled = true;
        }
        return handled;
    }

    /**
     * Uncached beacons are matched to entity links by their three identifiers; every failure is
     * rethrown as BeaconManagerException for didRangeBeaconsInRegion to log.
     */
    private void handleBeacon(String attendeeId, Beacon b) throws BeaconManagerException {
        if(qmBeaconsComponent != null && b != null) {
            if(!handleCachedBeacon(b)){
                Cursor beaconEntityLinkCursor = null;
                try{
                    boolean handledBeacon = false;
                    beaconEntityLinkCursor = qmBeaconsComponent.getBeaconEntityLinkDAO().getBeaconEntitiesForIdentifiers(b.getId1().toString(), b.getId2().toString(), b.getId3().toString());
                    for(int i=0; i<beaconEntityLinkCursor.getCount(); i++){
                        QMBeaconEntityLink beaconEntityLink = qmBeaconsComponent.getBeaconEntityLinkDAO().init(beaconEntityLinkCursor, i);
                        // Links the attendee asked never to see again, recorded by
                        // permanentlyIgnoreBeaconEvent, are skipped.
                        if(!isPermanantlyIgnoringBeacon(attendeeId, beaconEntityLink.getBeaconEntityLinkId())){
                            if(handleBeaconEntity(attendeeId, b, beaconEntityLink)) {
                                handledBeacon = true;
                            }
                        }
                    }
                    // Fallback when no link produced an event: a beacon row with its own message
                    // gets a link built in memory to the beacon-message component, with the beacon
                    // id used as beacon id, entity id and link id.
                    if(!handledBeacon) {
                        QMBeacon beacon = qmBeaconsComponent.getBeaconDAO().getBeaconFromIds(b.getId1().toString(), b.getId2().toString(), b.getId3().toString());
                        if(beacon.exists() && !TextUtility.isEmpty(beacon.getMessage())){
                            QMBeaconEntityLink beaconEntityLink = qmBeaconsComponent.getBeaconEntityLinkDAO().init();
                            beaconEntityLink.setBeaconId(beacon.getBeaconId());
                            beaconEntityLink.setEntityId(beacon.getBeaconId());
                            beaconEntityLink.setEntityName(QMBeaconMessageComponent.getComponentKey());
                            beaconEntityLink.setBeaconEntityLinkId(beacon.getBeaconId());
                            if(!isPermanantlyIgnoringBeacon(attendeeId, beaconEntityLink.getBeaconEntityLinkId())){
                                handleBeaconEntity(attendeeId, b, beaconEntityLink);
                            }
                        }
                        // The beacon object is invalidated whether or not a fallback event was
                        // built.
                        beacon.invalidate();
                    }
                }catch(Exception e){
                    throw new BeaconManagerException(e);
                }finally{
                    if(beaconEntityLinkCursor != null){
                        beaconEntityLinkCursor.close();
                    }
                }
            }

        }
    }

    /**
     * Creates the event, caches it under the beacon's address and gives it the current distance;
     * returns false when no event comes back or anything throws.
     */
    private boolean handleBeaconEntity(String attendeeId, Beacon b, QMBeaconEntityLink beaconEntityLink){
        try{
            BeaconEvent bEvent = createBeaconEvent(attendeeId, b, beaconEntityLink);
            if(bEvent != null) {
                addBeaconEvent(bEvent);
                if (bEvent instanceof  SessionCheckInEvent) {
                    // Only check-in events record their raw Beacon, which onSessionCheckInAlert
                    // later serializes.
                    mCheckInBeaconListMap.put(beaconEntityLink.getBeaconEntityLinkId(), b);
                }

                bEvent.updateDistance(b.getDistance());
                System.gc();
                return true;
            }

        }catch(Exception e){
            QL.tag(qmQuickEvent.getQMContext(), TAG).e(e.getMessage(),e);
        }
        return false;
    }

    /**
     * Builds an event for a notification-center entry and notifies it at once instead of waiting
     * for a range change; the event is not added to mFoundBeacons. Returns true once an event is
     * created, false otherwise.
     */
    public boolean handleBeaconEntityByNotificationCenter(String attendeeId, Beacon b, QMBeaconEntityLink beaconEntityLink, String eventName){
        try{
            boolean handledBeacon = true;
            BeaconEvent bEvent = createBeaconEvent(attendeeId, b, beaconEntityLink);
            if(bEvent != null) {
                if(mNotificationManager != null){
                    // Cancels the notification whose id is the hash of the event's beacon id.
                    mNotificationManager.cancel(bEvent.getBeaconId().hashCode());
                }
                if (bEvent instanceof  SessionCheckInEvent) {
                    mCheckInBeaconListMap.put(beaconEntityLink.getBeaconEntityLinkId(), b);
                } else if (bEvent instanceof UnavailableBeaconEvent) {
                    // The check-in-closed text is formatted with eventName and shown as a long
                    // toast before notify runs.
                    String checkinClosedMessage = MessageFormat.format(qmBeaconsComponent.getLocaler().
                            getString(L.ALERT_CHECK_IN_CLOSED_MESSAGE), eventName);
                    showAlertMessage(checkinClosedMessage);
                }
                bEvent.notify(this, true);
                System.gc();
                return handledBeacon;
            }

        }catch(Exception e){
            QL.tag(qmQuickEvent.getQMContext(), TAG).e(e.getMessage(),e);
        }
        return false;
    }
    /**
     * Forces the next sighting of each beacon back through the database lookups in handleBeacon.
     */
    public void clearCache(){
        mFoundBeacons.clear();
    }

    /**
     * Gets or creates the synchronized set for the event's address; adding an event already in the
     * set, by its equals, leaves the set unchanged.
     */
    void addBeaconEvent(BeaconEvent bEvent){
        Set<BeaconEvent> beaconEventSet;
        if(mFoundBeacons.containsKey(bEvent.getBluetoothAddress())){
            beaconEventSet = mFoundBeacons.get(bEvent.getBluetoothAddress());
        }else{
            beaconEventSet = Collections.synchronizedSet(new HashSet<BeaconEvent>());
            mFoundBeacons.put(bEvent.getBluetoothAddress(), beaconEventSet);
        }
        beaconEventSet.add(bEvent);
    }

    /**
     * Maps the link's entity name to a component; a null component or one not implementing
     * BeaconsComponent throws, and the component itself may return null.
     */
    BeaconEvent createBeaconEvent(QMBeaconEntityLink entityLink) throws BeaconManagerException {
        // get corresponding component, if it exists
        QMComponent component = new QMComponentMapping().getComponentFromEntity(qmQuickEvent, entityLink.getEntityName());
        if(component instanceof BeaconsComponent){
            BeaconsComponent beaconsComponent = (BeaconsComponent)component;
            BeaconEvent bEvent = beaconsComponent.getBeaconEvent(mContext, qmBeaconsComponent, entityLink.getEntityId(), mComponentNavigator);
            return bEvent;
        }else{
            throw new BeaconManagerException("component '"+entityLink.getEntityName()+"' is not a beacon component");
        }
    }

    /**
     * Returns null when the component, link or quick event is missing or the event has no
     * components. Otherwise it loads the link's beacon row for its detection range and fills in
     * the event's address, attendee, ids and range.
     */
    private BeaconEvent createBeaconEvent(String attendeeId, Beacon beacon, QMBeaconEntityLink beaconEntityLink) throws BeaconManagerException{
        if(qmBeaconsComponent == null
                || beaconEntityLink == null
                || qmQuickEvent == null
                || qmQuickEvent.getQMComponentsByKey().size() == 0){
            return null;
        }else{
            QMBeacon qmBeacon = null;
            try{
                qmBeacon = qmBeaconsComponent.getBeaconDAO().getBeaconFromId(beaconEntityLink.getBeaconId());
                DetectionRange detectionRange = DetectionRange.parse(qmBeacon.getDetectionRange());
                // get corresponding component, if it exists
                BeaconEvent bEvent = createBeaconEvent(beaconEntityLink);
                // A component that returns no event is replaced by an UnavailableBeaconEvent, so
                // callers get an event whenever the preconditions hold.
                if(bEvent == null){
                    bEvent = new UnavailableBeaconEvent();
                }
                bEvent.setBluetoothAddress(beacon.getBluetoothAddress());
                bEvent.setAttendeeId(attendeeId);

                bEvent.setBeaconId(beaconEntityLink.getBeaconId());
                bEvent.setBeaconEntityLinkId(beaconEntityLink.getBeaconEntityLinkId());

                bEvent.setDetectionRange(detectionRange);
                // Registers this manager so later distance updates report to onBeaconRangeChange.
                bEvent.addRangeHandler(this);
                return bEvent;
            }finally{
                // The beacon row is invalidated even when component lookup throws.
                if(qmBeacon != null){
                    qmBeacon.invalidate();
                }
            }
        }
    }

    /**
     * False when there is no quick event or the link id is empty; otherwise true only when a
     * stored record exists for this attendee and link.
     */
    private boolean isPermanantlyIgnoringBeacon(String attendeeId, String beaconEntityLinkId){
        if(qmQuickEvent == null || TextUtils.isEmpty(beaconEntityLinkId)){
            return false;
        }else{
            QMMyBeaconEntityLink myBeaconEntityLink = null;
            try{
                myBeaconEntityLink = qmBeaconsComponent.getMyBeaconEntityLinkDAO().getMyBeaconEntityLink(attendeeId, beaconEntityLinkId);
                return myBeaconEntityLink.exists();
            }finally{
                if(myBeaconEntityLink != null){
                    myBeaconEntityLink.invalidate();
                }
            }
        }
    }

    /**
     * Entering a monitored region starts ranging it, which feeds didRangeBeaconsInRegion.
     */
    @Override
    public void didEnterRegion(Region region) {
        if(mBeaconManager != null && region != null){
            try {
                mBeaconManager.startRangingBeaconsInRegion(region);
            } catch (RemoteException e) {
                QL.tag(qmQuickEvent.getQMContext(), TAG).e("unable to start ranging beacons in region", e);
            }
        }
    }

    @Override
    public void didExitRegion(Region region) {
        if(mBeaconManager != null && region != null){
            try {
                mBeaconManager.stopRangingBeaconsInRegion(region);
            } catch (RemoteException e) {
                QL.tag(qmQuickEvent.getQMContext(), TAG).e("unable to stop ranging beacons in region", e);
            }
        }
    }

    /**
     * Starts ranging whatever state value arrives, so ranging begins as soon as the library
     * reports any state for a region.
     */
    @Override
    public void didDetermineStateForRegion(int i, Region region) {
        if(mBeaconManager != null && region != null){
            try {
                mBeaconManager.startRangingBeaconsInRegion(region);
            } catch (RemoteException e) {
                QL.tag(qmQuickEvent.getQMContext(), TAG).e("didDetermineStateForRegion ", e);
            }
        }
    }

    /**
     * Persists the choice so isPermanantlyIgnoringBeacon keeps skipping this link after the cache
     * is cleared, and also flags the event in memory. Failures are logged and leave the in-memory
     * flag unset.
     */
    void permanentlyIgnoreBeaconEvent(BeaconEvent bEvent){
        try{
            QMMyBeaconEntityLink myBeaconEntityLink = qmBeaconsComponent.getMyBeaconEntityLinkDAO().getMyBeaconEntityLink(bEvent.getAttendeeId(), bEvent.getBeaconEntityLinkId());
            myBeaconEntityLink.setAttendeeId(bEvent.getAttendeeId());
            myBeaconEntityLink.setMyBeaconEntityLinksId(bEvent.getBeaconEntityLinkId());
            // Stored in whole seconds; 1,234,567 ms becomes 1,234.
            myBeaconEntityLink.setTimestamp((int)(System.currentTimeMillis()/1000));
            myBeaconEntityLink.setIsActive(true);
            myBeaconEntityLink.save();
            myBeaconEntityLink.invalidate();
            bEvent.setIgnorePermanently(true);
        }catch(Exception e){
            QL.tag(qmQuickEvent.getQMContext(), TAG).e("Unable to permanently ignore beacon event", e);
        }

    }

    /**
     * Returns the event in the address's set whose link id matches, or null when the address is
     * not cached or no event matches; TextUtils.equals treats two nulls as equal.
     */
    private BeaconEvent getCachedBeaconNotification(String bt, String qmBeaconEntityLinkId) {
        if(mFoundBeacons.containsKey(bt)) {
            Set<BeaconEvent> beaconEvents = mFoundBeacons.get(bt);
            for(BeaconEvent e : beaconEvents){
                if(TextUtils.equals(e.getBeaconEntityLinkId(), qmBeaconEntityLinkId)) {
                    return e;
                }
            }
        }
        return null;
    }

    /**
     * Session Checkin Success
     * permanently ignore the matching cached beacon event
     */
    @Subscribe
    public void onSessionCheckInSuccess(SessionCheckInSubmissionSuccessEvent event) {
        if (event != null) {
            QMSessionCheckInComponent.Arguments arguments = event.getArguments();
            if (arguments != null) {
                if (arguments.notificationIntent != null) {
                    String bt = arguments.notificationIntent.getStringExtra(EXTRA_BEACON_ADDRESS);
                    String qmBeaconEntityLinkId = arguments.notificationIntent.getStringExtra(EXTRA_BEACON_ENTITY_ID);
                    BeaconEvent bEvent = getCachedBeaconNotification(bt, qmBeaconEntityLinkId);
                    if (bEvent != null) {
                        // Unlike permanentlyIgnoreBeaconEvent, this writes no record, so the flag
                        // lasts only while the event stays in mFoundBeacons.
                        bEvent.setIgnorePermanently(true);
                    }
                }
            }
        }
    }

    /**
     * Auto-cancels on tap, shows no timestamp, alerts once per id, stays on the device and groups
     * under the beacons component key.
     */
    NotificationCompat.Builder getAlertPriorityNotification(Context context){
        QMNotificationChannel qmNotificationChannel = new QMNotificationChannel(context, qmBeaconsComponent);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, qmNotificationChannel.getId());
        notificationBuilder.setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_MAX)
                .setWhen(0)
                .setShowWhen(false)
                .setSmallIcon(R.drawable.icon_notification)
                .setCategory(NotificationCompat.CATEGORY_RECOMMENDATION)
                .setGroup(QMBeaconsComponent.getComponentKey())
                .setLocalOnly(true)
                .setOnlyAlertOnce(true);
        return notificationBuilder;
    }

    @SuppressLint("WrongConstant")
    @Subscribe
    public void onSessionCheckInAlert(SessionCheckInAlertEvent event) {
        if (event != null) {
            QMSessionCheckInComponent.Arguments arguments = event.getArguments();
            if (arguments != null) {
                // ABANDON posts nothing; any other status with a notification intent posts a
                // notification for the matching event.
                if (arguments.status != CheckInStatus.ABANDON) {
                    if (arguments.notificationIntent != null) {
                        BeaconEvent bEvent = null;
                        boolean needToSave = true;
                        String bt = arguments.notificationIntent.getStringExtra(EXTRA_BEACON_ADDRESS);
                        String qmBeaconEntityLinkId = arguments.notificationIntent.getStringExtra(EXTRA_BEACON_ENTITY_ID);
                        bEvent = getCachedBeaconNotification(bt, qmBeaconEntityLinkId);
                        // When the event is not cached it is rebuilt from the link id; such
                        // rebuilt events are not saved to the notification center. If creation
                        // throws, nothing is posted.
                        if (bEvent == null) {
                            try {
                                QMBeaconEntityLink beaconEntityLink = qmBeaconsComponent.getBeaconEntityLinkDAO().init(qmBeaconEntityLinkId);
                                bEvent = createBeaconEvent(beaconEntityLink);
                                bEvent.setBeaconId(beaconEntityLink.getBeaconId());
                                bEvent.setBluetoothAddress(bt);
                                bEvent.setBeaconEntityLinkId(qmBeaconEntityLinkId);
                                needToSave = false;
                            } catch (BeaconManagerException e) {
                                QL.with(qmQuickEvent.getQMContext(), this).e(e.getMessage());
                            }
                        }
                        if (bEvent != null) {
                            NotificationCompat.Builder notificationBuilder = getAlertPriorityNotification(mContext);

                            Intent intent = createIntent(ACTION_BEACON_NO, bEvent);
                            // The "no" intent is also the delete intent, so dismissing the
                            // notification counts as declining.
                            PendingIntent pendingCancel = PendingIntent.getBroadcast(mContext, bEvent.hashCode() + BROADCAST_BEACON_NO, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                            notificationBuilder.setDeleteIntent(pendingCancel);
                            if (arguments.status == CheckInStatus.PROCEED) {

                                // The nested check-in intent tells the receiver's "yes" branch to
                                // submit the check-in instead of launching an activity.
                                Intent extraIntent = createIntent(ACTION_BEACON_CHECKIN, null);

                                Intent i = createIntent(ACTION_BEACON_YES, bEvent);
                                i.putExtra(EXTRA_BEACON_INTENT, extraIntent);

                                // Both request codes come from the event's hash, so updating an
                                // event's notification replaces these intents' extras instead of
                                // creating new ones.
                                PendingIntent yesIntent = PendingIntent.getBroadcast(mContext, bEvent.hashCode() + BROADCAST_BEACON_YES, i,
                                        PendingIntent.FLAG_UPDATE_CURRENT);
                                notificationBuilder.setContentIntent(yesIntent);

                                RemoteViews contentView = new NotificationView.Builder(mContext)
                                        .setMessage(event.getMessage())
                                        .build();
                                notificationBuilder.setCustomContentView(contentView);

                                i = createIntent(ACTION_BEACON_IGNORE, bEvent);
                                // The request code is the event hash, so each event's ignore
                                // PendingIntent stays distinct and keeps its own extras.
                                PendingIntent ignoreIntent = PendingIntent.getBroadcast(mContext, bEvent.hashCode(), i, PendingIntent.FLAG_UPDATE_CURRENT);

                                // The expanded and heads-up views both carry the confirm, decline
                                // and don't-show-again buttons; the collapsed view shows only the
                                // message.
                                contentView = new NotificationView.BigBuilder(mContext)
                                        .setPositiveAction(yesIntent, event.getOk())
                                        .setNegativeAction(pendingCancel, event.getCancel())
                                        .setIgnoreAction(ignoreIntent, qmQuickEvent.getLocaler().getString(L.BUTTON_DONT_SHOW_AGAIN))
                                        .setMessage(event.getMessage())
                                        .build();
                                notificationBuilder.setCustomBigContentView(contentView);

                                contentView = new NotificationView.HeadsUpBuilder(mContext)
                                        .setPositiveAction(yesIntent, event.getOk())
                                        .setNegativeAction(pendingCancel, event.getCancel())
                                        .setIgnoreAction(ignoreIntent, qmQuickEvent.getLocaler().getString(L.BUTTON_DONT_SHOW_AGAIN))
                                        .setMessage(event.getMessage())
                                        .build();
                                notificationBuilder.setCustomHeadsUpContentView(contentView);

                            } else {
                                // Any status other than PROCEED gets an informational notification
                                // whose tap and dismissal both send the "no" broadcast.
                                RemoteViews contentView = new NotificationView.Builder(mContext)
                                        .setMessage(event.getMessage())
                                        .setTitle(event.getTitle())
                                        .build();
                                notificationBuilder.setCustomContentView(contentView);
                                notificationBuilder.setContentIntent(pendingCancel);
                                notificationBuilder.setCustomHeadsUpContentView(contentView);
                            }
                            // The id is stored on the event so the receiver and stopBeacons can
                            // cancel this notification later.
                            int id = bEvent.createNotificationId();
                            mNotificationManager.notify(id, notificationBuilder.build());
                            if(needToSave) {
                                try {
                                    Gson gson = new Gson();
                                    JSONObject json = new JSONObject();
                                    json.put("Beacon", gson.toJson(mCheckInBeaconListMap.get(bEvent.getBeaconEntityLinkId())));
                                    json.put("QMBeaconEntityLinkId", bEvent.getBeaconEntityLinkId());
                                    // The event name is the message text before its first carriage
                                    // return; a message without one makes substring throw, which
                                    // is logged and skips the save.
                                    json.put("BeaconEventName", event.getMessage().substring(0, event.getMessage().indexOf("\r")));
                                    String componentKey = QMBeaconsComponent.getComponentKey();
                                    String notification = json.toString();
                                    String checkInSecondaryMessage = qmQuickEvent.getLocaler().getString(L.LABEL_SESSION_CHECK_IN_NOTIFICATION_MESSAGE, json.getString("BeaconEventName"));
                                    // The deeplink is built from the beacons component key with
                                    // the JSON appended as the Json query value, so opening it
                                    // from the notification center carries the beacon and link id
                                    // back.
                                    saveOnNotificationCenter(String.valueOf(id), "",  event.getMessage(), checkInSecondaryMessage, "qmlink://component/" + componentKey + "/?Json=" + notification);
                                } catch (Exception e) {
                                    QL.with(qmQuickEvent.getQMContext(), this).e(e.getMessage());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private  void showAlertMessage(String message) {
        ActivityUtility.showLongToastMessage(mContext, message);
    }

    /**
     * A null event yields an intent carrying only the action, as used for the nested check-in
     * intent.
     */
    Intent createIntent(String action, BeaconEvent bEvent){
        Intent intent = new Intent(action);
        if(bEvent != null){
            intent.putExtras(bEvent.getExtras());
        }
        return intent;

    }

    /**
     * Handles availability prompts, Bluetooth and location changes that start or stop scanning,
     * and the buttons of beacon notifications.
     */
    private class BeaconBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // Close all alert dialogs
            Intent broadCastIntent = new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS");
            context.sendBroadcast(broadCastIntent);

            // Requests permission before asking to turn Bluetooth on, and opens location settings
            // when location is off; the availability notification is cancelled in every case.
            if (TextUtils.equals(action, ACTION_BEACON_AVAILABILITY)) {
                final BeaconAvailability availability = BeaconAvailability.check(context);
                if (availability.bluetooth == BeaconAvailability.Bluetooth.Unavailable) {
                    final String bluetoothPermission = Manifest.permission.BLUETOOTH_ADMIN;
                    RuntimePermissionUtility.requestIfNeeded(context, qmBeaconsComponent.getLocaler(), bluetoothPermission, new QMCallback<Boolean>() {
                        @Override
                        public void done(Boolean result, Exception e) {
                            if(result != null && result){
                                Intent bluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                bluetoothIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(bluetoothIntent);
                            }
                            if(!availability.location) {
                                Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                locationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                try{
                                    context.startActivity(locationIntent);
                                }catch(ActivityNotFoundException anf){
                                    QL.with(qmQuickEvent.getQMContext(), this).e("Unable to open location settings for beacons", anf);
                                }
                            }
                        }
                    });
                } else if (!availability.location) {
                    Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    locationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(locationIntent);
                }
                mNotificationManager.cancel(QMBeaconsComponent.AVAILABLITY_NOTIFICATION_ID);
            } else if (TextUtils.equals(action, LocationManager.PROVIDERS_CHANGED_ACTION)) {
                // Location becoming available restarts scanning through start(), which throws and
                // logs if Bluetooth is still unavailable.
                if (BeaconAvailability.isLocationAvailable(context)) {
                    showAlertMessage(qmQuickEvent.getLocaler().getString(L.ALERT_LOCATION_ENABLED));
                    try {
                        start(mContext);
                    } catch (BeaconManagerException e) {
                        QL.tag(qmQuickEvent.getQMContext(), qmBeaconsComponent.getName()).e(e.getMessage(), e);
                    }
                } else {
                    showAlertMessage(qmQuickEvent.getLocaler().getString(L.ALERT_LOCATION_DISABLED));
                    stopBeacons();
                }
            } else if (TextUtils.equals(action, BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // Only the on and off states act; intermediate states and a missing extra, read as
                // -1, are ignored.
                switch(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)){
                    case BluetoothAdapter.STATE_ON:
                        showAlertMessage(qmQuickEvent.getLocaler().getString(L.ALERT_BEACON_ENABLED));
                        try {
                            start(mContext);
                        } catch (BeaconManagerException e) {
                            QL.tag(qmQuickEvent.getQMContext(), qmBeaconsComponent.getName()).e(e.getMessage(), e);
                        }
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        showAlertMessage(qmQuickEvent.getLocaler().getString(L.ALERT_BEACON_DISABLED));
                        stopBeacons();
                        break;
                }

            } else {
                // Every other action is a notification button; the cached event is used when
                // present, otherwise one is rebuilt from the link id with a fresh notification id.
                String bt = intent.getStringExtra(EXTRA_BEACON_ADDRESS);
                String qmBeaconEntityLinkId = intent.getStringExtra(EXTRA_BEACON_ENTITY_ID);
                String beaconId = intent.getStringExtra(EXTRA_BEACON_ID);
                BeaconEvent bEvent = getCachedBeaconNotification(bt, qmBeaconEntityLinkId);
                if (bEvent == null) {
                    try {
                        QMBeaconEntityLink beaconEntityLink = qmBeaconsComponent.getBeaconEntityLinkDAO().init(qmBeaconEntityLinkId);
                        bEvent = createBeaconEvent(beaconEntityLink);
                        bEvent.setBeaconId(beaconEntityLink.getBeaconId());
                        bEvent.createNotificationId();
                        bEvent.setBluetoothAddress(bt);
                        bEvent.setBeaconEntityLinkId(qmBeaconEntityLinkId);
                    } catch (BeaconManagerException e) {
                        QL.with(qmQuickEvent.getQMContext(), this).e(e.getMessage());
                    }
                }
                if (bEvent != null) {
                    if (bEvent.getNotificationId() > 0) {
                        mNotificationManager.cancel(bEvent.getNotificationId());
                    }
                    // Whatever button was pressed, the notification is cancelled and the event
                    // muted temporarily before the action-specific step.
                    bEvent.clearNotificationId();
                    bEvent.setIgnoreTemporarily();

                    QMBeacon beacon = qmBeaconsComponent.getBeaconDAO().getBeaconFromId(beaconId);
                    // An ACTION_BEACON_CHECKIN broadcast matches none of the three branches below
                    // and only cancels and mutes the event.
                    if (TextUtils.equals(action, ACTION_BEACON_IGNORE)) {
                        qmBeaconsComponent.reportNotification(context, bEvent.getTargetObjectId(), beacon, QMBeaconNetworkHelper.BeaconAction.DontShowAgainButton);
                        permanentlyIgnoreBeaconEvent(bEvent);
                        ActivityUtility.showSmartToastMessage(mContext, bEvent.getFollowUpMessage());
                    } else if (TextUtils.equals(action, ACTION_BEACON_YES)) {
                        Intent actionIntent = intent.getParcelableExtra(EXTRA_BEACON_INTENT);
                        // A nested check-in intent submits the check-in remotely with the code
                        // from the extras when the check-in component is configured; any other
                        // nested intent is launched as an activity in a new task.
                        if (TextUtils.equals(actionIntent.getAction(), ACTION_BEACON_CHECKIN)) {
                            qmBeaconsComponent.reportNotification(context, bEvent.getTargetObjectId(), beacon, QMBeaconNetworkHelper.BeaconAction.CheckInButton);
                            if(qmSessionCheckInComponent.isConfigured()) {
                                String checkInCode = intent.getStringExtra(EXTRA_BEACON_CHECKIN_CODE);
                                qmSessionCheckInComponent.submitPinRemotely(mContext, new QMSessionCheckInComponent.Arguments(checkInCode, actionIntent).forceCheckIn(true));
                            }
                        } else {
                            qmBeaconsComponent.reportNotification(context, bEvent.getTargetObjectId(), beacon, QMBeaconNetworkHelper.BeaconAction.YesButton);
                            actionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(actionIntent);
                        }
                    } else if (TextUtils.equals(action, ACTION_BEACON_NO)) {
                        // Check-in events report a cancel and other events a plain "no"; both show
                        // the event's follow-up message.
                        if (bEvent instanceof SessionCheckInEvent) {
                            qmBeaconsComponent.reportNotification(context, bEvent.getTargetObjectId(), beacon, QMBeaconNetworkHelper.BeaconAction.CancelButton);
                            ActivityUtility.showSmartToastMessage(mContext, bEvent.getFollowUpMessage());
                        } else {
                            qmBeaconsComponent.reportNotification(context, bEvent.getTargetObjectId(), beacon, QMBeaconNetworkHelper.BeaconAction.NoButton);
                            ActivityUtility.showSmartToastMessage(mContext, bEvent.getFollowUpMessage());
                        }
                    }
                    // The beacon row loaded for reporting is released after every button action.
                    beacon.invalidate();
                }
            }
        }
    }
}
