/*
 * Supplies speaker records from the "ConferenceDB" database. The init overloads wrap a new,
 * cursor-backed or id-looked-up QMSpeaker, and the query methods build cursors over the Speakers
 * table with a fluent query builder. Every query keeps only rows whose qmActive value is "1".
 * Listing and search results take an index letter computed from the case-folded last name as their
 * first order key. They then order by sort order and by case-insensitive last name, first name and
 * company. getSpeakers turns a whole cursor into a list.
 */
package com.dralatix.conference.speakers.dao;

import android.database.Cursor;

import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.ArrayList;

public class SpeakerDAOImpl extends SpeakerDAO{
	
	public SpeakerDAOImpl(QMContext context, QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager QMDbManager) {
		super(context, QMLocaleAccessor, QMDbManager);
	}

	@Override
	public QMSpeaker init() {
		return new QMSpeaker(getDbContext(), getDBManager());
	}

	@Override
	public QMSpeaker init(Cursor cursor) {
		return new QMSpeaker(getDbContext(), getDBManager(), cursor);
	}

	@Override
	public QMSpeaker init(Cursor cursor, int i) {
		// Reads row i of the cursor; getSpeakers and the adapter's header lookup both depend on
		// this positional form.
		return new QMSpeaker(getDbContext(), getDBManager(), cursor, i);
	}

	@Override
	public QMSpeaker init(String objectId) {
		return new QMSpeaker(getDbContext(), getDBManager(), objectId);
	}
	@Override
	public QMSpeaker init(long _id) {
		return new QMSpeaker(getDbContext(), getDBManager(), _id);
	}
	
	@Override
	public Cursor getListingData() {
		
		
        // Unfiltered listing of active speakers; the index-letter key is added before the sort
        // order and name keys.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom(QMSpeaker.TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .setOrderByExact(QMDatabaseQuery.indexLetter(QMDatabaseQuery.noCase(QMDatabaseQuery.createParameter(QMSpeaker.TABLE_NAME, QMSpeaker.LastName))))
                .setOrderBy(QMSpeaker.SortOrder, QMDatabaseQuery.noCase(QMSpeaker.LastName), QMDatabaseQuery.noCase(QMSpeaker.FirstName), QMDatabaseQuery.noCase(QMSpeaker.Company))
                .execute();
	} 
	
	 /**
     * Method is used to return a query that joins the data for the speakers table, eventSpeakerLinks table and events table
     * @param eventId string used to match speakers to the given event 
     * @return Cursor of speaker data
     */
	
	@Override
	 public Cursor getSpeakersByEventId(String eventId) {

        // Speakers reach the event through EventSpeakerLinks on speakerId, and Events is joined on
        // eventId. Both the speaker and its link must be active. The link's own sortOrder ranks
        // first, so a speaker linked with sortOrder 1 comes before one with 2, whatever their
        // sortOrder in Speakers. After that come the speaker's sortOrder and the case-insensitive
        // names.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom(QMSpeaker.TABLE_NAME)
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "EventSpeakerLinks", QMSpeaker.SpeakerId)
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "Events", "eventId", "EventSpeakerLinks", "eventId")
                .setWhereClause(QMSpeaker.TABLE_NAME, "qmActive", "1")
                .setWhereClause("EventSpeakerLinks", "qmActive", "1")
                .setWhereClause("EventSpeakerLinks", "eventId", eventId)
                .setOrderByWithOverride(QMSpeaker.SortOrder, "EventSpeakerLinks")
                .setOrderByWithOverride(QMSpeaker.SortOrder, QMSpeaker.TABLE_NAME)
                .setOrderByWithOverride(QMDatabaseQuery.noCase(QMSpeaker.LastName), QMSpeaker.TABLE_NAME)
                .setOrderByWithOverride(QMDatabaseQuery.noCase(QMSpeaker.FirstName), QMSpeaker.TABLE_NAME)
                .setOrderByWithOverride(QMDatabaseQuery.noCase(QMSpeaker.Company), QMSpeaker.TABLE_NAME)
                .execute();
    }
	
	@Override
	public ArrayList<QMSpeaker> getSpeakers(Cursor cursor) {
		ArrayList<QMSpeaker> speakerList;
		QMSpeaker qmSpeaker;
		speakerList = new ArrayList<QMSpeaker>();		
		// An empty cursor skips the loop and yields an empty list; otherwise one QMSpeaker is
		// built per row, from the first row to the last.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				qmSpeaker = init(cursor, i);
				speakerList.add(qmSpeaker);
				cursor.moveToNext();
			}
		}
		return speakerList;
	}	
	
	@Override
	public Cursor getUniversalSpeakersListFilter(String filterText) {

        // Matches filterText as a substring of any listed column, with DISTINCT applied to the
        // result. The concatenated "firstName lastName" term lets a search span both names: "ann
        // smi" matches first name "Ann" with last name "Smith" even though neither column alone
        // contains it. Single quotes must already be doubled by the caller, because the text is
        // spliced into the SQL.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .addDistinct()
                .setFrom(QMSpeaker.TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .setWhereOr(String.format("company like '%%%s%%'", filterText),
                        String.format("firstName like '%%%s%%'", filterText),
                        String.format("lastName like '%%%s%%'", filterText),
                        String.format("firstName||' '||lastName like '%%%s%%'", filterText),
                        String.format("additionalField1 like '%%%s%%'", filterText),
                        String.format("additionalField2 like '%%%s%%'", filterText),
                        String.format("additionalField3 like '%%%s%%'", filterText),
                        String.format("additionalField4 like '%%%s%%'", filterText),
                        String.format("additionalField5 like '%%%s%%'", filterText))
                .setOrderByExact(QMDatabaseQuery.indexLetter(QMDatabaseQuery.noCase(QMDatabaseQuery.createParameter(QMSpeaker.TABLE_NAME, QMSpeaker.LastName))))
                .setOrderBy(QMSpeaker.SortOrder, QMDatabaseQuery.noCase(QMSpeaker.LastName), QMDatabaseQuery.noCase(QMSpeaker.FirstName), QMDatabaseQuery.noCase(QMSpeaker.Company))
                .execute();
	}	
}
