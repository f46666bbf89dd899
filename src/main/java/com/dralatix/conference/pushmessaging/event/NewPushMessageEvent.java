/*
 * Declares an empty class that has no fields, constructors or methods.
 */
package com.dralatix.conference.pushmessaging.event;

public class NewPushMessageEvent {
}
