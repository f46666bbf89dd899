/*
 * Declares the data-access contract for flagged-content records tied to an attendee and an object
 * id: lookups, existence checks, insert-if-absent and builders for records.
 */
package com.dralatix.conference.myflaggedcontent.dao;

import com.dralatix.conference.myflaggedcontent.model.QMMyFlaggedContent;
import com.dralatix.core.data.QMDAO;
import com.dralatix.core.database.QMObject;

public interface MyFlaggedContentDAO extends QMDAO<QMMyFlaggedContent>{

    public QMMyFlaggedContent lookup(String matchAttendeeId, String objectId);
    public boolean isMyFlaggedContentInDB(String attendeeId, String objectId);

    public boolean insertIfNotExist(String attendeeId, String objType, QMObject qmObj);
    public boolean insertIfNotExist(String attendeeId, String objectId);
    public boolean isMyFlaggedContentInDB(String attendeeId, String objType, String objId);
    /**
     * The QMObject overload and the String-first overload below share a parameter shape but differ
     * in kind: one builds a new record, the other reads a stored one.
     */
    public QMMyFlaggedContent init(QMObject mObj, String attendeeId, String objectTypeName);
    public QMMyFlaggedContent init(String attendeeId, String objectId);
    public QMMyFlaggedContent init(String objectId, String attendeeId, String objectTypeName);
}
