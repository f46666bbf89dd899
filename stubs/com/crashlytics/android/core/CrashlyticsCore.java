/*
 * Stand-in for com.crashlytics.android.core.CrashlyticsCore of Crashlytics, which no registry
 * serves (Fabric's Crashlytics is shut down): the crash-reporting kit's settings.
 */
package com.crashlytics.android.core;

import io.fabric.sdk.android.Kit;

/** The core of Crashlytics. */
public class CrashlyticsCore extends Kit {
    private final boolean mDisabled;

    private CrashlyticsCore(boolean disabled) {
        mDisabled = disabled;
    }

    /** Builds the core. */
    public static class Builder {
        private boolean mDisabled;

        /** A disabled core reports nothing. */
        public Builder disabled(boolean isDisabled) {
            mDisabled = isDisabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(mDisabled);
        }
    }
}
