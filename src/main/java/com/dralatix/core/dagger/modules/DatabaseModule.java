/*
 * Dagger module for the database layer. It provides a component-wide database manager, an
 * encryption helper, a database file manager, and the swap indicator bound to its core class. The
 * encryption helper depends on the file manager, which in turn needs a QMFileManagerCore from
 * another binding.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.core.database.QMDatabaseEncryptionHelper;
import com.dralatix.core.database.QMDatabaseFileManager;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseManagerImpl;
import com.dralatix.core.database.QMSwapDatabaseIndicator;
import com.dralatix.core.database.QMSwapDatabaseIndicatorCore;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.utility.QMSPManagerImpl;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class DatabaseModule {

    @Singleton
    @Provides
    QMDatabaseManager providesDBManager(Context context) {
        return new QMDatabaseManagerImpl(context);
    }

    @Provides
    QMDatabaseEncryptionHelper providesEncryptionHelper(Context context, QMDatabaseFileManager fileManager) {
        // Each call wraps a new QMSPManagerImpl, named "dbkeys" and built on the context,
        // alongside the injected file manager.
        return new QMDatabaseEncryptionHelper(new QMSPManagerImpl(context, "dbkeys"), fileManager);
    }

    @Provides
    QMDatabaseFileManager providesDatabaseFileManager(Context context, QMFileManagerCore fileManagerCore) {
        return new QMDatabaseFileManager(context, fileManagerCore);
    }

    @Provides
    QMSwapDatabaseIndicator providesSwapDatabaseIndicator(QMSwapDatabaseIndicatorCore swapDatabaseIndicatorCore) {
        // Binds the interface directly to the injected core instance.
        return swapDatabaseIndicatorCore;
    }

}
