/*
 * Builds a QMLumiBundleGenerator from a style sheet, a fake Localer, a context and a session, then
 * reads its bundle back through QMLumiConfiguration to check that the session, colours, texts and
 * background image path reach the poll screens.
 */
package com.dralatix.conference.liveinsights.lumi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.drabevan.reactor.api.data.objects.session.Session;
import com.drabevan.sdkui.QMLumiConfiguration;
import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.Localer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QMLumiBundleGeneratorTest {

    @Test
    public void thePollScreensGetTheEventsColoursSessionAndTexts() {
        QMStyleSheet styleSheet = new QMStyleSheet();
        styleSheet.init();
        styleSheet.setHeaderBarColor("#336699");
        styleSheet.setTitleColor("#112233");
        // Every lookup returns text of plus its first argument, so the asserted string shows which
        // key was asked for.
        Localer localer = (Localer) Proxy.newProxyInstance(Localer.class.getClassLoader(), new Class<?>[]{Localer.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return "text of " + args[0];
                    }
                });

        QMLumiBundleGenerator generator = new QMLumiBundleGenerator(RuntimeEnvironment.getApplication(), localer,
                new QMContext("app-1"), styleSheet, new Session(5, 42, "Keynote Q&A", false));
        QMLumiConfiguration configuration = new QMLumiConfiguration(generator.getLumiBundle());

        assertEquals(42, configuration.getSessionId());
        assertEquals(5, configuration.getProjectId());
        assertEquals("Keynote Q&A", configuration.getSessionName());
        // The header bar colour becomes the bar tint, and the title colour becomes the primary
        // colour.
        assertEquals(Color.parseColor("#336699"), configuration.getBarTintColor());
        assertEquals(Color.parseColor("#112233"), configuration.getPrimaryColor());
        assertEquals("text of ALERT_RECONNECTING_ERROR_MESSAGE", configuration.getString("ALERT_RECONNECTING_ERROR_MESSAGE"));
        // The image path is built under the context's event id, app-1.
        assertTrue(configuration.getBackgroundImagePath().endsWith("/events/app-1/artifacts/image_main_bg.png"));
    }
}
