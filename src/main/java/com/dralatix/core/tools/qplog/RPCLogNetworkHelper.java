/*
 * One method, handed the entries collected by a batch's log(), which sends them.
 */
package com.dralatix.core.tools.qplog;

import java.util.ArrayList;

/**
 * Sends log entries to the event server.
 */
public interface RPCLogNetworkHelper {
    void sendLogMessages(ArrayList<QMRPCLogBuilder> logMessageBuilders);
}
