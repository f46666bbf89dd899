package com.dralatix.core.networking;

import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public abstract class ComponentNetworkRESTHelper<T extends QMComponent> extends BaseNetworkHelper {

    protected T qmComponent;

    public ComponentNetworkRESTHelper(QMQuickEvent quickEvent, T component) {
        super(quickEvent);
        this.qmComponent = component;
    }

    /**
     * Gets the main REST URL of the component based on the event configuration
     * 
     * @return String of REST URL ending with the component version
     */
    public String getFullComponentRESTURL() {
        return mQuickEvent.getRESTUrl() + "/component/" + qmComponent.getKey() + "/" + qmComponent.getVersion();
    }

    /**
     * Get the specific REST path based on the local component
     */
    public abstract String getRESTComponentPath();

    public T getQMComponent() {
        return this.qmComponent;
    }

}
