package com.dralatix.conference.contactexchange.service;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Contact exchange calls to the event server.
 */
public interface ContactExchangeNetworkHelper {

    /**
     * Fetches the exchanges changed since the last fetch (RPC getContacts) and stores them.
     */
    void getMyExchangedContacts(QMCallback<Boolean> callback);

    /**
     * Exchanges contacts with the attendee whose code was entered or scanned (RPC
     * contactGenerate); the callback gets that attendee's id.
     */
    void exchangeContact(QMCallback<String> callback, String codeValue, String note);

    /**
     * Saves the note of one exchange (RPC editContactNote).
     */
    void editMyExchangedContactNote(QMCallback<Boolean> callback, String exchangeLogId, String note);
}
