/*
 * Stand-in for io.fabric.sdk.android.Fabric of Fabric, which no registry serves (Fabric is shut
 * down). Fabric starts its kits once per process; their servers are gone, so the stand-in only
 * keeps the first set-up.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Starts the Fabric kits of the app. */
public class Fabric {
    private static Fabric sSingleton;

    private final Context mContext;
    private final List<Kit> mKits;
    private final String mAppIdentifier;

    private Fabric(Context context, List<Kit> kits, String appIdentifier) {
        mContext = context;
        mKits = kits;
        mAppIdentifier = appIdentifier;
    }

    /** Sets Fabric up with these kits; a later call keeps the first set-up and returns it. */
    public static synchronized Fabric with(Fabric fabric) {
        // Unlike Fabric, which initializes each kit on the first set-up, this stub only keeps the
        // set-up, and no kit is started.
        if (sSingleton == null) {
            sSingleton = fabric;
        }
        return sSingleton;
    }

    /** Builds a Fabric set-up. */
    public static class Builder {
        private final Context mContext;
        private List<Kit> mKits = Collections.emptyList();
        private String mAppIdentifier;

        public Builder(Context context) {
            mContext = context.getApplicationContext();
        }

        public Builder kits(Kit... kits) {
            mKits = Collections.unmodifiableList(Arrays.asList(kits));
            return this;
        }

        public Builder appIdentifier(String appIdentifier) {
            mAppIdentifier = appIdentifier;
            return this;
        }

        public Fabric build() {
            return new Fabric(mContext, mKits, mAppIdentifier);
        }
    }
}
