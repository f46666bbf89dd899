/*
 * Uploads gallery photos in two network steps and flags photos as inappropriate. An upload first
 * calls the contributePhoto RPC with only the auth token. Its JSON reply must hold a "url", and
 * the completion callback then posts the image bytes to that url as a multipart JPEG form, with
 * device id, comment and token as extra fields. A second callback checks that the post's reply
 * parses as JSON and reports a PhotoUploadResult, while a progress callback relays upload
 * percentages. Reporting sends one flagContent RPC. Every request goes through the injected
 * networkManager and reads the user token and attendee id from the base class's user manager.
 */
package com.dralatix.conference.gallery.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dralatix.conference.gallery.model.PhotoUploadResult;
import com.dralatix.core.QMContext;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkManagerMultipartFormMetadata;
import com.dralatix.core.networking.NetworkProgressCallback;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.BitmapDrawableUtil;
import com.dralatix.utility.BitmapDrawableUtilImpl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GalleryNetworkHelperImpl extends BaseNetworkHelper implements GalleryNetworkHelper {


    /**
     * Only returned by getPostUrlBoundary; the requests built in this class do not pass it
     * anywhere.
     */
    private static final String POST_URL_BOUNDARY = "----------MyB0uNDryStr1ng4QuickMobile";
    /**
     * Used only as the logging context for QL calls.
     */
    QMContext mQMContext;
    private static final String LOG_KEY_GALLERY_NETWORK_HELPER = "PhotoUpload";
    /**
     * Value for Photos to be used as flag type
     */
    protected final static String PHOTOS_FLAG_TYPE = "Photos";
    /**
     * Converts a Bitmap to bytes, but only when an upload was given no byte array;
     * setDrawableUtility can replace it.
     */
    private BitmapDrawableUtil mDrawableUtility = new BitmapDrawableUtilImpl();
    /**
     * Sends every RPC and multipart request in this class, so substituting it redirects all
     * network traffic.
     */
    NetworkManagerInterface networkManager;

    public GalleryNetworkHelperImpl(QMQuickEvent event, QMContext qmContext, NetworkManagerInterface networkManager) {
        super(event);
        mQMContext = qmContext;
        this.networkManager = networkManager;
    }

    /**
     * Upload image as a byte to webservice.
     * First from webservice checks the result given URL,
     * and if received then continue with next post of the image.
     *
     * @param context
     * @param data
     * @param bitmapCallBack
     */

    @Override
    public void uploadPhoto(Context context, final byte[] data, final String comments, final QMCallback<PhotoUploadResult> bitmapCallBack, QMCallback<Integer> progressCallback) {

        // The bitmap is null on this path, so every PhotoUploadResult from a bytes upload carries
        // a null bitmap.
        NetworkCompletionCallback contributePhotoNetworkCompletionCallback = getContributePhotoNetworkCompletionCallback(context, null, data, comments, bitmapCallBack, progressCallback);
        contributePhotoRequest(contributePhotoNetworkCompletionCallback);
    }

    /**
     * Upload image as a bitmap to webservice.
     * First from webservice checks the result given URL,
     * and if received then continue with next post of the image.
     *
     * @param bitmapCallBack
     */

    @Override
    public void uploadPhoto(Context context, final Bitmap bitmapImage, final String comments, final QMCallback<PhotoUploadResult> bitmapCallBack, QMCallback<Integer> progressCallback) {

        // The bitmap is not converted here; conversion happens only after contributePhoto succeeds
        // and returns an upload url.
        NetworkCompletionCallback contributePhotoNetworkCompletionCallback = getContributePhotoNetworkCompletionCallback(context, bitmapImage, null, comments, bitmapCallBack, progressCallback);
        contributePhotoRequest(contributePhotoNetworkCompletionCallback);
    }

    /**
     * Method to make flag Content Web Service call for PhotoGallery image
     *
     * @param id       RemoteId of the photo
     * @param callback QMCallback to handle response for the operation
     */

    @Override
    public void reportPhoto(String id, QMCallback<String> callback) {

        NetworkCompletionCallback networkCompletionCallback = getReportPhotoCallback(id, callback);

        // The RPC url and the request body are both keyed by the enum constant's name, so the two
        // must stay the same.
        String url = mQuickEvent.getRPCUrl(GALLERY_RPC_METHOD_NAMES.flagContent.name());
        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQuickEvent.getAppId());
        networkContext.cacheRequired = false;
        // Here the attendee id comes from mQuickEvent's user manager, whereas the contribute and
        // upload requests read it from mUserManager.
        networkContext.attendeeId = mQuickEvent.getQMUserManager().getUserAttendeeId();
        QPJsonRequestBody.Builder builder = new QPJsonRequestBody.Builder(GALLERY_RPC_METHOD_NAMES.flagContent.name());
        // The builder receives the arguments in this order: token, the "Photos" flag type, the
        // photo id, then an empty string.
        builder.add(mUserManager.getUserAuthenticationToken())
               .add(PHOTOS_FLAG_TYPE)
               .add(id)
               .add("");

        networkManager.callRPCMethodName(url, networkContext, builder.build(),
                                        getBaseQPHeaders(), networkCompletionCallback);
    }


    /**
     * Protected so a subclass or test can substitute the completion handling for reports.
     */
    protected NetworkCompletionCallback getReportPhotoCallback(String id, QMCallback<String> callback) {
        return new GalleryNetworkCompletionCallback(mUserManager, id, callback);
    }

    //region Contribute Photo Call
    private void contributePhotoRequest(NetworkCompletionCallback networkCompletionCallback) {
        // This first request carries only the auth token; the image is sent later, in the
        // callback, to the url this call returns.
        String url = mQuickEvent.getRPCUrl(GALLERY_RPC_METHOD_NAMES.contributePhoto.name());
        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQuickEvent.getAppId());
        networkContext.cacheRequired = false;
        networkContext.attendeeId = mUserManager.getUserAttendeeId();
        QPJsonRequestBody.Builder builder = new QPJsonRequestBody.Builder(GALLERY_RPC_METHOD_NAMES.contributePhoto.name());
        builder.add(mUserManager.getUserAuthenticationToken())
               .redact();

        networkManager.callRPCMethodName(url, networkContext, builder.build(),
                                        getBaseQPHeaders(), networkCompletionCallback, null);
    }

    /**
     * Builds the callback that runs the second step. It captures the image (bytes or bitmap), the
     * comment and both caller callbacks, so nothing is uploaded until contributePhoto answers.
     */
    protected NetworkCompletionCallback getContributePhotoNetworkCompletionCallback(final Context context, final Bitmap bitmap, final byte[] imageBytes, final String comments, final QMCallback<PhotoUploadResult> callback, final QMCallback<Integer> progressCallback) {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> responseHeaders, String resultData, NetworkManagerException exception) {
                boolean isAuthTokenSwapException = super.done(responseHeaders, resultData, exception);
                // During an auth token swap neither branch runs, so the caller is not notified and
                // done returns false.
                if (exception != null && !isAuthTokenSwapException) {
                    callback.done(new PhotoUploadResult(false, bitmap), exception);
                } else if (exception == null) {
                    String url = "";

                    try {
                        // A reply that is not JSON or has no "url" key throws; the error is logged
                        // and url stays "", which the emptiness check below turns into a failure.
                        // A null resultData is caught the same way.
                        url = new JSONObject(resultData).getString("url");
                    } catch (Exception e) {
                        QL.with(mQMContext, this).key("Contribute Photo").e("error parsing result from contribute photo - " + resultData, e);
                    }

                    // Example: a reply of {"url":""} passes parsing but fails here, since
                    // TextUtils.isEmpty is true for both null and "".
                    if (TextUtils.isEmpty(url)) {
                        callback.done(new PhotoUploadResult(false, bitmap), new IllegalArgumentException("PhotoUpload url from contributePhoto is blank or invalid."));
                        return false;
                    }

                    // When both sources are present the byte array wins and the bitmap is never
                    // converted.
                    byte[] imageBytesToUpload = imageBytes;
                    if (imageBytesToUpload == null && bitmap != null) {
                        imageBytesToUpload = mDrawableUtility.convertBitmapToBytes(bitmap);
                    }

                    // Reached when both inputs were null or the converter returned null; the
                    // upload is reported as failed without a second request.
                    if (imageBytesToUpload == null) {
                        QL.with(mQMContext, this).key("Photo Upload").e("Photo upload does not have a valid image (byte[] or Bitmap)");
                        callback.done(new PhotoUploadResult(false, bitmap), new IllegalArgumentException("PhotoUpload could not find image data to upload."));
                        return false;
                    }

                    /**
                     * Create network context who keeps all the parameters about the network connection.
                     */
                    NetworkContext postNetworkContext = new NetworkContext();
                    postNetworkContext.setAppId(mQuickEvent.getAppId());
                    postNetworkContext.cacheRequired = false;
                    postNetworkContext.attendeeId = mUserManager.getUserAttendeeId();

                    // Sent as the "UID" form field; getDeviceId returns a fixed literal unless a
                    // subclass overrides it.
                    String udid = getDeviceId();

                    NetworkManagerMultipartFormMetadata postData = new NetworkManagerMultipartFormMetadata();
                    // The field name, file name and JPEG MIME type stay the same however the bytes
                    // were produced, including caller-supplied bytes.
                    postData.setFileFieldName("media");
                    postData.setFileName("media.jpg");
                    postData.setFileMimeType("image/jpeg");

                    Map<String, String> extraParams = postData.getExtraParams();
                    extraParams.put("UID", udid);
                    // Whatever the caller passed as comments goes in unchanged, null included.
                    extraParams.put("comment", comments);
                    extraParams.put("authenticationToken", mUserManager.getUserAuthenticationToken());

                    // The result of this request reaches the caller through
                    // getUploadPhotoNetworkCompletionCallback, and its progress reaches the caller
                    // through getUploadPhotoNetworkProgressCallback.
                    networkManager.multipartFormRequest(url,
                                                        postNetworkContext,
                                                        imageBytesToUpload,
                                                        postData,
                                                        getUploadPhotoNetworkCompletionCallback(bitmap, callback),
                                                        getUploadPhotoNetworkProgressCallback(progressCallback));

                    // True here only means the multipart request was issued, not that the upload
                    // succeeded.
                    return true;
                }
                return false;
            }
        };
    }
    //endregion

    //region Upload Photo Call

    protected NetworkCompletionCallback getUploadPhotoNetworkCompletionCallback(final Bitmap tempBitmap, final QMCallback<PhotoUploadResult> callback) {
        // Judges the multipart post's reply. It succeeds only when there is no transport exception
        // and the body parses as JSON; the parsed object itself is discarded.
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> responseHeaders, String resultData, NetworkManagerException exception) {

                boolean isAuthTokenSwapException = super.done(responseHeaders, resultData, exception);
                // On an auth token swap nothing is reported and false is returned, the same as the
                // contribute step.
                if(!isAuthTokenSwapException) {
                    String parsingException = null;
                    try {
                        getJSONObject(resultData);
                    } catch (JSONException e) {
                        parsingException = e.toString();
                        QL.with(mQMContext, this).e("Error parsing success response for photo upload ", e);
                    }
                    // Example: exception null with body "OK" gives a JSONException, so success is
                    // false and a NetworkManagerException is built from the parsing message.
                    boolean success = exception == null && parsingException == null;
                    QL.with(mQMContext, this).key(LOG_KEY_GALLERY_NETWORK_HELPER).d("Photo upload callback success=" + success);
                    if (success) {
                        // The exception is always null on this branch, so the caller gets a
                        // success result with no error.
                        callback.done(new PhotoUploadResult(true, tempBitmap), exception);
                        return true;
                    } else {
                        // A transport exception is kept as it is; a synthesized one is used only
                        // when the failure came from parsing alone.
                        if (exception == null) {
                            exception = new NetworkManagerException("Internal Server Error occurred while uploading photo" + parsingException);
                        }
                        QL.with(mQMContext, this).key(LOG_KEY_GALLERY_NETWORK_HELPER).e("Photo upload callback failed with message " + exception.getMessage());
                        callback.done(new PhotoUploadResult(false, tempBitmap), exception);
                        return false;
                    }
                }
                return false;
            }
        };
    }

    /**
     * The caller's callback may be null; logging still happens on every progress event.
     */
    protected NetworkProgressCallback getUploadPhotoNetworkProgressCallback(final QMCallback<Integer> callback) {
        return new NetworkProgressCallback() {
            @Override
            public void processing(int progress) {
                QL.with(mQMContext, this).key(LOG_KEY_GALLERY_NETWORK_HELPER).d(String.format("progress of upload - %s", (progress + "")));
                if (callback != null) {
                    // Progress values are forwarded exactly as the network layer reports them,
                    // with no scaling.
                    callback.done(progress, null);
                }
            }

            @Override
            public void finishedProcessing() {
                QL.with(mQMContext, this).key(LOG_KEY_GALLERY_NETWORK_HELPER).d("Finished photo upload");
                // Completion is always reported as 100, even if the last processing value was
                // lower.
                int finished = 100;
                if (callback != null) {
                    callback.done(finished, null);
                }
            }
        };
    }

    //endregion
    //region Helpers

    protected String getPostUrlBoundary() {
        return POST_URL_BOUNDARY;
    }

    /**
     * Protected so a subclass can supply a real device identifier in place of the literal.
     */
    protected String getDeviceId() {
        return "android_id";
    }


    /**
     * set drawable utility object helper.
     *
     * @param mDrawableUtility
     */
    public void setDrawableUtility(BitmapDrawableUtil mDrawableUtility) {
        // Replaces the converter only for conversions that happen later; an upload already past
        // its conversion step is unaffected.
        this.mDrawableUtility = mDrawableUtility;
    }

    /**
     * Public and separate so it can be overridden or stubbed; invalid JSON throws JSONException,
     * which the upload callback counts as failure.
     */
    public JSONObject getJSONObject(String data) throws JSONException {
        return new JSONObject(data);
    }
    //endregion
}
