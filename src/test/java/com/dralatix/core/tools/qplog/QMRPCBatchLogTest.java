/*
 * Checks that QMRPCBatchLog collects entries started with begin and sends them together through
 * RPCLogNetworkHelper on log, and only once. A second log with nothing new begun sends nothing.
 * The helper here only records each batch it is given, so the test can read the entries back in
 * the order they were begun.
 */
package com.dralatix.core.tools.qplog;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QMRPCBatchLogTest {

    @Test
    public void logSendsTheEntriesBegunSinceTheLastLogOnce() {
        final List<ArrayList<QMRPCLogBuilder>> sent = new ArrayList<>();
        QMRPCLogBuilder logBuilder = new QMRPCBatchLog(RuntimeEnvironment.getApplication(), new RPCLogNetworkHelper() {
            @Override
            public void sendLogMessages(ArrayList<QMRPCLogBuilder> logMessageBuilders) {
                // Keeps the list object itself, so the assertions read the entries exactly as they
                // were handed over.
                sent.add(logMessageBuilders);
            }
        });

        // as QMFullDBUpdater does: entries are begun on failures, and sent by one log() at the end
        logBuilder.begin().systemCode(QMRPCLogBuilder.RPC_LOG_SYSTEM_KEYS.DatabaseUpdate).errorNumber("7")
                .logMessage("Database table verification failed after download.").logDetails("details");
        logBuilder.begin().systemCode(QMRPCLogBuilder.RPC_LOG_SYSTEM_KEYS.JSONUpdate).errorNumber("2")
                .logMessage("DB Update failed").logDetails("more");
        logBuilder.log();
        // No begin since the previous log, so this call must not send again; sent stays at one
        // batch.
        logBuilder.log();

        assertEquals(1, sent.size());
        assertEquals(2, sent.get(0).size());
        QMRPCLogBuilder first = sent.get(0).get(0);
        // The system key comes back as its name string, and the error number comes back through
        // getMessageNumber.
        assertEquals("DatabaseUpdate", first.getSystemCode());
        assertEquals("7", first.getMessageNumber());
        assertEquals("Database table verification failed after download.", first.getLogMessage());
        assertEquals("JSONUpdate", sent.get(0).get(1).getSystemCode());
    }
}
