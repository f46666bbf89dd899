/*
 * Contract for supplying the network helpers for data updates, database encryption, locales and
 * RPC logging, plus the trusted-domain list. It also inherits the file-downloader provider
 * contract.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;

import com.dralatix.core.conference.update.service.DataUpdateNetworkHelper;
import com.dralatix.core.conference.update.service.DatabaseEncryptionNetworkHelper;
import com.dralatix.core.tools.qplog.QMRPCLogBuilder;

import java.util.List;

public interface QMBasicNetworkHelperProvider extends FileDownloaderProvider {
    DataUpdateNetworkHelper getDataUpdateNetworkHelper();
    DatabaseEncryptionNetworkHelper getDatabaseNetworkEncryptionHelper(Context context);
    LocaleNetworkHelper getLocaleNetworkHelper();
    List<String> getTrustedDomains();
    QMRPCLogBuilder getRPCLogBuilder();
}
