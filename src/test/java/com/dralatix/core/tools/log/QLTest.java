/*
 * Checks that QL.with returns a QMContextLogBuilder whose key calls return the same builder for
 * chaining. Once the SQL and Parsing keys are set, it reports error output as off. Logging for an
 * app with no loaded event does not throw.
 */
package com.dralatix.core.tools.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.dralatix.application.QMApplication;
import com.dralatix.core.QMContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QLTest {

    @Test
    public void theApplicationStartsTheLoggerAndADisabledKeySilencesAMessage() {
        // QMApplication.onCreate builds the graph, registers on QMEventBus and creates QL
        QLBuilder builder = QL.with(new QMContext("42"), this);
        assertSame(builder, builder.key(QL.LOG_KEY.SQL).key("Parsing"));
        assertFalse(((QMContextLogBuilder) builder).shouldOutput(QL.LOG_LEVEL_ERROR));
        // no event is loaded for app 42: the message is dropped, not thrown
        QL.with(new QMContext("42"), this).key(QL.LOG_KEY.Lifecycle).e("onCreate()");
    }
}
