package com.dralatix.conference.contactexchange.event;

/**
 * Notifies the app that it needs to do a post login refresh of data from the user who has just
 * logged in
 */
public class QMPostLoginContactExchangeRefreshEvent {
}
