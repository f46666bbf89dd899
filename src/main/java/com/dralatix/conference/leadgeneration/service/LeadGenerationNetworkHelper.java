package com.dralatix.conference.leadgeneration.service;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Lead generation calls to the event server.
 */
public interface LeadGenerationNetworkHelper {

    /**
     * Fetches the leads changed since the last fetch (RPC getLeads) and stores them.
     */
    void getMyLeadGenerationContacts(QMCallback<Boolean> callback);

    /**
     * Captures the attendee whose code was entered or scanned as a lead (RPC leadGenerate); the
     * callback gets that attendee's id.
     */
    void generateLeadContact(QMCallback<String> callback, String scannedCode, String note);

    /**
     * Saves the note of one lead (RPC editLeadNote).
     */
    void editMyLeadContactNote(QMCallback<Boolean> callback, String myLeadGenContactId, String note);
}
