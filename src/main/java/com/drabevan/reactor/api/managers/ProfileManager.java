/*
 * Caches the current user's profile as the service sends it and republishes it as a
 * ProfileDataEvent. Saving a profile goes out as a request, and its reply becomes processing,
 * success or failure events plus the caller's callback. A full profile message replaces the cache
 * outright, while an update always broadcasts a sender-name change and replaces the cache only
 * when it is for the cached user. Internal messages let other components read the cached profile,
 * ask whether the user counts as anonymous, and have the cache re-raised on hydration.
 */
package com.drabevan.reactor.api.managers;

import com.drabevan.reactor.api.data.events.profile.ProfileDataEvent;
import com.drabevan.reactor.api.data.events.profile.SaveProfileEvent;
import com.drabevan.reactor.api.data.internalmessages.InternalAnonymousCheck;
import com.drabevan.reactor.api.data.internalmessages.InternalHydrate;
import com.drabevan.reactor.api.data.internalmessages.InternalUpdateSenderName;
import com.drabevan.reactor.api.data.internalmessages.InternalUserProfileRequest;
import com.drabevan.reactor.api.data.objects.profile.Profile;
import com.drabevan.reactor.api.data.servicemessages.DeviceSaveUserProfileAction;
import com.drabevan.reactor.api.data.servicemessages.DeviceUserProfile;
import com.drabevan.reactor.api.data.servicemessages.DeviceUserProfileUpdate;
import com.drabevan.reactor.core.CoreModule;
import com.drabevan.reactor.core.RequestResponseCallback;
import com.drabevan.reactor.core.data.OnCompleteCallback;
import com.drabevan.reactor.core.data.failures.Failure;
import com.drabevan.reactor.core.data.internalmessages.InternalMessage;
import com.drabevan.reactor.core.data.servicemessages.ServiceMessage;
import com.drabevan.reactor.core.data.servicemessages.StatusFailureMessage;
import com.drabevan.reactor.core.data.servicemessages.StatusSuccessMessage;
import com.drabevan.reactor.core.module.ReactorContentManager;

public class ProfileManager extends ReactorContentManager {

    /**
     * Last full profile received from the service. It is null before one arrives and after
     * resetState, and it is shared by saving, the anonymity check and hydration.
     */
    private DeviceUserProfile userProfile = null;


    public ProfileManager(CoreModule core_module) {
        super(core_module);
    }


    /**
     * Requires a cached profile, because the saved record takes its user id from the cache but its
     * properties from the given profile. The processing event is raised before the request is
     * sent, and the outcome arrives later through the response callback.
     */
    public void saveProfile(Profile profile, final OnCompleteCallback callback) {
        raiseEvent(new SaveProfileEvent.SaveProfileProcessingEvent());

        final DeviceUserProfile deviceProfile = new DeviceUserProfile();
        deviceProfile.userId = userProfile.userId;
        deviceProfile.properties = profile.getReadOnlyUserProperties();

        // getProjectId returns null when no project is joined, and that value goes into the action
        // as is.
        Integer projectId = getProjectManager().getProjectId();
        ServiceMessage action = new DeviceSaveUserProfileAction(deviceProfile, projectId);

        RequestResponseCallback request = new RequestResponseCallback() {
            @Override
            protected void handleResponse(Object response_message) {
                // Any reply that is not a success message is turned into a Failure by getFailure,
                // and the same failed event is both raised and handed to the callback.
                if (response_message instanceof StatusSuccessMessage) {
                    StatusSuccessMessage success_message = (StatusSuccessMessage) response_message;
                    raiseSuccessMessages(success_message.successMessages);
                    SaveProfileEvent.SaveProfileSuccessfulEvent event = new SaveProfileEvent.SaveProfileSuccessfulEvent();
                    raiseEvent(event);
                    callbackSuccess(callback);
                } else {
                    Failure failure = getFailure(response_message);
                    SaveProfileEvent.SaveProfileFailedEvent event = new SaveProfileEvent.SaveProfileFailedEvent(failure);
                    raiseEvent(event);
                    callbackFailure(callback, event);
                }
            }
        };
        // The response timeout for saves comes from the reactor config, not from a shared default.
        performRequest(action, true, request, getReactorConfig().getSaveProfileResponseTimeout());
    }


    @Override
    public void handleServiceMessage(ServiceMessage message) {
        if (message instanceof DeviceUserProfile) {
            applyUserProfile((DeviceUserProfile) message);
        } else if (message instanceof DeviceUserProfileUpdate) {
            handleProfileUpdate(((DeviceUserProfileUpdate)message).profile);
        }
    }


    @Override
    public void handleInternalMessage(InternalMessage internal_message) {
        if (internal_message instanceof InternalUserProfileRequest) {
            InternalUserProfileRequest request = (InternalUserProfileRequest) internal_message;
            // The cached profile, possibly null, is handed back by setting it on the request
            // message rather than by returning it.
            request.setUserProfile(userProfile);
        } else if (internal_message instanceof InternalAnonymousCheck) {
            // The check is only marked when the user counts as anonymous, so otherwise the message
            // is left unchanged.
            if (isUserAnonymous()) {
                InternalAnonymousCheck check = (InternalAnonymousCheck) internal_message;
                check.markUserAnonymous();
            }
        } else if (internal_message instanceof InternalHydrate) {
            InternalHydrate hydrate = (InternalHydrate)internal_message;
            // Re-raises the cached profile; nothing is raised if the cache is empty at this
            // point.
            if (hydrate.hydrateFromCache() && userProfile != null) {
                applyUserProfile(userProfile);                
            }
        }
    }

    @Override
    public void resetState() {
        userProfile = null;
    }

    /**
     * Returns null because this manager maps no service exception names to failures of its own.
     */
    @Override
    public Failure resolveFailure(StatusFailureMessage failure_message) {
        return null;
    }

    //=== Private =========================================================================================


    private void applyUserProfile(DeviceUserProfile userProfile) {
        // Also used to re-raise the same cached object on hydration, so listeners get a fresh
        // event even when the data is unchanged.
        this.userProfile = userProfile;
        raiseEvent(new ProfileDataEvent(this.userProfile.toProfile()));
    }

    private void handleProfileUpdate(DeviceUserProfile profile)
    {
        String userId = profile.userId;
        // The sender-name message goes out for every update, whichever user it is for. Only an
        // update whose id matches the cached user replaces the cache and raises profile data.
        // Example: with cached id "a", an update for "b" only renames "b".
        raiseInternalMessage(new InternalUpdateSenderName(userId, profile.toProfile().getUserName()));
        if (userProfile != null && userProfile.userId.equals(userId))
        {
            applyUserProfile(profile);
        }
    }

    private boolean isUserAnonymous()
    {
        // Any one condition is enough. Testing for null first keeps toProfile from being called on
        // a missing profile.
        return (userProfile == null) || userProfile.toProfile().isAnonymous() || getProjectManager().isAnonymousProject();
    }
}
