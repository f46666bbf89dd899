/*
 * Builds the single API module over a shared CoreModule and hands out its content managers.
 * initialize must run before instance(), which otherwise throws. The constructor registers message
 * mappings, creates and registers the managers, then gives the project manager to the core module
 * and loads itself into it.
 */
package com.drabevan.reactor.api;

import android.content.Context;

import com.drabevan.reactor.api.managers.CustomizationManager;
import com.drabevan.reactor.api.managers.DiscussionManager;
import com.drabevan.reactor.api.managers.PollManager;
import com.drabevan.reactor.api.managers.ProfileManager;
import com.drabevan.reactor.api.managers.ProjectManager;
import com.drabevan.reactor.api.managers.ProjectSettingsManager;
import com.drabevan.reactor.api.managers.SessionManager;
import com.drabevan.reactor.core.CoreModule;
import com.drabevan.reactor.core.ReactorConfig;
import com.drabevan.reactor.core.module.ReactorModule;

@SuppressWarnings("unused")
public class ReactorAPI extends ReactorModule {

	/**
	 * Null until initialize runs; each later initialize call replaces it with a new instance over
	 * the core module returned by getSharedInstance.
	 */
	protected static ReactorAPI reactorAPI = null;

	protected ReactorAPI(CoreModule core_module) {
		super(core_module);
		ServiceMessageMappings.registerMappings(); // <= registered before the managers are created
		initManagers();
		core_module.setProjectManager(getProjectManager());
		// Loading comes last, so the core module receives this module only after all its managers
		// exist and are registered.
		core_module.loadModule(this);
	}

	public static void initialize(ReactorConfig reactor_config, Context application_context) {
		CoreModule core_module = CoreModule.getSharedInstance(reactor_config, application_context);
		reactorAPI = new ReactorAPI(core_module);
	}

	public static ReactorAPI instance() {
		if (reactorAPI == null) {
			throw new RuntimeException("ReactorAPI not initialized"); //$NON-NLS-1$
		}
		return reactorAPI;
	}

	/**
	 * These null initializers run after the ReactorModule constructor returns and before this
	 * constructor's body. Managers must therefore be created in the body, as initManagers does,
	 * not from the superclass constructor.
	 */
	protected ProjectManager projectManager = null;
	private DiscussionManager discussionManager = null;
	private PollManager pollManager = null;
 	private SessionManager sessionManager = null;
	private ProfileManager profileManager = null;
	private CustomizationManager customizationManager = null;
	private ProjectSettingsManager projectSettingsManager = null;

	@SuppressWarnings("WeakerAccess")
	public static String getAPIVersion() {
		return "1.11";
	}

	protected void initManagers() {
		customizationManager = new CustomizationManager(coreModule);
		projectSettingsManager = new ProjectSettingsManager(coreModule);
		// Calling the lazy getters here creates those five managers now, so the later getters
		// return the same objects that were registered.
		addContentManagers(getProjectManager(), getDiscussionManager(), getPollManager(), getSessionManager(), getProfileManager(), customizationManager, projectSettingsManager);
	}

	@SuppressWarnings("WeakerAccess")
	public ProjectManager getProjectManager() {
		if (projectManager == null) {
			projectManager = new ProjectManager(coreModule);
		}
		return projectManager;
	}

	public DiscussionManager getDiscussionManager() {
		if (discussionManager == null) {
			discussionManager = new DiscussionManager(coreModule);
		}
		return discussionManager;
	}

	public ProfileManager getProfileManager() {
		if (profileManager == null) {
			profileManager = new ProfileManager(coreModule);
		}
		return profileManager;
	}

	public PollManager getPollManager() {
		if (pollManager == null) {
			pollManager = new PollManager(coreModule);
		}
		return pollManager;
	}

	public SessionManager getSessionManager() {
		if (sessionManager == null) {
			sessionManager = new SessionManager(coreModule);
		}
		return sessionManager;
	}

}
