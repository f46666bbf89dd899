/*
 * Internal message that carries one session id, fixed at construction, for whichever handler
 * receives it.
 */
package com.drabevan.reactor.api.data.internalmessages;

import com.drabevan.reactor.core.data.internalmessages.InternalMessage;

public class InternalClearMessageBoardsForSession extends InternalMessage
{
  private Integer sessionId;

  public InternalClearMessageBoardsForSession( Integer session_id ) {
    sessionId = session_id;
  }

  public Integer getSessionId() {
    return sessionId;
  }
}
