/*
 * Provides a new QMCommonActionsImpl for each request.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.qmactivity.QMCommonActions;
import com.dralatix.qmactivity.QMCommonActionsImpl;

import dagger.Provides;

@dagger.Module
public class CommonActionsModule {

    @Provides
    QMCommonActions providesCommonActions() {
        return new QMCommonActionsImpl();
    }
}
