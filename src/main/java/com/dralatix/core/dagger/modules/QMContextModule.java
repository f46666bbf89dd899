/*
 * Holds a QMContext given at construction and provides that same instance for injection.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.QMContext;

import dagger.Module;
import dagger.Provides;

@Module
public class QMContextModule {
    QMContext qmContext;
    public QMContextModule(QMContext context){
        qmContext = context;
    }
    @Provides
    QMContext provideContext(){return qmContext;}
}
