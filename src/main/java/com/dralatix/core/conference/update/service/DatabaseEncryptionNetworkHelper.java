/*
 * Both lookups send the same request, built by getCurrentContext and getRequestBody. They differ
 * only in how the reply comes back and in which storage folder decryptDatabase works.
 * decryptDatabase parses the key and iv out of the reply, resolves the secure and decrypted files
 * in that folder, and leaves the decryption to QMDatabaseEncryptionHelper. Parse and decryption
 * failures surface as false; only the blocking lookup declares NetworkManagerException.
 */
package com.dralatix.core.conference.update.service;

import android.content.Context;

import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseEncryptionHelper;
import com.dralatix.core.database.QMDatabaseFileManager;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.QMSPManagerImpl;

import java.io.File;
import java.util.HashMap;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks up on the server the key of a secure database package (named by the unique identifier of
 * its manifest) and decrypts the package's "ConferenceDB-secure.db.gz" with it into
 * "ConferenceDB.rdb.gz", beside it, for the caller to unpack. The blocking lookup serves a full
 * database update, whose package lies in the Temporary folder; the asynchronous one serves the
 * start of an event, whose package lies in the Database folder.
 * <p>
 * The RPC is lookupEncryptionKey(uniqueIdentifier, authenticationToken); its result carries the
 * AES key and iv as hex: {"key":"..","iv":".."}.
 */
public class DatabaseEncryptionNetworkHelper extends BaseNetworkHelper {

    /**
     * One constant names the method both in the RPC url and in the request body, so the two cannot
     * drift apart.
     */
    static final String RPC_METHOD_LOOKUP_ENCRYPTION_KEY = "lookupEncryptionKey";
    static final String RESULT_KEY = "key";
    static final String RESULT_IV = "iv";
    /**
     * Both names are resolved in the same folder, so the decrypted output always lands beside its
     * source.
     */
    static final String SECURE_DB_FILE_NAME = "ConferenceDB-secure.db.gz";
    static final String DECRYPTED_DB_FILE_NAME = "ConferenceDB.rdb.gz";

    private final Context mContext;
    private final NetworkManagerInterface mNetworkManager;

    @Inject
    public DatabaseEncryptionNetworkHelper(QMQuickEvent quickEvent, Context context, NetworkManagerInterface networkManager) {
        super(quickEvent);
        mContext = context;
        mNetworkManager = networkManager;
    }

    /**
     * Blocking lookup for a database package in the Temporary folder.
     *
     * @return true if the key was found and the package decrypted
     */
    public boolean lookupEncryptionKey(String uniqueIdentifier) throws NetworkManagerException {
        // The anonymous callback overrides nothing, so only NetworkCompletionBaseCallback's own
        // handling applies, and the reply body comes back as the return value.
        String result = mNetworkManager.callRPCMethodNameSynchronous(
                mQuickEvent.getRPCUrl(RPC_METHOD_LOOKUP_ENCRYPTION_KEY),
                getCurrentContext(),
                getRequestBody(uniqueIdentifier),
                getBaseQPHeaders(),
                new NetworkCompletionBaseCallback(mUserManager) {
                });
        // A null or malformed reply still reaches decryptDatabase, which answers false for it.
        return decryptDatabase(result, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Temporary);
    }

    /**
     * Lookup for a database package in the Database folder. The callback gets true once the
     * package is decrypted, or false with the error when the lookup or the decryption failed.
     */
    public void lookupEncryptionKey(String uniqueIdentifier, final QMCallback<Boolean> callback) {
        // Unlike the blocking form, the reply arrives only through done below, and the decryption
        // then runs inside that callback.
        mNetworkManager.callRPCMethodName(
                mQuickEvent.getRPCUrl(RPC_METHOD_LOOKUP_ENCRYPTION_KEY),
                getCurrentContext(),
                getRequestBody(uniqueIdentifier),
                getBaseQPHeaders(),
                new NetworkCompletionBaseCallback(mUserManager) {
                    @Override
                    public boolean done(HashMap<String, String> headers, String result, NetworkManagerException e) {
                        // The base handling runs first, and its return value is passed back
                        // unchanged, so the caller's callback never alters how the network layer
                        // treats the response.
                        boolean handled = super.done(headers, result, e);
                        // A network error skips the decryption entirely and goes straight to the
                        // caller.
                        if (e != null) {
                            callback.done(false, e);
                        } else if (decryptDatabase(result, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database)) {
                            callback.done(true, null);
                        } else {
                            // A failed decryption has no exception of its own, so a new one is
                            // made to give the caller a non-null error.
                            callback.done(false, new NetworkManagerException("Unable to decrypt the database with the key looked up"));
                        }
                        return handled;
                    }
                });
    }

    private NetworkContext getCurrentContext() {
        NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(mQuickEvent.getAppId());
        currentContext.attendeeId = mUserManager.getUserAttendeeId();
        currentContext.cacheRequired = false;
        return currentContext;
    }

    /**
     * Positional parameters in order: the unique identifier, then the user's authentication token;
     * redact() is applied to the body that carries that token.
     */
    private QPJsonRequestBody getRequestBody(String uniqueIdentifier) {
        return new QPJsonRequestBody.Builder(RPC_METHOD_LOOKUP_ENCRYPTION_KEY)
                .add(uniqueIdentifier)
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .build();
    }

    /**
     * Decrypts the secure package of the folder with the key and iv of the lookup result.
     */
    boolean decryptDatabase(String result, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE folder) {
        QMContext qmContext = mQuickEvent.getQMContext();
        String key;
        String iv;
        // A missing field makes getString throw JSONException. NullPointerException is caught as
        // well. Either way the failure is logged and the method returns false before any file is
        // touched.
        try {
            JSONObject resultObject = new JSONObject(result);
            key = resultObject.getString(RESULT_KEY);
            iv = resultObject.getString(RESULT_IV);
        } catch (JSONException | NullPointerException e) {
            QL.with(qmContext, this).key(QL.LOG_KEY.DatabaseEncryption).e("Invalid response for " + RPC_METHOD_LOOKUP_ENCRYPTION_KEY, e);
            return false;
        }
        QMFileManagerCore fileManager = new QMFileManagerCore(mContext);
        File secureDB = fileManager.getFile(qmContext, folder, SECURE_DB_FILE_NAME);
        String decryptedDB = fileManager.getFilePath(qmContext, folder, DECRYPTED_DB_FILE_NAME);
        // The helper is built from a QMSPManagerImpl on DB_ENCRYPTION_SP and a database file
        // manager sharing the same file manager; its boolean becomes this method's result.
        QMDatabaseEncryptionHelper encryptionHelper = new QMDatabaseEncryptionHelper(
                new QMSPManagerImpl(mContext, QMDatabaseEncryptionHelper.DB_ENCRYPTION_SP),
                new QMDatabaseFileManager(mContext, fileManager));
        // The iv goes before the key in this call, the reverse of the order they were read above.
        return encryptionHelper.decryptDatabase(secureDB, decryptedDB, iv, key, qmContext);
    }
}
