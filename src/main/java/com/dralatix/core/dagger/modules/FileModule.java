/*
 * Dagger module that builds a new QMFileManagerCore for each QMFileManager request. It also binds
 * WebserviceCacheDBManager to its injected implementation.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.webservice.WebserviceCacheDBManager;
import com.dralatix.webservice.WebserviceCacheDBManagerImpl;

import dagger.Provides;

@dagger.Module
public class FileModule {

    @Provides
    QMFileManager providesFileManager(Context context){return new QMFileManagerCore(context);}

    @Provides
    WebserviceCacheDBManager providesWebserviceDBCacheManager(WebserviceCacheDBManagerImpl webServiceDBCacheManager) {return webServiceDBCacheManager;}

}
