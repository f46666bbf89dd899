/*
 * Sends the user's profile changes to the server. Saving the profile and removing the photo go out
 * as JSON RPC calls that carry the auth token, and the photo upload goes out as a multipart form
 * POST. Each request pairs a completion adapter with a progress notifier. The completion adapter
 * runs NetworkCompletionBaseCallback.done first and then turns the outcome into the caller's
 * QMCallback, which is skipped when the base reports the error as handled. The progress notifier
 * forwards percentages to the caller. After the server removes the photo, the local attendee
 * record has its image URLs blanked as well.
 */
package com.dralatix.conference.settings.service;

import android.content.Context;

import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.core.user.QMUserManager;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsNetworkHelperImpl extends BaseNetworkHelper implements SettingsNetworkHelper {
	
	private AttendeeDAO mAttendeeDAO;
    QMContext mQMContext;
    NetworkManagerInterface networkManager;
    //RPC Methods
    private static final String MY_PROFILE_SAVE = "updateAttendeeProfile";
    private static final String MY_PROFILE_REMOVE_PHOTO = "removeAttendeeProfilePhoto";
    /**
     * Boundary string that separates the parts of the multipart upload body.
     */
    private static final String POST_URL_BOUNDARY = "----------MyB0uNDryStr1ng4QuickMobile";

    public SettingsNetworkHelperImpl(QMQuickEvent qmQuickEvent,
                                 QMUserManager userManager,
                                 AttendeeDAO attendeeDAO,
                                 NetworkManagerInterface networkManager) {
        // mQuickEvent and mUserManager are inherited fields; the constructor only assigns them.
        super(qmQuickEvent);
        mQMContext = qmQuickEvent.getQMContext();
        mUserManager = userManager;
        mAttendeeDAO = attendeeDAO;
        this.networkManager = networkManager;
    }

	@Override
	public void saveMyProfile(QMCallback<Boolean> completionCallback, 
			Map<String, String> myProfileInfo, QMCallback<Integer> progressCallback) {
		NetworkCompletionCallback networkCompletionCallback = getUpdateSettingsCallback(completionCallback);
		NetworkProgressCallback networkProgressCallback = getUpdateSettingsProgressNotifier(progressCallback);
		String url = mQuickEvent.getRPCUrl(MY_PROFILE_SAVE);
		// The body holds the RPC method name and the auth token, then redact(), then the profile
		// fields from myProfileInfo.
		QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(MY_PROFILE_SAVE)
		.add(mUserManager.getUserAuthenticationToken())
		.redact()
		.add(myProfileInfo)
		.build();
		// This uses getCurrentContext, which has cacheRequired true; the photo upload builds its
		// own context with caching off.
		networkManager.callRPCMethodName(url, getCurrentContext(), requestBody, getBaseQPHeaders(), networkCompletionCallback, networkProgressCallback);		
	}

	@Override
	public void uploadMyProfilePhoto(QMCallback<String> completionCallback,
			Context cxt, String uploadUrl, byte[] imageData, Map<String, String> args,
			QMCallback<Integer> progressCallback) {

    NetworkCompletionCallback networkCompletionCallback = getUploadPhotoCallback(completionCallback);
    NetworkProgressCallback networkProgressCallback = getUpdateSettingsProgressNotifier(progressCallback);


    // With no image data, the caller gets an empty URL and an IllegalArgumentException at once. No
    // request is sent, and progressCallback is never called.
    if (imageData == null){
        QL.with(mQMContext, this)
            .key("Profile Photo Upload")
            .e("Profile photo upload does not have a valid image");
        completionCallback.done("", new IllegalArgumentException("uploadMyProfilePhoto could not find image data to upload"));
    }else{
        // force the upload over https
        if(!uploadUrl.startsWith("https")){
            uploadUrl = "https"+uploadUrl.substring("http".length());
        }

        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQuickEvent.getAppId());
        // Caching is turned off for the upload, unlike the RPC calls, which go through
        // getCurrentContext.
        networkContext.cacheRequired = false;
        networkContext.attendeeId = mUserManager.getUserAttendeeId();
        networkContext.callbackKey = "";
        NetworkManagerMultipartFormMetadata metadata = new NetworkManagerMultipartFormMetadata();
        metadata.setBoundaryMessage(POST_URL_BOUNDARY);
        // The image goes in a form part named media with file name media.jpg and type image/jpeg.
        // The auth token travels as an extra form field rather than in a JSON body.
        metadata.setFileFieldName("media");
        metadata.setFileName("media.jpg");
        metadata.setFileMimeType("image/jpeg");
        Map<String, String> extraParams = metadata.getExtraParams();
        extraParams.put("authenticationToken", mUserManager.getUserAuthenticationToken());

        networkManager.multipartFormRequest(uploadUrl, networkContext, imageData, metadata, networkCompletionCallback, networkProgressCallback);
      }
	}
	
	@Override
	public void removeMyProfilePhoto(
			QMCallback<Boolean> completionCallback, QMCallback<Integer> progressCallback) {
		NetworkCompletionCallback networkCompletionCallback = getRemoveProfilePhotoCallback(completionCallback);
		NetworkProgressCallback networkProgressCallback = getUpdateSettingsProgressNotifier(progressCallback);
		String url = mQuickEvent.getRPCUrl(MY_PROFILE_REMOVE_PHOTO);
		QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(MY_PROFILE_REMOVE_PHOTO)
		.add(mUserManager.getUserAuthenticationToken())
		.redact().build();
		networkManager.callRPCMethodName(url, getCurrentContext(), requestBody, getBaseQPHeaders(), networkCompletionCallback, networkProgressCallback);

	}

    public NetworkCompletionCallback getUploadPhotoCallback(final QMCallback<String> callback){
		return new NetworkCompletionBaseCallback (mUserManager){
			@Override
			public boolean done(HashMap<String, String> headers,
					String result, NetworkManagerException e) {
				boolean success = false;
				// super.done runs first and reports whether it dealt with the error itself; a
				// handled error is not passed on to the caller.
				boolean exceptionHandled = super.done(headers, result, e);
				if (e != null && !exceptionHandled){
					if (callback != null) callback.done("", e);
				} else {
					if (e == null) {
						JSONException potentialJSONException = null;
                        JSONObject response;
                        String url = "";
                        try {
                            // A success body is expected to look like {"result":{"url":...}}.
                            response = getJSONObject(result);
                            if(response.has("result")){
                                // Without a result key, url stays empty and the caller still gets
                                // an empty URL with no error. A result that has no url raises
                                // JSONException, which is caught below.
                                url = response.getJSONObject("result").get("url").toString();
                            }
                        } catch (JSONException ex) {
                            potentialJSONException = ex;
                            QL.with(mQMContext, this)
                              .e("Error parsing success response for profile photo upload ", ex);
                        }

                        if (callback != null) {
                            // On a parse failure, the caller gets an empty URL together with the
                            // exception.
                            String callbackResult = potentialJSONException == null ? url : "";
                            callback.done(callbackResult, potentialJSONException);
                            if (potentialJSONException == null) {
                                success = true;
                            }
                        }
					}	
				}
				// Returns true only when a callback was given and the response parsed.
				return success;
			}
		};
	}
	
	public NetworkCompletionCallback getUpdateSettingsCallback(final QMCallback<Boolean> callback){
		return new NetworkCompletionBaseCallback(mUserManager){
			@Override
			public boolean done(HashMap<String, String> headers,
					String result, NetworkManagerException e) {
				boolean exceptionHandled = super.done(headers, result, e);
				if (callback != null) {
					if (e != null && !exceptionHandled) {
						callback.done(false, e);
					} else {
						// When e is set but the base handled it, neither branch calls the
						// callback.
						if (e == null)
							callback.done(true, null);
					}
				}
				// Always returns false, whatever the outcome.
				return false;
			}
		};
	}
	
	public NetworkCompletionCallback getRemoveProfilePhotoCallback(final QMCallback<Boolean> callback){
		return new NetworkCompletionBaseCallback(mUserManager){
			@Override
			public boolean done(HashMap<String, String> headers,
					String result, NetworkManagerException e) {
				boolean success = false;
				boolean exceptionHandled = super.done(headers, result, e);
				// On a network error the local record is left alone, and the callback hears about
				// it only if the base did not handle the error.
				if (e != null) {
					if (callback != null && !exceptionHandled) {
						callback.done(false, e);
					}
				} else {
					JSONException potentialJSONException = null;
					try {
						// Local cleanup: the image URLs are blanked only if the attendee row
						// exists, but invalidate runs in either case.
						QMAttendee qpAttendee = mAttendeeDAO.init(mUserManager.getUserAttendeeId());
						
						if (qpAttendee.exists()) {
							qpAttendee.setSmallImageUrl("");
							qpAttendee.setMediumImageUrl("");
							qpAttendee.setLargeImageUrl("");
							qpAttendee.save();
						}
						qpAttendee.invalidate();
						
					} catch (JSONException ex) {
						potentialJSONException = ex;
						QL.with(mQMContext, this)
                            .e("Error parsing success response for log on ", ex);
					} catch (Exception ex) {
                        QL.with(mQMContext, this)
                            .w("Could not remove photo url locally after request to remove photo from QP.");
                    }
					
					if (callback != null) {
						// Reports true unless a JSONException was caught during the cleanup.
						callback.done(potentialJSONException == null, potentialJSONException);
						if (potentialJSONException == null) {
							success = true;
						}
							
					}

				}
				return success;
			}
		};
	}
	
	/**
	 * Both methods pass a null error. processing forwards the raw percentage, and
	 * finishedProcessing always reports 100; a null progressCallback is skipped.
	 */
	public NetworkProgressCallback getUpdateSettingsProgressNotifier(final QMCallback<Integer> progressCallback){
		return new NetworkProgressCallback(){
				@Override
				public void processing(int percentage){
                    QL.tag(mQMContext, "Retrofit progress")
                            .d("this is percentage " + String.valueOf(percentage));
					if(progressCallback!=null)
						progressCallback.done(percentage, null);
				}
				@Override
				public void finishedProcessing() {
                    QL.tag(mQMContext, "Retrofit progress")
                            .d("progress 100");
					if(progressCallback!=null)
						progressCallback.done(100, null);
				}
		};
	}


	/**
	 * Each RPC call gets a fresh context for the current app and attendee, with caching on.
	 */
	private NetworkContext getCurrentContext(){
		NetworkContext currentContext = new NetworkContext();
		currentContext.setAppId(mQuickEvent.getAppId());
		currentContext.attendeeId = mUserManager.getUserAttendeeId();
		currentContext.callbackKey = "";
		currentContext.cacheRequired = true;
		return currentContext;
	}

    /**
     * Replaces the inherited quick event, which later requests read for URLs and the app id.
     */
    public void setQMQuickEvent(QMQuickEvent qmQuickEvent) {
        mQuickEvent = qmQuickEvent;
    }

    /**
     * Replaces the inherited user manager, which supplies the token and attendee id of later
     * requests.
     */
    public void setUserManager(QMUserManager userManager) {
        this.mUserManager = userManager;
    }

    /**
     * Text that is not a JSON object throws JSONException, which getUploadPhotoCallback catches
     * and reports to its caller.
     */
    public JSONObject getJSONObject(String result) throws JSONException {
        return new JSONObject(result);
    }

}
