/*
 * Internal message pairing a user id with a sender name, both fixed at construction and only read
 * afterwards.
 */
package com.drabevan.reactor.api.data.internalmessages;

import com.drabevan.reactor.core.data.internalmessages.InternalMessage;

public class InternalUpdateSenderName extends InternalMessage
{
  private String userId;
  private String senderName;

  public InternalUpdateSenderName( String user_id, String sender_name ) {
    userId = user_id;
    senderName = sender_name;
  }

  public String getUserId() { return userId; }

  public String getSenderName() { return senderName; }

}
