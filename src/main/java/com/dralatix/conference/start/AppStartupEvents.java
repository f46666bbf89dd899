/*
 * Lists the start-up steps and pairs each one with the request code that its step class declares
 * as ID. The runner keeps track of the chain through these constants. It calls create to build a
 * step the first time that step is reached. When an activity result arrives, it calls
 * fromRequestCode to find which step started that activity. The constants' order sets what
 * values() returns. That order decides which step fromRequestCode finds first, but not which step
 * runs next.
 */
package com.dralatix.conference.start;

import android.content.Context;

import com.dralatix.conference.beacons.startupevents.QuickEventBeaconPermissionEvent;
import com.dralatix.conference.beacons.startupevents.QuickEventBeaconStartEvent;
import com.dralatix.conference.start.startupevents.AppContainerStartupEvent;
import com.dralatix.conference.start.startupevents.ArchivedCheckEvent;
import com.dralatix.conference.start.startupevents.CheckOnlineContainerStartupEvent;
import com.dralatix.conference.start.startupevents.CheckRootedDeviceStartupEvent;
import com.dralatix.conference.start.startupevents.ContainerDisclaimerStartupEvent;
import com.dralatix.conference.start.startupevents.ContainerDisclaimerUpdateStartupEvent;
import com.dralatix.conference.start.startupevents.ContainerLanguageSelectionStartupEvent;
import com.dralatix.conference.start.startupevents.ContainerLoginStartupEvent;
import com.dralatix.conference.start.startupevents.ForceUpgradeCheckEvent;
import com.dralatix.conference.start.startupevents.PurgeIncompleteQuickEventsStartupEvent;
import com.dralatix.conference.start.startupevents.QMStartupEventBase;
import com.dralatix.conference.start.startupevents.QuickEventDisclaimerStartupEvent;
import com.dralatix.conference.start.startupevents.QuickEventLoginStartupEvent;
import com.dralatix.conference.start.startupevents.QuickEventMainScreenStartupEvent;
import com.dralatix.conference.start.startupevents.QuickEventSetupDatabasesStartupEvent;
import com.dralatix.conference.start.startupevents.QuickEventSplashStartupEvent;
import com.dralatix.conference.start.startupevents.StartupRunner;
import com.dralatix.conference.welcomevideo.startupevents.QuickEventWelcomeVideoStartupEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

/**
 * The steps of the app start, in the order the chain normally runs them. Each step names the next
 * one itself (StartupRunner.call); a step that starts an activity does so under its request code
 * (the step class's ID), by which the runner hands the result back to it.
 */
public enum AppStartupEvents {

    /**
     * The list mixes container steps, which run against the app's container event, with QuickEvent
     * steps for the selected event; the beacon and welcome video steps come from their own
     * packages. Since FIRST names PurgeIncompleteQuickEvents directly, putting another constant
     * first does not change where the chain starts.
     */
    PurgeIncompleteQuickEvents(PurgeIncompleteQuickEventsStartupEvent.ID),
    RootedDeviceCheck(CheckRootedDeviceStartupEvent.ID),
    ForceUpgradeCheck(ForceUpgradeCheckEvent.ID),
    ArchivedCheck(ArchivedCheckEvent.ID),
    ContainerCheckOnline(CheckOnlineContainerStartupEvent.ID),
    ContainerLanguageSelection(ContainerLanguageSelectionStartupEvent.ID),
    ContainerDisclaimerUpdate(ContainerDisclaimerUpdateStartupEvent.ID),
    ContainerDisclaimer(ContainerDisclaimerStartupEvent.ID),
    ContainerLoginStartup(ContainerLoginStartupEvent.ID),
    QuickEventContainerStartup(AppContainerStartupEvent.ID),
    QuickEventSplash(QuickEventSplashStartupEvent.ID),
    QuickEventDisclaimer(QuickEventDisclaimerStartupEvent.ID),
    QuickEventLogin(QuickEventLoginStartupEvent.ID),
    QuickEventSetupDatabasesEvent(QuickEventSetupDatabasesStartupEvent.ID),
    QuickEventBeaconPermission(QuickEventBeaconPermissionEvent.ID),
    QuickEventBeaconStart(QuickEventBeaconStartEvent.ID),
    QuickEventWelcomeVideo(QuickEventWelcomeVideoStartupEvent.ID),
    QuickEventMainScreen(QuickEventMainScreenStartupEvent.ID);

    /**
     * The step the chain starts with.
     */
    public static final AppStartupEvents FIRST = PurgeIncompleteQuickEvents;

    /**
     * Set once per constant from the step class's ID, so a step started under this code must use
     * the same ID for its result to find its way back.
     */
    private final int requestCode;

    AppStartupEvents(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * The request code under which the step starts its activity.
     */
    public int getRequestCode() {
        return requestCode;
    }

    /**
     * @return the step that starts its activity under the request code, or null.
     */
    public static AppStartupEvents fromRequestCode(int requestCode) {
        // Scans all constants in declaration order and returns the first whose code matches, so if
        // two step classes shared an ID, the earlier constant would receive every result under
        // that code. For example, a result under ArchivedCheckEvent.ID resolves to ArchivedCheck.
        for (AppStartupEvents event : values()) {
            if (event.requestCode == requestCode) {
                return event;
            }
        }
        // Codes that no step uses end up here; AppStartupFlowActivity then passes the result to
        // the default handling instead of to a step.
        return null;
    }

    /**
     * Creates the step.
     */
    public QMStartupEventBase<AppStartupEvents> create(Context context, QMMultiEventManager multiEventManager, StartupRunner runner) {
        // Builds a fresh step on each call, and nothing is cached here. The runner stores one
        // instance per constant, so that the step which waits for a result is the same object that
        // receives it. Each step is typed with AppStartupEvents so that it can name the next
        // constant when it calls the runner. QuickEventContainerStartup is built from
        // AppContainerStartupEvent.
        switch (this) {
            case PurgeIncompleteQuickEvents:
                return new PurgeIncompleteQuickEventsStartupEvent<AppStartupEvents>(context, multiEventManager, runner);
            case RootedDeviceCheck:
                return new CheckRootedDeviceStartupEvent<AppStartupEvents>(context, multiEventManager, runner);
            case ForceUpgradeCheck:
                return new ForceUpgradeCheckEvent<AppStartupEvents>(context, multiEventManager, runner);
            case ArchivedCheck:
                return new ArchivedCheckEvent<AppStartupEvents>(context, multiEventManager, runner);
            case ContainerCheckOnline:
                return new CheckOnlineContainerStartupEvent<AppStartupEvents>(context, multiEventManager, runner);
            case ContainerLanguageSelection:
                return new ContainerLanguageSelectionStartupEvent<AppStartupEvents>(context, multiEventManager, runner);
            case ContainerDisclaimerUpdate:
                return new ContainerDisclaimerUpdateStartupEvent<AppStartupEvents>(context, multiEventManager, runner);
            case ContainerDisclaimer:
                return new ContainerDisclaimerStartupEvent<AppStartupEvents>(context, multiEventManager, runner);
            case ContainerLoginStartup:
                return new ContainerLoginStartupEvent<AppStartupEvents>(context, multiEventManager, runner);
            case QuickEventContainerStartup:
                return new AppContainerStartupEvent<AppStartupEvents>(context, multiEventManager, runner);
            case QuickEventSplash:
                return new QuickEventSplashStartupEvent<AppStartupEvents>(context, multiEventManager, runner);
            case QuickEventDisclaimer:
                return new QuickEventDisclaimerStartupEvent<AppStartupEvents>(context, multiEventManager, runner);
            case QuickEventLogin:
                return new QuickEventLoginStartupEvent<AppStartupEvents>(context, multiEventManager, runner);
            case QuickEventSetupDatabasesEvent:
                return new QuickEventSetupDatabasesStartupEvent<AppStartupEvents>(context, multiEventManager, runner);
            case QuickEventBeaconPermission:
                return new QuickEventBeaconPermissionEvent<AppStartupEvents>(context, multiEventManager, runner);
            case QuickEventBeaconStart:
                return new QuickEventBeaconStartEvent<AppStartupEvents>(context, multiEventManager, runner);
            case QuickEventWelcomeVideo:
                return new QuickEventWelcomeVideoStartupEvent<AppStartupEvents>(context, multiEventManager, runner);
            case QuickEventMainScreen:
            // Every constant has its own case, so the default branch only supplies the return that
            // Java requires on every path; it shares the main screen branch.
            default:
                return new QuickEventMainScreenStartupEvent<AppStartupEvents>(context, multiEventManager, runner);
        }
    }
}
