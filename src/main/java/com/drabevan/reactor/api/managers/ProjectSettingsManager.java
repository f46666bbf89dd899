/*
 * Caches the project's settings list and republishes it as a ProjectSettingsDataEvent. The
 * constructor registers three service type names in ServiceMessageConverter's shared mappings, so
 * incoming messages with those names are built as these classes. Both a full list and an update
 * replace the whole cache, a cache-based hydration re-raises it, and resetState clears it.
 */
package com.drabevan.reactor.api.managers;

import com.drabevan.reactor.api.data.events.project.ProjectSettingsDataEvent;
import com.drabevan.reactor.api.data.internalmessages.InternalHydrate;
import com.drabevan.reactor.api.data.objects.project.ProjectSettingsList;
import com.drabevan.reactor.api.data.servicemessages.DeviceProjectSetting;
import com.drabevan.reactor.api.data.servicemessages.DeviceProjectSettingsList;
import com.drabevan.reactor.api.data.servicemessages.DeviceProjectSettingsUpdated;
import com.drabevan.reactor.core.CoreModule;
import com.drabevan.reactor.core.data.failures.Failure;
import com.drabevan.reactor.core.data.internalmessages.InternalMessage;
import com.drabevan.reactor.core.data.servicemessages.ServiceMessage;
import com.drabevan.reactor.core.data.servicemessages.ServiceMessageConverter;
import com.drabevan.reactor.core.data.servicemessages.StatusFailureMessage;
import com.drabevan.reactor.core.module.ReactorContentManager;

public class ProjectSettingsManager extends ReactorContentManager
{
    /**
     * Null until a settings list arrives, and again after resetState.
     */
    ProjectSettingsList projectSettings = null;

    public ProjectSettingsManager(CoreModule core_module) {
        super(core_module);
        // The mappings live on a static field shared by every instance. Registration runs on each
        // construction and writes the same keys each time.
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DeviceProjectSettingsUpdated", DeviceProjectSettingsUpdated.class);
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DeviceProjectSettingsList", DeviceProjectSettingsList.class);
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DeviceProjectSetting", DeviceProjectSetting.class);
    }


    @Override
    public void handleServiceMessage(ServiceMessage message) {
        if (message instanceof DeviceProjectSettingsList) {
            DeviceProjectSettingsList settings = (DeviceProjectSettingsList) message;
            projectSettings = settings.toProjectSettingsList();
            raiseEvent(new ProjectSettingsDataEvent(projectSettings));
        } else if (message instanceof DeviceProjectSettingsUpdated) {
            DeviceProjectSettingsUpdated updated = (DeviceProjectSettingsUpdated) message;
            // An update is converted the same way as a full list and replaces the cache rather
            // than merging into it.
            projectSettings = updated.settings.toProjectSettingsList();
            raiseEvent(new ProjectSettingsDataEvent(projectSettings));
        }
    }


    @Override
    public void handleInternalMessage(InternalMessage internal_message) {
        if (internal_message instanceof InternalHydrate) {
            InternalHydrate hydrate = (InternalHydrate)internal_message;
            if (hydrate.hydrateFromCache()) {
                // Raised even when nothing is cached, in which case the event carries null.
                raiseEvent(new ProjectSettingsDataEvent(projectSettings));
            }
        }
    }


    @Override
    public void resetState() {
        projectSettings = null;
    }


    @Override
    public Failure resolveFailure(StatusFailureMessage failure_message) {
        // Returns null because this manager maps no service exception names to failures.
        return null;
    }


}
