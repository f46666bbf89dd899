/*
 * Checks that the registry-backed component factory resolves a component from any of the
 * identifiers it is given: the container component by its name, and the banner-ads component both
 * by its key (with an empty name) and by its name alone.
 */
package com.dralatix.core.configuration;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dralatix.conference.bannerads.QMBannerAdsComponent;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.quickstart.configuration.QMContainerQuickEventImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QMContainerComponentRegistryFactoryTest {

    @Test
    public void resolvesByOverrideNameByKeyAndByNamingConvention() {
        Context context = RuntimeEnvironment.getApplication();
        // A fresh container event on the Robolectric application is passed with every factory
        // call; each assertion checks only the type of the component that comes back.
        QMContainerQuickEventImpl container = new QMContainerQuickEventImpl(context);
        QMComponentFactory factory = new QMContainerComponentRegistryFactory();

        assertTrue(factory.createQMComponent(context, container, QMContainerComponent.getComponentName()) instanceof QMContainerComponent);
        // ComponentModule creates components by key alone
        assertTrue(factory.createQMComponent(context, container, "", QMBannerAdsComponent.getComponentKey()) instanceof QMBannerAdsComponent);
        // QMContainerConferenceComponentInitializer creates it by name alone
        assertTrue(factory.createQMComponent(context, container, QMBannerAdsComponent.getComponentName()) instanceof QMBannerAdsComponent);
    }
}
