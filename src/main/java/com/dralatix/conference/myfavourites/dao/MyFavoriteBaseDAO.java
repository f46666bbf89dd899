/*
 * Reads and creates favourite records in the MyFavorites table of the user-info database, for any
 * object type. The init overloads wrap QMMyFavorite construction or lookup. The listing and lookup
 * queries see only active rows. Subclasses can join favourites onto a conference table to list the
 * favourited objects themselves.
 */
package com.dralatix.conference.myfavourites.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.conference.myfavourites.model.QMMyFavorite;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.QMObject;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.utility.TextUtility;

public abstract class MyFavoriteBaseDAO extends QMBaseDAO<QMMyFavorite> implements MyFavoriteDAO {

    public MyFavoriteBaseDAO(QMContext qmContext, QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager databaseManager) {
        super(qmContext, QMLocaleAccessor, databaseManager);
    }

    @Override
    public QMMyFavorite init() {
        return new QMMyFavorite(getDbContext(), getDBManager());
    }

    @Override
    public QMMyFavorite init(Cursor cursor) {
        return new QMMyFavorite(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMMyFavorite init(Cursor cursor, int index) {
        return new QMMyFavorite(getDbContext(), getDBManager(), cursor, index);
    }

    @Override
    public QMMyFavorite init(String objectId) {
        return new QMMyFavorite(getDbContext(), getDBManager(), objectId);
    }

    @Override
    public QMMyFavorite init(long _id) {
        return new QMMyFavorite(getDbContext(), getDBManager(), _id);
    }

    @Override
    public Cursor getListingData() {
        // Returns every active favourite, whatever its attendee or object type.
        QMDatabaseQuery dbQuery = createQuery(getDbContext(), "UserInfoDB").setSelect("*").setFrom("MyFavorites").setWhereClause("qmActive", "1");
        return dbQuery.execute();
    }

    @Override
    public QMMyFavorite init(String objectId, String attendeeId, String objectTypeName) {
        // All four filters must match and only active rows count. The returned object is built
        // straight from this cursor, whether or not a row matched.
        QMDatabaseQuery dbQuery = createQuery(getDbContext(), "UserInfoDB").setSelect("*").setFrom("MyFavorites")
                .setWhereClause("objectId", objectId).setWhereClause("objectType", objectTypeName)
                .setWhereClause("attendeeId", attendeeId).setWhereClause("qmActive", "1");
        Cursor mCursor = dbQuery.execute();

        return init(mCursor);
    }

    /**
     * Builds an unsaved, active favourite for the given object with a random favourite id; it is
     * persisted only when the caller saves it.
     */
    @Override
    public QMMyFavorite init(QMObject mObj, String attendeeId, String objectTypeName) {
        QMMyFavorite qpMyFav = init();
        qpMyFav.setAttendeeId(attendeeId);
        qpMyFav.setMyFavouriteObjectId(mObj.getObjectId());
        qpMyFav.setObjectType(objectTypeName);
        qpMyFav.setMyFavouriteId(String.valueOf(TextUtility.generateRandomString()));
        qpMyFav.setIsActive(true);
        return qpMyFav;
    }

    /**
     * Returns rows of objTableName that have a favourite, joined where MyFavorites.objectId equals
     * the objId column. Both sides must be active, and only published rows are kept when
     * publishColumn is given. Rows are filtered by attendee and, if given, object type, and sorted
     * by the order columns if any.
     */
    protected Cursor getFavouritesWithTable(String objType, String objTableName, String objId, String attendeeId, String publishColumn, String... order) {
        String myFavouritesTableName = "UserInfoDB.MyFavorites";
        // open the DB with the Conference db attached

        getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), "ConferenceDB");
        // The favourites table carries its UserInfoDB prefix because the query runs against the
        // conference database, opened with attachment by the preceding call.
        QMDatabaseQuery dbQuery = createQuery(getDbContext(), "ConferenceDB").setSelect("*").setFrom(objTableName)
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, myFavouritesTableName, "objectId", objId)
                .setWhereClause(myFavouritesTableName, "qmActive", "1")
                .setWhereClause(objTableName, "qmActive", "1");
        if (!TextUtility.isEmpty(publishColumn)) {
            dbQuery.setWhereClause(objTableName, publishColumn, "1");
        }
        if (!TextUtility.isEmpty(attendeeId)) {
            dbQuery.setWhereClause(myFavouritesTableName + ".attendeeId", attendeeId);
        } else {
            dbQuery.setWhereClause(myFavouritesTableName + ".attendeeId", "");
        }
        if (!TextUtils.isEmpty(objType)) {
            dbQuery.setWhereClause("objectType", objType);
        }
        if (order != null && order.length > 0) {
            dbQuery.setOrderBy(order);
        }
        Cursor cursor = dbQuery.execute();

        return cursor;
    }

    @Override
    public boolean isMyFavouriteInDB(String attendeeId, String objType, String objId){
        // Uses the active-only lookup, so an inactive favourite reports false. The object is
        // invalidated before returning because only its id is checked.
        QMMyFavorite myFav = init(objId, attendeeId, objType);
        boolean inDb = !TextUtility.isEmpty(myFav.getObjectId());
        myFav.invalidate();
        return inDb;
    }
}
