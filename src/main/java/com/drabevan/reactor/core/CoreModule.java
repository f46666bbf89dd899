/*
 * Central hub that ties a ReactorController, an APIKeyManager and a CoreHookHandler together, and
 * fans service messages, internal messages, events and resets out to every content manager or
 * event handler of the loaded modules. While queueing is on, which it is from construction,
 * incoming service messages not flagged internal are held in a pending list.
 * enableMessageProcessing then delivers them in arrival order. Failure messages become Failure
 * objects by matching the suffix of the exception name, and modules are asked about names that no
 * suffix matches. The connection and request handlers are created lazily and receive this
 * instance, and construction writes message-type entries into ServiceMessageConverter's static
 * mapping table.
 */
package com.drabevan.reactor.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.drabevan.reactor.core.data.events.ReactorEvent;
import com.drabevan.reactor.core.data.failures.APIVersionTooOldFailure;
import com.drabevan.reactor.core.data.failures.AbortedByUserFailure;
import com.drabevan.reactor.core.data.failures.AppVersionTooOldFailure;
import com.drabevan.reactor.core.data.failures.BruteForceFailure;
import com.drabevan.reactor.core.data.failures.Failure;
import com.drabevan.reactor.core.data.failures.NoNetworkFailure;
import com.drabevan.reactor.core.data.failures.TimeOutFailure;
import com.drabevan.reactor.core.data.failures.UnableToConnectFailure;
import com.drabevan.reactor.core.data.failures.UndefinedFailure;
import com.drabevan.reactor.core.data.internalmessages.InternalMessage;
import com.drabevan.reactor.core.data.servicemessages.ServiceMessage;
import com.drabevan.reactor.core.data.servicemessages.ServiceMessageConverter;
import com.drabevan.reactor.core.data.servicemessages.StatusFailureMessage;
import com.drabevan.reactor.core.data.servicemessages.StatusSuccessMessage;
import com.drabevan.reactor.core.data.servicemessages.APIVersionTooOldMessage;
import com.drabevan.reactor.core.data.servicemessages.AppVersionTooOldMessage;
import com.drabevan.reactor.core.data.servicemessages.ExceptionMessage;
import com.drabevan.reactor.core.eventhandlers.ReactorEventHandlerInterface;
import com.drabevan.reactor.core.module.ReactorContentManagerInterface;
import com.drabevan.reactor.core.module.ReactorModule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CoreModule {
	/**
	 * Set by the first getSharedInstance call and returned by every later one; getCustomInstance
	 * never touches it.
	 */
	private static CoreModule sharedInstance = null;
	private CoreHookHandler hookHandler = null;
	private ReactorConfig reactorConfig;
	private APIKeyManager apiKeyManager = null;
	private ReactorController reactorController = null;
	private Context applicationContext = null;
	private ConnectionHandler connectionHandler = null;
	private RequestResponseHandler requestResponseHandler = null;
	private ProjectManagerInterface projectManager = null;
	/**
	 * Starts true, so service messages that arrive before the first enableMessageProcessing call
	 * are queued rather than dispatched.
	 */
	private boolean queueMessages = true;
	/**
	 * Queued service messages in arrival order; emptied by suspendMessageProcessing and after each
	 * replay.
	 */
	private List<ServiceMessage> pendingMessages = new ArrayList<ServiceMessage>();
	/**
	 * A HashSet, so adding the same module again keeps one entry, and the order in which modules
	 * are visited during dispatch is not defined.
	 */
	private Set<ReactorModule> modules = new HashSet<ReactorModule>();
	/**
	 * Sent to the server as the "API-Version" client info property in the constructor.
	 */
	public static final String API_VERSION = "1.11";
	
	private CoreModule(ReactorConfig reactor_config, Context application_context, CoreModuleConfig core_module_config) {
		
		// Global initialization
		reactorConfig = reactor_config;
		apiKeyManager = new APIKeyManager(reactor_config);
		
		applicationContext = application_context;
		// The controller is always given the main thread's looper, whatever thread builds this
		// module.
		reactorController = new ReactorController(application_context, core_module_config, Looper.getMainLooper());
		reactorController.setClientInfoProperty("API-Version", API_VERSION);
		
		hookHandler = new CoreHookHandler(this);
		// Hooks raised by the controller reach this module through the CoreHookHandler registered
		// here.
		reactorController.getHookManager().addHook(hookHandler);
		// Replaces the set from the field initializer with another empty one, so a new instance
		// always starts with no modules.
		modules = new HashSet<ReactorModule>();
		
		// The mapping table is static, so every construction puts the same four entries again,
		// overwriting identical values.
		registerMessageMappings();
	}
	
	/**
	 * Builds a new instance on each call and never stores it as the shared one. A non-empty
	 * device_id is used as given, and null or "" falls back to the persisted id.
	 */
	public static CoreModule getCustomInstance(ReactorConfig reactor_config, Context application_context, String device_id) {
		CoreModuleConfig config = createCoreModuleConfig(application_context, reactor_config, device_id);
		return new CoreModule(reactor_config, application_context, config);
	}
	
	/**
	 * Arguments only matter on the first call; later calls return the existing instance and ignore
	 * both parameters.
	 */
	public static CoreModule getSharedInstance(ReactorConfig reactor_config, Context application_context) {
		if(sharedInstance == null) {
			
			CoreModuleConfig config = createCoreModuleConfig(application_context, reactor_config, null);
			sharedInstance = new CoreModule(reactor_config, application_context, config);
		}
		return sharedInstance;
	}
	
	/**
	 * A non-empty device_id wins; for example, null or "" goes to DeviceId.getDeviceId. The config
	 * is fresh and its id is still null there, so that call always uses the file-backed id.
	 */
	protected static CoreModuleConfig createCoreModuleConfig(Context appContext, ReactorConfig config, String device_id){
		
		CoreModuleConfig coreModuleConfig = new CoreModuleConfig();
		if(device_id != null && !device_id.isEmpty()){
			coreModuleConfig.setDeviceId(device_id);
		} else {
			coreModuleConfig.setDeviceId(DeviceId.getDeviceId(appContext, coreModuleConfig));
		}
		
		return coreModuleConfig;
	}
	
	public void setProjectManager(ProjectManagerInterface project_manager) {
		projectManager = project_manager;
	}

	public void loadModule(ReactorModule reactor_module) {
		modules.add(reactor_module);
	}

	/**
	 * Both posting methods run the runnable through the controller's UI handler, immediately or
	 * after delay.
	 */
	void post(Runnable runnable) {
		reactorController.getUiHandler().post(runnable);
	}
	
	void postDelayed(Runnable runnable, long delay) {
		reactorController.getUiHandler().postDelayed(runnable, delay);
	}

	Handler getUiHandler() {
		return reactorController.getUiHandler();
	}

	/**
	 * Created on first request with a reference to this module and reused afterwards; the request
	 * handler below follows the same pattern.
	 */
	public ConnectionHandler getConnectionHandler() {
		if(connectionHandler == null) {
			connectionHandler = new ConnectionHandler(this);
		}
		return connectionHandler;
	}
	
	public RequestResponseHandler getRequestResponseHandler() {
		if(requestResponseHandler == null) {
			requestResponseHandler = new RequestResponseHandler(this);
		}
		return requestResponseHandler;
	}

	/**
	 * Null messages are dropped. When queueing is on and the message is not internal, it waits in
	 * pendingMessages; otherwise every content manager of every module gets it now.
	 */
	public void handleServiceMessage(ServiceMessage service_message, boolean internal_message) {
		if(service_message == null)
  			return;
  		
  		if(queueMessages && !internal_message) {
  			queueServiceMessage(service_message);
  		} else {
  			for(ReactorModule reactorModule : modules) {
  				for(ReactorContentManagerInterface managerModule : reactorModule.getContentManagers()) {
  					managerModule.handleServiceMessage(service_message);
  				}
  			}
  		}
	}

	/**
	 * Internal messages are never queued; they go straight to every content manager whatever
	 * queueMessages says.
	 */
	public void handleInternalMessage(InternalMessage internal_message) {
		for(ReactorModule reactorModule : modules) {
			for(ReactorContentManagerInterface managerModule : reactorModule.getContentManagers()) {
				managerModule.handleInternalMessage(internal_message);
			}
		}
	}
	
	/**
	 * Every event handler of every loaded module receives each event; with no modules, the event
	 * is discarded.
	 */
	public void raiseReactorEvent(ReactorEvent event) {
		for(ReactorModule reactorModule : modules) {
			for(ReactorEventHandlerInterface eventHandler : reactorModule.getEventHandlers()) {
				eventHandler.handleEvent(event);
			}
		}
	}
	
	/**
	 * Throws a RuntimeException until setProjectManager has been given a non-null manager.
	 */
	public ProjectManagerInterface getProjectManager() {
		if(projectManager == null)
			throw new RuntimeException("No project manager defined");
		
		return projectManager;
	}

	/**
	 * Queued messages are discarded, not kept, so only messages arriving after this call are
	 * replayed by the next enableMessageProcessing.
	 */
	public void suspendMessageProcessing() {
		pendingMessages.clear();
		queueMessages = true;
	}

	/**
	 * The flag must be cleared before the loop. Replayed messages go through handleServiceMessage
	 * with internal false, and with queueing still on they would be appended to the list being
	 * iterated.
	 */
	public void enableMessageProcessing() {
		queueMessages = false;
		
		for(ServiceMessage message : pendingMessages)
			handleServiceMessage(message, false);
		
		// Cleared only after replay, so messages remain in the list while the loop delivers them.
		pendingMessages.clear();
	}

	void queueServiceMessage(ServiceMessage message) {
		pendingMessages.add(message);
	}
	
	public ReactorConfig getReactorConfig() {
		return reactorConfig;
	}
	
	public ReactorController getReactorController() {
		return reactorController;
	}

	/**
	 * Anything other than a StatusFailureMessage, including null, yields an UndefinedFailure. For
	 * a failure message, the first matching suffix decides, so a name ending in both
	 * "TimeoutException" and a later suffix becomes a TimeOutFailure.
	 */
	public Failure getFailure(Object failure_object) {
		Failure failure = null;
		
		if(failure_object instanceof StatusFailureMessage) {
			StatusFailureMessage message = (StatusFailureMessage)failure_object;
			
			// A null name becomes "", which matches no suffix and therefore goes to module
			// resolution.
			String exceptionName = "";
			
			if(message.exceptionName != null)
				exceptionName = message.exceptionName;
			
			ExceptionMessage exceptionData = message.exceptionData;
			
			// Handle basic failures
			
			if(exceptionName.endsWith("TimeoutException")) {
				failure = new TimeOutFailure();
			} else if(exceptionName.endsWith("APIVersionTooOldException")) {
				String downloadURL = "";
				
				// The download URL stays "" unless exceptionData has the matching message subtype;
				// this branch returns at once instead of falling through to the checks below.
				if(exceptionData != null && exceptionData instanceof APIVersionTooOldMessage) {
					downloadURL = ((APIVersionTooOldMessage)exceptionData).downloadURL;
				}
				
				return new APIVersionTooOldFailure(downloadURL);
			} else if(exceptionName.endsWith("AppVersionTooOldException")) {
				String downloadURL = "";
				
				if(exceptionData != null && exceptionData instanceof AppVersionTooOldMessage) {
					downloadURL = ((AppVersionTooOldMessage)exceptionData).downloadURL;
				}

				return new AppVersionTooOldFailure(downloadURL);
			} else if(exceptionName.endsWith("NetworkingNotAvailableException")) {
				failure = new NoNetworkFailure();
			} else if(exceptionName.endsWith("ConnectionRefusedException") || exceptionName.endsWith("NoRouteToHostException") || exceptionName.endsWith("UnknownHostException") || exceptionName.endsWith("FailedToConnectException")) {
				failure = new UnableToConnectFailure();
			} else if(exceptionName.endsWith("ConnectionClosedByUserException")) {
				failure = new AbortedByUserFailure();
			} else if(exceptionName.endsWith("DeviceBackOffAndTryAgainException")) {
				failure = new BruteForceFailure();
			} else {			
				// Traverse all registered Modules to see if the any of them could resolve the exception data to a project failure
				// (this assumes that there are no collisions between exceptionName strings)
			
				for(ReactorModule reactorModule : modules) {
					for(ReactorContentManagerInterface managerModule : reactorModule.getContentManagers()) {
						failure = managerModule.resolveFailure(message);
						
						if(failure != null)
							return failure;
					}
				}
			}
		}
		
		if(failure == null) {
			failure = new UndefinedFailure();
		}
		
		return failure;
	}
	
	public APIKeyManager getAPIKeyManager() {
		return apiKeyManager;
	}

	public void resetState() {
		for(ReactorModule reactorModule : modules) {
			for(ReactorContentManagerInterface managerModule : reactorModule.getContentManagers()) {
				managerModule.resetState();
			}
		}
	}
	
	/**
	 * Event handlers are counted across all modules. For example, modules with 0 and 2 handlers
	 * give 2, which cancels the idle disconnect; only a total of 0 schedules it.
	 */
	public void notifyEventHandlerCountChanged() {
		int i = 0;
		
		for(ReactorModule reactorModule : modules)
			i += reactorModule.getEventHandlers().size();
			
		
		if(i == 0) {
			reactorController.scheduleIdleDisconnect();
		} else {
			reactorController.cancelIdleDisconnect();
		}
	}

	/**
	 * Maps wire type names to message classes in the shared static converter table. The two
	 * exception entries name the exceptionData subtypes whose downloadURL getFailure reads.
	 */
	void registerMessageMappings() {
		ServiceMessageConverter.mappings.put("com.drabevan.reactor.StatusSuccess", StatusSuccessMessage.class);
		ServiceMessageConverter.mappings.put("com.drabevan.reactor.StatusFailure", StatusFailureMessage.class);
		
		ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.exceptions.APIVersionTooOldException", APIVersionTooOldMessage.class);
		ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.exceptions.AppVersionTooOldException", AppVersionTooOldMessage.class);
	}
}
