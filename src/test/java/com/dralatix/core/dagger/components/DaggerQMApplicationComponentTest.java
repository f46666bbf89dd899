/*
 * Builds the Dagger application graph from the same two modules the application passes, and checks
 * that it hands back the application and its navigator. It then builds one event's subcomponent on
 * a container event. The test asserts that the banner-ads component from that subcomponent is the
 * very instance the event's by-key map holds, and that it is the same instance on a second
 * request.
 */
package com.dralatix.core.dagger.components;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dralatix.conference.bannerads.QMBannerAdsComponent;
import com.dralatix.core.conference.navigation.QMComponentNavigatorImpl;
import com.dralatix.core.configuration.QMContainerComponentRegistryFactory;
import com.dralatix.core.dagger.modules.AndroidModule;
import com.dralatix.core.dagger.modules.ComponentModule;
import com.dralatix.core.dagger.modules.MultiEventModule;
import com.dralatix.core.dagger.modules.NetworkModule;
import com.dralatix.core.dagger.modules.QuickEventModule;
import com.dralatix.core.dagger.subcomponents.QuickEventComponent;
import com.dralatix.core.tools.log.QMLoggerLevelProvider;
import com.dralatix.quickstart.configuration.QMContainerQuickEventImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DaggerQMApplicationComponentTest {

    @Test
    public void buildsTheGraphAsQMApplicationDoesAndHandsOutEventComponentsByKey() {
        Application application = RuntimeEnvironment.getApplication();
        // as QMApplication.initializeComponents
        QMApplicationComponent appComponent = DaggerQMApplicationComponent.builder()
                .androidModule(new AndroidModule(application))
                .multiEventModule(new MultiEventModule(application))
                .build();
        // assertSame shows the graph returns the exact Application given to AndroidModule, not a
        // wrapper or another context.
        assertSame(application, appComponent.getApplicationContext());
        assertTrue(appComponent.getComponentNavigator() instanceof QMComponentNavigatorImpl);

        QMContainerQuickEventImpl event = new QMContainerQuickEventImpl(application);
        // The event gets the same registry factory as the factory test, so the subcomponent's
        // by-key lookup can resolve the banner-ads key as that test shows.
        event.setQPComponentFactory(new QMContainerComponentRegistryFactory());
        QuickEventComponent eventComponent = appComponent.getQuickEventBuilder()
                .quickEventModule(new QuickEventModule(event))
                .componentModule(new ComponentModule(application))
                .network(new NetworkModule(new QMLoggerLevelProvider() {
                    @Override
                    public int getLogLevel() {
                        return 0;
                    }
                }, new ArrayList<String>())).build();

        // The first request is the one that puts the component into the event's map; the next
        // assertion depends on this call coming first.
        QMBannerAdsComponent bannerAds = eventComponent.getBannerAdsComponent();
        // created once by key, then served from the event's map
        assertSame(bannerAds, event.getQMComponentsByKey().get(QMBannerAdsComponent.getComponentKey()));
        // A second request yields the same object, so the getter returns the stored instance
        // rather than building a new one.
        assertSame(bannerAds, eventComponent.getBannerAdsComponent());
    }
}
