/*
 * Dagger factory for IOUtilityImpl: a single enum constant whose get builds a new instance on
 * every call.
 */
package com.dralatix.utility;

import dagger.internal.Factory;

public enum IOUtilityImpl_Factory implements Factory<IOUtilityImpl>   {

    INSTANCE;

    @Override
    public IOUtilityImpl get() {
        return new IOUtilityImpl();
    }

    public static Factory<IOUtilityImpl> create() {
        return INSTANCE;
    }
}
