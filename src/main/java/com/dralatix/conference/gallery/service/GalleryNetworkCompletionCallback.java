/*
 * Adapts a network completion to the QMCallback<String> used for reporting a photo. The base class
 * handles the response first. Only when it does not report an auth token swap does the caller's
 * callback receive the stored photo id together with any exception. The constructor is
 * package-private, so instances are built inside the service package, as getReportPhotoCallback
 * does.
 */
package com.dralatix.conference.gallery.service;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.quickstart.configuration.QMCallback;

import java.util.HashMap;

public class GalleryNetworkCompletionCallback extends NetworkCompletionBaseCallback {

    private String mPhotoId;
    private QMCallback<String> mCallBack;

    GalleryNetworkCompletionCallback(QMUserManager userManager, String photoId, QMCallback<String> callback) {
        super(userManager);
        mPhotoId = photoId;
        mCallBack = callback;
    }

    @Override
    public boolean done(HashMap<String, String> responseHeaders, String resultData, NetworkManagerException exception) {
        // The base class must run first, because its result decides whether this response is final
        // or will be retried after a token swap.
        boolean isAuthTokenSwapException = super.done(responseHeaders, resultData, exception);
        // A null callback is allowed and simply skipped; on a swap the callback is held back so it
        // is not notified twice.
        if (mCallBack != null && !isAuthTokenSwapException) {
            mCallBack.done(mPhotoId, exception);
        }
        // Returns true only when the base class signalled an auth token swap.
        return isAuthTokenSwapException;
    }
}
