/*
 * Internal message that carries one session id, set in the constructor and only read afterwards
 * through its getter.
 */
package com.drabevan.reactor.api.data.internalmessages;

import com.drabevan.reactor.core.data.internalmessages.InternalMessage;

public class InternalHydrateTopicListForSessionFromCache extends InternalMessage
{
  private Integer sessionId;

  public InternalHydrateTopicListForSessionFromCache( Integer session_id ) {
    sessionId = session_id;
  }

  public Integer getSessionId() {
    return sessionId;
  }
}
