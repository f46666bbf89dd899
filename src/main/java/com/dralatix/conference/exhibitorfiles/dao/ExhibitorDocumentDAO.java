/*
 * Declares the exhibitor-document queries on top of the generic document DAO: counting linked and
 * still-locked documents, listing what an attendee may see, and recording unlocks from either a
 * pin or a server JSON record. It also gives subclasses helpers to attach databases and to build
 * queries on a named database through the shared context and manager.
 */
package com.dralatix.conference.exhibitorfiles.dao;

import android.content.Context;
import android.database.Cursor;
import android.util.Pair;

import com.dralatix.conference.documents.dao.DocumentDAOImpl;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ExhibitorDocumentDAO extends DocumentDAOImpl {

	protected ExhibitorDocumentDAO(
			QMContext qpContext,
			QMLocaleAccessor qpLocaleAccessor,
			QMDatabaseManager databaseManager) {
		super(qpContext, qpLocaleAccessor, databaseManager);
	}

	public abstract int getAllExhibitorDocumentCount(String exhibitorId);
	public abstract int getAllExhibitorLockedDocumentCount(Context context, String exhibitorId, String attendeeId);

	public abstract Cursor getDocumentsByExhibitorId(Context context, String exhibitorId, String attendeeId);

	public abstract Pair<Boolean,Boolean> unlockDocumentsLocally(String pin, String exhibitorId);
	public abstract boolean insertScannedDocumentFromJSON(JSONObject jo, String exhibitorId) throws JSONException;

	/**
	 * Called before ConferenceDB queries that join or filter on MyExhibitorFiles.
	 */
	protected void attachDBs(Context context) {
		getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), "ConferenceDB");
	}

	protected QMDatabaseQuery createQuery(String databaseName) {
		return new QMDatabaseQuery(getDbContext(), databaseName, getDBManager());
	}
}
