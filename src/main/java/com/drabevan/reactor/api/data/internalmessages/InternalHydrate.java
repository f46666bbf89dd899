/*
 * Internal message carrying a single flag, fixed at construction, that tells the receiver whether
 * to hydrate from cache.
 */
package com.drabevan.reactor.api.data.internalmessages;

import com.drabevan.reactor.core.data.internalmessages.InternalMessage;

public class InternalHydrate extends InternalMessage {

  private boolean fromCache;

  public InternalHydrate(boolean from_cache) {
    fromCache = from_cache;
    // handled is inherited from InternalMessage, and each new instance starts with it false.
    handled = false;
  }

  public boolean hydrateFromCache() {
    return fromCache;
  }
}
