/*
 * Restricts a conference query to the events a given attendee may see. These are public events
 * (limitedVisibility = 0) plus restricted ones (= 1) whose eventId is among that attendee's
 * objectIds in UserInfoDB.MySchedules. execute adds the matching where clause, then defers to
 * QMDatabaseQuery; with an empty attendee id, only public events match.
 */
package com.dralatix.core.database;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.utility.StringFormatter;
import com.dralatix.utility.TextUtility;

public class QMDatabaseLimitedVisibilityQuery extends QMDatabaseQuery {
	private String mAttendeeId;

	public QMDatabaseLimitedVisibilityQuery(QMDatabaseManager databaseManager, String attendeeId) {
		super(databaseManager);
		this.mAttendeeId = attendeeId;
	}

	public QMDatabaseLimitedVisibilityQuery(QMDBContext qmDBContext, String dbName, QMDatabaseManager databaseManager, String attendeeId) {
		super(qmDBContext, dbName, databaseManager);
		this.mAttendeeId = attendeeId;
	}

	private QMDatabaseLimitedVisibilityQuery enableLimitedVisibility(){
		// Single quotes in the id are doubled for SQL, so a'b becomes 'a''b'. The subquery names
		// the UserInfoDB schema, so that database must be attached to the connection running the
		// query.
		mWhereClauses.add(new StringFormatter()
				.append("(")
				.append("Events", ".").append("limitedVisibility")
				.append(" = 0 ")
				.append(" OR ")
					.append("(")
						.append("Events", ".").append("limitedVisibility")
						.append(" = 1 ")
						.append(" AND ")
						.append("Events", ".").append("eventId")
						.append(" IN ")
							.append("(")
								.append("SELECT ")
								.append("UserInfoDB", ".").append("MySchedules", ".").append("objectId")
								.append(" FROM ").append("UserInfoDB", ".").append("MySchedules")
								.append(" WHERE ")
									.append("UserInfoDB", ".").append("MySchedules", ".").append("attendeeId")
									.append(" = ").append("'" + mAttendeeId.replace("'", "''") + "'")
							.append(")")
					.append(")")
				.append(")")
				.getResultString() );
		return this;
	}

	private QMDatabaseLimitedVisibilityQuery disableLimitedVisibility(){
		mWhereClauses.add(new StringFormatter()
				.append("(")
				.append("Events", ".").append("limitedVisibility")
				.append(" = 0")
				.append(")")
				.getResultString() );
		return this;
	}

	@Override
	public Cursor execute(){
		// Requests the conference database with its attached database before the clause that reads
		// UserInfoDB is added; the returned database is not kept.
		databseManager.getQPDatabaseWithAttachedDB(qmDBContext, QMDatabaseManager.CONFERENCE_DB_ALIAS);
		// Each call to execute appends one more where clause to mWhereClauses.
		if (!TextUtility.isEmpty(mAttendeeId)){
			enableLimitedVisibility();
		} else {
			disableLimitedVisibility();
		}
		return super.execute();
	}

}
