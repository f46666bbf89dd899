package com.dralatix.core.conference.update.events;

/**
 * 
 * Indicates that the XML update parsing is completed.
 *
 */
public class OnXMLUpdateParseCompleted {

}
