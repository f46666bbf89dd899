/*
 * Binds two preference interfaces, QMSharedPreferenceDeepManager and QMSharedPreferenceManager,
 * each to a QMSPManagerImpl built from the injected Context.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceDeepManager;
import com.dralatix.utility.QMSharedPreferenceManager;

import dagger.Module;
import dagger.Provides;

@Module
public class SharedPreferenceModule {

    @Provides
    QMSharedPreferenceDeepManager provideQMSharedPreferenceManager(Context context) {
        return new QMSPManagerImpl(context);
    }

    /**
     * A separate QMSPManagerImpl is constructed here, so the two bindings never share an instance
     * through this module.
     */
    @Provides
    QMSharedPreferenceManager provideSharedPreferencemanager(Context context) {
        return new QMSPManagerImpl(context);
    }

}
