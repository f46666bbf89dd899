/*
 * Runs the logon of the current QuickEvent at startup and chooses how the app continues
 * afterwards. shouldStart uses the event's login settings, membership from the container DAO and
 * stored logon times to decide whether the logon view is needed. accept then opens that view,
 * marked silent when isEventSilentLogin allows, or skips to QuickEventSetupDatabasesEvent. In
 * getWaitForResultCallback, a result carrying single sign-on credentials first triggers a SAML
 * log-on; in every case getConsumer supplies the RxBus continuation.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.logon.service.LogonNetworkHelper;
import com.dralatix.conference.start.AppStartupEvents;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import io.reactivex.functions.Consumer;

/**
 * Opens the logon view of the current QuickEvent when the user is not logged
 * in to it, or when the container logon is newer than the event logon.
 */
public class QuickEventLoginStartupEvent<E> extends QMStartupEventBase<E> {

    /**
     * Request code for the logon view.
     */
    public static final int ID = 101;

    public QuickEventLoginStartupEvent(Context context, QMMultiEventManager multiEventManager, StartupRunner startupRunner) {
        super(context, multiEventManager, startupRunner);
    }

    @Override
    public QMStartupEvent getWaitForResultCallback(boolean isSuccess, Bundle responce) {
        // Only a successful result whose bundle holds the SSO name key takes the SAML path;
        // anything else registers the plain consumer below.
        if (isSuccess && responce != null && responce.containsKey(QMBundleKeys.SSO_QM_NAME)) {
            // The single sign-on page answers with the user's name id and token: a SAML log-on
            // with them, whose result leads on as the logon view's would.
            RxBus.getInstance().unregister(QuickEventLoginStartupEvent.class);
            final QuickEventLoginStartupEvent<E> step = this;
            getMultiEventManager().getCurrentQuickEvent().getQMUserManager().getLogOnComponent().logOn(getContext(), new QMCallback<Boolean>() {
                @Override
                public void done(Boolean loggedIn, Exception error) {
                    // Registers a consumer built from the log-on outcome, then posts this step
                    // itself on RxBus so that consumer receives it.
                    RxBus.getInstance().register(QuickEventLoginStartupEvent.class, getConsumer(loggedIn));
                    RxBus.getInstance().post(step);
                }
            }, responce.getString(QMBundleKeys.SSO_QM_NAME), responce.getString(QMBundleKeys.SSO_QM_TOKEN), true, LogonNetworkHelper.TYPE.SAML, null);
            return this;
        }
        RxBus.getInstance().register(QuickEventLoginStartupEvent.class, getConsumer(isSuccess));
        return this;
    }

    /**
     * Builds the continuation used after the logon view or the SAML log-on: success leads to
     * QuickEventSetupDatabasesEvent, and anything else leads back to QuickEventContainerStartup.
     */
    protected Consumer getConsumer(final boolean isSuccess) {
        return new Consumer<QuickEventLoginStartupEvent>() {
            @Override
            public void accept(QuickEventLoginStartupEvent quickEventLoginStartupEvent) throws Exception {
                if (!isSuccess) {
                    getStartupRunner().call(AppStartupEvents.QuickEventContainerStartup);
                } else {
                    getStartupRunner().call(AppStartupEvents.QuickEventSetupDatabasesEvent);
                }
            }
        };
    }

    @Override
    public boolean shouldStart() {
        boolean result = false;
        QMContainerQuickEvent containerQuickEvent = getMultiEventManager().getContainerQuickEvent();
        QMContainerComponent containerComponent = (QMContainerComponent) containerQuickEvent.getQMComponentsByName().get(QMContainerComponent.getComponentName());
        final MyContainerQuickEventDAO mMyContainerQuickEventDAO = containerComponent.getMySnapEventDAO();
        String currentAppId = getMultiEventManager().getCurrentQuickEventId();
        QMQuickEvent qmQuickEvent = getMultiEventManager().getCurrentQuickEvent();
        boolean hasMySnapEvent = mMyContainerQuickEventDAO.isMySnapEvent(currentAppId);

        if (qmQuickEvent != null) {

            // Events with feature login never get the logon view here, and neither do events that
            // are not among the user's events.
            if (!qmQuickEvent.isFeatureLogin()) {
                if (hasMySnapEvent) {
                    if (qmQuickEvent.isEventLogin()) {
                        // With event login, logon is needed exactly when no user is logged in to
                        // the event.
                        result = !qmQuickEvent.getQMUserManager().getUserLoggedIn();
                    } else {
                        if (qmQuickEvent.getQMUserManager().getUserLoggedIn()) {
                            long containerLogonTime = containerQuickEvent.getLastLogonTime(containerQuickEvent.getQMUserManager().getUserAttendeeId());
                            long eventLoginTime = qmQuickEvent.getLastLogonTime(qmQuickEvent.getQMUserManager().getUserAttendeeId());
                            // Without event login, a logged-in user logs on again only if the
                            // container logon is strictly newer: a container time of 2000 against
                            // an event time of 1500 gives true, while equal times give false.
                            if (containerLogonTime > eventLoginTime) {
                                result = true;
                            }
                        } else {
                            result = true;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Decides whether the logon view runs silently, which applies only to events with container
     * login. It is silent when no user is logged in to the event, or when the container logon is
     * at least as recent as the event logon, so equal times count as silent here.
     */
    private boolean isEventSilentLogin() {
        QMContainerQuickEvent containerQuickEvent = getMultiEventManager().getContainerQuickEvent();
        QMQuickEvent qmQuickEvent = getMultiEventManager().getCurrentQuickEvent();
        boolean result = false;
        if (qmQuickEvent.isContainerLogin()){
            if (qmQuickEvent.getQMUserManager().getUserLoggedIn()) {
                long containerLogonTime = containerQuickEvent.getLastLogonTime(containerQuickEvent.getQMUserManager().getUserAttendeeId());
                long eventLoginTime = qmQuickEvent.getLastLogonTime(qmQuickEvent.getQMUserManager().getUserAttendeeId());
                if (containerLogonTime >= eventLoginTime) {
                    result = true;
                }
            } else {
                result = true;
            }
        }
        return result;
    }

    @Override
    public void accept(E state) throws Exception {
        if (shouldStart()) {
            QMQuickEvent qmQuickEvent = getMultiEventManager().getCurrentQuickEvent();
            String currentAppId = getMultiEventManager().getCurrentQuickEventId();
            Intent logOnIntent = qmQuickEvent.getQMUserManager().getLogOnView();
            Bundle b = new Bundle();
            if (!getMultiEventManager().getContainerQuickEvent().isContainerEnabled()) {
                b.putBoolean("setDisplayShowHomeEnabled", false);
            }
            // The silent flag is added on top of the normal extras, and the logon view is started
            // either way.
            if (isEventSilentLogin()){
                b.putBoolean(QMBundleKeys.SILENT_EVENT_LOGON, true);
            }
            b.putString( "snapEventAppId", currentAppId);
            b.putString("component_id", logOnIntent.getStringExtra("component_id"));
            logOnIntent.putExtras(b);
            getStartupRunner().startActivityForResult(logOnIntent, ID);
        } else {
            // When no logon is needed, the chain goes straight to database setup, the same step a
            // successful logon reaches.
            getStartupRunner().call(AppStartupEvents.QuickEventSetupDatabasesEvent);
        }
    }
}
