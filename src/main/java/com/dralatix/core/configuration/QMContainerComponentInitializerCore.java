/*
 * Builds and registers the components of a container event. The names come first from the
 * container component and then from any names a subclass returns through
 * createListOfCustomContainerComponentNames. Each name is passed to the component factory, and
 * each component it creates is recorded in the event's component list and in its id and name maps.
 * Once every name has been tried, onPostSetup runs on every component in the event's list,
 * including any that were already in it.
 */
package com.dralatix.core.configuration;

import android.content.Context;
import android.os.Looper;

import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

public class QMContainerComponentInitializerCore implements QMContainerComponentInitializer{

    protected QMComponentFactory mComponentRegistry;

    public QMContainerComponentInitializerCore(QMComponentFactory componentFactory){
        mComponentRegistry = componentFactory;
    }

    /**
     * Final, so the container component always comes first and subclasses can only append names
     * after it.
     */
    protected final ArrayList<String> createListOfContainerComponentNames() {
        ArrayList<String> listOfComponentStrings = new ArrayList<>();
        listOfComponentStrings.add(QMContainerComponent.getComponentName());
        ArrayList<String> customComponents = createListOfCustomContainerComponentNames();
        if(customComponents != null){
            listOfComponentStrings.addAll(customComponents);
        }
        return listOfComponentStrings;
    }

    /**
     * Hook for subclasses. Returning null, as here, means only the container component is
     * initialized.
     */
    protected ArrayList<String> createListOfCustomContainerComponentNames(){
        return null;
    }

    @Override
    public void initializeComponents(final Context context, final QMQuickEvent qmQuickEvent) {
        // init all the components
        ArrayList<String> componentNamesToInit = createListOfContainerComponentNames();
        for (int i = 0; i < componentNamesToInit.size(); i++) {
            final String componentName = componentNamesToInit.get(i);
            QMComponentBase qmComponent = null;
                // The result is cast to QMComponentBase because setName is called on it next. A
                // factory result of another QMComponent type would throw ClassCastException here.
                qmComponent = (QMComponentBase) mComponentRegistry.createQMComponent(context, qmQuickEvent, componentName);
            // A null result means the factory could not resolve this name. That name is skipped
            // and the loop carries on.
            if (qmComponent != null) {
                // The name is set before the maps are filled, so the key in the name map is
                // exactly the requested name.
                qmComponent.setName(componentName);
                qmQuickEvent.getQMComponents().add(qmComponent);
                qmQuickEvent.getQMComponentsById().put(qmComponent.getComponentId(), qmComponent);
                qmQuickEvent.getQMComponentsByName().put(qmComponent.getName(), qmComponent);
            }
        }

        // Post-setup runs in a separate pass so that it starts only after every component is in
        // the list and in both maps.
        for (QMComponent component : qmQuickEvent.getQMComponents()) {
            component.onPostSetup(context);
        }
    }

    /**
     * True only when called on the main thread, where the main looper is the current thread's
     * looper.
     */
    protected boolean shouldExecutePostSetup() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
