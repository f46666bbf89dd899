/*
 * Keeps the latest project customization received from the service and republishes it as a
 * ProjectCustomizationDataEvent when a full or updated customization message arrives, or when a
 * cache hydrate is requested. resetState clears the stored value, so a later cache hydrate sends
 * null until a new customization message arrives.
 */
package com.drabevan.reactor.api.managers;

import com.drabevan.reactor.api.data.events.project.ProjectCustomizationDataEvent;
import com.drabevan.reactor.api.data.internalmessages.InternalHydrate;
import com.drabevan.reactor.api.data.objects.project.ProjectCustomization;
import com.drabevan.reactor.api.data.servicemessages.DeviceProjectCustomization;
import com.drabevan.reactor.api.data.servicemessages.DeviceProjectCustomizationUpdated;
import com.drabevan.reactor.core.CoreModule;
import com.drabevan.reactor.core.data.failures.Failure;
import com.drabevan.reactor.core.data.internalmessages.InternalMessage;
import com.drabevan.reactor.core.data.servicemessages.ServiceMessage;
import com.drabevan.reactor.core.data.servicemessages.StatusFailureMessage;
import com.drabevan.reactor.core.module.ReactorContentManager;

public class CustomizationManager extends ReactorContentManager
{
	/**
	 * Null until the first customization message; each later one replaces it wholesale.
	 */
	ProjectCustomization customization = null;
	
	public CustomizationManager(CoreModule core_module)
	{
		super(core_module);
	}
	
	
	// Service message input 
	
	@Override
	public void handleServiceMessage(ServiceMessage message)
	{
		if (message instanceof DeviceProjectCustomization)
		{
			customization = ((DeviceProjectCustomization) message).toProjectCustomization();
			raiseEvent(new ProjectCustomizationDataEvent(customization));
		}
		else 
		if (message instanceof DeviceProjectCustomizationUpdated)
		{
			// The update message wraps a nested customization, converted the same way as the full
			// message.
			customization = ((DeviceProjectCustomizationUpdated) message).projectCustomization.toProjectCustomization();
			raiseEvent(new ProjectCustomizationDataEvent(customization));
		}
	}
	
	
	// Internal message input
	
	@Override
	public void handleInternalMessage(InternalMessage internal_message)
	{
		if (internal_message instanceof InternalHydrate)
		{
			if (((InternalHydrate) internal_message).hydrateFromCache())
			{
				// Raised even with nothing cached, so listeners may receive a null customization.
				raiseEvent(new ProjectCustomizationDataEvent(customization));
			}
		}
	}

	
	// Reset
	
	@Override
	public void resetState() 
	{
		customization = null;
	}
	
	
	// Failure translation
	
	@Override
	public Failure resolveFailure(StatusFailureMessage status_failure_message) 
	{
		// No status failure is mapped here, so null is always returned.
		Failure failure = null;
		
		return failure;
	}
}
