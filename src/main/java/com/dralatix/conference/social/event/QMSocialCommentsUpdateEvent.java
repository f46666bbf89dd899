/*
 * Empty event type with no fields, so only its class carries meaning.
 */
package com.dralatix.conference.social.event;

public class QMSocialCommentsUpdateEvent {
	
}
