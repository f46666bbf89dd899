/*
 * Container component initializer that adds the banner ads component to the list of custom
 * container components. The constructor passes the registry to the base class and also keeps it in
 * its own field.
 */
package com.dralatix.conference;

import com.dralatix.conference.bannerads.QMBannerAdsComponent;
import com.dralatix.core.configuration.QMComponentFactory;
import com.dralatix.core.configuration.QMContainerComponentInitializerCore;

import java.util.ArrayList;

public class QMContainerConferenceComponentInitializer extends QMContainerComponentInitializerCore{


    public QMContainerConferenceComponentInitializer(QMComponentFactory componentRegistry) {
        super(componentRegistry);
        mComponentRegistry = componentRegistry;
    }

    protected QMComponentFactory mComponentRegistry;


    @Override
    protected ArrayList<String> createListOfCustomContainerComponentNames() {
        // A new list with a single name is built on every call.
        ArrayList<String> listOfComponentNames = new ArrayList<String>();

        listOfComponentNames.add(QMBannerAdsComponent.getComponentName());

        return listOfComponentNames;

    }

}
