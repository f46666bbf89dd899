/*
 * Joins and leaves a remote project and holds the joined DeviceProject, which other managers read
 * through getProjectId and isAnonymousProject. A join strips non-digits from the access code,
 * builds a connect action carrying the app id, API key, a signature and the third-party user id,
 * and hands it with a response callback to the connection handler. On success the callback raises
 * the join events, may send a hydrate message after a reconnect, calls back, and then enables
 * message processing. On failure it drops the connection and reports the failure. The project
 * itself is stored from a separate DeviceProject service message, so a join only succeeds if that
 * message was handled before the success reply.
 */
package com.drabevan.reactor.api.managers;

import android.util.Log;

import com.drabevan.reactor.api.data.events.project.ProjectDataEvent;
import com.drabevan.reactor.api.data.events.project.ProjectJoinEvent;
import com.drabevan.reactor.api.data.events.project.ProjectLeaveEvent;
import com.drabevan.reactor.api.data.failures.InactiveProjectFailure;
import com.drabevan.reactor.api.data.failures.InvalidProjectFailure;
import com.drabevan.reactor.api.data.failures.ProjectFullFailure;
import com.drabevan.reactor.api.data.failures.UnknownProjectFailure;
import com.drabevan.reactor.api.data.internalmessages.InternalAnonymousCheck;
import com.drabevan.reactor.api.data.internalmessages.InternalHydrate;
import com.drabevan.reactor.api.data.servicemessages.DeviceConnectAction;
import com.drabevan.reactor.api.data.servicemessages.DeviceLeaveProjectAction;
import com.drabevan.reactor.api.data.servicemessages.DeviceProject;
import com.drabevan.reactor.api.data.servicemessages.DeviceProjectUpdated;
import com.drabevan.reactor.core.CoreModule;
import com.drabevan.reactor.core.ProjectManagerInterface;
import com.drabevan.reactor.core.RequestResponseCallback;
import com.drabevan.reactor.core.data.OnCompleteCallback;
import com.drabevan.reactor.core.data.failures.APIVersionTooOldFailure;
import com.drabevan.reactor.core.data.failures.AppVersionTooOldFailure;
import com.drabevan.reactor.core.data.failures.BruteForceFailure;
import com.drabevan.reactor.core.data.failures.Failure;
import com.drabevan.reactor.core.data.failures.UnableToConnectFailure;
import com.drabevan.reactor.core.data.internalmessages.InternalMessage;
import com.drabevan.reactor.core.data.servicemessages.ServiceMessage;
import com.drabevan.reactor.core.data.servicemessages.StatusFailureMessage;
import com.drabevan.reactor.core.data.servicemessages.StatusSuccessMessage;
import com.drabevan.reactor.core.module.ReactorContentManager;

public class ProjectManager extends ReactorContentManager implements ProjectManagerInterface {


    /**
     * The joined project. It is set from DeviceProject and update messages and cleared by a fatal
     * connect failure or resetState. When it is null, getProjectId returns null,
     * isAnonymousProject returns false, and the reconnect and disconnect actions are null.
     */
    protected DeviceProject deviceProject;
    protected String userId = null;
    /**
     * Stored on each connect and copied into both the connect and reconnect actions, so a
     * reconnect reuses the id from the last join.
     */
    protected String thirdPartyUserId = null;


    //=== Public ================================================================


    public ProjectManager(CoreModule core_module) {
        super(core_module);
    }


    public void connectToProject(String access_code, final OnCompleteCallback on_complete_callback) {
        // Joins with no third-party user id.
        connectToProject(access_code, null, on_complete_callback);
    }


    /**
     * Joins a remotely hosted reactor project using the provided access code.
     *
     * @param access_code            The access code to use to join the project.
     * @param third_party_user_id    An optional value used to reference a user in a third party user management system.
     * @param on_complete_callback   An optional callback to be called once operation completes.
     */
    public void connectToProject(String access_code, final String third_party_user_id, final OnCompleteCallback on_complete_callback) {
        // The auth type, auth data and session id are all passed as null.
        connectToProject(access_code, third_party_user_id, null,null,null, on_complete_callback);
    }

    public void connectToProject(String access_code, final String third_party_user_id, String auth_type, String auth_data, String session_id, final OnCompleteCallback on_complete_callback)
    {
        if (access_code != null) {
            // Keeps only the digits: "12-34 5" becomes "12345". A code with no digits becomes ""
            // and is rejected below without contacting the server.
            access_code = access_code.replaceAll("\\D+", "");
        }

        if ((access_code == null) || access_code.equals("")) {
            //Do not send empty codes to the server
            failedToConnectToProject(new UnknownProjectFailure(), access_code, false, on_complete_callback);
            return;
        }

        // Must be set before getConnectAction, which copies it into the action.
        thirdPartyUserId = third_party_user_id;

        ServiceMessage action = getConnectAction(access_code);
        RequestResponseCallback request_response_callback = getConnectCallback(access_code, on_complete_callback);

        // Listeners see the processing event before the request is handed off, and so before any
        // result.
        connectingToProject(access_code);

        coreModule.getConnectionHandler().connectToProject(action, request_response_callback);
    }

    @Override
    public boolean hydrate() {
        // Returns true whenever a project is cached, whether it re-raises cached data or starts a
        // reconnect, and false when no project is cached. When connected, InternalHydrate(true)
        // lets the other managers re-raise their caches, and then the join success event is raised
        // again. When not connected, a reconnect is started with no completion callback.
        boolean success = false;
        if (deviceProject != null) {
            if (coreModule.getReactorController().isConnected()) {
                raiseInternalMessage(new InternalHydrate(true));
                connectedToProject(deviceProject.accessCode);
            } else {
                coreModule.getConnectionHandler().reconnect(getReconnectAction(), null);
            }

            success = true;
        }
        return success;
    }

    /**
     * Leaves the currently joined reactor project.
     *
     * @param on_complete_callback   An optional callback to be called once operation completes.
     */
    @Override
    public void disconnectFromProject(final OnCompleteCallback on_complete_callback) {

        // The leave-processing event is raised first, even when no project is joined.
        disconnectingFromProject();

        // With a project, a leave request is sent, and its reply, whatever it is, finishes the
        // leave. Without a project, the leave is completed locally at once.
        if (deviceProject != null) {
            ServiceMessage action = getDisconnectAction();
            RequestResponseCallback request_response_callback = getDisconnectCallback(on_complete_callback);

            coreModule.getConnectionHandler().disconnectFromProject(action, request_response_callback);
        } else {
            disconnectedFromProject(on_complete_callback);

            coreModule.getConnectionHandler().disconnectAndRespondToRequests();
        }
    }


    @Override
    public Integer getProjectId() {
        // A null project id means no project is joined.
        return deviceProject != null ? deviceProject.projectId : null;
    }


    @Override
    public boolean isAnonymousProject() {
        // Only the "anonymous" and "authenticated_anonymous" project types count, and no cached
        // project means false.
        return (deviceProject != null) && (deviceProject.projectType.equals("anonymous") || deviceProject.projectType.equals("authenticated_anonymous"));
    }


    //=== Protected ================================================================


    protected void connectingToProject(String access_code) {
        raiseEvent(new ProjectJoinEvent.ProjectJoinProcessingEvent(access_code));
    }


    protected void connectedToProject(String access_code) {
        if (deviceProject != null) {
            // Reports the cached project even on a hydrate, where no new join reply was received.
            raiseEvent(new ProjectJoinEvent.ProjectJoinSuccessfulEvent(deviceProject.toProject()));
            
            // A project that reports itself not joinable is left straight after the success event:
            // core state is reset and the leave success event is raised with no callback.
            if (!deviceProject.toProject().isJoinable()) {
                disconnectedFromProject(null);
            }
        } else {
            // A success reply with no project cached is still reported as a join failure, using
            // UnableToConnectFailure.
            ProjectJoinEvent.ProjectJoinFailedEvent failed_event = new ProjectJoinEvent.ProjectJoinFailedEvent(new UnableToConnectFailure(), access_code);
            raiseEvent(failed_event);
        }
    }


    /**
     * Unlike a plain DeviceProject message, which is stored silently, an update both replaces the
     * cache and raises ProjectDataEvent.
     */
    protected void projectUpdated(DeviceProject device_project) {
        deviceProject = device_project;
        raiseEvent(new ProjectDataEvent(device_project.toProject()));
    }


    protected void failedToConnectToProject(Failure failure, String access_code, boolean is_reconnect, OnCompleteCallback on_complete_callback) {
        // The log line names the failure's class so the failure type shows up even when no event
        // is raised.
        Log.d("ReactorAPI", "Failed to join project " + failure.getClass().getSimpleName());

        //Only raise project join failed event if it is fatal error.
        if (isFatalConnectException(failure, is_reconnect)) {
            deviceProject = null;
            ProjectJoinEvent.ProjectJoinFailedEvent failed_event = new ProjectJoinEvent.ProjectJoinFailedEvent(failure, access_code);
            raiseEvent(failed_event);
            callbackFailure(on_complete_callback, failed_event);
        }
    }


    protected void disconnectingFromProject() {
        raiseEvent(new ProjectLeaveEvent.ProjectLeaveProcessingEvent());
    }


    protected void disconnectedFromProject(OnCompleteCallback on_complete_callback) {
        // Order matters: core state is reset, then the connection is dropped, and only then do
        // listeners get the leave event and the callback.
        coreModule.resetState();
        coreModule.getConnectionHandler().disconnectAndRespondToRequests();

        raiseEvent(new ProjectLeaveEvent.ProjectLeaveSuccessfulEvent());
        callbackSuccess(on_complete_callback);
    }


    //=== Public Core =====================================================


    @Override
    public void handleServiceMessage(ServiceMessage service_message) {
        if (service_message instanceof DeviceProject) {
            // Stored without an event, because the join success event raised by connectedToProject
            // reports the project.
            deviceProject = (DeviceProject) service_message;

        } else if (service_message instanceof DeviceProjectUpdated) {
            projectUpdated(((DeviceProjectUpdated) service_message).project);

        }
    }


    @Override
    public void handleInternalMessage(InternalMessage internal_message) {
        if (internal_message instanceof InternalAnonymousCheck) {
            if (isAnonymousProject()) {
                InternalAnonymousCheck internal_anonymous_check = (InternalAnonymousCheck) internal_message;
                internal_anonymous_check.markProjectAnonymous();
            }
        }
    }


    @Override
    public void resetState() {
        deviceProject = null;
        userId = null;
        thirdPartyUserId = null;
    }


    @Override
    public Failure resolveFailure(StatusFailureMessage status_failure_message) {
        Failure failure = null;

        // A null exception name becomes "", so no suffix matches and null is returned.
        String exception_name = status_failure_message.exceptionName != null ? status_failure_message.exceptionName : "";

        // Matching is by suffix, so a fully qualified name such as
        // "x.y.DeviceProjectNotFoundException" maps to UnknownProjectFailure. Names that match no
        // branch return null.
        if (	exception_name.endsWith("DeviceProjectNotFoundException") ||
                exception_name.endsWith("ProjectNotFoundException")) {
            failure = new UnknownProjectFailure();

        } else if (	exception_name.endsWith("FailedToJoinSingleSessionProjectException") ||
                exception_name.endsWith("FailedToJoinMultiSessionProjectException")) {
            failure = new InvalidProjectFailure();

        } else if (exception_name.endsWith("DeviceProjectNotActiveException")) {
            failure = new InactiveProjectFailure();

        } else if (exception_name.endsWith("DeviceProjectFullException")) {
            failure = new ProjectFullFailure();

        }

        return failure;
    }


    protected boolean isFatalConnectException(Failure failure, boolean is_reconnect) {
        // Example: an UnableToConnectFailure is fatal on a first join but not on a reconnect. An
        // InactiveProjectFailure is fatal in both cases.
        return	//All failures on initial connection attempts are fatal
                !is_reconnect ||

                        //Some failures on reconnect attempts are fatal
                        (is_reconnect &&
                                ((failure instanceof APIVersionTooOldFailure) ||
                                        (failure instanceof AppVersionTooOldFailure) ||
                                        (failure instanceof InactiveProjectFailure) ||
                                        (failure instanceof InvalidProjectFailure) ||
                                        (failure instanceof ProjectFullFailure) ||
                                        (failure instanceof BruteForceFailure) ||
                                        (failure instanceof UnknownProjectFailure)	));
    }


    @Override
    public ServiceMessage getConnectAction(String connect_data) {
        // Digits are stripped here too, so callers passing an unclean code get the same result.
        // The signature is created over an empty parameter string.
        String replaced = connect_data.replaceAll("\\D+", "");
        return new DeviceConnectAction(replaced,
                getReactorConfig().getAppId(),
                "1.11",
                getReactorConfig().getApiKey(),
                getMessageSignature(""),
                thirdPartyUserId);
    }

    @Override
    public ServiceMessage getReconnectAction() {
        // Null when no project is cached, since the reconnect needs the stored access code.
        ServiceMessage action = null;
        if (deviceProject != null) {
            action = new DeviceConnectAction(
                    deviceProject.accessCode,
                    getReactorConfig().getAppId(),
                    "1.11",
                    getReactorConfig().getApiKey(),
                    getMessageSignature(""),
                    thirdPartyUserId);
        }
        return action;
    }

    @Override
    public ServiceMessage getDisconnectAction() {
        // Null when no project is cached, since the leave request needs the project id.
        ServiceMessage action = null;
        if (deviceProject != null) {
            action = new DeviceLeaveProjectAction(deviceProject.projectId);
        }
        return action;
    }

    @Override
    public RequestResponseCallback getConnectCallback(final String connect_data, final OnCompleteCallback on_complete_callback) {
        final RequestResponseCallback connect_response_callback = createConnectCallback(connect_data, false, on_complete_callback);
        return connect_response_callback;
    }

    @Override
    public RequestResponseCallback getReconnectCallback(final OnCompleteCallback on_complete_callback) {
        // Reads the cached project's access code directly, so a project must be cached before this
        // is called.
        RequestResponseCallback connect_response_callback = createConnectCallback(deviceProject.accessCode, true, on_complete_callback);
        return connect_response_callback;
    }

    @Override
    public RequestResponseCallback getDisconnectCallback(final OnCompleteCallback on_complete_callback) {
        return new RequestResponseCallback() {
            @Override
            protected void handleResponse(Object response_message) {
                // Any reply, success or failure, completes the leave the same way.
                disconnectedFromProject(on_complete_callback);
            }
        };
    }


    @Override
    public long getConnectionRequestTimeout() {
        // The join timeout comes from the reactor config.
        return getReactorConfig().getProjectJoinTimeout();
    }


    //=== Private =================================================================================================================================

    private RequestResponseCallback createConnectCallback(final String accessCode ,final boolean isReconnect, final OnCompleteCallback onCompleteCallback) {
        // The same callback serves first joins and reconnects. isReconnect only decides whether a
        // hydrate is sent and whether a failure counts as fatal.
        final RequestResponseCallback connect_response_callback = new RequestResponseCallback() {
            @Override
            protected void handleResponse(Object response_message) {
                if (response_message instanceof StatusSuccessMessage) {
                    StatusSuccessMessage success_message = (StatusSuccessMessage) response_message;
                    raiseSuccessMessages(success_message.successMessages);

                    connectedToProject(accessCode);

                    // Only after a reconnect, and only for a cached project not flagged optimized,
                    // is an InternalHydrate(false) raised. It goes out after the join events and
                    // before the callback.
                    if (isReconnect && deviceProject != null && !deviceProject.isOptimized) {
                        InternalHydrate message = new InternalHydrate(false);
                        raiseInternalMessage(message);
                    }

                    callbackSuccess(onCompleteCallback);

                    // Message processing is enabled last, after the events and the callback have
                    // run.
                    coreModule.enableMessageProcessing();

                } else {
                    // The connection is dropped before the failure is resolved and reported, on
                    // both first joins and reconnects.
                    coreModule.getConnectionHandler().disconnectAndRespondToRequests();

                    Failure failure = getFailure(response_message);
                    failedToConnectToProject(failure, accessCode, isReconnect, onCompleteCallback);
                }
            }
        };
        return connect_response_callback;
    }

    protected String getMessageSignature(String json_params) {
        // The signature comes from the core module's API key manager.
        return coreModule.getAPIKeyManager().createSignature(json_params);
    }
}
