/*
 * Internal message with no data; its type alone is the signal.
 */
package com.drabevan.reactor.api.data.internalmessages;

import com.drabevan.reactor.core.data.internalmessages.InternalMessage;

public class InternalSessionLeft extends InternalMessage {
}
