/*
 * Receives a call's response headers, body and error, and returns a flag.
 */
package com.dralatix.core.networking;

import java.util.HashMap;

public interface NetworkCompletionCallback {

    boolean done(HashMap<String, String> headers, String result, NetworkManagerException e);

}
