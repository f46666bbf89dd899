/*
 * Reads and writes exhibitor documents and their per-attendee scanned records. Count and list
 * queries join Documents with ExhibitorDocumentLinks in ConferenceDB and keep only active,
 * published documents of the exhibitor type. Secured documents (securityType 1) are hidden until a
 * MyExhibitorFiles row exists for them. Those rows are written by unlockDocumentsLocally after a
 * pin match, or by insertScannedDocumentFromJSON from server data. Both paths go through
 * insertScannedDocument, which looks up any active row first through getScannedDocument.
 */
package com.dralatix.conference.exhibitorfiles.dao;

import android.content.Context;
import android.database.Cursor;
import android.util.Pair;

import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.exhibitorfiles.model.QMMyExhibitorFile;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.json.JSONException;
import org.json.JSONObject;

public class ExhibitorDocumentDAOImpl extends ExhibitorDocumentDAO {

	public ExhibitorDocumentDAOImpl(QMContext qpContext, QMLocaleAccessor qpLocaleAccessor,
			QMDatabaseManager databaseManager) {
		super(qpContext, qpLocaleAccessor, databaseManager);
	}

	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String escapeSqlValue(String value) {
		// Example: O'Neil becomes O''Neil. A null input stays null, and string concatenation then
		// writes the text null between the quotes.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Wraps the cursor in a model object; insertScannedDocument uses its exists() to decide
	 * between filling in a new record and updating an existing one.
	 */
	public QMMyExhibitorFile initScannedDocument(Cursor cursor) {
		return new QMMyExhibitorFile(getDbContext(), getDBManager(), cursor);
	}

	/**
	 * Counts the joined rows for one exhibitor with any security type, and closes the cursor once
	 * the count has been read.
	 */
	@Override
	public int getAllExhibitorDocumentCount(String exhibitorId) {
		QMDatabaseQuery query = createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")
				.setFrom("Documents")
				.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "ExhibitorDocumentLinks", "documentId")
				.setWhereClause("Documents", "qmActive", "1")
				.setWhereClause("Documents", "documentType", QMDocument.DOCUMENT_TYPE.exhibitor.name())
				.setWhereClause("ExhibitorDocumentLinks", "qmActive", "1")
				.setWhereClause("publish", "1")
				.setWhereClause("exhibitorId", exhibitorId);
		Cursor data = query.execute();
		int result = data.getCount();
		data.close();
		return result;
	}

	@Override
	public int getAllExhibitorLockedDocumentCount(Context context , String exhibitorId, String attendeeId) {
		String notScannedDocuments = "Documents.documentId NOT IN "
				+ "(Select MyExhibitorFiles.documentId"
				+ " FROM MyExhibitorFiles"
				+ " WHERE MyExhibitorFiles.attendeeId='" + escapeSqlValue(attendeeId) + "'"
				+ " AND MyExhibitorFiles.exhibitorId='" + escapeSqlValue(exhibitorId) + "')";

		// Runs before the query because its NOT IN subquery reads MyExhibitorFiles from a
		// ConferenceDB query.
		attachDBs(context);

		QMDatabaseQuery query = createQuery(getDbContext(), "ConferenceDB")
				.setSelect("Documents.documentId")
				.setFrom("Documents")
				.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "ExhibitorDocumentLinks", "documentId")
				.setWhereClause("Documents", "qmActive", "1")
				.setWhereClause("Documents", "documentType", QMDocument.DOCUMENT_TYPE.exhibitor.name())
				.setWhereClause("ExhibitorDocumentLinks", "qmActive", "1")
				.setWhereClause("publish", "1")
				.setWhereClause("securityType", "1")
				.setWhereClause("exhibitorId", exhibitorId)
				.setWhere(notScannedDocuments);

		Cursor data = query.execute();
		int result = data.getCount();
		data.close();
		return result;
	}

	@Override
	public Cursor getDocumentsByExhibitorId(Context context, String exhibitorId, String attendeeId) {
		String documentPrefix = "Documents.";
		String scannedDocumentPrefix = "MyExhibitorFiles.";

		// The trailing OR links this group to nonlockedDocuments. The outer parentheses added
		// below keep the OR from breaking out of the AND chain formed by the other where clauses.
		String unlockedDocuments = "(" +
				scannedDocumentPrefix + "attendeeId='"+escapeSqlValue(attendeeId)+"' AND " +
				scannedDocumentPrefix + "qmActive='1' AND " +
				scannedDocumentPrefix + "exhibitorId='" + escapeSqlValue(exhibitorId) + "') OR ";

		String nonlockedDocuments = "(Documents.securityType='0')";
		String where = "(" + unlockedDocuments + nonlockedDocuments + ")";

		attachDBs(context);

		// The left outer join keeps documents that have no scanned row, so unsecured ones still
		// appear; DISTINCT drops rows that are identical across all selected columns. Rows are
		// sorted by sortOrder, then by title through noCase.
		QMDatabaseQuery query = createQuery("ConferenceDB")
				.setSelect("*")
				.addDistinct()
				.setFrom("Documents")
				.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "ExhibitorDocumentLinks", "documentId", "documentId")
				.setJoinClause(QMDatabaseQuery.JOIN_TYPE.LEFT_OUTER_JOIN, "MyExhibitorFiles", "documentId", "documentId")
				.setWhereClause("ExhibitorDocumentLinks", "qmActive", "1")
				.setWhereClause("Documents", "qmActive", "1")
				.setWhereClause("Documents", "publish", "1")
				.setWhereClause("Documents", "documentType", QMDocument.DOCUMENT_TYPE.exhibitor.name())
				.setWhereClause("ExhibitorDocumentLinks", "exhibitorId", exhibitorId)
				.setWhere(where)
				.setOrderBy(documentPrefix + "sortOrder", QMDatabaseQuery.noCase(documentPrefix+"title"));


		return query.execute();
	}

	/**
	 * Marks every secured document of the exhibitor that matches the pin as scanned.
	 *
	 * @param pin the pin code entered
	 * @param exhibitorId the exhibitor whose documents are unlocked
	 * @return whether any document was already scanned, and whether the pin matched any document
	 */
	@Override
	public Pair<Boolean,Boolean> unlockDocumentsLocally(String pin, String exhibitorId) {
		// Accumulates with |=, so it becomes true once any matched document already had an active
		// record. For example, two matches with one already scanned return (true, true), and no
		// match returns (false, false).
		boolean result = false;
		QMDatabaseQuery query = createQuery("ConferenceDB")
				.setSelect("*")
				.addDistinct()
				.setFrom("Documents")
				.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "ExhibitorDocumentLinks", "documentId", "documentId")
				.setWhereClause("ExhibitorDocumentLinks", "qmActive", "1")
				.setWhereClause("Documents", "qmActive", "1")
				.setWhereClause("Documents", "publish", "1")
				.setWhereClause("Documents", "documentType", QMDocument.DOCUMENT_TYPE.exhibitor.name())
				.setWhereClause("Documents", "securityType", "1")
				.setWhereClause("Documents", "pinCode", pin)
				.setWhereClause("ExhibitorDocumentLinks", "exhibitorId", exhibitorId);

		Cursor data = query.execute();
		boolean pinIsValid = false;

		// Only reflects that the pin matched at least one secured document of the exhibitor, not
		// whether any record was new.
		if (data != null && data.getCount() > 0) {
			pinIsValid = true;
		}

		if (data != null) {
			// On an empty cursor isAfterLast is already true, so the loop body never runs.
			data.moveToFirst();
			while (!data.isAfterLast()) {
				String documentId = data.getString(data.getColumnIndex("documentId"));
				boolean isActive = data.getInt(data.getColumnIndex("qmActive")) == 1;
				// Local unlocks store an empty attendeeId and an id built by concatenation; for
				// example, documentId 12 and exhibitorId 7 give 127.
				result |= insertScannedDocument(documentId+exhibitorId, "", exhibitorId, documentId, isActive);
				data.moveToNext();
			}
			data.close();
		}

		return new Pair<>(result, pinIsValid);
	}

	/**
	 *
	 *  Inserts an exhibitor document as scanned using data returned from the network.
	 *
	 * @param exhibitorDocumentObj - JSONObject
	 *        -> documentId: the Id of the Document being linked
	 *        -> exhibitorFileLogId: the Id of the scanned record
	 *        -> qmActive: 1/0
	 *        -> requesterIdentifier: attendeeId
	 *
	 * @param exhibitorId - the ID of the exhibitor owning the document
	 * @return - the document was already scanned before this call
	 * @throws JSONException
	 */
	@Override
	public boolean insertScannedDocumentFromJSON(JSONObject exhibitorDocumentObj, String exhibitorId) throws JSONException {
		// getString throws JSONException when any of the four keys is missing, so nothing is
		// written for an incomplete record.
		String documentId = exhibitorDocumentObj.getString("documentId");
		String exhibitorFileLogId = exhibitorDocumentObj.getString("exhibitorFileLogId");
		String attendeeId = exhibitorDocumentObj.getString("requesterIdentifier");
		String qmActiveText = exhibitorDocumentObj.getString("qmActive");
		// Only the text 1, in any case, counts as active; 0 or any other value stores the record
		// as inactive.
		boolean isActive = qmActiveText.equalsIgnoreCase("1");

		return insertScannedDocument(exhibitorFileLogId, attendeeId, exhibitorId, documentId, isActive);
	}

	/**
	 * Returns whether an active record already existed for the document, attendee and exhibitor.
	 * An existing record keeps its ids and only has isActive updated, while a new record gets all
	 * four ids set first.
	 */
	protected boolean insertScannedDocument(String exhibitorFileLogId, String attendeeId, String exhibitorId, String documentId, boolean isActive) {
		QMMyExhibitorFile scannedDocument = getScannedDocument(documentId, attendeeId, exhibitorId);
		boolean alreadyExisted = scannedDocument.exists();
		if (!alreadyExisted) {
			scannedDocument.setMyExhibitorFileId(exhibitorFileLogId);
			scannedDocument.setDocumentId(documentId);
			scannedDocument.setAttendeeId(attendeeId);
			scannedDocument.setExhibitorId(exhibitorId);
		}

		scannedDocument.setIsActive(isActive);

		try {
			// A failing save is logged and swallowed, so the caller still receives the existed
			// flag.
			scannedDocument.save();
		} catch (Exception e) {
			String message = "Duplicate scanned exhibitor document: "+documentId+" for attendee id:"+attendeeId;
			QL.with(getQMContext(), this).e(message, e);
		}

		if (scannedDocument != null) {
			scannedDocument.invalidate();
		}
		return alreadyExisted;
	}

	// Looks up the active scanned record of a document for the attendee and exhibitor
	protected QMMyExhibitorFile getScannedDocument(String documentId, String attendeeId, String exhibitorId) {
		// Reads UserInfoDB and matches only active rows, so an inactive record with the same keys
		// is not found and the document is treated as new.
		QMDatabaseQuery query = createQuery("UserInfoDB")
				.setSelect("*")
				.setFrom("MyExhibitorFiles")
				.setWhereClause("documentId", documentId)
				.setWhereClause("attendeeId", attendeeId)
				.setWhereClause("exhibitorId", exhibitorId)
				.setWhereClause("qmActive", "1");
		Cursor data = query.execute();
		// The cursor is passed to the QMMyExhibitorFile constructor without being closed here.
		return initScannedDocument(data);
	}
}
