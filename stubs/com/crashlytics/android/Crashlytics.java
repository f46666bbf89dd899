/*
 * Stand-in for com.crashlytics.android.Crashlytics of Crashlytics, which no registry serves
 * (Fabric's Crashlytics is shut down): the crash-reporting kit that the app hands to Fabric. Its
 * servers are gone, so no report is sent.
 */
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

/** Crash reporting. */
public class Crashlytics extends Kit {
    private final CrashlyticsCore mCore;

    private Crashlytics(CrashlyticsCore core) {
        mCore = core;
    }

    /** Builds the kit. */
    public static class Builder {
        private CrashlyticsCore mCore;

        public Builder core(CrashlyticsCore core) {
            mCore = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(mCore != null ? mCore : new CrashlyticsCore.Builder().build());
        }
    }
}
