/*
 * Empty event type with no fields; an instance carries nothing but its class.
 */
package com.dralatix.conference.leadgeneration.event;

public class QMPostLoginLeadGenerationRefreshEvent {
}
